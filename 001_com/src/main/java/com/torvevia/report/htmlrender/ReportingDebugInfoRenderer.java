/*
 * Renders ReportingDebugInformation as an element tree inside an HTML comment, appended to the
 * inherited buffer. render opens a debuginfo element and adds the viewer properties with
 * addAttribute right after it. It then adds nested contextparameters, printerInfo and requestinfo
 * elements, each filled with attributes from its own map. The method returns buffer.toString() for
 * debug information and null for any other object.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.ReportingDebugInformation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ReportingDebugInfoRenderer extends HtmlElementWriter
{
  private static final String viewerPackage = "vanqa.reporting.crviewers";

  public ReportingDebugInfoRenderer()
  {
    setTagName(viewerPackage);
  }

  public String render(Object object) throws IOException
  {
    String result = null;

    // The instanceof test alone already rejects null.
    if (object != null && object instanceof ReportingDebugInformation)
    {
      ReportingDebugInformation debugInfo = (ReportingDebugInformation) object;
      buffer.append("\r\n" + "<!--\r\n");
      String tagName = "debuginfo";
      openTag(tagName);
      appendViewerProperties(debugInfo);
      appendContextParameters(debugInfo);
      appendPrinterInfo(debugInfo);
      appendRequestInfo(debugInfo);
      closeTag(tagName);
      buffer.append("\r\n" + "-->\r\n");
      result = buffer.toString();
    }

    return result;

  }

  private void appendViewerProperties (ReportingDebugInformation debugInfo)
  {
    HashMap debugData= debugInfo.getViewerPropertiesMap();
    appendMap(debugData);
  }

  private void appendContextParameters(ReportingDebugInformation debugInfo)
  {
    String tagName = "contextparameters";
    HashMap debugData= debugInfo.getContextParametersMap();
    openTag(tagName);
    appendMap(debugData);
    closeTag(tagName);
  }

  private void appendPrinterInfo(ReportingDebugInformation debugInfo)
  {
    String tagName = "printerInfo";
    HashMap debugData= debugInfo.getPrinterInfoMap();
    openTag(tagName);
    appendMap(debugData);
    closeTag(tagName);
  }

  private void appendRequestInfo(ReportingDebugInformation debugInfo)
  {
    String tagName = "requestinfo";

    HashMap debugData= debugInfo.getRequestInfoMap();
    openTag(tagName);
    appendMap(debugData);
    closeTag(tagName);
  }

  private void appendMap(HashMap map)

  {
    // A null map adds nothing. Keys and values are cast to String, and only values are
    // HTML-encoded. Attributes follow HashMap iteration order, which is unspecified.
    if (map != null)
    {
      for (Iterator itData=map.keySet().iterator();itData.hasNext();)
      {
        String key = (String) itData.next();
        String value = (String) map.get(key);
        addAttribute(key , HttpUtility.htmlEncode(value));
      }
    }
  }
}
