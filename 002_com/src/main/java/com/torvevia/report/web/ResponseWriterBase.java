package com.torvevia.report.web;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.json.JSONObject;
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

/**
 * A base class for html & json response writing.
 */
public abstract class ResponseWriterBase {
	ViewerController viewer = null;
	DeviceInfo deviceInfo = null;
	CrystalRequestWrapper request = null;

	ResponseWriterBase(final ViewerController viewer, final DeviceInfo deviceInfo, final CrystalRequestWrapper request) {
		this.viewer = viewer;
		this.deviceInfo = deviceInfo;
		this.request = request;
	}

	/**
	 * Returns null unless a subclass supplies a base URL.
	 */
	String getBaseUrl() {
		return null;
	}

	/**
	 * Get the view state of this viewer from the input request.
	 *
	 * @return A JSONObject containing the view state, or null.
	 * 
	 * @throws UnsupportedEncodingException
	 */
	abstract JSONObject getViewState() throws UnsupportedEncodingException, WebReportingException;

	/**
	 * Returns null for a null state; otherwise the state is URL-decoded first and then split into
	 * a Hashtable.
	 */
	Hashtable decodeState(final String state) throws UnsupportedEncodingException {
		Hashtable inState = null;

		if (state != null) {
			final String stateString = URLEncodingUtility.urlDecode(state);
			inState = HashtableUtility.stringToHashtable(stateString);
		}

		return inState;
	}

	/**
	 * Encodes view state and returns it as a string.
	 * 
	 * @param inState
	 *            A Hashtable containing the contents of the view state.
	 * @return An encoded view state.
	 */
	String encodeState(final Hashtable inState) {
		// Reverses decodeState: the Hashtable is flattened to a string with the browser-specific
		// encoder and the whole string is URL-encoded again. Needs a non-null deviceInfo when
		// inState is not null.
		String state = null;

		if (inState != null) {
			final URLEncodingUtility urlEncodeUtil = new URLEncodingUtility(deviceInfo.getBrowserType());
			final String stateString = HashtableUtility.hashtableToString(inState, urlEncodeUtil);
			if (stateString != null) {
				// A null flattened string yields a null state, not an empty one.
				state = urlEncodeUtil.urlEncode(stateString, false);
			}
		}

		return state;
	}
	
	/**
	 * Writes the response content.
	 * 
	 * @param writer
	 *            A Writer for the outgoing HTTP stream.
	 * 
	 * @throws IOException
	 */
	public abstract void writeContent(Writer writer, String viewstate, boolean bFooterOnly) throws IOException;

	abstract String formatViewState(JSONObject inState) throws WebReportingException;

	abstract void setContentType(HttpServletResponse response, String crystalCharset);

	abstract void writeFooter(Writer writer) throws IOException;

	abstract void writeReportBody(Writer writer) throws IOException, WebReportingException;

	abstract void writeResponse(Writer writer, String viewstate) throws IOException;

	abstract void writeHtmlEnd(Writer writer) throws IOException;

	abstract void writeHtmlHead(Writer writer) throws IOException;

	abstract void writeTrailer(Writer writer) throws IOException;
}
