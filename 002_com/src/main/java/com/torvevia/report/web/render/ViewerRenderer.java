package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.ReportingDebugInfoRenderer;
import com.torvevia.report.web.command.BaseCommand;
import com.torvevia.report.web.command.ClassicPromptHandler;
import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.DatabaseLogonHandler;
import com.torvevia.report.web.command.ModernPromptHandler;
import com.torvevia.report.web.command.ParameterCommand;
import com.torvevia.report.web.command.PromptHandlerBase;
import com.torvevia.report.web.command.PromptPageBase;
import com.torvevia.report.web.command.RefreshMode;
import com.torvevia.report.web.command.ReportPromptPage;
import com.torvevia.report.web.command.ViewStateManager;
import com.torvevia.report.web.command.ViewerContainer;
import com.torvevia.report.web.command.ViewerOptions;
import com.torvevia.report.web.command.ExportElement;
import com.torvevia.report.web.command.LabelSettings;
import com.torvevia.report.web.command.NullViewState;
import com.torvevia.report.web.json.JSONDataException;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.torvevia.report.web.shared.LangPacks;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportLogger;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Field;
import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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

    final private String flexUiPreamble =
        "\r var flexUI = bobj.crv.params.FlexParameterUI;";

    /**
     * {0} gets a value already passed through JSONObject.quote, so the pattern adds no quotes
     * around it. {2} is a ready-made array literal. {1} and {3} are wrapped in double quotes here.
     */
    final private String flexPromptFormat =
        "\rflexUI.addIParamPromptUnitData({0}, \"{1}\", {2}, \"{3}\");";

    /**
     * The entry point for rendering the current HTML page response based on the current state of the given viewer container
     * 
     * @param container
     * @param writer
     * @param designer
     * @throws IOException
     */
    public void renderResponse(ViewerContainer container, Writer writer,
            boolean designer) throws IOException
    {
        ViewerState state = container.getReportState();

        DatabaseLogonHandler logonHandler = container.getLogonHandler();
        BaseCommand parameterHandler = container.getParameterHandler();

        // Is a logon dialog pending?
        boolean logonDlgActive = ((logonHandler != null) && logonHandler
                .isLogonPending())
                && !(logonHandler instanceof ReportPromptPage);

        // Is a prompting dialog pending?
        boolean promptDlgActive = ((parameterHandler != null) && parameterHandler
                        .isPromptRequired())
                && !(parameterHandler instanceof ModernPromptHandler);

        try
        {
            // Styles and the viewer script come first because the widget written later calls
            // bobj.crv.writeWidget, which the crv.js include defines.
            writeStyles(writer, state, logonDlgActive || promptDlgActive);
            writeViewerScript(state, writer);

            // A pending logon is checked before prompting. If both are pending, only the logon
            // dialog is written.
            if (logonDlgActive)
                writeDelegatedSection(container, logonHandler, writer);
            else if (promptDlgActive)
                writeDelegatedSection(container, parameterHandler, writer);
            else if (container.getMode() == RefreshMode.PARTS)
            {
                writeCustomContent(container, writer);
                renderDebugInfo(container, writer);
            }
            else
            {
                if (parameterHandler instanceof ClassicPromptHandler)
                {
                    IPromptingRequestInfo promptingRequestInfo = new PromptingRequestInfo();

                    // The prompting request is flagged show-on-panel-only before the prompt unit
                    // map is built from it.
                    promptingRequestInfo.setShowOnPanelOnly(true);

                    Map uuidToDataMap = FlexParametersHelper
                            .getPromptUnitUUIDToPromptDataMap(state,
                                    promptingRequestInfo);

                    // A null map returns from the whole method. No viewer, no debug info and no
                    // request-context log are written for this response.
                    if (uuidToDataMap == null)
                        return;

                    StringBuffer bitSet = new StringBuffer();
                    
                    bitSet.append("\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n");
                    bitSet.append(flexUiPreamble);

                    // Emits one addIParamPromptUnitData call per prompt unit. An empty map still
                    // produces a script block holding just the preamble.
                    Set targetSet = uuidToDataMap.entrySet();

                    for (Iterator i = targetSet.iterator(); i.hasNext();)
                    {
                        Map.Entry target = (Map.Entry) i.next();

                        UUID promptUnitUUID = (UUID) target.getKey();

                        FlexParametersHelper.FlexParameterData fpd
                                = (FlexParametersHelper.FlexParameterData) target
                                        .getValue();

                        // construct symbol names
                        StringBuffer symNames = new StringBuffer();

                        // Builds a script array literal. For example, names a and b give
                        // ["a","b"], and an empty list gives [].
                        symNames.append("[");

                        List symList = fpd.getParameterNames();
                        
                        for (int nameCount = 0; nameCount < symList.size(); nameCount++)
                        {
                            symNames.append(JSONObject.quote((String)(symList.get(nameCount))));

                            if (nameCount < (symList.size() - 1))
                            {
                                symNames.append(",");
                            }
                        }
                        
                        symNames.append("]");

                        Object[] argumentArray = 
                        { 
                            JSONObject.quote(state.getViewerName()),
                            promptUnitUUID.toString(),
                            symNames.toString(), 
                            fpd.getXmlData()
                        };

                        bitSet.append(MessageFormat.format(flexPromptFormat,
                                argumentArray));
                    }

                    bitSet.append("\r\n//-->\r\n</script>\r\n");

                    // This must be added before writeViewer. writeWidget reads footerHtml when it
                    // writes, so the prompt data lands after the bobj.crv.writeWidget call.
                    addHtmlAfter(bitSet.toString());
                }

                writeViewer(container, writer);
                // Debug info follows the widget so it appears below the viewer.
                renderDebugInfo(container, writer);
            }

        }
        catch (ReportSDKExceptionBase rse1)
        {
        }

        // Runs even when an SDK exception above was swallowed. Any output written before the
        // exception stays in the writer.
        logRequestContext(container);
    }

    /**
     * The entry point for rendering the current HTML page response based on the current state of the given viewer container
     * 
     * @param container
     * @param writer
     * @param designer
     * @throws IOException
     */
    public void renderResponse_noStyle(ViewerContainer container, Writer writer,
            boolean designer) throws IOException
    {
        ViewerState state = container.getReportState();

        DatabaseLogonHandler logonHandler = container.getLogonHandler();
        BaseCommand parameterHandler = container.getParameterHandler();

        // Is a logon dialog pending?
        boolean logonDlgActive = ((logonHandler != null) && logonHandler
                .isLogonPending());

        // Is prompting required?
        boolean promptDlgActive = ((parameterHandler != null) && parameterHandler
                        .isPromptRequired());

        try
        {
            // Unlike renderResponse, this writes no styles or viewer script. It also exempts no
            // handler type, so any pending logon or prompt becomes the delegated section.
            if (logonDlgActive)
                writeDelegatedSection(container, logonHandler, writer);
            else if (promptDlgActive)
                writeDelegatedSection(container, parameterHandler, writer);
            else if (container.getMode() == RefreshMode.PARTS)
            {
                writeCustomContent(container, writer);
                renderDebugInfo(container, writer);
            }
            else
            {
                if (parameterHandler instanceof ClassicPromptHandler)
                {
                    IPromptingRequestInfo promptingRequestInfo = new PromptingRequestInfo();

                    promptingRequestInfo.setShowOnPanelOnly(true);

                    Map uuidToDataMap = FlexParametersHelper
                            .getPromptUnitUUIDToPromptDataMap(state,
                                    promptingRequestInfo);

                    // As in renderResponse, a null map skips the viewer, debug info and logging.
                    if (uuidToDataMap == null)
                        return;

                    StringBuffer bitSet = new StringBuffer();

                    bitSet.append("\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n");
                    bitSet.append(flexUiPreamble);

                    Set targetSet = uuidToDataMap.entrySet();

                    for (Iterator i = targetSet.iterator(); i.hasNext();)
                    {
                        Map.Entry target = (Map.Entry) i.next();

                        UUID promptUnitUUID = (UUID) target.getKey();

                        FlexParametersHelper.FlexParameterData fpd
                                = (FlexParametersHelper.FlexParameterData) target
                                        .getValue();

                        // construct symbol names
                        StringBuffer symNames = new StringBuffer();
                        
                        symNames.append("[");

                        List symList = fpd.getParameterNames();

                        for (int nameCount = 0; nameCount < symList.size(); nameCount++)
                        {
                            symNames.append(JSONObject.quote((String)(symList.get(nameCount))));

                            if (nameCount < (symList.size() - 1))
                            {
                                symNames.append(",");
                            }
                        }
                        
                        symNames.append("]");

                        Object[] argumentArray = 
                        { 
                            JSONObject.quote(state.getViewerName()),
                            promptUnitUUID.toString(),
                            symNames.toString(), 
                            fpd.getXmlData()
                        };

                        bitSet.append(MessageFormat.format(flexPromptFormat,
                                argumentArray));
                    }

                    bitSet.append("\r\n//-->\r\n</script>\r\n");

                    // Added to the footer before writeViewer reads it.
                    addHtmlAfter(bitSet.toString());
                }

                writeViewer(container, writer);
                renderDebugInfo(container, writer);
            }

        }
        catch (ReportSDKExceptionBase rse1)
        {
        }

        // Also reached after a swallowed ReportSDKExceptionBase.
        logRequestContext(container);
    }

    /**
     * Render debugging information if page debugging is active
     * @param container
     * @param writer
     * @throws IOException
     */
    protected void renderDebugInfo(ViewerContainer container, Writer writer)
            throws IOException
    {
        // If page debugging is active, render the debug information to the web page
        ViewerState state = container.getReportState();

        // Debug output is produced only in this display mode. setup must run before render so the
        // renderer sees prepared data.
        if (state.isDisplayModeOne())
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
     * @param container
     */
    protected void logRequestContext(ViewerContainer container)
    {
        ViewerState state = container.getReportState();
        // Logging happens only when paging override is enabled. The logger below is built with
        // that same flag.
        if (state.isPagingOverrideEnabled())
        {
            WebReportLogger wrl = new WebReportLogger(state
                    .isPagingOverrideEnabled(), LOGGER_NAME);

            RequestContext requestContext = container.getReportState()
                    .getRequestContext();

            wrl.info("***** Rendered Response *****");

            if (requestContext != null)
            {
                wrl.info("Request Context Page Number: " + state.getPageNumber());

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
     * object trees that are merged into the main widget)
     * @param container
     * @param writer
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    private void writeViewer(ViewerContainer container, Writer writer)
            throws IOException, ReportSDKExceptionBase
    {
        // A null container, state or parameter handler returns without writing anything, so the
        // page gets no widget at all.
        if (null == container)
            return;
        ViewerState state = container.getReportState();
        if (null == state)
            return;

        WebReportLogger wrl = new WebReportLogger(state
                .isPagingOverrideEnabled(), LOGGER_NAME);

        ParameterCommand promptHandler = container.getParameterHandler();
        if (null == promptHandler)
            return;

        ClientObjectBuilder widget = new ClientObjectBuilder(
                "bobj.crv.newViewer");

        // The client picks its prompting mode from the handler's command name.
        widget.put("promptingType", promptHandler.getCommandName());

        // user option for client side layout
        widget.put("layoutType", state.getReportFitMode());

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

        // initial prompt data
        String initialPromptData = null;

        // Prompt data from a ReportPromptPage logon handler takes priority. A failure is logged
        // and leaves the value null.
        if (container.getLogonHandler() instanceof ReportPromptPage)
        {
            ReportPromptPage ppb = (ReportPromptPage) container
                    .getLogonHandler();

            FlexPromptRenderer fpr = ppb.createRenderer();

            try
            {
                initialPromptData = fpr.getPromptData(ppb, state, false);

            }
            catch (ReportSDKExceptionBase ex)
            {
                wrl.error("Unable to get Initial Values", ex);

            }
            catch (JSONDataException e)
            {
                wrl.error("Catching JSONException, Unable to get Initial Values", e);
            }
        }

        // The parameter handler's prompt HTML is used only when the logon handler gave nothing.
        if (null == initialPromptData
                && container.getParameterHandler() instanceof PromptPageBase)
        {
            FlexPromptRenderer fpr = ((PromptPageBase) container
                    .getParameterHandler()).createRenderer();

            try
            {
                initialPromptData = fpr.getPromptHtml(state);

            }
            catch (ReportSDKExceptionBase ex)
            {
                wrl.error("Unable to get Initial Values", ex);

            }
            catch (JSONDataException e)
            {
                wrl.error("Catching JSONException, Unable to get Initial Values", e);
            }
        }

        // Stored even when null. Both lookups may have failed or not applied.
        widget.put("initialPromptData", initialPromptData);

        // top toolbar
        ViewerOptions vo = container.getTopToolbar();
        // The top toolbar, and the status and export parts nested under it, are merged only when
        // details are visible and the toolbar shows parameters and is enabled.
        if (vo != null && state.isDetailsVisible() && vo.getShowParameters()
                && vo.isEnabled())
        {
            widget.merge(vo.buildJson(this, state));

            if (vo.getShowStatus())
            {
                LabelSettings ls = container.getDispatcher();
                if (ls != null)
                    widget.merge(ls.buildJson(this, state));
            }
            if (vo.getShowToolbar())
            {
                ExportElement ee = container.getViewState();
                if (ee != null)
                    widget.merge(ee.buildJson(this, state));
            }
        }

        // Unlike renderUpdate, this does not null-check the page handler.
        widget.merge(container.getPageHandler().buildJson(this, state));

        NullViewState nvs = container.getConfig();
        if (nvs != null)
            widget.merge(nvs.buildJson(this, state));

        // do not render the bottom bar if client controlled layout
        vo = container.getBottomToolbar();
        // In client fit mode the bottom toolbar is never merged.
        if (!("client".equals(state.getReportFitMode())) && vo != null && vo.getShowParameters()
                && vo.isEnabled())
            widget.merge(vo.buildJson(this, state));

        writeWidget(widget.toJson(), writer);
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
     * @param container
     * @param ddh
     * @param writer
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    private void writeDelegatedSection(ViewerContainer container,
            PromptHandlerBase ddh, Writer writer) throws IOException,
            ReportSDKExceptionBase
    {
        if (null == container)
            return;
        ViewerState state = container.getReportState();
        if (null == state)
            return;

        // The handler's JSON replaces the viewer widget, but it is still wrapped in the
        // accumulated head and footer HTML.
        writeWidget(ddh.buildJson(this, state), writer);
    }

    /**
     * Render a piecewise update for the page
     * @param container
     * @return
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    public JSONObject renderUpdate(ViewerContainer container)
            throws IOException, ReportSDKExceptionBase
    {
        // Returns null only for a null container. State is not checked.
        if (container == null)
            return null;

        ViewerState state = container.getReportState();

        BaseCommand parameterHandler = container.getParameterHandler();
        DatabaseLogonHandler logonHandler = container.getLogonHandler();

        // A delta for a pending logon or prompt holds only promptDlg. Logon wins over prompting,
        // and no handler type is exempted here, unlike renderResponse.
        if (logonHandler != null && logonHandler.isLogonPending())
        {
            JSONObject delta = new JSONObject();
            delta.put("promptDlg", logonHandler.buildPromptDialog(state));
            return delta;
        }
        else if (parameterHandler != null && parameterHandler.isPromptRequired())
        {
            JSONObject delta = new JSONObject();
            delta.put("promptDlg", parameterHandler.buildPromptDialog(state));
            return delta;
        }

        ClientObjectBuilder result = new ClientObjectBuilder(
                "bobj.crv.newViewer");

        ViewerOptions vo = container.getTopToolbar();
        // Uses the same visibility rule as the top toolbar in writeViewer.
        if (vo != null && state.isDetailsVisible() && vo.getShowParameters()
                && vo.isEnabled())
            result.merge(vo.buildUpdate(state));

        ViewStateManager pageHandler = container.getPageHandler();
        if (pageHandler != null && pageHandler.isEnabled())
        {
            result.merge(pageHandler.buildUpdate(state));
        }

        return result.toJson();
    }

    /**
     * Render custom content (parts refresh mode).
     * @param targetContainer
     * @param writer
     * @throws IOException
     * @throws ReportSDKExceptionBase
     */
    private void writeCustomContent(ViewerContainer targetContainer,
            Writer writer) throws IOException, ReportSDKExceptionBase
    {
        // Nothing is written without a group tree. The footer buffer is never written in this
        // mode.
        if (targetContainer == null || targetContainer.getGroupTree() == null
                || writer == null)
            return;

        // The group tree writes its output into headHtml through this inserter, so it must render
        // before headHtml is written.
        targetContainer.getGroupTree().render(this, targetContainer.getReportState());
        writer.write(headHtml.toString());
    }

    /**
     * write the viewer configuration script and load the viewer scripts
     * @param state
     * @param writer
     * @throws IOException
     */
    public void writeViewerScript(ViewerState state, Writer writer)
            throws IOException
    {
        JSONObject config = new JSONObject();

        String language;
        Boolean needFallback;

        // needFallback is true when no language packs are found.
        LangPacks lp = LangPacks.getInstance(state.getServletContext());
        needFallback = lp.isEmpty();
        language = lp.getResourceLanguage(state.getLocale2());
        config.put("needFallback", needFallback);
        config.put("lang", language);
        // Async loading follows the page-fit setting.
        config.put("useAsync", new Boolean(state.isPageFitActive()));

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
                "Error_CouldNotLoad_crv.js_Header", state.getLocale2());

        String errorBody = CrystalReportViewerResourceManager.getStringWithParams(
                "Error_CouldNotLoad_crv.js_Body", state.getLocale2(),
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
                    + ", " + JSONObject.quote(state.getServletUri()) + ");");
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
    public void writeStyles(Writer writer, ViewerState state, boolean delegated)
            throws IOException
    {
        String cssURL = null;
        String cssFilename = state.getReportName();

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
        if ("client".equals(state.getReportFitMode()))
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
