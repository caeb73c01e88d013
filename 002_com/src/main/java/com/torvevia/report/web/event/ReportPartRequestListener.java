package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * A listener for report parts.
 */
public interface ReportPartRequestListener extends java.util.EventListener
{
    /**
     * Called when a report part is requested.
     * @param  oRequest  the event representing the request for a report part
     * @param  oContainer  the ViewerController associated with this object
     */
	public abstract void handleReportPartRequest( ReportPartRequestEvent oRequest, ViewerController oContainer ) throws ReportSDKExceptionBase;
}
