package com.torvevia.report.web.handler;

import com.torvevia.report.htmlrender.HtmlWriter;
import com.torvevia.report.web.CrystalCommandBuilder;
import com.torvevia.report.web.event.IBroadcaster;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ZoomEvent;
import com.torvevia.report.web.event.PromptDialogEvent;
import com.torvevia.report.web.event.GroupTreeMode;
import com.torvevia.report.web.event.ReportLifecycleListener;
import com.torvevia.report.web.event.PageListener;
import com.torvevia.report.web.event.GroupDrillEvent;
import com.torvevia.report.web.event.NavigationButton;
import com.torvevia.report.web.event.GotoPageEvent;
import com.torvevia.report.web.event.GetPageEvent;
import com.torvevia.report.web.event.GrowEvent;
import com.torvevia.report.web.event.SwapPaneEvent;
import com.torvevia.report.web.event.ToolbarListener;
import com.torvevia.report.web.event.PromptingViewer;
import com.torvevia.report.web.event.ViewerEvent;
import com.torvevia.report.web.event.SubreportEvent;
import com.torvevia.report.web.event.PromptPanelListener;
import com.torvevia.report.web.event.PageNavDirection;
import com.torvevia.report.web.event.PageNavEvent;
import com.torvevia.report.web.event.FinishedEvent;
import com.torvevia.report.web.event.ResourceEvent;
import com.torvevia.report.web.event.LovFetchEvent;
import com.torvevia.report.web.event.RefreshListener;
import com.torvevia.report.web.event.CoordinateEvent;
import com.torvevia.report.web.event.SelectViewEvent;
import com.torvevia.report.web.event.StatusListener;
import com.torvevia.report.web.event.ExportEvent;
import com.torvevia.report.web.event.SortEvent;
import com.torvevia.report.web.event.DrillDownEvent;
import com.torvevia.report.web.event.BookmarkEvent;
import com.torvevia.report.web.event.GroupTreeEvent;
import com.torvevia.report.web.event.RefreshEvent;
import com.torvevia.report.web.event.LoggingListener;
import com.torvevia.report.web.event.NavigateEvent;
import com.torvevia.report.web.event.SearchEvent;
import com.torvevia.report.web.event.ExportRequestEvent;
import com.torvevia.report.web.event.LovSearchEvent;
import com.torvevia.report.web.event.ParameterStateListener;
import com.torvevia.report.web.event.InteractEvent;
import com.torvevia.report.web.event.ParameterPromptEvent;
import com.torvevia.report.web.event.LogonEvent;
import com.torvevia.report.web.event.RequestListener;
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

/**
 * Handles communication of state information between the web application and the
 * CrystalReportViewer.
 */

public class ReportViewerHandler
{

   /**
    * Current view type for this ReportViewerHandler.
    */
   private ViewType viewType = null;
   
   /**
    * The report viewer state.
    */
   private ReportViewerState reportState = null;

   /**
    * Event handling queue.
    */
   private IEventQueue eventQueue = null;

   /**
    * A boolean indicating whether a request is pending or not.
    */
   private boolean requestPending = false;

   /**
    * The page view being used by the ReportViewerHandler.
    */
   private PageViewController pageView = null;

   /**
    * Controls top toolbar when present.
    */
   private ToolbarController topToolbar = null;

   /**
    * Controls bottom toolbar when present.
    */
   private ToolbarController bottomToolbar = null;

   /**
    * Controls parts view when present.
    */
   private PartsController partsView = null;
   
   /**
    * Controls search dialog when present.
    */
   private SearchController searchView = null;
   
   /**
    * Controls printing dialog when present.
    */
   private PrintController printController = null;

   /**
    * Controls prompting through the JavaScript Prompt Panel.
    */
   private PromptPanelController promptPanel = null;
   
   /**
    * Report logger.
    */
   private WebReportLogger logger = null;

   /**
    * Specifies how much information to display when there's an exception.
    */
   private String exceptionInfoMode = null;
   /**
    * Specifies the file to dump exception trace information to.
    */
   private String exceptionLogFile = null;

   /**
    * Report sources used by this ReportViewerHandler.
    */
   private ReportSources reportSources = null;

   /**
    * Name of the report logger.
    */
   private final static String VIEWER_CONTAINER_LOGGER = "com.dranetor.report.web.component.ViewerContainer";

   /**
    * Specifies that the generation of exception info should be disabled.
    */
   public final static String DISABLE = "disable";
   /**
    * Specifies that the exception info shown should be short.
    */
   public final static String SHORT = "short";
   /**
    * Specifies that the exception info shown should be long.
    */
   public final static String LONG = "long";

   private boolean xmlSerializable = false;

   private boolean promptDialogOpen = false;

   private static final String ERROR_MESSAGE_KEY = "errorMessage";

   private static final String DEBUG_KEY = "debug";

   public ReportViewerHandler(IEventQueue queue)
   {
      this(new ReportViewerState(), queue);
   }

   /**
    * @param reportViewerState
    * @param eventQueue
    */
   ReportViewerHandler(ReportViewerState reportViewerState, IEventQueue eventQueue)
   {
      this (reportViewerState,
            eventQueue,
            new ToolbarController(),
            new ToolbarController(),
            new PageViewController(),
            new PartsController(),
            new SearchController(),
            new PrintController());
   }
   
   /**
    * @param reportState
    * @param eventQueue
    * @param topToolbar
    * @param bottomToolbar
    * @param pageView
    * @param partsView
    * @param searchView
    * @param printController
    */
   ReportViewerHandler(ReportViewerState reportState, 
                        IEventQueue eventQueue, 
                        ToolbarController topToolbar, 
                        ToolbarController bottomToolbar, 
                        PageViewController pageView,
                        PartsController partsView,
                        SearchController searchView,
                        PrintController printController)
   {
      this.reportState = reportState;
      this.pageView = pageView;
      this.eventQueue = eventQueue;
      this.partsView = partsView;
      this.searchView = searchView;
      this.printController = printController;
      reportSources = new ReportSources();

      // Initialize the toolbar.
      this.topToolbar = topToolbar;
      if (null != topToolbar)
         this.topToolbar.setClientId("_toptoolbar");
      
      // Set the bottom toolbar to hidden by default.
      this.bottomToolbar = bottomToolbar;
      if (null != this.bottomToolbar)
      {
         this.bottomToolbar.setVisible(false);
         this.bottomToolbar.setClientId("_bottomtoolbar");
      }
   }

   /**
    * Returns the top toolbar.
    * 
    * @return the top toolbar
    */
   public ToolbarController getTopToolbar()
   {
      return topToolbar;
   }
   
   /**
    * Returns the bottom toolbar.
    * 
    * @return the bottom toolbar
    */
   public ToolbarController getBottomToolbar()
   {
      return bottomToolbar;
   }

   /**
    * Returns the page view.
    * 
    * @return the page view
    */
   public PageViewController getPageView()
   {
      return pageView;
   }

   /**
    * Returns the parts view.
    * 
    * @return the parts view
    */
   public PartsController getPartsView()
   {
      return partsView;
   }
   
   /**
    * Returns the search view.
    * 
    * @return the search view
    */
   public SearchController getSearchView()
   {
      return searchView;
   }
   
   public PrintController getPrintController()
   {
      return printController;
   }

   /**
    * Gets the prompt panel associated with this object.
    * @return A PromptPanelController.
    */
   public PromptPanelController getPromptPanel()
   {
      return promptPanel;
   }

   /**
    * Associates the specified PromptPanelController
    * with this object.
    * @param promptPanel The PromptPanelController to
    * associate with this object.
    */
   public void setPromptPanel(PromptPanelController promptPanel)
   {
      this.promptPanel = promptPanel;
   }

   /**
    * Applies a serialized view state to this object by restoring state and
    * copying data back into Java objects.
    * 
    * @param request Incoming request representing current
    * view state.
    * @param context the request context, may be null
    * @throws ReportSDKExceptionBase 
    */
   public void applyRequest(JSONObject request, RequestContext2 context) throws ReportSDKExceptionBase
   {
      if (null != reportState)
      {
         // Restore the ReportViewerState.
         HttpSession session = null;
         if (context != null) 
            session = context.getSession();
         reportState.restoreViewState(request, session);

         // Restore each of the components.
         if (null != topToolbar)
         {
            topToolbar.applyViewerState(reportState);
            topToolbar.setVisible(reportState.isShowTimer());
         }
         if (null != pageView)
            pageView.applyViewerState(reportState);
         
         if (null != getParameterHandler())
            getParameterHandler().applyViewerState(reportState);

         if(null != getLogonHandler())
            getLogonHandler().applyViewerState(reportState);

         if(promptPanel != null)
            promptPanel.applyViewerState(reportState);
      }
   }

