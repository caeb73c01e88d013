/*
 * Adds one abstract step to the pending-argument state of PromptHandlerBase: subclasses apply a
 * PromptEvent's values through the given controller.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.event.PromptEvent;
import com.torvevia.report.web.request.PromptHandlerBase;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

public abstract class ParamEventHandler extends PromptHandlerBase
{
    public abstract void handleParamEvent(PromptEvent paramEvent, ViewerController containter) throws ReportSDKExceptionBase;
}
