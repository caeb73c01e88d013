package com.dranetor.report.web.viewer;

import java.util.EventObject;

/**
 * Base of the event args the viewer passes to the application's listeners. A listener that does
 * the work of an event itself marks it handled, and the viewer then skips its own handling.
 */
public class ViewerEventArgs extends EventObject
{
    /**
     * Starts false, so the viewer does its own handling unless a listener sets it. Setting it back
     * to false undoes the mark.
     */
    private boolean handled = false;

    public ViewerEventArgs(Object source)
    {
        super(source);
    }

    public boolean isHandled()
    {
        return handled;
    }

    public void setHandled(boolean handled)
    {
        this.handled = handled;
    }
}
