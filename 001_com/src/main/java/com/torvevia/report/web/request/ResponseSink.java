package com.torvevia.report.web.request;

/**
 * Abstracts object used to hold responses.
 */
public interface ResponseSink {
	/**
	 * Per the servlet contract, use either this writer or the output stream for one response;
	 * using both raises IllegalStateException.
	 */
	java.io.PrintWriter getWriter2() throws java.io.IOException, java.lang.IllegalStateException;
	javax.servlet.ServletOutputStream getOutputStream2() throws java.io.IOException, java.lang.IllegalStateException;
	void reset2() throws java.lang.IllegalStateException;
	void flushBuffer2() throws java.io.IOException;
	void setContentType(String type);
	void addHeader(String name, String value);
}
