/*
 * Appends each error, with a timestamp and full stack trace because showDetails is fixed to true,
 * to the named file. The file is opened in append mode for every error and closed afterwards.
 */
package com.torvevia.report.web.shared;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class FileErrorProcessor extends ErrorProcessor {

	public String fileName;

	public FileErrorProcessor(String fileName)
	{
		super(true);
		this.fileName = fileName;
	}
	
	protected void closeWriter(PrintWriter writer)
	{
		writer.close();
	}
	
	protected PrintWriter openWriter() throws IOException
	{
		FileOutputStream fos = new FileOutputStream(fileName, true);
	    return new PrintWriter(fos);
	}
}
