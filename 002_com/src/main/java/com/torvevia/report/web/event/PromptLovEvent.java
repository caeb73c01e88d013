package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;
import java.util.Map;
import java.util.UUID;

/**
 * List-of-values prompt event. All fields are final and set once in the constructor.
 */
public class PromptLovEvent extends ResponseEvent {

	private final UUID lovNetworkUuid;
	private final UUID promptUuid;
	private final String searchString;
	private final Map parameters;
	private final String promptType;
	
	public PromptLovEvent(Object source, ResponseSink writerSource, UUID lovNetworkUuid, UUID promptUuid, String searchString, Map parameters, String promptType) {
		super(source, writerSource);
		this.lovNetworkUuid = lovNetworkUuid;
		this.promptUuid = promptUuid;
		this.searchString = searchString;
		this.parameters = parameters;
		this.promptType = promptType;
	}
	
	/**
	 * Converts the current prompt event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		// Only the prompt type, network UUID and search string are serialized. The prompt UUID and
		// parameters are left out, and nulls appear as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("crprompt");
		sb.append("=");
		sb.append(this.promptType);
		sb.append("&");
		sb.append("lovNetworkUUID");
		sb.append("=");
		sb.append( this.lovNetworkUuid );
	    sb.append("&");
	    sb.append("searchString");
	    sb.append("=");
	    sb.append( this.searchString );
		return sb.toString();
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
		// Accepts any PromptListener. The method that receives the event is chosen in dispatch.
		if (event instanceof PromptListener)
		    return true;
		else
		    return false;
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
		// Only the exact type "flexPromptingSearchLOV" goes to onLovSearch. Every other value,
		// including null, goes to onLovPrompt.
		if ( "flexPromptingSearchLOV".equals( this.promptType ) ) {
			((PromptListener) listener).onLovSearch(this, vc);
		}
		else {
			((PromptListener) listener).onLovPrompt(this, vc);
		}
	}

	public UUID getPromptUuid() {
		return promptUuid;
	}

	public UUID getLovNetworkUuid() {
		return this.lovNetworkUuid;
	}
	
	public String getSearchString() {
		return searchString;
	}
	
	/**
	 * Returns the map passed to the constructor, not a copy.
	 */
	public Map getParameters() {
		return this.parameters;
	}
	
}
