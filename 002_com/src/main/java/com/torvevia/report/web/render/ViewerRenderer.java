package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.ReportingDebugInfoRenderer;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ExportObject;
import com.torvevia.report.web.request.LogonHandler;
import com.torvevia.report.web.request.PrintRequest;
import com.torvevia.report.web.request.ProcessingObject;
import com.torvevia.report.web.request.PromptObject;
import com.torvevia.report.web.request.ReportPartRequest;
import com.torvevia.report.web.request.ToolbarOptions;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerComponent;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.LangPacks;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportLogger;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Field;
import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * Builds the viewer page. It also serves as the HtmlDocumentTarget that child components write into.
 * headHtml and footerHtml are only ever appended to in this class and are never cleared, so HTML
 * added by one render stays in place for any later render on the same instance.
 */
public class ViewerRenderer implements HtmlDocumentTarget
{
    private static final String LOGGER_NAME = "com.dranetor.report.web.render.ViewerRenderer";

    /**
     * Written just before the widget script by writeWidget. writeCustomContent also writes it.
     */
    private StringBuffer headHtml = new StringBuffer();
    /**
     * Written just after the widget script. addHtmlAround inserts into it at the front, so nested
     * wrappers close in reverse order.
     */
    private StringBuffer footerHtml = new StringBuffer();

    /**
     * The entry point for rendering the current HTML page response based on the current state of the given viewer controller
     * 
     * @param controller
     * @param writer
     * @param designer
     * @throws IOException
     */
    public void renderResponse(ViewerController controller, Writer writer,
            boolean designer) throws IOException
    {
        ReportViewerState state = controller.getViewerState();

        // Styles and the viewer script come first because the widget written later calls
        // bobj.crv.writeWidget, which the crv.js include defines.
        writeStyles(writer, state, isLogonPending(controller) || isPromptPending(controller));
        // The servlet's asynchronous update answers a page viewer only, so a parts view posts its
        // page.
        writeViewerScript(state, writer, controller.getViewType() != ViewType.PARTS);
        renderResponse_noStyle(controller, writer, designer);
    }

    /**
     * Renders the current HTML page response without the styles and the viewer script, for a page
     * that already holds them.
     * 
     * @param controller
     * @param writer
     * @param designer
     * @throws IOException
     */
    public void renderResponse_noStyle(ViewerController controller, Writer writer,
            boolean designer) throws IOException
    {
        try
        {
            // A pending logon is checked before prompting. If both are pending, only the logon
            // dialog is written.
            if (isLogonPending(controller))
                writeDelegatedSection(controller, controller.getLogonHandler(), writer);
            else if (isPromptPending(controller))
                writeDelegatedSection(controller, controller.getParameterHandler(), writer);
            else if (controller.getViewType() == ViewType.PARTS)
            {
                writeCustomContent(controller, writer);
                renderDebugInfo(controller, writer);
            }
            else
            {
                writeViewer(controller, writer);
                // Debug info follows the widget so it appears below the viewer.
                renderDebugInfo(controller, writer);
            }
        }
        catch (ReportSDKExceptionBase rse1)
        {
            new WebReportLogger(true, LOGGER_NAME).error("Report engine failed while rendering the response", rse1);
        }

        // Runs even when an SDK exception above was caught and logged. Any output written before
        // the exception stays in the writer.
        logRequestContext(controller);
    }

    /**
     * A logon dialog is pending when a logon failure enabled the logon handler in this request.
     */
    private boolean isLogonPending(ViewerController controller)
    {
        LogonHandler logonHandler = controller.getLogonHandler();
        return logonHandler != null && logonHandler.isEnabled();
    }

    /**
     * A prompting dialog is pending when the parameter handler enabled its prompt in this request.
     */
    private boolean isPromptPending(ViewerController controller)
    {
        PromptObject parameterHandler = controller.getParameterHandler();
        return parameterHandler != null && parameterHandler.isEnabled();
    }

    /**
     * Render debugging information if page debugging is active
     * @param controller
     * @param writer
     * @throws IOException
     */
    protected void renderDebugInfo(ViewerController controller, Writer writer)
            throws IOException
    {
        // If page debugging is active, render the debug information to the web page
        ReportViewerState state = controller.getViewerState();

        // Debug output is produced only when the controller set up debug information.
        if (state.getDebugInformation() != null)
        {
            // Setup the debug information to be rendered
            state.getDebugInformation().setup();

            ReportingDebugInfoRenderer irender = new ReportingDebugInfoRenderer();

            String debugHtml = irender.render(state.getDebugInformation());

            if (debugHtml != null)
                writer.write(debugHtml);
        }
    }

