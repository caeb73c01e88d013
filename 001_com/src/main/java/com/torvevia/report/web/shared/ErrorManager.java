/*
 * Passes each exception to the registered processors in the order they were added; an IOException
 * from one stops the remaining ones.
 */
package com.torvevia.report.web.shared;

import java.io.IOException;
import java.util.Vector;

public class ErrorManager 
{
	private Vector processors = new Vector();

	public void addProcessor(ErrorProcessor processor)
	{
		this.processors.add(processor);
	}
	
	public void processErrorInfo(Exception ex) throws IOException
	{
		for(int i = 0 ; i < processors.size(); i++)
				((ErrorProcessor)processors.elementAt(i)).processError(ex);
	}
		
}
