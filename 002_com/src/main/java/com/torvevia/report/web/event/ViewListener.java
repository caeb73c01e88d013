package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

/**
 * This interface represents a listener for NavigationDirectionEvents.
 */
public interface ViewListener extends EventListener {
    /**
     * Handles a NavigationDirectionEvent dispatched to this listener.
     *
     * @param event a reference to the NavigationDirectionEvent object.
     */
    abstract void onView(NavigationDirectionEvent event, ViewerController viewerContainer);    
}
