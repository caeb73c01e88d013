package com.torvevia.report.web.command;

import com.torvevia.report.web.CrystalCommandBuilder;
import com.torvevia.report.web.event.IBroadcaster;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ZoomEvent;
import com.torvevia.report.web.event.JsonParameterEvent;
import com.torvevia.report.web.event.ViewState;
import com.torvevia.report.web.event.ParameterEventHandler;
import com.torvevia.report.web.event.ViewTypeHandler;
import com.torvevia.report.web.event.PageEvent;
import com.torvevia.report.web.event.PageRequestEvent;
import com.torvevia.report.web.event.GrowEvent;
import com.torvevia.report.web.event.SwitchPaneEvent;
import com.torvevia.report.web.event.ToolbarListener;
import com.torvevia.report.web.event.ViewerEventQueue;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.event.SubreportRequest;
import com.torvevia.report.web.event.ReportPartEventHandler;
import com.torvevia.report.web.event.PageDirection;
import com.torvevia.report.web.event.NavigationDirectionEvent;
import com.torvevia.report.web.event.FinishedEvent;
import com.torvevia.report.web.event.ResourceEvent;
import com.torvevia.report.web.event.BgPromptEvent;
import com.torvevia.report.web.event.ReportPartsListener;
import com.torvevia.report.web.event.DrillRequest;
import com.torvevia.report.web.event.SelectViewEvent;
import com.torvevia.report.web.event.LifecycleListener;
import com.torvevia.report.web.event.StringEvent;
import com.torvevia.report.web.event.SortEvent;
import com.torvevia.report.web.event.BranchEvent;
import com.torvevia.report.web.event.NavBookmarkEvent;
import com.torvevia.report.web.event.ParamEvent;
import com.torvevia.report.web.event.PromptLovEvent;
import com.torvevia.report.web.event.TreeToolbarEvent;
import com.torvevia.report.web.event.SearchEvent;
import com.torvevia.report.web.event.ExportEvent;
import com.torvevia.report.web.event.GroupDrillEvent;
import com.torvevia.report.web.event.PagingEvent;
import com.torvevia.report.web.event.EventPhase;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONDataException;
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
import com.torvevia.report.web.viewstate.ViewerState;
import com.torvevia.report.htmlrender.HtmlWriter;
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
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Holds the report viewer state and turns viewer requests into queued events.
 */
public class HtmlPageRenderer32
{
  private final static String VIEWER_CONTAINER_CLASS =
      "com.dranetor.report.web.component.ViewerContainer";

    /**
     * The rendering mode currently configured.
     */
    private RefreshMode mode = null;
    /**
     * Collection of view state bits.
     */
    private ViewerState reportState = null;
    /**
     * Queue receiving the viewer events.
     */
    private IEventQueue eventQueue = null;
    /**
     * Ready flag.
     */
    private boolean ready = false;
    /**
     * True if the report source is stored in the session or can be serialized to XML.
     */
    private boolean serializable = false;
    /**
     * True if a prompting dialog is being rendered.
     */
    private boolean promptDialogOpen = false;

    /**
     * Provides the logon and parameter handlers.
     */
    private PromptingState registry = null;

    /**
     * The page handler maintaining page characteristics.
     */
    private ViewStateManager pageHandler = null;
    /**
     * Configuration of the top toolbar.
     */
    private ViewerOptions topToolbar = null;
    /**
     * Configuration of the bottom toolbar.
     */
    private ViewerOptions bottomToolbar = null;
    private LabelSettings dispatcher = null;
    private ExportElement viewState = null;
    private NullViewState config = null;
    /**
     * Group tree state used in parts mode.
     */
    private PageState groupTree = null;
    /**
     * Logger for the request metadata.
     */
    private WebReportLogger logger = null;

    /**
     * String representing logical level of stack trace output.
     */
    private String exceptionInfo = null;
    /**
     * Path to file where stack trace information should be stored.
     */
    private String exceptionLogFile = null;
    /**
     * Exception info level: no HTML error output.
     */
    public static final String EXCEPTION_DISABLE = "disable";
    /**
     * Exception info level: short HTML error output.
     */
    public static final String EXCEPTION_SHORT = "short";
    /**
     * Exception info level: HTML error output with details.
     */
    public static final String EXCEPTION_LONG = "long";

    /**
     * Path in the errorResponse to the error message HTML fragment.
     */
    private static final String ERROR_MESSAGE_KEY = "errorMessage";
    /**
     * Path in the errorResponse to the debug HTML fragment.
     */
    private static final String DEBUG_KEY = "debug";

    /**
     * Create a new renderer with default settings.
     * @param queue request pump element
     */
    public HtmlPageRenderer32(final IEventQueue queue)
    {
      this (new ViewerState(), queue);
    }

    /**
     * Allows injecting an existing ViewerState.
     * @param reporter report state
     * @param queue request pump element
     */
    HtmlPageRenderer32(final ViewerState reporter,
                       final IEventQueue queue)
    {
      this (reporter, queue, new ViewerOptions(), new ViewerOptions(), new ViewStateManager(),
            new LabelSettings(), new ExportElement(), new NullViewState());
    }

    /**
     * Create a new renderer from existing pieces
     * @param reporter All the report state
     * @param queue event broker
     * @param tbOptions State for the top toolbar
     * @param bbOptions State for the bottom toolbar
     * @param pageState State for the page viewer display
     * @param labels label settings
     * @param pdfState export element state
     * @param config null view state
     */
    HtmlPageRenderer32(final ViewerState reporter,
                       final IEventQueue queue,
                       final ViewerOptions tbOptions,
                       final ViewerOptions bbOptions,
                       final ViewStateManager pageState,
                       final LabelSettings labels,
                       final ExportElement pdfState,
                       final NullViewState config)
    {
      super();

      reportState = reporter;
      pageHandler = pageState;
      eventQueue = queue;
      dispatcher = labels;
      viewState = pdfState;
      this.config = config;

      // The registry is always created here, so the handler getters fail only when the registry
      // has no handler to give.
      registry = new PromptingState();

      topToolbar = tbOptions;
      if (null != topToolbar)
      {
        // The toolbar ids keep the two toolbars apart. The bottom toolbar never shows the
        // parameter control.
        topToolbar.setToolbarId("_toptoolbar");
      }

      bottomToolbar = bbOptions;
      if (null != bottomToolbar)
      {
        bottomToolbar.setShowParameters(false);
        bottomToolbar.setToolbarId("_bottomtoolbar");
      }
    }

    /**
     * Access the object configuring the top toolbar.
     * @return configuration of top toolbar
     */
    public ViewerOptions getTopToolbar()
    {
      return topToolbar;
    }

    /**
     * Access the object configuring the bottom toolbar.
     * @return configuration of bottom toolbar
     */
    public ViewerOptions getBottomToolbar()
    {
      return bottomToolbar;
    }

    /**
     * Access the object configuring the page viewer.
     * @return configuration of page viewer
     */
    public ViewStateManager getPageHandler()
    {
      return pageHandler;
    }

    /**
     * Access the label settings.
     * @return label settings
     */
    public LabelSettings getDispatcher()
    {
      return dispatcher;
    }

    /**
     * Access the export element state.
     * @return export element state
     */
    public ExportElement getViewState()
    {
      return viewState;
    }

    /**
     * Access the null view state.
     * @return null view state
     */
    public NullViewState getConfig()
    {
      return config;
    }

    /**
     * Access the object representing the state of the group tree.
     * @return group tree element or null if not configured
     */
    public PageState getGroupTree()
    {
      return groupTree;
    }

    /**
     * Assign the structure representing the group tree state.
     * @param tree group tree
     */
    public void setGroupTree(final PageState tree)
    {
      groupTree = tree;
    }

    /**
     * Processes the state information maintained in the JSONObject in
     *   the supporting component instances.
     * @param data serialized state
     * @param context request state
     * @throws ReportSDKExceptionBase if JSONized state isn't understood
     */
    public void applyState(final JSONObject data,
                           final ViewerContext context)
      throws ReportSDKExceptionBase
    {
      if (null != reportState)
      {
        HttpSession session = null;
        if (context != null)
        {
          session = context.getSession();
        }
        // The state is restored first and then pushed into each component, so every component
        // loads the same restored values.
        reportState.restoreViewState(data, session);
        if (null != topToolbar)
        {
          topToolbar.loadReport(reportState);
          // After a restore, the parameter panel setting in the state overrides the toolbar's own
          // flag.
          topToolbar.setShowParameters(reportState.isShowParameterPanel());
        }
        if (null != pageHandler)
        {
          pageHandler.loadReport(reportState);
        }
        if (null != getParameterHandler())
        {
          getParameterHandler().loadReport(reportState);
        }
        if (null != getLogonHandler())
        {
          getLogonHandler().loadReport(reportState);
        }
        if (this.groupTree != null)
        {
          this.groupTree.loadReport(reportState);
        }
      }
    }

