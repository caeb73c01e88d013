package com.dranetor.report.web.viewer;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Application listener notified when the report source of a viewer is set.
 */
public interface ReportSourceChangeEventListener extends EventListener
{
    /**
     * Takes a plain EventObject, so there is no handled flag to set.
     */
    void reportSourceChange(EventObject e);
}
