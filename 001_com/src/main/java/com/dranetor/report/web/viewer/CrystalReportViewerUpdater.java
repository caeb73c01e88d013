/*
 * Handles viewer update requests by fixing its controller's view type to UPDATE and enabling
 * parameter prompting in either constructor. On each request it creates a fresh ViewerRenderer and
 * passes that renderer and the controller to the inherited request processor.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.render.ViewerRenderer;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Report Server Control for handling viewer update requests.
 * 
 */
public class CrystalReportViewerUpdater extends ReportServerControl
{
  
  public CrystalReportViewerUpdater()
  {
    getController().setViewType(ViewType.UPDATE);
    setEnableParameterPrompt(true);
  }
  

  
  /**
   * Takes an existing controller and detail tag event, then overrides the view type to UPDATE.
   * This differs from the viewer base class, which clears it to null.
   */
  public CrystalReportViewerUpdater(ViewerController viewerController,
                                    DetailTagEvent detailTagEvent)
  {
    super(viewerController, detailTagEvent);
        	
    getController().setViewType(ViewType.UPDATE);
    setEnableParameterPrompt(true);
  }
  
  protected void processRequest(HttpServletRequest request,
                                    HttpServletResponse response,
                                    ServletContext servletContext,
                                    Writer writer) throws ReportSDKExceptionBase
  {
    // Builds its own renderer and initializes before handing the request
    // to the request processor.
    
    ViewerRenderer renderer = new ViewerRenderer();
    // Initialization has to happen before getRequestProcessor is used. Doing it here covers both
    // constructors without either needing its own setup.
    ensureInitialized(); 
    getRequestProcessor().processHttpRequest(request, response, servletContext, writer,getController(), renderer);
  }
}
