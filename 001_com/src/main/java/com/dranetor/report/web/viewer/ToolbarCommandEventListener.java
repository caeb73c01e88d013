package com.dranetor.report.web.viewer;

import java.util.EventListener;

/**
 * Application listener for toolbar commands; a command the listener marks handled is not run by
 * the viewer.
 */
public interface ToolbarCommandEventListener extends EventListener
{
    /**
     * Called once for each toolbar command; the args are read-only except for the handled flag.
     */
    void command(ToolbarCommandEventArgs e);
}
