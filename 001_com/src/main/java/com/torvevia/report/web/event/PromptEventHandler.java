package com.torvevia.report.web.event;

import com.torvevia.report.web.request.PromptObject;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Serializable;

/**
 * Handles submitted prompts: forwards each prompt event to the controller's parameter handler.
 * Submissions of the parameter panel ("paramPanel") have no handler in this viewer and are
 * dropped.
 */
public class PromptEventHandler implements PromptEventListener, Serializable
{
    private static final long serialVersionUID = 1L;

    public void onPrompt(PromptEvent event, ViewerController controller) throws ReportSDKExceptionBase
    {
        // A null event or controller is ignored silently.
        if (event == null || controller == null)
            return;

        if ("paramPanel".equals(event.getPromptName()))
            return;

        PromptObject parameterHandler = controller.getParameterHandler();
        if (parameterHandler != null)
            parameterHandler.handlePromptEvent(event, controller);
    }
}
