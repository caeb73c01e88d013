/*
 * Reads one request parameter as a string decoded with a chosen character encoding, working around
 * containers that differ in how they decode parameters. POST values come from the servlet API and
 * others from the raw query string. The text is then optionally URL-decoded as ISO-8859-1 and
 * finally re-decoded from its ISO-8859-1 bytes into the requested encoding.
 */
package com.torvevia.report.web.shared;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public final class RequestParameterHelper
{
    private ServletContext servletContext = null;
    private HttpServletRequest request = null;
    private CharacterEncodingUtility encodingUtility = null;
    private Locale locale = null;
    private boolean encodingCanBeSet = true;

    public RequestParameterHelper(HttpServletRequest _request, ServletContext _servletContext, Locale _locale)
    {
        request = _request;
        servletContext = _servletContext;
        locale = _locale;

        // The switch is looked up as an init parameter first, then as a context attribute; only a
        // case-insensitive "false" turns it off, and with no servlet context it stays on.
        if (servletContext != null)
        {
            String setting = servletContext.getInitParameter("crystal_character_encoding_can_be_set");
            if (setting == null)
            {
                setting = (String)servletContext.getAttribute("crystal_character_encoding_can_be_set");
            }
            encodingCanBeSet = !"false".equalsIgnoreCase(setting);
        }
    }

    public String getParameterFromRequest(String paramName) throws UnsupportedEncodingException, WebReportingException
    {
        return getParameterFromRequest(paramName, "UTF-8");
    }

    public String getParameterFromRequest(String paramName, String encoding) throws UnsupportedEncodingException, WebReportingException
    {
        return readParameter(paramName, encoding, true);
    }

    public String getParameterFromRequestNoUrlDecode(String paramName) throws UnsupportedEncodingException, WebReportingException
    {
        return readParameter(paramName, "UTF-8", false);
    }

    private String readParameter(String paramName, String encoding, boolean doUrlDecode) throws UnsupportedEncodingException, WebReportingException
    {
        String value = null;
        // A null or empty name returns null without touching the request.
        if (paramName != null && paramName.length() > 0)
        {
            int serverType = ServerInfo.getServerType(servletContext);

            // Forcing ISO-8859-1 before any parameter is read keeps one byte per character, which
            // the final re-decode depends on; the servlet API ignores a change made after
            // parameters have been read.
            if (ServerInfo.isServlets23Server(serverType) && encodingCanBeSet
                && (this.request.getCharacterEncoding() == null || !this.request.getCharacterEncoding().equals("ISO-8859-1")))
            {
                this.request.setCharacterEncoding("ISO-8859-1");
            }
            // The method name is compared case-sensitively; every non-POST request, GET included,
            // reads the query string, and an absent query string leaves the value null.
            if (this.request.getMethod().equals("POST"))
            {
                value = this.request.getParameter(paramName);
            }
            else
            {
                HashMap params = null;
                if (this.request.getQueryString() != null)
                {
                    params = StaticStrings.parseArgument(this.request.getQueryString());
                }
                if (params != null)
                {
                    value = (String)params.get(paramName);
                }
            }
            if (!ServerInfo.isServlets23Server(serverType))
            {
                // Created once on first need and reused by later calls on this helper.
                if (encodingUtility == null)
                {
                    encodingUtility = new CharacterEncodingUtility(servletContext, locale);
                }
                value = encodingUtility.convertToInternal(value);
            }

            if (doUrlDecode)
            {
                value = URLEncodingUtility.urlDecode(value, "ISO-8859-1");
            }
            // the value was read as ISO-8859-1; re-decode its bytes with the requested encoding
            if (value != null && !"ISO-8859-1".equals(encoding))
            {
                // For example, é sent as UTF-8 arrives as the two characters Ã©, whose ISO-8859-1
                // bytes C3 A9 decode back to é.
                value = new String(value.getBytes("ISO-8859-1"), encoding);
            }
        }
        return value;
    }
}
