package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Contract for handling report request events
 */
public interface ReportRequestListener extends EventListener
{
	/**
	 * Handles the ReportRequestEvent that occurs for a request
	 * @param event Report request event
	 * @param controller ViewerController for the session
	 * @throws ReportSDKExceptionBase if error occurred during processing
	 */
    void onReportRequest(GroupDrillEvent event, com.torvevia.report.web.request.ViewerController controller) 
    	throws ReportSDKExceptionBase;
}