   /**
    * Generates a serialized javascript object (viewer state).
    * 
    * @return The updated javascript object (viewer state), or null when there is no viewer state.
    * @param context the request context, may be null
    * @throws ReportSDKExceptionBase 
    */
   public JSONObject buildJsonResponse(RequestContext2 context) throws ReportSDKExceptionBase
   {
      if (null == reportState)
         return (null);

      // Save the state of the current view(s).
      if (null != pageView) {
         ReportOptions reportOptions = pageView.getReportOptions();
         if (null != reportOptions) {
            Integer page = reportOptions.getPageNumber();
            if (null != page)
               reportState.setCurrentViewId(page.toString());
         }
         pageView.saveViewerState(reportState);
      }

      if (null != topToolbar)
         topToolbar.saveViewerState(reportState);

      if (null != getParameterHandler())
         getParameterHandler().saveViewerState(reportState);

      if(null != getLogonHandler())
         getLogonHandler().saveViewerState(reportState);

      if(promptPanel != null)
         promptPanel.saveViewerState(reportState);

      HttpSession session = null;
      if (context != null) 
         session = context.getSession();
      // Serialize the state and return it.
      return reportState.buildViewState(session);
   }

   /**
    * Register ViewerListener instances with the specified IBroadcaster.
    * These listeners will be handling the command queue.
    * 
    * @param broadcaster an IBroadcaster for which to register listeners
    */
   public void registerListeners(final IBroadcaster broadcaster)
   {
      if (broadcaster == null)
         return;

      if (ViewType.PARTS == viewType) {
         if (promptPanel != null) {
            broadcaster.addListener(new PromptPanelListener());
         }
      } else {
         if (pageView != null) {
            broadcaster.addListener(new RequestListener());
            broadcaster.addListener(new ParameterStateListener());
            broadcaster.addListener(new LoggingListener());
            broadcaster.addListener(new PageListener());
         }
         if (topToolbar != null || bottomToolbar != null) {
            broadcaster.addListener(new ToolbarListener());
         }
      }
      // common listener
      broadcaster.addListener(new RefreshListener());
      broadcaster.addListener(new ReportLifecycleListener());
      broadcaster.addListener(new StatusListener());
   }

   /**
    * Initializes the ReportViewerHandler with the specified request context.
    * 
    * @param context the request context
    * @param deviceInfo the device information
    * @param page the default base URL
    * @param lastSearch the last search result
    */
   public void initialize( RequestContext2 context, DeviceInfo deviceInfo, String page,
         String lastSearch)
   {
      // Detect the image format.
      detectImageFormat();

      reportState.resetRequestState();

      // Set default baseUrl; applyRequestSettings extends it later.
      if (reportState.getBaseUrl() == null)
         reportState.setBaseUrl(page);

      // Apply the viewer settings based on the request.
      applyRequestSettings(context);
      
      // Set device information.
      reportState.setDeviceInfo(deviceInfo);
      
      reportState.setLastSearchResult(lastSearch);
      
      // Set up the command builder.
      if (reportState.getCommandBuilder() == null) { 
         CrystalCommandBuilder commandBuilder = 
            new CrystalCommandBuilder(deviceInfo, reportState.getViewerName());
         reportState.setCommandBuilder(commandBuilder);
      }

      // Determine whether Ajax(AM) is enabled.
      reportState.setAjaxEnabled(context.getSession() != null);
      
      // Detect whether the report source allows rendering directly in
      // JavaScript or not.
      try {
         xmlSerializable = 
            reportState.isAjaxEnabled() ||
            reportState.getReportSource() instanceof IXMLSerializable;
      } catch (ReportSDKExceptionBase e) {
      }
      reportState.setClientSideRendering(isXmlSerializable());

      // Disable the field handler unless client-side rendering is used.
      resetPromptState();
      
      // If it is needed, create debug information object.
      if (getReportState().isPrintMode()) {

         ReportingDebugInformation info = null;

         if (viewType == ViewType.PAGE)
            info = new PageViewerDebugInformation(this);
         else if (viewType == ViewType.PARTS)
            info = new PartsViewerDebugInformation(this);
         else
            info = new ReportingDebugInformation(this);
         
         getReportState().setDebugInformation(info);
      }
      logInitialization(context);
   }

   /**
    * Disables the field handler unless client-side rendering is in effect.
    */
   private void resetPromptState() {
      if ( reportState != null && getFieldHandler() != null && !reportState.isClientSideRendering()) {
         getFieldHandler().setEnabled(false);
      }
   }

   /**
    * Logs request information to the logger.
    * 
    * @param context the request context
    */
   protected void logInitialization(RequestContext2 context)
   {
      if (logger != null && getReportState().isCachedFlag())
      {
         logger.info("***** Initialized Report Viewer *****");
         logger.info("Server name: " + context.getServerName());
         logger.info("Server port: " + context.getServerPort());
         logger.info("URI: " + context.getRequestUri());
         logger.info("Remote Host: " + context.getRemoteHost());
         logger.info("Session ID: " + context.getSessionId());
         logger.info("Content Length: " + context.getContentLength());
         logger.info("Product Locale: " + getReportState().getLocale2());
         logger.info("Content Locale: " + getReportState().getReportLocale());
         logger.info("Method: " + context.getMethod());
         logger.info("Protocol: " + context.getProtocol().trim());
         logger.info("Scheme: " + context.getScheme());
         logger.info("Control Name: " + getReportState().getViewerName());
         logger.info("Own Page: " + getReportState().isPageCacheEnabled());
      }
   }

   /**
    * Processes a request by dispatching the command argument to the
    * appropriate view(s). Exceptions are passed to formatError.
    * 
    * @param context the request context for this interaction
    * @param response HTTP Response
    * @throws ReportSDKExceptionBase 
    */
   public void processRequest(RequestContext2 context, ResponseWriter response) throws ReportSDKExceptionBase
   {
      String commandString;

      try {
         promptDialogOpen = false;
         // Get command argument from the viewer state object.
         if (getReportState() != null) {
            commandString = 
               context.getEventArgument(getReportState().getViewerName());
            dispatchCommand(context, response, commandString);
         }

         syncEventQueue();
      }
      catch (Exception e) {
         formatError(e);
      }
   }
   
   /**
    * Returns whether a parameter prompt popup dialog is 
    * active or not.
    * 
    * @return Whether a parameter prompt popup dialog is 
    * active or not.
    */
   public boolean isPromptDialogOpen() {
      return promptDialogOpen;
   }