    /**
     * Writes out the request context to the log
     * @param controller
     */
    protected void logRequestContext(ViewerController controller)
    {
        ReportViewerState state = controller.getViewerState();
        // Logging happens only when logging is enabled. The logger below is built with that same
        // flag.
        if (state.isReportSettingEnabled())
        {
            WebReportLogger wrl = new WebReportLogger(state
                    .isReportSettingEnabled(), LOGGER_NAME);

            RequestContext requestContext = state.getRequestContext();

            wrl.info("***** Rendered Response *****");

            if (requestContext != null)
            {
                wrl.info("Request Context Page Number: " + state.getDefaultPageNum());

                ReportStateInfo rsi = (ReportStateInfo) requestContext
                        .getReportStateInfo();

                if (rsi != null)
                {
                    ConnectionInfos connectionInfos = rsi
                            .getDatabaseLogOnInfos();

                    // Only user names and connection kinds are logged for each connection.
                    if (connectionInfos != null)
                        for (int i = 0; i < connectionInfos.size(); i++)
                        {
                            ConnectionInfo connectionInfo = (ConnectionInfo) connectionInfos
                                    .getConnectionInfo(i);

                            wrl.info("Request Context Connection " + i
                                    + " Username: "
                                    + connectionInfo.getUserName());

                            wrl.info("Request Context Connection " + i
                                    + " Kind: "
                                    + ConnectionInfoKind
                                            .from_int(
                                                    connectionInfo.getKind()
                                                            .value()).toString());
                        }

                    Fields fields = rsi.getParameterFields();

                    if (fields != null)
                        for (int i = 0; i < fields.size(); i++)
                        {
                            Field field = (Field) fields.getField(i);

                            wrl.info("Request Context Field " + i + " Name: "
                                    + field.getName());

                            wrl.info("Request Context Field " + i
                                    + " Description: " + field.getDescription());

                            wrl.info("Request Context Field " + i
                                    + " Formula form: " + field.getFormulaForm());

                            wrl.info("Request Context Field " + i
                                    + " Heading text: " + field.getHeadingText());

                            wrl.info("Request Context Field " + i
                                    + " Is recurring: " + field.getIsRecurring());

                            wrl.info("Request Context Field " + i + " Kind: "
                                    + FieldKind.from_int(field.getKind().value())
                                            .toString());

                            wrl.info("Request Context Field " + i + " Length: "
                                    + field.getLength());

                            wrl.info("Request Context Field " + i + " Type: "
                                    + FieldValueType
                                            .from_int(field.getType().value())
                                            .toString());

                        }
                }

                TotallerNodeID totallerNodeID = (TotallerNodeID) requestContext
                        .getTotallerNodeID();

                if (totallerNodeID != null)
                {
                    wrl.info("Request Context Group name: "
                            + totallerNodeID.getGroupName());

                    wrl.info("Request Context Group name path: "
                            + totallerNodeID.getGroupNamePath());

                    // The group path is logged only when present. Calling toString on null would
                    // throw.
                    if (totallerNodeID.getGroupPath() != null)
                        wrl.info("Request Context Group path: "
                                + totallerNodeID.getGroupPath().toString());
                }

                SubreportRequestContext subreportRequestContext = (SubreportRequestContext) requestContext
                        .getSubreportRequestContext();

                if (subreportRequestContext != null)
                {
                    wrl.info("Request Context Subreport Name: "
                            + subreportRequestContext.getSubreportName());

                    wrl.info("Request Context Subreport Page Number: "
                            + subreportRequestContext.getPageNumber());

                    wrl.info("Request Context Subreport X offset: "
                            + subreportRequestContext.getXOffset());

                    wrl.info("Request Context Subreport Y offset: "
                            + subreportRequestContext.getYOffset());

                    TotallerNodeID subTotallerNodeID = (TotallerNodeID) subreportRequestContext
                            .getTotallerNodeID();

                    if (subTotallerNodeID != null)
                    {
                        wrl.info("Request Context Subreport Group Name: "
                                + subTotallerNodeID.getGroupName());

                        wrl.info("Request Context Subreport Group Name Path: "
                                + subTotallerNodeID.getGroupNamePath());

                        if (subTotallerNodeID.getGroupPath() != null)
                            wrl.info("Request Context Subreport Group Path: "
                                    + subTotallerNodeID.getGroupPath()
                                            .toString());
                    }
                }
            }
        }
    }


