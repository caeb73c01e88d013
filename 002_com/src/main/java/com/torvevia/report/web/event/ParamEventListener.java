/*
 * Listener whose one callback receives a parameter event and the viewer controller, and may throw
 * the SDK exception.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ParamEventListener extends EventListener {
	public void onEvent(ParamEvent paramEvent, ViewerController container) throws ReportSDKExceptionBase;
}
