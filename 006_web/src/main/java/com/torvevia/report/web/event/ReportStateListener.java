/*
 * Callback for report reset requests, receiving the RefreshEvent and the ViewerController whose
 * report state it acts on.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ReportStateListener extends EventListener {
	
	public void onReportReset(RefreshEvent paramRefreshEvent, ViewerController paramReportViewerHandler)
            throws ReportSDKExceptionBase;
}
