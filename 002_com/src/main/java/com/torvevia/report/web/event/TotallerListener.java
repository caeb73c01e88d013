package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Listener that builds the group tree for a drill event. TotallerHandler implements it.
 */
public interface TotallerListener extends EventListener {

	//
	// METHODS
	//

	/**
	 * onTotaller is a public abstract method which is defined to be interface for the TotallerListener object.
	 * 
	 * @param event A reference to the DrillEvent object.
	 * @param vc The viewer container
	 */
	public abstract void onTotaller(DrillEvent event, ViewerController vc) throws ReportSDKExceptionBase;

}
