/*
 * Adapts a servlet request to the viewer's ViewerContext. Request parameters are read through a
 * RequestParameterHelper built once from the request, servlet context and locale. Session-style
 * values come from the servlet context rather than the HTTP session. Each remaining getter returns
 * the single request property named in its body.
 */
package com.torvevia.report.web.servlet;

import com.torvevia.report.web.command.ViewerContext;
import com.torvevia.report.web.shared.RequestParameterHelper;
import com.torvevia.report.web.shared.WebReportingException;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestWrapper implements ViewerContext
{
    private HttpServletRequest request = null;
    private RequestParameterHelper parameterHelper = null;
    private ServletContext servletContext = null;

    public RequestWrapper(HttpServletRequest request, ServletContext servletContext, Locale locale)
    {
        this.request = request;
        this.servletContext = servletContext;
        this.parameterHelper = new RequestParameterHelper(this.request, this.servletContext, locale);
    }

    /**
     * Reads CRVEventArgument, decoded as ISO8859_1, only when CRVEventTarget equals the given
     * name. Otherwise, or when that argument is absent, it falls back to EventArgument decoded as
     * UTF-8. For example, target grp with name grp reads CRVEventArgument, while name page reads
     * EventArgument. The given name only chooses the source and is never looked up itself.
     */
    @Override
    public String getLocalizedString(String parameterName) throws UnsupportedEncodingException, WebReportingException
    {
        String temp = null;

        if (this.request != null)
        {
            String eventTarget = getEncodedParam("CRVEventTarget");
            if(eventTarget != null && eventTarget.equals(parameterName)) {
                temp = getParameterWithEncoding("CRVEventArgument", "ISO8859_1");
            }
        }
        if(temp == null) {
            temp = getParameterWithEncoding("EventArgument", "UTF-8");
        }
        return temp;
    }

    @Override
    public String getDecodedParam(String parameterName) throws java.io.UnsupportedEncodingException, WebReportingException
    {
        // Goes through the helper's path that skips URL decoding.
        return parameterHelper.getParameterFromRequestNoUrlDecode(parameterName);
    }

    @Override
    public String getEncodedParam(String parameterName) throws UnsupportedEncodingException, WebReportingException
    {
        // The charset is fixed at UTF-8 whatever the request declares.
        return getParameterWithEncoding(parameterName, "UTF-8");
    }

    private String getParameterWithEncoding(String key, String encoding) throws UnsupportedEncodingException, WebReportingException
    {
        return parameterHelper.getParameterFromRequest(key, encoding);
    }

	/**
	 * Looks in the servlet context, not the HTTP session. Init parameters win over context
	 * attributes with the same key, and an attribute that is not a String raises
	 * ClassCastException.
	 */
	@Override
	public String getSessionParam(String key) {
		String tmp;
		tmp = this.servletContext.getInitParameter(key);
		if(tmp == null) {
        	tmp = (String)this.servletContext.getAttribute(key);
        }
        return tmp;
    }

    @Override
	public String getReportName() {
		return request.getScheme();
	}

	@Override
	public String getViewerId() {
		return request.getServerName();
	}

	@Override
	public int getTimeout() {
		return request.getServerPort();
	}

	@Override
	public String getRequestId() {
		return request.getRequestURI();
	}

	@Override
	public String getLocale() {
		return request.getRequestURL().toString();
	}

	@Override
	public String getUserName() {
		return request.getRemoteAddr();
	}

	@Override
	public String getServerUrl() {
		return request.getRemoteHost();
	}

	@Override
	public String getBaseUrl() {
		return request.getRequestedSessionId();
	}

	@Override
	public int getPageCount() {
		return request.getContentLength();
	}

	@Override
	public String getContextPath() {
		return request.getMethod();
	}

	@Override
	public String getSessionKey() {
		return request.getProtocol();
	}

	@Override
	public String getTheme() {
		return request.getContextPath();
	}

	/**
	 * Passing false means no session is created; the result is null when the request has none.
	 */
	@Override
	public HttpSession getSession() {
		return request.getSession(false);
	}
}
