/*
 * Callback for export requests, taking an ExportRequestEvent and the ReportViewerHandler that
 * serves the request.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface ExportListener extends EventListener
{

    public abstract void onExport(ExportRequestEvent evt, ReportViewerHandler handler) throws ReportSDKExceptionBase;
}
