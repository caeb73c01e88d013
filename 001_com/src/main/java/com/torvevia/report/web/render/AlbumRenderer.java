package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.request.ReportView;
import com.torvevia.report.web.request.ViewerComponent;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Album specific JSON generation methods
 * 
 */
public class AlbumRenderer implements PageJsonProvider
{

	/**
	* Builds the JSON for the report album
	* @param target The HTML document target
	* @param reportItem The report album item
	* @param state The viewer state
	* @return The JSON object representing the report album
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	*/
	public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		// make sure we were passed in a report album
		if(!(reportItem instanceof AlbumObject) || state == null)
			return null;
		
		// The instanceof check above guarantees this cast succeeds; a null item also fails that
		// check, so nothing below sees null.
		AlbumObject albumObject =(AlbumObject) reportItem;
		
		ComponentJSON reportAlbumComp = new ComponentJSON("bobj.crv.newReportAlbum");
		
		// show / hide the drill down tab
		reportAlbumComp.put("displayDrilldownTab", albumObject.isDrilldownTabDisplayed());
	
		ArrayList views = albumObject.getViews();
		int viewsCount = views.size();
		
		// add the report views to the report album
		for(int i = 0; i < viewsCount; i++)
		{
			// Each element is cast to ReportView, so a view list holding any other component type
			// fails here with a ClassCastException.
			ViewerComponent view = (ReportView)views.get(i);
			
			// We need to figure out which tab index to focus
			if (view == albumObject.getActiveView())
			{
				// Matched by reference, not equals. If no view is the active one, initTabIdx is
				// never written; if the same view object appears twice, the later index wins.
				reportAlbumComp.put("initTabIdx", i);
			}
			
			// Views are appended in list order, so initTabIdx stays in step with the position of
			// the rendered child.
			reportAlbumComp.add(view.render(target, state));
		}
		
		return reportAlbumComp.build();
	}

	/**
	* Builds the JSON for the current active view
	* @param reportItem The report album item
	* @param state The viewer state
	* @return The JSON object representing the current active view
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	*/
	public JSONObject buildContentJSON(ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		// Created before the checks, so a rejected item still returns null rather than an empty
		// object.
		JSONObject jsonObj = new JSONObject();

		// make sure we were passed in a report album
		if(!(reportItem instanceof AlbumObject) || state == null)
			return null;
	
		ViewerComponent activeView = ((AlbumObject)reportItem).getActiveView();
		
		// Write out the active view section of the JSON
		if (activeView != null)
			jsonObj.put("activeView", activeView.toJson(state));
		
		// With no active view this is an empty object, not null, which tells the caller the album
		// itself was valid.
		return jsonObj;
	}
}
