package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;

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
	public abstract void onZoom(ZoomEvent event, ViewerContainer viewerContainer);

}
