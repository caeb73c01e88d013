package com.dranetor.report.web.viewer;

import java.util.EventListener;

/**
 * Application listener for drill-down events on a group.
 */
public interface DrillEventListener extends EventListener
{
    /**
     * Called once for each drill-down on a group.
     */
    void drill(DrillEventArgs e);
}