    /**
     * The server side state of the JSON componentization.
     * @param context request state
     * @return serialized state
     * @throws ReportSDKExceptionBase if JSONized state isn't understood
     */
    public JSONObject buildResponse(final ViewerContext context)
      throws ReportSDKExceptionBase
    {
      if (null == reportState)
      {
        return null;
      }

      if (null != pageHandler)
      {
        final ViewItem activePage = pageHandler.getCurrentView();
        if (null != activePage)
        {
          final Integer pageNo = activePage.getPageNumber();
          if (null != pageNo)
          {
            reportState.setCurrentViewId (pageNo.toString());
          }
        }
        // The current page number is copied into the state before the page handler saves, so the
        // saved view points at the page being shown.
        pageHandler.saveReport(reportState);
      }

      if (null != topToolbar)
      {
        topToolbar.saveReport(reportState);
      }
      if (null != getParameterHandler())
      {
        getParameterHandler().saveReport(reportState);
      }
      if (null != getLogonHandler())
      {
        getLogonHandler().saveReport(reportState);
      }
      if (this.groupTree != null)
      {
        this.groupTree.saveReport(reportState);
      }

      HttpSession session = null;
      if (context != null)
      {
        session = context.getSession();
      }
      return reportState.buildViewState(session);
    }

    /**
     * Add the listeners handling the queued events.
     * @param broadcaster receiver of the listeners
     */
    public void registerListeners(final IBroadcaster broadcaster)
    {
      if (null == broadcaster)
      {
        return;
      }

      // hasLayout is computed but not used below.
      final boolean hasLayout = !this.reportState.isShowGroupTree();

      // In parts mode only the report-part handler is added, and only when a group tree is
      // configured. Otherwise the page and toolbar handlers are added according to which
      // components exist. The last three listeners are always added.
      if (RefreshMode.PARTS == this.mode)
      {
        if (null != this.groupTree)
        {
          broadcaster.addListener (new ReportPartEventHandler());
        }
      }
      else
      {
        if (null != this.pageHandler)
        {
          broadcaster.addListener (new com.torvevia.report.web.event.LocationHandler());
          broadcaster.addListener (new com.torvevia.report.web.event.StateHandler());
          broadcaster.addListener (new com.torvevia.report.web.event.TotallerHandler());
          broadcaster.addListener (new ViewTypeHandler());
        }

        if ((null != this.topToolbar) || (null != this.bottomToolbar))
        {
          broadcaster.addListener (new ToolbarListener());
        }
      }

      broadcaster.addListener (new ReportPartsListener());
      broadcaster.addListener (new ParameterEventHandler());
      broadcaster.addListener (new LifecycleListener());
    }

    /**
     * Initialize the component state at first request or reset.
     * @param context request state
     * @param deviceInfo dynamic rendering settings
     * @param title page title
     * @param request web application context
     */
    public void initialize (final ViewerContext context,
                            final DeviceInfo deviceInfo,
                            final String title, final String request)
    {
      detectImageFormat();

      this.reportState.getServerCapabilities2();

      if (this.reportState.getReportTitle() == null)
      {
        this.reportState.setReportTitle(title);
      }

      initializeSettings(context);
      this.reportState.setDeviceInfo (deviceInfo);
      this.reportState.setContextPath (request);

      if (this.reportState.getCommandBuilder() == null)
      {
        CrystalCommandBuilder builder = new CrystalCommandBuilder (
            deviceInfo, this.reportState.getViewerName());
        this.reportState.setCommandBuilder (builder);
      }

      // Session storage follows whether the request has a session at all.
      this.reportState.setStoreReportSourceInSession (context.getSession() != null);

      try
      {
        // The renderer counts as serializable when the report source lives in the session or can
        // be written as XML. If reading the source fails, the flag keeps its previous value.
        this.serializable = this.reportState.isStoreReportSourceInSession() ||
                            this.reportState.getReportSource() instanceof IXMLSerializable;
      }
      catch (ReportSDKExceptionBase e)
      {
      }

      this.reportState.setPageFit(isSerializable());

      clearStatus();

      // The group tree stays shown only if it was requested, page fit is active, no events are
      // pending and the state is not dirty.
      this.reportState.setShowGroupTree(this.reportState.isShowGroupTree() &&
                                        this.reportState.isPageFitActive() &&
                                                      !this.reportState.hasPendingEvents() &&
                                                      !this.reportState.isStateDirty());

      if (this.reportState.isDisplayModeOne())
      {
        ReportingDebugInformation handler = null;
        if (mode == RefreshMode.PAGE)
        {
          handler = new PageViewerDebugInformation (this);
        }
        else if (mode == RefreshMode.PARTS)
        {
          handler = new PartsViewerDebugInformation (this);
        }
        else
        {
          handler = new ReportingDebugInformation (this);
        }
        this.reportState.setDebugInformation (handler);
      }
      logRequestInfo(context);
    }


    /**
     * Turn off the display status if the page fit is off.
     */
    private void clearStatus()
    {
      if (this.reportState != null)
      {
        if ((getDisplayStatus() != null) && (this.reportState.isPageFit() == false))
        {
          getDisplayStatus().setEnabled(false);
        }
      }
    }

    /**
     * Update the log event buffer with request state if enabled.
     * @param context page viewer state
     */
    protected void logRequestInfo(final ViewerContext context)
    {
      if ((this.logger != null) && (this.reportState.isPagingOverrideEnabled()))
      {
        this.logger.info("***** Initialized Report Viewer *****");
        this.logger.info ("Server name: " + context.getViewerId());
        this.logger.info ("Server port: " + context.getTimeout());
        this.logger.info("URI: " + context.getRequestId());
        this.logger.info ("Remote Host: " + context.getServerUrl());
        // The session ID is masked and only shown as present or null.
        this.logger.info ("Session ID: " + ((null != context.getBaseUrl()) ? "****" : "null"));
        this.logger.info("Content Length: " +  context.getPageCount());
        this.logger.info("Product Locale: " + this.reportState.getLocale2());
        this.logger.info("Content Locale: " + this.reportState.getReportLocale());
        this.logger.info("Method: " + context.getContextPath());
        // getSessionKey() must not be null when logging is on, because it is trimmed here.
        this.logger.info("Protocol: " + context.getSessionKey().trim());
        this.logger.info("Scheme: " + context.getReportName());
        this.logger.info("Control Name: " + this.reportState.getViewerName());
        this.logger.info("Own Page: " + this.reportState.isGotoDisabled());
      }
    }

    /**
     * Process an HTML request.
     * @param context page viewer state
     * @param responder a content generator interface
     * @throws ReportSDKExceptionBase if event processing does
     */
    public void processRequest (final ViewerContext context,
                                final ResponseWriterSource responder)
      throws ReportSDKExceptionBase
    {
      try
      {
        // The dialog flag is cleared for every request and set again only when this request
        // carries a prompt dialog.
        this.promptDialogOpen = false;

        if (null != this.reportState)
        {
          dispatchRequest (context, responder,
                           context.getLocalizedString (this.reportState.getViewerName()));
        }

        flushHandlers();
      }
      catch (Exception ex)
      {
        formatError (ex);
      }
    }


    /**
     * Indicate if a prompt dialog is open.
     * @return  true if a dialog should be rendered
     */
    public boolean isPromptDialogOpen()
    {
      return this.promptDialogOpen;
    }

