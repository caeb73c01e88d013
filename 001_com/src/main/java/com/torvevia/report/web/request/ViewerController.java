/*
 * Runs one viewer request against a shared ReportViewerState and a fixed set of components.
 * restoreState loads the state from JSON and copies it into the toolbars, album, parameter, logon
 * and parts objects, and initialize fills unset settings from the web application's init
 * parameters. processRequest then turns the posted event argument into report events on the event
 * queue and appends each component's model events. saveState writes the components back and
 * serializes the state. The view type chooses between the parts model and the page components in
 * registerListeners, queueModelEvents and initialize, so it and the components must be set before
 * those run. Failures are routed to handleException, which formats or rethrows them according to
 * the configured mode.
 */
package com.torvevia.report.web.request;

import com.torvevia.report.htmlrender.HtmlWriter;
import com.torvevia.report.web.CrystalCommandBuilder;
import com.torvevia.report.web.event.BookmarkEvent;
import com.torvevia.report.web.event.CoordinateEvent;
import com.torvevia.report.web.event.DrillDownEvent;
import com.torvevia.report.web.event.DrillDownSubreportEvent;
import com.torvevia.report.web.event.ExfDefaultFrame;
import com.torvevia.report.web.event.ExportEvent;
import com.torvevia.report.web.event.FinishedEvent;
import com.torvevia.report.web.event.GetPageEvent;
import com.torvevia.report.web.event.GotoPageEvent;
import com.torvevia.report.web.event.GroupEvent;
import com.torvevia.report.web.event.GrowEvent;
import com.torvevia.report.web.event.IBroadcaster;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.InteractEvent;
import com.torvevia.report.web.event.LogonEvent;
import com.torvevia.report.web.event.LogonInfoHandler;
import com.torvevia.report.web.event.NavigationDirectionEvent;
import com.torvevia.report.web.event.NavigationEvent;
import com.torvevia.report.web.event.PageDirection;
import com.torvevia.report.web.event.PaneEvent;
import com.torvevia.report.web.event.ParameterEventHandler;
import com.torvevia.report.web.event.PromptDialogEvent;
import com.torvevia.report.web.event.PromptEvent;
import com.torvevia.report.web.event.PromptLovEvent;
import com.torvevia.report.web.event.PromptLovFetchEvent;
import com.torvevia.report.web.event.RefreshEvent;
import com.torvevia.report.web.event.RefreshListener;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.event.ReportEventAdapter;
import com.torvevia.report.web.event.ReportEventHandler;
import com.torvevia.report.web.event.ReportPartEventHandler;
import com.torvevia.report.web.event.ResourceEvent;
import com.torvevia.report.web.event.SearchEvent;
import com.torvevia.report.web.event.SelectViewEvent;
import com.torvevia.report.web.event.SortEvent;
import com.torvevia.report.web.event.TreeToggleEvent;
import com.torvevia.report.web.event.ToolbarHandler;
import com.torvevia.report.web.event.TreeType;
import com.torvevia.report.web.event.ViewerEventHandler;
import com.torvevia.report.web.event.ViewTypeHandler;
import com.torvevia.report.web.event.ViewerEventQueue;
import com.torvevia.report.web.event.ZoomEvent;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.ErrorManager;
import com.torvevia.report.web.shared.ErrorProcessor;
import com.torvevia.report.web.shared.FileErrorProcessor;
import com.torvevia.report.web.shared.HtmlErrorProcessor;
import com.torvevia.report.web.shared.JSONParameter;
import com.torvevia.report.web.shared.PageViewerDebugInformation;
import com.torvevia.report.web.shared.PartsViewerDebugInformation;
import com.torvevia.report.web.shared.RelativeURIUtility;
import com.torvevia.report.web.shared.ReportingDebugInformation;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.TokenIterator;
import com.torvevia.report.web.shared.WebReportLogger;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.CrDocumentViewTypeEnum;
import com.dranetor.report.web.viewer.CrPrintMode;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.report.web.viewer.ToolbarCommandEventArgs;
import com.dranetor.report.web.viewer.ToolbarCommandEventListener;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.EditableRTFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ICharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.RTFWordExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.exportoptions.XMLExportFormatOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.RequestContextBase;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.servlet.http.HttpSession;

/**
 * Processes requests for the report viewer.
 *
 * <p> This class restores and saves the viewer state, turns the event
 * arguments of a request into viewer events and handles the errors that
 * occur while doing so.
 */
public class ViewerController
{
    /**
     * Class name passed to the WebReportLogger that readConfiguration creates.
     */
    private final static String VIEWER_CONTAINER_CLASS = "com.dranetor.report.web.component.ViewerContainer";
    /**
     * Null counts as a non-parts view everywhere it is tested; initialize also uses it to pick the
     * debug information type.
     */
    private ViewType viewType = null;

    /**
     * Every method below reads and writes this one state object; restoreState must load it before
     * the components copy from it.
     */
    private ReportViewerState reportState = null;

    private IEventQueue eventQueue = null;
    /** The page-view listener registered with the broadcaster; null means a new ViewerEventHandler */
    private ViewerEventHandler mainListener = null;
    /** Set once a response has been streamed directly for the request (export, print) */
    private boolean processing = false;
    /**
     * Computed in initialize. It also decides whether the tool panel is shown, which in turn
     * decides whether the parameter panel stays enabled.
     */
    private boolean serializableSource = false;

    /** Set when the request asked for a prompt dialog */
    private boolean promptDialogShown = false;

    private LogonHandler logonHandler = null;
    /**
     * Source of pending event arguments and parameter values; this is separate from
     * getParameterPanel, which comes from the active view's tool panel.
     */
    private PromptObject parameterHandler = null;
    private AlbumObject pageHandler = null;
    private ToolbarOptions topToolbar = null;
    /**
     * A second ToolbarOptions instance; the constructors and resetComponents give it its own id
     * and hide it until restoreState reads its visibility.
     */
    private ToolbarOptions bottomToolbar = null;
    private PrintRequest printRequest = null;
    private ExportObject exportObject = null;
    private ProcessingObject processingObject = null;
    /**
     * Unlike the other components this has no default and stays null until setReportPartRequest.
     * The parts view needs it in queueModelEvents.
     */
    private ReportPartRequest dataState = null;

    // Logging
    private WebReportLogger logger = null;

    // Exception handling:
    private String exceptionInfoMode = null;
    private String exceptionLogFile = null;
    public static final String EXCEPTION_DISABLE = "disable";    // No HTML error output; the exception is rethrown
    public static final String EXCEPTION_SHORT = "short";        // Short HTML error output
    public static final String EXCEPTION_LONG = "long";        // Detailed HTML error output

    // Keys for debug information in JSON
    private final static String ERROR_MESSAGE_KEY = "errorMessage";
    private final static String DEBUG_KEY = "debug";

    /**
     * Builds a controller with its own event queue; the given listener handles the page-view
     * events once registerListeners is called.
     *
     * @param mainListener the page-view listener
     */
    public ViewerController(ViewerEventHandler mainListener)
    {
        // Delegates to the queue constructor, so the listener is stored only after every component
        // has been built.
        this(new ViewerEventQueue());
        this.mainListener = mainListener;
    }

    public ViewerController(IEventQueue eventQueue)
    {
        // Starts with an empty viewer state and new logon and parameter handlers.
        this(new ReportViewerState(), new LogonHandler(), new PromptObject(), eventQueue);
    }

    ViewerController(ReportViewerState state, LogonHandler logonHandler,
            PromptObject parameterHandler, IEventQueue eventQueue)
    {
        // Creates two separate ToolbarOptions; the full constructor then marks the second one as
        // the bottom toolbar.
        this(state, logonHandler, parameterHandler, eventQueue, new ToolbarOptions(), new ToolbarOptions(),
                new AlbumObject(), new PrintRequest(), new ExportObject(), new ProcessingObject());
    }

