package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONDataException;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ParameterObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.JSONParametersHelper;
import com.torvevia.report.web.shared.ReportSourcePromptingInfo;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

import java.io.IOException;

/**
 * Parameter panel specific JSON generation methods
 * 
 */
public class ParameterPanelRenderer implements PageJsonProvider
{
	/**
	* Builds the JSON for the Parameter Panel
	* @param target The HTML document target
	* @param reportItem The parameter item
	* @param state The viewer state
	* @return The JSON object representing the Params
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	*/
	public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		// make sure we were passed in a parameter item
		if(!(reportItem instanceof ParameterObject))
			return null;
		
		// Unlike the other renderers, a null state does not abort; the panel is still built, only
		// without its label and prompts.
		ComponentJSON paramPanelComp = new ComponentJSON("bobj.crv.params.newParameterPanel");
		
		// Parameter UI title
		if(state != null)
			paramPanelComp.put("label", CrystalReportViewerResourceManager.getString("Str_InteractiveParam", state.getUserLocale()));

		// The prompts of the parameters shown on the panel, with the ids their lists of values are
		// fetched and searched by.
		if(state != null && state.getReportSource() != null)
		{
			IReportStateInfo reportStateInfo = state.getRequestContext() != null ? state.getRequestContext().getReportStateInfo() : null;
			ReportSourcePromptingInfo promptingInfo = ReportSourcePromptingInfo.createEditableOnPanel(state.getReportSource(), reportStateInfo, false);
			if(promptingInfo != null)
			{
				try
				{
					paramPanelComp.put("promptData", JSONParametersHelper.getPromptData(promptingInfo, state.getViewingLocale(),
						state.getUserLocale(), false, state.getPageBufferSize(), false, state));
				}
				catch (JSONDataException e)
				{
					throw new ReportSDKException(0, "getPromptData JSON Exception", e);
				}
			}
		}
		
		return paramPanelComp.build();
	}
	
	/**
	 * The content JSON of the panel is the panel itself, so an update that shows the panel carries
	 * its prompts.
	 */
	public JSONObject buildContentJSON(ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		return buildComponentJSON(null, reportItem, state);
	}
}
