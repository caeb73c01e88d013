package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ResponseWriterSource;
import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Export request that is written to the response. It is sent as an attachment unless told
 * otherwise.
 */
public class ExportEvent extends ResponseEvent  {
	
	//
	// MEMBER VARIABLES
	//

	private boolean asAttachment = true;
	private ExportOptions exportOptions = null;
		
	//
	// MEMBER METHODS
	//

	/**
	 * Constructor
	 *
	 * @param source the component that generated this event
	 * @param viewerResponse the response writer source
	 * @param exportOptions the options of the export
	 */
	public ExportEvent(Object source, ResponseWriterSource viewerResponse, ExportOptions exportOptions) {
		super(source, viewerResponse);
		this.exportOptions = exportOptions;
	}

	public ExportOptions getExportOptions()
	{
		return exportOptions;
	}

	public void setExportOptions(ExportOptions exportOptions)
	{
		this.exportOptions = exportOptions;
	}

	public boolean isAsAttachment() {
		return asAttachment;
	}

	public void setAsAttachment(boolean asAttachment) {
		this.asAttachment = asAttachment;
	}
	
	/**
	 * Converts the current export event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		// A range is reported only when page-based options give different start and end pages. For
		// example, pages 3 to 3 give range=false, while pages 2 to 5 give range=true&from=2&to=5.
		boolean isRange = false;
		String crExportRangedFrom = null;
		String crExportRangedTo = null;
		String exportFormat = null;
		
		if (exportOptions != null) {
			// The format type must be non-null whenever options are set, because toString is
			// called on it directly.
			exportFormat = exportOptions.getExportFormatType().toString();
			
			if(exportOptions.getFormatOptions() instanceof IPageBasedExportFormatOptions) {
				IPageBasedExportFormatOptions options = (IPageBasedExportFormatOptions)exportOptions.getFormatOptions();
				
				crExportRangedFrom = Integer.toString(options.getStartPageNumber());
				crExportRangedTo = Integer.toString(options.getEndPageNumber());
				if (!crExportRangedFrom.equals(crExportRangedTo) || options.getStartPageNumber() > 0) {
					isRange = true;
				}
			}
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("tb");
		sb.append("=");
		sb.append("crexport");

		if (exportFormat != null) {
			sb.append("&");
			sb.append("text");
			sb.append("=");
			sb.append(exportFormat);
		}

		// The range flag is always written; from and to are written only when it is true.
		sb.append("&");
		sb.append("range");
		sb.append("=");
		sb.append(isRange);

		if (isRange) {
			sb.append("&");
			sb.append("from");
			sb.append("=");
			sb.append(crExportRangedFrom);

			sb.append("&");
			sb.append("to");
			sb.append("=");
			sb.append(crExportRangedTo);
		}

		sb.append("&");
		// The key is spelled "asAtth" and is kept as it stands.
		sb.append("asAtth");
		sb.append("=");
		sb.append(asAttachment);

		return sb.toString();
	}

	/**
	 * Accessor for method to determine if the specified event listener is to be used to handle the dispatched event.
	 * @param event An event listener to test.
	 * @return <code>true</code> if the specified listener is to be used to handle the event.
	 */
	public boolean accepts(EventListener event) {
		return event instanceof ExportListener;
	}

	/**
	 * Dispatches the events.
	 * @param listener The event listener
	 * @exception ReportSDKExceptionBase  Represents an error with the RAS SDK
	 */
	public void dispatch(EventListener listener, ViewerContainer vc) throws ReportSDKExceptionBase{
		((ExportListener) listener).exportReport(this,vc);
	}

}
