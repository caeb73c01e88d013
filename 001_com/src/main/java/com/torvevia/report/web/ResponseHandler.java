/*
 * Holds the session, device information and request wrapper that each concrete response handler
 * uses. It declares the hooks for content type, view state and each part of the response body. It
 * also converts parameter tables to and from URL-encoded strings, with one decoding and one
 * encoding pass over the whole string.
 */
package com.torvevia.report.web;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.HashtableUtility;
import com.torvevia.report.web.shared.URLEncodingUtility;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

public abstract class ResponseHandler {
	/**
	 * Package-private and set only by the constructor; subclasses read these fields directly.
	 */
	ViewerController session = null;
	DeviceInfo deviceInfo = null;
	CrystalRequestWrapper requestWrapper = null;
	
	
	ResponseHandler(ViewerController session, DeviceInfo deviceInfo, CrystalRequestWrapper requestWrapper) {
		this.session = session;
		this.deviceInfo = deviceInfo;
		this.requestWrapper = requestWrapper;
	}

	String getUriPrefix() {
		return null;
	}
	
	abstract JSONObject parseViewState() throws UnsupportedEncodingException, WebReportingException;

	/**
	 * A null input returns null; otherwise the whole string is URL-decoded first and only then
	 * split into a Hashtable by HashtableUtility.
	 */
	Hashtable decodeParameters(String encodedParameters) throws UnsupportedEncodingException {
		Hashtable result = null;

		if (encodedParameters != null) {
			encodedParameters = URLEncodingUtility.urlDecode(encodedParameters);
			result = HashtableUtility.stringToHashtable(encodedParameters);
		}

		return result;
	}
	
	/**
	 * Reverses decodeParameters: the table is joined into one string with a browser-specific
	 * encoder, then that whole string is URL-encoded once more. deviceInfo must be non-null
	 * whenever parameters is non-null.
	 */
	String encodeParameters(Hashtable parameters) {
		String result = null;

		if (parameters != null) {
			URLEncodingUtility urlEncoder = new URLEncodingUtility(deviceInfo.getBrowserType());
			String tmpResult = HashtableUtility.hashtableToString(parameters, urlEncoder);

			if (tmpResult != null)
				result = urlEncoder.urlEncode(tmpResult, false);
		}

		return result;
	}
	
	public abstract void writeContent(Writer writer, String contentName, boolean endOfDoc) throws IOException;

	abstract String formatViewState(JSONObject existingViewState) throws WebReportingException;
	
	abstract void setContentType(HttpServletResponse response, String browserEncoding);
	
	abstract void writeFragmentEnd(Writer writer) throws IOException;
	
	abstract void writeFragmentStart(Writer writer) throws IOException, WebReportingException;
	
	abstract void writeSection(Writer writer, String sectionName) throws IOException;
	
	abstract void writeHtmlEnd(Writer writer) throws IOException;
	
	abstract void writeClipboardHeader(Writer writer) throws IOException;
	
	abstract void writePrologue(Writer writer) throws IOException;
}
