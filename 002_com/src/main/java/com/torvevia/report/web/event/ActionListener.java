/*
 * Declares a single callback that receives a generic event with the viewer controller and may
 * raise report SDK exceptions.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ActionListener extends EventListener{

	
	public abstract void onAction(GenericEvent e, ViewerController viewerContainer) throws ReportSDKExceptionBase;

}
