/*
 * Writes an HTML clipboard-format response that wraps request parameters in one smart-tag element.
 * writeClipboardHeader emits the version and offset header and opens html and head.
 * writeFragmentStart opens body, the StartFragment marker and the element. writeFragmentEnd and
 * writeHtmlEnd close them again, so the markup only nests correctly when the four are called in
 * that order. The view-state, content, section and prologue hooks from ResponseHandler do nothing
 * here or return null.
 */
package com.torvevia.report.web;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.RelativeURIUtility;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

public class HtmlFragmentHandler extends ResponseHandler
{
	//	request parameter names
	private static final String SERVER_NAME = "servername";
	/**
	 * Each constant is both the request parameter read in writeFragmentStart and the spelling of
	 * the attribute written for it, so renaming one changes which parameter is read but not the
	 * output attribute.
	 */
	private static final String VIRTUAL_DIR = "virtualdir";
	private static final String VIEWING_PAGE = "viewingpage";
	private static final String REPORT_SOURCE = "reportsource";
	private static final String IS_MANAGED_REPORT = "ismanagedreport";
	private static final String PAGE = "page";
	private static final String VIEW_CONTEXT ="viewcontext";
	private static final String DATA_CONTEXT ="datacontext";
	private static final String NAME ="name";
	private static final String CAN_REFRESH ="canrefresh";
	private static final String DATABASE_INFO ="databaseinfo";
	private static final String PROMPT_INFO ="promptinfo";

	/**
	 * The three objects are stored on ResponseHandler, and requestWrapper is the only one this
	 * class reads.
	 */
	HtmlFragmentHandler(ViewerController session, DeviceInfo deviceInfo, CrystalRequestWrapper requestWrapper) {
		super(session, deviceInfo, requestWrapper);
	}
	
	String getUriPrefix() {
		return RelativeURIUtility.relURIPrefix(requestWrapper.getRequestURI());
	}
	
	/**
	 * browserEncoding is appended as given, so UTF-8 yields text/html; charset=UTF-8.
	 */
	void setContentType(HttpServletResponse response, String browserEncoding) {
		response.setContentType("text/html; charset=" + browserEncoding);
	}
		
	/**
	 * Closes in reverse order what writeFragmentStart opened: the element, then the EndFragment
	 * marker, then body, leaving html for writeHtmlEnd.
	 */
	void writeFragmentEnd(Writer writer) throws IOException {
		writer.write("</st:CrystalReports>\r\n");
		writer.write("<!--EndFragment-->\r\n");		
		writer.write("</body>\r\n");		
	}
	
	/**
	 * All twelve parameters are read before anything is written, and a null parameter becomes an
	 * empty attribute value, for example page="".
	 */
	void writeFragmentStart(Writer writer) throws IOException, WebReportingException {
		String serverName = requestWrapper.getParameterFromRequest(SERVER_NAME);
		String virtualDir = requestWrapper.getParameterFromRequest(VIRTUAL_DIR);
		String viewingPage = requestWrapper.getParameterFromRequest(VIEWING_PAGE);
		String reportSource = requestWrapper.getParameterFromRequest(REPORT_SOURCE);
		String isManagedReport = requestWrapper.getParameterFromRequest(IS_MANAGED_REPORT);
		String page = requestWrapper.getParameterFromRequest(PAGE);
		String viewContext = requestWrapper.getParameterFromRequest(VIEW_CONTEXT);
		String dataContext = requestWrapper.getParameterFromRequest(DATA_CONTEXT);
		String name = requestWrapper.getParameterFromRequest(NAME);
		String canRefresh = requestWrapper.getParameterFromRequest(CAN_REFRESH);
		String databaseInfo = requestWrapper.getParameterFromRequest(DATABASE_INFO);
		String promptInfo = requestWrapper.getParameterFromRequest(PROMPT_INFO);
		
		// Nine values are trimmed here; isManagedReport, page and canRefresh are trimmed only
		// inside the write calls below, so " 3 " is still written as page="3".
		serverName = (serverName != null) ? serverName.trim() : serverName;
		virtualDir = (virtualDir != null) ? virtualDir.trim() : virtualDir;
		viewingPage = (viewingPage != null) ? viewingPage.trim() : viewingPage;
		reportSource = (reportSource != null) ? reportSource.trim() : reportSource;
		viewContext = (viewContext != null) ? viewContext.trim() : viewContext;
		dataContext = (dataContext != null) ? dataContext.trim() : dataContext;
		name = (name != null) ? name.trim() : name;
		databaseInfo = (databaseInfo != null) ? databaseInfo.trim() : databaseInfo;
		promptInfo = (promptInfo != null) ? promptInfo.trim() : promptInfo;
		
		writer.write("<body>\r\n");
		writer.write("<!--StartFragment-->\r\n");		
		// Each value goes through StaticStrings.encodeXMLEntityString before being placed between
		// double quotes, with one CRLF-terminated line per attribute.
		writer.write("<st:CrystalReports servername=\"" + (serverName != null ? StaticStrings.encodeXMLEntityString(serverName.trim()) : "") + "\"\r\n");
		writer.write(" virtualdir=\"" + (virtualDir != null ? StaticStrings.encodeXMLEntityString(virtualDir.trim()) : "") + "\"\r\n");
		writer.write(" viewingpage=\"" + (viewingPage != null ? StaticStrings.encodeXMLEntityString(viewingPage.trim()) : "") + "\"\r\n");
		writer.write(" reportsource=\"" + (reportSource != null ? StaticStrings.encodeXMLEntityString(reportSource.trim()) : "") + "\"\r\n");
		writer.write(" ismanagedreport=\"" + (isManagedReport != null ? StaticStrings.encodeXMLEntityString(isManagedReport.trim()): "") + "\"\r\n");
		writer.write(" page=\"" + (page != null ? StaticStrings.encodeXMLEntityString(page.trim()) : "") + "\"\r\n");
		writer.write(" viewcontext=\"" + (viewContext != null ? StaticStrings.encodeXMLEntityString(viewContext.trim()) : "") + "\"\r\n");
		writer.write(" datacontext=\"" + (dataContext != null ? StaticStrings.encodeXMLEntityString(dataContext.trim()) : "") + "\"\r\n");
		writer.write(" name=\"" + (name != null ? StaticStrings.encodeXMLEntityString(name.trim()) : "") + "\"\r\n");
		writer.write(" canrefresh=\"" + (canRefresh != null ? StaticStrings.encodeXMLEntityString(canRefresh.trim()) : "") + "\"\r\n");
		writer.write(" databaseinfo=\"" + (databaseInfo != null ? StaticStrings.encodeXMLEntityString(databaseInfo.trim()) : "") + "\"\r\n");
		// Only this last attribute closes the start tag; writeFragmentEnd writes the matching end
		// tag.
		writer.write(" promptinfo=\"" + (promptInfo != null ? StaticStrings.encodeXMLEntityString(promptInfo.trim()) : "") + "\">\r\n");
	}
	
