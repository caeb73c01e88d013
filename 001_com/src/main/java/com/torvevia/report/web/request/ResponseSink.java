/*
 * Defines the response operations the request layer needs; ResponseWrapper implements each one by
 * passing the call straight to an HttpServletResponse.
 */
package com.torvevia.report.web.request;

/**
 * Abstracts object used to hold responses.
 */
public interface ResponseSink {
	java.io.PrintWriter getWriter() throws java.io.IOException, java.lang.IllegalStateException;
	javax.servlet.ServletOutputStream getOutputStream() throws java.io.IOException, java.lang.IllegalStateException;
	void reset() throws java.lang.IllegalStateException;
	void flushBuffer() throws java.io.IOException;
	void setContentType(String type);
	void addHeader(String name, String value);
}
