package com.dranetor.report.web.viewer;

import java.util.EventListener;

/**
 * Application listener for page navigation; it can veto a move by marking the event handled.
 */
public interface NavigateEventListener extends EventListener
{
    /**
     * Called once for each requested page move, before the viewer shows the page.
     */
    void navigate(NavigateEventArgs e);
}
