/*
 * Callback interface for LogonEvent that receives the event with the viewer controller and may
 * propagate ReportSDKExceptionBase to the dispatching caller.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Logon event listener interface.
 */
public interface LogonEventListener extends EventListener 
{

    public abstract void onLogonEvent(LogonEvent logonEvent , ViewerController reportHandler) throws ReportSDKExceptionBase;

}
