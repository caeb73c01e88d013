package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.torvevia.report.web.command.ViewerContext;
import com.torvevia.report.web.json.JSONArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Logon prompt event. The value is optional and is read back only as a JSONArray.
 */
public class LogonEvent extends StringEvent {
	//
	// MEMBER VARIABLES
	//

	private ViewerContext promptSource = null;
	private Object value = null;
	//
	// MEMBER METHODS
	//

	public LogonEvent(Object source, ViewerContext promptSource) {
		super(source);
		this.promptSource = promptSource;
	}

	public LogonEvent(Object source, ViewerContext promptSource, Object value) {
		super(source);
		this.promptSource = promptSource;
		this.value = value;
	}

	public JSONArray getJsonValue() {

		// Returns null when no value was given or the value is not a JSONArray.
		if (this.value instanceof JSONArray) {
			return (JSONArray) this.value;
		}
		return null;
	}

	public boolean accepts(EventListener event) {
		return event instanceof LogonListener;
	}

	public void dispatch(EventListener listener, ViewerContainer vc) throws ReportSDKExceptionBase {
		((LogonListener) listener).onEvent(this, vc);
	}

	public ViewerContext getPromptSource() {
		return promptSource;
	}

	/**
	 * Converts the current logon event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		// Build the parameters to the URI
		StringBuffer sb = new StringBuffer();

		// Always "crprompt=logon"; the value is never serialized.
		sb.append("crprompt");
		sb.append("=");
		sb.append("logon");

		return sb.toString();
	}
}