    /**
     * Package-private so that the state, the queue and each component can be supplied directly;
     * any component may be null, and the other methods test for that.
     */
    ViewerController(ReportViewerState state, LogonHandler logonHandler,
            PromptObject parameterHandler, IEventQueue eventQueue,
            ToolbarOptions topToolbar, ToolbarOptions bottomToolbar,
            AlbumObject pageHandler, PrintRequest printRequest, ExportObject exportObject,
            ProcessingObject processingObject)
    {
        reportState = state;
        this.logonHandler = logonHandler;
        this.parameterHandler = parameterHandler;
        this.pageHandler = pageHandler;
        this.eventQueue = eventQueue;
        this.printRequest = printRequest;
        this.exportObject = exportObject;
        this.processingObject = processingObject;

        this.topToolbar = topToolbar;
        // Toolbars may be null; an id is set on each one present, and the bottom toolbar starts
        // hidden.
        if (null != this.topToolbar) {
            this.topToolbar.setToolbarId("_toptoolbar");
        }

        this.bottomToolbar = bottomToolbar;
        if (null != this.bottomToolbar) {
            this.bottomToolbar.setDisplayToolbar(false);
            this.bottomToolbar.setToolbarId("_bottomtoolbar");
        }
    }

    /**
     * Returns the toolbar options of the top tool bar.
     *
     * @return The options of the top toolbar.
     */
    public ToolbarOptions getTopToolbar()
    {
        return topToolbar;
    }

    /**
     * Returns the toolbar options of the bottom tool bar.
     *
     * @return - The options of the bottom toolbar.
     */
    public ToolbarOptions getBottomToolbar()
    {
        return bottomToolbar;
    }

    /**
     * Returns the page viewer: the album of report views that is used for rendering the report.
     *
     * @return Object that is used for rendering the report.
     */
    public AlbumObject getPageViewer()
    {
        return pageHandler;
    }

    /**
     * Returns the group tree of the current report view, the part of the page whose selection a
     * drill clears.
     *
     * @return the group tree, or null when there is no current view or tool panel.
     */
    public ViewState getPageContext()
    {
        // Walks album, active view and tool panel, stopping at the first null link.
        if (pageHandler != null && pageHandler.getActiveView() != null
                && pageHandler.getActiveView().getToolPanel() != null) {
            return pageHandler.getActiveView().getToolPanel().getViewState();
        }
        return null;
    }

    /**
     * Returns the print dialog of the viewer.
     *
     * @return the print dialog component.
     */
    public PrintRequest getPrintRequest()
    {
        return printRequest;
    }

    /**
     * Returns a reference to the object that tracks the information relating to exporting of a report.
     *
     * @return - An object that contains the export information.
     */
    public ExportObject getExportObject()
    {
        return exportObject;
    }

    /**
     * Returns the processing indicator of the viewer.
     *
     * @return the processing indicator component.
     */
    public ProcessingObject getProcessingObject()
    {
        return processingObject;
    }

    /**
     * Returns the report parts model.
     *
     */
    public ReportPartRequest getPartsHandler()
    {
        return dataState;
    }

    /**
     * Sets the report parts model.
     *
     * @param newDataState the new report parts model
     */
    public void setReportPartRequest(ReportPartRequest newDataState)
    {
        dataState = newDataState;
    }

    /**
     * Restores the state of the viewer from the passed in JSONObject.
     *
     * @param state a JSONObject object containing the viewer state.
     * @param httpServletRequest the request, used for its session
     * @throws ReportSDKExceptionBase if the restoreState call failed for an SDK reason
     */
    public void restoreState(JSONObject state, RequestContext2 httpServletRequest) throws ReportSDKExceptionBase
    {
        // Without a viewer state nothing is restored. The JSON is loaded first, because every
        // component below copies its values out of reportState.
        if (null != reportState) {
            HttpSession session = null;
            if (null != httpServletRequest) {
                session = httpServletRequest.getSession();
            }

            reportState.restoreState(state, session);

            if (null != topToolbar) {
                topToolbar.restoreState(reportState);
                // Visibility is set after each toolbar's own restore. The top toolbar follows
                // isDisplayToolbar and the bottom one follows hasPageBottomToolbar, so the two
                // toolbars can differ.
                topToolbar.setDisplayToolbar(reportState.isDisplayToolbar());
            }

            if (null != bottomToolbar) {
                bottomToolbar.restoreState(reportState);
                bottomToolbar.setDisplayToolbar(reportState.hasPageBottomToolbar());
            }

            // The album, parameter, logon and parts objects each read their share of the same
            // restored state.
            if (null != pageHandler) {
                pageHandler.restoreState(reportState);
            }

            if (null != parameterHandler) {
                parameterHandler.restoreState(reportState);
            }

            if (null != logonHandler) {
                logonHandler.restoreState(reportState);
            }

            if (dataState != null) {
                dataState.restoreState(reportState);
            }
        }
    }

    /**
     * Saves the state of the viewer and returns it as a JSONObject object.
     *
     * <p> The JSONObject produced can later be used to restore the state of the object in a subsequent call.
     *
     * @param httpServletRequest the request, used for its session
     * @return a JSONObject object representing the viewer state.
     * @throws ReportSDKExceptionBase when an SDK exception occurs
     */
    public JSONObject saveState(RequestContext2 httpServletRequest) throws ReportSDKExceptionBase
    {
        // The components write into reportState first and the state is serialized last, so the
        // returned JSON carries their values.
        if (null == reportState) {
            return null;
        }

        if (null != pageHandler) {
            pageHandler.saveState(reportState);
        }

        if (null != topToolbar) {
            topToolbar.saveState(reportState);
        }

        if (null != parameterHandler) {
            parameterHandler.saveState(reportState);
        }

        if (null != logonHandler) {
            logonHandler.saveState(reportState);
        }

        if (dataState != null) {
            dataState.saveState(reportState);
        }
        HttpSession session = null;
        if (null != httpServletRequest) {
            session = httpServletRequest.getSession();
        }

        // The session is passed when the request has one, just as in restoreState.
        return reportState.saveState(session);
    }

    /**
     * Registers the controller's listeners with a broadcaster object.
     *
     * @param broadcaster the broadcaster to register with
     */
    public void registerListeners(IBroadcaster broadcaster)
    {
        // With no broadcaster nothing is registered.
        if (broadcaster == null)
            return;

        // The parts view needs a parts model before it registers a listener; other views register
        // only listeners for the components that exist.
        if (ViewType.PARTS == viewType) {
            if (dataState != null) {
                broadcaster.addListener(new ReportPartEventHandler());
            }
        }
        else {
            if (pageHandler != null) {
                // The page-side listeners are added only when an album exists; they are added as a
                // group of four.
                broadcaster.addListener(new ReportEventAdapter());

                broadcaster.addListener(mainListener != null ? mainListener : new ViewerEventHandler());

                broadcaster.addListener(new ReportEventHandler());

                broadcaster.addListener(new ViewTypeHandler());
            }

            // One ToolbarHandler serves both toolbars.
            if (topToolbar != null || bottomToolbar != null) {
                broadcaster.addListener(new ToolbarHandler());
            }
        }


        // These listeners are registered for every view type.
        broadcaster.addListener(new RefreshListener());

        // The refresh, logon and parameter listeners are added for the parts view as well.
        broadcaster.addListener(new LogonInfoHandler());

        broadcaster.addListener(new ParameterEventHandler());
    }

    /**
     * Sets up the report state for the request and reads the viewer settings.
     *
     * @param request the viewer request
     * @param deviceInfo the device information
     * @param dynamicImageURI the dynamic image URI, used when the state has none yet
     * @param viewerURL the viewer URL
     * @param locale the locale
     */
    public void initialize(RequestContext2 request, DeviceInfo deviceInfo, String dynamicImageURI, String viewerURL,
            Locale locale)
    {
        // The image format is fixed first and the locale set;
        // readConfiguration must run before the command builder and debug information are created,
        // because it sets the handler URI and logger they rely on.
        initImageFormat();
        // The locale is stored before readConfiguration, because logRequestInfo later logs it.
        reportState.setUserLocale(locale);
        // Only a state with no action URL takes dynamicImageURI. readConfiguration then appends
        // the handler URI to it through updateDynamicImageURI.
        if (reportState.getActionUrl() == null) {
            reportState.setActionUrl(dynamicImageURI);
        }
        readConfiguration(request);
        // The device info is stored on every call, but the command builder below receives it only
        // when the builder is first created.
        reportState.setDeviceInfo(deviceInfo);
        reportState.setViewLabel(viewerURL);
        // The builder is created once per state and then kept, so later calls on the same state
        // reuse it with the first device info and viewer name.
        if (reportState.getCommandBuilder() == null) {
            CrystalCommandBuilder builder = new CrystalCommandBuilder(deviceInfo, reportState.getViewerName());
            reportState.setCommandBuilder(builder);
        }
        // With a session the report source is kept there between requests.
        reportState.setReportSourceSerialized(request.getSession() != null);
        try {
            // getReportSource may throw; the exception is ignored and serializableSource keeps its
            // previous value, which is false on a new controller. A serialized source
            // short-circuits the call entirely.
            serializableSource = reportState.isReportSourceSerialized()
                    || reportState.getReportSource() instanceof IXMLSerializable;
        } catch (ReportSDKExceptionBase e) {
        }
        // The tool panel is shown only for a serializable source; updateParameterPanel reads this
        // flag next.
        reportState.setToolPanelShown(isSerializableSource());
        updateParameterPanel();
        // Single-view mode gets a debug information object that depends on the view type, with the
        // base type for a null or other view. dispatchEventArgument relies on it being present in
        // this mode.
        if (getReportState().isSingleViewMode()) {
            ReportingDebugInformation information;
            if (viewType == ViewType.PAGE) {
                information = new PageViewerDebugInformation(this);
            } else if (viewType == ViewType.PARTS) {
                information = new PartsViewerDebugInformation(this);
            } else {
                information = new ReportingDebugInformation(this);
            }
            getReportState().setDebugInformation(information);
        }
        logRequestInfo(request);
    }

