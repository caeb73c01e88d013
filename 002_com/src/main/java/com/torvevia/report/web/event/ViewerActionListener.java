package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

/**
 *
 * This interface represents a listener for ViewerActionEvents.
 */
public interface ViewerActionListener extends EventListener {
	
    /**
     * Handles a ViewerActionEvent dispatched to this listener.
     * 
     * @param event a reference to the ViewerActionEvent object.
     */
	public abstract void onViewerAction(ViewerActionEvent event, ViewerController vc);

}
