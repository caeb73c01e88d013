package com.torvevia.report.web.servlet;

import com.torvevia.report.web.request.ResponseSink;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Wrap a servlet response into an abstracted response sink.
 */
public class ResponseWrapper implements ResponseSink {
	/** Pointer to actual response. */
	HttpServletResponse response;

	/**
	 * Create a wrapper around the indicated response.
	 * @param r A servlet response.
	 */
	public ResponseWrapper(HttpServletResponse r) {
		// Every call is passed to this response without checks, so a null response fails on first
		// use.
		response = r;
	}

	/* (non-Javadoc)
	 * @see com.torvevia.report.web.request.ResponseSink#getWriter()
	 */
	@Override
	public PrintWriter getWriter() throws IOException, IllegalStateException {
		return response.getWriter();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.report.web.request.ResponseSink#getOutputStream()
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException,
			IllegalStateException {
		return response.getOutputStream();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.report.web.request.ResponseSink#reset()
	 */
	@Override
	public void reset() throws IllegalStateException {
		// Per the servlet API, reset throws IllegalStateException once the response is committed,
		// for example after flushBuffer.
		response.reset();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.report.web.request.ResponseSink#flushBuffer()
	 */
	@Override
	public void flushBuffer() throws IOException {
		// Flushing commits the response, after which headers and status can no longer change.
		response.flushBuffer();
	}

	/* (non-Javadoc)
	 * @see com.torvevia.report.web.request.ResponseSink#setContentType(java.lang.String)
	 */
	@Override
	public void setContentType(String type) {
		response.setContentType(type);
	}

	/* (non-Javadoc)
	 * @see com.torvevia.report.web.request.ResponseSink#addHeader(java.lang.String, java.lang.String)
	 */
	@Override
	public void addHeader(String header, String value) {
		// Adds a further value under the name rather than replacing an existing one.
		response.addHeader(header, value);
	}

}
