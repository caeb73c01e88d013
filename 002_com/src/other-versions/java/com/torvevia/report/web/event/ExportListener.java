/*
 * Declares the export callback, which takes an ExportEvent with a ViewerContainer and may throw
 * ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ExportListener extends EventListener { void exportReport(ExportEvent event, ViewerContainer container) throws ReportSDKExceptionBase; }
