package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * An interface between a report and a listener, whereby the listener
 * will get notified when the report undergoes the drilling routine.
 */
public interface GroupDrillListener extends java.util.EventListener
{

	/**
	 * A thrown ReportSDKExceptionBase propagates to the caller that delivered the BranchEvent.
	 */
	public abstract void onPrompt( BranchEvent oRequest, ViewerController oContainer ) throws ReportSDKExceptionBase;
	
}
