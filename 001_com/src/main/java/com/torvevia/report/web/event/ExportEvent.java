package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event that represents a request to export the report 
 * to a different format.
 */
public class ExportEvent extends ResponseStreamEvent
{
	/**
	 * Defaults to true, so "asAtth=true" is written unless a caller changes it.
	 */
	private boolean asAttachment = true;
	private ExportOptions exportOptions = null;
	
	public ExportEvent(Object source, com.torvevia.report.web.request.ResponseSink part, ExportOptions exportOptions)
	{
		super(source, part);
		
		this.exportOptions = exportOptions;
	}
	
	/**
	 * Returns the exportOptions to be used to export this part.
	 * @return Export options
	 */
	public ExportOptions getExportOptions()
	{
		return exportOptions;
	}
	
	/**
	 * Sets the exportOptions to be used to export this part.
	 * @param exportOptions Export options
	 */
	public void setExportOptions(ExportOptions exportOptions)
	{
		this.exportOptions = exportOptions;
	}
	
	/**
	 * Returns string representation of the event for use in 
	 * URL creation.
	 */
	public String toString()
	{
		String formatType = null;
		String startPage = null;
		String endPage = null;
		boolean rangeEnabled = false;

		// Without options no "text" parameter is written and range is false.
		if(exportOptions != null)
		{
			// Assumes the options carry a format type; a null format type here throws.
			formatType = exportOptions.getExportFormatType().toString();
			
			// Only page-based format options carry page numbers; other formats always export
			// without a range.
			if(exportOptions.getFormatOptions() instanceof IPageBasedExportFormatOptions)
			{
				IPageBasedExportFormatOptions formatOptions = 
					(IPageBasedExportFormatOptions)exportOptions.getFormatOptions();
				startPage = Integer.toString(formatOptions.getStartPageNumber());
				endPage = Integer.toString(formatOptions.getEndPageNumber());
				// the range is only written for a ranged export
				if(!startPage.equals(endPage) || formatOptions.getStartPageNumber() > 0)
				{
					rangeEnabled = true;
				}
			}
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("tb");
		buffer.append("=");
		buffer.append("crexport");
		
		if(formatType != null)
		{
			buffer.append("&");
			buffer.append("text");
			buffer.append("=");			
			buffer.append(formatType);
		}
		
		// The range flag is always written, even when false.
		buffer.append("&");
		buffer.append("range");
		buffer.append("=");		
		buffer.append(rangeEnabled);
		
		if(rangeEnabled)
		{
			buffer.append("&");
			buffer.append("from");
			buffer.append("=");			
			buffer.append(startPage);	
			buffer.append("&");
			buffer.append("to");
			buffer.append("=");			
			buffer.append(endPage);						
		}
		
		buffer.append("&");
		buffer.append("asAtth");	
		buffer.append("=");	
		buffer.append(asAttachment);	
	
		return buffer.toString();
	}
	
	/**
	 * Helper method that determines if specified listener is registered for this event.
	 * @param listener Listener to check for registration
	 * @return true if listener accepts this event, false otherwise
	 */
	public boolean accepts(EventListener listener)
	{
		return listener instanceof ExportListener;
	}
	
	/**
	 * Central distribution routine that calls the appropriate handler method on the associated
	 * listener to handle the event.
	 * @param listener Listener registered for this event instance
	 * @param controller ViewerController for the current viewer
	 * @throws ReportSDKExceptionBase any exception that occurs during distribution
	 */
	public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
	{
		((ExportListener)listener).onExport(this, controller);
	}
	
	/**
	 * @return Returns the asAttachment.
	 */
	public boolean isAsAttachment()
	{
		return asAttachment;
	}
	
	/**
	 * @param asAttachment The asAttachment to set.
	 */
	public void setAsAttachment(boolean asAttachment)
	{
		this.asAttachment = asAttachment;
	}
}
