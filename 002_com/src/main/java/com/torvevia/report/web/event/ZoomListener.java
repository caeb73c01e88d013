package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

/**
 *
 * This interface represents a listener for ZoomEvents.
 */
public interface ZoomListener extends EventListener{

    /**
     * Handles a ZoomEvent dispatched to this listener.
     *
     * @param event a reference to the ZoomEvent object.
     */
	public abstract void onZoom(ZoomEvent event, ViewerController viewerContainer);

}
