/*
 * Renders a Page into HTML by delegating to a page renderer chosen by the output schema, passing
 * itself so the delegate can read this object's page settings. During the call, the writer's zoom
 * is switched to this renderer's zoom and then restored. The page's info and number are captured
 * first. Offsets, page size and flags are plain properties that callers set before rendering.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PageInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * A high level renderer that renders objects of type Page into formatted html.
 */
public class ReportPageRenderer extends ReportContentRenderer
{
  // *****************************************************************
  // Declare private variables used to store internal state
  // *****************************************************************

  /**
   * Whether the page section needs to be rendered
   */
  private boolean needRenderPageSection = true;
  private int pageXOffset = 0;
  private int pageYOffset = 0;
  /**
   * Page height and width are kept in twips, the units the pixel getters convert from, and stay 0
   * until a caller sets them.
   */
  private int htmlPageHeight = 0;
  private int htmlPageWidth = 0;
  private PageInfo pageInfo = null;
  private int pageNumber = 0;
  private boolean showAllPageIds = false;

  private boolean forReportPart = false;

  private String dataContext = null;

  /**
   * Constructor.
   */
  public ReportPageRenderer()
  {

  }

  /**
   * Constructor.
   * 
   * @param renderContext
   *          The render context to use.
   */
  public ReportPageRenderer(ReportRenderContext renderContext)
  {
    // Stores the context in the inherited renderContext field; the no-argument constructor leaves
    // it unset.
    this.renderContext = renderContext;
  }

  @Override
  protected void renderObject(Object pageObj, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
  {
    if (pageObj instanceof com.dranetor.sdk.occa.report.formatteddefinition.model.Page)
    {
      // The writer's zoom is saved here so that it can be put back after this page is rendered
      // with the renderer's own zoom.
      double orinalZoom = writer.getZoomFactor();
      writer.setZoomFactor(getZoomFactor());

      Page page = (Page) pageObj;
      // Captured before delegating, because the delegate receives this renderer and can read these
      // values through getPageInfo and getPageNumber while it renders.
      pageInfo = page.getPageInfo();
      pageNumber = page.getPageNumber();

      // use the page renderer based on the output schema
      if (getOutputSchema() == HtmlOutputSchema.html40)
      {
        // on before render object
        if (this.hasListener(BeforeRenderObjectEventListener.class))
        {
          // The event is built only when a listener is registered, and it wraps the raw page
          // object so the listener sees what was passed in.
          BeforeRenderObjectEvent evnt = new BeforeRenderObjectEvent(this);
          evnt.setObject(pageObj);

          onBeforeRenderObject(evnt);
        }
        // do the actual rendering
        (new HtmlPageRenderer40()).renderPage(page, this, writer);
        // on after render object
        if (this.hasListener(AfterRenderObjectEventListener.class))
        {
          AfterRenderObjectEvent evnt = new AfterRenderObjectEvent(this);
          evnt.setObject(pageObj);

          onAfterRenderObject(evnt);
        }
      }
      else if (getOutputSchema() == HtmlOutputSchema.html32)
      {
        (new HtmlPageRenderer32()).renderPage(page, this, writer);
      }
      // restore the writer's original zoom factor
      writer.setZoomFactor(orinalZoom);
    }
  }

  public String getDataContext()
  {
    return dataContext;
  }

  public int getHtmlPageHeight()
  {
    return htmlPageHeight;
  }

  public int getHtmlPageHeightInPixel()
  {
    // The twips value is scaled by zoom and truncated to int before conversion. For example, 14400
    // twips at zoom 0.5 gives 7200 twips, which is 480 pixels at 96 DPI with 1440 twips per inch.
    return CrystalHtmlTextWriter.twipsToPixels((int) (htmlPageHeight * getZoomFactor()),
        screenResolution);
  }

  public int getHtmlPageWidth()
  {
    return htmlPageWidth;
  }

  public int getHtmlPageWidthInPixel()
  {
    return CrystalHtmlTextWriter.twipsToPixels((int) (htmlPageWidth * getZoomFactor()),
        screenResolution);
  }

  public boolean getNeedRenderPageSection()
  {
    return needRenderPageSection;
  }

  public PageInfo getPageInfo()
  {
    // Null until a Page has been rendered, and it keeps the last page's info afterwards.
    return pageInfo;
  }

  public int getPageNumber()
  {
    return pageNumber;
  }

  public int getPageXOffset()
  {
    return pageXOffset;
  }

  public int getPageYOffset()
  {
    return pageYOffset;
  }

  public boolean isForReportPart()
  {
    return forReportPart;
  }

  public boolean isShowAllPageIds()
  {
    return showAllPageIds;
  }

  public void setDataContext(String dataContext)
  {
    this.dataContext = dataContext;
  }

  /**
   * Sets a boolean to indicate whether we are rendering the page for a report part
   * 
   * @param forReportPart
   */
  public void setForReportPart(boolean forReportPart)
  {
    this.forReportPart = forReportPart;
  }

  public void setHtmlPageHeight(int htmlPageHeight)
  {
    this.htmlPageHeight = htmlPageHeight;
  }

  public void setHtmlPageWidth(int htmlPageWidth)
  {
    this.htmlPageWidth = htmlPageWidth;
  }

  public void setNeedRenderPageSection(boolean needRenderPageSection)
  {
    this.needRenderPageSection = needRenderPageSection;
  }

  public void setPageXOffset(int xOffset)
  {
    // Offsets are stored as given, with no range check.
    pageXOffset = xOffset;
  }

  public void setPageYOffset(int yOffset)
  {
    pageYOffset = yOffset;
  }

  public void setShowAllPageIds(boolean showAllPageIds)
  {
    this.showAllPageIds = showAllPageIds;
  }

}
