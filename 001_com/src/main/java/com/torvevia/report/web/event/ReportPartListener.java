/*
 * Callback for ReportPartEvent with the session controller; it may throw a checked report
 * exception.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ReportPartListener extends EventListener
{
	void onReportPart(ReportPartEvent event, com.torvevia.report.web.request.ViewerController controller) 
		throws ReportSDKExceptionBase;
}
