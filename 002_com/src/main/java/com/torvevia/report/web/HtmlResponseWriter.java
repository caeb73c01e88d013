/*
 * Renders a report request as an HTML fragment preceded by HTML clipboard-format header lines,
 * where the request's parameters become attributes of one st:CrystalReports element. writeHtmlHead
 * emits the header lines, the namespace declarations and the head. writeReportBody opens body, the
 * fragment marker and the element, and writeFooter closes them. writeHtmlEnd closes html. All data
 * comes from the request held by ResponseWriterBase; no view state is read or formatted here.
 */
package com.torvevia.report.web;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.RelativeURIUtility;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

/**
 * Converted viewer state information into HTML.
 */
public class HtmlResponseWriter extends ResponseWriterBase {

	/**
	 * Request parameter names read by writeReportBody; each matches the attribute name that
	 * writeReportBody writes for that value.
	 */
	private static final String SERVER_NAME_PARAM = "servername";
	private static final String VIRTUAL_DIR_PARAM = "virtualdir";
	private static final String VIEWING_PAGE_PARAM = "viewingpage";
	private static final String REPORT_SOURCE_PARAM = "reportsource";
	private static final String IS_MANAGED_REPORT_PARAM = "ismanagedreport";
	private static final String PAGE_PARAM = "page";
	private static final String VIEW_CONTEXT_PARAM = "viewcontext";
	private static final String DATA_CONTEXT_PARAM = "datacontext";
	private static final String NAME_PARAM = "name";
	private static final String CAN_REFRESH_PARAM = "canrefresh";
	private static final String DATABASE_INFO_PARAM = "databaseinfo";
	private static final String PROMPT_INFO_PARAM = "promptinfo";

	HtmlResponseWriter(final ViewerController viewer, final DeviceInfo deviceInfo, final CrystalRequestWrapper request) {
		super(viewer, deviceInfo, request);
	}

	@Override
	String getBaseUrl() {
		// The prefix comes from RelativeURIUtility.relURIPrefix applied to the request URI, not
		// from any request parameter.
		return RelativeURIUtility.relURIPrefix(this.request.getRequestURI());
	}

	@Override
	JSONObject getViewState() {
		return null;
	}

	@Override
	String formatViewState(final JSONObject inState) throws WebReportingException {
		return null;
	}

	@Override
	void setContentType(final HttpServletResponse response, final String crystalCharset) {
		// For charset UTF-8 the header becomes text/html; charset=UTF-8; the charset is
		// concatenated unchecked, so a null yields charset=null.
		response.setContentType("text/html; charset=" + crystalCharset);
	}

	@Override
	void writeFooter(final Writer writer) throws IOException {
		// Closes the element, fragment marker and body that writeReportBody opened, in reverse
		// order, so it has to run after that method for the markup to nest.
		writer.write("</st:CrystalReports>\r\n");
		writer.write("<!--EndFragment-->\r\n");
		writer.write("</body>\r\n");
	}

