package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Listener for toolbar interact events; it may throw a report SDK exception, which is passed to
 * the container.
 */
public interface InteractListener extends EventListener {

	/**
	 * Handles an InteractEvent dispatched to this listener.
	 *
	 * @param event a reference to the InteractEvent object
	 */
	public abstract void onInteract(InteractEvent event, ViewerContainer viewerContainer) throws ReportSDKExceptionBase;
	
}
