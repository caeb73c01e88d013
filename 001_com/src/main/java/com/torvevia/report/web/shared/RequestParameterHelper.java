package com.torvevia.report.web.shared;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/*
 * Helper class for getting request parameters, encoding and buffering the work
 * we need for special encodings.
 */
public final class RequestParameterHelper {
    private ServletContext servletContext = null;

    private HttpServletRequest request = null;

    private CharacterEncodingUtility encodingUtility = null;

    private Locale locale = null;
    
    /**
     * Stays true unless the init parameter, or the context attribute when the init parameter is
     * missing, equals "false" in any case. It also stays true when the context is null.
     */
    private boolean characterEncodingSettable = true;

    /**
     * Ctor. Takes the request and other stuff. Figures out from the servlet
     * context whether the character encoding may be set upon the request.
     */
    public RequestParameterHelper(HttpServletRequest request,
            ServletContext servletContext, Locale locale) {
        this.request = request;
        this.servletContext = servletContext;
        this.locale = locale;
        if (servletContext != null) {
            String param = servletContext
                    .getInitParameter("crystal_character_encoding_can_be_set");
            if (param == null) {
                // The attribute is cast to String, so a non-String attribute throws
                // ClassCastException.
                param = (String) servletContext.getAttribute("crystal_character_encoding_can_be_set");
            }
            characterEncodingSettable = !"false".equalsIgnoreCase(param);
        }
    }

    public String getParameterFromRequest(String name)
            throws UnsupportedEncodingException, WebReportingException {
        // Defaults to UTF-8 with URL decoding.
        return getParameterFromRequest(name, "UTF-8");
    }

    /*
     * Read a parameter from the request, URL-decode it as latin-1 and
     * convert it to the given encoding.
     */
    public String getParameterFromRequest(String name, String encoding)
            throws UnsupportedEncodingException, WebReportingException {

        return readParameter(name, encoding, true);
    }

    /*
     * Read a parameter from the request as UTF-8 without URL-decoding it.
     */
    public String getParameterFromRequestNoUrlDecode(String name)
        throws UnsupportedEncodingException, WebReportingException {
        return readParameter(name, "UTF-8", false);
    }
    
    private String readParameter(String name,String encoding,boolean urlDecode) 
        throws UnsupportedEncodingException, WebReportingException {

        String resultString = null;

        // A null or empty name returns null without touching the request.
        if (name != null && name.length() > 0) {
            // The servlet API applies setCharacterEncoding only before the first parameter is
            // read, so this has to run before getParameter.
            int serverType = ServerInfo.getServerType(servletContext);
            // The setCharacterEncoding works on servlet 2.3 containers.
            if (ServerInfo.isServlets23Server(serverType)
                    && characterEncodingSettable) {
                // Setting char encoding before reading the parameter forces the
                // request to decode parameter values using ISO-8859-1, which
                // preserves parameter bytes and allows application to properly
                // handle them.
            	
            	// Skip the setting if already set.
            	if (request.getCharacterEncoding()==null || !request.getCharacterEncoding().equals("ISO-8859-1"))
            		request.setCharacterEncoding("ISO-8859-1");
            }

            // POST parameters are read from the request, otherwise the
            // query string is parsed.
            if (request.getMethod().equals("POST")) {
                // Only POST values come from the container. For other methods the raw query string
                // is parsed here, and a missing query string gives null.
                resultString = request.getParameter(name);
            } else {
                HashMap map = null;
                if (request.getQueryString() != null)
                    map = StaticStrings.parseArgument(request.getQueryString());
                if (map != null)
                    resultString = (String) map.get(name);
            }

            if (!ServerInfo.isServlets23Server(serverType)) {
                // Created on first use and reused for later reads through this helper.
                if (encodingUtility == null)
                    encodingUtility = new CharacterEncodingUtility(
                            servletContext, locale);
                resultString = encodingUtility.convertToInternal(resultString);
            }

            if (urlDecode) {
                // perform proper decoding on the resulting string
                resultString = URLEncodingUtility.urlDecode(resultString,
                    "ISO-8859-1");
            }

            // Change the encoding to the desired one, if the result isn't null
            // and it's not already set to the correct one.
            if (resultString != null && !"ISO-8859-1".equals(encoding)) {
                // Reinterprets the Latin-1 characters as raw bytes in the target encoding. For
                // example, "Ã©" is the bytes C3 A9, which read as UTF-8 give "é". An unknown
                // encoding throws UnsupportedEncodingException.
                resultString = new String(resultString
                        .getBytes("ISO-8859-1"), encoding);
            }

        }
        return resultString;
    }
}
