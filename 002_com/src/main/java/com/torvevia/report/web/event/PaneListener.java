package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * An interface between a report and a listener, whereby the listener
 * will get notified when the report undergoes the panel-swap routine.
 */
public interface PaneListener extends java.util.EventListener
{

	/**
	 * Called from PaneEvent.dispatch; a thrown ReportSDKExceptionBase propagates out of that
	 * dispatch.
	 */
	public abstract void onPaneChanged(PaneEvent oEvent, ViewerController oContainer) throws ReportSDKExceptionBase;
	
}
