/*
 * Turns a print request into the JSON description of the client-side print dialog component. The
 * component is named after the viewer and flagged for ActiveX printing only when the viewer state
 * reports an IE browser on Windows and the print mode is ACTIVEX. In that mode the control's
 * download location, source URL, last page number, printer paper settings and locale ID are added
 * as well. No content JSON is ever produced.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.PrintRequest;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.client.helper.LocaleID;
import com.dranetor.report.web.viewer.CrPrintMode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class PrintUiRequestBuilder
  implements PageJsonProvider
{
  public JSONObject buildComponentJSON(HtmlDocumentTarget paramHtmlDocumentTarget, ReportItem paramReportItem, ReportViewerState paramReportViewerState)
    throws ReportSDKExceptionBase
  {
    // A null item, a non-print item or missing viewer state gives null, so callers must treat null
    // as meaning this provider does not handle the item.
    if ((paramReportItem == null) || (!(paramReportItem instanceof PrintRequest)) || (paramReportViewerState == null)) {
      return null;
    }
    ComponentJSON localComponentJSON = new ComponentJSON("bobj.crv.newPrintUI");
    // The id joins the viewer name and a fixed suffix, for example viewer name "crv1" gives
    // "crv1_printUI".
    localComponentJSON.put("id", paramReportViewerState.getViewerName() + "_printUI");
    boolean activeXPrinting = false;
    DeviceInfo localDeviceInfo = paramReportViewerState.getDeviceInfo();
    // All four checks must pass, and a null DeviceInfo leaves ActiveX printing off, so the flag
    // stays false in every other case.
    if ((localDeviceInfo != null) && (localDeviceInfo.isIE()) && (localDeviceInfo.isWindows()) && (CrPrintMode.ACTIVEX.equals(paramReportViewerState.getPrintMode()))) {
      activeXPrinting = true;
    }
    localComponentJSON.put("isActxPrinting", Boolean.valueOf(activeXPrinting));
    if (activeXPrinting)
    {
      // No separator is inserted, so the resource prefix must end with its own, for example
      // "/res/" gives "/res/ActiveXControls/PrintControl.cab".
      localComponentJSON.put("codeBase", paramReportViewerState.getResourcePrefix() + "ActiveXControls/" + "PrintControl.cab");
      localComponentJSON.put("url", paramReportViewerState.getSearchText());
      // maxPage is left out entirely when the last page number is not yet known.
      if (paramReportViewerState.isLastPageNumKnown()) {
        localComponentJSON.put("maxPage", paramReportViewerState.fetchLastPageNumber());
      }
      PrinterInfo localPrinterInfo = paramReportViewerState.getPrinterInfo();
      // Paper settings are all or nothing: without PrinterInfo none of these keys,
      // sendPostDataOnce included, are sent. The paper height is sent under the key paperLength.
      if (localPrinterInfo != null)
      {
        localComponentJSON.put("paperOrientation", localPrinterInfo.getPaperOrientation().value());
        localComponentJSON.put("paperSize", localPrinterInfo.getPaperSize().value());
        localComponentJSON.put("paperWidth", localPrinterInfo.getPaperWidth());
        localComponentJSON.put("paperLength", localPrinterInfo.getPaperHeight());
        localComponentJSON.put("driverName", localPrinterInfo.getDriver());
        localComponentJSON.put("useDefPrinter", Boolean.valueOf(localPrinterInfo.isUseDefaultPrinter()));
        localComponentJSON.put("useDefPrinterSettings", Boolean.valueOf(localPrinterInfo.isUseDefaultPrinterSettings()));
        
        localComponentJSON.put("sendPostDataOnce", "0");
      }
      // The locale ID is sent only when a user locale is set, so the control falls back to its own
      // default otherwise.
      if (paramReportViewerState.getUserLocale() != null) {
        localComponentJSON.put("lcid", new LocaleID(paramReportViewerState.getUserLocale()).value());
      }
    }
    return localComponentJSON.build();
  }
  
  /**
   * The print dialog has no content payload, so this always returns null.
   */
  public JSONObject buildContentJSON(ReportItem paramReportItem, ReportViewerState paramReportViewerState)
    throws ReportSDKExceptionBase, IOException
  {
    return null;
  }
}