    private void updateParameterPanel()
    {
        // This only disables the panel. A panel disabled on an earlier request is not re-enabled
        // here.
        if (reportState != null) {
            // The parameter panel is disabled unless the client renders the viewer from a
            // serializable source.
            if (getParameterPanel() != null && !reportState.isToolPanelShown()) {
                getParameterPanel().setEnabled(false);
            }
        }
    }

    protected void logRequestInfo(RequestContext2 request)
    {
        // Logs only when logging is enabled in the state and readConfiguration has already created
        // the logger.
        if (logger != null && getReportState().isReportSettingEnabled()) {
            logger.info("***** Initialized Report Viewer *****");
            logger.info(new StringBuffer().append("Server name: ").append(request.getServerName()).toString());
            logger.info(new StringBuffer().append("Server port: ").append(request.getServerPort()).toString());
            logger.info(new StringBuffer().append("URI: ").append(request.getRequestUri()).toString());
            logger.info(new StringBuffer().append("Remote Host: ").append(request.getRemoteHost()).toString());
            // The session id is a credential; only its presence is logged
            logger.info(new StringBuffer().append("Session ID: ")
                    .append(request.getRequestedSessionId() != null ? "****" : null).toString());
            logger.info(new StringBuffer().append("Content Length: ").append(request.getContentLength()).toString());
            logger.info(new StringBuffer().append("Product Locale: ").append(getReportState().getUserLocale()).toString());
            logger.info(new StringBuffer().append("Content Locale: ").append(getReportState().getViewingLocale()).toString());
            logger.info(new StringBuffer().append("Method: ").append(request.getMethod()).toString());
            // The protocol is trimmed before it is logged, so it must not be null here.
            logger.info(new StringBuffer().append("Protocol: ").append(request.getProtocol().trim()).toString());
            logger.info(new StringBuffer().append("Scheme: ").append(request.getScheme()).toString());
            logger.info(new StringBuffer().append("Control Name: ").append(getReportState().getViewerName()).toString());
            logger.info(new StringBuffer().append("Own Page: ").append(getReportState().isPrintAllowed()).toString());
        }
    }

    /**
     * Resets the prompt dialog flag, dispatches the argument posted for the event target, and then
     * queues the components' model events after the argument's events. Any exception goes to
     * handleException and its HTML is discarded, so only the disable mode reaches the caller, as a
     * rethrow.
     */
    public void processRequest(RequestContext2 request, ResponseSink response) throws ReportSDKExceptionBase
    {
        try {
            promptDialogShown = false;
            if (getReportState() != null) {
                // The event target is the viewer name unless the state names another one.
                String eventTarget = getReportState().getEventTarget();
                if (eventTarget == null) {
                    eventTarget = getReportState().getViewerName();
                }
                dispatchEventArgument(request, response, request.getEventArgument(eventTarget));
            }
            // Model events are queued even when there is no state or no argument was posted.
            queueModelEvents();
        } catch (Exception e) {
            handleException(e);
        }
    }

    public boolean isPromptDialogShown()
    {
        return promptDialogShown;
    }

    private void readConfiguration(RequestContext2 request)
    {
        // The handler URI is stored with setSearchText and later appended by
        // updateDynamicImageURI. It is computed only when the state has none or an empty one.
        if (getReportState().getSearchText() == null || getReportState().getSearchText().length() == 0) {
            getReportState().setSearchText(buildHandlerURI(request));
        }
        // Logging is turned on only by the exact string "true"; any other value, or none, turns it
        // off. The logger must be built after this decision.
        if (!getReportState().isReportSettingSet()) {
            String enableLogging = request.getContextValue("crystal_enable_logging");
            if (enableLogging != null && enableLogging.equals("true")) {
                getReportState().setReportSetting(true);
            } else {
                getReportState().setReportSetting(false);
            }
        }
        logger = new WebReportLogger(getReportState().isReportSettingEnabled(), VIEWER_CONTAINER_CLASS);
        // A state that already has a resource prefix keeps it. In both cases updateDynamicImageURI
        // runs next.
        if (getReportState().getResourcePrefix() == null) {
            String imageURI = buildImageURI(request);
            getReportState().setResourcePrefix(imageURI);
            updateDynamicImageURI(imageURI);
        } else {
            updateDynamicImageURI(getReportState().getResourcePrefix());
        }
        // The init parameter is parsed with CrPrintMode.fromString; without the parameter the mode
        // is PDF.
        if (getReportState().getPrintMode() == null) {
            String printMode = request.getContextValue("crystal_print_mode");
            if (printMode != null) {
                getReportState().setPrintMode(CrPrintMode.fromString(printMode));
            } else {
                getReportState().setPrintMode(CrPrintMode.PDF);
            }
        }
        // -1 marks an unset view mode. Only "1", in any case, selects mode 1; any other value, or
        // none, selects mode 0.
        if (getReportState().getViewMode() == -1) {
            String generateDebug = request.getContextValue("crystal_generate_epf_debug");
            if (generateDebug != null && generateDebug.equalsIgnoreCase("1")) {
                getReportState().setViewMode(1);
            } else {
                getReportState().setViewMode(0);
            }
        }
        if (getReportState().getPageUrl() == null) {
            getReportState().setPageUrl(getImageDirectory(request));
        }
        // Zero means unset. A value that does not parse, or parses to 0, falls back to 96: "abc"
        // gives 0 and then 96, while "120" is stored as 120.
        if (getReportState().getReportPageCount() == 0) {
            String dpi = request.getContextValue("crystal_rendering_dpi");
            if (dpi != null) {
                try {
                    reportState.setReportPageCount(Integer.valueOf(dpi));
                } catch (NumberFormatException e) {
                    reportState.setReportPageCount(0);
                }
            }
            if (getReportState().getReportPageCount() == 0) {
                getReportState().setReportPageCount(96);
            }
        }
        // 0.0 means unset. A missing or unparseable value gives 12.0, while "13.5" is stored as
        // 13.5.
        if (getReportState().getScaleFactor() == 0.0) {
            String serverVersion = request.getContextValue("crystal_server_version");
            if (serverVersion != null) {
                try {
                    getReportState().setScaleFactor(Double.valueOf(serverVersion).doubleValue());
                } catch (NumberFormatException e) {
                    getReportState().setScaleFactor(12.0);
                }
            } else {
                getReportState().setScaleFactor(12.0);
            }
        }
        // Stored only when the state has none; a missing parameter defaults to "yes".
        if (getReportState().getExportOption() == null) {
            String encodeHTML = request.getContextValue("crystal_encode_html_for_single_line_field_objects");
            if (encodeHTML == null) {
                encodeHTML = "yes";
            }
            getReportState().setExportOption(encodeHTML);
        }
        // Same pattern as above; a missing parameter defaults to "off".
        if (getReportState().getToolbarOption() == null) {
            String antiAlias = request.getContextValue("crystal_image_anti_alias");
            if (antiAlias == null) {
                antiAlias = "off";
            }
            getReportState().setToolbarOption(antiAlias);
        }
        // Read once per controller. Only "disable" or "long", in any case, are kept; anything
        // else, including a missing value, becomes "short".
        if (exceptionInfoMode == null) {
            exceptionInfoMode = request.getContextValue("crystal_exception_info");
            if (exceptionInfoMode == null || !exceptionInfoMode.equalsIgnoreCase(EXCEPTION_DISABLE)
                    && !exceptionInfoMode.equalsIgnoreCase(EXCEPTION_LONG)) {
                exceptionInfoMode = EXCEPTION_SHORT;
            }
        }
        // Stays null when the parameter is absent, and handleException then adds no file
        // processor.
        if (exceptionLogFile == null) {
            exceptionLogFile = request.getContextValue("crystal_exception_log_file");
        }
        // Applied only when the state has no render mode yet and fromString recognises the name.
        String documentView = request.getContextValue("crystal_document_view");
        if (documentView != null && !getReportState().isRenderModeSet()) {
            CrDocumentViewTypeEnum documentViewType = CrDocumentViewTypeEnum.fromString(documentView);
            if (documentViewType != null) {
                getReportState().setRenderMode(documentViewType);
            }
        }
        String crosstabAsTable = request.getContextValue("crystal_render_crosstab_as_table");
        if (crosstabAsTable != null) {
            try {
                // Boolean.valueOf gives true only for "true" ignoring case, so any other text
                // stores false.
                getReportState().setRenderCrossTabAsTable(Boolean.valueOf(crosstabAsTable));
            } catch (Exception e) {
            }
        }
        String asynchronousRequests = request.getContextValue("crystal_use_asynchronous_requests");
        if (asynchronousRequests != null) {
            try {
                getReportState().setUseAsynchronousRequests(Boolean.valueOf(asynchronousRequests).booleanValue());
            } catch (Exception e) {
            }
        }
        String indicatorDelay = request.getContextValue("crystal_processing_indicator_delay");
        if (indicatorDelay != null) {
            // -1 also marks "not parsed", so a parameter of "-1" is ignored just like an
            // unparseable one. Every other value, 0 and negatives included, is stored with
            // setSortFieldIndex.
            int delay = -1;
            try {
                delay = Integer.valueOf(indicatorDelay);
            } catch (NumberFormatException e) {
            }
            if (delay != -1) {
                getReportState().setSortFieldIndex(delay);
            }
        }
        String indicatorText = request.getContextValue("crystal_processing_indicator_text");
        if (indicatorText != null) {
            // The text is passed through StaticStrings.convertHex2Dec before it is stored.
            getReportState().setLastSearchText(StaticStrings.convertHex2Dec(indicatorText));
        }
        String maxListOfValues = request.getContextValue("crystal_max_number_list_of_values");
        if (maxListOfValues != null) {
            // An unparseable value is ignored and the state keeps its current buffer size.
            try {
                int intValue = Integer.valueOf(maxListOfValues);
                getReportState().setPageBufferSize(intValue);
            } catch (NumberFormatException e) {
            }
        }
    }

