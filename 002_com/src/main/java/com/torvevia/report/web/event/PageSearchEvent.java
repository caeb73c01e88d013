package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Carries no data beyond its source. It extends ViewerEvent rather than StringEvent and goes to
 * PageSearchListener.onPageSearch.
 */
public class PageSearchEvent
  extends ViewerEvent
{
  public PageSearchEvent(Object source) {
    super(source);
  }

  @Override
  public boolean accepts(EventListener listener) {
    return listener instanceof PageSearchListener;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController recipient) throws ReportSDKExceptionBase {
    ((PageSearchListener)listener).onPageSearch(this, recipient);
  }
}
