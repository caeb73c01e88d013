package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.ReportingDebugInformation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * Class to render the Debug Information related to the Reporting classes and
 * viewers.
 */

public class ReportingDebugInfoRenderer extends DebugInfoWriterBase
{
  // name of the root element
  private static final String rootElementName = "vanqa.reporting.crviewers";

  public ReportingDebugInfoRenderer()
  {
    // The root element name must be set before render so the document is wrapped in it.
    setRootElement(rootElementName);
  }

  /**
   * Generates the XML information for the given ReportingDebugInformation object
   * 
   * @param contentObj
   *          Must be a ReportingDebugInformation object.
   * @return the XML information inside an html comment, or null if the object
   *         is not a ReportingDebugInformation.
   */
  @Override
  public String render(Object contentObj) throws IOException
  {
    // Anything other than a ReportingDebugInformation returns null with nothing appended to the
    // buffer.
    if (contentObj == null || !(contentObj instanceof ReportingDebugInformation))
    {
      return null;
    }

    ReportingDebugInformation debugInfoObj = (ReportingDebugInformation) contentObj;

    // open the comment
    buffer.append("\r\n<!--\r\n");

    // write debuginfo element.
    String attrName = "debuginfo";
    startElement(attrName);

    // Viewer properties are written straight under debuginfo; the other three groups each get
    // their own element.
    writeViewerProperties(debugInfoObj);
    writeContextParameters(debugInfoObj);
    writePrinterInfo(debugInfoObj);
    writeRequestInfo(debugInfoObj);

    endElement(attrName);

    // close the comment
    buffer.append("\r\n-->\r\n");

    // The buffer is not cleared here, so a second render on the same instance returns the earlier
    // output too.
    return this.buffer.toString();
  }

  // write viewer properties
  private void writeViewerProperties(ReportingDebugInformation debugInfoObj)
  {
    HashMap viewerProperties = debugInfoObj.getViewerPropertiesMap();
    writeMap(viewerProperties);
  }

  // write viewer Context Parameters
  private void writeContextParameters(ReportingDebugInformation debugInfoObj)
  {
    String attrName = "contextparameters";
    HashMap contextParameters = debugInfoObj.getContextParametersMap();

    // write the context parameters
    startElement(attrName);
    writeMap(contextParameters);

    // close the parent element
    endElement(attrName);
  }

  // write viewer printer information
  private void writePrinterInfo(ReportingDebugInformation debugInfoObj)
  {
    String attrName = "printerInfo";
    HashMap printerInfo = debugInfoObj.getPrinterInfoMap();

    // write the printer information
    startElement(attrName);
    writeMap(printerInfo);

    // close the parent element
    endElement(attrName);
  }

  // write viewer Request information
  private void writeRequestInfo(ReportingDebugInformation debugInfoObj)
  {
    HashMap requestInfo = debugInfoObj.getRequestInfoMap();
    String attrName = "requestinfo";

    // write the request information
    startElement(attrName);
    writeMap(requestInfo);

    // close the parent element
    endElement(attrName);
  }

  // use to write hashmaps..
  private void writeMap(HashMap viewerProperties)
  {
    // A null map writes nothing, so the caller's element stays empty.
    if(viewerProperties != null)
    {
        Set keyIter = viewerProperties.keySet();
        for (String key : (Set<String>)keyIter)
        {
          // Values are cast to String, so a value of another type throws ClassCastException; each
          // is HTTP-encoded before writing.
          writeProperty(key,HttpUtility.encode((String)viewerProperties.get(key)));
        }      
    }
  }

}
