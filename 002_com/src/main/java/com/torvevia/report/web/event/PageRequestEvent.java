package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * A request event that represents requesting the print stream for a page.
 */
public class PageRequestEvent extends ResponseEvent {

    /**
     * the number of the page for which the print stream is requested
     */
	private final int pageNumber;

    /**
     * Constructs an event with a producer and a response writer source.
     * @param oSource  the producer
     * @param oContext  the response writer source, responsible for writing a response
     * @param pageNumber  the number of the page for which the print stream is requested
     */
	public PageRequestEvent(Object oSource, ResponseSink oContext, int pageNumber) {
		// The page number is stored unchecked, so zero or negative values reach both toString and
		// the listener unchanged.
		super (oSource, oContext);
		this.pageNumber = pageNumber;
	}
	
    /**
     * Returns the event as a string.
     * @return the event as a string
     */
	@Override
	public String toString() {
		// Builds a query-string form, so page 3 gives "axprint=get_pg&page=3".
		StringBuffer buffer = new StringBuffer();
		buffer.append("axprint");
		buffer.append('=');
		buffer.append("get_pg");
		buffer.append('&');
		buffer.append("page");
		buffer.append('=');
		buffer.append(pageNumber);
		return buffer.toString();
	}

    /**
     * Returns <b>true</b> only if the listener in question is an ActiveX listener.
     * @param oRecipient  the recipient of the event
     * @return <b>true</b> if the listener in question is an ActiveX listener
     */
    @Override
    public boolean accepts(EventListener oRecipient) {
    	// Only ActiveX listeners accept this event. dispatch casts without checking, so it must
    	// only be called after this returns true.
    	if (oRecipient instanceof ActiveXEventListener) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Notifies the listener that a print stream request occurred.
     * @param oRecipient  the listener that gets notified
     * @param oContainer  the container that the event pertains to
     */
    @Override
    public void dispatch(EventListener oRecipient, ViewerController oContainer) throws ReportSDKExceptionBase {
    	((ActiveXEventListener)oRecipient).printPage(this,oContainer);
    }
    
    /**
     * Returns the page number for which the print stream is requested
     * @return the page number for which the print stream is requested
     */
	public int getPageNumber() {
		return pageNumber;
	}

}
