/*
 * Servlet entry point for a report viewer. GET requests serve a dynamic image when the
 * dynamicimage parameter is non-empty. POST requests are routed by the ServletTask parameter to
 * export or print, to recording a client-side log message, or to a viewer update. The export and
 * update paths build a new viewer object for each request and rethrow report SDK failures as
 * ServletException, while image failures are swallowed.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.web.shared.WebReportLogger;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.ThreadContext;

public class CrystalReportViewerServlet extends HttpServlet {
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String imageResId = request.getParameter("dynamicimage");
		// A missing or empty parameter skips the handler, so the GET returns without writing
		// anything.
		if((imageResId != null) && (imageResId.length() > 0)) {
			CrystalImageHandler imageHandler = new CrystalImageHandler();
			try {
				imageHandler.handleImage(request, response, getServletConfig().getServletContext());
			} catch (Exception e) {
				// failures while serving the image are ignored
			}
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String addtlProcessingTask = request.getParameter("ServletTask");
		// Export and Print share one path; any other or absent ServletTask, including null, falls
		// through to updateViewer.
		if ("Export".equals(addtlProcessingTask) || "Print".equals(addtlProcessingTask)) {
			exportReport(request, response);
		} else if ("Log".equals(addtlProcessingTask)) {
			logJavascript(request, response);				
		} else {
			this.updateViewer(request, response);
		}
	}

	/**
	 * Processes viewer update requests for the viewer named by the CRVEventTarget parameter.
	 */
	private void updateViewer(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		CrystalReportViewerUpdater viewerUpdater = new CrystalReportViewerUpdater();
		String targetName = request.getParameter("CRVEventTarget");
		viewerUpdater.setName(targetName);
		try {
			viewerUpdater.processHttpRequest(request, response, getServletContext(), null);
		} catch (ReportSDKExceptionBase reportSDKExceptionBase) {
			throw new ServletException(reportSDKExceptionBase);
		}
	}

	private void exportReport(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		CrystalReportViewer viewer = new CrystalReportViewer();
		// The viewer gets a fixed name rather than the request's CRVEventTarget, so every export
		// or print request is handled under the same viewer name.
		viewer.setOwnPage(true);
		viewer.setName("comBusinessObjectsReportWebViewerExportServletViewerName");
		try {
			viewer.processHttpRequest(request, response, getServletContext(), null);
		} catch (ReportSDKExceptionBase reportSDKExceptionBase) {
			throw new ServletException(reportSDKExceptionBase);
		}
	}

	private void logJavascript(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String logLevelString = request.getParameter("level");
		String logMsg = request.getParameter("message");
		// Puts the client address into the current thread's logging context so the log entry can
		// include it.
		ThreadContext.put("RemoteAddress", request.getRemoteAddr());
		// Log4j's Level.toLevel returns DEBUG for a null or unrecognised level string.
		WebReportLogger.JavascriptLogger.log(Level.toLevel(logLevelString), escapeLineBreaks(logMsg));
	}

	private static String escapeLineBreaks(String message) {
		if (message == null) {
			return null;
		}
		// For example, "a\r\nb" becomes the literal text a\r\nb, so a client message stays on one
		// log line.
		return message.replace("\r", "\\r").replace("\n", "\\n");
	}
}
