/*
 * Carries a prompt parameter request holding the prompting context, a parameter name, an arbitrary
 * value and a flag; it is routed only to ParamEventListener.onEvent and turns itself into a single
 * crprompt query pair.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.command.ViewerContext;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.json.JSONArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class ParamEvent extends ResponseEvent {

	//
	// MEMBER VARIABLES
	//

	private ViewerContext promptSource = null;
	/**
	 * Defaults to "param", so toString gives crprompt=param until setParamName supplies a
	 * non-empty name.
	 */
	private String paramName = "param";
	private Object value = null;
	private boolean flag = false;

	//
	// MEMBER METHODS
	//

	public ParamEvent(Object source, ViewerContext promptSource, ResponseSink viewerResponse) {
		super(source, viewerResponse);
		this.promptSource = promptSource;
	}

	public boolean accepts(EventListener event) {
		return event instanceof ParamEventListener;
	}

	public void dispatch(EventListener listener, ViewerController vc) throws ReportSDKExceptionBase {
		((ParamEventListener) listener).onEvent(this, vc);
	}

	public ViewerContext getPromptSource() {
		return promptSource;
	}

	/**
	 * Converts the current parameter event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		// Build the parameters to the URI
		StringBuffer sb = new StringBuffer();

		sb.append("crprompt");
		sb.append("=");
		sb.append(paramName);

		return sb.toString();
	}

	public String getParamName() {
		return paramName;
	}

	/**
	 * Null or empty names are ignored and the previous name stays; for example, setParamName("")
	 * leaves "param" in place.
	 */
	public void setParamName(String paramName) {
		if (paramName != null && paramName.length() > 0)
			this.paramName = paramName;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns the value only when it is a JSONArray; any other value, including null, gives null,
	 * while getValue still returns it.
	 */
	public JSONArray getJsonValue() {
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		} else {
			return null;
		}
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
}
