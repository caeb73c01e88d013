package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders pages through SmartTagObjectRenderer; prefix, suffix, part style and drilldown function
 * name are all empty here.
 */
public class ReportSmartTagRenderer extends ReportPartsRenderer
{

 

  /**
   * String representing the SmartTag prefix
   */
  String getSmartTagPrefix()
  {
    return "";
  }

  /**
   * String representing the SmartTag suffix
   */
  String getSmartTagSuffix()
  {
    return "";
  }

  @Override
  String getPartStyle()
  {
    // An empty part style means no part CSS is supplied, unlike the parent renderer.
    return "";
  }

  public String getGraphDrilldownFunctionName()
  {
    return "";
  }

  /**
   * Render various report elements
   * 
   * @param obj
   *          The report element to render
   * @param output
   *          CrystalHtmlWriter object
   * @exception IOException
   *              an io error occurred
   * @exception ReportSDKExceptionBase
   *              engine errors
   */
  @Override
  protected void renderObject(Object obj, CrystalHtmlTextWriter output) throws IOException,
      ReportSDKExceptionBase
  {
    // make sure the object is a Page
    if (obj instanceof com.dranetor.sdk.occa.report.formatteddefinition.model.Page)
    {

      // No zoom swap is done here, unlike the parent; the writer's own zoom is used.
      Page page = ((Page) obj);

      SmartTagObjectRenderer mgr = new SmartTagObjectRenderer();
      mgr.renderPage(page, this, output);
    }

  }

  /**
   * The value is discarded; getGraphDrilldownFunctionName always returns an empty string.
   */
  public void setGraphDrilldownFunctionName(String value)
  {
  }

}
