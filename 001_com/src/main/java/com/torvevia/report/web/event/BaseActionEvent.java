package com.torvevia.report.web.event;

/**
 * Base of the model events that the components queue at the start of each request.
 */
public abstract class BaseActionEvent extends ViewerEvent
{
    /**
     * The source is the component that queues the event.
     */
    public BaseActionEvent(Object source)
    {
        super(source);
    }
}
