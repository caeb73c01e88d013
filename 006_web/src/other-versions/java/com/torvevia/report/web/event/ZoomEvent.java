/*
 * Carries a zoom value to ZoomListener.onZoom and renders it as a toolbar query fragment through
 * toString.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class ZoomEvent extends ExportEvent
{
    /**
     * Stored exactly as given with no range check, so zero or negative values reach listeners
     * unchanged.
     */
    private int zoomValue;

    public ZoomEvent(Object source, int zoomValue) {
        super(source);
        this.zoomValue = zoomValue;
    }

    @Override
    public boolean isAcceptedBy(EventListener listener) {
        return (listener instanceof ZoomListener);
    }

    @Override
    public void notifyListener(EventListener listener, ReportViewerHandler t) throws ReportSDKExceptionBase {
        ((ZoomListener) listener).onZoom(this, t);        

    }
    
    public int getZoomValue()
    {
        return zoomValue;
    }
    
    @Override
    public String toString() {
        // For zoomValue 75 the result is "tb=zoom&value=75", the same tb= form that GotoPageEvent
        // uses with a different action.
        StringBuffer buf = new StringBuffer();

        buf.append("tb");
        buf.append("=");
        buf.append("zoom");
        buf.append("&");
        buf.append("value");
        buf.append("=");
        buf.append(zoomValue);

        return buf.toString();
    }
}