    /**
     * Initialize the configurable settings from the context parameters.
     */
    private void initializeSettings (final ViewerContext context)
    {
      if ((this.reportState.getServletUri() == null) || (this.reportState.getServletUri().length() == 0))
      {
        final String url = buildHandlerUrl (context);
        this.reportState.setServletUri (url);
      }

      // An explicit override keeps its value; otherwise only the exact string "true" turns the
      // flag on.
      if (!this.reportState.isPagingOverridden())
      {
        final String arg = context.getSessionParam ("crystal_enable_logging");
        if ((arg != null) && arg.equals ("true"))
        {
          this.reportState.setPagingOverrideEnabled(true);
        }
        else
        {
          this.reportState.setPagingOverrideEnabled(false);
        }
      }

      // The logger is rebuilt on every call, so it follows the flag decided just above.
      this.logger = new WebReportLogger (this.reportState.isPagingOverrideEnabled(),
          HtmlPageRenderer32.VIEWER_CONTAINER_CLASS);

      // A stored prefix is reused so that the dynamic image URL is rebuilt from the same value on
      // later requests.
      if (this.reportState.getResourcePrefix() == null)
      {
        final String prefix = buildImageUri (context);
        this.reportState.setResourcePrefix(prefix);
        updateImageUrl(prefix);
      }
      else
      {
        updateImageUrl(this.reportState.getResourcePrefix());
      }

      if (this.reportState.getPrintMode() == null)
      {
        final String arg = context.getSessionParam ("crystal_print_mode");
        if (arg != null)
        {
          this.reportState.setPrintMode (CrPrintMode.fromString (arg));
        }
        else
        {
          this.reportState.setPrintMode (CrPrintMode.PDF);  // default
        }
      }

      // -1 means not yet decided: exactly "1" (case-insensitive) selects mode 1, and anything else
      // selects 0.
      if (this.reportState.getDisplayMode() == -1)
      {
        final String arg = context.getSessionParam ("crystal_generate_epf_debug");
        if ((arg != null) && (arg.equalsIgnoreCase ("1")))
        {
          this.reportState.setDisplayMode (1);
        }
        else
        {
          this.reportState.setDisplayMode (0);
        }
      }

      if (this.reportState.getViewerTitle() == null)
      {
        this.reportState.setViewerTitle(resolveImageDir(context));
      }

      // A resolution of 0 means not yet set. A missing, non-numeric or zero setting falls back to
      // 96.
      if (this.reportState.getScreenResolution() == 0)
      {
        final String arg = context.getSessionParam ("crystal_rendering_dpi");

        if (arg != null)
        {
          try
          {
            this.reportState.setScreenResolution(Integer.valueOf (arg).intValue());
          }
          catch (NumberFormatException ex)
          {
            this.reportState.setScreenResolution(0);
          }
        }

        if (this.reportState.getScreenResolution() == 0)
        {
          this.reportState.setScreenResolution(96);
        }
      }

      // A factor of 0.0 means not yet set. A missing or non-numeric setting falls back to 12.0.
      if (this.reportState.getScaleFactor() == 0.0)
      {
        final String arg = context.getSessionParam ("crystal_server_version");

        if (arg != null)
        {
          try
          {
            this.reportState.setScaleFactor (Double.valueOf (arg).doubleValue());
          }
          catch (NumberFormatException ex)
          {
            this.reportState.setScaleFactor(12.0);
          }
        }
        else
        {
          this.reportState.setScaleFactor(12.0);
        }
      }

      if (this.reportState.getPromptVisibility() == null)
      {
        String arg = context.getSessionParam ("crystal_encode_html_for_single_line_field_objects");
        if (arg == null)
        {
          arg = "yes";
        }
        this.reportState.setPromptVisibility(arg);
      }

      if (this.reportState.getCrossTabRendering() == null)
      {
        String arg = context.getSessionParam ("crystal_image_anti_alias");
        if (arg == null)
        {
          arg = "off";
        }
        this.reportState.setCrossTabRendering(arg);
      }

      if (this.exceptionInfo == null)
      {
        this.exceptionInfo = context.getSessionParam ("crystal_exception_info");
        // Any value other than "disable" or "long", including a missing one, becomes "short", so
        // later checks see only these three levels.
        if ((this.exceptionInfo == null) || ((false == this.exceptionInfo.equalsIgnoreCase (HtmlPageRenderer32.EXCEPTION_DISABLE)) &&
                 (false == this.exceptionInfo.equalsIgnoreCase (HtmlPageRenderer32.EXCEPTION_LONG))))
        {
          this.exceptionInfo = HtmlPageRenderer32.EXCEPTION_SHORT;
        }
      }

      if (this.exceptionLogFile == null)
      {
        this.exceptionLogFile = context.getSessionParam ("crystal_exception_log_file");
      }

      final String arg = context.getSessionParam ("crystal_document_view");
      if ((arg != null) && (false == this.reportState.isDocumentViewTypeSet()))
      {
        final CrDocumentViewTypeEnum docView = CrDocumentViewTypeEnum.fromString (arg);
        if (docView != null)
        {
          this.reportState.setDocumentViewType (docView);
        }
      }

      final String crossTab = context.getSessionParam ("crystal_render_crosstab_as_table");
      if (crossTab != null)
      {
        try
        {
          this.reportState.setRenderCrossTabAsTable (Boolean.valueOf (crossTab));
        }
        catch (Exception ex)
        {
          // nop
        }
      }

      final String async = context.getSessionParam ("crystal_use_asynchronous_requests");
      if (async != null)
      {
        try
        {
          this.reportState.setInteractive (Boolean.valueOf (async).booleanValue());
        }
        catch (Exception ex)
        {
          // nop
        }
      }

      final String delay = context.getSessionParam ("crystal_processing_indicator_delay");
      if (delay != null)
      {
        // -1 marks "not parsed", so an explicit -1 in the setting is ignored like a malformed one.
        int id = -1;
        try
        {
          id = Integer.valueOf (delay);
        }
        catch (NumberFormatException ex)
        {
          // nop
        }
        if (id != -1)
        {
          this.reportState.setActiveTabIndex (id);
        }
      }

      final String indicator = context.getSessionParam ("crystal_processing_indicator_text");
      if (indicator != null)
      {
        this.reportState.setGroupTreePath (StaticStrings.convertHex2Dec (indicator));
      }

      final String lov = context.getSessionParam ("crystal_max_number_list_of_values");
      if (lov != null)
      {
        try
        {
          final int lovMax = Integer.valueOf (lov);
          this.reportState.setTreeHeight (lovMax);
        }
        catch (NumberFormatException ex)
        {
          // nop
        }
      }


      final String links = context.getSessionParam ("crystal_render_links_as_script");
      if (links != null)
      {
        try
        {
          this.reportState.setUseClientRendering (Boolean.valueOf (links));
        }
        catch (Exception ex)
        {
          // nop
        }
      }
    }

    /**
     * Build the URL of the viewer handler, relative to the request URI.
     * @return servlet name
     */
    private String buildHandlerUrl(final ViewerContext context)
    {
      String handler = "CrystalReportViewerHandler";
      final String requestUri = context.getRequestId();
      final String path = context.getTheme();

      if ((requestUri != null) && (path != null))
      {
        // The handler is made relative only when the request URI begins with the context path;
        // otherwise the bare handler name is used.
        if (requestUri.startsWith (path))
        {
          final String prefix = RelativeURIUtility.relURIPrefix (requestUri.substring (path.length()));
          handler = prefix + handler;
        }
      }

      return handler;
    }

    /**
     * Fetch the path to the icons.
     * @return servlet static content path
     */
    private String buildImageUri(final ViewerContext context)
    {
      String icons = context.getSessionParam ("crystal_image_uri");
      String relativePath = context.getSessionParam ("crystal_image_use_relative");

      // With no image URI configured, the default folder is used and, unless said otherwise, is
      // made relative to the server.
      if (icons == null)
      {
        icons = "crystalreportviewers120/";
        if (relativePath == null)
        {
          relativePath = "server";
        }
      }

      if (relativePath != null)
      {
        // "server" makes the path relative to the request URI. "webapp" makes it relative to the
        // part of the request URI after the context path, which must prefix it. "page" only strips
        // a leading slash. Other values leave the path as it is.
        if ("server".equalsIgnoreCase (relativePath))
        {
          final String requestUri = context.getRequestId();
          final String prefix = RelativeURIUtility.relURIPrefix (requestUri);
          icons = prefix + icons;
        }
        else if ("webapp".equalsIgnoreCase (relativePath))
        {
          if (icons.startsWith ("/"))
          {
            icons = icons.substring (1);
          }
          final String requestUri = context.getRequestId();
          final String path = context.getTheme();
          final String srvr = requestUri.substring (path.length());
          final String prefix = RelativeURIUtility.relURIPrefix (srvr);
          icons = prefix + icons;
        }
        else if ("page".equalsIgnoreCase (relativePath))
        {
          if (icons.startsWith ("/"))
          {
            icons = icons.substring (1);
          }
        }
      }

      // A trailing slash is always added so file names can be appended directly.
      if (false == icons.endsWith ("/"))
      {
        icons += '/';
      }

      return icons;
    }

    /**
     * Build the dynamic image URL and store it in the report state.
     * @param image image path
     */
    private void updateImageUrl(final String image)
    {
    	StringBuffer imageBuf = new StringBuffer();

      if (reportState.getReportTitle() != null) {
        if (reportState.getReportTitle().endsWith(reportState.getServletUri() + "?dynamicimage="))
          return;
        imageBuf.append(reportState.getReportTitle());
      }

      // imagePath is not used below; the URL is built from the title, the servlet URI and the
      // "dynamicimage" query key.
      String imagePath= (image == null) ? "crystalreportviewers120/" : image;
      imageBuf.append(reportState.getServletUri());
      imageBuf.append("?");
      imageBuf.append("dynamicimage");
      imageBuf.append("=");

      reportState.setReportTitle (imageBuf.toString());
    }

    /**
     * Creates the image directory if required and returns it.
     * @return report renderer target path
     */
    private String resolveImageDir(final ViewerContext context)
    {
       String dir = context.getSessionParam ("crystal_image_dir");

      // no dir specified, use the temp dir
      if (dir == null)
      {
        dir = System.getProperty("java.io.tmpdir");
      }

      File dirFile = new File(dir);
      if(!dirFile.exists())
        dirFile.mkdir();

      return dir;
    }

     /**
     * Hand the event queue to the handlers.
     */
    public void flushHandlers()
    {
      if (null != this.eventQueue)
      {
        // In parts mode the group tree must be set, or this throws NullPointerException.
        if (RefreshMode.PARTS == mode)
        {
          this.groupTree.setEventQueue(this.eventQueue);
        }
        else
        {
          if (null != this.topToolbar)
          {
            this.topToolbar.setEventQueue(this.eventQueue);
          }
          if (null != this.bottomToolbar)
          {
            this.bottomToolbar.setEventQueue(this.eventQueue);
          }
          if (null != this.pageHandler)
          {
            this.pageHandler.setEventQueue(this.eventQueue);
          }
        }
      }
    }

