package com.torvevia.report.web.shared;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Date;

/**
 * Write errors to a Writer.  This is a convenience class that takes exceptions and writes debugging or
 * status information to a Writer (that you specify).  This Writer could be the webpage response writer
 * or an error file.
 *
 */
public class ErrorProcessor {


	private boolean showDetails = true; // print the stack trace with each error

	public ErrorProcessor()
	{
		// default
	}
	
	public ErrorProcessor(boolean showDetails)
	{
		this.showDetails= showDetails;
	}
	
	/**
	 * The default writer wraps System.out, which must stay open. Subclasses that own their stream
	 * close it here.
	 */
	protected void closeWriter(PrintWriter writer)
	{
		//	Default... leave the writer open
		writer.flush();
	}
	
	protected PrintWriter openWriter() throws IOException
	{
		return new PrintWriter( System.out );
	}

	/**
	 * Get the current value of the indication of whether 
	 * we should show the stack trace for each error in the set.
	 * @return true to show the details with error
	 */
	public boolean getShowDetails() 
	{
		return showDetails;
	}
	
	/**
	 * Nothing is written when the message is null or empty.
	 */
	protected void writeMessage(PrintWriter writer, Throwable t)
	{
		String msg = t.getLocalizedMessage();
		if (msg != null && msg.length() > 0)
		{
			writer.println(msg);
		}
	}

	protected void writeError(PrintWriter writer, Exception ex, boolean expand) throws IOException
	{	
		if (expand)
		{
			Date date = new Date(System.currentTimeMillis());
			try
			{
				// If formatting fails, the timestamp line is left out but the stack trace is still
				// written.
				String dateStr = DateFormatter.formatStringDate(date, "yyyy-MM-dd kk:mm:ss");
				writer.println(dateStr);
			}
		    catch(ParseException pex)
			{
		    }
			    
		    ex.printStackTrace(writer);	
		}
		else  // user wants to only see the message
		{
			writeMessage(writer, ex);
		}
	}
	
	public void processError(Exception ex) throws IOException
	{
		PrintWriter writer = null;
		try
		{
			writer = openWriter();
			writeError(writer, ex, this.showDetails);
		}
		finally
		{
			// Closes even when writeError throws, but only if openWriter returned a writer.
			if (writer != null)
				closeWriter(writer);
		}
	}

}
