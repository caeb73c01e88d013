/*
 * Provides a servlet report-viewer control whose position, size, name, locales and own-page
 * setting live in the ViewerState held by the ViewerContainer, not in fields of this class. All
 * output goes through renderToWriter, which copies the URI into the state's tooltip text, clears
 * the logon and refresh flags, and passes the request, response, writer and model to the
 * ViewerProcessor with a new ViewerRenderer. getHtmlContent collects that output into a string,
 * while processHttpRequest writes it to the caller's writer. The view-state and own-form accessors
 * return constants or do nothing.
 */
package com.dranetor.report.web;

import com.torvevia.report.web.ViewerProcessor;
import com.torvevia.report.web.command.PromptingState;
import com.torvevia.report.web.command.ViewerContainer;
import com.torvevia.report.web.event.EventQueue;
import com.torvevia.report.web.render.ViewerRenderer;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ServerControl{
	private ViewerContainer model = null;
	private ViewerProcessor settings = null;
	private String uri;
  public ServerControl(){
  	this( new ViewerContainer( new EventQueue()), new ViewerProcessor());
  }
	/**
	 * Registers this control as the report state's delegate when a state exists. Most accessors
	 * dereference getModel().getReportState() without a null check, so they need both to be
	 * present.
	 */
	protected ServerControl(ViewerContainer model, ViewerProcessor settings){
    this.model = model;
    this.settings = settings;
    if(this.model !=null && this.model.getReportState() !=null){
      this.model.getReportState().setDelegate( this);
    }
  }
	public int getHeight(){
		return getModel().getReportState().getHeight();
	}
	public final String getHtmlContent( HttpServletRequest req, HttpServletResponse resp, ServletContext ctx) throws ReportSDKExceptionBase{
		return renderHtmlContent( req, resp, ctx);
	}
	protected String renderHtmlContent( HttpServletRequest req, HttpServletResponse resp, ServletContext ctx) throws ReportSDKExceptionBase{
		StringWriter sw = new StringWriter();
    // Clears gotoDisabled before rendering, so isOwnPage reads false after any HTML content is
    // requested this way.
    getModel().getReportState().setGotoDisabled( false);
		renderToWriter( req, resp, ctx, sw);
		return sw.toString();
	}
	public int getLeft(){
    return getModel().getReportState().getLeft();
  }
	protected Locale getLocale(){
		return getModel().getReportState().getReportLocale();
	}
	public String getName(){
		return getModel().getReportState().getViewerName();
	}
	public int getTop(){
		return getModel().getReportState().getTop();
	}
	/**
	 * Prefers a URI set through setURI and otherwise falls back to the state's tooltip text, which
	 * renderToWriter fills from the same field.
	 */
	public String getURI(){
		if (uri !=null)
			return uri;
		ViewerState toolTip = getModel().getReportState();
    if(toolTip !=null){
      return toolTip.getTooltipText();
    }
    return null;
	}
	public String getViewState(){
  	return "";
  }
	public int getWidth(){
		return getModel().getReportState().getWidth();
	}
	public boolean isIgnoreViewStateOnLoad(){
  	return false;
  }
	public boolean isOwnForm(){
  	return true;
  }
	public boolean isOwnPage(){
		// The own-page flag is stored as the state's gotoDisabled value.
		return getModel().getReportState().isGotoDisabled();
	}
	protected void bindData( Object ds) throws ReportSDKExceptionBase{
	}
	public final void processHttpRequest( HttpServletRequest req, HttpServletResponse resp, ServletContext ctx, Writer writer) throws ReportSDKExceptionBase{
		renderToWriter( req, resp, ctx, writer);
	}
	public void setHeight( int height){
		getModel().getReportState().setHeight( height);
  }
	public void setIgnoreViewStateOnLoad( boolean ignoreViewState){
  }
	public void setLeft( int left){
    getModel().getReportState().setLeft( left);
  }
	public void setName( String name){
		getModel().getReportState().setViewerName( name);
  }
	public void setOwnForm( boolean ownForm){
  }
	public void setOwnPage( boolean ownPage){
		getModel().getReportState().setGotoDisabled( ownPage);
	}
	public void setTop( int top){
		getModel().getReportState().setTop( top);
  }
	public void setURI( String uri){
		// A null URI is stored as an empty string, so once setURI has been called getURI no longer
		// falls back to the tooltip text.
		if (uri == null)
			uri = "";
		this.uri = uri;
  }
	public void setViewState( String viewState){
	}
	public void setWidth( int width){
		getModel().getReportState().setWidth( width);
  }
	public Locale getProductLocale(){
		return getModel().getReportState().getProductLocale();
	}
	public void setProductLocale(Locale locale){
		getModel().getReportState().setLocale(locale);
	}
	protected void renderToWriter( HttpServletRequest req, HttpServletResponse resp, ServletContext ctx, Writer writer) throws ReportSDKExceptionBase{
		// The tooltip and the flag reset must happen before process runs, so that the processor
		// sees the current URI and cleared prompting flags.
		if (uri != null)
			getModel().getReportState().setTooltipText(uri);
    ViewerRenderer viewerRenderer = new ViewerRenderer();
    resetViewerState();
    getSettings().process( req, resp, ctx, writer, model, viewerRenderer);
  }
	protected void resetViewerState(){
		// A null registry is skipped, so a model without prompting state still renders.
		PromptingState registry = getModel().getRegistry();
    if (registry != null){
      registry.setLogonRequested(false);
			registry.setRefreshing(false);
    }
  }
	protected ViewerContainer getModel(){
    return model;
  }
	protected ViewerProcessor getSettings(){
    return settings;
  }
}
