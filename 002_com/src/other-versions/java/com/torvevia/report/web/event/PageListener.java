package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;

import java.util.EventListener;

/**
 *
 * This interface represents a listener for PageEvents.
 */
public interface PageListener extends EventListener {

    /**
     * Handles a PageEvent dispatched to this listener.
     * 
     * @param event a reference to the PageEvent object.
     */
	public abstract void onPage(PageEvent event, ViewerContainer viewerContainer);

}
