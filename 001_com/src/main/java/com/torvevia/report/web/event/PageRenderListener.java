package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Listener for a page render event.
 */
public interface PageRenderListener extends EventListener
{

  /**
   * Handles a page render event
   * @param event PageRenderEvent 
   * @param controller ViewerController for the current session
   * @throws ReportSDKExceptionBase if an error occurs during processing
   */
  public void onPageRender(PageRenderEvent event, com.torvevia.report.web.request.ViewerController controller)
    throws ReportSDKExceptionBase;
}
