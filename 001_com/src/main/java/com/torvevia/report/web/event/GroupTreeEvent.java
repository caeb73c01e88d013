package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Model event queued by the group tree on each request; its listener builds the tree into the
 * source.
 */
public class GroupTreeEvent extends BaseActionEvent
{
    public GroupTreeEvent(Object source)
    {
        super(source);
    }

    public boolean accepts(EventListener listener)
    {
        // It goes to ReportListener, so any report listener receives the group tree event.
        return listener instanceof ReportListener;
    }

    /**
     * Calls onGroupTree, not a method on a tree-specific listener.
     */
    public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller)
        throws ReportSDKExceptionBase
    {
        ((ReportListener)listener).onGroupTree(this, controller);
    }
}