    /**
     * Render the viewer JSON widget (bootstrapping the viewer). This is an object comprised of other components (single
     * object trees that are added to the main widget)
     * @param controller
     * @param writer
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    private void writeViewer(ViewerController controller, Writer writer)
            throws IOException, ReportSDKExceptionBase
    {
        // A null controller or state returns without writing anything, so the page gets no
        // widget at all.
        if (null == controller)
            return;
        ReportViewerState state = controller.getViewerState();
        if (null == state)
            return;

        ComponentJSON widget = new ComponentJSON(
                "bobj.crv.newViewer");

        // user option for client side layout
        widget.put("layoutType", state.getFitMode());

        // put initial positional settings
        JSONObject visualStyle = new JSONObject();

        // Sizes are sent as CSS lengths. For example, a width of 800 becomes "800px".
        visualStyle.put("width", state.getWidth() + "px");
        visualStyle.put("height", state.getHeight() + "px");
        visualStyle.put("top", state.getTop() + "px");
        visualStyle.put("left", state.getLeft() + "px");
        widget.put("visualStyle", visualStyle);

        // viewer name
        widget.put("id", state.getViewerName());

        // initial prompt data: the prompting HTML the parameter handler holds, stored even when
        // null
        PromptObject promptHandler = controller.getParameterHandler();
        widget.put("initialPromptData", promptHandler != null ? promptHandler.getHtml() : null);

        // top toolbar
        ToolbarOptions vo = controller.getTopToolbar();
        // The top toolbar, and the export and print parts that go with it, are added only when
        // the page is displayed and the toolbar is displayed and enabled.
        if (vo != null && state.isDisplayPage() && vo.isDisplayToolbar()
                && vo.isEnabled())
        {
            widget.add(vo.render(this, state));

            ExportObject export = controller.getExportObject();
            if (vo.hasExportButton() && export != null && export.isEnabled())
                widget.add(export.render(this, state));
            PrintRequest print = controller.getPrintRequest();
            if (vo.hasPrintButton() && print != null && print.isEnabled())
                widget.add(print.render(this, state));
        }

        AlbumObject pageViewer = controller.getPageViewer();
        if (pageViewer != null && pageViewer.isEnabled())
            widget.add(pageViewer.render(this, state));

        ProcessingObject processing = controller.getProcessingObject();
        if (processing != null && processing.isEnabled())
            widget.add(processing.render(this, state));

        // do not render the bottom bar if client controlled layout
        vo = controller.getBottomToolbar();
        // In client fit mode the bottom toolbar is never added.
        if (!("client".equals(state.getFitMode())) && vo != null && vo.isDisplayToolbar()
                && vo.isEnabled())
            widget.add(vo.render(this, state));

        writeWidget(widget.build(), writer);
    }

    /**
     * render the base level of widget, writes styles and scripts to initialize the viewer object and basic configuration before
     * merging in other object trees into the main tree
     * @param widget
     * @param writer
     * @throws IOException
     */
    private void writeWidget(JSONObject widget, Writer writer)
            throws IOException
    {
        // A null widget or writer writes nothing. That includes the accumulated head and footer
        // HTML.
        if (null == widget || null == writer)
            return;
        
        // Order matters here. Head HTML comes first, then the widget call, then footer HTML, which
        // may reference the widget.
        writer.write(headHtml.toString());

        writer
                .write("\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n");
        
        writer.write("bobj.crv.writeWidget(");
        writer.write(widget.toString());
        writer.write(");");
        
        writer.write("\r\n//-->\r\n</script>\r\n");

        writer.write(footerHtml.toString());
    }


