package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Zoom event dispatched only to ZoomEvent2Listener. Its data and everything else come from
 * ZoomBaseEvent.
 */
public class ZoomEvent2 extends BaseActionEvent
{
    public ZoomEvent2(Object source)
        { 
            super(source);   
        }

    public boolean accepts (EventListener listener)
        {
            return listener instanceof ZoomEvent2Listener;
        }
	
    public void dispatch(EventListener listener , ViewerController handlerContext ) throws ReportSDKExceptionBase
        {
            ZoomEvent2Listener zoomEventListener = ( ZoomEvent2Listener) listener;
            zoomEventListener.onZoom( this , handlerContext);
        }
	
}
