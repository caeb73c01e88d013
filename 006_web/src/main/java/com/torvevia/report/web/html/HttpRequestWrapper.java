/*
 * Adapts an HttpServletRequest and its ServletContext to RequestContext2. Parameter reads go
 * through one RequestParameterHelper built in the constructor with the given locale, and
 * getParameter decodes as UTF-8. Context values come from servlet init parameters, with context
 * attributes as fallback. The other request accessors delegate directly to the servlet request.
 */
package com.torvevia.report.web.html;

import com.torvevia.report.web.request.RequestContext2;
import com.torvevia.report.web.shared.RequestParameterHelper;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HttpRequestWrapper implements RequestContext2
{
    private HttpServletRequest request = null;
    private RequestParameterHelper parameterHelper = null;
    private ServletContext servletContext = null;

    public HttpRequestWrapper(HttpServletRequest request, ServletContext servletContext, Locale locale)
    {
        this.request = request;
        this.servletContext = servletContext;
        this.parameterHelper = new RequestParameterHelper(request, servletContext, locale);
    }

    /**
     * Returns CRVEventArgument only when CRVEventTarget equals eventTarget: a target of "viewer1"
     * checked against "viewer1" yields the argument, checked against "viewer2" yields null. A null
     * request also yields null. The argument is decoded as ISO8859_1, not the UTF-8 used by
     * getParameter.
     */
    @Override
    public String getEventArgument(String eventTarget) throws UnsupportedEncodingException, WebReportingException
    {
        String result = null;
        if (request != null)
        {
            String target = getParameter("CRVEventTarget");
            if (target != null && target.equals(eventTarget))
                result = getParameterWithEncoding("CRVEventArgument","ISO8859_1");
        }
        return result;        
    }
    
    @Override
    public String getRawParameter(String name) throws UnsupportedEncodingException, WebReportingException
    {
        // Returns the value without URL decoding, unlike getParameter.
        return parameterHelper.getParameterFromRequestNoUrlDecode(name);
    }
    
    @Override
    public String getParameter(String name) throws UnsupportedEncodingException, WebReportingException
    {
        return getParameterWithEncoding(name, "UTF-8");
    }
    
    /**
     * Shared path for encoded reads; the helper receives the charset name and declares
     * UnsupportedEncodingException for it.
     */
    private String getParameterWithEncoding(String name,String encoding) throws UnsupportedEncodingException, WebReportingException
    {
        return parameterHelper.getParameterFromRequest(name,encoding);
    }
    
    @Override
    public String getContextValue(String name)
    {        
        // An init parameter takes precedence, and the attribute of the same name is read only when
        // none exists; the attribute is cast to String, so a non-String attribute throws
        // ClassCastException.
        String initParameter = servletContext.getInitParameter(name);
        if (initParameter == null)
            initParameter = (String) servletContext.getAttribute(name);
        
        return initParameter;
    }


    @Override
    public String getScheme()
    {
        return request.getScheme();
    }


    @Override
    public String getServerName()
    {
        return request.getServerName();
    }


    @Override
    public int getServerPort()
    {
        return request.getServerPort();
    }


    @Override
    public String getRequestUri()
    {
        return request.getRequestURI();
    }


    @Override
    public String getRequestUrl()
    {
        return request.getRequestURL().toString();
    }


    @Override
    public String getRemoteAddr()
    {
        return request.getRemoteAddr();
    }

    @Override
    public String getRemoteHost()
    {
        return request.getRemoteHost();
    }

    @Override
    public String getRequestedSessionId()
    {
        return request.getRequestedSessionId();
    }

    @Override
    public int getContentLength()
    {
        return request.getContentLength();
    }

    @Override
    public String getMethod()
    {
        return request.getMethod();
    }

    @Override
    public String getProtocol()
    {
        return request.getProtocol();
    }

    @Override
    public String getContextPath()
    {
        return request.getContextPath();
    }

    @Override
    public HttpSession getSession()
    {
        // Passing false means no session is created; null is returned when the request has none.
        return request.getSession(false);
    }

}
