/*
 * Wraps one servlet request and forwards a fixed set of request accessors to it. Parameter reads
 * go to a RequestParameterHelper built over the same request, servlet context and locale. The
 * request must be non-null, since every forwarder dereferences it.
 */
package com.torvevia.report.web.shared;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CrystalRequestWrapper
{
     private HttpServletRequest request = null;
     private RequestParameterHelper parameterHelper = null;

     /**
      * The locale given here goes only to the helper; getLocale below still reports the request's
      * own locale.
      */
     public CrystalRequestWrapper(HttpServletRequest req, ServletContext servletContext, java.util.Locale locale)
     {
          request=req;
          parameterHelper=new RequestParameterHelper(request,servletContext,locale);
     }

     public java.util.Locale getLocale() {
          return request.getLocale();
     }

     public String getMethod() {
          return request.getMethod();
     }

     public String getRequestURI() {
          return request.getRequestURI();
     }

     public String getScheme() {
          return request.getScheme();
     }

     public String getServerName() {
          return request.getServerName();
     }

     public int getServerPort() {
          return request.getServerPort();
     }

     public String getServletPath() {
          return request.getServletPath();
     }

     /**
      * Uses the no-argument servlet call, which creates a session when none exists yet.
      */
     public HttpSession getSession() {
          return request.getSession();
     }

     public boolean hasQueryString() {
          return (request.getQueryString() != null);
     }

     public boolean isSecure() {
          return request.isSecure();
     }

     /**
      * Always asks the helper to decode with the charset name UTF8, Java's alias for UTF-8, and
      * passes on whatever it throws.
      */
     public String getParameterFromRequest(String paramName) throws UnsupportedEncodingException, WebReportingException {
           return parameterHelper.getParameterFromRequest(paramName, "UTF8");
     }
}
