/*
 * Declares the single callback for a GroupEvent, given the target ViewerController; an
 * implementation may throw ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives find-group events (request key "grp").
 */
public interface GroupListener extends EventListener
{
    void onFindGroup(GroupEvent event, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase;
}
