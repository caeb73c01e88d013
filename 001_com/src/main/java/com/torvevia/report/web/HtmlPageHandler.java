package com.torvevia.report.web;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

/**
 * Response handler for the viewer's HTML page: the page frame, the form the viewer posts back with,
 * and the view state carried in that form.
 */
class HtmlPageHandler extends ViewStateRequestHandler {

	HtmlPageHandler(ViewerController session, DeviceInfo deviceInfo, CrystalRequestWrapper requestWrapper) {
		super(session, deviceInfo, requestWrapper);
	}

	/**
	 * The charset is the one the caller passes in, so the writer has to encode the page in that
	 * same charset.
	 */
	void setContentType(HttpServletResponse response, String browserEncoding) {
		response.setContentType("text/html; charset=" + browserEncoding);
	}

	/**
	 * The composite view state the page posts back: this viewer's state under its name.
	 */
	String formatViewState(JSONObject existingViewState) throws WebReportingException {
		JSONObject composite = new JSONObject();
		// With no existing state the composite is an empty object, "{}".
		if (existingViewState != null)
			composite.put(session.getViewerState().getViewerName(), existingViewState);
		return composite.toString();
	}

	void writePrologue(Writer writer) throws IOException {
		writer.write("<!DOCTYPE html>\r\n");
		writer.write("<html>\r\n");
		writer.write("<head>\r\n");
		writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n");
	}

	/**
	 * Ends the section before the named one and starts it; the page has a head and a body.
	 */
	void writeSection(Writer writer, String sectionName) throws IOException {
		// Only "body" writes anything; any other section name writes nothing.
		if ("body".equals(sectionName)) {
			writer.write("</head>\r\n");
			writer.write("<body>\r\n");
		}
	}

	/**
	 * Opens the form the viewer posts its events to; it posts back to the page that shows it.
	 */
	void writeFragmentStart(Writer writer) throws IOException, WebReportingException {
		// The name goes into two attribute values, so it is entity-encoded; the form's name and id
		// are the same string.
		String formName = StaticStrings.encodeXMLEntityString(session.getViewerState().getViewerName() + "_form");
		// A null URI gives an empty action, which in HTML posts back to the current document.
		String action = requestWrapper.getRequestURI();
		writer.write("<form name=\"" + formName + "\" id=\"" + formName + "\" method=\"post\" action=\""
				+ (action != null ? StaticStrings.encodeXMLEntityString(action) : "") + "\">\r\n");
	}

	void writeFragmentEnd(Writer writer) throws IOException {
		writer.write("</form>\r\n");
	}

	/**
	 * Writes the fields the client fills in when it posts an event: the target viewer, the event
	 * argument and the composite view state, which contentName holds.
	 */
	public void writeContent(Writer writer, String contentName, boolean endOfDoc) throws IOException {
		writer.write("<input type=\"hidden\" name=\"CRVEventTarget\" value=\"\">\r\n");
		writer.write("<input type=\"hidden\" name=\"CRVEventArgument\" value=\"\">\r\n");
		// The id lets script find the field; encoding keeps the quotes inside the JSON from ending
		// the attribute.
		writer.write("<input type=\"hidden\" name=\"CRVCompositeViewState\" id=\"CRVCompositeViewState\" value=\""
				+ (contentName != null ? StaticStrings.encodeXMLEntityString(contentName) : "") + "\">\r\n");
	}

	void writeHtmlEnd(Writer writer) throws IOException {
		writer.write("</body>\r\n");
		writer.write("</html>\r\n");
	}

	/**
	 * An HTML page has no clipboard header, so this writes nothing.
	 */
	void writeClipboardHeader(Writer writer) throws IOException {
	}
}
