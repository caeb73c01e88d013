/*
 * Listener whose single callback receives a logon event and the viewer controller, and may throw
 * the SDK exception.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface LogonListener extends EventListener {

	   public void onEvent(LogonEvent logonEvent, ViewerController context) throws ReportSDKExceptionBase ;

}
