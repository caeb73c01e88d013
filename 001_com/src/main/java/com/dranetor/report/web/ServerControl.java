package com.dranetor.report.web;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.event.ViewerEventHandler;
import com.torvevia.report.web.render.ViewerRenderer;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Abstract base class for report web controls.
 * ServerControls contain a {@link ViewerController} and {@link DetailTagEvent}, forward their properties to the
 * viewer state and render the viewer.
 * </p>
 */
public abstract class ServerControl
{
  private ViewerController core = null;

  private DetailTagEvent viewerOptions = null;

  /**
   * Set once initComponents and onLoad have run, before the first render of this control.
   */
  private boolean loaded = false;

  /**
   * Stays null until setURI is called. After that it is never null, because setURI stores "" for
   * null.
   */
  private String uri;   // when set, overrides the URI of the viewer state

  /**
   * This constructor constructs both the core and the options object.
   */
  public ServerControl()
  {
    // Both objects are always created here, so the no-argument form never has a null controller.
    this(new ViewerController(new ViewerEventHandler()), new DetailTagEvent());
  }

  protected ServerControl(ViewerController cntlr, DetailTagEvent tagEvent)
  {
    // A null controller is accepted, but most accessors below dereference it and its viewer state
    // without checks.
    this.core = cntlr;
    this.viewerOptions = tagEvent;
    if (this.core != null)
    {
      // Lets the viewer state reach back to this control.
      if(core.getViewerState() != null)
        core.getViewerState().setServerControl(this);
    }
  }

  public int getHeight()
  {
    return getController().getViewerState().getHeight();
  }

  /**
   * <p>
   * fetch Html for the control
   * </p>
   */
  public final String getHtmlContent(HttpServletRequest request,
                               HttpServletResponse response, ServletContext ctx) throws ReportSDKExceptionBase
  {
    // Calls renderToString, which switches the viewer state off its own page for later renders as
    // well.
    String reportContent = renderToString(request, response, ctx);
    return reportContent;
  }

  /**
   * <p>
   * Returns the output of this control as a string
   * </p>
   */
  protected String renderToString(HttpServletRequest request, HttpServletResponse response, ServletContext ctx) throws ReportSDKExceptionBase
  {
    StringWriter sw = new StringWriter();

    //if using the ServerControl to get HTML set page to false.
    getController().getViewerState().setOwnPage(false);
    processHttpRequest(request, response, ctx, sw);
    return sw.toString();
  }

  public int getLeft()
  {
    return getController().getViewerState().getLeft();
  }

  protected Locale getLocale()
  {
    return getController().getViewerState().getLocale();
  }

  /**
   * returns the unique name of this viewer
   */
  public String getName()
  {
    return getController().getViewerState().getName();
  }

  public int getTop()
  {
    return getController().getViewerState().getTop();
  }

  public String getURI()
  {
    // Once setURI has been called, even with null, the viewer state's URI is never consulted.
    if(uri != null)
      return uri;

    return getController().getViewerState().getURI();
  }

  public String getViewState()
  {
    //no view state is stored, so this is always empty
    return "";
  }

  public int getWidth()
  {
    return getController().getViewerState().getWidth();
  }

  public boolean isIgnoreViewStateOnLoad()
  {
    return getController().getViewerState().isIgnoreViewStateOnLoad();
  }

  public boolean isOwnForm()
  {
    // Always true, and setOwnForm ignores its argument.
    return true;
  }

  public boolean isOwnPage()
  {
    return getController().getViewerState().isOwnPage();
  }

  protected void onEvent(Object o) throws ReportSDKExceptionBase
  {

  }

  public final void processHttpRequest(HttpServletRequest request,
                                 HttpServletResponse response, ServletContext ctx, Writer out)
      throws ReportSDKExceptionBase
  {
    // The lifecycle hooks run once, before this control renders for the first time.
    if (!loaded)
    {
      loaded = true;
      initComponents();
      onLoad();
    }
    processRequest(request, response, ctx, out);
  }
  
  public void setHeight(int value)
  {
    getController().getViewerState().setHeight(value);
  }

  public void setIgnoreViewStateOnLoad(boolean value)
  {
    getController().getViewerState().setIgnoreViewStateOnLoad(value);
  }

  public void setLeft(int value)
  {
    getController().getViewerState().setLeft(value);
  }
 
  public void setName(String value)
  {
    getController().getViewerState().setName(value);
  }

  public void setOwnForm(boolean ownform)
  {
    //no effect; the control always owns its form
  }


  public void setOwnPage(boolean value)
  {
    getController().getViewerState().setOwnPage(value);
  }

  public void setTop(int value)
  {
    getController().getViewerState().setTop(value);
  }

  public void setURI(String value)
  {
    if(value == null)
      value = "";
    uri = value;
  }

  public void setViewState(String value)
  {
    //view state is not stored
  }

  public void setWidth(int value)
  {
    getController().getViewerState().setWidth(value);
  }

  /**
   * <p>
   * Returns the product locale of the viewer state
   * </p>
   */
  public java.util.Locale getProductLocale()
  {
  	return getController().getViewerState().getProductLocale();
  }

  /**
   * <p>
   * assigns a product locale to the viewers environment
   * </p>
   */
  public void setProductLocale(java.util.Locale locale)
  {
  	getController().getViewerState().setProductLocale(locale);
  }

  /**
   * <p>
   * Renders the viewer to the given writer
   * </p>
   *
   * @throws ReportSDKExceptionBase
   */
  protected void processRequest(HttpServletRequest req, HttpServletResponse resp, ServletContext ctx, Writer out) throws ReportSDKExceptionBase
  {
    // Pushes the override into the viewer state before rendering, so the rendered output uses it.
    if(uri != null)
      getController().getViewerState().setUri(uri);

    ViewerRenderer renderer = new ViewerRenderer();

    // Runs before render so the logon handler is disabled and parameters are reset for this pass.
    ensureInitialized();
    // Passes the core field itself, so an overriding getCore does not change which controller is
    // rendered.
    getRequestProcessor().processHttpRequest(req, resp, ctx, out, core, renderer);
  }

  protected void ensureInitialized() {
	  if(getController().getLogonHandler() != null)
	    getController().getLogonHandler().setEnabled(false);

 	  if(getController().getParameterHandler() != null)
 	    getController().getParameterHandler().reset();
  }


  protected ViewerController getController()
  {
    return core;
  }

  protected DetailTagEvent getRequestProcessor()
  {
    return viewerOptions;
  }

  /**
   * The listeners registered on this control, keyed by listener interface; they live in the viewer
   * state.
   */
  protected HashMap getEventListeners()
  {
    return getController().getViewerState().getEventListeners();
  }

  /**
   * Called once before the first render, before onLoad; subclasses set up their components here.
   */
  protected void initComponents()
  {
  }

  /**
   * Called once before the first render, after initComponents.
   */
  protected void onLoad()
  {
  }

}
