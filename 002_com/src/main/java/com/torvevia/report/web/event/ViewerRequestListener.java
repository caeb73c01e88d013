package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 *
 * This interface represents a listener for ViewerRequestEvents.
 */
public interface ViewerRequestListener extends EventListener {

	/**
	 * Handles a ViewerRequestEvent dispatched to this listener.
	 * @param event a reference to the ViewerRequestEvent object.
	 */
	public abstract void onViewerRequest(ViewerRequestEvent event, ViewerController viewerContainer) throws ReportSDKExceptionBase;
}
