package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ProcessingObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Processing UI specific JSON generation methods
 * 
 */

public class ProcessingUIRenderer implements PageJsonProvider
{
	/**
	* Builds the JSON of Processing UI
	* @param reportItem the Processing UI item
	* @param state the ReportViewerState
	* @return The JSON object representing the processing UI
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	*/
	public JSONObject buildContentJSON(ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		// make sure we were passed in a processing item
		if(null == reportItem || !(reportItem instanceof ProcessingObject) || null == state)
			return null;
		
		// Both JSON entry points return this same component, since buildComponentJSON delegates
		// here.
		ComponentJSON processingUIComponent = new ComponentJSON("bobj.crv.newReportProcessingUI");
		
		// The sort field index is reused as the delay value; a negative index leaves delay unset.
		if (state.getSortFieldIndex() >= 0)
			processingUIComponent.put("delay", state.getSortFieldIndex());
		
		// The last search text is reused as the message and is omitted when null.
		if (state.getLastSearchText() != null)
			processingUIComponent.put("message", state.getLastSearchText());
		
		return processingUIComponent.build();
	}

	public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem reportItem, ReportViewerState state) 
	throws ReportSDKExceptionBase, IOException
	{
		// The target is unused; processing UI output is identical for component and content
		// requests.
		return buildContentJSON(reportItem, state);
	}

}
