/*
 * Interface over a servlet-style HTTP response exposing what writing output needs: a character
 * writer or binary stream, resetting and flushing buffered output, and setting the content type
 * and headers.
 */
package com.torvevia.report.web.command;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;

public interface ResponseWriterSource
{

    public abstract PrintWriter getWriter()
        throws IOException, IllegalStateException;

    public abstract ServletOutputStream getOutputStream()
        throws IOException, IllegalStateException;

    public abstract void reset()
        throws IllegalStateException;

    public abstract void flush()
        throws IOException;

    public abstract void setContentType(String contentType);

    public abstract void setHeader(String name, String value);
}
