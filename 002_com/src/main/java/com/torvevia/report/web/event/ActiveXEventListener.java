package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Handles ActiveX print traffic: page fetch, completion acknowledgement and resource download.
 */
public interface ActiveXEventListener extends EventListener { void printPage(PageRequestEvent event, ViewerContainer container) throws ReportSDKExceptionBase;

  void printFinished(PrintFinishedEvent event, ViewerContainer container);

  void getResource(ResourceRequestEvent event, ViewerContainer container) throws ReportSDKExceptionBase; }