    /**
     * Process event data and distribute to event queue by type.
     * @param context page request settings
     * @param response the content generator interface
     * @param eventInfo serialized message from viewer
     * @throws ReportSDKExceptionBase for failures involving SDK
     * @throws WebReportingException for non SDK failures
     */
    private void dispatchRequest (final ViewerContext context,
                                  final ResponseWriterSource response,
                                  final String eventInfo)
      throws ReportSDKExceptionBase, WebReportingException
    {
      if ((null != eventInfo) && (null != this.eventQueue))
      {
        // In display mode one the debug information must already have been set by initialize();
        // otherwise this throws NullPointerException.
        if (this.reportState.isDisplayModeOne())
        {
          this.reportState.getDebugInformation().setEventArgument (eventInfo);
        }

        Object temp = null;
        HashMap args = null;

        temp = JSONObject.parse (eventInfo);

        // A payload that does not parse as a JSON object is read as a plain argument string; a
        // JSON object is URL-decoded unless the request is flagged as a UI5 request, in which case
        // its values are used as they stand.
        if (false == (temp instanceof JSONObject))
        {
          args = StaticStrings.parseArgument (eventInfo);
        }
        else
        {
          String uP_ui5 = null;
          try
          {
            uP_ui5 = context.getEncodedParam ("isUI5Request");
          }
          catch (UnsupportedEncodingException e1)
          {
            Logger logger = Logger.getLogger("ViewerContainer");
            logger.error(e1.getMessage());
          }
          if ((uP_ui5 != null) && Boolean.parseBoolean(uP_ui5))
          {
            args = ((JSONObject)temp).getHashMap();
          }
          else
          {
            args = StaticStrings.urlDecodeAndConvertEncoding ((JSONObject)temp).getHashMap();
          }
        }

        if (null != args)
        {
          // The order of these checks decides the handling when a request carries several keys: a
          // command or event type wins over everything, and a sort direction is looked at last.
          if (args.containsKey ("crprompt") || args.containsKey ("eventType"))
          {
            dispatchCommand (args, context, response);
          }
          else if (args.containsKey("promptDlg"))
          {
            dispatchPromptDialog (args, context, response);
          }
          else if (args.containsKey ("pnav"))
          {
            this.eventQueue.queueEvent (createNavigationEvent (args));
          }
          else if (args.containsKey ("coord"))
          {
            this.eventQueue.queueEvent (createCoordinateEvent (args));
          }
          else if (args.containsKey ("brch"))
          {
            this.eventQueue.queueEvent (createBranchEvent (args));
          }
          else if (args.containsKey ("grow"))
          {
            this.eventQueue.queueEvent (createGrowEvent (args));
          }
          else if (args.containsKey ("grp"))
          {
            this.eventQueue.queueEvent (createGroupEvent (args));
          }
          else if (args.containsKey ("tb"))
          {
            dispatchToolbarCommand (args, context, response);
          }
          else if (args.containsKey ("subrpt"))
          {
            this.eventQueue.queueEvent (createSubreportEvent (args));
          }
          else if (args.containsKey ("navbookmark"))
          {
            this.eventQueue.queueEvent (createBookmarkEvent (args));
          }
          else if (args.containsKey ("axprint"))
          {
            dispatchAsyncCommand (args, context, response);
          }
          else if (args.containsKey ("swPane"))
          {
            this.eventQueue.queueEvent (createSwitchPaneEvent (args));
          }
          else if (args.containsKey ("selectView"))
          {
            this.eventQueue.queueEvent (createSelectViewEvent (args));
          }
          else if (args.containsKey ("sortdir"))
          {
            this.eventQueue.queueEvent (createSortEvent (args));
          }
        }
      }
    }

    /**
     * Parse arguments and wrap in a SortEvent.
     * @param arguments request params
     * @return user sort
     */
    private SortEvent createSortEvent(final HashMap arguments)
    {
      final int direction = Integer.parseInt ((String) arguments.get("sortdir"));
      final String fieldUid = (String) arguments.get("sortfld");
      final int group = Integer.parseInt ((String) arguments.get("sortgrp"));
      return new SortEvent (this, direction, fieldUid, group);
    }

    /**
     * Parse arguments and wrap in a SwitchPaneEvent.
     * @param arguments request params
     * @return tool panel switch request
     */
    private SwitchPaneEvent createSwitchPaneEvent(final HashMap arguments)
    {
      final String toggle = (String) arguments.get("swPane");
      CrToolPanelViewTypeEnum box = null;

      if ((toggle != null) && (toggle.equals (CrToolPanelViewTypeEnum.groupTree.toString())))
      {
        box = CrToolPanelViewTypeEnum.groupTree;
      }
      return new SwitchPaneEvent (this, box);
    }

    /**
     * Parse arguments and wrap in a SelectViewEvent.
     * @param arguments request params
     * @return view selection or null if no view is given
     */
    private SelectViewEvent createSelectViewEvent(final HashMap arguments)
    {
      SelectViewEvent response = null;
      final String pane = (String) arguments.get("selectView");
      if (pane != null)
      {
        response = new SelectViewEvent (this, pane);
      }
      return response;
    }

    /**
     * Parse arguments and wrap in a NavBookmarkEvent.
     * @param arguments request params
     * @return bookmark navigation
     */
    private NavBookmarkEvent createBookmarkEvent(final HashMap arguments)
    {
      final String uri = (String) arguments.get("uri");
      final String branch = (String) arguments.get("navbookmark");
      final String name = (String) arguments.get("name");

      return new NavBookmarkEvent (this, uri, branch, name);
    }

    /**
     * Dispatch the command by type.
     * @param arguments request params
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK
     * @throws WebReportingException for non SDK failures
     */
    private void dispatchCommand (final HashMap arguments,
                                  final ViewerContext context,
                                  final ResponseWriterSource response)
      throws ReportSDKExceptionBase, WebReportingException
    {
      String command = (String) arguments.get ("crprompt");
      if ((command == null) || (command.equals ("")))
      {
        command = (String) arguments.get ("eventType");
      }

      // command is null when neither "crprompt" nor "eventType" holds a value, and then this
      // throws NullPointerException.
      if (command.equals ("logon") || command.equals("nextGenLogon"))
      {
        // Events queued before a logon or prompt answer are dropped so that only the new request
        // runs against the updated credentials or values.
        if (this.eventQueue instanceof ViewerEventQueue)
        {
          ((ViewerEventQueue) this.eventQueue).clearEvents();
        }

        if (command.equals("nextGenLogon"))
        {
          this.eventQueue.queueEvent (new com.torvevia.report.web.event.LogonEvent (this, context, arguments.get("logons")));
        }
        else
        {
          this.eventQueue.queueEvent (new com.torvevia.report.web.event.LogonEvent (this, context));
        }

        final DatabaseLogonHandler logon = getLogonHandler();
        if ((logon != null) && (logon.getPendingEvents() != null))
        {
          // The pending events are taken and cleared before they are dispatched again, so a
          // pending event that leads back to this point cannot replay the same list forever.
          final ArrayList events = logon.getPendingEvents();
          logon.clearPendingEvents();
          dispatchRequests (events, context, response);
        }
      }
      else if (command.equals ("param") || command.equals("pmtEngine")
               || command.equals("paramPanel")
               || command.equals("flexPromptingSetValues") || command.equals("nextGenPromptingSetValues"))
      {
        dispatchPromptEvent (command, arguments, context, response);
      }
      else if (command.equals ("flexPromptingFetchLOV") || command.equals ("nextGenPromptingFetchLOV"))
      {
        dispatchLovFetch (arguments, context, response);
      }
      else if (command.equals ("flexPromptingSearchLOV") || command.equals ("nextGenPromptingSearchLOV"))
      {
        dispatchLovSearch (arguments, context, response, command);
      }
    }

    /**
     * Queue a parameter event.
     * @param type    CrPrompt command type
     * @param arguments request params
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK param fields
     * @throws WebReportingException for non SDK failures unwrapping arguments
     */
    private void dispatchPromptEvent (final String type,
                                      final HashMap arguments,
                                      final ViewerContext context,
                                      final ResponseWriterSource response)
      throws ReportSDKExceptionBase, WebReportingException
    {
      if (this.eventQueue instanceof ViewerEventQueue)
      {
        ((ViewerEventQueue) this.eventQueue).clearEvents();
      }

      final ParamEvent event = new ParamEvent (this, context, response);

      event.setParamName (type);
      event.setValue (arguments.get ("paramList"));
      boolean isAdvancedDlg = false;
      final Object flag = arguments.get ("isAdvancedDialog");
      if (flag instanceof Boolean)
      {
        isAdvancedDlg = ((Boolean) flag).booleanValue();
      }
      event.setFlag (isAdvancedDlg);

      this.eventQueue.queueEvent (event);

      final ParameterCommand param = getParameterHandler();
      // Requests held while the parameter prompt was open are replayed once the values are queued,
      // again clearing the list first.
      if ((param != null) && (param.getPendingEvents() != null))
      {
        final ArrayList events = param.getPendingEvents();
        param.clearPendingEvents();
        dispatchRequests (events, context, response);
      }
    }

