package com.torvevia.report.web;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.UnsupportedEncodingException;

abstract class ViewStateHandler extends ResponseWriterBase {

    ViewStateHandler(final ViewerController viewer, final DeviceInfo deviceInfo, final CrystalRequestWrapper request) {
        super(viewer, deviceInfo, request);
    }

	/**
	 * Returns null for any non-POST request, when neither state parameter is present, when the
	 * text does not parse to an object, or when it holds no object under this viewer's name.
	 */
	@Override
    public JSONObject getViewState() throws WebReportingException,
        UnsupportedEncodingException {

        // Determine if a POST or a GET
        if (!request.getMethod().equals("POST")) {
            return null;
        }

        // The export servlet viewer stores the target of this event.
        if (viewer.getReportState().getViewerName().equals(
            "comBusinessObjectsReportWebViewerExportServletViewerName")) {
            // Only the export servlet viewer records the event target, and it does so before any
            // view state is read.
            viewer.getReportState().setEventTarget(
                request.getParameterFromRequest("CRVEventTarget"));
        }

        // Get the composite view state, falling back to the plain view state.
        String viewState = null;
        viewState = request.getParameterFromRequest("CRVCompositeViewState");
        // An empty composite state counts as missing, but an empty plain state is passed on to the
        // parser.
        if (viewState == null || viewState.equals("")) {
            viewState = request.getParameterFromRequest("CrystalViewState");
        }

        if (viewState == null) {
            return null;
        }
        // Parse the view state as JSON.

        final JSONObject jp = JSONObject.parse(viewState);
        if (jp instanceof JSONObject) {
            final JSONObject inState = (JSONObject) jp;
            return findNestedViewState(inState);
        } else {
            return null;
        }
    }

    private JSONObject findNestedViewState(final JSONObject inState) {
        if (null == inState) {
            return null;
        }
        // The state of this viewer is stored under its viewer name.
        final String viewerName = viewer.getReportState().getViewerName();
        // The parsed state may hold entries for several viewers, and only this viewer's entry is
        // returned.
        if (null != viewerName && inState.containsKey(viewerName)) {
            final Object value = inState.get(viewerName);
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
        }
        return null;
    }
}
