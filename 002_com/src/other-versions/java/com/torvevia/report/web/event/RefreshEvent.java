package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Toolbar refresh request. It has no state, so it always serializes to the same fixed string.
 */
public class RefreshEvent extends StringEvent {

	//
	// MEMBER METHODS
	//

	/**
	 * Constructor
	 *
	 * @param source the component that generated this event
	 */
	public RefreshEvent(Object source) {
		super(source);
	}
	
	/**
	 * Accessor for method to determine if the specified event listener is to be used to handle the dispatched event.
	 * @param event An event listener to test.
	 * @return <code>true</code> if the specified listener is to be used to handle the event.
	 */
	public boolean accepts(EventListener event) {
		return event instanceof RefreshListener;
	}

	/**
	 * Dispatches the events.
	 * @param listener The event listener
	 * @exception ReportSDKExceptionBase  Represents an error with the RAS SDK
	 */
	public void dispatch(EventListener listener, ViewerContainer vc) throws ReportSDKExceptionBase{
		((RefreshListener) listener).onRefresh(this,vc);
	}
	
	//
	// Event -> String conversion
	//

	/**
	 * Converts the current event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		// Always "tb=refresh", whatever the event source is.
		StringBuffer sb = new StringBuffer();

		sb.append("tb");
		sb.append("=");
		sb.append("refresh");

		return sb.toString();
	}
}
