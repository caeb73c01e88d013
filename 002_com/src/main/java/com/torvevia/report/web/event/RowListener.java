package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives search events as row requests, with the target container.
 */
public interface RowListener extends EventListener { void handleRow(SearchEvent event, ViewerContainer container) throws ReportSDKExceptionBase; }
