/*
 * Zoom event that keeps the OptionsEvent base but narrows accepts to DrillListener2 and dispatches
 * by calling onDrill with itself and the controller.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Toolbar model event dispatched only to DrillListener2, as OptionsEvent is.
 */
public class ZoomEvent2 extends OptionsEvent
{
    public ZoomEvent2(Object source)
        { 
            super(source);   
        }

    public boolean accepts (EventListener listener)
        {
            return listener instanceof DrillListener2;
        }
	
    public void dispatch(EventListener listener , ViewerController handlerContext ) throws ReportSDKExceptionBase
        {
            // The cast holds only for listeners that accepts approved.
            DrillListener2 zoomEventListener = ( DrillListener2) listener;
            zoomEventListener.onDrill( this , handlerContext);
        }
	
}
