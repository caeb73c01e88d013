/*
 * Callback interface for ParameterPromptEvent; ReportLifecycleListener implements it by forwarding
 * the event to the controller's field handler or parameter handler.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Parameter prompt event listener interface.
 */
public interface ParameterPromptListener extends EventListener 
{
    public abstract void onParameterPrompt(ParameterPromptEvent parameterPromptEvent, ViewerController reportHandler) throws ReportSDKExceptionBase;
}
