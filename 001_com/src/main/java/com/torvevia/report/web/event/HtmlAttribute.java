package com.torvevia.report.web.event;

import java.util.EventListener;

/**
 * Model event queued by the page viewer on each request; its listener brings the album of report
 * views up to date with the viewer state.
 */
public class HtmlAttribute extends BaseActionEvent
{
    public HtmlAttribute(Object source)
    {
        super(source);
    }

    public boolean accepts(EventListener listener)
    {
        return listener instanceof AttributeListener;
    }

    /**
     * There is no throws clause, because onAttribute declares no checked exception.
     */
    public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller)
    {
        ((AttributeListener)listener).onAttribute(this, controller);
    }
}
