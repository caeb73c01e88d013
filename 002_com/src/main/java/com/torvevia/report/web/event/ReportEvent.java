package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Callers should dispatch only to recipients for which accepts returns true. The subclasses cast
 * the recipient without checking and would throw ClassCastException otherwise.
 */
public abstract class ReportEvent extends EventObject {
	/**
	 * Constructs an event with a producer.
	 * @param  oSource  the producer
	 */
	public ReportEvent(Object oSource) {
		super(oSource);
	}

	/**
	 * Checks whether the listener in question is either directly or indirectly
	 * involved with the event in question.
	 * 
	 * Subclasses must override this method to determine whether the object
	 * passed in is considered to be the recipient of the event
	 * (direct or indirect)   
	 *
	 * @return whether the listener is directly or indirectly involved with the event in question
	 */
    public abstract boolean accepts(EventListener oRecipient);
    
    /**
     * Allows the event to be dispatched to the recipient.
     * 
     * Subclasses must override this method to implement the logic necessary
     * to dispatch an event to an intended recipient.
     * Typically this involves calling some intended method on the object passed in. 
     * @see accepts
     *
     * @param oRecipient the intended recipient of the event
     * @param oContainer the ViewerController that this event is associated with
     */
	public abstract void dispatch(EventListener oRecipient, ViewerController oContainer) throws ReportSDKExceptionBase;

}
