package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Toolbar search event. The direction defaults to 0 and newSearch is always true, because no
 * setter exists for it.
 */
public class SearchEvent extends StringEvent {

	//
	// MEMBER VARIABLES
	//
	
	private String searchText = null;
	/**
	 * Stored and serialized as given; no range check is made.
	 */
	private int searchDir = 0;
	private boolean newSearch = true;
	
	//
	// MEMBER METHODS
	//

	/**
	 * Constructor
	 *
	 * @param source the component that generated this event
	 * @param searchText the text to search for
	 */
	public SearchEvent(Object source, String searchText) {
		super(source);
		this.searchText = searchText;
	}
	
	/**
	 * Accessor for method to determine if the specified event listener is to be used to handle the dispatched event.
	 * @param event An event listener to test.
	 * @return <code>true</code> if the specified listener is to be used to handle the event.
	 */
	public boolean accepts(EventListener event) {
		return event instanceof SearchListener;
	}

	/**
	 * Dispatches the events.
	 * @param listener The event listener
	 * @exception ReportSDKExceptionBase  Represents an error with the RAS SDK
	 */
	public void dispatch(EventListener listener, ViewerContainer vc) throws ReportSDKExceptionBase{
		((SearchListener) listener).onSearch(this,vc);
	}
	
	/**
	 * public accessor to return the search text
	 *
	 * @return String containing search text
	 */
	public String getSearchText() {
		return searchText;
	}
	
	/**
	 * public accessor to return the direction of the search
	 *
	 * @return int value of the search direction
	 */
	public int getSearchDir() {
		return searchDir;
	}
	
	/**
	 * public mutator to set the search direction
	 * 
	 * @param dir int value indicating the direction to set
	 */
	public void setSearchDir(int dir) {
		searchDir = dir;
	}
	
	/**
	 * Converts the current search event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		// All keys are always written. A null searchText appears as the text "null", and values
		// are not encoded.
		StringBuffer sb = new StringBuffer();

		sb.append("tb");
		sb.append("=");
		sb.append("search");

		sb.append("&");
		sb.append("text");
		sb.append("=");
		sb.append(searchText);

		sb.append("&");
		sb.append("searchDir");
		sb.append("=");
		sb.append(searchDir);

		sb.append("&");
		sb.append("newSearch");
		sb.append("=");
		sb.append(newSearch);

		return sb.toString();
	}
}