    private String buildHandlerURI(RequestContext2 request)
    {
        String handlerURI = "CrystalReportViewerHandler";
        String requestURI = request.getRequestUri();
        String contextPath = request.getContextPath();
        // Only when the request URI lies under the context path is the relative prefix for the
        // part below the context put before the handler name. Otherwise the bare handler name is
        // returned.
        if (requestURI != null && contextPath != null && requestURI.startsWith(contextPath)) {
            String prefix = RelativeURIUtility.relURIPrefix(requestURI.substring(contextPath.length()));
            handlerURI = new StringBuffer().append(prefix).append(handlerURI).toString();
        }
        return handlerURI;
    }

    private String buildImageURI(RequestContext2 request)
    {
        String imageURI = request.getContextValue("crystal_image_uri");
        String useRelative = request.getContextValue("crystal_image_use_relative");
        // With no image URI parameter the default directory is used, and the "server" mode applies
        // unless a mode was given.
        if (imageURI == null) {
            imageURI = "crystalreportviewers120/";
            if (useRelative == null) {
                useRelative = "server";
            }
        }
        if (useRelative != null) {
            // "server" puts the relative prefix of the whole request URI in front of the image
            // URI.
            if ("server".equalsIgnoreCase(useRelative)) {
                String requestURI = request.getRequestUri();
                imageURI = new StringBuffer().append(RelativeURIUtility.relURIPrefix(requestURI)).append(imageURI).toString();
            } else if ("webapp".equalsIgnoreCase(useRelative)) {
                if (imageURI.startsWith("/")) {
                    imageURI = imageURI.substring(1);
                }
                // Needs a request URI at least as long as the context path, because substring
                // throws otherwise.
                String prefix = RelativeURIUtility.relURIPrefix(
                        request.getRequestUri().substring(request.getContextPath().length()));
                imageURI = new StringBuffer().append(prefix).append(imageURI).toString();
            } else if ("page".equalsIgnoreCase(useRelative) && imageURI.startsWith("/")) {
                imageURI = imageURI.substring(1);
            }
        }
        // A trailing slash is added when it is missing, so "images" becomes "images/".
        if (!imageURI.endsWith("/")) {
            imageURI = new StringBuffer().append(imageURI).append("/").toString();
        }
        return imageURI;
    }

    private void updateDynamicImageURI(String imageURI)
    {
        StringBuffer buffer = new StringBuffer();
        // The suffix test keeps repeated initialize calls from appending the handler URI twice.
        // With handler "h", the action URL "img/" becomes "img/h?dynamicimage=", and a second call
        // leaves it unchanged; a null action URL gives "h?dynamicimage=".
        String suffix = new StringBuffer().append(reportState.getSearchText()).append("?dynamicimage=").toString();
        if (getReportState().getActionUrl() != null) {
            if (getReportState().getActionUrl().endsWith(suffix)) {
                return;
            }
            buffer.append(getReportState().getActionUrl());
        }
        if (imageURI == null) {
            String defaultImageURI = "crystalreportviewers120/";
        }
        // The result is the previous dynamic URI followed by the handler URI and "?dynamicimage=",
        // unless the previous URI already ends with them.
        buffer.append(reportState.getSearchText());
        buffer.append("?");
        buffer.append("dynamicimage");
        buffer.append("=");
        getReportState().setActionUrl(buffer.toString());
    }

    private String getImageDirectory(RequestContext2 request)
    {
        // Falls back to the JVM temporary directory.
        String imageDirectory = request.getContextValue("crystal_image_dir");
        if (imageDirectory == null) {
            imageDirectory = System.getProperty("java.io.tmpdir");
        }
        File file = new File(imageDirectory);
        // File.mkdir creates only the last level of the path, so the parent directory must already
        // exist.
        if (!file.exists()) {
            file.mkdir();
        }
        return imageDirectory;
    }

    public void queueModelEvents()
    {
        if (eventQueue != null) {
            if (ViewType.PARTS == viewType) {
                // The parts view assumes the parts model is set and throws NullPointerException if
                // it is not.
                dataState.queueModelEvents(eventQueue);
            } else {
                // Other views queue the toolbars' events before the album's events. The print,
                // export and processing components queue nothing here.
                if (topToolbar != null) {
                    topToolbar.queueModelEvents(eventQueue);
                }
                if (bottomToolbar != null) {
                    bottomToolbar.queueModelEvents(eventQueue);
                }
                if (pageHandler != null) {
                    pageHandler.queueModelEvents(eventQueue);
                }
            }
        }
    }

    private void dispatchEventArgument(RequestContext2 request, ResponseSink response, String argument)
            throws ReportSDKExceptionBase, WebReportingException
    {
        // Routes on the first key found, in the order below; later keys in the same map are
        // ignored, and a map with none of them queues nothing.
        if (argument != null && eventQueue != null) {
            if (getReportState().isSingleViewMode()) {
                // Single-view mode relies on initialize having set the debug information.
                getReportState().getDebugInformation().setEventArgument(argument);
            }
            JSONObject parsed = JSONObject.parse(argument);
            HashMap map;
            // parsed is declared as JSONObject, so this test is true only when parse returns null.
            // That case falls back to parsing a plain argument string.
            if (!(parsed instanceof JSONObject)) {
                map = StaticStrings.parseArgument(argument);
            } else {
                // Values from the JSON form are URL-decoded and their encoding converted before
                // routing.
                map = StaticStrings.urlDecodeAndConvertEncoding(parsed).getHashMap();
            }
            if (map != null) {
                if (map.containsKey("crprompt")) {
                    processPromptCommand(map, request, response);
                } else if (map.containsKey("promptDlg")) {
                    processPromptDialog(map, request, response);
                } else if (map.containsKey("pnav")) {
                    eventQueue.queueEvent(createPagingEvent(map));
                } else if (map.containsKey("coord")) {
                    eventQueue.queueEvent(createCoordinateDrillEvent(map));
                } else if (map.containsKey("brch")) {
                    eventQueue.queueEvent(createDrillDownEvent(map));
                } else if (map.containsKey("grow")) {
                    eventQueue.queueEvent(createGrowEvent(map));
                } else if (map.containsKey("grp")) {
                    eventQueue.queueEvent(createGroupDrillEvent(map));
                } else if (map.containsKey("tb")) {
                    processToolbarCommand(map, request, response);
                } else if (map.containsKey("subrpt")) {
                    eventQueue.queueEvent(createSubreportEvent(map));
                } else if (map.containsKey("navbookmark")) {
                    eventQueue.queueEvent(createBookmarkEvent(map));
                } else if (map.containsKey("axprint")) {
                    processPrintCommand(map, request, response);
                } else if (map.containsKey("swPane")) {
                    eventQueue.queueEvent(createSwitchPaneEvent(map));
                } else if (map.containsKey("selectView")) {
                    eventQueue.queueEvent(createSelectViewEvent(map));
                } else if (map.containsKey("sortdir")) {
                    eventQueue.queueEvent(createSortEvent(map));
                }
            }
        }
    }