	void writeHtmlEnd(Writer writer) throws IOException {
		writer.write("</html>");
	}

	/**
	 * Every line ends in CRLF, the four offset fields are always eight zeros, and the blank line
	 * after EndFragment separates the header from the html markup.
	 */
	void writeClipboardHeader(Writer writer) throws IOException {
		writer.write("Version:1.0\r\n");
		writer.write("StartHTML:00000000\r\n");
		writer.write("EndHTML:00000000\r\n");
		writer.write("StartFragment:00000000\r\n");
		writer.write("EndFragment:00000000\r\n\r\n");
		writer.write("<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\r\n");
		writer.write("xmlns:o=\"urn:schemas-microsoft-com:office:office\"\r\n");
		writer.write("xmlns:w=\"urn:schemas-microsoft-com:office:word\"\r\n");
		// This st prefix is the one used by the element writeFragmentStart opens, and the
		// SmartTagType below registers the same namespace URI.
		writer.write("xmlns:st=\"urn:schemas-dranetor-com:crystalreports\"\r\n");
		writer.write("xmlns=\"http://www.w3.org/TR/REC-html40\">\r\n\r\n");
		writer.write("<head>\r\n");		
		writer.write("<o:SmartTagType\r\n");
		writer.write("namespaceuri=\"urn:schemas-dranetor-com:crystalreports\"\r\n");
		writer.write("name=\"CrystalReports\"/>\r\n\r\n");	
		// The style rule below refers to this object id; the doubled backslash in the Java literal
		// becomes one backslash, escaping the colon so the CSS selector matches every st-prefixed
		// element.
		writer.write("<object classid=\"clsid:38481807-CA0E-42D2-BF39-B33AF135CC4D\" id=ieooui>\r\n");
		writer.write("</object>\r\n\r\n");
		writer.write("<style>\r\n");
		writer.write("st\\:*{behavior:url(#ieooui) }\r\n");
		writer.write("</style>\r\n\r\n");		
		writer.write("</head>\r\n");		
	}
	
	/**
	 * No view state is read from the request here, so this and formatViewState always return null.
	 */
	@Override
	JSONObject parseViewState() {
		return null;
	}

	@Override
	String formatViewState(JSONObject existingViewState) throws WebReportingException {
		return null;
	}

	boolean isSingleDocument() {
		return false;
	}

	@Override
	public void writeContent(Writer writer, String contentName, boolean endOfDoc) throws IOException {
	}

	@Override
	void writeSection(Writer writer, String sectionName) throws IOException {
	}

	@Override
	void writePrologue(Writer writer) throws IOException {}

}
