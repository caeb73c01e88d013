package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Carries no data beyond its source. It is a model event (not a StringEvent) and goes to
 * PageRenderListener.onPageRender.
 */
public class PageSearchEvent
  extends PageRenderEvent
{
  public PageSearchEvent(Object source) {
    super(source);
  }

  @Override
  public boolean accepts(EventListener listener) {
    return listener instanceof PageRenderListener;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController recipient) throws ReportSDKExceptionBase {
    ((PageRenderListener)listener).onPageRender(this, recipient);
  }
}
