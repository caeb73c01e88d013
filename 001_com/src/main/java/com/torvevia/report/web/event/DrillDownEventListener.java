/*
 * Callback for group drill-down events; onDrillDown gets the event with the request's
 * ViewerController and may fail with ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives group drill-down events (brch).
 */
public interface DrillDownEventListener extends EventListener
{
    void onDrillDown(DrillDownEvent event, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase;
}
