package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewStateManager;
import com.torvevia.report.web.request.ViewerController;

public class LocationHandler implements LocationListener {

	/**
	 * Refreshes the current view from the report state. The event itself is not read, and a null
	 * container or page handler is ignored.
	 */
	public void onLocation(LocationEvent event, ViewerController viewerContainer) {
		if (viewerContainer != null) {
			ViewStateManager viewStateManager = viewerContainer.getPageHandler();
			if (viewStateManager != null) {
				viewStateManager.updateView(viewerContainer.getReportState());
			}
		}
	}
}