    /**
     * Queue a request for a list of values.
     * @param arguments request params
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK param fields
     */
    private void dispatchLovFetch (final HashMap arguments,
                                   final ViewerContext context,
                                   final ResponseWriterSource response)
      throws ReportSDKExceptionBase
    {
      // The network UUID must be present and well formed, or UUID.fromString throws. The start and
      // end indices must be Integer values when present, or the cast fails.
      final UUID netUuid = UUID.fromString ((String) arguments.get ("lovNetworkUUID"));
      final Integer firstRow = (Integer) arguments.get ("startIndex");
      final Integer rowCount = (Integer) arguments.get ("endIndex");
      final JSONArray uuidiArr = (JSONArray) arguments.get ("promptUUIDs");
      final JSONArray values = (JSONArray) arguments.get ("promptValues");
      final Map prompts = buildPromptValues (uuidiArr, values);
      final JSONArray dependantUUIDs = (JSONArray) arguments.get ("dependentPromptUUIDs");
      final JSONArray dependantValues = (JSONArray) arguments.get ("dependentPromptValues");
      final Map dependantPrompts = buildPromptValues (dependantUUIDs, dependantValues);

      String command = (String) arguments.get ("crprompt");
      if ((command == null) || (command.equals ("")))
      {
        command = (String) arguments.get ("eventType");
      }

      final BgPromptEvent event =
        new BgPromptEvent (this, response, netUuid,
                           prompts, dependantPrompts, firstRow, rowCount, command);
      this.eventQueue.queueEvent (event);
    }

    /**
     * Queue a search in a list of values.
     * @param arguments request params
     * @param context page request settings
     * @param response the content generator interface
     * @param type search style
     * @throws ReportSDKExceptionBase for failures involving SDK param fields
     */
    private void dispatchLovSearch(final HashMap arguments,
                                   final ViewerContext context,
                                   final ResponseWriterSource response,
                                   final String type)
      throws ReportSDKExceptionBase
    {
      final UUID netUuid = UUID.fromString ((String) arguments.get ("lovNetworkUUID"));
      final UUID promptUuid = UUID.fromString ((String) arguments.get ("promptUUID"));
      final String searchStr = (String) arguments.get ("searchString");


      final JSONArray dependantUUIDs = (JSONArray) arguments.get ("dependentPromptUUIDs");
      final JSONArray dependantValues = (JSONArray) arguments.get ("dependentPromptValues");
      final Map dependantPrompts = buildPromptValues (dependantUUIDs, dependantValues);

      final PromptLovEvent event = new PromptLovEvent (this, response, netUuid, promptUuid,
                                                       searchStr, dependantPrompts, type);
      this.eventQueue.queueEvent (event);
    }

    /**
     * Map each prompt UUID to the list of its string values.
     * @return map from UUID to value list
     * @param keys prompt UUIDs
     * @param values value arrays at the same positions
     */
    private Map buildPromptValues (final JSONArray keys, final JSONArray values)
    {
      final Map params = new HashMap();
      if ((keys != null) && (values != null))
      {
        // keys and values are paired by index. Entries whose value is not an array are skipped,
        // and a values array shorter than keys throws on the first missing index.
        for (int idx = 0; idx < keys.size(); idx++)
        {
          final Object lovValues = values.get (idx);
          if (lovValues instanceof JSONArray)
          {
            final ArrayList vals = new ArrayList();
            final Iterator iter = ((JSONArray) lovValues).iterator();
            Object val = null;
            while (iter.hasNext())
            {
              val = iter.next();
              // An object element contributes its "value" string when it has one and is kept as
              // the object otherwise. Elements that are neither objects nor strings are dropped,
              // and so are objects whose "value" cannot be read as a string.
              if (val instanceof JSONObject)
              {
                try
                {
                  if (((JSONObject) val).containsKey ("value"))
                  {
                    val = ((JSONObject) val).getString ("value");
                  }
                }
                catch (JSONDataException ex)
                {
                  continue;
                }
              }
              else if (!(val instanceof String))
              {
                continue;
              }
              vals.add (val);
            }
            // Each key must be a UUID string; a later duplicate key replaces the earlier list.
            params.put (UUID.fromString ((String) keys.get (idx)), vals);
          }
        }
      }
      return params;
    }

    /**
     * Queue the prompt dialog event.
     * @param arguments request params
     * @param context page request settings
     * @param response the content generator interface
     */
    private void dispatchPromptDialog (final HashMap arguments,
                                       final ViewerContext context,
                                       final ResponseWriterSource response)
    {
      final Object json = arguments.get ("promptDlg");
      if (json instanceof JSONObject)
      {
        this.promptDialogOpen = true;

        final JsonParameterEvent event = new JsonParameterEvent (this);
        final JSONParameter parameter = new JSONParameter ((JSONObject) json);
        event.setParameter (parameter);
        this.eventQueue.queueEvent (event);
      }
    }

    /**
     * Insert saved events in queue.
     * @param requests unprocesed client events
     * @param context page viewer state
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK
     * @throws WebReportingException for non SDK failures
     */
    private void dispatchRequests (final ArrayList requests,
                                   final ViewerContext context,
                                   final ResponseWriterSource response)
      throws ReportSDKExceptionBase, WebReportingException
    {
      if ((null != requests) && (null != this.eventQueue))
      {
        final int requestTotal = requests.size();
        for (int idx = 0; idx < requestTotal; idx++)
        {
          dispatchRequest (context, response, (String) requests.get (idx));
        }
      }
    }

    /**
     * Dispatch a print command by its cmd parameter.
     * @param arguments request params
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK Dynamic Images
     */
    private void dispatchAsyncCommand (final HashMap arguments,
                                       final ViewerContext context,
                                       final ResponseWriterSource response)
      throws ReportSDKExceptionBase
    {
      String event = null;

      try
      {
        event = context.getEncodedParam ("cmd");
      }
      catch (UnsupportedEncodingException ex)
      {
        return;
      }

      if (event == null)
      {
        return;
      }

      if (event.equals ("get_pg"))
      {
        sendPage (context, response);
      }
      else if (event.equals ("finished"))
      {
        handleFinished (context, response);
      }
      else if (event.equals ("get_res"))
      {
        handleResource (context, response);
      }
    }

    /**
     * Queue a page request.
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK Dynamic Images
     */
    private void sendPage (final ViewerContext context,
                           final ResponseWriterSource response)
      throws ReportSDKExceptionBase
    {
      String target = null;
      try
      {
        target = context.getEncodedParam ("page");
      }
      catch (UnsupportedEncodingException ex)
      {
        response.setContentType ("text/html; charset=UTF-8");
        return;
      }
      if (target == null)
      {
        response.setContentType("text/html; charset=UTF-8");
        return;
      }

      // A missing, unreadable or non-numeric page number ends the request with only an HTML
      // content type set and no event queued.
      int pageNum = 0;
      try
      {
        pageNum = Integer.valueOf (target);
      }
      catch (NumberFormatException ex)
      {
        response.setContentType("text/html; charset=UTF-8");
        return;
      }

      final PageRequestEvent page = new PageRequestEvent (this, response, pageNum);
      this.eventQueue.queueEvent (page);
    }

    /**
     * Queue the finished event.
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK Dynamic Images
     */
    private void handleFinished (final ViewerContext context,
                                 final ResponseWriterSource response)
      throws ReportSDKExceptionBase
    {
      final FinishedEvent done = new FinishedEvent (this, response);
      this.eventQueue.queueEvent (done);
    }

    /**
     * Queue a resource request for the given language code.
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures fetching icons
     */
    private void handleResource (final ViewerContext context,
                                 final ResponseWriterSource response)
      throws ReportSDKExceptionBase
    {
      String locale = null;
      try
      {
        locale = context.getEncodedParam ("langcode");
      }
      catch (UnsupportedEncodingException ex)
      {
        return;
      }

      final ResourceEvent icon = new ResourceEvent (this, response, locale);
      this.eventQueue.queueEvent (icon);
    }

    /**
     * Convert a subreport link into a subreport request.
     * @param arguments req params
     * @return subreport request
     */
    private SubreportRequest createSubreportEvent (final HashMap arguments)
    {
      final String subRpt = (String) arguments.get ("subrpt");
      final String drill = (String) arguments.get ("drillname");

      String reportName = null;
      String rptPart = null;
      int level = 1;
      int top = 0;
      int left = 0;

      if ((subRpt != null) && (false == subRpt.equals ("")))
      {
        final TokenIterator tokens = new TokenIterator (subRpt, StaticStrings.SUBREPORT_SEPARATOR);
        final int tokenCount = tokens.countTokens();
        final String[] tokenArray = new String[tokenCount];
        for (int i = 0; i < tokenCount; i++)
        {
          tokenArray[i] = tokens.nextToken();
        }

        // The subreport link is split on the subreport separator; token 1 is the report name,
        // token 3 the part level, token 4 the coordinates and token 5 the next part. A link with
        // fewer than six tokens throws ArrayIndexOutOfBoundsException here.
        reportName = tokenArray[1];
        level = Integer.parseInt (tokenArray[3]);

        final int index = tokenArray[4].indexOf ("-");
        final int index2 = tokenArray[4].indexOf ("&");
        if (index != -1)
        {
          top = Integer.parseInt (tokenArray[4].substring (0, index));
          if (index2 == -1)
          {
            left = Integer.parseInt (tokenArray[4].substring (index + 1));
          }
          else
          {
            // The coordinate token is "top-left", optionally followed by "&" and more text; for
            // example "120-45&x" gives top 120 and left 45, and "120-45" gives the same. Without a
            // "-" both stay 0.
            left = Integer.parseInt (tokenArray[4].substring (index + 1, index2));
          }
        }

        rptPart = tokenArray[5];

        // A single blank in the next-part token stands for "no part" and becomes the empty string.
        if (((rptPart == null) || (rptPart.equals (" "))))
        {
          rptPart = "";
        }
      }

      final SubreportRequest event = new SubreportRequest (this);
      event.setReportName (reportName);
      event.setPartIndex (level);
      event.setTop (top);
      event.setLeft (left);
      event.setDrillName (drill);
      event.setNextPart (rptPart);

      return event;
    }

