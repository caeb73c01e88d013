package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.PageDisplayOptions;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.request.ReportView;
import com.torvevia.report.web.request.ViewerComponent;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renderer for the View component used by the JS client
 * 
 */
public class ReportViewRenderer implements PageJsonProvider
{
	/**
	 * Builds the JSON for the report view
	 * @param target The HTML document target
	 * @param reportItem The report view item
	 * @param state The viewer state
	 * @return The JSON representation of a report view
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	 */
	public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		// make sure we were passed in a report view
		if(!(reportItem instanceof ReportView))
			return null;
		
		// The view component is built even when state is null; page options and tool panel receive
		// that null state as given.
		ReportView reportView = (ReportView)reportItem;
		ComponentJSON viewComp = new ComponentJSON("bobj.crv.newReportView");
	
		viewComp.put("label", reportView.getLabel());
			
		Integer viewStateID = reportView.getViewStateId();
		
		// If this REPORT VIEW needs a viewstate id (i.e. rendering main report) then
		// set this JSON key
		if (viewStateID != null)
		{
			// Sent as a string, while isMainReport below is sent as a boolean.
			viewComp.put("viewStateId", viewStateID.toString());
			// Only view state id 1 is treated as the main report; any other id, such as a
			// subreport view, gets false.
			viewComp.put("isMainReport", (viewStateID.intValue() == 1));
		}
		
	    // The page section is written only when options exist and are both shown and enabled; a
	    // hidden or disabled page adds no child.
	    PageDisplayOptions pageOptions =  reportView.getPageOptions();
		
		// Write out the page section of the JSON
	    if (pageOptions != null && pageOptions.isShown() && pageOptions.isEnabled())
	    	viewComp.add(pageOptions.render(target, state));

		// Unlike the page options, the tool panel needs only to be enabled, with no shown check.
		ViewerComponent toolPanel = reportView.getToolPanel();

		// Write out the toolpanel section of the JSON
		if (toolPanel != null && toolPanel.isEnabled())
			viewComp.add(toolPanel.render(target, state));

		return viewComp.build();
	}
	
	/**
	 * Builds the JSON for the view panels
	 * @param reportItem The report view item
	 * @param state The viewer state
	 * @return The JSON representation of the view panels
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	 */
	public JSONObject buildContentJSON(ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		// make sure we were passed in a report view
		if(!(reportItem instanceof ReportView))
			return null;
		
		ReportView reportView = (ReportView)reportItem;
		// Content JSON ignores the shown and enabled flags used above, so disabled panels still
		// appear here whenever they exist.
		JSONObject reportViewComp = new JSONObject();
		
		//Tool panel
		ViewerComponent toolPanel = reportView.getToolPanel();
		
		if (toolPanel != null)
			reportViewComp.put("toolPanel" , toolPanel.toJson(state));
		
		//Report page
		ViewerComponent reportPage = reportView.getPageOptions();
		if (reportPage != null)
			reportViewComp.put("reportPage" , reportPage.toJson(state));
		
		// An empty object is returned when the view has neither a tool panel nor page options.
		return reportViewComp;
	}
}