    private SortEvent createSortEvent(HashMap map)
    {
        // sortdir and sortgrp must hold integer strings. parseInt throws otherwise, and
        // processRequest hands the exception to handleException.
        int sortDirection = Integer.parseInt((String) map.get("sortdir"));
        String sortField = (String) map.get("sortfld");
        int sortGroup = Integer.parseInt((String) map.get("sortgrp"));
        return new SortEvent(this, sortDirection, sortField, sortGroup);
    }

    private PaneEvent createSwitchPaneEvent(HashMap map)
    {
        String pane = (String) map.get("swPane");
        return new PaneEvent(this, CrToolPanelViewTypeEnum.fromString(pane));
    }

    private SelectViewEvent createSelectViewEvent(HashMap map)
    {
        // Returns null when the key is present but its value is null.
        SelectViewEvent event = null;
        String view = (String) map.get("selectView");
        if (view != null) {
            event = new SelectViewEvent(this, view);
        }
        return event;
    }

    private BookmarkEvent createBookmarkEvent(HashMap map)
    {
        String uri = (String) map.get("uri");
        String bookmark = (String) map.get("navbookmark");
        String name = (String) map.get("name");
        return new BookmarkEvent(this, uri, bookmark, name);
    }

    private void processPromptCommand(HashMap map, RequestContext2 request, ResponseSink response)
            throws ReportSDKExceptionBase, WebReportingException
    {
        String promptType = (String) map.get("crprompt");
        boolean advancedDialog = false;
        Object advancedValue = map.get("isAdvancedDialog");
        // Only a Boolean counts, so a string "true" leaves the dialog flag false.
        if (advancedValue instanceof Boolean) {
            advancedDialog = (Boolean) advancedValue;
        }
        if (promptType.equals("logon")) {
            // Events already queued for this request are dropped so the logon runs first.
            // Arguments held back by the logon handler are then re-dispatched after it and
            // cleared, so each runs once.
            if (eventQueue instanceof ViewerEventQueue) {
                ((ViewerEventQueue) eventQueue).clearEvents();
            }
            eventQueue.queueEvent(new LogonEvent(this, request));
            LogonHandler handler = getLogonHandler();
            if (handler != null && handler.getPendingEventArguments() != null) {
                dispatchEventArguments(handler.getPendingEventArguments(), request, response);
                handler.clearPendingEventArguments();
            }
        } else if (promptType.equals("param") || promptType.equals("pmtEngine") || promptType.equals("paramPanel")) {
            if (eventQueue instanceof ViewerEventQueue) {
                ((ViewerEventQueue) eventQueue).clearEvents();
            }
            PromptEvent parameterEvent = new PromptEvent(this, request);
            parameterEvent.setPromptName(promptType);
            parameterEvent.setAdvancedDialog(advancedDialog);
            // Prompt values are set only when paramList is a JSONArray.
            Object parameterList = map.get("paramList");
            if (parameterList instanceof JSONArray) {
                parameterEvent.setPromptValues((JSONArray) parameterList);
            }
            eventQueue.queueEvent(parameterEvent);
            PromptObject handler = getParameterHandler();
            if (handler != null && handler.getPendingEventArguments() != null) {
                dispatchEventArguments(handler.getPendingEventArguments(), request, response);
                handler.clearPendingEventArguments();
            }
        } else if (promptType.equals("flexPromptingFetchLOV") || promptType.equals("nextGenPromptingFetchLOV")) {
            // Fetch and search of lists of values write to the response through their events and
            // do not clear the queue.
            fetchLovValues(map, promptType, response);
        } else if (promptType.equals("flexPromptingSearchLOV") || promptType.equals("nextGenPromptingSearchLOV")) {
            searchLov(map, promptType, response);
        }
    }

    /**
     * Queues the fetch of a range of rows of the lists of values of a LOV network; the flex name
     * answers with XML, the other with JSON.
     */
    private void fetchLovValues(HashMap map, String promptType, ResponseSink response)
    {
        // The network UUID must be present and well formed, and the indices Integer values.
        UUID lovNetworkUUID = UUID.fromString((String) map.get("lovNetworkUUID"));
        // Missing indices stay null and are passed on unchanged.
        Integer startIndex = (Integer) map.get("startIndex");
        Integer endIndex = (Integer) map.get("endIndex");
        // the prompts whose lists are asked for, and the values the prompts they depend on have
        Map promptValues = buildPromptValueMap((JSONArray) map.get("promptUUIDs"), (JSONArray) map.get("promptValues"));
        Map dependentPromptValues = buildPromptValueMap((JSONArray) map.get("dependentPromptUUIDs"),
                (JSONArray) map.get("dependentPromptValues"));
        eventQueue.queueEvent(new PromptLovFetchEvent(this, response, lovNetworkUUID, promptValues, dependentPromptValues,
                startIndex, endIndex, promptType));
    }

    /**
     * Queues the search of the list of values of one prompt of a LOV network for the text the user
     * typed.
     */
    private void searchLov(HashMap map, String promptType, ResponseSink response)
    {
        // Both UUID strings must be present and well formed; UUID.fromString throws otherwise.
        UUID lovNetworkUUID = UUID.fromString((String) map.get("lovNetworkUUID"));
        UUID promptUUID = UUID.fromString((String) map.get("promptUUID"));
        String searchString = (String) map.get("searchString");
        Map dependentPromptValues = buildPromptValueMap((JSONArray) map.get("dependentPromptUUIDs"),
                (JSONArray) map.get("dependentPromptValues"));
        eventQueue.queueEvent(new PromptLovEvent(this, response, lovNetworkUUID, promptUUID, searchString,
                dependentPromptValues, promptType));
    }

    /**
     * Maps each prompt UUID of keys to the string values of the array at the same position of
     * values; an entry whose values are not an array is left out, and a missing array gives an
     * empty map.
     */
    private Map buildPromptValueMap(JSONArray keys, JSONArray values)
    {
        Map map = new HashMap();
        if (keys == null || values == null) {
            return map;
        }
        for (int i = 0; i < keys.size(); i++) {
            // values is read at each index of keys, so it needs at least as many entries as keys.
            Object value = values.get(i);
            if (value instanceof JSONArray) {
                ArrayList list = new ArrayList();
                Iterator items = ((JSONArray) value).iterator();
                while (items.hasNext()) {
                    Object item = items.next();
                    // Items that are not strings are dropped: ["a", 1, "b"] gives ["a", "b"].
                    if (item instanceof String) {
                        list.add(item);
                    }
                }
                // Keys must be UUID strings; a duplicate key keeps the list added last.
                map.put(UUID.fromString((String) keys.get(i)), list);
            }
        }
        return map;
    }

    private void processPromptDialog(HashMap map, RequestContext2 request, ResponseSink response)
    {
        Object dialog = map.get("promptDlg");
        // Only a JSON object dialog is handled. The flag it sets is read through
        // isPromptDialogShown for this request, since processRequest resets it.
        if (dialog instanceof JSONObject) {
            promptDialogShown = true;
            PromptDialogEvent event = new PromptDialogEvent(this);
            event.setParameter(new JSONParameter((JSONObject) dialog));
            eventQueue.queueEvent(event);
        }
    }

