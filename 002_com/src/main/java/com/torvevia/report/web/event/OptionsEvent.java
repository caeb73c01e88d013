/*
 * Marks a request for the options routine: accepts admits only DrillListener2 recipients, and
 * dispatch then hands this event and the ViewerController to their onDrill.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

public class OptionsEvent extends ViewerEvent
{
    public OptionsEvent( Object oSource )
    {
        super( oSource );
    }

    @Override
    public boolean accepts( java.util.EventListener oRecipient )
    {
        // dispatch casts to DrillListener2 unchecked, so it must only receive recipients for which
        // this returns true.
        return (oRecipient instanceof DrillListener2);
    }

    @Override
    public void dispatch( java.util.EventListener oRecipient, ViewerController oContainer ) throws ReportSDKExceptionBase
    {
        ((DrillListener2)oRecipient).onDrill( this, oContainer );
    }
}
