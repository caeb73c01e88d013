package com.torvevia.report.web;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.UnsupportedEncodingException;

/**
 * Shared view-state parsing for handlers whose requests carry view state as JSON in the POST body.
 */
abstract class ViewStateRequestHandler extends ResponseHandler {

	ViewStateRequestHandler(ViewerController session, DeviceInfo deviceInfo, CrystalRequestWrapper requestWrapper) {
		super(session, deviceInfo, requestWrapper);
	}

	@Override
	public JSONObject parseViewState() throws WebReportingException, UnsupportedEncodingException {
		JSONObject viewState = null;
		// A null method from the wrapper would throw below.
		String requestMethod = requestWrapper.getMethod();

		//	Only parse the view state for POST requests
		if (!requestMethod.equals("POST"))
			return null;

		// the export servlet viewer takes its event target from the request
		if (session.getViewerState().getViewerName().equals("comBusinessObjectsReportWebViewerExportServletViewerName"))
			session.getViewerState().setEventTarget(requestWrapper.getParameterFromRequest("CRVEventTarget"));

		String jsonViewState = requestWrapper.getParameterFromRequest("CRVCompositeViewState");

		// fall back to CrystalViewState when no composite view state was sent
		if (jsonViewState == null || jsonViewState.equals(""))
			jsonViewState = requestWrapper.getParameterFromRequest("CrystalViewState");

		if (jsonViewState != null) {
			Object o = JSONObject.parse(jsonViewState);
			// Non-object JSON such as an array or scalar is ignored and null is returned.
			if (o instanceof JSONObject)
				viewState = getViewStateObject((JSONObject)o);
		}

		return viewState;
	}

	/**
	 * Returns only the entry keyed by the event target (the export servlet viewer's), else by this
	 * viewer's name, and null when it is missing or not an object.
	 */
	private JSONObject getViewStateObject(JSONObject viewStates) {
		if (null == viewStates) {
			return null;
		}
		JSONObject ret = null;
		String viewerName = session.getViewerState().getEventTarget();
		if (null == viewerName)
			viewerName = session.getViewerState().getViewerName();
		if (null != viewerName) {		
			if (viewStates.containsKey(viewerName)) {
				Object o = viewStates.get(viewerName);
				if (o instanceof JSONObject) {
					ret = (JSONObject)o;
				}
			}
		}
		return ret;
	}
}
