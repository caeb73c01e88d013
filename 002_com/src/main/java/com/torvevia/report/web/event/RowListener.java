package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives text search events, with the target controller.
 */
public interface RowListener extends EventListener { void onSearch(SearchEvent event, ViewerController container) throws ReportSDKExceptionBase; }
