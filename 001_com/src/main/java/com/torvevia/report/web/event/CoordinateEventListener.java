package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives drill-down events on a chart or map point (coord).
 */
public interface CoordinateEventListener extends EventListener
{
    /**
     * Failures from the report SDK propagate to the caller.
     */
    void onCoordinate(CoordinateEvent event, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase;
}
