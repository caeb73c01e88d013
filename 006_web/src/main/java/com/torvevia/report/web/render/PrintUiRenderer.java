/*
 * Builds the JSON component for the viewer's print dialog from a print request and the viewer
 * state. The component always records whether ActiveX printing applies. When the state's print
 * mode is ActiveX and the device reports IE on Windows, the component also carries the control
 * download location, the request URL, the last page number and any printer and locale settings. No
 * HTML is written, and no content JSON is produced.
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

public class PrintUiRenderer
  implements PageJsonProvider
{
  @Override
  public JSONObject buildComponentJSON(HtmlDocumentTarget sink, ReportItem request, ReportViewerState state)
    throws ReportSDKExceptionBase
  {
    // Only a PrintRequest item with a viewer state gets a print UI; every other case yields
    // no component.
    if ((request == null) || (!(request instanceof PrintRequest)) || (state == null))
    {
      return null;
    }

    // The component id is the viewer name plus a fixed suffix, so a viewer named "v1" gets
    // "v1_printUI".
    ComponentJSON printUiComponent = new ComponentJSON("bobj.crv.newPrintUI");
    printUiComponent.put("id", state.getViewerName() + "_printUI");
    boolean isActxPrinting = false;

    DeviceInfo deviceInfo = state.getDeviceInfo();
    // All three device checks and the ActiveX print mode must hold; a missing DeviceInfo leaves
    // the flag false.
    if ((deviceInfo != null) && (deviceInfo.isIE()) && (deviceInfo.isWindows()) && (CrPrintMode.ACTIVEX.equals(state.getPrintMode())))
    {
      isActxPrinting = true;
    }
    printUiComponent.put("isActxPrinting", Boolean.valueOf(isActxPrinting));

    if (isActxPrinting)
    {
      // The cab path is appended directly to the resource prefix, so the prefix is expected to end
      // with its own separator.
      printUiComponent.put("codeBase", state.getResourcePrefix() + "ActiveXControls/" + "PrintControl.cab");
      printUiComponent.put("url", state.getSearchText());
      if (state.isLastPageNumKnown())
      {
        // maxPage is sent only when the state already knows the last page, so the client must
        // handle its absence.
        printUiComponent.put("maxPage", state.fetchLastPageNumber());
      }
      PrinterInfo printerInfo = state.getPrinterInfo();
      if (printerInfo != null)
      {
        // Once PrinterInfo is present, its orientation and paper size are dereferenced without
        // null checks, so both must be set.
        printUiComponent.put("paperOrientation", printerInfo.getPaperOrientation().value());
        printUiComponent.put("paperSize", printerInfo.getPaperSize().value());
        printUiComponent.put("paperWidth", printerInfo.getPaperWidth());
        printUiComponent.put("paperLength", printerInfo.getPaperHeight());
        printUiComponent.put("driverName", printerInfo.getDriver());
        printUiComponent.put("useDefPrinter", Boolean.valueOf(printerInfo.isUseDefaultPrinter()));
        printUiComponent.put("useDefPrinterSettings", Boolean.valueOf(printerInfo.isUseDefaultPrinterSettings()));
        printUiComponent.put("sendPostDataOnce", "0");
      }

      if (state.getProductLocale() != null)
      {
        LocaleID localeID = new LocaleID(state.getProductLocale());
        // The product locale is converted to a numeric LocaleID value for the print control.
        printUiComponent.put("lcid", localeID.value());
      }
    }
    return printUiComponent.build();
  }

  @Override
  public JSONObject buildContentJSON(ReportItem request, ReportViewerState state)
    throws ReportSDKExceptionBase, IOException
  {
    // This renderer adds no content JSON and returns null for every input.
    return null;
  }
}
