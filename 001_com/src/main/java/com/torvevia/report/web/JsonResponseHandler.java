/*
 * Sets an application/json content type using the caller's charset and inherits POST view-state
 * parsing from ViewStateRequestHandler. Every fragment, clipboard, section, content and prologue
 * writer is empty and formatViewState returns null, so this class itself writes no body text.
 */
package com.torvevia.report.web;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

public class JsonResponseHandler extends ViewStateRequestHandler {
	JsonResponseHandler(ViewerController session, DeviceInfo deviceInfo, CrystalRequestWrapper requestWrapper) {
		super(session, deviceInfo, requestWrapper);
	}
	void writeFragmentEnd(Writer writer) throws IOException {
		
	}
	void writeSection(Writer writer, String sectionName) throws IOException {
		//we don't write any sections		
	}
	

	/**
	 * browserEncoding is appended as given, e.g. UTF-8 gives application/json; charset=UTF-8.
	 */
	void setContentType(HttpServletResponse response, String browserEncoding) {
		response.setContentType("application/json; charset=" + browserEncoding);
	}
	
	/* 
	 * No JSON viewstate formatting, so return null
	 */
	String formatViewState(JSONObject existingViewState) throws WebReportingException {
		return null;
	}

	@Override
	void writeFragmentStart(Writer writer) throws IOException,
			WebReportingException {
	}

	@Override
	void writeHtmlEnd(Writer writer) throws IOException {
	}

	@Override
	void writeClipboardHeader(Writer writer) throws IOException {
	}

	@Override
	public void writeContent(Writer writer, String contentName, boolean endOfDoc) throws IOException {
	}

	@Override
	void writePrologue(Writer writer) throws IOException {}
}
