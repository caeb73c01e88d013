package com.torvevia.report.web.shared;

import com.torvevia.report.htmlrender.HtmlWriter;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * ErrorProcessor that writes to the given HTML writer.
 * @see ErrorProcessor
 *
 */
public class HtmlErrorProcessor extends ErrorProcessor 
{
	private PrintWriter writer;
	
	/**
	 * 
	 * @param writer PrintWriter to write to
	 * @param showDetails true for showing the full error stack for each error.
	 */
	public HtmlErrorProcessor(HtmlWriter writer, boolean showDetails)
	{
		super(showDetails);
		this.writer = writer;
	}
	
	/**
	 * Returns the same writer every time. The inherited closeWriter leaves it open, so the page
	 * can keep writing after the error.
	 */
	protected PrintWriter openWriter() throws IOException
	{
		return this.writer;
	}
}
