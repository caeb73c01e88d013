package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event for the selection of a node in the group tree; carries the node's group path, for example
 * "0-2-1".
 */
public class GroupSelectEvent extends BaseActionEvent
{
    /**
     * Set only by the constructor; there is no setter.
     */
    private String path = null;

    public GroupSelectEvent(Object source, String path)
    {
        super(source);
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Only group tree selection listeners receive this event.
     */
    public boolean accepts(EventListener listener)
    {
        return listener instanceof GroupSelectListener;
    }

    public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller)
        throws ReportSDKExceptionBase
    {
        ((GroupSelectListener)listener).onGroupSelect(this, controller);
    }
}
