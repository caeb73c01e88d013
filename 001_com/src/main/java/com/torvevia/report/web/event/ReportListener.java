package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Implementing classes should perform the operation necessary
 * when a group tree event fires.
 */
public interface ReportListener extends EventListener
{
  /**
   * Handles a group tree event.
   * @param event GroupTreeEvent that fired
   * @param controller ViewerController for the current session
   * @throws ReportSDKExceptionBase if handling the event fails
   */
  void onGroupTree(GroupTreeEvent event, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase;
}
