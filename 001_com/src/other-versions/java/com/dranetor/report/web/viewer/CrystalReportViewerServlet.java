/*
 * Routes GET and POST requests to report viewer controls, building a new control for each request.
 * A GET is handled only when it carries a non-empty "dynamicimage" parameter, in which case an
 * image handler writes the response. A POST with ServletTask "Export" or "Print" goes to a
 * fixed-name viewer that is disposed after it processes the request. Any other POST goes to an
 * updater named after the CRVEventTarget parameter. SDK exceptions from either POST path are
 * rethrown wrapped in ServletException.
 */
package com.dranetor.report.web.viewer;

import com.dranetor.report.web.ServerControl;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility class to perform image, print, export, and update request handling. This class will
 * create Crystal Reports Viewer instances to perform request handling as necessary.
 *
 */
public class CrystalReportViewerServlet extends HttpServlet
{
  /**
   * A GET without the "dynamicimage" parameter, or with it empty, falls through and the servlet
   * writes nothing.
   */
  protected void doGet(HttpServletRequest req,
                       HttpServletResponse rsp)
                       throws ServletException, IOException
  {
    String dynamicImageInfo = req.getParameter("dynamicimage");

    if (dynamicImageInfo != null && dynamicImageInfo.length() > 0)
    {
      CrystalImageHandler imageHandler = new CrystalImageHandler();

      try
      {
        imageHandler.handleImage(req, rsp, getServletConfig().getServletContext());
      }
      catch (Exception ex)
      {
        // Errors from the image handler are printed to standard error and not rethrown, so the
        // client gets whatever response the handler had written by then.
        ex.printStackTrace();
      }
    }
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse rsp)
                      throws ServletException, IOException
  {
    String servletTask = req.getParameter("ServletTask");
    // The comparison is case-sensitive and is called on the literal, so a missing ServletTask is
    // null and routes to the viewer update path without an exception.
    if ("Export".equals(servletTask) || "Print".equals(servletTask))
    {
      processExportOrPrintRequest(req, rsp);
    }
    else
    {
      processViewerRequest(req, rsp);
    }
  }

  private void processViewerRequest(HttpServletRequest req, HttpServletResponse rsp)
                    throws ServletException
  {
    // A new updater per request, with view type UPDATE and parameter prompting already set by its
    // constructor.
    ServerControl updater = new CrystalReportViewerUpdater();

    // the event target names the viewer this request belongs to
    updater.setName(req.getParameter("CRVEventTarget") );

    try
    {
      // Passes a null writer to the server control.
      updater.processHttpRequest(req, rsp, getServletContext(), null);
    }
    catch (ReportSDKExceptionBase ex)
    {
      throw new ServletException(ex);
    }
  }

  private void processExportOrPrintRequest(HttpServletRequest req, HttpServletResponse rsp)
                                           throws ServletException
  {
    CrystalReportViewer viewer = new CrystalReportViewer();
    // Export and print requests always use this single fixed viewer name, whatever viewer raised
    // the request.
    viewer.setName("comBusinessObjectsReportWebViewerExportServletViewerName");
    try
    {
      viewer.processHttpRequest(req, rsp, getServletContext(), null);
      // Dispose is reached only when processing returns normally. When it throws, the catch wraps
      // the exception and this line is skipped.
      viewer.dispose();
    }
    catch (ReportSDKExceptionBase ex)
    {
      throw new ServletException(ex);
    }
  }
}
