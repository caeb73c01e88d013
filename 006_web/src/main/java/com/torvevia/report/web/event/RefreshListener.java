/*
 * Handles viewer requests that reset the report, export it, send a page, acknowledge a finished
 * print or send a print resource, all working on the ReportViewerState held by the
 * ViewerController. Reset refreshes the report source and clears parameters, page counters,
 * totaller node IDs, the group tree and loaded pages. Export and page requests refresh the report
 * and get a stream from the report source through a PageRequestContext built from the state's
 * request context. They then set response headers and write the stream through the event. Resource
 * requests look for a print control cab first under a fixed web-app folder, then under the state's
 * resource prefix.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.PromptObject;
import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewState;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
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

public class RefreshListener implements ReportStateListener, ExportListener, ReportEventListener, Serializable
{
    private static final long serialVersionUID = 7091591905396458939L;
    /**
     * Set on every resource response whose language code passes the checks in onWriteResource.
     */
    private static final String CAB_MIME_TYPE = "application/cab";
    /**
     * Combined with the language code in openResourceStream; e.g. code en gives
     * /WEB-INF/resourcecabs/PrintControl_res_en.cab.
     */
    private static final String RESOURCE_PREFIX = "PrintControl_res_";
    private static final String RESOURCE_DIR = "/WEB-INF/resourcecabs/";

    /*
     *	Method to handle a command to cause the report to be reset.
    */
    public void onReportReset(RefreshEvent evt, ViewerController handler) throws ReportSDKExceptionBase
    {
        // A null event or controller makes the reset a no-op rather than an error.
        if ( evt == null || handler == null ) return;
        
        ReportViewerState state = handler.getReportState();
        state.getReportSource().refresh();
        // Put in check for non-prompting to reset params as well ----
		
        PromptObject parameters = handler.getParameterHandler();
        if ( parameters != null )
        {
            // Stored parameter values are dropped unless they are to be reused on refresh.
            if ( !parameters.isReuseParameterValuesOnRefresh() )
            {
                // Two copies of the parameter fields are cleared: the one in the request context's
                // report state info, when present, and the one held by the state itself.
                if ( state.getRequestContext() != null && state.getRequestContext().getReportStateInfo() != null && state.getRequestContext().getReportStateInfo().getParameterFields() != null )
                    state.getRequestContext().getReportStateInfo().setParameterFields(null);
                state.setParameterFields2(null);
            }	
        }
		
        // Page count goes back to 0 and is marked unknown, so the count from before the refresh is
        // no longer treated as known.
        state.setLastPageNum(0);
        state.setLastPageNumKnown(false);
		
        // Also check tree and table of contents stuff.
        RequestContext context = state.getRequestContext();
        // The totaller node is cleared on the main request context and, if a subreport context
        // exists, also on that one, which is also sent back to page 1.
        context.setTotallerNodeID(null);
        state.setDeferredLoad(true);
        if ( context.getSubreportRequestContext() != null )
        {
            context.getSubreportRequestContext().setTotallerNodeID(null);
            context.getSubreportRequestContext().setPageNumber(1);
        }
        AlbumObject pageView = handler.getPageViewer();
        if ( pageView != null )
        {
            // Force page view into allowing refresh.
            pageView.setViewerState(handler.getReportState());
            // The viewer state is attached to the page view first, then its view state is reset.
            if ( handler.getReportState() != null )
                handler.getReportState().resetViewState();
            if ( pageView.getActiveView() != null )
            {
                ViewState groupTree = handler.getPageContext();
                if ( groupTree != null )
                {
                    // The group tree is set to null before reset is called on the page context.
                    groupTree.setGroupTree((GroupTree) null);
                    groupTree.reset(); // This handles the group tree.
                }
                    
                if ( pageView.getActiveView().getPageOptions() != null )
                {
                    // Loaded pages are emptied so that none carry over into the refreshed
                    // report.
                    pageView.getActiveView().getPageOptions().getPages().clear();
                }
            }	
        }
    }

    /*
     *	Method to induce the report to export itself to the desired format.
    */
    public void onExport(ExportEvent evt, ViewerController handler) throws ReportSDKExceptionBase
    {
        // A null event or controller ends the export without writing anything.
        if ( evt == null || handler == null ) return;
		
		
        // Report is created here.
        handler.refreshReport();
        ReportViewerState state = handler.getReportState();

        // Do the actual export.
        ExportOptions exportOptions = evt.getExportOptions();

        // The export uses a new PageRequestContext built from the state's request context and set
        // to the state's default page number.
        PageRequestContext context = new PageRequestContext(state.getRequestContext());
        context.setPageNumber(state.getDefaultPageNum());

        // The source is checked only after refreshReport has run; a missing source ends the export
        // with a WebReportingException carrying the localized Error_UnableToProcessRequest text.
        if ( state.getReportSource() == null )
        {
            throw new WebReportingException(-1,CrystalReportViewerResourceManager.getString("Error_UnableToProcessRequest",handler.getReportState().getUserLocale()));
        }
        InputStream inputStream = state.getReportSource().export(exportOptions,context);
		
        // applyExportHeaders resets the sink and sets content type and disposition, so it runs
        // before writeStream writes the body.
        applyExportHeaders(evt,state,exportOptions.getExportFormatType());

        evt.writeStream(inputStream, handler);
    }
	
    /**
     * Maps the export format to a content type and file extension, then adds a content-disposition
     * header named after the viewer; e.g. PDF inline for viewer Sales gives application/pdf and
     * inline; filename=Sales.pdf.
     */
    private void applyExportHeaders(ExportEvent evt, ReportViewerState state, ReportExportFormat expFmt)
    {
        ResponseSink writer = evt.getResponse();
        String ext = null;
        writer.reset();
		
        // MSWord, RTF and editableRTF all map to application/rtf with .rtf, while MSExcel and
        // recordToMSExcel both map to application/vnd.ms-excel with .xls.
        if (expFmt == ReportExportFormat.MSWord)
        {
            writer.setContentType("application/rtf");
            ext = ".rtf";
        }
        else if ( expFmt == ReportExportFormat.MSExcel )
        {
            writer.setContentType("application/vnd.ms-excel");
            ext = ".xls";
        }
        else if ( expFmt == ReportExportFormat.PDF )
        {
            writer.setContentType("application/pdf");
            ext = ".pdf";
        }
        else if ( expFmt == ReportExportFormat.RTF )
        {
            writer.setContentType("application/rtf");
            ext = ".rtf";
        }
        else if ( expFmt == ReportExportFormat.recordToMSExcel )
        {
            writer.setContentType("application/vnd.ms-excel");
            ext = ".xls";
        }
        else if ( expFmt == ReportExportFormat.XML )
        {
            writer.setContentType("application/xml; charset=utf-8");
            ext = ".xml";
        }
        else if ( expFmt == ReportExportFormat.text ||
                  expFmt == ReportExportFormat.characterSeparatedValues ||
                  expFmt == ReportExportFormat.tabSeparatedText )
        {
            // The three text formats share one content type: text/download when sent as an
            // attachment and text/plain otherwise, followed by a charset chosen from the viewing
            // locale. For example, CSV as an attachment under Locale.JAPAN gives text/download;
            // charset=shift_jis and extension .csv.
            String qualifier = "";
            String type = evt.isAsAttachment() ? "text/download" : "text/plain";
			
            // This compares by equality with Locale.JAPAN. An equal Locale held as a different
            // instance also gets shift_jis.
            if (Locale.JAPAN.equals(state.getViewingLocale()))
            {
                qualifier = "; charset=shift_jis";
            }
            else
            {
                qualifier = "; charset=iso-8859-1";
            }
            writer.setContentType(type + qualifier);
            if (expFmt == ReportExportFormat.characterSeparatedValues )
                ext = ".csv";
            else if (expFmt == ReportExportFormat.tabSeparatedText )
                ext = ".ttx";
            else
                ext = ".txt";
        }

        else if ( expFmt == ReportExportFormat.editableRTF )
        {
            writer.setContentType("application/rtf");
            ext = ".rtf";
        }
        else
        {
            // Any format not matched above, including a null format, ends up here with .rpt.
            writer.setContentType("application/x-rpt");
            ext = ".rpt";
        }
        // The same attachment flag chooses attachment or inline disposition; the filename is the
        // viewer name followed directly by the extension.
        if ( evt.isAsAttachment() )
            writer.addHeader("content-disposition", "attachment; filename=" + state.getViewerName() + ext);
        else
            writer.addHeader("content-disposition","inline; filename=" + state.getViewerName() + ext);
    }
    
    
    /*
     *	Method to acknowledge that the print operation has finished.
    */
    public void onPrintFinished(FinishedEvent evt, ViewerController handler)
    {
        // Only an acknowledgement content type is set here; no body is written before the
        // processing flag is raised.
        evt.getResponse().setContentType("application/x-ack");
        handler.setProcessing(true);
    }

    /*
     *	Method to handle a command to send back the requested page.
     *	We need to get the new page views from the report source and
     *	write them to the output stream.
    */
    public void onWritePage(GetPageEvent evt, ViewerController handler) throws ReportSDKExceptionBase
    {
        ResponseSink writer = evt.getResponse();
        // The report is refreshed before the source check, so the check sees the state as it is
        // after refresh.
        handler.refreshReport();
		
        // With no report source the content type is set to HTML and the helper raises a
        // WebReportingException with the localized Error_NoReportSource text; the return keeps the
        // page path from running after the helper call.
        if( handler.getReportState().hasReportSource() == false )
        {
            // Set the content type for the response
            writer.setContentType("text/html; charset=UTF-8");
            WebReportingException.throwWebReportingException(0,CrystalReportViewerResourceManager.getString("Error_NoReportSource",handler.getReportState().getUserLocale()));
            return;
        }
		
        PageRequestContext context = new PageRequestContext(handler.getReportState().getRequestContext());
        // The requested page number comes from the event and is set on a new PageRequestContext
        // built from the state's request context.
        context.setPageNumber(evt.getPage());
        InputStream pageStream = handler.getReportState().getReportSource().getPage(context);

        // The sink is reset after the page stream is obtained and before the x-epf content type
        // and the body are written.
        writer.reset();
        // Set the content type for the response
        writer.setContentType("application/x-epf");
        evt.writeStream(pageStream, handler);
        handler.setProcessing(true);	
    }

    public void onWriteResource(ResourceEvent evt, ViewerController handler) throws ReportSDKExceptionBase
    {	
        ResponseSink writer = evt.getResponse();
        String langCode = evt.getLanguageCode();
        ReportViewerState state = handler.getReportState();
        ServletContext ctx = state.getServletContext();
        // A missing language code or servlet context, or a code that isPlainName rejects, gets an
        // HTML content type and no body, and the controller is still marked as processing.
        if ( langCode == null || ctx == null || !isPlainName(langCode) )
        {
            writer.setContentType("text/html; charset=UTF-8");
            handler.setProcessing(true);
            return;
        }
        InputStream inputStream = openResourceStream(RESOURCE_DIR, langCode, ctx);
        // Falls back to the ActiveXControls folder below the state's resource prefix when no cab
        // was found under RESOURCE_DIR.
        if ( inputStream == null )
        {
            String resourcePrefix = "";
            resourcePrefix = state.getResourcePrefix();
            /*
             *	Assert that the resource prefix is going to be valid within the context.
            */
            int lastIndex = resourcePrefix.lastIndexOf("../");
            // Everything up to the last ../ is dropped except its slash; e.g. ../../crystal/ has
            // its last ../ at index 3, so substring(5) keeps /crystal/ and code en is looked up at
            // /crystal/ActiveXControls/PrintControl_res_en.cab.
            if ( lastIndex != -1 )
                resourcePrefix = resourcePrefix.substring(lastIndex + 2);
            inputStream = openResourceStream(resourcePrefix + "ActiveXControls/", langCode, ctx);
        }
        writer.reset();
        writer.setContentType(CAB_MIME_TYPE);
        evt.writeStream(inputStream, handler);
        handler.setProcessing(true);
    }

    /*
     *	Method to check that a language code names a single resource
     *	below its folder and holds no path elements.
    */
    private static boolean isPlainName(String name)
    {
        // Accepts only codes with no forward slash, no backslash and no two consecutive dots; e.g.
        // en passes, while ../en and a/b are rejected.
        return name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf("..") == -1;
    }

    /*
     *	Method to open the print control resource cab for the given
     *	language below the given prefix.
    */
    private InputStream openResourceStream(String prefix, String langCode, ServletContext ctx)
    {
        StringBuffer path = new StringBuffer();
        path.append(prefix);
        path.append(RESOURCE_PREFIX);
        path.append(langCode);
        path.append(".cab");
        // ServletContext.getResourceAsStream returns null when nothing exists at the path, and
        // that null is what triggers the fallback in onWriteResource.
        return ctx.getResourceAsStream(path.toString());
    }
	
}
