package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * An interface between a report and a listener, whereby the listener
 * will get notified when the report undergoes the drilling routine.
 */
public interface DrillListener extends java.util.EventListener
{

	/**
	 * Any ReportSDKExceptionBase thrown here propagates to whoever dispatched the request.
	 */
	public abstract void onDocumentEvent( DrillRequest oRequest, ViewerController oContainer ) throws ReportSDKExceptionBase;

}
