/*
 * An error processor that writes into an HTML writer passed in, held as a PrintWriter.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.htmlrender.HtmlWriterBase;

import java.io.IOException;
import java.io.PrintWriter;

public class HtmlErrorProcessor extends ErrorProcessor
{

	private java.io.PrintWriter writer;

	public HtmlErrorProcessor(HtmlWriterBase writer, boolean isServer )
	{
		super( isServer );
		this.writer = writer;
	}

	@Override
	protected PrintWriter openWriter() throws IOException
	{
		// Returns the same stored writer on each call instead of opening anything, and closeWriter
		// is not overridden here.
		return writer;
	}
}
