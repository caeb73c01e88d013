/*
 * Callback contract for a BookmarkEvent plus the controller, declaring no checked exceptions.
 */
package com.torvevia.report.web.event;

import java.util.EventListener;

public interface BookmarkListener extends EventListener
{
	void onBookmark(BookmarkEvent object, com.torvevia.report.web.request.ViewerController controller);
}
