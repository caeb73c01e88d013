/*
 * Exports a report as the HTTP response instead of rendering a viewer page. Both constructors
 * clear the export options and the attachment flag, then set up the viewer's prompts and view
 * type. Callers set the options and the attachment flag through the setters. Each request then
 * queues one export event built from them on the controller and hands the rest of the work to the
 * base class.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.event.ExportEvent;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.servlet.ResponseWrapper;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportExportControl extends ReportServerControl
{

    public ReportExportControl()
    {
        exportOptions = null;
        exportAsAttachment = false;
        initViewerSettings();
    }

    private void initViewerSettings()
    {
        setOwnPage(true);
        setEnableLogonPrompt(true);
        setEnableParameterPrompt(true);
        // The cast gives null the ViewType type, so the call binds to a method taking a ViewType.
        getController().setViewType((ViewType) null);
    }

    ReportExportControl(ViewerController requestProcessor, DetailTagEvent pageHost)
    {
        super(requestProcessor, pageHost);
        exportOptions = null;
        exportAsAttachment = false;
        initViewerSettings();
    }

    public void setExportOptions(ExportOptions options)
    {
        // Null is kept as given and passed into the export event on the next request.
        exportOptions = options;
    }

    public void setExportAsAttachment(boolean value)
    {
        exportAsAttachment = value;
    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext, Writer externalRenderWriter)
        throws ReportSDKExceptionBase
    {
        // The options and the flag are read here, so a setter called after this affects only later
        // requests. The event is queued before the base call so it is waiting on the controller
        // when base processing runs.
        ExportEvent event = new ExportEvent(this, new ResponseWrapper(response), exportOptions);
        event.setAsAttachment(exportAsAttachment);
        getController().queueEvent(event);
        super.processRequest(request, response, servletContext, externalRenderWriter);
    }

    private ExportOptions exportOptions;
    /**
     * This field is package-private, unlike the options field, and both constructors reset it to
     * false.
     */
    boolean exportAsAttachment;
}
