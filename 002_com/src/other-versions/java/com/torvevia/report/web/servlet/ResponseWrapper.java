/*
 * Adapts an HttpServletResponse to ResponseWriterSource by forwarding each call to the wrapped
 * response.
 */
package com.torvevia.report.web.servlet;

import com.torvevia.report.web.command.ResponseWriterSource;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class ResponseWrapper implements
        ResponseWriterSource
{
    HttpServletResponse response;

    public ResponseWrapper(HttpServletResponse response)
    {
        this.response = response;
    }

    @Override
    public PrintWriter getWriter() throws IOException,
            IllegalStateException
    {
        return response.getWriter();
    }

    @Override
    public ServletOutputStream getOutputStream()
            throws IOException, IllegalStateException
    {
        return response.getOutputStream();
    }

    /**
     * reset clears buffered data, status and headers, and throws IllegalStateException once the
     * response is committed.
     */
    @Override
    public void reset() throws IllegalStateException
    {
        response.reset();
    }

    /**
     * flushBuffer commits the response, after which reset is no longer allowed.
     */
    @Override
    public void flush() throws IOException
    {
        response.flushBuffer();
    }

    @Override
    public void setContentType(String toSet)
    {
        response.setContentType(toSet);
    }

    /**
     * addHeader is used, so two calls with the same name send both values instead of replacing the
     * first.
     */
    @Override
    public void setHeader(String headerName, String headerValue)
    {
        response.addHeader(headerName, headerValue);
    }

}
