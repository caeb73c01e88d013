package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Model event queued by the page display options on each request; its listener loads the pages
 * to show into the source.
 */
public class PageRenderEvent extends BaseActionEvent
{
    public PageRenderEvent(Object source)
    {
        super(source);
    }

    public boolean accepts(EventListener listener)
    {
        // Only page render listeners receive this event.
        return listener instanceof PageRenderListener;
    }

    /**
     * Failures from the report SDK in onPageRender propagate to the caller.
     */
    public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller)
        throws ReportSDKExceptionBase
    {
        ((PageRenderListener)listener).onPageRender(this, controller);
    }
}
