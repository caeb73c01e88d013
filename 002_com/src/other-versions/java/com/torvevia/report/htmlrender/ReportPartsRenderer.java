package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * A high level renderer that renders objects of type Page as report
 * parts into formatted html.
 */
public class ReportPartsRenderer extends ReportContentRenderer
{

  // *****************************************************************
  // Declare private variables used to store internal state
  // *****************************************************************
  /**
   * Whether to render a border for the report part
   */
  private boolean hasBorder = false;
  // anchor and image style
  private static final String partStyleCss = "\r\n    div.crystalpartstyle a {text-decoration:none}\r\n    div.crystalpartstyle a img {border-style:none; border-width:0}\r\n";

  /**
   * Indicates whether the title should be rendered
   */
  private boolean displayTitle = false;

  /**
   * The button flags are only stored and exposed; this class never acts on them.
   */
  private boolean hasPrevButton = false;
  private boolean hasNextButton = false;

  /**
   * Constructor.
   */
  public ReportPartsRenderer()
  {

  }

  /**
   * The CSS strips underlines from part links and borders from linked images inside
   * div.crystalpartstyle.
   */
  @Override
  String getPartStyle()
  {
    return partStyleCss;
  }

  public boolean getHasBorder()
  {
    return hasBorder;
  }

  public boolean hasNextButton()
  {
    return this.hasNextButton;
  }

  public boolean hasPrevButton()
  {
    return this.hasPrevButton;
  }

  public boolean isDisplayTitle()
  {
    return displayTitle;
  }

  @Override
  protected void renderObject(Object pageObj, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
  {
    if (pageObj instanceof com.dranetor.sdk.occa.report.formatteddefinition.model.Page)
    {
      // The writer's zoom is replaced for the part and restored afterwards, but not if renderPage
      // throws.
      double orinalZoom = writer.getZoomFactor();
      writer.setZoomFactor(getZoomFactor());

      Page page = (Page) pageObj;

      // A new part renderer is made for each page, so border settings never carry over between
      // calls.
      ReportPartRenderer renderer = new ReportPartRenderer();
      // The border flag must be copied before renderPage, which reads it during rendering.
      renderer.setHasBorder(this.hasBorder);

      renderer.renderPage(page, this, writer);
      // restore the writer's original zoom factor
      writer.setZoomFactor(orinalZoom);
    }
  }

  public void setDisplayTitle(boolean display)
  {
    displayTitle = display;
  }

  /**
   * Sets a boolean to indicate whether the part should have border
   * 
   * @param hasBorder
   */
  public void setHasBorder(boolean hasBorder)
  {
    this.hasBorder = hasBorder;
  }

  public void setHasNextButton(boolean hasNextButton)
  {
    this.hasNextButton = hasNextButton;
  }
  public void setHasPrevButton(boolean hasPrevButton)
  {
    this.hasPrevButton = hasPrevButton;
  }

}
