package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives filter events as group requests, with the target container.
 */
public interface GroupListener extends EventListener { void handleGroup(FilterEvent event, ViewerContainer container) throws ReportSDKExceptionBase; }