    private void dispatchEventArguments(ArrayList arguments, RequestContext2 request, ResponseSink response)
            throws ReportSDKExceptionBase, WebReportingException
    {
        if (arguments != null && eventQueue != null) {
            int size = arguments.size();
            // Each pending argument goes, in list order, through the same routing as a posted
            // argument.
            for (int index = 0; index < size; index++) {
                dispatchEventArgument(request, response, (String) arguments.get(index));
            }
        }
    }

    private void processPrintCommand(HashMap map, RequestContext2 request, ResponseSink response)
            throws ReportSDKExceptionBase
    {
        String command;
        try {
            // The map only chooses this branch; the command itself comes from the cmd request
            // parameter. A missing or undecodable command does nothing, and so does an unknown
            // one.
            command = request.getParameter("cmd");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        if (command == null) {
            return;
        }
        if (command.equals("get_pg")) {
            processGetPage(request, response);
        } else if (command.equals("finished")) {
            processFinished(request, response);
        } else if (command.equals("get_res")) {
            processGetResource(request, response);
        }
    }

    private void processGetPage(RequestContext2 request, ResponseSink response) throws ReportSDKExceptionBase
    {
        String page;
        try {
            page = request.getParameter("page");
        } catch (UnsupportedEncodingException e) {
            // Each failure path sets an HTML content type and marks the request as processing
            // instead of queueing an event.
            response.setContentType("text/html; charset=UTF-8");
            setProcessing(true);
            return;
        }
        if (page == null) {
            response.setContentType("text/html; charset=UTF-8");
            setProcessing(true);
            return;
        }
        try {
            // Integer.valueOf accepts any int, so 0 and negative pages are queued too.
            int intValue = Integer.valueOf(page);
            eventQueue.queueEvent(new GetPageEvent(this, response, intValue));
            return;
        } catch (NumberFormatException e) {
            response.setContentType("text/html; charset=UTF-8");
            setProcessing(true);
            return;
        }
    }

    private void processFinished(RequestContext2 request, ResponseSink response) throws ReportSDKExceptionBase
    {
        eventQueue.queueEvent(new FinishedEvent(this, response));
    }

    private void processGetResource(RequestContext2 request, ResponseSink response) throws ReportSDKExceptionBase
    {
        try {
            // A missing langcode is passed to the event as null.
            String languageCode = request.getParameter("langcode");
            eventQueue.queueEvent(new ResourceEvent(this, response, languageCode));
            return;
        } catch (UnsupportedEncodingException e) {
            return;
        }
    }

    private DrillDownSubreportEvent createSubreportEvent(HashMap map)
    {
        String subreport = (String) map.get("subrpt");
        String drillName = (String) map.get("drillname");
        String subreportName = null;
        String subreportContext = null;
        int pageNumber = 1;
        int x = 0;
        int y = 0;
        // Without a subreport value the name and context stay null, the page is 1 and the offsets
        // are 0.
        if (subreport != null && !subreport.equals("")) {
            TokenIterator iterator = new TokenIterator(subreport, StaticStrings.SUBREPORT_SEPARATOR);
            int countTokens = iterator.countTokens();
            String[] tokens = new String[countTokens];
            for (int index = 0; index < countTokens; index++) {
                tokens[index] = iterator.nextToken();
            }
            // Needs at least six tokens: token 1 is the name, 3 the page, 4 the offsets and 5 the
            // context; tokens 0 and 2 are not read.
            subreportName = tokens[1];
            pageNumber = Integer.parseInt(tokens[3]);
            // Token 4 holds "x-y", and anything from "&" on is ignored: "120-45&z" gives x 120 and
            // y 45, while "120" without a dash leaves both offsets at 0.
            int dashIndex = tokens[4].indexOf("-");
            int ampersandIndex = tokens[4].indexOf("&");
            if (dashIndex != -1) {
                x = Integer.parseInt(tokens[4].substring(0, dashIndex));
                if (ampersandIndex == -1) {
                    y = Integer.parseInt(tokens[4].substring(dashIndex + 1));
                } else {
                    y = Integer.parseInt(tokens[4].substring(dashIndex + 1, ampersandIndex));
                }
            }
            subreportContext = tokens[5];
            // A single space stands for an empty context.
            if (subreportContext == null || subreportContext.equals(" ")) {
                subreportContext = "";
            }
        }
        DrillDownSubreportEvent event = new DrillDownSubreportEvent(this);
        event.setSubreportName(subreportName);
        event.setPageNumber(pageNumber);
        event.setXOffset(x);
        event.setYOffset(y);
        event.setDrillName(drillName);
        event.setSubreportContext(subreportContext);
        return event;
    }

    private ReportEvent createPagingEvent(HashMap map)
    {
        String direction = (String) map.get("pnav");
        PageDirection navigationType = null;
        // Only "next" and "prev" map to a direction; any other value gives an event with a null
        // direction.
        if (direction.equals("next")) {
            navigationType = PageDirection.FORWARD;
        } else if (direction.equals("prev")) {
            navigationType = PageDirection.BACKWARD;
        }
        return new NavigationDirectionEvent(this, navigationType);
    }

    private void processToolbarCommand(HashMap map, RequestContext2 request, ResponseSink response)
            throws ReportSDKExceptionBase
    {
        String command = (String) map.get("tb");
        String argument = "";
        // The argument is the text value, else the index value, else an empty string.
        if (map.containsKey("text")) {
            argument = (String) map.get("text");
        } else if (map.containsKey("index")) {
            argument = (String) map.get("index");
        }
        ToolbarCommandEventArgs args = new ToolbarCommandEventArgs(getReportState().getDelegate(), command, argument);
        // A registered ToolbarCommandEventListener sees the command first; when it marks the args
        // handled, the viewer queues no event of its own.
        fireToolbarCommand(args);
        if (!args.isHandled()) {
            // The nested tests route zoom, first/last/next/prev, gotopage/gototext, tglgrptree,
            // search/searchtext, refresh, crexport and interact to their events; any other command
            // queues nothing.
            if (command.equals("zoom")) {
                eventQueue.queueEvent(createZoomEvent(map));
            } else if (!command.equals("first") && !command.equals("last") && !command.equals("next")
                    && !command.equals("prev")) {
                if (!command.equals("gotopage") && !command.equals("gototext")) {
                    if (command.equals("tglgrptree")) {
                        eventQueue.queueEvent(createGroupTreeEvent(map));
                    } else if (!command.equals("search") && !command.equals("searchtext")) {
                        if (command.equals("refresh")) {
                            eventQueue.queueEvent(new RefreshEvent(this));
                        } else if (command.equals("crexport")) {
                            eventQueue.queueEvent(createExportEvent(map, response));
                        } else if (command.equals("interact")) {
                            eventQueue.queueEvent(new InteractEvent(this));
                        }
                    } else {
                        eventQueue.queueEvent(createSearchEvent(map));
                    }
                } else {
                    eventQueue.queueEvent(createGotoPageEvent(map));
                }
            } else {
                eventQueue.queueEvent(createPageNavigationEvent(map));
            }
        }
    }

    private ExportEvent createExportEvent(HashMap map, ResponseSink response) throws ReportSDKExceptionBase
    {
        String formatName = (String) map.get("text");
        // A missing range value parses as false, so no page range is applied.
        boolean pageRange = Boolean.valueOf((String) map.get("range"));
        ReportExportFormat format = ReportExportFormat.from_string(formatName);
        ExportOptions options = new ExportOptions();
        options.setExportFormatType(format);
        if (format.equals(ReportExportFormat.characterSeparatedValues)) {
            ICharacterSeparatedValuesExportFormatOptions csvOptions = new CharacterSeparatedValuesExportFormatOptions();
            // CSV always exports in standard mode with isolated sections.
            csvOptions.setExportMode(ICharacterSeparatedValuesExportFormatOptions.ExportMode.standardMode);
            csvOptions.setReportSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.exportIsolated);
            options.setFormatOptions(csvOptions);
        } else if (format == ReportExportFormat.XML) {
            options.setFormatOptions(new XMLExportFormatOptions());
        } else {
            IPageBasedExportFormatOptions pageOptions = createPageBasedOptions(format);
            // A page range is set only for formats that have page-based options and only when
            // range is "true"; from and to must then be integer strings.
            if (pageOptions != null && pageRange) {
                pageOptions.setStartPageNumber(Integer.parseInt((String) map.get("from")));
                pageOptions.setEndPageNumber(Integer.parseInt((String) map.get("to")));
            }
            // A format with no page-based options gets null format options.
            options.setFormatOptions(pageOptions);
        }
        ExportEvent event = new ExportEvent(this, response, options);
        String asAttachment = (String) map.get("asAtth");
        if (asAttachment != null) {
            // The attachment flag is set only when asAtth is present; otherwise the event keeps
            // its own default.
            event.setAsAttachment(Boolean.valueOf(asAttachment));
        }
        return event;
    }

