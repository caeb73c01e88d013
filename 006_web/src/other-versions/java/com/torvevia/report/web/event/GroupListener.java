/*
 * Callback that receives a GroupEvent together with the ReportViewerHandler serving it, through
 * onGroup.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface GroupListener extends EventListener
{
    public abstract void onGroup(GroupEvent evt, ReportViewerHandler handler) throws ReportSDKExceptionBase;
}