    /**
     * Convert a page navigation request into a direction event.
     * @param arguments request params
     * @return dispatch positional request
     */
    private ReportEvent createNavigationEvent (final HashMap arguments)
    {
      final String action = (String) arguments.get ("pnav");
      PageDirection direction = null;

      // Actions other than "next" and "prev" produce an event with a null direction.
      if (action.equals ("next"))
      {
        direction = PageDirection.FORWARD;
      }
      else if (action.equals ("prev"))
      {
        direction = PageDirection.BACKWARD;
      }

      return new NavigationDirectionEvent (this, direction);
    }

    /**
     * Dispatch a toolbar command unless a listener has handled it.
     * @param arguments request params
     * @param context page request settings
     * @param response the content generator interface
     * @throws ReportSDKExceptionBase for failures involving SDK
     */
    private void dispatchToolbarCommand (final HashMap arguments,
                                         final ViewerContext context,
                                         final ResponseWriterSource response)
      throws ReportSDKExceptionBase
    {
      final String toolbar = (String) arguments.get ("tb");

      // The free-text value comes from "text" and falls back to "index"; when neither key is
      // present it is the empty string.
      String info = "";
      if (arguments.containsKey ("text"))
      {
        info = (String) arguments.get ("text");
      }
      else if (arguments.containsKey ("index"))
      {
        info = (String) arguments.get ("index");
      }

      final ToolbarCommandEventArgs args =
        new ToolbarCommandEventArgs (this.reportState.getDelegate(), toolbar, info);
      fireToolbarCommand (args);

      // Built-in handling runs only when no registered toolbar listener marked the command
      // handled, so a listener can override any button.
      if (false == args.isHandled())
      {
        if (toolbar.equals ("zoom"))
        {
          this.eventQueue.queueEvent (createValueEvent (arguments));
        }
        else if (toolbar.equals ("first") || toolbar.equals ("last") ||
                 toolbar.equals ("next") || toolbar.equals ("prev"))
        {
          this.eventQueue.queueEvent (createPageNavEvent (arguments));
        }
        else if (toolbar.equals ("gotopage") || toolbar.equals ("gototext"))
        {
          this.eventQueue.queueEvent (createGotoPageEvent (arguments));
        }
        else if (toolbar.equals ("tglgrptree"))
        {
          this.eventQueue.queueEvent (createGroupTreeEvent (arguments));
        }
        else if (toolbar.equals ("search") || toolbar.equals ("searchtext"))
        {
          this.eventQueue.queueEvent (createSearchEvent (arguments));
        }

        else if (toolbar.equals ("refresh"))
        {
          this.eventQueue.queueEvent (new com.torvevia.report.web.event.RefreshEvent (this));
        }
        else if (toolbar.equals ("crexport"))
        {
          this.eventQueue.queueEvent (createExportEvent (arguments, response));
        }
        else if (toolbar.equals ("interact"))
        {
          this.eventQueue.queueEvent (new com.torvevia.report.web.event.InteractEvent (this));
        }
      }
    }

    /**
     * Build the export event from the requested format and page range.
     * @param arguments request params
     * @param response the content generator interface
     * @return export node event
     * @throws ReportSDKExceptionBase for failures when writing to content stream
     */
    private StringEvent createExportEvent (final HashMap arguments,
                                           final ResponseWriterSource response)
      throws ReportSDKExceptionBase
    {
      final String export = (String) arguments.get ("text");
      final boolean ranged = Boolean.valueOf ((String) arguments.get ("range")).booleanValue();
      // The format name comes from "text"; if it names no known format, the calls on format below
      // throw NullPointerException.
      final ReportExportFormat format = ReportExportFormat.from_string (export);

      ICharacterSeparatedValuesExportFormatOptions csvOptions;
      final ExportOptions options = new ExportOptions();
      options.setExportFormatType (format);

      // CSV and XML get their own options. Every other format gets page-based options, and a page
      // range applies only when "range" is true and the format has such options; "from" and "to"
      // must then be integers.
      if (format.equals (ReportExportFormat.characterSeparatedValues))
      {
        csvOptions = new CharacterSeparatedValuesExportFormatOptions();
        csvOptions.setExportMode (ICharacterSeparatedValuesExportFormatOptions.ExportMode.standardMode);
        csvOptions.setReportSectionsOption (
        ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.exportIsolated);
        options.setFormatOptions (csvOptions);
      }
      else if (format == ReportExportFormat.XML)
      {
        options.setFormatOptions (new XMLExportFormatOptions());
      }
      else
      {
        final IPageBasedExportFormatOptions opt = createFormatOptions (format);
        if ((null != opt) && ranged)
        {
          opt.setStartPageNumber (Integer.parseInt ((String) arguments.get ("from")));
          opt.setEndPageNumber (Integer.parseInt ((String) arguments.get ("to")));
        }
        options.setFormatOptions (opt);
      }

      final ExportEvent event = new ExportEvent (this, response, options);

      final String rendering = (String) arguments.get ("asAtth");
      if (rendering != null)
      {
        event.setAsAttachment (Boolean.valueOf (rendering).booleanValue());
      }

      return event;
    }

    /**
     * Obtain the page based export options for the format.
     * @param format flag specifying stream encoding
     * @return options, or null for other formats
     */
    private IPageBasedExportFormatOptions createFormatOptions (final ReportExportFormat format)
    {
      if (format == ReportExportFormat.MSWord)
      {
        return new RTFWordExportFormatOptions();
      }
      else if (format == ReportExportFormat.MSExcel)
      {
        return new ExcelExportFormatOptions();
      }
      else if (format == ReportExportFormat.PDF)
      {
        return new PDFExportFormatOptions();
      }
      else if (format == ReportExportFormat.RTF)
      {
        return new RTFWordExportFormatOptions(); // same
      }
      else if (format == ReportExportFormat.editableRTF)
      {
        return new EditableRTFExportFormatOptions();
      }
      else
      {
        return null;
      }
    }

    /**
     * When the user toggles the group tree, send notice to the viewer.
     * @param args - HTTP request params
     * @return group tree toolbar event
     */
    private TreeToolbarEvent createGroupTreeEvent (final HashMap args)
    {
      final String toolbar = (String) args.get ("tb");
      ViewState state = null;
      if ((toolbar != null) && (toolbar.equals ("tglgrptree")))
      {
        state = ViewState.DEFAULT;
      }
      return new TreeToolbarEvent (this, state);
    }

    /**
     * When the Goto Page option is used, send the specified page
     *   number to the viewer.
     * @param arguments http request parms
     * @return page request, or null if the page number is missing, invalid or not positive
     */
    private PageEvent createGotoPageEvent (final HashMap arguments)
    {
      PageEvent renderer = null;
      final String pageIdx = (String) arguments.get ("text");
      if ((pageIdx == null) || pageIdx.equals (""))
      {
        return renderer;
      }

      int target = 0;

      try
      {
        target = Integer.parseInt (pageIdx);
      }
      catch (NumberFormatException ex)
      {
        return renderer;
      }

      // Page numbers of zero or below give no event, and a null event is queued as it stands.
      if (target > 0)
      {
        renderer = new PageEvent (this, target);
      }
      return renderer;
    }

    /**
     * Tell the registered toolbar listener about the command.
     * @param commandEventArgs the parameters to pass to the handler
     */
    private void fireToolbarCommand(final ToolbarCommandEventArgs commandEventArgs)
    {
      final ToolbarCommandEventListener handler =
        (ToolbarCommandEventListener) this.reportState.getEventListeners().get (ToolbarCommandEventListener.class);

      if (handler != null)
      {
        handler.command(commandEventArgs);
      }
    }

    /**
     * Build a search event.
     * @param arguments http request parms
     * @return search request
     */
    private SearchEvent createSearchEvent (final HashMap arguments)
    {
      final String query = (String) arguments.get ("text");
      final SearchEvent search = new SearchEvent (this, query);

      final String direction = (String) arguments.get ("searchDir");
      if (direction != null)
      {
        search.setSearchDir (Integer.parseInt (direction));
      }

      return search;
    }


    /**
     * Returns the ready flag.
     *
     * @return ready flag
     */
    public boolean getReady()
    {
      return this.ready;
    }

    /**
     * Set the ready flag.
     *
     * @param ready ready flag
     */
    public void setReady(final boolean ready)
    {
      this.ready = ready;
    }

    /**
     * Obtain the important subset of the view state.
     * @return reference to state
     */
    public ViewerState getReportState()
    {
      return this.reportState;
    }

