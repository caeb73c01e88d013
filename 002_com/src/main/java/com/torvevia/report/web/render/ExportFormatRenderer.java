/*
 * Builds the client-side JSON component for an export dialog from an ExportObject and the current
 * viewer request. buildComponentJSON first stores the request's export-format property bag in a
 * field, then asks buildFormatList for a localized list of name/value pairs, filtered by
 * isFormatAvailable against that stored bag. The component also carries a range-support flag
 * computed from the scale factor and an id built from the viewer name. buildContentJSON
 * contributes nothing, so all output comes from the component path.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ExportObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.Locale;

public class ExportFormatRenderer implements PageJsonProvider {
	/**
	 * Holds the export options of the last request passed to buildComponentJSON; it is null until
	 * then, which makes every format pass the availability check.
	 */
	private PropertyBag exportOptions;

	public ExportFormatRenderer () {
	}

	@Override
	public JSONObject buildComponentJSON(HtmlDocumentTarget inserter, ReportItem viewerState, ReportViewerState request) {
		// A null item also fails the instanceof test, so any non-ExportObject item or a null
		// request yields no component at all.
		if (null == viewerState || !(viewerState instanceof ExportObject) ||
				(null == request))
			return null;
		
		// This must run before buildFormatList below, because the availability checks read this
		// field rather than the request.
		this.exportOptions = request.getExportFormats();

		ComponentJSON coBuilder = new ComponentJSON ("bobj.crv.newExportUI");
		// True only when the scale factor is 9 or more: 9 gives true, 8 gives false.
		coBuilder.put("canSupportRange", Boolean.valueOf(request.getScaleFactor() >= 9));
		coBuilder.put("availableFormats", buildFormatList(request.getProductLocale()));
		// For a viewer named "v1" the component id becomes "v1_exportUI".
		coBuilder.put("id", request.getViewerName() + "_exportUI");
		return coBuilder.build();
	}

	@Override
	public JSONObject buildContentJSON(ReportItem viewerState, ReportViewerState request)
			throws ReportSDKExceptionBase, IOException {
		// Always null; this renderer supplies no content data.
		return null;
	}

    // With no export options configured, every format is available.
    private boolean isFormatAvailable(ReportExportFormat format)
    {
        if (exportOptions == null)
            return true;
        // A format counts as listed when the bag holds it either as the enum constant or as its
        // string form, so both key styles work; a null format is never available.
        if (format != null && (exportOptions.containsKey(format) || exportOptions.containsKey(format.toString())))
            return true;
        else
            return false;
    }

	/**
	 * Checks nine fixed formats in a set order, and the array keeps that order; each entry pairs a
	 * name looked up from resources in the given locale with the format's toString value. If none
	 * pass, the array is empty.
	 */
	protected JSONArray buildFormatList(Locale paramLocale) {
		JSONArray formatList = new JSONArray();
		if (isFormatAvailable(ReportExportFormat.crystalReports)) {
            JSONObject crystalReports = new JSONObject();
            crystalReports.put("name", CrystalReportViewerResourceManager.getString("Str_CrystalReportsFormat", paramLocale));
            crystalReports.put("value", ReportExportFormat.crystalReports.toString());
            formatList.add(crystalReports);
		}
		if (isFormatAvailable(ReportExportFormat.PDF)) {
            JSONObject PDF = new JSONObject();
            PDF.put("name", CrystalReportViewerResourceManager.getString("Str_AcrobatFormat", paramLocale));
            PDF.put("value", ReportExportFormat.PDF.toString());
            formatList.add(PDF);
		}
		if (isFormatAvailable(ReportExportFormat.MSExcel)) {
            JSONObject MSExcel = new JSONObject();
            MSExcel.put("name", CrystalReportViewerResourceManager.getString("Str_ExcelFormat", paramLocale));
            MSExcel.put("value", ReportExportFormat.MSExcel.toString());
            formatList.add(MSExcel);
		}
		if (isFormatAvailable(ReportExportFormat.recordToMSExcel)) {
            JSONObject recordToMSExcel = new JSONObject();
            recordToMSExcel.put("name", CrystalReportViewerResourceManager.getString("Str_ExcelRecordFormat", paramLocale));
            recordToMSExcel.put("value", ReportExportFormat.recordToMSExcel.toString());
            formatList.add(recordToMSExcel);
		}
		if (isFormatAvailable(ReportExportFormat.MSWord)) {
            JSONObject MSWord = new JSONObject();
            MSWord.put("name", CrystalReportViewerResourceManager.getString("Str_WordFormat", paramLocale));
            MSWord.put("value", ReportExportFormat.MSWord.toString());
            formatList.add(MSWord);
		}
		if (isFormatAvailable(ReportExportFormat.editableRTF)) {
            JSONObject editableRTF = new JSONObject();
            editableRTF.put("name", CrystalReportViewerResourceManager.getString("Str_EditableRTFFormat", paramLocale));
            editableRTF.put("value", ReportExportFormat.editableRTF.toString());
            formatList.add(editableRTF);
		}
		if (isFormatAvailable(ReportExportFormat.RTF)) {
            JSONObject RTF = new JSONObject();
            RTF.put("name", CrystalReportViewerResourceManager.getString("Str_RTFFormat", paramLocale));
            RTF.put("value", ReportExportFormat.RTF.toString());
            formatList.add(RTF);
		}
		if (isFormatAvailable(ReportExportFormat.characterSeparatedValues)) {
            JSONObject characterSeparatedValues = new JSONObject();
            characterSeparatedValues.put("name", CrystalReportViewerResourceManager.getString("Str_CSVFormat", paramLocale));
            characterSeparatedValues.put("value", ReportExportFormat.characterSeparatedValues.toString());
            formatList.add(characterSeparatedValues);
		}
		if (isFormatAvailable(ReportExportFormat.XML)) {
            JSONObject XML = new JSONObject();
            XML.put("name", CrystalReportViewerResourceManager.getString("Str_XMLFormat", paramLocale));
            XML.put("value", ReportExportFormat.XML.toString());
            formatList.add(XML);
		}
		return formatList;
	}
}
