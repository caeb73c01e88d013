package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 *  Event for navigating to a bookmark at a given URI
 */

public class NavBookmarkEvent extends StringEvent{

	/**
	 * Any of these fields may be null; toString then writes an empty value for it.
	 */
	private String uri = null;
	private String bookmark = null;
	private String name = null;

	public NavBookmarkEvent(Object source, String uri, String bookmark, String name) {
		super(source);
		this.uri = uri;
		this.bookmark = bookmark;
		this.name = name;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		// All three keys are always written, in the fixed order navbookmark, uri, name, even when
		// their values are empty.
		sb.append("navbookmark");
		sb.append("=");
		if (bookmark != null)
			sb.append(bookmark);

		sb.append("&");
		sb.append("uri");
		sb.append("=");
		if (uri != null)
			sb.append(uri);

		sb.append("&");
		sb.append("name");
		sb.append("=");
		if (name != null)
			sb.append(name);
	
		return sb.toString();
	}

	/**
	* Accessor for method to determine of the specified event listener is to be used to handle the dispatched event.
	* @param event An event listener to test.
	* @return true if the specified listener is to be used to handle the event.
	*/
	public boolean accepts(EventListener event) {
		return event instanceof NavBookmarkListener;
	}

	/**
	* Dispatches the events.
	* @param listener  The event listener
	* @exception ReportSDKExceptionBase  Represents an error with the RAS SDK
	*/
	public void dispatch(EventListener listener, ViewerController vc)  throws ReportSDKExceptionBase {

		((NavBookmarkListener) listener).onEvent(this,vc);
	}

	// public accessors
	/**
	* Accessor for the URI.
	* @return String  the URI of this event.
	*/
	public String getUri() {
		return uri;
	}

	/**
	* Accessor for the bookmark.
	* @return String  the bookmark of this event.
	*/
	public String getBookmark() {
		return bookmark;
	}

	/**
	* Accessor for the name.
	*/
	public String getName() {
		return name;
	}

}