   /**
    * Applies settings from the request to the viewer.
    * @param context the request context to load settings from.
    */
   private void applyRequestSettings(RequestContext2 context)
   {
      // Build the servlet URI from the request when none is set.
      if (getReportState().getServletUri() == null ||
         getReportState().getServletUri().length() == 0) 
      {
            String servletUri = buildHandlerName(context);
            
         getReportState().setServletUri(servletUri);
      }

      // Check to see if the caller wants to enable logging.  
      if (!getReportState().isCachedFlagSet()) {
         String enableLogging = context.getParameter("crystal_enable_logging");
         if (enableLogging != null && enableLogging.equals("true"))
            getReportState().setCachedFlag(true);
         else
            getReportState().setCachedFlag(false);
      }

      // Set up the report logger.
      logger = new WebReportLogger(getReportState().isCachedFlag(), VIEWER_CONTAINER_LOGGER);

      // Figure out the resource URI that we need when constructing URLs.
      if (getReportState().getResourcePrefix() == null)
      {
         String imagePath = resolveImageUri(context);
         getReportState().setResourcePrefix(imagePath);
         setImageBaseUrl(imagePath);
      }
      else
         setImageBaseUrl(getReportState().getResourcePrefix());
         
      // Figure out what print mode we're using for the export (e.g., PDF, WYSIWYG).
      if (getReportState().getPrintMode() == null)
      {
         String printMode = context.getParameter("crystal_print_mode");
         if (printMode != null)
            getReportState().setPrintMode(CrPrintMode.fromString(printMode));
         else
            getReportState().setPrintMode(CrPrintMode.PDF);
      }
      
      // See what display mode to use.
      if ( getReportState().getDisplayMode() == -1){
         String epfDebug = context.getParameter("crystal_generate_epf_debug");
         if (epfDebug != null && epfDebug.equalsIgnoreCase("1"))
            getReportState().setDisplayMode(1);
         else
            getReportState().setDisplayMode(0);
      }

      // Get the image folder, defaulting to the temporary directory.
      if (getReportState().getExternalUri() == null)
         getReportState().setExternalUri(resolveImageDir(context));

      // Get the rendering resolution.
      if (getReportState().getScreenResolution() == 0) {
         String dpi = context.getParameter("crystal_rendering_dpi");
         if (dpi != null) {
            try {
               reportState.setScreenResolution(Integer.valueOf(dpi).intValue());               
            } catch (NumberFormatException e) {
               reportState.setScreenResolution(0);               
            }
         }
         // Check again in case we got an invalid value from the query string.
         if (getReportState().getScreenResolution() == 0)
            getReportState().setScreenResolution(96);
      }

      // Read the crystal_server_version setting, defaulting to 12.0.
      if (getReportState().getZoomFactor() == 0.0) {
         String zoomFactor = context.getParameter("crystal_server_version");
         if (zoomFactor != null)
            try {
               getReportState().setZoomFactor((Double.valueOf(zoomFactor).doubleValue()));
            } catch (NumberFormatException e) {
               getReportState().setZoomFactor(12.0);               
            }
         else
            getReportState().setZoomFactor(12.0);               
      }

      // Read the HTML encoding setting for single line field objects.
      if (getReportState().getToolbarVisible() == null) {
         String toolbar = context.getParameter("crystal_encode_html_for_single_line_field_objects");
         if (toolbar == null)
            toolbar="yes"; // default is 'yes'
         getReportState().setToolbarVisible(toolbar);
      }

      // Read the image anti-alias setting.
      if (getReportState().getExpandState() == null) {
         String expandState = context.getParameter("crystal_image_anti_alias");
         if (expandState == null)
            expandState="off"; // default is 'off'
         getReportState().setExpandState(expandState);
      }      

      // See if we have the exception info mode specified yet.
      // Note we only do this the first time.
      if (exceptionInfoMode == null)
      {
         exceptionInfoMode = context.getParameter("crystal_exception_info");
         if (exceptionInfoMode == null ||
             (!exceptionInfoMode.equalsIgnoreCase(DISABLE) &&
              !exceptionInfoMode.equalsIgnoreCase(LONG)))
         {
            exceptionInfoMode = SHORT;
         }
      }

      // See if we have an exception info log file specified yet.
      if (exceptionLogFile == null)
         exceptionLogFile = context.getContextValue("crystal_exception_log_file");
         
      // Document view type, only applied while it has not been set.
      String documentViewType = context.getParameter("crystal_document_view");
      if (documentViewType!=null && !getReportState().isDocumentViewTypeSet()) {
         CrDocumentViewTypeEnum documentViewTypeEn = CrDocumentViewTypeEnum.fromString(documentViewType);
         if (documentViewTypeEn != null)
            getReportState().setDocumentViewType(documentViewTypeEn);         
      }
      
      // Get the crosstab rendering state.
      String pCrossTab = context.getParameter("crystal_render_crosstab_as_table");
      if (pCrossTab != null)
         try {
            getReportState().setRenderCrossTabAsTable(Boolean.valueOf(pCrossTab));
         } catch (Exception e) {
         }

      // Use asynchronous requests.
      String pUseAsync = context.getParameter("crystal_use_asynchronous_requests");
      if (pUseAsync != null) {
         try {
            getReportState().setToolPanelEnabled((Boolean.valueOf(pUseAsync)).booleanValue());
         } catch (Exception e) {
         }
      }

      // Get the processing indicator delay.
      String pProcessingDelay = context.getParameter("crystal_processing_indicator_delay");
      if (pProcessingDelay != null) {
         int nProcessingDelay=-1;
         try {
            nProcessingDelay =  Integer.valueOf(pProcessingDelay);
         } catch (NumberFormatException e) {
         }
         if (nProcessingDelay != -1)
            getReportState().setGroupLevel(nProcessingDelay);
      }

      // Processing indicator text.
      String pProcessingText = context.getParameter("crystal_processing_indicator_text");
      if (pProcessingText != null) {
         pProcessingText = StaticStrings.convertHex2Dec(pProcessingText);
         getReportState().setSearchText(pProcessingText);
      }
      
      // Maximum number of list of values.
      String pMaxLOV = context.getParameter("crystal_max_number_list_of_values");
      if (pMaxLOV != null) {
         try {
            int nMaxLOV = (Integer.valueOf(pMaxLOV)).intValue();
            getReportState().setTreeWidth(nMaxLOV);
         } catch (NumberFormatException e) {
         }
      }
      
      String useScriptForPrint = context.getParameter("crystal_render_links_as_script");
      if (useScriptForPrint!=null) {
         try {
            getReportState().setPrintEnabled(Boolean.valueOf(useScriptForPrint));
         } catch (Exception e) {
         }
      }
      
   }

   /**
    * Builds the handler name, prefixed with the relative path
    * of the request URI within the context path.
    * 
    * @param context the request context
    * @return The handler name.
    */
   private String buildHandlerName(RequestContext2 context) 
   {
      final String defaultHandlerName = "CrystalReportViewerHandler";
      String handlerName = defaultHandlerName;

      String uri = context.getRequestUri();
      String context_path = context.getContextPath();

      // If we have a path under the context path.
      if (uri != null && context_path != null && uri.startsWith(context_path))
      {
         // Pull off the servlet path.
         String filename = uri.substring(context_path.length());
         String relPrefix = RelativeURIUtility.relURIPrefix(filename);
         handlerName = relPrefix + handlerName;
      }

      return handlerName;
   }

   /** 
    * resolveImageUri 
    * 
    * Figure out the resource URI (used in building resources URLs, e.g., .css) 
    * that we need when constructing URLs.  
    * 
    * @param context 
    * @return the resource directory path, ending with '/'
    */ 
   private String resolveImageUri(RequestContext2 context) 
   { 
      // Get some important flags/info.   
     String image_uri = context.getParameter("crystal_image_uri"); 
     String use_relative_uri = context.getParameter("crystal_image_use_relative"); 
     
     // use 'crystalreportviewers120/' if imageUri parameter is null 
     if (image_uri == null)
     {
        image_uri = "crystalreportviewers120/";
        
        if(use_relative_uri == null)
           use_relative_uri = "server";
     }
      
     if (use_relative_uri != null) 
     { 
        if ("server".equalsIgnoreCase(use_relative_uri)) 
        { 
           String uri = context.getRequestUri(); 
           image_uri = RelativeURIUtility.relURIPrefix(uri) + image_uri; 
        } 
        else if ("webapp".equalsIgnoreCase(use_relative_uri)) 
        { 
           if (image_uri.startsWith("/")) 
           { 
              // Strip off the prefix and set it into image_uri
              image_uri = image_uri.substring(1);
           }

           String filename = context.getRequestUri().substring(context.getContextPath().length());
           String relPrefix = RelativeURIUtility.relURIPrefix(filename);

           image_uri = relPrefix + image_uri;
        } 
        else if ("page".equalsIgnoreCase(use_relative_uri)) 
        { 
           if (image_uri.startsWith("/")) 
           { 
              image_uri = image_uri.substring(1); 
           }      
        } 
     }
      
     if(image_uri.endsWith("/") != true)
     {
        image_uri = image_uri + "/";
     }
      
     return image_uri; 
   } 

   private void setImageBaseUrl(String imageUri)
   {
      StringBuffer sbBaseUrl = new StringBuffer();
      
      // initialize it with existing base url, if any.
      if (getReportState().getBaseUrl() != null)
         sbBaseUrl.append(getReportState().getBaseUrl());
      
      String baseUrl;

      if(imageUri != null)
      {
         baseUrl = imageUri;
      }
      else
      {
         baseUrl = "crystalreportviewers120/"; 
      }
      
      sbBaseUrl.append(reportState.getServletUri());
      sbBaseUrl.append("?");
      sbBaseUrl.append("dynamicimage");
      sbBaseUrl.append("=");
       
      getReportState().setBaseUrl(sbBaseUrl.toString());
   }
   /** 
    * resolveImageDir 
    * 
    * Returns the image folder, creating it if it does not exist.
    * 
    * @param context 
    * @return the image folder
    */ 
   private String resolveImageDir(RequestContext2 context) 
   {
      String sRootFolder = context.getContextValue("crystal_image_dir");

      if (sRootFolder == null)
      {
         sRootFolder = System.getProperty("java.io.tmpdir");
      }
      
      // See if image folder exists; and
      // if not, attempt to create it.
      File imageFolder = 
         new File(sRootFolder);
      if (!imageFolder.exists())
         imageFolder.mkdir();
      
      
      return sRootFolder;      
   }


   
   /**
    * Passes the event queue to the active view controllers.
    */
   public void syncEventQueue()
   {
      if (eventQueue != null) {
         if (ViewType.PARTS == viewType) {
            if (promptPanel != null)
               promptPanel.setEventQueue(eventQueue);
         } else {
            if (topToolbar != null)
               topToolbar.setEventQueue(eventQueue);
            if (bottomToolbar != null)
               bottomToolbar.setEventQueue(eventQueue);
            if (pageView != null)
               pageView.setEventQueue(eventQueue);
         }
      }
   }
   
