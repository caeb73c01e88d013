/*
 * String event carrying a zoom factor, delivered only to ZoomListener instances and rendered by
 * toString as toolbar query-string text. The factor is stored exactly as given, with no range
 * check.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class ZoomEvent  extends StringEvent {

    //------------------------------------------------------------------------//
    // OBJECT & VARIABLE DECLARATION                                          //
    //------------------------------------------------------------------------//

    /**
     * Zoom factor
     */
    private int zoom;

    //------------------------------------------------------------------------//
    // PUBLIC METHODS
    //------------------------------------------------------------------------//

    @Override
	public boolean accepts(EventListener listenerObject)
    {
        return ( listenerObject instanceof ZoomListener );
    }

    /**
     * The cast is unchecked; call accepts first, or a non-ZoomListener raises ClassCastException.
     */
    @Override
	public void dispatch(EventListener listenerObject, ViewerController container) throws ReportSDKExceptionBase
    {
        ((ZoomListener)listenerObject).onZoom(this, container);
    }

    /**
     * Main constructor of the ZoomEvent class
     *
     * @param source
     * @param zoom
     */
    public ZoomEvent(Object source, int zoom)
    {
        super( source );
        // The constructor is the only place zoom is set and there is no setter, so the value is
        // fixed for the event's life.
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        // A zoom of 150 yields tb=zoom&value=150.
        StringBuffer sb = new StringBuffer();
        sb.append("tb");
        sb.append("=");
        sb.append("zoom");
        sb.append("&");
        sb.append("value");
        sb.append("=");
        sb.append(zoom);
        return sb.toString();
    }

    public int getZoom() {
        return zoom;
    }
}
