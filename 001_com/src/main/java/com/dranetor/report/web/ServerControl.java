package com.dranetor.report.web;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.event.ViewerEventHandler;
import com.torvevia.report.web.render.ViewerRenderer;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.StringWriter;
import java.io.Writer;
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
    return getCore().getViewerState().getHeight();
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
    getCore().getViewerState().setOwnPage(false);
    renderToWriter(request, response, ctx, sw);
    return sw.toString();
  }

  public int getLeft()
  {
    return getCore().getViewerState().getLeft();
  }

  protected Locale getLocale()
  {
    return getCore().getViewerState().getLocale();
  }

  /**
   * returns the unique name of this viewer
   */
  public String getName()
  {
    return getCore().getViewerState().getName();
  }

  public int getTop()
  {
    return getCore().getViewerState().getTop();
  }

  public String getURI()
  {
    // Once setURI has been called, even with null, the viewer state's URI is never consulted.
    if(uri != null)
      return uri;

    return getCore().getViewerState().getURI();
  }

  public String getViewState()
  {
    //no view state is stored, so this is always empty
    return "";
  }

  public int getWidth()
  {
    return getCore().getViewerState().getWidth();
  }

  public boolean isIgnoreViewStateOnLoad()
  {
    return getCore().getViewerState().isIgnoreViewStateOnLoad();
  }

  public boolean isOwnForm()
  {
    // Always true, and setOwnForm ignores its argument.
    return true;
  }

  public boolean isOwnPage()
  {
    return getCore().getViewerState().isOwnPage();
  }

  protected void onEvent(Object o) throws ReportSDKExceptionBase
  {

  }

  public final void processHttpRequest(HttpServletRequest request,
                                 HttpServletResponse response, ServletContext ctx, Writer out)
      throws ReportSDKExceptionBase
  {
    renderToWriter(request, response, ctx, out);
  }
  
  public void setHeight(int value)
  {
    getCore().getViewerState().setHeight(value);
  }

  public void setIgnoreViewStateOnLoad(boolean value)
  {
    getCore().getViewerState().setIgnoreViewStateOnLoad(value);
  }

  public void setLeft(int value)
  {
    getCore().getViewerState().setLeft(value);
  }
 
  public void setName(String value)
  {
    getCore().getViewerState().setName(value);
  }

  public void setOwnForm(boolean ownform)
  {
    //no effect; the control always owns its form
  }


  public void setOwnPage(boolean value)
  {
    getCore().getViewerState().setOwnPage(value);
  }

  public void setTop(int value)
  {
    getCore().getViewerState().setTop(value);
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
    getCore().getViewerState().setWidth(value);
  }

  /**
   * <p>
   * Returns the product locale of the viewer state
   * </p>
   */
  public java.util.Locale getProductLocale()
  {
  	return getCore().getViewerState().getProductLocale();
  }

  /**
   * <p>
   * assigns a product locale to the viewers environment
   * </p>
   */
  public void setProductLocale(java.util.Locale locale)
  {
  	getCore().getViewerState().setProductLocale(locale);
  }

  /**
   * <p>
   * Renders the viewer to the given writer
   * </p>
   *
   * @throws ReportSDKExceptionBase
   */
  protected void renderToWriter(HttpServletRequest req, HttpServletResponse resp, ServletContext ctx, Writer out) throws ReportSDKExceptionBase
  {
    // Pushes the override into the viewer state before rendering, so the rendered output uses it.
    if(uri != null)
      getCore().getViewerState().setUri(uri);

    ViewerRenderer renderer = new ViewerRenderer();

    // Runs before render so the logon handler is disabled and parameters are reset for this pass.
    prepareRender();
    // Passes the core field itself, so an overriding getCore does not change which controller is
    // rendered.
    getViewerOptions().render(req, resp, ctx, out, core, renderer);
  }

  protected void prepareRender() {
	  if(getCore().getLogonHandler() != null)
	    getCore().getLogonHandler().setEnabled(false);

 	  if(getCore().getParameterHandler() != null)
 	    getCore().getParameterHandler().reset();
  }


  protected ViewerController getCore()
  {
    return core;
  }

  protected DetailTagEvent getViewerOptions()
  {
    return viewerOptions;
  }

}
