package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.PrintUiRequestBuilder;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * The print dialog of the viewer. It keeps no state of its own: the print settings it shows are
 * read from the viewer state when it is rendered.
 */
public class PrintRequest extends MvcObject
{
    /**
     * Restore and save are left empty because the dialog reads its print settings from the viewer
     * state at render time.
     */
    public void restoreState(ReportViewerState state)
    {
    }

    public void saveState(ReportViewerState state)
    {
    }

    public void queueModelEvents(IEventQueue queue)
    {
    }

    public PageJsonProvider getRenderer()
    {
        return new PrintUiRequestBuilder();
    }
}
