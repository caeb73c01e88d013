/*
 * Builds the formatting conventions the client needs from values the request provides: date, time
 * and date-time patterns, number separators, localized words for true and false, and the maximum
 * number of parameter default values. saveState puts these together as one JSON object and hands
 * it to the request, and queueModelEvents queues one event that wraps this object.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.PromptDateHelper;
import com.torvevia.report.web.shared.WebReportingException;

import java.text.DecimalFormatSymbols;

public class FormatSettings extends g {

	public com.torvevia.report.web.render.a getRenderer() {
		return new com.torvevia.report.web.render.e();
	}

	public void queueModelEvents(IEventQueue queue) {
		com.torvevia.report.web.event.s i = new com.torvevia.report.web.event.s(this);
		queue.queueEvent(i);
	}

	/**
	 * Every single quote is stripped from each pattern, so quoted literal text in a pattern
	 * reaches the client as plain characters; for example, a pattern containing 'at' becomes one
	 * containing at.
	 */
	private JSONObject buildFormatJson(com.torvevia.report.web.b.a request) {
		JSONObject jsonObj = new JSONObject();
		// date format string
		jsonObj.put("dateFormat", PromptDateHelper.getDateFormat(
				request.aK()).replaceAll("'", ""));

		// time format string
		jsonObj.put("timeFormat", PromptDateHelper.getTimeFormat().replaceAll(
				"'", ""));

		// date - time format string
		jsonObj.put("dateTimeFormat", PromptDateHelper.getDateTimeFormat(
				request.aK()).replaceAll("'", ""));

		// number format
		DecimalFormatSymbols numberFmt = new DecimalFormatSymbols(ParametersHelper.getJRECompatibleLocale(request.aK()));
		// Each separator is one character, sent as a one-character string.
		JSONObject numberFormatJson = new JSONObject();
		numberFormatJson.put("groupSeperator", String.valueOf(numberFmt
				.getGroupingSeparator()));
		numberFormatJson.put("decimalSeperator", String.valueOf(numberFmt
				.getDecimalSeparator()));

		// boolean format
		JSONObject boolFormatJson = new JSONObject();
		boolFormatJson.put("true", CrystalReportViewerResourceManager.getString(
				"Str_True", request.aK()));
		boolFormatJson.put("false", CrystalReportViewerResourceManager.getString(
				"Str_False", request.aK()));

		jsonObj.put("numberFormat", numberFormatJson);
		// The limit comes from request.aQ() and is boxed so the JSON object holds it as a number.
		jsonObj.put("maxNumParameterDefaultValues", new Integer(request
				.aQ()));
		jsonObj.put("booleanFormat", boolFormatJson);

		return jsonObj;
	}

	public void saveState(com.torvevia.report.web.b.a request) throws WebReportingException 
	{
		// A null request leaves the request side untouched and builds nothing.
		if (request != null) {
			JSONObject formatJson = buildFormatJson(request);
			request.int_(formatJson);
		}
	}
}
