package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

/**
 * A listener for events.
 */
public interface SearchListener extends java.util.EventListener
{
    /**
     * Called when a search occurs.
     * @param  oRequest  the search event
     * @param  oContainer  the ViewerController that the search relates to
     */

	public abstract void onSearch( SelectViewEvent oRequest, ViewerController oContainer );
}
