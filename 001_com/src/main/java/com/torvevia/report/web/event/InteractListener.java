/*
 * Callback for InteractEvent, whose dispatch calls onInteract; a thrown report exception is caught
 * by EventBroadcaster and handed to the controller.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface InteractListener extends EventListener
{
	void onInteract(InteractEvent event, com.torvevia.report.web.request.ViewerController controller) 
		throws ReportSDKExceptionBase;
}