   /**
     * Create an error response holding the error message and debug HTML.
     * @param throwable mysterious failure
     * @return payload for JSON construction
     * @throws ReportSDKExceptionBase old style exception
     */
    public JSONObject createErrorResponse (final Exception throwable)
      throws ReportSDKExceptionBase
    {
      final JSONObject object = new JSONObject();

      final ErrorManager manager = new ErrorManager();

      // Three processors see the same error: the first without HTML, then one writing the message
      // without a stack trace, then one writing debug HTML with it.
      final ErrorProcessor err = new ErrorProcessor (true);
      manager.addProcessor (err);

      final HtmlWriter html = new HtmlWriter (new StringWriter());
      HtmlErrorProcessor errProc = new HtmlErrorProcessor (html, false);
      manager.addProcessor (errProc);

      final HtmlWriter debugHtml = new HtmlWriter (new StringWriter());
      errProc = new HtmlErrorProcessor (debugHtml, true);
      manager.addProcessor (errProc);


      try
      {
        manager.processErrorInfo (throwable);
      }
      catch (IOException ex)
      {
      }
      object.put (ERROR_MESSAGE_KEY, html.toString());
      object.put (DEBUG_KEY, debugHtml.toString());
      return object;
    }


    /**
     * Format an exception as an HTML fragment for the client.
     *
     * @param e throwable - object wrapping document and/or execution environment state when exception occurred
     * @return HTML fragment describing error
     * @throws ReportSDKExceptionBase old style exception
     */
    public String formatError (final Exception e)
      throws ReportSDKExceptionBase
    {
      return formatErrorInfo (new ErrorManager(), e);
    }

    /**
     * Format exception for return to client.
     * @param errMgr hook for extensibility
     * @param e java throwable or exception
     * @return formatted info
     * @throws ReportSDKExceptionBase old style exception
     */
    String formatErrorInfo (final ErrorManager errMgr, final Exception e)
      throws ReportSDKExceptionBase
    {
      if ((e == null) || (errMgr == null))
      {
        return null;
      }

      try
      {
        final ErrorProcessor err = new ErrorProcessor (true);
        errMgr.addProcessor (err);

        if (this.exceptionLogFile != null)
        {
          final FileErrorProcessor file = new FileErrorProcessor (this.exceptionLogFile);
          errMgr.addProcessor (file);
        }

        // An unset level is treated as short output, matching the default chosen in
        // initializeSettings().
        if (this.exceptionInfo == null)
        {
          this.exceptionInfo = HtmlPageRenderer32.EXCEPTION_SHORT;
        }

        // With error output disabled the error is still passed to the processors, such as the log
        // file, and is then rethrown. Non-SDK exceptions are wrapped in a RuntimeException that
        // keeps only their message.
        if (this.exceptionInfo.equalsIgnoreCase (HtmlPageRenderer32.EXCEPTION_DISABLE))
        {
          errMgr.processErrorInfo (e);
          if ((e instanceof ReportSDKExceptionBase))
          {
            throw (ReportSDKExceptionBase) e;
          }
          else
          {
            throw new RuntimeException (e.getLocalizedMessage());
          }
        }

        final boolean showStack = this.exceptionInfo.equalsIgnoreCase (HtmlPageRenderer32.EXCEPTION_LONG);

        final HtmlWriter html = new HtmlWriter (new StringWriter());
        final HtmlErrorProcessor errProc = new HtmlErrorProcessor (html, showStack);
        errMgr.addProcessor (errProc);

        errMgr.processErrorInfo (e);

        return html.toString();
      }
      catch (IOException ex)
      {
        return null;
      }
    }

   /**
     * Let the logon or parameter handler deal with the exception; rethrow it otherwise.
     * @param exp SDK base exception
     * @param use report needing resource
     * @param supporter an engine facility
     * @throws ReportSDKExceptionBase old style exception
     */
    public void handleReportException(final ReportSDKExceptionBase exp,
                                      final com.torvevia.report.web.event.ReportEvent use,
                                      final EventListener supporter)
      throws ReportSDKExceptionBase
    {
      final ParameterCommand param = getParameterHandler();
      final DatabaseLogonHandler logon = getLogonHandler();

      if (exp instanceof ReportSDKLogonException)
      {
        if ((logon != null) && (logon.handleLogonRequest (this, use, supporter)))
        {
          return;
        }
      }
      else if (exp instanceof ReportSDKParameterFieldException)
      {
        if ((param != null) && (param.handleEvent(this, use, supporter)))
        {
          return;
        }
      }
      else if (exp instanceof ReportSDKServerException)
      {
        // These two server error codes are handed to the parameter handler just like a parameter
        // field exception; every other server error is rethrown.
        switch (exp.errorCode())
        {
          case -2147217394:
          case -2147217382:
            if ((param != null) && (param.handleEvent(this, use, supporter)))
            {
              return;
            }
            break;
        }
      }

      throw (exp);
    }

    /**
     * Choose the image format from the platform and display availability.
     */
    private synchronized void detectImageFormat()
    {
      if (null == this.reportState.getImageFormat())
      {
        this.reportState.setImageFormat (ImageFormat.emf);

        // Non-Windows hosts start with EMF and switch to bitmaps when no X display is reported. A
        // headless JVM keeps EMF without asking.
        if (System.getProperty ("os.name").toLowerCase().indexOf ("windows") == -1)
        {
          final String vers = System.getProperty ("java.specification.version");
          // A specification version that is not a decimal number throws NumberFormatException
          // here.
          final Double version = new Double (vers);

          //If JRE version >= 1.4, check headless mode
          if (version.doubleValue() >= 1.4)
          {
            String flag = System.getProperty ("java.awt.headless");
            if ((flag != null) && (flag.equals ("true")))
            {
              this.reportState.setImageFormat (ImageFormat.emf);
              return;
            }
          }

          String display = null;
          try
          {
            // The DISPLAY variable is read through a child process. A failed launch leaves display
            // null, which selects bitmaps.
            final Process process = Runtime.getRuntime().exec ("printenv DISPLAY");
            if (null != process)
            {
              BufferedReader br = new BufferedReader (new InputStreamReader (process.getInputStream()));
              if (br != null)
              {
                display = br.readLine();
              }
              br.close();
            }
          }
          catch (IOException ex)
          {
          }

          if ((display == null) || (display.length() == 0))
          {
            this.reportState.setImageFormat (ImageFormat.bitmap);
          }
        }
      }
    }

    /**
     * Request bitmap images through the client capabilities.
     * @param format an object representing the image
     */
    public void setClientImageFormat (final ImageFormat format)
    {
      PropertyBag bag = null;
      // Only the bitmap format sets a client capability; other formats leave the request context
      // unchanged.
      if (format == ImageFormat.bitmap)
      {
        bag = new PropertyBag();
        bag.putIntValue ("ImageFormat", ImageFormat.bitmap.value());
      }

      if (bag != null)
      {
        if (bag.size() > 0)
        {
          this.reportState.getRequestContext().setClientCapability (bag);
        }
      }
    }

    /**
     * Convert a branch link into a branch event.
     * @param arguments req params
     * @return branch request
     */
    private BranchEvent createBranchEvent (final HashMap arguments)
    {
      final BranchEvent event = new BranchEvent (this);
      event.setName ((String) arguments.get ("name"));
      event.setBranch ((String) arguments.get ("brch"));
      event.setDrillName ((String) arguments.get ("drillname"));
      event.setGnPath ((String) arguments.get ("gnpath"));
      event.setNextPart ((String) arguments.get ("nextpart"));
      return event;
    }

    /**
     * Convert a coordinate on report link into a drill request.
     * @param arguments req params
     * @return drill request
     */
    private DrillRequest createCoordinateEvent (final HashMap arguments)
    {
      final DrillRequest event = new DrillRequest (this);

      if (arguments.containsKey ("pagenumber"))
      {
        final String pageNo = (String) arguments.get ("pagenumber");
        if ((pageNo != null) && (pageNo.length() > 0))
        {
          final int id = Integer.parseInt (pageNo);
          event.setPageNumber (id);
        }
      }

      event.setName ((String) arguments.get ("name"));
      event.setBranch ((String) arguments.get ("brch"));
      event.setNextPart ((String) arguments.get("nextpart"));

      final String coord = (String) arguments.get ("coord");
      final StringTokenizer tokens = new StringTokenizer (coord, "-");
      final int tokenCount = tokens.countTokens();
      final String[] tokenArray = new String[tokenCount];
      for (int i = 0; i < tokenCount; i++)
      {
        tokenArray[i] = tokens.nextToken();
      }
      // The coordinate is "x-y", and each half may carry a fraction that is truncated: "12.7-30.2"
      // gives x 12 and y 30. A value with fewer than two tokens throws
      // ArrayIndexOutOfBoundsException.
      event.setX (new Double (tokenArray[0]).intValue());
      event.setY (new Double (tokenArray[1]).intValue());

      return event;
    }

    /**
     * Wrap the grow argument in a grow event.
     * @param arguments req params
     * @return grow request
     */
    private GrowEvent createGrowEvent (final HashMap arguments)
    {
      final String amount = (String) arguments.get ("grow");
      return new GrowEvent (this, amount);
    }

    /**
     * Convert a group selection into a group drill event.
     * @param arguments req params
     * @return group drill request
     */
    private GroupDrillEvent createGroupEvent (final HashMap arguments)
    {
      final String group = (String) arguments.get ("grp");
      String drill = "";
      if (arguments.containsKey ("drillname"))
      {
        drill = (String) arguments.get ("drillname");
      }
      return new GroupDrillEvent (this, group, drill);
    }

