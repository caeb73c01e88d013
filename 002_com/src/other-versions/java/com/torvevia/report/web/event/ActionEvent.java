/*
 * An event accepted only by ActionListener2 recipients; dispatch passes it with the
 * ViewerContainer to their handleAction.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

public class ActionEvent extends ViewerEvent
{
    /**
     * Fixed serialization id; changing it makes previously serialized events fail to deserialize.
     */
    private static final long serialVersionUID = 3107154416649683333L;

    public ActionEvent(Object oSource)
    {
        super( oSource );
    }

    @Override
    public boolean accepts( java.util.EventListener oRecipient )
    {
        // dispatch casts without checking, so callers must pass only recipients this accepts.
        return (oRecipient instanceof ActionListener2);
    }

    @Override
    public void dispatch( java.util.EventListener oRecipient, ViewerContainer oContainer ) throws ReportSDKExceptionBase
    {
        ((ActionListener2)oRecipient).handleAction( this, oContainer );
    }
}
