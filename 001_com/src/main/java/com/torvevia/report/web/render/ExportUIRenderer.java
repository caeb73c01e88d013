package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ExportObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.Locale;

/**
 * Export UI specific JSON generation methods
 */

public class ExportUIRenderer implements PageJsonProvider
{
	// export formats hashmap
	private PropertyBag _exportFormats;
	
	/**
	* Builds the JSON of Export UI
	* @param target the HTML document target
	* @param exportUIObj the export UI item
	* @param state the ReportViewerState
	* @return The JSON object representing the export UI
	*/
	public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem exportUIObj, ReportViewerState state)
	{
		// The null test is redundant with instanceof but leaves the reason for rejection explicit.
		if(null == exportUIObj || !(exportUIObj instanceof ExportObject) || null == state)
			return null;
		
		//check to see if there are any formats to retrieve
		_exportFormats = state.getExportFormats();
		ComponentJSON exportUIComp = new ComponentJSON("bobj.crv.newExportUI");
		
		// Range export is offered only when the scale factor is at least 9.0; for example 8.5
		// gives false.
		exportUIComp.put("canSupportRange", Boolean.valueOf(state.getScaleFactor() >= 9.0));
		exportUIComp.put("availableFormats", buildFormatsArray(state.getUserLocale()));
		// Example: viewer name "CrystalViewer" gives id "CrystalViewer_exportUI".
		exportUIComp.put("id", new StringBuffer().append(state.getViewerName()).append("_exportUI").toString());
		
		return exportUIComp.build();
	}
	
	/**
	 * Checks to see if a given export format is available
	 * @param format the ReportExportFormat
	 * @return true if the format is available
	 */
	private boolean isFormatAvailable(ReportExportFormat format)
	{
		// if we were never passed export formats, then just add the items
		if (_exportFormats == null)
		{
			// A null format set means no restriction, so every format is listed.
			return true; // display everything
		}
		
		// only enable the formats that were supplied
		if (format != null && (_exportFormats.containsKey(format) || _exportFormats.containsKey(format.toString())))
		{
			return true;
		}
		
		// An empty format set reaches here for every format, giving an empty list rather than
		// everything.
		return false;
	}
	
	/**
	* Creates a JSONArray containing all available export formats
	* @param locale the locale for the format names
	* @return an array of available export formats
	*/
	@SuppressWarnings("unchecked")
	protected JSONArray buildFormatsArray(Locale locale)
	{
		// Formats are added in a fixed order, with Crystal Reports first, and each one is kept
		// only if it passes isFormatAvailable.
		JSONArray formats = new JSONArray();

		//add Crystal file to list as default
		if (isFormatAvailable(ReportExportFormat.crystalReports))
		{
			JSONObject crxItem = new JSONObject();
			crxItem.put("name", CrystalReportViewerResourceManager.getString("Str_CrystalReportsFormat", locale));
			crxItem.put("value", ReportExportFormat.crystalReports.toString());
			formats.add(crxItem);
		}

		// now add the other types to the list
		if (isFormatAvailable(ReportExportFormat.PDF))
		{
			JSONObject portableItem = new JSONObject();
			portableItem.put("name", CrystalReportViewerResourceManager.getString("Str_AcrobatFormat", locale));
			portableItem.put("value", ReportExportFormat.PDF.toString());
			formats.add(portableItem);
		}
		if (isFormatAvailable(ReportExportFormat.MSExcel))
		{
			JSONObject excelItem = new JSONObject();
			excelItem.put("name", CrystalReportViewerResourceManager.getString("Str_ExcelFormat", locale));
			excelItem.put("value", ReportExportFormat.MSExcel.toString());
			formats.add(excelItem);
		}
		if (isFormatAvailable(ReportExportFormat.recordToMSExcel))
		{
			JSONObject excelDataItem = new JSONObject();
			excelDataItem.put("name", CrystalReportViewerResourceManager.getString("Str_ExcelRecordFormat", locale));
			excelDataItem.put("value", ReportExportFormat.recordToMSExcel.toString());
			formats.add(excelDataItem);
		}
		if (isFormatAvailable(ReportExportFormat.MSWord))
		{
			JSONObject wordItem = new JSONObject();
			wordItem.put("name", CrystalReportViewerResourceManager.getString("Str_WordFormat", locale));
			wordItem.put("value", ReportExportFormat.MSWord.toString());
			formats.add(wordItem);
		}
		if (isFormatAvailable(ReportExportFormat.editableRTF))
		{
			JSONObject rtfEditItem = new JSONObject();
			rtfEditItem.put("name", CrystalReportViewerResourceManager.getString("Str_EditableRTFFormat", locale));
			rtfEditItem.put("value", ReportExportFormat.editableRTF.toString());
			formats.add(rtfEditItem);
		}
		if (isFormatAvailable(ReportExportFormat.RTF))
		{
			JSONObject rtfItem = new JSONObject();
			rtfItem.put("name", CrystalReportViewerResourceManager.getString("Str_RTFFormat", locale));
			rtfItem.put("value", ReportExportFormat.RTF.toString());
			formats.add(rtfItem);
		}
		if (isFormatAvailable(ReportExportFormat.characterSeparatedValues))
		{
			JSONObject csvItem = new JSONObject();
			csvItem.put("name", CrystalReportViewerResourceManager.getString("Str_CSVFormat", locale));
			csvItem.put("value", ReportExportFormat.characterSeparatedValues.toString());
			formats.add(csvItem);
		}
		if (isFormatAvailable(ReportExportFormat.XML))
		{
			JSONObject xmlItem = new JSONObject();
			xmlItem.put("name", CrystalReportViewerResourceManager.getString("Str_XMLFormat", locale));
			xmlItem.put("value", ReportExportFormat.XML.toString());
			formats.add(xmlItem);
		}
			
		return(formats);
	}

	public JSONObject buildContentJSON(ReportItem reportItemObj, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		// The export UI has no content JSON, so callers always get null.
		return null;
	}
}
