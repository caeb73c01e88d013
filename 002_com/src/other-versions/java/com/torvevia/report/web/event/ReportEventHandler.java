/*
 * Handles reset, export and print-control requests by working on the ViewerState held by a
 * ViewerContainer and writing results to each event's response. resetReport refreshes the report
 * source and then clears paging, totaller, parameter, group-tree and page-item state. exportReport
 * and printPage read from the report source through a PageRequestContext built from the state's
 * request context, set content headers, then stream the result through the event. getResource
 * serves a language-specific .cab file from the servlet context, trying a fixed WEB-INF folder
 * before a folder under the viewer resource path.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ViewerState;
import com.torvevia.report.web.viewer.BoEventHandler;
import com.torvevia.report.web.viewer.GroupTreeModel;
import com.torvevia.report.web.command.PromptingState;
import com.torvevia.report.web.command.ResponseWriterSource;
import com.torvevia.report.web.viewer.ViewerComponents;
import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;

import javax.servlet.ServletContext;

public class ReportEventHandler
  implements ResetListener, ExportListener, ActiveXEventListener, Serializable {
  private static final long serialVersionUID = 7091591905396458939L;
  private static final String CAB_CONTENT_TYPE = "application/cab";
  private static final String RESOURCE_PREFIX = "PrintControl_res_";
  /**
   * First folder that getResource searches; ServletContext resolves such paths from the web
   * application root.
   */
  private static final String RESOURCE_DIR = "/WEB-INF/resourcecabs/";

  @Override
  public void resetReport(RefreshEvent event, ViewerContainer writer) throws ReportSDKExceptionBase {
    // A null event or container makes the reset a no-op.
    if (event == null || writer == null) {
      return;
    }
    ViewerState reportState = writer.getReportState();
    // The refresh runs before any state is cleared, so if it throws, none of the view state below
    // has been changed yet.
    reportState.getReportSource().refresh();
    PromptingState registry = writer.getRegistry();

    // Parameter values are dropped only when a PromptingState exists and getJrcPrompting is false;
    // otherwise both the stored and the interactive parameter fields survive the reset.
    if (registry != null && !registry.getJrcPrompting()) {
      if (reportState.getRequestContext() != null && reportState.getRequestContext().getReportStateInfo() != null && reportState.getRequestContext().getReportStateInfo().getParameterFields() != null)
      {
        reportState.getRequestContext().getReportStateInfo().setParameterFields(null);
      }
      reportState.setInteractiveParameterFields(null);
    }
    // Marks the last page number as 0 and as unknown.
    reportState.setLastPageNumber(0);
    reportState.setLastPageNumberKnown(false);

    RequestContext requestContext = reportState.getRequestContext();

    requestContext.setTotallerNodeID(null);
    reportState.setShowSearch(true);

    // A subreport context, when present, goes back to page 1 with no totaller node.
    if (requestContext.getSubreportRequestContext() != null) {
      requestContext.getSubreportRequestContext().setTotallerNodeID(null);
      requestContext.getSubreportRequestContext().setPageNumber(1);
    }

    // Without an event handler, the view, group tree and page items are left as they were.
    BoEventHandler handler = writer.getEventHandler();
    if (handler != null) {
      // The handler receives the same state object before resetView runs on it.
      handler.setReportState(writer.getReportState());
      if (writer.getReportState() != null) {
        writer.getReportState().resetView();
      }
      if (handler.getComponents() != null) {
        ViewerComponents components = handler.getComponents();
        if (components.getTreeView() != null) {
          GroupTreeModel treeModel = components.getTreeView().getGroupTreeModel();
          if (treeModel != null) {
            // The tree is set to null and then reset, so the tree model holds no group tree
            // afterward.
            treeModel.setGroupTree((GroupTree) null);
            treeModel.reset();
          }
        }
        if (components.getPageView() != null && components.getPageView().getItems() != null) {
          components.getPageView().getItems().clear();
        }
      }
    }
  }

  @Override
  public void exportReport(ExportEvent event, ViewerContainer writer) throws ReportSDKExceptionBase {
    if (event == null || writer == null) {
      return;
    }
    // prepareResponse runs before the report-source check, so it runs even when the export then
    // fails.
    writer.prepareResponse();
    ViewerState reportState = writer.getReportState();
    ExportOptions options = event.getExportOptions();
    PageRequestContext context = new PageRequestContext(reportState.getRequestContext());
    context.setPageNumber(reportState.getCurrentPageNumber());
    // This error uses code -1, while the other WebReportingExceptions in this class use 0.
    if (reportState.getReportSource() == null) {
      throw new WebReportingException(-1,
          CrystalReportViewerResourceManager.getString("Error_UnableToProcessRequest", writer.getReportState().getLocale2()));
    }
    InputStream stream = reportState.getReportSource().export(options, context);
    // Headers are set only after export returns, so if export throws, this method leaves the
    // response headers untouched.
    setExportHeaders(event, reportState, options.getExportFormatType());
    event.writeStream(stream, writer);
  }

  // Sets content type and content-disposition of the export response for the given format.
  private void setExportHeaders(ExportEvent event, ViewerState reportState, ReportExportFormat format) {
    ResponseWriterSource response = event.getPageResponse();
    Object value = null;
    response.reset();
    String extension;
    // E.g. PDF gives "application/pdf" with ".pdf", and both MSExcel and recordToMSExcel give
    // "application/vnd.ms-excel" with ".xls".
    if (format == ReportExportFormat.MSWord) {
      response.setContentType("application/rtf");
      extension = ".rtf";
    } else if (format == ReportExportFormat.MSExcel) {
      response.setContentType("application/vnd.ms-excel");
      extension = ".xls";
    } else if (format == ReportExportFormat.PDF) {
      response.setContentType("application/pdf");
      extension = ".pdf";
    } else if (format == ReportExportFormat.RTF) {
      response.setContentType("application/rtf");
      extension = ".rtf";
    } else if (format == ReportExportFormat.recordToMSExcel) {
      response.setContentType("application/vnd.ms-excel");
      extension = ".xls";
    } else if (format == ReportExportFormat.XML) {
      response.setContentType("application/xml; charset=utf-8");
      extension = ".xml";
    } else if (format != ReportExportFormat.text && format != ReportExportFormat.characterSeparatedValues
        && format != ReportExportFormat.tabSeparatedText) {
      if (format == ReportExportFormat.editableRTF) {
        response.setContentType("application/rtf");
        extension = ".rtf";
      } else {
        response.setContentType("application/x-rpt");
        extension = ".rpt";
      }
    } else {
      String prefix = "";
      String mimeType;
      // An attachment uses "text/download" instead of "text/plain"; e.g. a CSV attachment in a US
      // locale gets "text/download; charset=iso-8859-1".
      if (event.isAttachment()) {
        mimeType = "text/download";
      } else {
        mimeType = "text/plain";
      }
      String contentType;
      // The locale is compared by value. Any locale equal to Locale.JAPAN gets Shift_JIS; other
      // locales get ISO-8859-1.
      if (Locale.JAPAN.equals(reportState.getReportLocale())) {
        contentType = mimeType + "; charset=shift_jis";
      } else {
        contentType = mimeType + "; charset=iso-8859-1";
      }
      response.setContentType(contentType);
      if (format == ReportExportFormat.characterSeparatedValues) {
        extension = ".csv";
      } else if (format == ReportExportFormat.tabSeparatedText) {
        extension = ".ttx";
      } else {
        extension = ".txt";
      }
    }
    // The filename is the viewer name plus the extension; e.g. viewer "sales" exporting CSV as an
    // attachment gives "attachment; filename=sales.csv".
    if (event.isAttachment()) {
      response.setHeader("content-disposition", "attachment; filename=" + reportState.getViewerName() + extension);
    } else {
      response.setHeader("content-disposition", "inline; filename=" + reportState.getViewerName() + extension);
    }
  }

  @Override
  public void printFinished(PrintFinishedEvent event, ViewerContainer writer) {
    // No body is written; the response gets only the ack content type and is marked complete.
    event.getPageResponse().setContentType("application/x-ack");
    writer.setResponseComplete(true);
  }

  @Override
  public void printPage(PageRequestEvent event, ViewerContainer writer) throws ReportSDKExceptionBase {
    ResponseWriterSource response = event.getPageResponse();
    writer.prepareResponse();
    // When there is no report source, the HTML content type is set before the exception is raised.
    if (!writer.getReportState().hasReportSource()) {
      response.setContentType("text/html; charset=UTF-8");
      WebReportingException.throwWebReportingException(0,
          CrystalReportViewerResourceManager.getString("Error_NoReportSource", writer.getReportState().getLocale2()));
      return;
    }
    PageRequestContext context = new PageRequestContext(writer.getReportState().getRequestContext());
    // The page number comes from the event, not from the state's current page.
    context.setPageNumber(event.getPageNumber());
    InputStream page = writer.getReportState().getReportSource().getPage(context);
    // The response is reset only after getPage returns the page stream.
    response.reset();
    response.setContentType("application/x-epf");
    event.writeStream(page, writer);
    writer.setResponseComplete(true);
  }

  @Override
  public void getResource(ResourceRequestEvent event, ViewerContainer writer) throws ReportSDKExceptionBase {
    ResponseWriterSource response = event.getPageResponse();
    String langCode = event.getLangCode();
    ViewerState reportState = writer.getReportState();
    ServletContext servletContext = reportState.getServletContext();
    // Without a language code or a servlet context, only an HTML content type is set and the
    // response is not marked complete.
    if (langCode != null && servletContext != null) {
      InputStream stream = getResourceCab(RESOURCE_DIR, langCode, servletContext);
      if (stream == null) {
        // fall back to the ActiveXControls folder under the viewer resource path
        String resourcePath = reportState.getResourcePath();
        // Everything up to the last "../" is cut, but the slash is kept; e.g. "../../viewer/"
        // gives "/viewer/", then ".../viewer/ActiveXControls/PrintControl_res_en.cab" for "en".
        int lastIndexOf = resourcePath.lastIndexOf("../");
        if (lastIndexOf != -1) {
          resourcePath = resourcePath.substring(lastIndexOf + 2);
        }
        stream = getResourceCab(resourcePath + "ActiveXControls/", langCode, servletContext);
      }
      response.reset();
      response.setContentType(CAB_CONTENT_TYPE);
      event.writeStream(stream, writer);
      writer.setResponseComplete(true);
    } else {
      response.setContentType("text/html; charset=UTF-8");
    }
  }

  private InputStream getResourceCab(String directory, String langCode, ServletContext servletContext) {
    // A language code containing a slash or backslash yields null, so the code cannot add path
    // segments to the directory.
    if (langCode.indexOf('/') != -1 || langCode.indexOf('\\') != -1) {
      return null;
    }
    // E.g. RESOURCE_DIR and "en" give "/WEB-INF/resourcecabs/PrintControl_res_en.cab";
    // getResourceAsStream returns null when no such resource exists.
    StringBuffer buffer = new StringBuffer();
    buffer.append(directory);
    buffer.append(RESOURCE_PREFIX);
    buffer.append(langCode);
    buffer.append(".cab");
    return servletContext.getResourceAsStream(buffer.toString());
  }
}