    private IPageBasedExportFormatOptions createPageBasedOptions(ReportExportFormat format)
    {
        // MSWord and RTF share RTFWordExportFormatOptions; any other format returns null.
        if (format == ReportExportFormat.MSWord) {
            return new RTFWordExportFormatOptions();
        }
        if (format == ReportExportFormat.MSExcel) {
            return new ExcelExportFormatOptions();
        }
        if (format == ReportExportFormat.PDF) {
            return new PDFExportFormatOptions();
        }
        if (format == ReportExportFormat.RTF) {
            return new RTFWordExportFormatOptions();
        }
        if (format == ReportExportFormat.editableRTF) {
            return new EditableRTFExportFormatOptions();
        }
        return null;
    }

    private TreeToggleEvent createGroupTreeEvent(HashMap map)
    {
        String command = (String) map.get("tb");
        TreeType mode = null;
        // Called only for tglgrptree, so the mode here is GROUP_TREE.
        if (command != null && command.equals("tglgrptree")) {
            mode = TreeType.GROUP_TREE;
        }
        return new TreeToggleEvent(this, mode);
    }

    private GotoPageEvent createGotoPageEvent(HashMap map)
    {
        GotoPageEvent event = null;
        String pageText = (String) map.get("text");
        // Empty, non-numeric or non-positive text gives null: "3" gives page 3, while "0" and "x"
        // give null.
        if (pageText != null && !pageText.equals("")) {
            int pageNumber;
            try {
                pageNumber = Integer.parseInt(pageText);
            } catch (NumberFormatException e) {
                return null;
            }
            if (pageNumber > 0) {
                event = new GotoPageEvent(this, pageNumber);
            }
            return event;
        }
        return null;
    }

    private void fireToolbarCommand(ToolbarCommandEventArgs args)
    {
        // The listener is looked up by its interface class in the state's listener map; without
        // one nothing is called.
        ToolbarCommandEventListener listener = (ToolbarCommandEventListener) getReportState().getEventListeners()
                .get(ToolbarCommandEventListener.class);
        if (listener != null) {
            listener.command(args);
        }
    }

    private SearchEvent createSearchEvent(HashMap map)
    {
        String searchText = (String) map.get("text");
        SearchEvent event = new SearchEvent(this, searchText);
        String searchDirection = (String) map.get("searchDir");
        // When searchDir is present it must be an integer string.
        if (searchDirection != null) {
            event.setSearchDir(Integer.parseInt(searchDirection));
        }
        return event;
    }

    public boolean isProcessing()
    {
        return processing;
    }

    public void setProcessing(boolean processing)
    {
        this.processing = processing;
    }

    public ReportViewerState getReportState()
    {
        return reportState;
    }

    /**
     * Returns the viewer state; the same object as getReportState.
     */
    public ReportViewerState getViewerState()
    {
        return reportState;
    }

    public JSONObject getErrorInfo(Exception exception) throws ReportSDKExceptionBase
    {
        JSONObject object = new JSONObject();
        ErrorManager manager = new ErrorManager();
        // The exception runs through three processors: the ErrorProcessor and two HTML writers,
        // one short and one detailed. Their texts go under the two keys of the result.
        manager.addProcessor(new ErrorProcessor(true));
        StringWriter messageText = new StringWriter();
        HtmlWriter messageWriter = new HtmlWriter(messageText);
        manager.addProcessor(new HtmlErrorProcessor(messageWriter, false));
        StringWriter debugText = new StringWriter();
        HtmlWriter debugWriter = new HtmlWriter(debugText);
        manager.addProcessor(new HtmlErrorProcessor(debugWriter, true));
        try {
            // An IOException is ignored, and whatever the writers already hold is returned.
            manager.processErrorInfo(exception);
        } catch (IOException e) {
        }
        messageWriter.flush();
        debugWriter.flush();
        object.put(ERROR_MESSAGE_KEY, messageText.toString());
        object.put(DEBUG_KEY, debugText.toString());
        return object;
    }

    public String handleException(Exception exception) throws ReportSDKExceptionBase
    {
        return handleException(new ErrorManager(), exception);
    }