    /**
     * render a pending dialog (logon or prompting) as the page widget
     * @param controller
     * @param dialog
     * @param writer
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    private void writeDelegatedSection(ViewerController controller,
            ViewerComponent dialog, Writer writer) throws IOException,
            ReportSDKExceptionBase
    {
        if (null == controller)
            return;
        ReportViewerState state = controller.getViewerState();
        if (null == state)
            return;

        // The dialog's JSON replaces the viewer widget, but it is still wrapped in the
        // accumulated head and footer HTML.
        writeWidget(dialog.render(this, state), writer);
    }

    /**
     * Render a piecewise update for the page
     * @param controller
     * @return
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    public JSONObject renderUpdate(ViewerController controller)
            throws IOException, ReportSDKExceptionBase
    {
        // Returns null only for a null controller. State is not checked.
        if (controller == null)
            return null;

        ReportViewerState state = controller.getViewerState();

        // A delta for a pending logon or prompt holds only promptDlg. Logon wins over prompting.
        if (isLogonPending(controller))
        {
            JSONObject delta = new JSONObject();
            delta.put("promptDlg", controller.getLogonHandler().toJson(state));
            return delta;
        }
        else if (isPromptPending(controller))
        {
            JSONObject delta = new JSONObject();
            delta.put("promptDlg", controller.getParameterHandler().toJson(state));
            return delta;
        }

        ComponentJSON result = new ComponentJSON(
                "bobj.crv.newViewer");

        ToolbarOptions vo = controller.getTopToolbar();
        // Uses the same visibility rule as the top toolbar in writeViewer.
        if (vo != null && state.isDisplayPage() && vo.isDisplayToolbar()
                && vo.isEnabled())
            result.add(vo.toJson(state));

        AlbumObject pageViewer = controller.getPageViewer();
        if (pageViewer != null && pageViewer.isEnabled())
        {
            result.add(pageViewer.toJson(state));
        }

        return result.build();
    }

    /**
     * Render custom content (parts view type).
     * @param controller
     * @param writer
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    private void writeCustomContent(ViewerController controller,
            Writer writer) throws IOException, ReportSDKExceptionBase
    {
        // Nothing is written without a parts model. The footer buffer is never written in this
        // mode.
        ReportPartRequest parts = controller == null ? null : controller.getPartsHandler();
        if (parts == null || writer == null)
            return;

        // The parts write their output into headHtml through this target, so they must render
        // before headHtml is written.
        parts.render(this, controller.getViewerState());
        writer.write(headHtml.toString());
    }

    /**
     * write the viewer configuration script and load the viewer scripts
     * @param state
     * @param writer
     * @param asyncUpdates whether the viewer may ask the servlet for updates
     * @throws IOException
     */
    public void writeViewerScript(ReportViewerState state, Writer writer, boolean asyncUpdates)
            throws IOException
    {
        JSONObject config = new JSONObject();

        String language;
        Boolean needFallback;

        // needFallback is true when no language packs are found.
        LangPacks lp = LangPacks.getInstance(state.getServletContext());
        needFallback = lp.isEmpty();
        language = lp.getResourceLanguage(state.getUserLocale());
        config.put("needFallback", needFallback);
        config.put("lang", language);
        // Async loading is used when the crystal_use_asynchronous_requests setting is on, the viewer
        // may ask for updates and the report source is kept for them in the session.
        config.put("useAsync", Boolean.valueOf(asyncUpdates && state.isUseAsynchronousRequests()
                && state.isReportSourceSerialized()));

        // Client logging is on only when a JavaScript logger level is set. The same check gates
        // initLog below.
        boolean enabled = WebReportLogger.JavascriptLogger.getLevel() != null;
        if (enabled)
        {
            JSONObject log = new JSONObject();
            int id = 0;

            try
            {
                // Any failure leaves the log id at 0 instead of aborting the render.
                id = state.getReportSource().hashCode();
            }
            catch (Throwable t)
            {
            }

            log.put("enabled", Boolean.valueOf(enabled));
            log.put("id", new Integer(id));
            config.put("logging", log);
        }

        // set up some default options.
        writer
                .write("\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n");

        // The config global is written before the crv.js include, so it already exists when that
        // script runs.
        writer.write("crv_config = ");
        writer.write(config.toString());

        writer.write("\r\n//-->\r\n</script>\r\n");

        writer.write("<script language=\"JavaScript\" src=\"");
        writer.write(state.getResourcePrefix() + "js/crviewer/crv.js");
        writer.write("\"></script>\r\n");

        String errorHead = CrystalReportViewerResourceManager.getString(
                "Error_CouldNotLoad_crv.js_Header", state.getUserLocale());

        String errorBody = CrystalReportViewerResourceManager.getStringWithParams(
                "Error_CouldNotLoad_crv.js_Body", state.getUserLocale(),
                new Object[]
                { state.getResourcePrefix(),
                        state.getResourcePrefix() + "js/crviewer/crv.js" });

        writer
                .write("\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n");

        // If crv.js failed to load, bobj is undefined and an error box is written into the page
        // instead. writeErrorScript closes this if block.
        writer.write("if (typeof bobj == 'undefined') {\n");
        writeErrorScript(writer, errorHead, errorBody);

        writer.write("\r\n//-->\r\n</script>\r\n");

        if (enabled)
        {
            writer
                    .write("\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n");
            // The level's string form is used as a log4javascript.Level member name. The servlet
            // URI is quoted for the script.
            writer.write("bobj.crv.initLog(log4javascript.Level."
                    + WebReportLogger.JavascriptLogger.getLevel().toString()
                    + ", " + JSONObject.quote(state.getSearchText()) + ");");
            writer.write("\r\n//-->\r\n</script>\r\n");
        }
    }

