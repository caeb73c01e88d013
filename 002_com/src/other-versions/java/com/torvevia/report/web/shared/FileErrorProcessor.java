/*
 * An error processor whose output is appended to the file named at construction. It passes true
 * for the same constructor flag that HtmlErrorProcessor fills from its isServer argument.
 */
package com.torvevia.report.web.shared;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class FileErrorProcessor extends ErrorProcessor
{
	public String fileName;

	public FileErrorProcessor( String fileName )
	{
		super( true );
		this.fileName = fileName;
	}

	@Override
	protected PrintWriter openWriter( ) throws IOException
	{
		// Each call opens a new appending stream; closing the writer in closeWriter flushes it and
		// releases the file.
		FileOutputStream fos = new FileOutputStream( this.fileName, true );
		return new PrintWriter( fos );
	};

	@Override
	protected void closeWriter( PrintWriter w )
	{
		w.close( );
	};
}
