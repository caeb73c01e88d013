/*
 * Turns the pages of a PageDisplayOptions item into one HTML container and describes that
 * container to the client as JSON. buildComponentJSON and buildContentJSON both go through
 * renderPagesWithVisibility. That method opens a div whose id comes from the viewer name,
 * configures a ReportPageRenderer for each page from the ReportViewerState, and appends each
 * rendered page with a page marker to the htmlOutput builder. While a page renders on an up-level
 * device, the renderer calls back onRenderScript and onRenderStyle on this object. Those callbacks
 * first offer the event to listeners registered in the state; otherwise they collect scripts in
 * the builder's prefix and styles in its body. htmlOutput, scriptListener and styleListener are
 * instance state shared between the render loop and these callbacks, and listener classes used as
 * map keys are loaded by name once and cached in static fields.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.AfterRenderContentEventListener;
import com.torvevia.report.htmlrender.AfterRenderEventListener;
import com.torvevia.report.htmlrender.AfterRenderObjectEventListener;
import com.torvevia.report.htmlrender.AfterRenderViewItemEvent;
import com.torvevia.report.htmlrender.BeforeRenderContentEventListener;
import com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener;
import com.torvevia.report.htmlrender.BeforeRenderEventListener;
import com.torvevia.report.htmlrender.BeforeRenderObjectEventListener;
import com.torvevia.report.htmlrender.BeforeRenderViewItemEvent;
import com.torvevia.report.htmlrender.HtmlOutputSchema;
import com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener;
import com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener;
import com.torvevia.report.htmlrender.OnRenderScriptEvent;
import com.torvevia.report.htmlrender.OnRenderScriptEventListener;
import com.torvevia.report.htmlrender.OnRenderStyleEvent;
import com.torvevia.report.htmlrender.OnRenderStyleEventListener;
import com.torvevia.report.htmlrender.ReportObjectTraverser;
import com.torvevia.report.htmlrender.ReportPageRenderer;
import com.torvevia.report.web.servlet.HtmlBuilder;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.PageDisplayOptions;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.TooManyListenersException;

/**
 * Renders report pages in different formats (html, json)
 */
public class ViewerPageRenderer implements OnRenderScriptEventListener, OnRenderStyleEventListener, PageJsonProvider {

  /**
   * Type tag set on each BeforeRenderViewItemEvent and AfterRenderViewItemEvent fired around a
   * page.
   */
  private static final String pageType = "Page";

  /**
   * JSON keys for page size and margins; both JSON builders use these same names, so their results
   * carry the same size and margin fields.
   */
  private static final String widthKey = "width";
  private static final String heightKey = "height";
  private static final String leftMarginKey = "leftMargin";
  private static final String rightMarginKey = "rightMargin";
  private static final String topMarginKey = "topMargin";
  private static final String bottomMarginKey = "bottomMargin";

  /**
   * Key for the container id sent by buildComponentJSON; its value equals the id of the div
   * written by buildPageHeader.
   */
  private static final String contentIdKey = "contentId";
  /**
   * Key holding the rendered page HTML, used only by buildContentJSON.
   */
  private static final String contentKey = "content";
  
  /**
   * Key for the state's render mode, sent only by buildComponentJSON.
   */
  private static final String documentViewKey = "documentView";

  /**
   * Both are set from the state's listener map before each page is rendered, and onRenderScript
   * and onRenderStyle forward events to them first; each stays null when the map holds no such
   * listener.
   */
  private OnRenderScriptEventListener scriptListener = null;
  private OnRenderStyleEventListener styleListener = null;
  /**
   * Created once per instance and appended to by every render call and by the script and style
   * callbacks; renderPagesWithVisibility returns this same object rather than a new one.
   */
  private HtmlBuilder htmlOutput = new HtmlBuilder();
  /**
   * When set, every page reuses this renderer instead of getting a newly built one.
   */
  private ReportPageRenderer renderer = null;
  

  /**
   * Leaves renderer null, so renderPagesWithVisibility builds a new ReportPageRenderer for each
   * page.
   */
  public ViewerPageRenderer() {
  }

