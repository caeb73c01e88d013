/*
 * Gives a viewer its request and session context: localized strings, encoded and decoded request
 * parameters, session values and the HttpSession, plus report, viewer, user, URL, locale, timeout
 * and page-count details.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.shared.WebReportingException;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpSession;

public interface ViewerContext {
	public String getLocalizedString(String key) throws UnsupportedEncodingException, WebReportingException;	

	/**
	 * Both parameter lookups, like the localized-string lookup, can throw encoding or reporting
	 * exceptions that callers must handle.
	 */
	public String getEncodedParam(String value) throws UnsupportedEncodingException, WebReportingException;
	
	public String getDecodedParam(String value) throws UnsupportedEncodingException, WebReportingException;
	
	public String getSessionParam(String name);
	
	public String getReportName();
	public String getViewerId();
	public int getTimeout();
	public String getRequestId();
	public String getLocale();
	public String getUserName();
	public String getServerUrl();
	public String getBaseUrl();
	public int getPageCount();
	public String getContextPath();
	public String getSessionKey();
	public String getTheme();
	
	public HttpSession getSession();
}
