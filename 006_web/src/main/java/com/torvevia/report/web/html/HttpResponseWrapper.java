package com.torvevia.report.web.html;

import com.torvevia.report.web.request.ResponseSink;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Adapts an HttpServletResponse to ResponseSink. Every method delegates directly, so servlet
 * rules still apply: getWriter and getOutputStream cannot both be used on one response, and reset
 * fails once the response is committed.
 */
public class HttpResponseWrapper implements ResponseSink
{
    HttpServletResponse response;
    
    public HttpResponseWrapper(HttpServletResponse response)
    {
        this.response = response;
    }

    @Override
    public PrintWriter getWriter() throws IOException, IllegalStateException
    {
        return response.getWriter();
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException,
            IllegalStateException
    {
        return response.getOutputStream();
    }

    @Override
    public void reset() throws IllegalStateException
    {
        response.reset();
    }

    @Override
    public void flushBuffer() throws IOException
    {
        response.flushBuffer();
    }

    @Override
    public void setContentType(String s)
    {
        response.setContentType(s);
    }

    @Override
    public void addHeader(String s, String s1)
    {
        response.addHeader(s, s1);
    }

}
