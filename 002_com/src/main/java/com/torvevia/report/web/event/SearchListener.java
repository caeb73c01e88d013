package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;

/**
 * A listener for events.
 */
public interface SearchListener extends java.util.EventListener
{
    /**
     * Called when a search occurs.
     * @param  oRequest  the search event
     * @param  oContainer  the ViewerContainer that the search relates to
     */

	public abstract void onSearch( SelectViewEvent oRequest, ViewerContainer oContainer );
}
