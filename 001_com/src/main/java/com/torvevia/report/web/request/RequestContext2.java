package com.torvevia.report.web.request;

import com.torvevia.report.web.shared.WebReportingException;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpSession;

/**
 * The request as the viewer controller and its events see it: the posted event argument, the
 * request parameters, the init parameters of the web application and the request properties.
 */
public interface RequestContext2
{
    /**
     * All three lookups may throw UnsupportedEncodingException as well as WebReportingException,
     * so callers must handle both.
     */
    String getEventArgument(String eventTarget) throws UnsupportedEncodingException, WebReportingException;

    String getRawParameter(String name) throws UnsupportedEncodingException, WebReportingException;

    String getParameter(String name) throws UnsupportedEncodingException, WebReportingException;

    /**
     * Returns the init parameter of the given name, or null.
     */
    String getContextValue(String key);

    String getScheme();

    String getServerName();

    int getServerPort();

    String getRequestUri();

    String getRequestUrl();

    String getRemoteAddr();

    String getRemoteHost();

    String getRequestedSessionId();

    int getContentLength();

    String getMethod();

    String getProtocol();

    String getContextPath();

    /**
     * This exposes the servlet session type directly, so the interface depends on the
     * javax.servlet API.
     */
    HttpSession getSession();
}