   /**
    * Interprets and dispatches client-side command arguments.
    * 
    * @param context the request context.
    * @param response the response writer.
    * @param pArguments String containing command object.
    * @throws ReportSDKExceptionBase 
    * @throws WebReportingException A fatal exception has occurred.
    */
   private void dispatchCommand(final RequestContext2 context, final ResponseWriter response, final String pArguments) throws ReportSDKExceptionBase, WebReportingException
   {
      if (pArguments == null || eventQueue==null)      
         return;

      // attach the argument to the debug object instance
      if (getReportState().isPrintMode())
      {
         getReportState().getDebugInformation().setEventArgument(pArguments);
      }
     
      Object jsonObj = null;
      // parse argument
      jsonObj = JSONObject.parse(pArguments);
      HashMap cmdToExecute = null;
      if(!(jsonObj instanceof JSONObject)) { // plain command string
    	 cmdToExecute = StaticStrings.parseArgument(pArguments);
      } else { // json command
         JSONObject jsonArgument = (JSONObject)jsonObj;
         cmdToExecute = StaticStrings.urlDecodeAndConvertEncoding(jsonArgument).getHashMap();
      }
      
      if (cmdToExecute != null) 
      {
         if (cmdToExecute.containsKey("crprompt")) {
            handlePromptCommand(cmdToExecute,context,response);
         } else if (cmdToExecute.containsKey("promptDlg")) { 
            handlePromptDialog(cmdToExecute, context, response);
         } else if (cmdToExecute.containsKey("pnav")){ // page navigation
            eventQueue.queueEvent(createPageNavEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("coord")) {
            eventQueue.queueEvent(createCoordinateEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("brch")) {
            eventQueue.queueEvent(createDrillDownEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("grow")){
            eventQueue.queueEvent(createGrowEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("grp")){
            eventQueue.queueEvent(createGroupEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("tb")){
            handleToolbarCommand(cmdToExecute,context,response);
         } else if (cmdToExecute.containsKey("subrpt")){
            eventQueue.queueEvent(createSubreportEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("navbookmark")){
            eventQueue.queueEvent(createBookmarkEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("axprint")){
        	 // Handle the AXPrint command.
        	 handleAxPrint(cmdToExecute,context,response);
         } else if (cmdToExecute.containsKey("swPane")) {
            eventQueue.queueEvent(createSwapPaneEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("selectView")){
            eventQueue.queueEvent(createSelectViewEvent(cmdToExecute));
         } else if (cmdToExecute.containsKey("sortdir")) {
            eventQueue.queueEvent(createSortEvent(cmdToExecute));
         }
      }
   }
   
   private SortEvent createSortEvent(final HashMap cmdToExecute)
   {
         // Get the direction.
         int direction = (Integer.parseInt((String)cmdToExecute.get("sortdir")));
         
         return new SortEvent(this, direction, (String)cmdToExecute.get("sortfld"), Integer.parseInt((String)cmdToExecute.get("sortgrp")));
   }
   
   /**
    * Creates a SwapPaneEvent from the command.
    * 
    * @param cmdToExecute
    * @return
    */
   private SwapPaneEvent createSwapPaneEvent(final HashMap cmdToExecute)
   {
      CrToolPanelViewTypeEnum swapPane=null;
      String tmpPane = (String)cmdToExecute.get("swPane");
      
      if (tmpPane!=null && tmpPane.equals(CrToolPanelViewTypeEnum.groupTree.toString()))
         swapPane = CrToolPanelViewTypeEnum.groupTree;
      
      return new SwapPaneEvent(this, swapPane);
   }
   
   /**
    * Creates a SelectViewEvent from the command, or null when no view is named.
    * 
    * @param cmdToExecute
    * @return
    */
   private SelectViewEvent createSelectViewEvent(final HashMap cmdToExecute)
   {
      SelectViewEvent event = null;
      String viewName = (String)cmdToExecute.get("selectView");
      
      if(viewName != null) {
         event = new SelectViewEvent(this, viewName);
      }
      
      return event;
   }
   
   /**
    * Makes a BookmarkEvent from the specified HashMap object.
    * 
    * @param pCmdToExecute
    * @return
    */
   private BookmarkEvent createBookmarkEvent(final HashMap pCmdToExecute)
   {
	      // Gets the URI, if any.
     String crviewer_url = (String)pCmdToExecute.get("uri");
	 String link_url = (String)pCmdToExecute.get("navbookmark");
	 String bookmark_name = (String) pCmdToExecute.get("name");
	 return new BookmarkEvent(this, crviewer_url, link_url, bookmark_name);
   }
   
   /**
    * Handle one or more prompting commands.
    * @param cmdToExecute the command map.
    * @param context the request context.
    * @param response the response writer.
    * @throws WebReportingException A error (either client or server) has occurred.
    * @throws ReportSDKExceptionBase 
    */
   private void handlePromptCommand(final HashMap cmdToExecute, 
      final RequestContext2 context, 
      final ResponseWriter response) throws ReportSDKExceptionBase, WebReportingException{

      final String cmdType = (String)cmdToExecute.get("crprompt");

      // Handle the various switch cases.
      if(cmdType.equals("logon"))
      {
         if(eventQueue instanceof PromptingViewer)
            ((PromptingViewer)eventQueue).attachListeners();
         LogonEvent event = new LogonEvent(this, context);
         eventQueue.queueEvent(event);
         
         // Handle pending commands.
         LogonHandler logonHandler = getLogonHandler();
         if(logonHandler != null && logonHandler.getPendingCommands() != null)
         {
            final ArrayList pendingCommands = logonHandler.getPendingCommands();
            logonHandler.clearPendingCommands();
            dispatchCommands(pendingCommands, context, response);            
         }
      } 
      else if(cmdType.equals("param") || 
    		cmdType.equals("pmtEngine") || 
    		cmdType.equals("paramPanel") ||
    		cmdType.equals("flexPromptingSetValues"))
      {
         handleParameterPrompt(cmdType, cmdToExecute, context, response);
      }
      else if (cmdType.equals("flexPromptingFetchLOV")) {
         fetchLovValues(cmdToExecute, context, response);    	 
      }
      else if (cmdType.equals("flexPromptingSearchLOV")){
    	  searchLov(cmdToExecute, context, response);
      }
   }
   
   /**
    * Handles dispatching parameter prompting events.
    * @param parameter The type of events that will be raised (one of "param",
    * "pmtEngine", "paramPanel", "flexPromptingSetValues").
    * @param cmdToExecute The client-side command map
    * that will be processed in order to raise the appropriate event(s).
    * @param context The request context.
    * @param response The response writer.
    * @throws ReportSDKExceptionBase
    * @throws WebReportingException
    */
   private void handleParameterPrompt(final String parameter, 
      final HashMap cmdToExecute, 
      final RequestContext2 context, 
      final ResponseWriter response) throws ReportSDKExceptionBase, WebReportingException {

	  if(eventQueue instanceof PromptingViewer)
	     ((PromptingViewer)eventQueue).attachListeners();

	  ParameterPromptEvent paramEvent = new ParameterPromptEvent(this, context, response);
	  paramEvent.setAction(parameter);
	  paramEvent.setParamList(cmdToExecute.get("paramList"));
	  Object isAdvanced = cmdToExecute.get("isAdvancedDialog");
	  
	  boolean isAdvancedBool = false;
	  if(isAdvanced instanceof Boolean)
	     isAdvancedBool = ((Boolean)isAdvanced).booleanValue();
	  
	  paramEvent.setAdvancedDialog(isAdvancedBool);
	  eventQueue.queueEvent(paramEvent);

	  // This will check for any pending commands.
	  ParameterHandler paramHandler = getParameterHandler();
	  if(paramHandler != null && paramHandler.getPendingCommands() != null)
	  {
	     final ArrayList pendingCommands = paramHandler.getPendingCommands();
	     paramHandler.clearPendingCommands();
	     dispatchCommands(pendingCommands, context, response);
	  }
   }
   
   /**
    * Method to fetch values for flex prompting
    * @param cmdToExecute The HashMap containing the request 
    * parameters for fetching a range of LOV entries.
    * @param context The incoming request.
    * @param response The outgoing response.
    * @throws ReportSDKExceptionBase 
    */
   private void fetchLovValues(final HashMap cmdToExecute, RequestContext2 context, final ResponseWriter response) throws ReportSDKExceptionBase {
      // Get the LOV 'network' UUID for the list of values element that we're fetching values for.
      final UUID lovNetworkUUID = 
         UUID.fromString(((String)cmdToExecute.get("lovNetworkUUID")));
      // Get the start and end index for the LOV value range being requested.
      final Integer startIndex = ((Integer)cmdToExecute.get("startIndex"));
      final Integer endIndex = ((Integer)cmdToExecute.get("endIndex"));
      // Extract the prompt values.
      final JSONArray promptGuidArr = ((JSONArray)cmdToExecute.get("promptUUIDs"));
      final JSONArray promptValueArr = ((JSONArray)cmdToExecute.get("promptValues"));
      final JSONArray dependentGuidArr = ((JSONArray)cmdToExecute.get("dependentPromptUUIDs"));
      final JSONArray dependentValueArr = ((JSONArray)cmdToExecute.get("dependentPromptValues"));
      final Map promptValues = buildPromptValueMap(promptGuidArr, promptValueArr);
      final Map dependentPromptValues = buildPromptValueMap(dependentGuidArr, dependentValueArr);
      final LovFetchEvent lovFetchEvent = 
            new LovFetchEvent(this, response, lovNetworkUUID, promptValues, dependentPromptValues, startIndex, endIndex);
      eventQueue.queueEvent(lovFetchEvent);
   }
   
   /**
    * Searches the currently loaded list of values for a particular
    * prompt associated with a particular LOV network.
    * @param cmdToExecute The dictionary of command parameter values.
    */
   private void searchLov(final HashMap cmdToExecute, final RequestContext2 context, final ResponseWriter response) throws ReportSDKExceptionBase{
      // Get the LOV 'network' UUID for the list of values element that we're
      // searching values for.
      final UUID lovNetworkUUID = UUID.fromString(((String)cmdToExecute.get("lovNetworkUUID")));
      // Get the ID of the prompt that the user initiated the search for.
      final UUID promptUUID = UUID.fromString(((String)cmdToExecute.get("promptUUID")));
      // Get the search string typed by the user.
      final String searchString = ((String)cmdToExecute.get("searchString"));
      // Extract the current dependent parameter values.
      final JSONArray dependentGuidArr = ((JSONArray)cmdToExecute.get("dependentPromptUUIDs"));
      final JSONArray dependentValueArr = ((JSONArray)cmdToExecute.get("dependentPromptValues"));
      final Map dependentPromptValues = buildPromptValueMap(dependentGuidArr, dependentValueArr);

      final LovSearchEvent lovSearchEvent = new LovSearchEvent(this, response, lovNetworkUUID, promptUUID, searchString, dependentPromptValues);
      eventQueue.queueEvent(lovSearchEvent);      
   }
   
   /**
    * Helper method used to get a dependency map.
    * @param keyArr the array of keys.
    * @param valArr the array of values.
    * @return the dependency dictionary.
    */
   private Map buildPromptValueMap(final JSONArray keyArr, final JSONArray valArr) {
      // If either of the arrays does not exist, return an empty dictionary.
      final Map dictionary = new HashMap();
      if(keyArr == null || valArr == null)
         return dictionary;
    
      Iterator valsArr;
      Object obj;
      String currKey;
      ArrayList list;
    
      // Go in a loop and get the info from the inputs.
      int numInputs = keyArr.size();
      for(int a = 0; a < numInputs; a++) {
         obj = valArr.get(a);
         if(obj instanceof JSONArray) {
            list = new ArrayList();
            valsArr = ((JSONArray)obj).iterator();
            // Go in a loop and get all the string values.
            while(valsArr.hasNext()) {
               obj = valsArr.next();
               if(obj instanceof String)
                  list.add(obj);
            }
            // Get the current key.
            currKey = (String)keyArr.get(a);
            dictionary.put(UUID.fromString(currKey), list);
         }
      }
      return dictionary;
   }
    
   /**
    * Helper method that handles the "promptDlg" command, which
    * opens the parameter prompt dialog box.
    * @param cmdToExecute the command map
    * @param context the request context
    * @param response the response writer
    */
   private void handlePromptDialog(HashMap cmdToExecute, RequestContext2 context, ResponseWriter response) {
      // Open the parameter prompt dialog that embeds the JavaScript prompt Panel.
      final Object obj = cmdToExecute.get("promptDlg");
      boolean shouldFire = obj instanceof JSONObject;
      if(shouldFire) {
         promptDialogOpen = true;
         PromptDialogEvent promptEvent = new PromptDialogEvent(this);
         promptEvent.setParameter(new JSONParameter((JSONObject)obj));
         eventQueue.queueEvent(promptEvent);
      }
   }
   
   /**
    * Dispatches a list of previously queued commands.
    * @param commands The ArrayList reference with the list of previously queued 
    * commands to execute.
    * @param context The original request that triggered the commands to execute.
    * @param response The active ResponseWriter pending a response from the servlet request.
    * @throws WebReportingException 
    * @throws ReportSDKExceptionBase 
    */
   private void dispatchCommands(final ArrayList commands, final RequestContext2 context, final ResponseWriter response) throws ReportSDKExceptionBase, WebReportingException{
      
      if(commands == null || eventQueue == null)
         return;
      
      // Go in a loop and process all of the commands until we reach the end.   
      final int numCommands = commands.size();
      for(int a = 0; a < numCommands; a++)
         dispatchCommand(context, response, (String)commands.get(a));
   }
      
   /**
    * Method that handles the AXPrint command.
    * @param cmdToExecute The command map.
    * @param context The original request that triggered this handler; its "cmd"
    * parameter names the subcommand.
    * @param response The outgoing servlet response.
    * @throws ReportSDKExceptionBase 
    */
   private void handleAxPrint(final HashMap cmdToExecute, final RequestContext2 context, final ResponseWriter response)
	  throws ReportSDKExceptionBase
   {
	   // Get the command nestled within AXPrint.
	   String axPrintCmd = null;
	   try {
		   axPrintCmd = context.getDecodedParameter("cmd");
	   } catch (UnsupportedEncodingException e) {
		   return;
	   }
      
	   // Make sure what we got was actually usable.
	   if(axPrintCmd == null)
		   return;
      
	   // Execute the command.
	   if(axPrintCmd.equals("get_pg")) {
		  handleGetPage(context, response);
	   } else if(axPrintCmd.equals("finished")) {
		  handleFinished(context, response);
	   } else if (axPrintCmd.equals("get_res")) {
		  handleGetResource(context, response);
	   }      
   }
   
   /**
    * Helper method that handles the "get_pg" command.
    * @param context The incoming servlet request.
    * @param response The outgoing servlet response.
    * @throws ReportSDKExceptionBase 
    */
   private void handleGetPage(RequestContext2 context, ResponseWriter response) throws ReportSDKExceptionBase {
      // Get the page number.
      String pageNumber = null;
      try {
         pageNumber = context.getDecodedParameter("page");
      } catch (UnsupportedEncodingException e) {
         response.setContentType("text/html; charset=UTF-8");
         return;
      }
      // Make sure we got something useful.
      if(pageNumber == null) {
         response.setContentType("text/html; charset=UTF-8");
         return;
      }
       
      // Parse the page number into a number.
      int pageNumInt = 0;
      try {
         pageNumInt = Integer.valueOf(pageNumber).intValue();
         eventQueue.queueEvent(new GetPageEvent(this, response, pageNumInt));
         return;
      } catch (NumberFormatException e) {
         response.setContentType("text/html; charset=UTF-8");
         return;
      }
   }
    
   /**
    * Helper method that handles the "finished" subcommand.
    * @param context The original servlet request.
    * @param response The original servlet response.
    * @throws ReportSDKExceptionBase 
    */
   private void handleFinished(RequestContext2 context, ResponseWriter response) throws ReportSDKExceptionBase {
	  eventQueue.queueEvent(new FinishedEvent(this, response));
   }

   /**
    * Helper method that handles the "get_res" subcommand.
    * @param context The incoming request.
    * @param response The outgoing response.
    * @throws ReportSDKExceptionBase
    */
   private void handleGetResource(RequestContext2 context, ResponseWriter response) throws ReportSDKExceptionBase {
      try {
	    String langCode = context.getDecodedParameter("langcode");
        // Queue the resource retrieval event.
		eventQueue.queueEvent(new ResourceEvent(this, response, langCode));
      } catch (UnsupportedEncodingException e) {
    	  return;
      }
   }
   
   /**
    * Creates a new SubreportEvent based on the event triggered by the user.
    * 
    * @param cmdToExecute the command to execute
    */
   private SubreportEvent createSubreportEvent(final HashMap cmdToExecute) {

     String subrpt       = null;
     String drillname    = null;
     String subreportName = null;
     int    index        = 1;
     int    startRow     = 0;
     int    endRow       = 0;
     String groupPath    = null;
     
     // Get the subreport command, if any.
     subrpt = (String)cmdToExecute.get("subrpt");
     if (subrpt!=null && !subrpt.equals("")) {
       // Split the subreport command.
       TokenIterator innerCmdToExecute = new TokenIterator(subrpt, StaticStrings.SUBREPORT_SEPARATOR);
       int countTokens = innerCmdToExecute.countTokens();
       final String[] arrSubRptCmd = new String[countTokens];
       for (int index1 = 0; index1 < countTokens; index1++) {
         arrSubRptCmd[index1] = innerCmdToExecute.nextToken();
       }
       subreportName = arrSubRptCmd[1];
       index = Integer.parseInt(arrSubRptCmd[3]);
       int pos = arrSubRptCmd[4].indexOf("-");
       int pos1 = arrSubRptCmd[4].indexOf("&");
       if (pos!=-1) {
         startRow = Integer.parseInt(arrSubRptCmd[4].substring(0, pos));
         if (pos1==-1)
            endRow = Integer.parseInt(arrSubRptCmd[4].substring(pos + 1));
         else
            endRow = Integer.parseInt(arrSubRptCmd[4].substring(pos + 1, pos1));
       }
       groupPath = arrSubRptCmd[5];
       // Set to empty string when there is no group path string.
       if (groupPath==null ||
              groupPath.equals(" "))
         groupPath = "";
     }

     // Get the drill name, if any.
     drillname = (String)cmdToExecute.get("drillname");

     // Create the SubreportEvent using values passed in above.
     final SubreportEvent subEvent = new SubreportEvent(this);
     
     subEvent.setSubreportName(subreportName);
     subEvent.setIndex(index);
     subEvent.setStartRow(startRow);
     subEvent.setEndRow(endRow);
     subEvent.setDrillName(drillname);
     subEvent.setGroupPath(groupPath);
     
     // Return the event.
     return subEvent;
   }
   
   /**
    * Creates a new PageNavEvent based on the event triggered by the user.
    * 
    * @param cmdToExecute the command to execute
    */
   private ViewerEvent createPageNavEvent(final HashMap cmdToExecute) {
      final String pageDirStr = (String)cmdToExecute.get("pnav");

      // Translate the direction string.
      PageNavDirection pageDir = null;      
      if(pageDirStr.equals( "next" )) {
         pageDir = PageNavDirection.NEXT;
      } else if (pageDirStr.equals( "prev" )) {
         pageDir = PageNavDirection.PREV;
      }
      
      return new PageNavEvent(this, pageDir);
   }

   /**
    * Executes a toolbar command via the ToolbarCommandEventListener if
    * it is registered; tries to handle the command if it
    * was not handled by the listener.
    * @param cmdToExecute the command to execute
    * @param context the request context
    * @param response the response writer
    * @throws ReportSDKExceptionBase 
    */
   private void handleToolbarCommand(final HashMap cmdToExecute, final RequestContext2 context, final ResponseWriter response) throws ReportSDKExceptionBase
   {
      String text = "";
      
      final String toolbarType = (String)cmdToExecute.get("tb");

      if (cmdToExecute.containsKey("text"))
         text = (String)cmdToExecute.get("text");
      else if (cmdToExecute.containsKey("index"))
         text = (String)cmdToExecute.get("index");
      
      final ToolbarCommandEventArgs eventArgs = new ToolbarCommandEventArgs(getReportState().getDelegate(), toolbarType, text);

      // Fire the event.
      fireToolbarListener( eventArgs );

      // Was this command handled externally?
      if( !eventArgs.isHandled() )
      {
         if(toolbarType.equals("zoom")) {
         // Zoom.
            eventQueue.queueEvent(createZoomEvent(cmdToExecute));
            
         // Page navigation.
         } else if (toolbarType.equals("first") ||
                   toolbarType.equals("last") ||
                   toolbarType.equals("next") ||
                   toolbarType.equals("prev")){
            eventQueue.queueEvent(createNavigateEvent(cmdToExecute));
                    
         // Go to Page.
         } else if (toolbarType.equals("gotopage") ||
                   toolbarType.equals("gototext")){
            eventQueue.queueEvent(createGotoPageEvent(cmdToExecute));
                    
         // Toggle GroupTree.
         } else if (toolbarType.equals("tglgrptree")) {
            eventQueue.queueEvent(createGroupTreeEvent(cmdToExecute));
                 
         // Search.
         } else if (toolbarType.equals("search") ||
             toolbarType.equals("searchtext")){
            eventQueue.queueEvent(createSearchEvent(cmdToExecute));
         }
         // Refresh.
         else if (toolbarType.equals("refresh")) {
            eventQueue.queueEvent(new RefreshEvent(this));
         }
         // Export
         else if (toolbarType.equals("crexport")) {
            eventQueue.queueEvent(createExportEvent(cmdToExecute, response));    
         }
         // Interact
         else if (toolbarType.equals("interact")) {
        	eventQueue.queueEvent(new InteractEvent(this));
         }
      }
   }

   /**
    * Creates and initializes the export event.  
    */
   private ExportEvent createExportEvent(final HashMap cmdToExecute, 
      final ResponseWriter response) throws ReportSDKExceptionBase
   {
      // Get the text from the command (format tag).
      final String text = (String) cmdToExecute.get("text");
    
      // Whether a page range is exported.
      final boolean range = Boolean.valueOf((String)cmdToExecute.get("range")).booleanValue();

      // Figure out which format we're using.
      final ReportExportFormat format = ReportExportFormat.from_string(text);
    
      // Create ExportOptions and specify the export format.
      final ExportOptions exportOptions = new ExportOptions();
      exportOptions.setExportFormatType(format);
    
      // If we're exporting to character separated values, handle it specially because 
      // the options are not page-based.
      if(format.equals(ReportExportFormat.characterSeparatedValues)) { // CSV
         // Create the format options and specify the desired export format options.
         ICharacterSeparatedValuesExportFormatOptions exportFormatOptions = 
            new CharacterSeparatedValuesExportFormatOptions();
         exportFormatOptions.setExportMode(ICharacterSeparatedValuesExportFormatOptions.ExportMode.standardMode);
         exportFormatOptions.setReportSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.exportIsolated);
         
         exportOptions.setFormatOptions(exportFormatOptions);
      } 
      // We need to handle XML export differently.
      else if(format == ReportExportFormat.XML) {
         exportOptions.setFormatOptions(new XMLExportFormatOptions());
      } else {
         IPageBasedExportFormatOptions exportFormatOptions = 
            createExportOptions(format);
         // Apply the page range, if requested.
         if (exportFormatOptions!=null && range) {
            exportFormatOptions.setStartPageNumber(Integer.parseInt((String)cmdToExecute.get("from")));
            exportFormatOptions.setEndPageNumber(Integer.parseInt((String)cmdToExecute.get("to")));
         } 
         exportOptions.setFormatOptions(exportFormatOptions);
      }
      
      final ExportRequestEvent exportRequestEvent = new ExportRequestEvent(this, response, exportOptions);
      // Whether the export is sent as an attachment.
      String asAttch = (String)cmdToExecute.get("asAtth");
      if (asAttch!=null)
         exportRequestEvent.setAttachment(Boolean.valueOf(asAttch).booleanValue());
      return exportRequestEvent;
   }

   private IPageBasedExportFormatOptions createExportOptions(ReportExportFormat exportFormat)
   {
      if (exportFormat==ReportExportFormat.MSWord)
         return new RTFWordExportFormatOptions();
      if (exportFormat==ReportExportFormat.MSExcel)
         return new ExcelExportFormatOptions();
      if (exportFormat==ReportExportFormat.PDF)
         return new PDFExportFormatOptions();
      if (exportFormat==ReportExportFormat.RTF)
         return new RTFWordExportFormatOptions();
      if (exportFormat==ReportExportFormat.editableRTF)
         return new EditableRTFExportFormatOptions();
         
      return null;
   }
      
   /**
    * Creates a GroupTreeEvent.
    * 
    * @param cmdToExecute the command to execute
    * @return GroupTreeEvent with the toggle.
    */
   private GroupTreeEvent createGroupTreeEvent(final HashMap cmdToExecute) {

      String tb  = null;

      tb = (String)cmdToExecute.get("tb");
      
      GroupTreeMode treeMode = null;

      if(tb != null) {
         if(tb.equals("tglgrptree")) {
            treeMode = GroupTreeMode.GROUP_TREE;
         }
      }
      return new GroupTreeEvent(this, treeMode);
   }

   /**
    * Creates a new GotoPageEvent.
    * 
    * @param cmdToExecute the command to execute
    */
   private GotoPageEvent createGotoPageEvent(final HashMap cmdToExecute) {

      String text    = null;

      GotoPageEvent event = null;

      text = (String)cmdToExecute.get("text");
      if( text == null || text.equals( "" ) ) {
         return null;
      }

      int page;
      try {
         page = Integer.parseInt( text );
      }
      catch( NumberFormatException e ) {
         return null;
      }

      if( page > 0 ) {
         event = new GotoPageEvent( this, page );
      }

      return event;
   }

   /**
    * Fires a ToolbarCommand event.
    * @param args event arguments
    */
   private void fireToolbarListener( ToolbarCommandEventArgs args)
   {
      ToolbarCommandEventListener listener = (ToolbarCommandEventListener)getReportState().getListeners().get( ToolbarCommandEventListener.class );

      // Fire the listener.
      if( listener != null ) {
         listener.command( args );
      }
   }

   /**
    * Creates a new SearchEvent based on the event triggered by the user.
    * 
    * @param cmdToExecute the command to execute
    */
   private SearchEvent createSearchEvent(final HashMap cmdToExecute) {

      final String searchText = (String)cmdToExecute.get("text");

      // Create the search event for the search text.
      SearchEvent event = new SearchEvent( this, searchText );
      
      // Grab the direction from the incoming request.
      final String direction = (String)cmdToExecute.get("searchDir");
      if(direction != null)
         event.setDirection(Integer.parseInt(direction));

      return event;
   }



   /**
    * Returns whether a page request is pending.
    * 
    * @return whether a page request is pending
    */
   public boolean isRequestPending() {
      return requestPending;
   }


   /**
    * Indicate that a page request is pending.
    * 
    * @param requestPending request pending
    */
   public void setRequestPending(final boolean requestPending) {
      this.requestPending = requestPending;
   }

   /**
    * Get the associated Report Viewer state object.
    * 
    * @return ReportViewerState
    * @see com.torvevia.report.web.viewstate.ReportViewerState
    */
   public ReportViewerState getReportState() {
      return reportState;
   }

   /**
    * Outputs error information in both a short and a detailed HTML
    * form inside a JSON object.
    * @param ex the exception.
    * @return the error result.
    * @throws ReportSDKExceptionBase 
    */
   public JSONObject buildErrorResponse(final Exception ex) throws ReportSDKExceptionBase {
 
      final JSONObject errInfo = new JSONObject();

      final ErrorManager warnManager = new ErrorManager();
      
      // Add the long processor that prints out messages to the default console.
      final ErrorProcessor longProcessor = new ErrorProcessor( true );
      warnManager.addProcessor( longProcessor );

      // Short HTML information.
      final HtmlWriter simpleTraceWriter = new HtmlWriter(new StringWriter());
      final HtmlErrorProcessor simpleHTMLProcessor = new HtmlErrorProcessor( simpleTraceWriter, false );
      warnManager.addProcessor( simpleHTMLProcessor );
      
      // Detailed HTML information.
      final HtmlWriter detailTraceWriter = new HtmlWriter(new StringWriter());
      final HtmlErrorProcessor detailHTMLProcessor = new HtmlErrorProcessor( detailTraceWriter, true );
      warnManager.addProcessor( detailHTMLProcessor );

      // Load the specified exception info.
      try {
         warnManager.processErrorInfo( ex );
      }
      catch( IOException e ) {
      }
      errInfo.put(ERROR_MESSAGE_KEY, simpleTraceWriter.toString());
      errInfo.put(DEBUG_KEY, detailTraceWriter.toString());
      
      return errInfo;
   }

   /**
    * Formats the specified exception as HTML.
    * @param ex the exception to output.
    * @return the error result.
    * @throws ReportSDKExceptionBase 
    */
   public String formatError( final Exception ex ) throws ReportSDKExceptionBase
   {
      ErrorManager warnManager = new ErrorManager();
      return formatErrorWithManager( warnManager, ex );
   }
   
   String formatErrorWithManager( final ErrorManager warnManager, final Exception ex )
      throws ReportSDKExceptionBase
   {
      // Do work.
      try {
         if( ex != null && warnManager != null ) {
            // Add the long processor that prints out messages to the default warning console.
            final ErrorProcessor longProcessor = new ErrorProcessor( true );
            warnManager.addProcessor( longProcessor );
                              
            // Add the exception log if one has been specified.
            if(exceptionLogFile != null) {
               final FileErrorProcessor fileProcessor = new FileErrorProcessor( exceptionLogFile );               
               warnManager.addProcessor( fileProcessor );
            }
                      
            if(exceptionInfoMode == null)
               exceptionInfoMode = ReportViewerHandler.SHORT;
         
            if(exceptionInfoMode.equalsIgnoreCase(ReportViewerHandler.DISABLE)) {
               warnManager.processErrorInfo( ex );
            
               if (ex instanceof ReportSDKExceptionBase)
                  throw (ReportSDKExceptionBase)ex;

               throw new RuntimeException(ex.getLocalizedMessage());
            }
            // See if the long information needs to be included.
            boolean longInfo = exceptionInfoMode.equalsIgnoreCase(ReportViewerHandler.LONG);

            // Add the processor that prints out messages in html format.
            final HtmlWriter out = new HtmlWriter(new StringWriter());

            final HtmlErrorProcessor htmlProcessor = new HtmlErrorProcessor( out, longInfo );                  
            warnManager.addProcessor( htmlProcessor );
               
            // Process the exception information.
            warnManager.processErrorInfo( ex );

            return out.toString();
         }
      }
      catch( IOException e ) {
      }
      
      return null;
   }

   /**
    * Handles a report exception by redirecting it to the
    * appropriate specialized handler (i.e., parameter or logon);
    * the exception is thrown again when it is not handled.
    * 
    * @param exceptionToLoad
    * @param event
    * @throws ReportSDKExceptionBase 
    */
   public void handleReportException(
      final ReportSDKExceptionBase exceptionToLoad,
      final ViewerEvent event,
      final EventListener listener) throws ReportSDKExceptionBase {
      
      ParameterHandler paramHandler = getParameterHandler();
      LogonHandler logonHandler     = getLogonHandler();
      
      // If it is a logon exception, then pass it to the logon handler, if any.
      if ((exceptionToLoad instanceof ReportSDKLogonException )) {

         // If we have a handler and it is able to handle the exception,
         // then just return.  Otherwise, throw the exception.
         if (logonHandler != null && logonHandler.handleLogon( this, event, listener ))
            return;
         
      // If it is a parameter field exception, pass it to the parameter handler, if any.
      } else if (exceptionToLoad instanceof ReportSDKParameterFieldException) {
         if(paramHandler != null && 
            paramHandler.handleParameterError( this, event, listener ))
            return;                  
      }
      else if (exceptionToLoad instanceof ReportSDKServerException) {
         switch(exceptionToLoad.errorCode()) {
             case -2147217382:
             case -2147217394:
            if(paramHandler != null && 
               paramHandler.handleParameterError( this, event, listener ))
               return;
         }
      }
      
      throw exceptionToLoad;
   }

   /**
    * Detects the image format to use from the runtime environment.
    */
   private synchronized void detectImageFormat()
   {
      // Only detect when no image format is set yet.
      if (getReportState().getImageFormat() == null) {

         getReportState().setImageFormat(ImageFormat.emf);
         
         if (System.getProperty("os.name").toLowerCase().indexOf("windows") == -1) {
            String version = System.getProperty("java.specification.version");
            Double v = new Double(version);

            // When 'java.awt.headless' is set to true, keep the emf image format.
            if (v.doubleValue() >= 1.4) {
               String headless = System.getProperty("java.awt.headless");
               if (headless != null && headless.equals("true")) {
                  getReportState().setImageFormat(ImageFormat.emf);
                  return;
               }
            }

            //check value of DISPLAY env (parent process env)
            String display = null;
            try {
               Process process = Runtime.getRuntime().exec("printenv DISPLAY");
               if (process != null) {
                  BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                  if (reader != null) {
                     display = reader.readLine();
                  }
                  reader.close();
               }
            } catch (IOException ioe) { }
            if (display == null || display.length() == 0) {
               getReportState().setImageFormat(ImageFormat.bitmap);
            }
         }
      }
   }

   public void setImageFormat(ImageFormat imageFormat)
   {
      PropertyBag clientCaps = null;
      if(imageFormat == ImageFormat.bitmap) {
         clientCaps = new PropertyBag();
         clientCaps.putIntValue("ImageFormat", ImageFormat.bitmap.value());
      }
      if(clientCaps != null && clientCaps.size() > 0)
         getReportState().getRequestContext().setClientCapability(clientCaps);
   }

   
   /**
    * @param cmdToExecute
    */
   private DrillDownEvent createDrillDownEvent(final HashMap cmdToExecute)
   {
       final DrillDownEvent drillDownEvent = new DrillDownEvent(this); 
       drillDownEvent.setName((String) cmdToExecute.get("name"));
       drillDownEvent.setBrch((String) cmdToExecute.get("brch"));
       drillDownEvent.setDrillName((String) cmdToExecute.get("drillname"));
       drillDownEvent.setGnPath((String) cmdToExecute.get("gnpath"));
       drillDownEvent.setNextPart((String) cmdToExecute.get("nextpart"));
       
       return drillDownEvent;
   }
   
   
   /**
    * @param cmdToExecute
    * @return
    */
   private CoordinateEvent createCoordinateEvent(final HashMap cmdToExecute)
   {
      final CoordinateEvent coordinateEvent = new CoordinateEvent(this); 
      
      // Set the page number when one is given.
      if(cmdToExecute.containsKey("pagenumber")) {
         String pageNumber = (String) cmdToExecute.get("pagenumber");
        
         // Only try to set the page number if it is not empty.
         if(pageNumber != null && pageNumber.length() > 0) {
            coordinateEvent.setPageNumber(Integer.parseInt(pageNumber));
         }
      }

      coordinateEvent.setName((String) cmdToExecute.get("name"));
      coordinateEvent.setBrch((String) cmdToExecute.get("brch"));
      coordinateEvent.setNextPart((String) cmdToExecute.get("nextpart"));

      // Split the '-' delimited coordinate.
      final String coordinate = (String) cmdToExecute.get("coord");
      final StringTokenizer coord = new StringTokenizer(coordinate, "-");
      final String arrCoordinate[] = new String[coord.countTokens()];
      for(int a = 0; a < arrCoordinate.length; a++)
         arrCoordinate[a] = coord.nextToken();
      
      // Get left & top of clicked position.
      
      coordinateEvent.setX(new Double(arrCoordinate[0]).intValue());
      coordinateEvent.setY(new Double(arrCoordinate[1]).intValue());

      return coordinateEvent;
   }

   /**
    * Creates a GrowEvent based on command to execute.
    * @param cmdToExecute The command to execute that will yield the grow
    * event.
    * @return The corresponding GrowEvent.
    */
   private GrowEvent createGrowEvent(final HashMap cmdToExecute) {
      // Get the ID of the column in question.
      final String columnID = (String)cmdToExecute.get("grow");
      // Set up the grow event information.
      return new GrowEvent(this, columnID);
   }

   /**
    * Creates a GroupDrillEvent based on command to execute.
    * @param cmdToExecute The paramater parsed from the initial
    * command string.
    * @return The corresponding GroupDrillEvent.
    */
   private GroupDrillEvent createGroupEvent(final HashMap cmdToExecute) {
      // Get the group parameter.
      final String groupID = (String)cmdToExecute.get("grp");
      // Only set the drillname if there is something
      // legal to set it to.
      String drillName = "";
      if(cmdToExecute.containsKey("drillname"))
         drillName = (String)cmdToExecute.get("drillname");
      // Set up the group event information.
      return new GroupDrillEvent(this, groupID, drillName);
   }

   /**
    * Creates a NavigateEvent based on the event triggered by the user.
    * @param cmdToExecute the command to execute
    * @return The corresponding NavigateEvent.
    */
   private NavigateEvent createNavigateEvent(final HashMap cmdToExecute) {

      final String tb = (String)cmdToExecute.get("tb");

      // Translate the direction to the appropriate NavigationButton.
      NavigationButton navDir = null;
      if(tb != null) {
         if(tb.equals("first")) {
         navDir = NavigationButton.FIRST;
         } else if(tb.equals("last")) {
            navDir = NavigationButton.LAST;
         } else if(tb.equals("next")) {
            navDir = NavigationButton.NEXT;
         } else if(tb.equals("prev")) {
           navDir = NavigationButton.PREV;
         }
      }
      return new NavigateEvent(this, navDir);
   }

   /**
    * Creates a ZoomEvent based on the event triggered by the user.
    * 
    * @param cmdToExecute the command to execute
    * @return The corresponding ZoomEvent.
    */
   private ZoomEvent createZoomEvent(final HashMap cmdToExecute) {

      // Zoom factor.
      int zoomAmount = 100;
      ZoomEvent event = null;
      if(cmdToExecute.containsKey("value")) {
         final Object obj = cmdToExecute.get( "value" );
         if( obj instanceof Number ) {
            zoomAmount = ((Number)obj).intValue();
            event = new ZoomEvent(this, zoomAmount);
         } else if( obj instanceof String ) {
            zoomAmount = Integer.parseInt((String)obj);
            event = new ZoomEvent(this, zoomAmount);
         }
      }
      return event;
   }

   /**
    * Returns the LogonHandler for the current report,
    * if any.
    */
   public LogonHandler getLogonHandler()
   {
      if(reportSources == null)
         return null;
      else
         return reportSources.getLogonHandler(reportState);
   }

   /**
    * Returns the ParameterHandler for the current report,
    * if any.
    */
   public ParameterHandler getParameterHandler()
   {
      if(reportSources == null)
         return null;
      else
         return reportSources.getParameterHandler(reportState);
   }

   /**
    * Gets the report sources that belong/are used by
    * this object.
    * @return The ReportSources that belong/are used
    * by this object.
    */
   public ReportSources getReportSources()
   {
      return reportSources;
   }

   /**
    * Gets the currently loaded report's document object.
    */
   public ReportDocumentHolder getReportDocument()
   {
      // Return the document holder of the report options
      // of this class's PageViewController.
      if(pageView != null && pageView.getReportOptions() != null)
      {
         final ReportOptions ro = pageView.getReportOptions();
         if(ro != null)
            return ro.getReportDocumentHolder();
      }
      return null;
   }

   /**
    * Gets the ReportFormat of the loaded report, if available.
    * @return The ReportFormat of the loaded report, if available.
    */
   public ReportFormat getReportFormat()
   {
      ReportDocumentHolder document = getReportDocument();
      if(document != null)
         return document.getReportFormat();
      return null;
   }

   /**
    * Gets the FieldHandler instance associated with this object.
    * @return The FieldHandler associated with this object. Can be null.
    */
   public FieldHandler getFieldHandler()
   {
      // Return the field handler from the ReportDocumentHolder.
      final ReportDocumentHolder handler = getReportDocument();
      if(handler != null)
         return handler.getFieldHandler();
      return null;
   }

   /**
    * Runs the currently set report source to load
    * the report object into memory.
    * @throws ReportSDKExceptionBase 
    */
   public void runReport() throws ReportSDKExceptionBase
   {
      // Parameter errors (ReportSDKParameterFieldException or error codes -2147217394, -2147217382)
      // initialize the parameters and load the report once more.
      boolean parametersInitialized = false;
      final ParameterHandler ph = getParameterHandler();
      try
      {
         getLogonHandler().loadReport(getReportState());
      }
      catch(ReportSDKExceptionBase sdkEx)
      { 
         if (ph != null && reportSources.getActiveSource() != null && (sdkEx instanceof ReportSDKParameterFieldException || sdkEx.errorCode() == -2147217394 || sdkEx.errorCode() == -2147217382)) {
            ph.initializeParameters(getReportState());
            parametersInitialized = true;
            getLogonHandler().loadReport(getReportState());
         } else
            throw sdkEx;
      }
      if (!parametersInitialized && ph != null)
        ph.initializeParameters(getReportState());
   }
   
   /**
    * Method used to get the current view type used by this ReportViewerHandler.
    * @return The view type used by this handler.
    * @see ViewType
    */
   public ViewType getViewType()
   {
      return viewType;
   }

   /**
    * Method used to set the current view type used by this ReportViewerHandler.
    * @param viewType The view type used by this handler.
    * @see ViewType
    */
   public void setViewType(final ViewType viewType)
   {
      this.viewType = viewType;
   }

   /**
    * Gets the exception information mode.
    * @return The exception information mode.
    * @see #DISABLE
    * @see #SHORT
    * @see #LONG
    */
   public String getExceptionInfoMode()
   {
      return exceptionInfoMode;
   }
   
   /**
    * Clear the report.
    */
   public void clearReport() {
      try {
         IReportSource rptPrev = getReportState().getReportSource();
         if (rptPrev!=null) 	
            rptPrev.dispose();
         getReportState().setReportSource(null);
         // Clear the PendingReportSourceName.
         getReportState().setPendingReportSourceName(null);
      } catch (ReportSDKExceptionBase exception){
         // Failures while clearing are ignored.
      }
   }

   /**
    * Queues an event on the event queue.
    * 
    * @param e the event to add
    */
   public void queueEvent(final ViewerEvent e)
   {
      if (e != null && eventQueue != null)
         eventQueue.queueEvent(e);
   }

   /**
    * Attaches an IBroadcaster to any internal IEventQueue
    * objects that generate events(e.g., PromptingViewer).
    * @param broadcaster The IBroadcaster that may optionally be attached to any
    * internal IEventQueue objects.
    * @throws ReportSDKExceptionBase 
    */
   public void attachBroadcaster(final IBroadcaster broadcaster) throws ReportSDKExceptionBase
   {
      // Only allow prompting events for now.
      if(eventQueue instanceof PromptingViewer && broadcaster != null) {
         PromptingViewer viewer = ((PromptingViewer)eventQueue);
         viewer.attachBroadcaster(broadcaster);
         viewer.attachHandler(this);
      }
   }
   
   public void setEventQueue( IEventQueue eventQueue )
   {
      this.eventQueue = eventQueue;
   }
   
   public IEventQueue getEventQueue() 
   {
      return eventQueue;
   }

   void setReportState(ReportViewerState reportState) {
       this.reportState = reportState;
   }
   
   void setExceptionInfoMode(String exceptionInfoMode) {
      this.exceptionInfoMode = exceptionInfoMode;
   }

   String getExceptionLogFile() {
      return exceptionLogFile;
   }

   void setExceptionLogFile(String errorLogFile) {
      this.exceptionLogFile = errorLogFile;
   }

   
   public boolean isXmlSerializable()
   {
      return xmlSerializable;
   }
   
   /**
    * Resets all the controllers.
    */
   public void reset() {
	  topToolbar = new ToolbarController();
	  topToolbar.setClientId("_toptoolbar");
	  bottomToolbar = new ToolbarController();
	  bottomToolbar.setVisible(false);
	  bottomToolbar.setClientId("_bottomtoolbar");
	  pageView = new PageViewController();
	  partsView = new PartsController();
	  searchView = new SearchController();
	  printController = new PrintController();
	  resetEventHandlers();
   }
   
   /**
    * Detaches an internal PromptingViewer event queue, if any.
    */
   private void resetEventHandlers() {
	  if(eventQueue instanceof PromptingViewer)
		 ((PromptingViewer)eventQueue).detach();
   }
}
