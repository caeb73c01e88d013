/*
 * Viewer state with no content: setting the event queue, loading and saving do nothing, so it
 * never queues events or reads or writes the ViewerState, and its only behaviour is supplying a
 * NullViewRenderer.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.NullViewRenderer;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ViewerState;

public class NullViewState extends ViewerStateBase
{

    public NullViewState()
    {
    }

    @Override
    public RenderComponent createRenderer()
    {
        return new NullViewRenderer();
    }

    @Override
    public void setEventQueue(IEventQueue queue)
    {
    }

    @Override
    public void loadReport(ViewerState state)
        throws WebReportingException
    {
    }

    @Override
    public void saveReport(ViewerState state)
        throws WebReportingException
    {
    }
}
