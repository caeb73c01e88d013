package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Generic listener interface for render events. 
 */
public interface RenderListener extends EventListener {

  /**
   * Fires the render event.
   * @param event event object containing render information.
   */
  void render(RenderEventWithFlag event) throws ReportSDKExceptionBase;
}
