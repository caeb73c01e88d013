/*
 * Declares the callbacks for page-print, print-finished and resource requests, each given the
 * ViewerController; only printFinished declares no checked exception.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ActiveXEventListener extends EventListener { void printPage(PageRequestEvent event, ViewerController container) throws ReportSDKExceptionBase;

  void printFinished(PrintFinishedEvent event, ViewerController container);

  void getResource(ResourceRequestEvent event, ViewerController container) throws ReportSDKExceptionBase; }
