/*
 * Callback for tree toggle requests: onToggle gets the TreeToggleEvent and the ViewerController
 * and may throw ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ToggleListener extends EventListener
{
    public abstract void onToggle(TreeToggleEvent evt, ViewerController handler) throws ReportSDKExceptionBase;
}
