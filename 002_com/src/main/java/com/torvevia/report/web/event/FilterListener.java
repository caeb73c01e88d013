package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives filter events, with the target controller.
 */
public interface FilterListener extends EventListener { void onFilter(FilterEvent event, ViewerController container) throws ReportSDKExceptionBase; }
