package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Toolbar paging event. The direction is stored as an EventPhase and mapped to a word in toString.
 */
public class PagingEvent extends StringEvent {
	
	private EventPhase direction = null;
	
	//
	// METHODS
	// 
	public PagingEvent(Object source, EventPhase direction) {
		super(source);
		this.direction = direction;
	}
	
	/**
	 * Accessor for method to determine if the specified event listener is to be
	 * used to handle the dispatched event.
	 * 
	 * @param event
	 *            An event listener to test.
	 * @return <code>true</code> if the specified listener is to be used to
	 *         handle the event.
	 */
	public boolean accepts(EventListener event) {
		return event instanceof LovListener;
	}

	/**
	 * Dispatches the events.
	 * 
	 * @param listener
	 *            The event listener
	 * @exception ReportSDKExceptionBase
	 *                Represents an error with the RAS SDK
	 */
	public void dispatch(EventListener listener, ViewerController vc) throws ReportSDKExceptionBase {
		((LovListener) listener).handleLov(this, vc);
	}
	
	public EventPhase getDirection() {
		return this.direction;
	}
	
	//
	// Event -> String conversion
	//

	/**
	 * Converts the current paging event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("tb");
		sb.append("=");
		
		// The phases map in a fixed order: NONE to first, FIRST to last, SECOND to next, THIRD to
		// prev. Any other value, including null, produces just "tb=".
		if (direction == EventPhase.PHASE_NONE) {
			sb.append("first");
		} else if (direction == EventPhase.PHASE_FIRST) {
			sb.append("last");
		} else if (direction == EventPhase.PHASE_SECOND){
			sb.append("next");
		} else if (direction == EventPhase.PHASE_THIRD) {
			sb.append("prev");
		}

		return sb.toString(); 
	}
}
