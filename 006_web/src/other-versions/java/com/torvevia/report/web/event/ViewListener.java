/*
 * Callback receiving a ViewEvent and a ReportViewerHandler; onView declares no checked exception.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;

import java.util.EventListener;

public interface ViewListener extends EventListener{

    public abstract void onView(ViewEvent evt, ReportViewerHandler handler);
}
