package com.torvevia.report.web.event;

/**
 * Base of the request events: events built from the request arguments, whose toString gives the
 * argument that rebuilds them. The logon and prompt handlers keep that string while they are
 * enabled, and the queue drops these events on reset.
 */
public abstract class BaseEvent extends StringEvent
{
    /**
     * Subclasses must keep toString in step with the request parser.
     */
    public BaseEvent(Object source)
    {
        super(source);
    }
}
