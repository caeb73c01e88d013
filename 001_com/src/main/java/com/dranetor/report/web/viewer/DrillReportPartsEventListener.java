package com.dranetor.report.web.viewer;

import java.util.EventListener;

/**
 * Application listener for drill-down events in the report parts viewer.
 */
public interface DrillReportPartsEventListener extends EventListener
{
    /**
     * Called once for each drill-down in the report parts viewer.
     */
    void drillDown(DrillReportPartsEventArgs e);
}
