/*
 * Callback for drill requests, receiving the DrillEvent along with a ReportViewerHandler rather
 * than a ViewerController.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface DrillListener extends EventListener{

    public abstract void onDrill(DrillEvent paramOnDrillEvent, ReportViewerHandler paramReportViewerHandler)
            throws ReportSDKExceptionBase;
}
