/*
 * Builds the JSON for the print UI component from a PrintRequest. The isActxPrinting flag is
 * always sent. Only when it is true are the control's code base, url, page count, printer settings
 * and locale id added. buildContentJSON contributes nothing and returns null.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.PrintRequest;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.client.helper.LocaleID;
import com.dranetor.report.web.viewer.CrPrintMode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * The alternate API accessor for the Print UI related content. The
 * compoment only renders the ActiveX-related JSON.
 * 
 */
public class PrintUIRenderer implements PageJsonProvider {
	public PrintUIRenderer() {
	}

	public JSONObject buildComponentJSON(HtmlDocumentTarget htmlInserter, ReportItem html,
			ReportViewerState viewerState)
			throws ReportSDKExceptionBase {
		// Any other item type or a missing state yields null rather than an empty component.
		if (html == null || !(html instanceof PrintRequest) || viewerState == null)
			return null;

		ComponentJSON cob = new ComponentJSON("bobj.crv.newPrintUI");

		String viewerId = viewerState.getViewerName();
		// For example, viewer "viewer1" gets id "viewer1_printUI".
		cob.put("id", viewerId + "_printUI");

		// set the CAB file for the ActiveX control
		boolean isActxPrinting = false;

		DeviceInfo deviceInfo = viewerState.getDeviceInfo();
		// A null device info, a non-IE browser, a non-Windows platform or any print mode other
		// than ACTIVEX leaves the flag false.
		if (deviceInfo != null && deviceInfo.isIE() && deviceInfo.isWindows()
				&& CrPrintMode.ACTIVEX.equals(viewerState.getPrintMode())) {

			isActxPrinting = true;
		}

		cob.put("isActxPrinting", Boolean.valueOf(isActxPrinting));
		if (isActxPrinting) {

			// The prefix is concatenated as is, so "/res/" yields
			// "/res/ActiveXControls/PrintControl.cab". The prefix must therefore end with a
			// separator.
			String codeBase = viewerState.getResourcePrefix()
					+ "ActiveXControls/"
					+ "PrintControl.cab";
			
			cob.put("codeBase", codeBase);
			cob.put("url", viewerState.getSearchText());

			// maxPage is omitted while the last page number is still unknown.
			if (viewerState.isLastPageNumKnown()) {
				cob.put("maxPage", viewerState.fetchLastPageNumber());
			}

			PrinterInfo printerInfo = viewerState.getPrinterInfo();
			// Printer keys are sent only when printer info exists. The paper height goes out under
			// the key "paperLength", and sendPostDataOnce is always "0" here.
			if (printerInfo != null) {
				cob.put("paperOrientation", printerInfo.getPaperOrientation().value());
				cob.put("paperSize", printerInfo.getPaperSize().value());
				cob.put("paperWidth", printerInfo.getPaperWidth());
				cob.put("paperLength", printerInfo.getPaperHeight());
				cob.put("driverName", printerInfo.getDriver());
				cob.put("useDefPrinter", Boolean.valueOf(printerInfo.isUseDefaultPrinter()));
				cob.put("useDefPrinterSettings",
						Boolean.valueOf(printerInfo.isUseDefaultPrinterSettings()));
				cob.put("sendPostDataOnce", "0");
			}

			// lcid is sent only when a product locale is set.
			if (viewerState.getProductLocale() != null)
				cob.put("lcid", (new LocaleID(viewerState.getProductLocale()).value()));
		}

		return cob.build();
	}

	@Override
	public JSONObject buildContentJSON(ReportItem html, ReportViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {
		return null;
	}
}
