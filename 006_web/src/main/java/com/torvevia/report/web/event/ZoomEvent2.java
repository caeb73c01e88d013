package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Zoom event dispatched only to ZoomEvent2Listener. Its data and everything else come from
 * ZoomBaseEvent.
 */
public class ZoomEvent2 extends ZoomBaseEvent
{
    public ZoomEvent2(Object source)
        { 
            super(source);   
        }

    public boolean isAcceptedBy (EventListener listener)
        {
            return listener instanceof ZoomEvent2Listener;
        }
	
    public void notifyListener(EventListener listener , ReportViewerHandler handlerContext ) throws ReportSDKExceptionBase
        {
            ZoomEvent2Listener zoomEventListener = ( ZoomEvent2Listener) listener;
            zoomEventListener.onZoom( this , handlerContext);
        }
	
}