    /**
     * render the styles for the main body of the page; with client side layout, styles are added so the page fills the
     * window, and unless a dialog is pending, IE gets styles that hide the body overflow
     * @param writer
     * @param state
     * @param delegated
     * @throws IOException
     */
    public void writeStyles(Writer writer, ReportViewerState state, boolean delegated)
            throws IOException
    {
        String cssURL = null;
        String cssFilename = state.getStylesheetName();

        // If no report style sheet is set, use Crystal's default
        if (cssFilename == null)
            cssURL = state.getResourcePrefix() + "js/crviewer/images/"
                    + "style.css";
        else
            cssURL = state.getResourcePrefix() + "js/crviewer/images/"
                    + cssFilename;

        // Add it as a link in the head section.
        writer
                .write(MessageFormat
                        .format(
                                "<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">",
                                cssURL));

        // client side layout: make the page fill the window
        if ("client".equals(state.getFitMode()))
        {
            writer.write("<style> html,body { width: 100%; "
                    + "height:100%; margin:0; padding:0; } </style>");

            // no dialog pending
            if (!delegated)
            {
                writer.write("<!--[if IE]>");
                writer
                        .write("<style> html { height: auto; width: auto;}\n");
                writer.write("body { overflow: hidden; }</style>");
                writer.write("<![endif]-->");
            }
        }
    }

    @Override
    public void addHtmlBefore(String html)
    {
        headHtml.append(html);
    }

    @Override
    public void addHtmlAfter(String html)
    {
        footerHtml.append(html);
    }

    @Override
    public void addHtmlAround(String header, String footer)
    {
        headHtml.append(header);
        // The footer is inserted at the front so wrappers nest. For example, wrapping in <a> and
        // then <b> gives head "<a><b>" and footer "</b></a>".
        footerHtml.insert(0, footer);
    }

    /**
     * Renders the error script
     * @param writer
     * @throws IOException
     */
    private void writeErrorScript(Writer writer, String errorHead,
            String errorBody) throws IOException
    {
        // Everything is built as single-quoted script strings. Double quotes are written as \" and
        // the messages go through escapeSingleQuotes so they cannot end a string early.
        writer.write("  document.write(\n");
        writer
                .write("  '<STYLE type=\\\"text/css\\\">' +\n");
        writer
                .write("  '.crExceptionBorder {background-color: #A3A3BC;}' +\n");
        writer
                .write("  '.crExceptionHeader {background-color: #E4E4EC; color: black; font-family: Arial; font-weight: bold; font-size: 11pt;}' +\n");
        writer
                .write("  '.crExceptionElement {background-color: #E4E4EC; border-top:1px solid #FFFFFF;}' +\n");
        writer
                .write("  '.crExceptionText {color: black; font-family: Arial; font-size: 11pt;}' +\n");
        writer.write("  '</STYLE>' +\n");
        writer.write("  '<table class=\\\"crExceptionBorder\\\" "
                + "width=\\\"100%\\\" cellspacing=1 cellpadding=0 " + "border=0>' +\n");
        writer.write("  '  <tr><td class=\\\"crExceptionHeader\\\">"
                + StaticStrings.escapeSingleQuotes(errorHead) + "</td></tr>' +\n");
        writer.write("  '  <tr><td>' +\n");
        writer.write("  '    <table width=\\\"100%\\\" border=0 "
                + "cellpadding=5 cellspacing=0>' +\n");
        writer.write("  '      <tr><td class=\\\"crExceptionElement\\\">' +\n");
        writer.write("  '        <table border=0 cellpadding=5 " + "cellspacing=0>' +\n");
        writer.write("  '          <tr><td><span class=\\\"crExceptionText\\\">"
                + StaticStrings.escapeSingleQuotes(errorBody) + "</span></td></tr>' +\n");
        writer.write("  '        </table>' +\n");
        writer.write("  '      </td></tr>' +\n");
        writer.write("  '    </table>' +\n");
        writer.write("  '  </td></tr>' +\n");
        writer.write("  '</table>'");
        // Ends the document.write call and the caller's if block.
        writer.write("  )\n}\n");
    }
}
