/*
 * Callback for PromptDialogEvent; it is not itself an EventListener, so an implementer must also
 * be one to reach dispatch.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

public interface ParameterEventListener 
{
    public abstract void onParameterEvent(PromptDialogEvent promptDialogEvent, ViewerController reportHandler) throws ReportSDKExceptionBase;
}
