package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

/**
 * Listener for TreeToolbarEvents; unlike most listeners, it declares no checked exception.
 */
public interface TreeToolbarListener extends EventListener {

	/**
	 * Handles a TreeToolbarEvent dispatched to this listener.
	 *
	 * @param event a reference to the TreeToolbarEvent object.
	 * @param vc The viewer container
	 */
	public abstract void onTreeToolbar(TreeToolbarEvent event, ViewerController vc);

}
