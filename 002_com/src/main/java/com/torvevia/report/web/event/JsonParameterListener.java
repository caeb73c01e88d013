/*
 * Callback receiving a JSON parameter event with the viewer controller.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

public interface JsonParameterListener {

    void onEvent(JsonParameterEvent paramEvent, ViewerController container) throws ReportSDKExceptionBase;

}