	@Override
	void writeReportBody(final Writer writer) throws IOException, WebReportingException {
		// Any parameter may be absent; a null is kept and later written as an empty attribute
		// rather than omitted.
		final String servername = request.getParameterFromRequest(SERVER_NAME_PARAM);
		final String virtualdir = request.getParameterFromRequest(VIRTUAL_DIR_PARAM);
		final String viewpage = request.getParameterFromRequest(VIEWING_PAGE_PARAM);
		final String reportsource = request.getParameterFromRequest(REPORT_SOURCE_PARAM);
		final String isManagedReport = request.getParameterFromRequest(IS_MANAGED_REPORT_PARAM);
		final String page = request.getParameterFromRequest(PAGE_PARAM);
		final String viewcontext = request.getParameterFromRequest(VIEW_CONTEXT_PARAM);
		final String datacontext = request.getParameterFromRequest(DATA_CONTEXT_PARAM);
		final String name = request.getParameterFromRequest(NAME_PARAM);
		final String canrefresh = request.getParameterFromRequest(CAN_REFRESH_PARAM);
		final String databaseinfo = request.getParameterFromRequest(DATABASE_INFO_PARAM);
		final String promptinfo = request.getParameterFromRequest(PROMPT_INFO_PARAM);

		// Values are trimmed before encoding; the first four are trimmed here and the rest inline,
		// with the same effect, so a servername of " srv1 " is encoded from srv1.
		final String trimmedServername = servername != null ? servername.trim() : null;
        final String trimmedVirtualDir = virtualdir != null ? virtualdir.trim() : null;
        final String trimmedViewingPage = viewpage != null ? viewpage.trim() : null;
        final String trimmedReportSource = reportsource != null ? reportsource.trim() : null;
        
        
		// Every value passes through encodeXMLEntityString before being placed between double
		// quotes, so request text is not inserted into the markup as given.
		writer.write("<body>\r\n");
		writer.write("<!--StartFragment-->\r\n");
		writer.write("<st:CrystalReports servername=\"" +
                (trimmedServername != null ? StaticStrings.encodeXMLEntityString(trimmedServername) : "") +
                "\"\r\n");
		writer.write(" virtualdir=\"" + (trimmedVirtualDir != null ?
                StaticStrings.encodeXMLEntityString(trimmedVirtualDir) : "") +
                "\"\r\n");
		writer.write(" viewingpage=\"" + (trimmedViewingPage != null ?
                StaticStrings.encodeXMLEntityString(trimmedViewingPage) : "") +
                "\"\r\n");
		writer.write(" reportsource=\"" + (trimmedReportSource != null ?
                StaticStrings.encodeXMLEntityString(trimmedReportSource) : "") +
                "\"\r\n");
		writer.write(" ismanagedreport=\"" + (isManagedReport != null ?
                StaticStrings.encodeXMLEntityString(isManagedReport.trim()) : "") +
                "\"\r\n");
		writer.write(" page=\"" + (page != null ? StaticStrings.encodeXMLEntityString(page.trim()) : "") + "\"\r\n");
		writer.write(" viewcontext=\"" + (viewcontext != null ? StaticStrings.encodeXMLEntityString(viewcontext.trim()) : "") +
                "\"\r\n");
		writer.write(" datacontext=\"" + (datacontext != null ? StaticStrings.encodeXMLEntityString(datacontext.trim()) : "") +
                "\"\r\n");
		writer.write(" name=\"" + (name != null ? StaticStrings.encodeXMLEntityString(name.trim()) : "") + "\"\r\n");
		writer.write(" canrefresh=\"" + (canrefresh != null ? StaticStrings.encodeXMLEntityString(canrefresh.trim()) : "") +
                "\"\r\n");
		writer.write(" databaseinfo=\"" + (databaseinfo != null ? StaticStrings.encodeXMLEntityString(databaseinfo.trim()) : "") +
                "\"\r\n");
		// Only this last attribute ends with a closing angle bracket, which completes the start
		// tag whose matching end tag writeFooter writes.
		writer.write(" promptinfo=\"" + (promptinfo != null ? StaticStrings.encodeXMLEntityString(promptinfo.trim()) : "") +
                "\">\r\n");
	}

	@Override
	void writeHtmlEnd(final Writer writer) throws IOException {
		// Closes the html element opened by writeHtmlHead.
		writer.write("</html>");
	}

	@Override
	void writeHtmlHead(final Writer writer) throws IOException {
		// The five header lines follow the HTML clipboard layout; the four offsets are always
		// written as 00000000 and are not computed from the output.
		writer.write("Version:1.0\r\n");
		writer.write("StartHTML:00000000\r\n");
		writer.write("EndHTML:00000000\r\n");
		writer.write("StartFragment:00000000\r\n");
		writer.write("EndFragment:00000000\r\n\r\n");
		// Declares the v, o, w and st prefixes; the st prefix is what the st:CrystalReports
		// element and the st\:* style rule below rely on.
		writer.write("<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\r\n");
		writer.write("xmlns:o=\"urn:schemas-microsoft-com:office:office\"\r\n");
		writer.write("xmlns:w=\"urn:schemas-microsoft-com:office:word\"\r\n");
		writer.write("xmlns:st=\"urn:schemas-dranetor-com:crystalreports\"\r\n");
		writer.write("xmlns=\"http://www.w3.org/TR/REC-html40\">\r\n\r\n");
		writer.write("<head>\r\n");
		writer.write("<o:SmartTagType\r\n");
		writer.write("namespaceuri=\"urn:schemas-dranetor-com:crystalreports\"\r\n");
		writer.write("name=\"CrystalReports\"/>\r\n\r\n");
		// The id ieooui is the name the style rule's behavior url points at with #ieooui, so the
		// two must stay the same.
		writer.write("<object classid=\"clsid:38481807-CA0E-42D2-BF39-B33AF135CC4D\" id=ieooui>\r\n");
		writer.write("</object>\r\n\r\n");
		writer.write("<style>\r\n");
		writer.write("st\\:*{behavior:url(#ieooui) }\r\n");
		writer.write("</style>\r\n\r\n");
		writer.write("</head>\r\n");
	}

	@Override
	public void writeContent(Writer writer, String viewstate, boolean bFooterOnly) throws IOException {

	}

	@Override
	void writeResponse(Writer writer, String viewstate) throws IOException {

	}

	@Override
	void writeTrailer(Writer writer) throws IOException {

	}

	// An HTML response is never treated as an export request.
	boolean isExportRequest() {
		return false;
	}
}