  /**
   * @param renderer page renderer reused for every rendered page
   */
  ViewerPageRenderer(ReportPageRenderer renderer) {
    this.renderer = renderer;
  }

  
  /**
   * Render the report page html into the target and build the json describing the page.
   * 
   * @param target container to receive the page output
   * @param item ReportItem being rendered.
   * @param state ReportViewerState associated with this item.
   * @return null if invalid arguments
   * @throws IOException
   * @throws ReportSDKExceptionBase
   */
  public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem item, ReportViewerState state)
    throws IOException, ReportSDKExceptionBase
  {
    // A non-page item or a null target or state gives null rather than an exception. The device
    // info is not checked here; if it is null, renderPages returns null, no HTML is added, but the
    // JSON is still built.
    if (item instanceof PageDisplayOptions && null != target && null != state)
    {
      PageDisplayOptions displayOptions = (PageDisplayOptions) item;
      HtmlBuilder pageOutput = renderPages(displayOptions, state, state.getDeviceInfo());
      if (null != pageOutput)
      {
        // The target receives the whole container: header div, every page with its marker, and the
        // footer.
        target.addHtmlBefore(pageOutput.toString());
      }

      ComponentJSON json = new ComponentJSON("bobj.crv.newReportPage");
      // Zoom is a percent, so 150 becomes a factor of 1.5; a width of 800 then gives
      // Math.round(1200.0) = 1200, and 613 gives 919.5, which rounds to 920.
      double scale = state.getZoomPercent() / 100.0;
      json.put(widthKey, Math.round(displayOptions.getWidth() * scale));
      json.put(heightKey, Math.round(displayOptions.getHeight() * scale));
      // Render mode is sent as-is under documentView.
      json.put(documentViewKey, state.getRenderMode());

      /*
       * Page Margins
       */
      PageMargins margins = displayOptions.getPageMargins();
      // Margins are optional; with none, the four margin keys are simply absent from the JSON.
      if (null != margins)
      {
        // Each margin uses the same factor as the page size, e.g. a left margin of 25 at zoom 150
        // is 37.5, rounded to 38.
        json.put(leftMarginKey, Math.round(margins.leftMargin * scale));
        json.put(rightMarginKey, Math.round(margins.rightMargin * scale));
        json.put(topMarginKey, Math.round(margins.topMargin * scale));
        json.put(bottomMarginKey, Math.round(margins.bottomMargin * scale));
      }

      // Must match the div id written by buildPageHeader for the same state, since both come from
      // buildContentId.
      json.put(contentIdKey, buildContentId(state));
      // Unlike buildContentJSON, the ComponentJSON wrapper is turned into its result with build()
      // before returning.
      return json.build();
    }

    return null;
  }


  /**
   * Build a container id unique for this viewer
   *
   * @param state ReportViewerState associated with the content
   * @return the container id
   */
  private String buildContentId(ReportViewerState state)
  {
    // Viewer name followed by a fixed suffix, e.g. viewer name "Viewer1" yields
    // "Viewer1cridreportpage"; two viewers on one page need different names to get distinct ids.
    // StringBuffer appends a null name as the text "null".
    return new StringBuffer().append(state.getViewerName()).append("cridreportpage").toString();
  }


  /**
   * Render one or more pages
   *
   * @param displayOptions object containing the pages to display
   * @param state ReportViewerState associated with the ReportItem
   * @param device DeviceInfo associated with calling request
   * @return HtmlBuilder object containing the html containers for the pages
   * @throws IOException
   * @throws ReportSDKExceptionBase
   */
  HtmlBuilder renderPages(PageDisplayOptions displayOptions,
                          ReportViewerState state,
                          DeviceInfo device)
    throws IOException, ReportSDKExceptionBase
  {
    // Used by buildComponentJSON; the container built here is what addHtmlBefore places in the
    // target.
    return renderPagesWithVisibility(displayOptions, state, device, true);
  }
  
  
  /**
   * Render one or more pages
   *
   * @param displayOptions object containing the pages to display
   * @param state ReportViewerState associated with the ReportItem
   * @param device DeviceInfo associated with calling request
   * @param hidden indicates if the page should be hidden on the view
   * @return HtmlBuilder object containing the html containers for the pages
   * @throws IOException
   * @throws ReportSDKExceptionBase
   */
  HtmlBuilder renderPagesWithVisibility(PageDisplayOptions displayOptions,
                                        ReportViewerState state,
                                        DeviceInfo device,
                                        boolean hidden) 
    throws IOException, ReportSDKExceptionBase
  {
    // Any null argument yields null before anything is appended to htmlOutput.
    if (null == displayOptions || null == state || null == device)
      return null;
    
    int pageNum = 1;
    // Pages are read by index, so this count bounds the loop; an empty page list still produces
    // the header and footer, giving an empty container div.
    int numberOfPages = displayOptions.getPages().size();
    // Stays null unless the condition below holds; while null, each newly built renderer uses the
    // no-argument constructor.
    ReportObjectTraverser outputStream = null;

    // A shared output stream is only used for up-level browsers without auto refresh.

    if (  (false == state.isAutoRefresh())
        &&(true == device.isHtmlUpLevel()) )
    {
      // This one traverser is passed to every renderer created in the loop, so all pages of this
      // call share it; it is not used when an injected renderer is set.
      outputStream = new ReportObjectTraverser();
    }
    
    // Running vertical position in the container: page n starts at the sum of the heights of pages
    // 1 to n-1.
    int pageYOffset = 0;

    // The header opens the container div before any page, and buildPageFooter closes it after the
    // loop, so the two must stay paired.
    htmlOutput.appendSuffix(buildPageHeader(displayOptions, state, hidden));
    // Process all pages in the report
    for (pageNum = 1; pageNum <= numberOfPages; pageNum++)
    {
      // pageNum is 1-based, so page 1 is list element 0. The cast expects every element to be a
      // Page; anything else throws ClassCastException.
      Page page = (Page) displayOptions.getPages().get(pageNum - 1);
      ReportPageRenderer pageRenderer = null;

      // Get pageRenderer
      // ----------------
      if (this.renderer != null)
      {
        // An injected renderer is reused for every page, so the settings below overwrite the
        // previous page's values and its listeners are detached after each page.
        pageRenderer = this.renderer;
      }
      else
      {
        if( outputStream == null )
        {
          pageRenderer = new ReportPageRenderer();
        }
        else
        {
          pageRenderer = new ReportPageRenderer(outputStream);
        }
      }

      // Set Device
      pageRenderer.setOutputSchema(HtmlOutputSchema.html40);
      // Every setting below is applied on each iteration because a reused renderer would otherwise
      // carry the previous page's values.
      pageRenderer.setDevice(device);

      // Auto refresh turns on page-section rendering; the same flag decides above whether a shared
      // traverser is used.
      pageRenderer.setNeedRenderPageSection(state.isAutoRefresh());

      // Images are addressed with the state's page URL as output directory and the action URL as
      // prefix, with an empty suffix.
      pageRenderer.setImageOutputDirectory(state.getPageUrl());
      pageRenderer.setImagePrefix(state.getActionUrl());
      pageRenderer.setImageSuffix("");

      pageRenderer.setEncodeHTMLForFields(state.isExportEnabled());

		  pageRenderer.setEnableImageAntiAlias(state.isToolbarOption());

      // The viewer name is the postback control id, the same name that begins the container id.
      pageRenderer.setPostBackControlID(state.getViewerName());
      pageRenderer.setEnableDrilldown(state.isDrillDownEnabled());
      pageRenderer.setCommandBuilder(state.getCommandBuilder());
      // X offset is always zero; only the Y offset changes from page to page.
      pageRenderer.setPageXOffset(0);

      // Places this page below the earlier ones, e.g. with page heights 1100 and 1056 the third
      // page gets offset 2156.
      pageRenderer.setPageYOffset(pageYOffset);

      // Cast before dividing so the factor keeps its fraction: 75 percent gives 0.75.
      double zoom = (double)state.getZoomPercent()/100d;
      pageRenderer.setZoomFactor(zoom);
    
      // The user locale becomes the product locale and the viewing locale becomes the content
      // locale.
      pageRenderer.setProductLocale(state.getUserLocale());
      pageRenderer.setContentLocale(state.getViewingLocale());
      pageRenderer.setShowAllPageIds(displayOptions.getDirty());
      pageRenderer.setScreenResolution(state.getReportPageCount());
      pageRenderer.setResourcePrefix(state.getResourcePrefix());
      
      // Data context is set only when both the request context and its totaller node id exist; the
      // string form of the node's group path is passed.
      if (state.getRequestContext() != null) 
      {
    	if (state.getRequestContext().getTotallerNodeID() != null)
    	  pageRenderer.setDataContext(state.getRequestContext().getTotallerNodeID().getGroupPath().toString() );
      }
      
      // Null and empty targets are both skipped, so no hyperlink target is set for them.
      if(state.getTargetFrame() != null && state.getTargetFrame().length()>0)
      {
    	  pageRenderer.setHyperlinkTarget(state.getTargetFrame());
      }
      
      // The sort group number is applied only together with a sort field name.
      if (state.getSortFieldName() != null)
      {
        pageRenderer.setSortFieldFormulaName(state.getSortFieldName());
        pageRenderer.setSortGroupNumber(state.getSortGroupNumber());
      }

      // Each listener class is looked up by name once and cached in a static field, then used as a
      // key into the state's listener map. A missing entry leaves the field null, and the
      // callbacks then fall back to their default handling.
      scriptListener = (OnRenderScriptEventListener) state.getEventListeners().get(onRenderScriptEventListenerClass == null ? (onRenderScriptEventListenerClass = loadClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener")) : onRenderScriptEventListenerClass);
      styleListener = (OnRenderStyleEventListener) state.getEventListeners().get(onRenderStyleEventListenerClass == null ? (onRenderStyleEventListenerClass = loadClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener")) : onRenderStyleEventListenerClass);

      // View-item events and the fine-grained render listeners are used only for up-level HTML
      // devices; other devices render without them, so onRenderScript and onRenderStyle are not
      // attached either.
      if (true == device.isHtmlUpLevel())   
      {
        // Invoke Before Render listener
        IBeforeRenderViewItemEventListener beforeRenderListener = (IBeforeRenderViewItemEventListener) state.getEventListeners().get(iBeforeRenderViewItemEventListenerClass == null ? (iBeforeRenderViewItemEventListenerClass = loadClass("com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener")) : iBeforeRenderViewItemEventListenerClass);
        if (null != beforeRenderListener)
        {
          // The event carries the Page about to be rendered, tagged with pageType.
          BeforeRenderViewItemEvent beforeEvent = new BeforeRenderViewItemEvent(page);
          beforeEvent.setType(pageType);
          // Fired before the render listeners are attached, so this event comes ahead of any
          // render event for the page.
          beforeRenderListener.beforeRenderViewItem(beforeEvent);
        }

        // Add Before Render and After render listeners to the page
        attachRenderListeners(pageRenderer, state);
      }

      // Dump the html to the output stream
      // ----------------------------------
      htmlOutput.appendSuffix(pageRenderer.render(page));
      
      // Read after render(page), because the height belongs to the page just rendered; the marker
      // uses the pixel height.
      int pageHeightInPixels = pageRenderer.getHtmlPageHeightInPixel();
      // Add the page marker for this page
      htmlOutput.addPageMarker(pageHeightInPixels);

      // The offset uses getHtmlPageHeight rather than the pixel height read above; the sum
      // positions the next page.
      int tempHeight = pageRenderer.getHtmlPageHeight();
      pageYOffset += tempHeight;
      
      // Listeners are detached before the after event fires, mirroring the
      // before-event-then-attach order above, so the two view-item events bracket the page's
      // render events.
      if (true == device.isHtmlUpLevel())  
      {
        // Remove listeners
        detachRenderListeners(pageRenderer, state);

        // Invoke the After Render listener
        IAfterRenderViewItemEventListener afterRenderListener = (IAfterRenderViewItemEventListener) state.getEventListeners().get(iAfterRenderViewItemEventListenerClass == null ? (iAfterRenderViewItemEventListenerClass = loadClass("com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener")) : iAfterRenderViewItemEventListenerClass);
        if (null != afterRenderListener)
        {
          AfterRenderViewItemEvent afterEvent = new AfterRenderViewItemEvent(page);
          afterEvent.setType(pageType);
          afterRenderListener.afterRenderViewItem(afterEvent);
        }
      }

    }

    htmlOutput.appendSuffix(buildPageFooter());

    // The caller gets the instance field itself, holding the header, all pages and the footer,
    // plus any script prefix and style body gathered by the callbacks.
    return htmlOutput;
  }

  /**
   * Build the page header that serves as the container for the report page
   *
   * @param displayOptions ReportItem associated with this page
   * @param state ReportViewerState
   * @param hidden true if the page is hidden
   * @return html string
   */
  private String buildPageHeader(PageDisplayOptions displayOptions, ReportViewerState state, boolean hidden)
  {
    StringBuffer sbuf = new StringBuffer();

    // The header div's id and name use the same value that buildComponentJSON sends as contentId, so
    // the client can find this container.
    String id = buildContentId(state);
    sbuf.append("<div id=\"");
    sbuf.append(id);
    sbuf.append("\" name=\"");
    sbuf.append(id);
    sbuf.append("\" class=\"crystalstyle\" style=\"");
    
    // Dimensions are scaled by multiplying by the zoom percent and then dividing by 100, e.g.
    // width 800 at 75 percent gives 600; no CSS unit is appended.
    sbuf.append("width:");
    sbuf.append(displayOptions.getWidth() * state.getZoomPercent() / 100);
    sbuf.append(";height:");
    sbuf.append(displayOptions.getHeight() * state.getZoomPercent() / 100);
    // A hidden page is taken out of flow and kept invisible until the client shows it. renderPages
    // always hides; buildContentJSON renders visible.
    if (hidden)
      sbuf.append(";position:absolute;visibility:hidden;");
    // Closes the style attribute and the opening tag; the matching closing tag comes from
    // buildPageFooter.
    sbuf.append("\">");

    return sbuf.toString();
  }


  /**
   * Build the page footer that completes the html container for the report page.
   *
   * @return String html
   */
  private String buildPageFooter()
  {
    // Closes the div opened by buildPageHeader and adds no other markup.
    return "</div>";
  }


  /**
   * Add the Before and After render listeners to the Page Renderer
   *
   * @param pageRenderer which requires the listeners
   * @param crvState ReportViewerState associated with the renderer
   *
   * @throws WebReportingException if a listener cannot be attached
   */
  private void attachRenderListeners(ReportPageRenderer pageRenderer, ReportViewerState crvState)
    throws WebReportingException
  {
    // Attach AfterRenderContent, etc., listeners
    try
    {
      // Each listener type is attached only if the state's map holds one. The map is read twice,
      // once to test and once to cast and attach; after the first read the key class is already
      // cached.
      if (null != crvState.getEventListeners().get(afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener")) : afterRenderContentEventListenerClass))
        pageRenderer.addAfterRenderContentEventListener((AfterRenderContentEventListener) crvState.getEventListeners().get(afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener")) : afterRenderContentEventListenerClass));
    }
    catch (TooManyListenersException tmle)
    {
      // A TooManyListenersException here means the renderer already holds a listener of this kind.
      // It is passed to WebReportingException with a message looked up for the user's locale. Each
      // kind has its own try, so the message names the kind that failed.
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_AfterRenderContentEvent", crvState.getUserLocale()), tmle);
    }

    try
    {
      if (null != crvState.getEventListeners().get(afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderEventListener")) : afterRenderEventListenerClass))
        pageRenderer.addAfterRenderEventListener((AfterRenderEventListener) crvState.getEventListeners().get(afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderEventListener")) : afterRenderEventListenerClass));
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_AfterRenderEvent", crvState.getUserLocale()), tmle);
    }

    try
    {
      if (null != crvState.getEventListeners().get(afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")) : afterRenderObjectEventListenerClass))
        pageRenderer.addAfterRenderObjectEventListener((AfterRenderObjectEventListener) crvState.getEventListeners().get(afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")) : afterRenderObjectEventListenerClass));
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_AfterRenderObjectEvent", crvState.getUserLocale()), tmle);
    }

    try
    {
      if (null != crvState.getEventListeners().get(beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener")) : beforeRenderContentEventListenerClass))
        pageRenderer.addBeforeRenderContentEventListener((BeforeRenderContentEventListener) crvState.getEventListeners().get(beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener")) : beforeRenderContentEventListenerClass));
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_BeforeRenderContentEvent", crvState.getUserLocale()), tmle);
    }

    try
    {
      // The drilldown case uses the Error_DrillEvent message key; the other kinds use keys that
      // follow their event names.
      if (null != crvState.getEventListeners().get(beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener")) : beforeRenderDrilldownEventListenerClass))
        pageRenderer.addBeforeRenderDrilldownEventListener((BeforeRenderDrilldownEventListener) crvState.getEventListeners().get(beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener")) : beforeRenderDrilldownEventListenerClass));
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_DrillEvent", crvState.getUserLocale()), tmle);
    }

    try
    {
      if (null != crvState.getEventListeners().get(beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderEventListener")) : beforeRenderEventListenerClass))
        pageRenderer.addBeforeRenderEventListener((BeforeRenderEventListener) crvState.getEventListeners().get(beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderEventListener")) : beforeRenderEventListenerClass));
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_BeforeRenderEvent", crvState.getUserLocale()), tmle);
    }

    try
    {
      if (null != crvState.getEventListeners().get(beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")) : beforeRenderObjectEventListenerClass))
        pageRenderer.addBeforeRenderObjectEventListener((BeforeRenderObjectEventListener) crvState.getEventListeners().get(beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")) : beforeRenderObjectEventListenerClass));
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent", crvState.getUserLocale()), tmle);
    }

    // Attach Style and script listeners
    try
    {
      // This object is attached for style and script events even when the state holds no user
      // listener, because its callbacks do the default collection into htmlOutput.
      pageRenderer.addOnRenderStyleEventListener(this);
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_OnRenderStyleEvent", crvState.getUserLocale()), tmle);
    }

    try
    {
      pageRenderer.addOnRenderScriptEventListener(this);
    }
    catch (TooManyListenersException tmle)
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_OnRenderScriptEvent", crvState.getUserLocale()), tmle);

    }

  }

  /**
   * Remove the Before and After render listeners from the Page Renderer
   *
   * @param pageRenderer
   * @param crvState ReportViewerState
   */
  private void detachRenderListeners(ReportPageRenderer pageRenderer, ReportViewerState crvState)
  {
    // Only the types that attachRenderListeners added are removed, using the same map test.
    // Removing after every page matters when one renderer is reused: attaching to a renderer that
    // still holds a listener is the case the TooManyListenersException handlers report.
    if (null != crvState.getEventListeners().get(afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener")) : afterRenderContentEventListenerClass))
      pageRenderer.removeAfterRenderContentEventListener();
    if (null != crvState.getEventListeners().get(afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderEventListener")) : afterRenderEventListenerClass))
      pageRenderer.removeAfterRenderEventListener();
    if (null != crvState.getEventListeners().get(afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")) : afterRenderObjectEventListenerClass))
      pageRenderer.removeAfterRenderObjectEventListener();
    if (null != crvState.getEventListeners().get(beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener")) : beforeRenderContentEventListenerClass))
      pageRenderer.removeBeforeRenderContentEventListener();
    if (null != crvState.getEventListeners().get(beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener")) : beforeRenderDrilldownEventListenerClass))
      pageRenderer.removeBeforeRenderDrilldownEventListener();
    if (null != crvState.getEventListeners().get(beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderEventListener")) : beforeRenderEventListenerClass))
      pageRenderer.removeBeforeRenderEventListener();
    if (null != crvState.getEventListeners().get(beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")) : beforeRenderObjectEventListenerClass))
      pageRenderer.removeBeforeRenderObjectEventListener();
    // Style and script listeners are removed unconditionally because attachRenderListeners always
    // adds this object for both.
    pageRenderer.removeOnRenderStyleEventListener();
    pageRenderer.removeOnRenderScriptEventListener();
  }


  /**************************************************************************************
   *  Page Renderer style and script listeners
   *************************************************************************************/

  public void onRenderScript(OnRenderScriptEvent event)
  {
    // The user's script listener, if any, sees the event first and can mark it handled to skip the
    // default below.
    if (null != scriptListener)
      scriptListener.onRenderScript(event);

    if (false == event.getHandled())
    {
      StringBuffer jsbuf = new StringBuffer();

      // Scripts collect in the builder's prefix in arrival order: a prefix of "a();" plus script
      // "b();" becomes "a();b();".
      jsbuf.append(htmlOutput.getPrefix());
      jsbuf.append(event.getScript());
      htmlOutput.setPrefix(jsbuf.toString());
      event.setHandled(true);
    }
  }

  /**
   * Handles styles the way onRenderScript handles scripts, except that the default appends to the
   * builder's body instead of its prefix.
   */
  public void onRenderStyle(OnRenderStyleEvent event)
  {
    if (null != styleListener)
      styleListener.onRenderStyle(event);

    if (false == event.getHandled())
    {
      StringBuffer styleBuf = new StringBuffer();
      // The new style goes after any body text already present, so earlier styles stay first.
      styleBuf.append(htmlOutput.getBody());
      styleBuf.append(event.getStyle());
      htmlOutput.setBody(styleBuf.toString());
      event.setHandled(true);
    }

  }


  /**************************************************************************************
   *  Page JSON
   *************************************************************************************/

  /**
   * Return the page json for a set of pages
   *
   * @param item PageDisplayOptions which contains the page requested
   * @param state ReportViewerState
   * @return returns null if item or state are not provide
   * @throws ReportSDKExceptionBase
   * @throws IOException
   *
   * @see JSONObject
   */
  public JSONObject buildContentJSON(ReportItem item, ReportViewerState state) throws ReportSDKExceptionBase, IOException
  {
    // Unlike buildComponentJSON, no target is needed. The rendered HTML goes into the "content" key,
    // and the key is left out when rendering returns null.
    if (item instanceof PageDisplayOptions && null != state)
    {
      PageDisplayOptions displayOptions = (PageDisplayOptions) item;
      JSONObject json = new JSONObject();

      // Passes false, so the header leaves out the absolute positioning and hidden visibility.
      HtmlBuilder pageOutput = renderPagesWithVisibility(displayOptions, state, state.getDeviceInfo(), false);
      if (null != pageOutput)
      {
        json.put(contentKey, pageOutput.toString());
      }

      // Same scale as buildComponentJSON, but the values are boxed as Long through scaleDimension;
      // documentView and contentId are not sent here.
      double scale = state.getZoomPercent() / 100.0;
      json.put(widthKey, scaleDimension(displayOptions.getWidth(), scale));
      json.put(heightKey, scaleDimension(displayOptions.getHeight(), scale));

      /*
       * Page Margins
       */
      PageMargins margins = displayOptions.getPageMargins();
      if (null != margins)
      {
        json.put(leftMarginKey, scaleDimension(margins.leftMargin, scale));
        json.put(rightMarginKey, scaleDimension(margins.rightMargin, scale));
        json.put(topMarginKey, scaleDimension(margins.topMargin, scale));
        json.put(bottomMarginKey, scaleDimension(margins.bottomMargin, scale));
      }

      // Returned as a plain JSONObject; there is no build step as there is for ComponentJSON.
      return json;
    }

    return null;
  }


  /**
   * Rounds the scaled value to the nearest whole number, with halves going up: 11 at scale 1.5 is
   * 16.5, giving 17. Math.round returns a long, which is boxed into a Long.
   */
  private Long scaleDimension(int dimension, double scale)
  {
    return new Long(Math.round(dimension * scale));
  }
  
  /**
   * Lazily filled caches of listener interface classes, used as keys into the state's listener
   * map; each is null until its first lookup goes through loadClass.
   */
  static Class onRenderScriptEventListenerClass;
  static Class onRenderStyleEventListenerClass;
  static Class iBeforeRenderViewItemEventListenerClass;
  static Class iAfterRenderViewItemEventListenerClass;
  static Class afterRenderContentEventListenerClass;
  static Class afterRenderEventListenerClass;
  static Class afterRenderObjectEventListenerClass;
  static Class beforeRenderContentEventListenerClass;
  static Class beforeRenderDrilldownEventListenerClass;
  static Class beforeRenderEventListenerClass;
  static Class beforeRenderObjectEventListenerClass;
  
  /**
   * Loads a class by its fully qualified name. A ClassNotFoundException becomes a
   * NoClassDefFoundError with the same message, so callers face no checked exception.
   */
  static Class loadClass(String string) {
    try {
      return Class.forName(string);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
