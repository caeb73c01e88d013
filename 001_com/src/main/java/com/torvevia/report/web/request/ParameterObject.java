package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ParameterPanelRenderer;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * The parameter panel part of the tool panel. It keeps no state of its own: the parameters it
 * shows are read from the viewer state when it is rendered.
 */
public class ParameterObject extends MvcObject
{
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
        return new ParameterPanelRenderer();
    }
}
