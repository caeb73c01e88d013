package com.torvevia.report.web.servlet;

import com.torvevia.report.web.request.RequestContext2;
import com.torvevia.report.web.shared.RequestParameterHelper;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Class to communicate with web server infrastructure. Implements
 * barebones access to the servlet request and context.
 *  */


public class RequestWrapper implements RequestContext2 {
    /**
     * request and context are used without null checks everywhere except getEventArgument, so both
     * must be set for the other methods.
     */
    private HttpServletRequest request = null; 
    private RequestParameterHelper parameterHelper = null;
    private ServletContext context = null;
    
    
    public RequestWrapper(HttpServletRequest req, ServletContext ctx, Locale loc) {
        request = req;
        context = ctx;
        // Parameter decoding is delegated to the helper, which receives the locale given here.
        parameterHelper = new RequestParameterHelper(req, ctx, loc);
    }
        
    /**
     * Returns the event argument passed in by the client
     * 
     * @param eventTarget the target the event must be addressed to
     * @return A string containing the event argument, or null if there is no
     *         argument for the given target.
     * @exception java.io.UnsupportedEncodingException When getParameter
     *            encounters an unsupported character decoding.
     */
    public String getEventArgument(String eventTarget) throws UnsupportedEncodingException, WebReportingException {
        String result = null;
        String eventParam = "CRVEventArgument";
        String eventTargetParam = "CRVEventTarget";

        if (request != null) {
            // The target is UTF-8 decoded, while the argument below is decoded as ISO8859_1.
            String sourceEventTarget = getParameter(eventTargetParam);
            // The argument is returned only when the posted target equals eventTarget exactly.
            // Otherwise null is returned, so events for other targets are ignored.
            if (sourceEventTarget != null && sourceEventTarget.equals(eventTarget))
                result = getParameterWithEncoding(eventParam, "ISO8859_1");
        }
        return result;
    }
    
    
    /**
     * gets a parameter from the request without URL decoding.
     * @param name
     * @return the parameter value if the get is successful.
     */
    public String getRawParameter(String name) throws UnsupportedEncodingException, WebReportingException {
        // Unlike getParameter, no URL decoding is applied, so escapes such as %20 come back as
        // written.
        return parameterHelper.getParameterFromRequestNoUrlDecode(name);
    }
    
    /**
     * gets a UTF-8 decoded parameter from the request.
     * @param name
     * @return the parameter value if the get is successful.
     */
    public String getParameter(String name) throws UnsupportedEncodingException, WebReportingException {
        return getParameterWithEncoding(name, "UTF-8");
    }


    /**
     * gets a parameter from the request, decoded with the given encoding.
     * @param name
     * @return the parameter value if the get is successful.
     */
    private String getParameterWithEncoding(String name, String encodingType)
                            throws UnsupportedEncodingException, WebReportingException
    {
        return parameterHelper.getParameterFromRequest(name, encodingType);
    }
    
    
    /**
     * Returns the value of a context init parameter or context attribute
     * from the web server implementation.
     * 
     * @param key init parameter or attribute name
     * @return A string containing the value of the variable, or null if no
     *         variable exists.
     */
    
    public String getContextValue(String key) {
        String value = null;
        // Init parameters take precedence over context attributes with the same key. A non-String
        // attribute would fail the cast.
        value = context.getInitParameter(key);
        if (null == value)
            value = (String)context.getAttribute(key);
        
        return value;
    }
    
    /**
     * Returns the scheme contained in the request.
     * @return String The name of the scheme
     */
    
    public String getScheme() {
        return request.getScheme();
    }
    
    /**
     * Returns the server name contained in the request.
     * @return String The name of the server
     */
    
    public String getServerName() {
        return request.getServerName();
    }
    
    /**
     * Returns the IP port number requested.
     * @return The server port number.
     */
    
    public int getServerPort() {
        return request.getServerPort();
    }
    
    /**
     * Returns the URI requested up to but not including the first query
     * parameter.
     * @return The uri but nothing after the first ?
     */
    public String getRequestUri() {
        // Per the servlet API, the query string is not included.
        return request.getRequestURI();
    }
    
    /**
     * Returns the full URL requested.
     * @return The URL requested.
     */
    public String getRequestUrl() {
        // getRequestURL also omits the query string, although it includes scheme, host and port.
        return request.getRequestURL().toString();
    }
    
    /**
     * Returns the remote address from the request.
     * @return the remote address
     */
    
    public String getRemoteAddr() {
        return request.getRemoteAddr();
    }
    
    /**
     * Returns the name of the host from which the client made the
     * request
     * @return The host name.
     */
    
    public String getRemoteHost()	{
        return request.getRemoteHost();
    }
    
    /**
     * Returns the session id requested by the client.
     * @return String
     */
    
    public String getRequestedSessionId() {
        return request.getRequestedSessionId();
    }
    
    /**
     * Returns the length of the request content.
     * @return The length of the request content, or -1 if the request does not
     *         contain content.
     */
    
    public int getContentLength() {
        // Per the servlet API, this is -1 when the length is unknown.
        return request.getContentLength();
    }
    
    /**
     * Returns the HTTP method of the request.
     * @return String
     */
    
    public String getMethod() {
        return request.getMethod();
    }
    
    /**
     * Returns the protocol used in the request.
     * @return A string containing the protocol name and major/minor versions
     *         (e.g., "HTTP/1.1").
     */
    public String getProtocol() {
        return request.getProtocol();
    }
    
    /**
     * @return the context-path which is the portion of the request URI
     */
    public String getContextPath() {
    	return request.getContextPath();
    }
    
    /**
     * @return the associated HTTP session or null if none exists
     */
    public HttpSession getSession() {
    	// Passing false keeps this call from creating a session, so callers must handle null.
    	return request.getSession(false);
    }
}