    /**
     * Build the paging event for the first, last, next and prev toolbar buttons.
     * @param arguments request params
     * @return a positional request
     */
    private PagingEvent createPageNavEvent (final HashMap arguments)
    {
      final String pageTool = (String) arguments.get ("tb");
      // Each button maps to one phase: first to PHASE_NONE, last to PHASE_FIRST, next to
      // PHASE_SECOND and prev to PHASE_THIRD. Any other value leaves the state null.
      EventPhase state = null;

      if (pageTool != null)
      {
        if (pageTool.equals ("first"))
        {
          state = EventPhase.PHASE_NONE;
        }
        else if (pageTool.equals ("last"))
        {
          state = EventPhase.PHASE_FIRST;
        }
        else if (pageTool.equals ("next"))
        {
          state = EventPhase.PHASE_SECOND;
        }
        else if (pageTool.equals ("prev"))
        {
          state = EventPhase.PHASE_THIRD;
        }
      }
      return new PagingEvent (this, state);
    }

    /**
     * Convert a value on the client to a zoom event.
     * @param arguments metadata gathered from the query string
     * @return specific zoom request
     */
    private ZoomEvent createValueEvent (final HashMap arguments)
    {
      // The zoom may arrive as a JSON number or as a string. Any other type, or a missing value,
      // gives a null event; a non-numeric string throws NumberFormatException.
      ZoomEvent response = null;
      int zoom = -1;

      if (arguments.containsKey ("value"))
      {
        final Object value = arguments.get ("value");
        if (value instanceof Number)
        {
          zoom = ((Number) value).intValue();
          response = new ZoomEvent (this, zoom);
        }
        else if (value instanceof String)
        {
          zoom = Integer.parseInt ((String) value);
          response = new ZoomEvent (this, zoom);
        }
      }

      return response;
    }

//----------------------------------------------------------------------------------------------

    /**
     * Access the logon state supporting configuration of any db connections.
     * @return delegate
     */
    public DatabaseLogonHandler getLogonHandler()
    {
      if (null == this.registry)
      {
        return null;
      }

      return this.registry.getLogonHandler (this.reportState);
    }

    /**
     * Access the prompt state supporting configuration of any parameters.
     * @return delegate
     */
    public ParameterCommand getParameterHandler()
    {
      if (null == this.registry)
      {
        return null;
      }

      return this.registry.getViewHandler (this.reportState);
    }

    /**
     * Access the registry providing the logon and parameter handlers.
     * @return lookup facility
     */
    public PromptingState getRegistry()
    {
      return this.registry;
    }

    /**
     * Access the tool panel state of the current view.
     * @return display proxy
     */
    public ToolPanelState getDisplayInfo()
    {
      // No page handler or no current view means there is no tool panel state, and null is
      // returned.
      if ((null != this.pageHandler) && (null != this.pageHandler.getCurrentView()))
      {
        final ViewItem selected = this.pageHandler.getCurrentView();
        if (null != selected)
        {
          return selected.getToolPanelState();
        }
      }

      return null;
    }

    /**
     * Access the group tree state of the current view.
     * @return display proxy
     */
    public GroupTreeState getDisplayOptions()
    {
      final ToolPanelState parent = getDisplayInfo();
      if (null != parent)
      {
        return parent.getGroupTreeState();  // possible null return
      }

      return null;
    }

   /**
     * Access the secondary state of the current view.
     * @return display proxy
     */
    public HyperlinkRenderer getDisplayStatus()
    {
      final ToolPanelState parent = getDisplayInfo();
      if (null != parent)
      {
        return parent.getSecondaryState();  // possible null return
      }

      return null;
    }

//-------------------------------------------------------------------------

      /**
       * Apply the pending logons and parameters to the report.
       * @throws ReportSDKExceptionBase old style exception
       */
      public void runReport()
        throws ReportSDKExceptionBase
      {
        boolean handled = false;
        final ParameterCommand parameter = getParameterHandler();
        try
        {
          // The logon handler must exist, or this throws NullPointerException.
          getLogonHandler().applyPendingLogons (this.reportState);
        }
        catch (ReportSDKExceptionBase ex)
        {
          if (parameter != null)
          {
            if (this.registry.getParameterFields() != null)
            {
              // A parameter-related failure while applying logons is handled by applying the
              // parameters first and then retrying the logons once. Any other failure, or one
              // raised with no parameter fields registered, is rethrown.
              if (((ex instanceof ReportSDKParameterFieldException) ||
                  (ex.errorCode() == -2147217394) ||
                  ex.errorCode() == -2147217382))
              {
                parameter.applyParameters (this.reportState);
                handled = true;
              }
              else
              {
                throw (ex);
              }
            }
            else
            {
              throw (ex);
            }
            getLogonHandler().applyPendingLogons (this.reportState);
          }
          else
          {
            throw (ex);
          }
        }

        // On the normal path the parameters are applied after the logons; parameter must then be
        // non-null, or this throws NullPointerException.
        if (!handled)
        {
          parameter.applyParameters (this.reportState);
        }
      }

     /**
       * Obtain the configured model rendering mode.
       * @return interaction mode
       */
      public RefreshMode getMode()
      {
        return this.mode;
      }

     /**
       * Configure the model rendering mode for this request scope.
       * @param which mode
       */
      public void setMode (final RefreshMode which)
      {
        this.mode = which;
      }

    /**
      * Obtain the exception info level.
      * @return exception info level
      */
     public String getExceptionInfo()
     {
       return this.exceptionInfo;
     }


   /**
    * Dispose the report source and clear it from the report state.
    */
    public void disposeReport()
    {
      try
      {
        final IReportSource report = reportState.getReportSource();
        if (report != null)
        {
          report.dispose();
        }
        // The source is cleared from the state even when it was null. An SDK failure in dispose()
        // skips the clearing.
        this.reportState.setReportSource (null);
        this.reportState.setReportSourceName (null);
      }
      catch (ReportSDKExceptionBase ex)
      {
      }
    }

   /**
    * Put a ReportEvent on the event queue.
    * @param event a structure representing a request
    */
    public void enqueueEvent (final com.torvevia.report.web.event.ReportEvent event)
    {
      if ((null != event) && (null != this.eventQueue))
      {
        this.eventQueue.queueEvent (event);
      }
    }

    /**
     * Hand the broadcaster and this renderer to the event queue.
     * @param broadcaster a callback landing point
     * @throws ReportSDKExceptionBase old style exception
     */
    public void attachBroadcaster (final IBroadcaster broadcaster)
      throws ReportSDKExceptionBase
    {
      // Only a ViewerEventQueue can take a broadcaster and a viewer; other queues are left
      // unchanged.
      if ((this.eventQueue instanceof ViewerEventQueue) && (null != broadcaster))
      {
        final ViewerEventQueue viewerQueue = (ViewerEventQueue) this.eventQueue;
        viewerQueue.setBroadcaster (broadcaster);
        viewerQueue.setViewer (this);
      }
    }

      /**
       * Sets the event queue.
       * @param queue the executor of callbacks
       */
      public void setEventQueue (final IEventQueue queue)
      {
        this.eventQueue = queue;
      }

      /**
       * Returns the event queue.
       * @return the executor of callbacks
       */
      public IEventQueue getEventQueue()
      {
        return this.eventQueue;
      }


    /**
     * Setter for the report state.
     * @param viewerState the state object
     */
    void setReportState (final ViewerState viewerState)
    {
      this.reportState = viewerState;
    }

    /**
     * Set the exception info level, see HtmlPageRenderer32.EXCEPTION_LONG.
     * @param info name of exception
     */
    void setExceptionInfo (final String info)
    {
      this.exceptionInfo = info;
    }

    /**
     * File that exceptions are written to.
     * @return location or exception stream
     */
    String getExceptionLogFile()
    {
      return this.exceptionLogFile;
    }

    /**
     * Assign the file that exceptions are written to.
     * @param file file path
     */
    void setExceptionLogFile (final String file)
    {
      this.exceptionLogFile = file;
    }

    /**
     * True if the report source is stored in the session or can be serialized to XML.
     * @return config setting
     */
    public boolean isSerializable()
    {
      return this.serializable;
    }

    /**
     * Replace the component states with fresh instances and reset the queue.
     */
    public void reset()
    {
      // The group tree, the prompting registry and the report state are kept; only the toolbars,
      // page handler, labels, export state and null view state are replaced.
      this.topToolbar = new ViewerOptions();
      this.topToolbar.setToolbarId("_toptoolbar");
      this.bottomToolbar = new ViewerOptions();
      this.bottomToolbar.setShowParameters(false);
      this.bottomToolbar.setToolbarId("_bottomtoolbar");
      this.pageHandler = new ViewStateManager();
      this.dispatcher = new LabelSettings();
      this.viewState = new ExportElement();
      this.config = new NullViewState();

      notifyQueueReset();
    }

    /**
     * Tell event queue to release events in response to a reset.
     */
    private void notifyQueueReset()
    {
      if (this.eventQueue instanceof ViewerEventQueue)
      {
        final ViewerEventQueue viewerQueue = (ViewerEventQueue) this.eventQueue;
        viewerQueue.resetQueue();
      }
    }
}
