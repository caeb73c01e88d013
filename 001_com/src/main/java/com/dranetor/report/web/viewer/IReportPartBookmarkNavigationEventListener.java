package com.dranetor.report.web.viewer;

import java.util.EventListener;

/**
 * Application listener for the navigation to a report-part bookmark; a listener that shows the
 * target itself marks the event handled.
 */
public interface IReportPartBookmarkNavigationEventListener extends EventListener
{
    /**
     * A listener that leaves the event unhandled lets the viewer show the bookmark target itself.
     */
    void navigateTo(ReportPartBookmarkNavigationEventArgs e);
}
