package com.dranetor.report.web.viewer;

import java.util.EventListener;

/**
 * Application listener for drill-down events into a subreport.
 */
public interface DrillDownSubreportEventListener extends EventListener
{
    /**
     * Called once for each drill-down into a subreport.
     */
    void drillDownSubreport(DrillDownSubreportEventArgs e);
}
