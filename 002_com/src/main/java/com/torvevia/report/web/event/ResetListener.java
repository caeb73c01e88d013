/*
 * Declares the callback that resets a report for a RefreshEvent, given its ViewerController; it
 * may throw ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ResetListener extends EventListener { void resetReport(RefreshEvent event, ViewerController container) throws ReportSDKExceptionBase; }