    String handleException(ErrorManager manager, Exception exception) throws ReportSDKExceptionBase
    {
        // A null manager or null exception gives null.
        if (exception != null && manager != null) {
            try {
                manager.addProcessor(new ErrorProcessor(true));
                // The file processor is added only when a log file parameter was read.
                if (exceptionLogFile != null) {
                    manager.addProcessor(new FileErrorProcessor(exceptionLogFile));
                }
                // An unset mode counts as short.
                if (exceptionInfoMode == null) {
                    exceptionInfoMode = EXCEPTION_SHORT;
                }
                // In disable mode the processors still run, and then the exception is rethrown.
                // SDK exceptions are rethrown as they are; any other exception is wrapped in a
                // RuntimeException that carries only its localized message.
                if (exceptionInfoMode.equalsIgnoreCase(EXCEPTION_DISABLE)) {
                    manager.processErrorInfo(exception);
                    if (exception instanceof ReportSDKExceptionBase) {
                        throw (ReportSDKExceptionBase) exception;
                    }
                    throw new RuntimeException(exception.getLocalizedMessage());
                }
                // Otherwise the processors run and the HTML text is returned, detailed only in
                // long mode.
                boolean longInfo = exceptionInfoMode.equalsIgnoreCase(EXCEPTION_LONG);
                StringWriter text = new StringWriter();
                HtmlWriter writer = new HtmlWriter(text);
                manager.addProcessor(new HtmlErrorProcessor(writer, longInfo));
                manager.processErrorInfo(exception);
                writer.flush();
                return text.toString();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public void handleReportException(ReportSDKExceptionBase exception, ReportEvent event, EventListener listener)
            throws ReportSDKExceptionBase
    {
        // The logon or parameter handler may recover from an exception thrown while an event ran.
        // A true result ends handling; in every other case the exception is rethrown.
        if (exception instanceof ReportSDKLogonException) {
            if (logonHandler != null && logonHandler.handleLogonException(this, event, listener)) {
                return;
            }
        } else if (exception instanceof ReportSDKParameterFieldException) {
            if (parameterHandler != null && parameterHandler.handleParameterException(this, event, listener)) {
                return;
            }
        } else if (exception instanceof ReportSDKServerException) {
            // Of the server errors, only these two codes go to the parameter handler.
            switch (exception.errorCode()) {
                case -2147217394:
                case -2147217382:
                    if (parameterHandler != null && parameterHandler.handleParameterException(this, event, listener)) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        throw exception;
    }

    private synchronized void initImageFormat()
    {
        // Runs once per state. The default is emf, which is kept on Windows.
        if (getReportState().getDefaultImageFormat() == null) {
            getReportState().setDefaultImageFormat(ImageFormat.emf);
            if (System.getProperty("os.name").toLowerCase().indexOf("windows") == -1) {
                String specificationVersion = System.getProperty("java.specification.version");
                // Parses versions such as "1.8" as 1.8 and "11" as 11.0. A headless JVM returns
                // here with emf.
                if (new Double(specificationVersion) >= 1.4) {
                    String headless = System.getProperty("java.awt.headless");
                    if (headless != null && headless.equals("true")) {
                        getReportState().setDefaultImageFormat(ImageFormat.emf);
                        return;
                    }
                }
                String display = null;
                try {
                    // Reads DISPLAY through printenv. An IOException leaves display null, which
                    // selects bitmap below, as does an empty value.
                    Process process = Runtime.getRuntime().exec("printenv DISPLAY");
                    if (process != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        if (reader != null) {
                            display = reader.readLine();
                        }
                        reader.close();
                    }
                } catch (IOException e) {
                }
                if (display == null || display.length() == 0) {
                    getReportState().setDefaultImageFormat(ImageFormat.bitmap);
                }
            }
        }
    }

    public void setImageFormat(ImageFormat format)
    {
        PropertyBag bag = null;
        // Only bitmap sets a client capability; any other format, emf included, changes nothing.
        // The state's request context must then be a RequestContextBase.
        if (format == ImageFormat.bitmap) {
            bag = new PropertyBag();
            bag.putIntValue("ImageFormat", ImageFormat.bitmap.value());
        }
        if (bag != null && bag.size() > 0) {
            ((RequestContextBase) getReportState().getRequestContext()).setClientCapability(bag);
        }
    }

    private DrillDownEvent createDrillDownEvent(HashMap map)
    {
        DrillDownEvent event = new DrillDownEvent(this);
        // Keys that are missing become null on the event.
        event.setName((String) map.get("name"));
        event.setBranch((String) map.get("brch"));
        event.setDrillName((String) map.get("drillname"));
        event.setGnPath((String) map.get("gnpath"));
        event.setNextPart((String) map.get("nextpart"));
        return event;
    }

    private CoordinateEvent createCoordinateDrillEvent(HashMap map)
    {
        CoordinateEvent event = new CoordinateEvent(this);
        if (map.containsKey("pagenumber")) {
            String pageNumber = (String) map.get("pagenumber");
            // The page number is set only when it is present and not empty.
            if (pageNumber != null && pageNumber.length() > 0) {
                event.setPageNumber(Integer.parseInt(pageNumber));
            }
        }
        event.setName((String) map.get("name"));
        event.setBranch((String) map.get("brch"));
        event.setNextPart((String) map.get("nextpart"));
        String coordinates = (String) map.get("coord");
        // coord holds "x-y" with decimals truncated toward zero: "12.7-30.2" gives 12 and 30. At
        // least two parts are needed.
        StringTokenizer tokenizer = new StringTokenizer(coordinates, "-");
        int countTokens = tokenizer.countTokens();
        String[] tokens = new String[countTokens];
        for (int index = 0; index < countTokens; index++) {
            tokens[index] = tokenizer.nextToken();
        }
        event.setCoordX(new Double(tokens[0]).intValue());
        event.setCoordY(new Double(tokens[1]).intValue());
        return event;
    }

    private GrowEvent createGrowEvent(HashMap map)
    {
        String grow = (String) map.get("grow");
        return new GrowEvent(this, grow);
    }

    private GroupEvent createGroupDrillEvent(HashMap map)
    {
        String group = (String) map.get("grp");
        String drillName = "";
        // A missing key gives an empty drill name; a key present with a null value passes null.
        if (map.containsKey("drillname")) {
            drillName = (String) map.get("drillname");
        }
        return new GroupEvent(this, group, drillName);
    }

    private NavigationEvent createPageNavigationEvent(HashMap map)
    {
        String command = (String) map.get("tb");
        ExfDefaultFrame direction = null;
        // Only the four navigation commands set a direction; otherwise it stays null.
        if (command != null) {
            if (command.equals("first")) {
                direction = ExfDefaultFrame.FIRST;
            } else if (command.equals("last")) {
                direction = ExfDefaultFrame.LAST;
            } else if (command.equals("next")) {
                direction = ExfDefaultFrame.NEXT;
            } else if (command.equals("prev")) {
                direction = ExfDefaultFrame.PREVIOUS;
            }
        }
        return new NavigationEvent(this, direction);
    }

    private ZoomEvent createZoomEvent(HashMap map)
    {
        ZoomEvent event = null;
        if (map.containsKey("value")) {
            Object value = map.get("value");
            // A number is truncated with intValue and a string is parsed. A missing value or any
            // other type gives null.
            if (value instanceof Number) {
                event = new ZoomEvent(this, ((Number) value).intValue());
            } else if (value instanceof String) {
                int zoom = Integer.parseInt((String) value);
                event = new ZoomEvent(this, zoom);
            }
        }
        return event;
    }

    public LogonHandler getLogonHandler()
    {
        return logonHandler;
    }

    public PromptObject getParameterHandler()
    {
        return parameterHandler;
    }

    public ReportView getReportView()
    {
        if (pageHandler != null) {
            return pageHandler.getActiveView();
        }
        return null;
    }

    public PageDisplayOptions getPageViewPart()
    {
        ReportView reportView = getReportView();
        if (reportView != null) {
            return reportView.getPageOptions();
        }
        return null;
    }

    public ParameterObject getParameterPanel()
    {
        ReportView reportView = getReportView();
        // Returns null when there is no active view or it has no tool panel.
        if (reportView != null && reportView.getToolPanel() != null) {
            return reportView.getToolPanel().getContentState();
        }
        return null;
    }

    /**
     * Applies the pending database logons and then the parameter values to the report source;
     * when the logon fails on a parameter error, the parameters are applied first and the logon
     * is retried.
     */
    public void refreshReport() throws ReportSDKExceptionBase
    {
        boolean parametersApplied = false;
        try {
            // Both handlers must be set, as they are dereferenced without null checks.
            getLogonHandler().applyLogonInfo(getReportState());
        } catch (ReportSDKExceptionBase e) {
            // Rethrows unless parameter values are present and the failure is a parameter-field
            // error or one of the two server codes that handleReportException also routes to the
            // parameter handler; any other logon failure propagates unchanged.
            if (getParameterHandler().getParameterValues() == null || !(e instanceof ReportSDKParameterFieldException)
                    && e.errorCode() != -2147217394 && e.errorCode() != -2147217382) {
                throw e;
            }
            // Apply the parameters first, then retry the logon
            getParameterHandler().applyParameters(getReportState());
            parametersApplied = true;
            getLogonHandler().applyLogonInfo(getReportState());
        }
        // Without a logon failure the parameters are applied once, after the logon.
        if (!parametersApplied) {
            getParameterHandler().applyParameters(getReportState());
        }
    }

    public ViewType getViewType()
    {
        return viewType;
    }

    public void setViewType(ViewType viewType)
    {
        this.viewType = viewType;
    }

    public String getExceptionInfoMode()
    {
        return exceptionInfoMode;
    }

    public void dispose()
    {
        try {
            // The source is disposed only when the state also has a source id. Either way the
            // state then drops both the source and the id, and SDK exceptions are ignored.
            IReportSource source = getReportState().getReportSource();
            if (source != null && getReportState().getReportSourceId() != null) {
                source.dispose();
            }
            getReportState().setReportSource((IReportSource) null);
            getReportState().setReportSourceId(null);
        } catch (ReportSDKExceptionBase e) {
        }
    }

    public void queueEvent(ReportEvent event)
    {
        // Null events, or a missing queue, are ignored.
        if (event != null && eventQueue != null) {
            eventQueue.queueEvent(event);
        }
    }

    public void attachBroadcaster(IBroadcaster broadcaster) throws ReportSDKExceptionBase
    {
        // Only a ViewerEventQueue can be wired to a broadcaster and this controller; other queue
        // types are left unchanged.
        if (this.eventQueue instanceof ViewerEventQueue && broadcaster != null) {
            ViewerEventQueue queue = (ViewerEventQueue) this.eventQueue;
            queue.setBroadcaster(broadcaster);
            // The controller becomes the queue's processor.
            queue.setProcessor(this);
        }
    }

    public void setEventQueue(IEventQueue eventQueue)
    {
        this.eventQueue = eventQueue;
    }

    public IEventQueue getEventQueue()
    {
        return eventQueue;
    }

    void setReportState(ReportViewerState reportState)
    {
        this.reportState = reportState;
    }

    void setExceptionInfoMode(String exceptionInfoMode)
    {
        this.exceptionInfoMode = exceptionInfoMode;
    }

    String getExceptionLogFile()
    {
        return exceptionLogFile;
    }

    void setExceptionLogFile(String exceptionLogFile)
    {
        this.exceptionLogFile = exceptionLogFile;
    }

    public boolean isSerializableSource()
    {
        return serializableSource;
    }

    /**
     * Replaces every component with a fresh instance; the report state, handlers and parts model
     * are kept as they are.
     */
    public void resetComponents()
    {
        // Ids and bottom toolbar visibility are set the same way as in the constructor.
        topToolbar = new ToolbarOptions();
        topToolbar.setToolbarId("_toptoolbar");
        bottomToolbar = new ToolbarOptions();
        bottomToolbar.setDisplayToolbar(false);
        bottomToolbar.setToolbarId("_bottomtoolbar");
        pageHandler = new AlbumObject();
        printRequest = new PrintRequest();
        exportObject = new ExportObject();
        processingObject = new ProcessingObject();
        // Clears the queue only when it is a ViewerEventQueue; the main listener, view type and
        // flags are kept.
        resetEventQueue();
    }

    private void resetEventQueue()
    {
        if (eventQueue instanceof ViewerEventQueue) {
            ((ViewerEventQueue) eventQueue).reset();
        }
    }
}
