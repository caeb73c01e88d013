/*
 * Callback for prompt handling: onPrompt receives a NavigateEvent rather than a prompt-specific
 * event, plus the ReportViewerHandler.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface PromptListener extends EventListener
{
    public abstract void onPrompt(NavigateEvent paramNavigateEvent, ReportViewerHandler paramReportViewerHandler)
            throws ReportSDKExceptionBase;

}
