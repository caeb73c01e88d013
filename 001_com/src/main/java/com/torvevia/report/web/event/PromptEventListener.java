package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives parameter prompt events (request key "crprompt" with param, pmtEngine or paramPanel).
 */
public interface PromptEventListener extends EventListener
{
    /**
     * One method receives all three prompt event kinds.
     */
    void onPrompt(PromptEvent event, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase;
}
