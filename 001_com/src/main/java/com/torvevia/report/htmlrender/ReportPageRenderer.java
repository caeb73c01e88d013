/*
 * Content renderer for a single report page. It holds page-level settings supplied through
 * setters: offsets, HTML page size in twips, display flags and a data context. During
 * renderContent it also records the current page's info and number. renderContent applies this
 * renderer's zoom factor to the writer's scale, hands layout to a page renderer chosen by the
 * output schema, and then puts the previous scale back. For the html40 schema it also fires before
 * and after render-object events around the page when listeners are registered.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PageInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class ReportPageRenderer extends ReportContentRenderer
{
    /**
     * Defaults to true; this class only stores and returns the value.
     */
    private boolean needRenderPageSection = true;
    private    int            pageXOffset = 0;
    private    int            pageYOffset = 0;
    /**
     * Page size in twips, 0 until the setters are called; the pixel getters convert these values.
     */
    private    int              htmlPageHeight = 0;
    private    int              htmlPageWidth = 0;
    /**
     * Set from the page on each renderContent call, so it describes the page rendered most
     * recently; it is null, and pageNumber is 0, before the first call.
     */
    private    PageInfo       pageInfo = null;
    private    int            pageNumber = 0;
    private boolean           showAllPageIds = false;
    private boolean           forReportPart = false;
    private String dataContext=null;

  /**
   * <p>Constructor. Initializes the class.</p>
   */
    public ReportPageRenderer()
    {
        super();
    }
    
    /**
     * <p>Constructor. Initializes the class.
     * <p>
     * 
     * @param rrc The reference to Report Render Context.
     */
    public ReportPageRenderer(ReportObjectTraverser rrc)
    {
      super();
      // renderingContext is inherited; this constructor sets it from the given traverser, while
      // the no-argument constructor leaves it as the base class set it.
      renderingContext = rrc;
    }

    /**
     * <p>
     * Get the dataContext string.
     * </p>
     */		
    public String getDataContext() {
        return dataContext;
    }

    /**
     * <p>
     * Gets the page height, in twips.
     * </p>
     * 
     * @return the height, in twips.
     */
    public int getHtmlPageHeight() {
      return htmlPageHeight;
    }

    /**
     * <p>
     * Gets the page height, in pixels, scaled by the zoom factor.
     * </p>
     * 
     * @return the height, in pixels.
     */
    public int getHtmlPageHeightInPixel() {
      // The zoom is applied in twips before conversion, and the product is truncated to int.
      // Example: 15840 twips at zoom 0.5 give 7920 twips, which are converted with the screen
      // resolution.
      return CrystalHtmlTextWriter.twipsToPixels((int)(htmlPageHeight * getZoomFactor()),
                                                 screenResolution);
    }

    /**
     * Gets the page width, in twips.
     * @return The width, in twips.
     */
    public int getHtmlPageWidth() {
      return htmlPageWidth;
    }

    /**
     * Gets the page width, in pixels, scaled by the zoom factor.
     * @return The width, in pixels.
     */
    public int getHtmlPageWidthInPixel() {
      return CrystalHtmlTextWriter.twipsToPixels((int)(htmlPageWidth * getZoomFactor()),
                                                 screenResolution);
    }

    public boolean getNeedRenderPageSection() {
      return needRenderPageSection;
    }

    public PageInfo getPageInfo() {
      return pageInfo;
    }

    public int getPageNumber() {
      return pageNumber;
    }

    public int getPageXOffset() {
      return pageXOffset;
    }

    public int getPageYOffset() {
      return pageYOffset;
    }

    public boolean isForReportPart() {
    	return forReportPart;
    }
    
    public boolean isShowAllPageIds() {
      return showAllPageIds;
    }

    protected void renderContent(Object obj, CrystalHtmlTextWriter writer)
        throws IOException, ReportSDKExceptionBase {
      if (obj instanceof Page) {
        // The writer's scale is replaced by this renderer's zoom for the page and restored at the
        // end. The restore is not in a finally block, so it runs only when rendering completes
        // normally.
        double savedZoom = writer.getScale();
        writer.setScale(getZoomFactor());

        Page p = (Page) obj;
        // Page info and number are stored before layout is handed off, so getPageInfo and
        // getPageNumber reflect this page while it is drawn.
        pageInfo = p.getPageInfo();
        pageNumber = p.getPageNumber();

        // For a schema other than html40 or html32 nothing is rendered, though the scale is still
        // set and restored.
        if (getOutputSchema() == HtmlOutputSchema.html40)
        {
        	// Each event object is created only when a listener of that class is registered.
        	if (hasListener(BeforeRenderObjectEventListener.class)){
        		BeforeRenderObjectEvent e = new BeforeRenderObjectEvent(this);
        		e.setObject(obj);
        		onBeforeRenderObject(e);
        	}

          // A new SubreportPageRenderer is made for every page and given this renderer as its
          // context.
          new SubreportPageRenderer().renderPage(p, this, writer);

          if (hasListener(AfterRenderObjectEventListener.class)){
        	  AfterRenderObjectEvent e1 = new AfterRenderObjectEvent(this);
        	  e1.setObject(obj);
        	  onAfterRenderObject(e1);
          }
        }
        else if (getOutputSchema() == HtmlOutputSchema.html32) {
          // html32 uses PageLayoutRenderer and fires no render-object events.
          new PageLayoutRenderer().renderPage(p, this, writer);
        }

        writer.setScale(savedZoom);
      }
    }

    public void setDataContext(String dataContext) {
        this.dataContext=dataContext;
    }
	
	public void setForReportPart(boolean forReportPart) {
		this.forReportPart = forReportPart;
	}
	
	public void setHtmlPageHeight(int htmlPageHeight) {
		this.htmlPageHeight = htmlPageHeight;
	}

	public void setHtmlPageWidth(int htmlPageWidth) {
		this.htmlPageWidth = htmlPageWidth;
	}
	
	public void setNeedRenderPageSection(boolean needRenderPageSection) {
		this.needRenderPageSection = needRenderPageSection;
	}
	
	public void setPageXOffset(int pageXOffset) {
		this.pageXOffset = pageXOffset;
	}
	
	public void setPageYOffset(int pageYOffset) {
		this.pageYOffset = pageYOffset;
	}
	
	public void setShowAllPageIds(boolean showAllPageIds) {
		this.showAllPageIds = showAllPageIds;
	}

}
