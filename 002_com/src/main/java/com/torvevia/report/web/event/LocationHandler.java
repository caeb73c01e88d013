/*
 * On an attribute event, copies the controller's report state into its page viewer; a null
 * controller or page viewer leaves everything unchanged.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.ViewerController;

public class LocationHandler implements AttributeListener {

	public void onAttribute(HtmlAttribute event, ViewerController viewerContainer) {
		if (viewerContainer != null) {
			AlbumObject viewStateManager = viewerContainer.getPageViewer();
			if (viewStateManager != null) {
				viewStateManager.setViewerState(viewerContainer.getReportState());
			}
		}
	}
}
