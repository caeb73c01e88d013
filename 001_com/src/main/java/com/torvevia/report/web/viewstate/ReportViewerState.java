package com.torvevia.report.web.viewstate;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.ReportingDebugInformation;
import com.torvevia.report.web.shared.SerializationUtility;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.report.web.viewer.CrDocumentViewTypeEnum;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.report.web.viewer.CrPrintMode;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.sdk.occa.report.reportsource.IAdvancedReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportSourceFactory2;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContextBase;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.xml.sax.SAXException;

/**
 * The ReportViewerState class encapsulates the report source
 * object and all the state information for an individual viewer.
 */
public class ReportViewerState 
{
    
    /* ***
     *    Used to indicate an invalid index.
     */
    public static final int INVALID_INDEX = -1;
    
    /* ***
     *    Used to indicate a zero value.
     */
    public static final int ZERO_VALUE = 0;
    
    /* ***
     *    Used to indicate a single value, for example the single page view mode.
     */
    public static final int ONE_VALUE = 1;
    
    /* ***
     *    Used to indicate the default zoom factor.
     */
    public static final int DEFAULT_ZOOM = 100;
    
    //report source state
    private IReportSource reportSource = null;
    private String        reportSourceFactoryClass = "com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory";
    private String        reportSourceName         = null;
    
    // report definition state
    private ReportClientDocument  reportDocument = null;
    
    //request context state
    private RequestContext requestContext = null;
    private PropertyBag    serverCapabilities = null;
    private PrinterInfo    printerInfo        = null;
    
    // Report page/tree state
    private int viewMode = -1;
    private int height   =  0;
    private int width    =  0;
    private int top      =  0;
    private int left     =  0;
    private boolean toolPanelShown         = false;
    private boolean reportSourceSerialized = false;
    
    //servlet state
    private ServletContext servletContext;
    
    // viewer display state
    private int     reportPageCount     =  0;
    private int     zoomPercent = DEFAULT_ZOOM;
    private boolean zoomFromUser        = false;
    private String  viewerName          = "CrystalViewer";
    private String  viewLabel           = null;
    private String  stylesheetName      = null;
    private String  resourcePrefix      = null;
    private String  actionUrl;
    private String  pageUrl;
    private boolean allowOverflow       = true;
    private boolean drillDownEnabled    = true;
    private String  optionsJson         = "";

    private String  searchText  = "";
    private CrDocumentViewTypeEnum renderMode = CrDocumentViewTypeEnum.printLayout;
    private boolean renderModeSet = false;
    private ICrystalCommandBuilder commandBuilder = null;
    private CrPrintMode printMode = null;
    private static ImageFormat defaultImageFormat;

    private DeviceInfo deviceInfo = null;
    
    private int defaultPageNum = 1;
    private int lastPageNum = 0;
    private boolean lastPageNumKnown = false;
    private String targetFrame = "_self";
    private boolean capabilitiesRequested;

    public static final double defaultFontSize = 9.0;
    private double scaleFactor = 0.0;
    private String  groupPath    = null;
 
    private HashMap eventListeners = null;
    
    // debug child state objects
    private ReportingDebugInformation debugInformation;
    
    // misc. state
    private int reportSetting = -1;
    private boolean reportFlagged   = false;
    private int  newSearchPageNum   = -1;
    private boolean searchWrapped   = false;
    private boolean searchEnabled   = true;
    private boolean historyEnabled  = false;
    private boolean showDebug       = false;
    private boolean deferredLoad    = false;
    private boolean rendered        = true;
    private int  sortFieldIndex     = -1;
    private String lastSearchText   = null;
    private int  pageBufferSize     = 200;

    private String searchTerm;
    private boolean searchPending = false;

    // multi-view state
    private String selectedViewId = null;
    private JSONObject viewStateJson = null;
    private Fields parameterFields = null;

    private int sortGroupNumber = INVALID_INDEX;
    private String sortFieldName = null;
    
    /* **
     * The following fields govern the DHTML view layout.
     */
    private boolean groupTreeVisible = true;
    private String  dispGroupPath   = "";
    
    private boolean exportDisabled = false;
    
    /* ***
     *    Events restored from and saved to the view state.
     */
    private ArrayList pendingEvents = null;    
      
    // Built-in viewer controls
    private boolean gotoButtonVisible       = true;
    private boolean searchButtonVisible     = false;
    private boolean toolbarVisible          = true;
    private boolean pageNavVisible          = true;
    private boolean toolPanelVisible        = true;
    private boolean viewListVisible         = true;
    private boolean logoVisible             = false;
    private boolean printButtonVisible      = true;
    private boolean refreshButtonVisible    = true;
    private boolean exportButtonVisible     = true;
    private boolean togglePanelButtonVisible= true;
    private boolean zoomListVisible         = true;      
  
    private int toolPanelWidth = 200;
    private CrHtmlUnitEnum toolPanelWidthUnit = CrHtmlUnitEnum.crHtmlUnitPixel;
    private CrToolPanelViewTypeEnum toolPanelType = CrToolPanelViewTypeEnum.groupTree;
    
    private JSONArray albumOrder = null;
    private String viewLabelOverride = null;
    private ReportPartIDs partIds = null;
    private String partsUpBookmark = null;
    private String partsDownBookmark = null;
    
    private boolean showAllPages = true;
    private JSONObject contextJson = null;
    private Object delegate = null;
    
    //KEYS FOR JSON SERIALIZATION
    //The following keys are used to access state or object values 
    //in the JSONObject representing the viewer state.
    static final String KEY_DISPLAY_PAGE = "dispPage";
    static final String KEY_DISPLAY_GROUP_PATH = "dispGroupPath";
    static final String KEY_TREE_EXPANDED_PATHS = "gpTreeCurrentExpandedPaths";
    static final String KEY_REPORT_SOURCE_SESSION_ID = "reportSourceSessionID";
    static final String KEY_LOGON_PROMPT = "enableLogonPrompt";
    static final String KEY_PENDING_EVENTS = "pendingEvents";
    static final String KEY_DISPLAY_TOOLBAR = "displayToolbar";
    static final String KEY_EXPORT_BUTTON = "hasExportButton";
    static final String KEY_GOTO_BUTTON = "hasGotoButton";
    static final String KEY_SEARCH_BUTTON = "hasSearchButton";
    static final String KEY_TOGGLE_PANEL = "hasTogglePanelButton";
    static final String KEY_LOGO = "hasLogo";
    static final String KEY_PAGE_NAV = "hasPageNavButtons";
    static final String KEY_PRINT_BUTTON = "hasPrintButton";
    static final String KEY_REFRESH_BUTTON = "hasRefreshButton";
    static final String KEY_VIEW_LIST = "hasViewList";
    static final String KEY_ZOOM_LIST = "hasZoomList";
    static final String KEY_TOOL_PANEL_WIDTH = "toolPanelWidth";
    static final String KEY_TOOL_PANEL_WIDTH_UNIT = "toolPanelWidthUnit";
    static final String KEY_TOOL_PANEL_TYPE = "toolPanelType";
    
    static final String KEY_COMMON = "common";
    static final String KEY_CUR_VIEW_ID = "curViewId";
    
    static final String KEY_PAGE_NUM = "pageNum";
    static final String KEY_ZOOM = "zoom";
    static final String KEY_ZOOM_FROM_UI = "zoomFromUI";
    static final String KEY_RPT_VIEW_LABEL = "rptViewLabel";
    static final String KEY_ALBUM_ORDER = "rptAlbumOrder";
    
    static final String KEY_REQUEST_CONTEXT = "reqCtx";
    static final String KEY_PAGE_REQUEST_CONTEXT = "pgReqCtx";
    static final String KEY_SELECTION_FORMULA = "slnFmla";
    static final String KEY_VIEW_TIME_FORMULA = "vtSlnFmla";
    static final String KEY_LOGON_INFO = "logOnInfo";
    static final String KEY_PARAMETERS_INFO = "prptInfo";
    static final String KEY_SORT_INFO = "iSortInfo";
    
    static final String KEY_EXPORT_FORMATS = "ExportFormats";

    static final String KEY_SORT_GROUP_NUMBER = "lstSortGrpNumber";
    static final String KEY_SORT_FIELD_NAME = "lstSortFldName";
    static final String KEY_GROUP_NAME = "gpNme";
    static final String KEY_GROUP_PATH_VALUE = "gpPath";
    static final String KEY_TOTALLER_CONTEXT = "vCtxt";
    static final String KEY_SUBREPORT_NAME = "srptNm";
    static final String KEY_SUBREPORT_REQUEST_CONTEXT = "srptRqtCtxt";
    static final String KEY_TOTALLER_NODE_ID = "tlrNdID";
    static final String KEY_X_OFFSET = "pX";
    static final String KEY_Y_OFFSET = "pY";
    static final String KEY_NEW_SEARCH_PAGE_NAME = "newSrchPgNm";
    static final String KEY_SEARCH_WRAP  = "srchWrp";
    static final String KEY_PREV_SEARCH_TEXT = "prevSearchText";
    static final String KEY_LAST_PAGE_NUM = "lstPgNum";
    static final String KEY_IS_LAST_PAGE_NUM_KNOWN = "isLstPgNumKn";
    static final String KEY_DRILL_DOWN_ENABLED = "enblDrllDwn";
    static final String KEY_HEIGHT = "height";
    static final String KEY_WIDTH = "width";
    static final String KEY_TOP = "top";
    static final String KEY_LEFT = "left";
    static final String KEY_ALLOW_OVERFLOW = "allowOverflow";
    static final String KEY_REPORT_SOURCE_FACTORY_NAME = "RptSrcFacName";
    static final String KEY_REPORT_SOURCE_SERIALIZED = "RptSrcSerialized";
    static final String KEY_INTERACTIVE_PARAMS = "iactParams";
    
    static final String KEY_PARAM_OPTS = "paramOpts";
    static final String KEY_REPORT_PART_IDS = "rptPartIDs";
    static final String KEY_PARTS_UP_BOOKMARK = "partsUpBookmark";
    static final String KEY_PARTS_DOWN_BOOKMARK = "partsDownBookmark";
    static final String KEY_RESOURCE_PREFIX = "resourcePrefix";
    static final String KEY_PRODUCT_LOCALE = "productLocale";
    
    /**
     *  Creates a new instance of <code>ReportViewerState</code>.
     */
    public ReportViewerState()
    {
        requestContext = new RequestContext();
        eventListeners = new HashMap();
    }
    
	private boolean printAllowed = false;
	private String exportOption = null;
	private String toolbarOption = null;
    private boolean autoRefresh = true;
    private Locale userLocale = null;
    private Locale viewingLocale = null;
    private Locale defaultLocale = null;

    public void setSearchTerm(String searchTerm)
    {
        this.searchTerm = searchTerm;
    }

    public String getSearchTerm()
    {
        return searchTerm;
    }

    public void setSearchPending(boolean searchPending)
    {
        this.searchPending = searchPending;
    }

    public boolean isSearchPending()
    {
        return searchPending;
    }
    
    /**
     *  Returns true if printing is allowed for this report source.
     */
	public boolean isPrintAllowed()
	{
		return printAllowed;
	}
  
  /**
   *  Allows/disallows printing for this report source.
   */
	public void setPrintAllowed(boolean printAllowed)
	{
		this.printAllowed = printAllowed;
	}
  
  /**
   *  Returns the configured export option.
   */
	public String getExportOption()
	{
		return exportOption;
	}
  
  /**
   *  Allows/disallows export from the viewer.
   */
	public void setExportOption(String value)
	{
    if(value != null && value.equalsIgnoreCase("no"))
    {
      exportOption = "no";
    }
    else
    {
      exportOption = "yes";
    }
	}
  
  /**
   *  Determines if export is enabled for this report source.
   */
	public boolean isExportEnabled()
	{
    return (exportOption == null || exportOption.equals("yes"));
	}
  
  /**
   *  Returns the toolbar option.
   */
	public String getToolbarOption()
	{
		return toolbarOption;
	}
  
  /**
   *  Sets the value for the toolbar option.
   */
	public void setToolbarOption(String value)
	{
		if(value != null && value.equalsIgnoreCase("on"))
		{
			toolbarOption = "on";
		}
		else
		{
			toolbarOption = "off";
		}
	}
  
  /**
   *  Determines if the toolbar is enabled to be displayed in the viewer.
   */
	public boolean isToolbarOption()
	{
    return (toolbarOption != null && toolbarOption.equals("on"));
	}
  
    /**
     *  Gets the width of the viewer.
     */
    public int getWidth()
    {
      return width;
    }

    /**
     *  Sets the width of the client-side (JavaScript-rendered) viewer.
     *  Negative values are ignored.
     *
     *  @param width New width.
     */
    public void setWidth(int width)
    {
      if(width >= 0)
      {
          this.width = width;
      }
    }
    
    /**
     *  Gets the height of the viewer.
     */
    public int getHeight()
    {
      return height;
    }

    /**
     *  Sets the height of the client-side (JavaScript-rendered) viewer.
     *  Negative values are ignored.
     *
     *  @param height New height.
     */
    public void setHeight(int height)
    {
      if(height >= 0)
      {
          this.height = height;
      }
    }
    
    /**
     *  Gets the top of the viewer.
     */
    public int getTop()
    {
      return top;
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    /**
     *  Gets the left of the viewer.
     */
    public int getLeft()
    {
        return left;
    }

    /**
     *  Sets the left of the viewer.
     */
    public void setLeft(int left)
    {
        this.left = left;
    }
    
    /**
     *  Indicates if the viewer should allow minimum overflow
     */
    public boolean isAllowOverflow()
    {
        return allowOverflow;
    }

    /**
     *  Sets the allowOverflow property of the client-side
     *  (JavaScript-rendered) viewer.
     *
     *  @param allowOverflow use minimum overflow.
     */
    public void setAllowOverflow(boolean allowOverflow)
    {
        this.allowOverflow = allowOverflow;
    }

    /**
     *  Gets the name of the viewer.
     */
    public String getViewerName()
    {
        return viewerName;
    }

    /**
     *  Sets the viewer's name.
     *  <p>Special characters are removed, and a name that begins with
     *  a digit is prefixed with "cr".</p>
     *  @param name The new name.
     */
    public void setViewerName(String name)
    {           
      // If there are any non-legal Id characters, remove them.
      String name1 = StaticStrings.removeSpecialCharacters(name);
      
      if ((name1 == null) || (name1.length() == 0))
      {
        name1 = "CrystalViewer"; //NO_I18N
      }
      else
      {
        //cannot begin with a digit
        char firstChar = name1.charAt(0);
        if ((firstChar >= 0x30) && (firstChar <= 0x39))
        {
          name1 = "cr" + name1; //NO_I18N
        }
      }   
      this.viewerName = name1;
    }

    /**
     *  Gets the stylesheet for the web viewer.
     *
     *  @return The stylesheet name.
     */
    public String getStylesheetName()
    {
        return this.stylesheetName;
    }

    /**
     *  Sets the stylesheet for the web viewer.
     *
     *  @param stylesheetName The stylesheet name.
     */
    public void setStylesheetName(String stylesheetName)
    {
        this.stylesheetName = stylesheetName;
    }

    /**
     *  Retrieves the viewer's action URL.
     *
     *  @return The URL.
     */
    public String getActionUrl()
    {
        return actionUrl;
    }

    /**
     *  Sets the viewer's action URL.
     */
    public void setActionUrl(String actionUrl)
    {
        this.actionUrl = actionUrl;
    }
    
    public String getPageUrl()
    {
        return pageUrl;
    }

    public void setPageUrl(String url)
    {
        pageUrl = url;
    }

    /**
     *  Returns the current locale setting that the user has requested.
     *  Use {@link #getViewingLocale} instead if you want the user's 
     *  preferred locale or, if not available, the source's default
     *  locale setting.
     * 
     *  If a user-specific locale hasn't been set explicitly, this method
     *  returns the default locale.
     *
     *  @return The user's locale, if specified; otherwise, the default locale.
     */
    public Locale getUserLocale()
    {
        if (userLocale == null)
        {
            return getDefaultLocale();
        }
        else
        {
            return userLocale;
        }
    }

    /**
     *  Allows the user to override the locale of the viewer.
     *
     *  @param userLocale The new locale to use.
     */
    public void setUserLocale(Locale userLocale)
    {
        this.userLocale = userLocale;
    }

    /**
     * Returns the viewing locale currently in effect.
     * 
     * @return The preferred viewing locale of the report source, if available.
     * 			Otherwise the default locale.
     */
    public Locale getViewingLocale() 
    {
		if (viewingLocale == null)
		{
			try 
			{
				if (getReportSource()!=null) 
				{
					viewingLocale = getReportSource().getPreferredViewingLocale();
				}
			} catch (ReportSDKExceptionBase rsdkeb) {
				//failed to retrieve locale from report
			}
			if (viewingLocale == null) 
			{
				return getDefaultLocale();
			}
		}
		
		return viewingLocale;
	}
    
    /**
     *  Retrieves the default locale.
     *
     *  @return The default locale
     */
    private Locale getDefaultLocale()
    {
        return defaultLocale;
    }

    /**
     *  Sets the default locale used by the viewer and report source.
     *  @param defaultLocale A locale for the viewer and
     *  report source.
     */
    public void setDefaultLocale(Locale defaultLocale)
    {
        this.defaultLocale = defaultLocale;
    }

    /**
     *  Returns the stored page count of the report.
     *  @return The total page count of the report.
     */
    public int getReportPageCount()
    {
        return reportPageCount;
    }

    /**
     *  Sets the count of pages for the report.
     *  @param reportPageCount The total page count of the report.
     */
    public void setReportPageCount(int reportPageCount)
    {
        this.reportPageCount = reportPageCount;
    }

    /**
     *  Retrieves whether the viewer automatically refresh the report when opening.
     *
     *  @return <c>true</c> if viewer will refresh report when opened.
     */
    public boolean isAutoRefresh()
    {
        return autoRefresh;
    }

    /**
     *  Sets whether the viewer should automatically refresh the report when opening.
     *  @param autoRefresh The setting; if <code>true</code>,
     *  the report will refresh when opened.
     */
    public void setAutoRefresh(boolean autoRefresh)
    {
        this.autoRefresh = autoRefresh;
    }
   
    /**
     *  Returns the command builder for the viewer, if any
     *  had been set.
     *  
     *  @return The command builder.
     */
    public ICrystalCommandBuilder getCommandBuilder()
    {
        return commandBuilder;
    }

    /**
     *  Sets the command builder for this viewer.
     *  
     *  @param commandBuilder The command builder.
     */
    public void setCommandBuilder(ICrystalCommandBuilder commandBuilder)
    {
        this.commandBuilder = commandBuilder;
    }

    /**
     * Sets the JSON object for the viewer when using a java script based viewer
     * 
     * @param contextJson The JSON object for the viewer context
     */
    public void setContextJson(JSONObject contextJson) 
    {
      this.contextJson = contextJson;
    }

    public JSONObject getContextJson() 
    { 
      return this.contextJson;
    }

    
    
    /**
     *  Returns the resource URL prefix.
     *  
     *  @return The prefix.
     */
    public String getResourcePrefix()
    {
        return resourcePrefix;
    }

    /**
     * Sets the resource URL prefix.
     * 
     * @param resourcePrefix The prefix.
     */
    public void setResourcePrefix(String resourcePrefix)
    {
        this.resourcePrefix = resourcePrefix;
    }
    
    /**
     * Returns the options JSON text
     * 
     */
    public String getOptionsJson() 
    {
        return optionsJson;
    }

    /**
     * Sets the options JSON text.
     *
     * @param optionsJson The new options JSON text.
     */
    public void setOptionsJson(String optionsJson)
    {
        this.optionsJson = optionsJson;
    }

    /**
     * Returns the print mode currently set.
     * 
     * @return The currently set print mode.
     */
    public CrPrintMode getPrintMode() 
    {
        return printMode;
    }

    /**
     * Sets the specific print mode to use for exports and printing reports
     * 
     * @param printMode The new value to print mode.
     */
    public void setPrintMode(CrPrintMode printMode)
    {
        this.printMode = printMode;
    }
    
    /**
     * Returns the default image format currently being used for rendering a report
     * @return The default image format.
     */
    public ImageFormat getDefaultImageFormat()
    {
        return defaultImageFormat;
    }

    /**
     * Set the default image format to use for rendering a report
     * @param imageFormat The new value to image format export.
     */
    public void setDefaultImageFormat(ImageFormat imageFormat)
    {
        defaultImageFormat = imageFormat;
    }
    
    /**
     *  Gets the report view mode currently used by the viewer.
     *
     *  @return The view mode.
     */
    public int getViewMode()
    {
        return viewMode;
    }

    /**
     *  Changes the viewer's view mode.
     *  @param viewMode The new view mode.
     */
    public void setViewMode(int viewMode)
    {
        this.viewMode = viewMode;
    }

    /**
     *  Tests whether the viewer is already in single page
     *  view mode.
     *
     *  @return <code>true</code> if the view mode is single page.
     */
    public boolean isSingleViewMode()
    {
        return (viewMode == ONE_VALUE);
    }

    /**
     *  Gets an instance of a report source, creating it from the
     *  report source name if needed.
     *
     *  @return An instance of a report source.
     */
    public IReportSource getReportSource() throws ReportSDKExceptionBase
    {

        if ((reportSource == null) && (reportSourceName != null))
        {
            reportSource = (IReportSource)createReportSourceFactory().createReportSource(reportSourceName, getDefaultLocale());
        }

        return reportSource;
    }   

    /**
     *   Sets the current report source object for this viewer object.
     */
    public void setReportSource(IReportSource reportSource)
    {
        this.reportSource = reportSource;
        reportSourceName = null;
        reportDocument = null;
    }

    /**
     * Creates an instance of the configured report source factory class.
     */
    IReportSourceFactory2 createReportSourceFactory() throws ReportSDKExceptionBase
    {
        IReportSourceFactory2 factory = null;
        try
        {
            factory = (IReportSourceFactory2)Class.forName(reportSourceFactoryClass).newInstance();
        }
        catch (Exception ex)
        {
            WebReportingException.throwWebReportingException(
                    0,
                    CrystalReportViewerResourceManager.getString("Error_CreateReportSourceFactoryFailed", getUserLocale()),
                    ex);
        }
        return factory;
    }   

    /**
     * Sets the report source factory.
     */
    public void setReportSourceFactoryClass(String reportSourceFactoryClass)
    {
        this.reportSourceFactoryClass = reportSourceFactoryClass;
    }
    
    public String getReportSourceFactoryClass()
    {
        return reportSourceFactoryClass;
    }
    
    /**
     *  Sets a resource (such as a report) name for this viewer object.
     *
     *  @param reportSourceName Report name.
     */
    public void setReportSourceName(String reportSourceName)
    {
        if (reportSourceName != null && !reportSourceName.equals(this.reportSourceName)) 
        {
            this.reportSourceName = reportSourceName;
            reportSource = null;
            reportDocument = null;
        }
    }

    /**
     *  Returns the report source name.
     *
     *  @return Name of the current report source.
     */
    public String getReportSourceName()
    {
        return reportSourceName;
    }

    /**
     * Returns the request context.
     *
     *  @return The RequestContext object associated
     *  with this viewer object.
     */
    public RequestContext getRequestContext()
    {
        return requestContext;
    }

    /**
     *  Sets the RequestContext object for this viewer object.
     *  A null value is ignored.
     *  
     *  @param requestContext The request context for a report.
     */
    public void setRequestContext(RequestContext requestContext)
    {
        if (requestContext != null)
        {
            this.requestContext = requestContext;
        }
    }

    /**
     * Returns the deviceInfo of the client device, or null if not set.
     *
     * @return The device info.
     */
    public DeviceInfo getDeviceInfo()
    {
        return this.deviceInfo;
    }

    /**
     * Sets the DeviceInfo object for this viewer object.
     *
     * @param deviceInfo The device information.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns a HashMap of event listeners for the viewer.
     * 
     * @return The map.
     */
    public HashMap getEventListeners()
    {
        return this.eventListeners;
    }
    
    /**
     *  Adds a user-programmed event handler to the HashMap for the viewer.
     *
     *  @param eventName Name of the event to handle.
     *  @param eventListener Event handler stub.
     */
    public void addEventListener(String eventName, EventListener eventListener)
    {
        this.eventListeners.put(eventName, eventListener);
    }
    
    
    /**
     *  Determines whether drill down is enabled.
     * 
     *  @return <code>true</code> if drill down is enabled, <code>false</code> otherwise.
     */
    public boolean isDrillDownEnabled() 
    {
    	return drillDownEnabled;
    }
     
    /**
     *  Allows the end user to activate and deactivate drilling down on report groups.
     *
     *  @param drillDownEnabled Whether end users may drill down into reports.
     */
    public void setDrillDownEnabled(boolean drillDownEnabled) 
    {
		this.drillDownEnabled = drillDownEnabled;
	}
    
    /**
     * Returns true if the ReportViewer already has a Report Source
     * 
     * @return true if report source is set. False otherwise.
     */
    public boolean hasReportSource()
    {
        return (reportSource != null) || (reportSourceName != null);
    }
    
    /**
     *  Returns the selection formula of the request context, fetching it
     *  from the report source if it isn't set yet.
     */
    public String getSelectionFormula2() throws ReportSDKExceptionBase
    {
        
        String formula = null;
    	if (getRequestContext().getReportStateInfo() != null)
        {
            formula = getRequestContext().getReportStateInfo().getSelectionFormula();
            if (formula != null && formula.length() > 0)
            {
	            return formula;
            }
        }
        if (getReportSource() != null)
        {
            IReportStateInfo reportStateInfo = getRequestContext().getReportStateInfo();
            
            IReportInfo reportInfo = getReportSource().getReportInfo(getRequestContext());
            if (reportStateInfo == null)
            {
                reportStateInfo = new ReportStateInfo();
            }
            formula = reportInfo.getReportStateInfo().getSelectionFormula();
            reportStateInfo.setSelectionFormula(formula);
            getRequestContext().setReportStateInfo(reportStateInfo);
		}
        
        return formula;
    }
    
    /**
     * Replaces the request context with a new one that carries the given
     * selection formula and the rest of the current report state.
     */
    public void updateSelectionFormula(String selectionFormula)
    {
        if (getRequestContext() != null)
        {
            // if the two formula are equal then return
            if (getRequestContext().getReportStateInfo() != null && getRequestContext().getReportStateInfo().getSelectionFormula() != null
	            && getRequestContext().getReportStateInfo().getSelectionFormula().equals(selectionFormula))
            {
	            return;
            }
        }
        RequestContext tempRequestContext = new RequestContext();
        if (tempRequestContext.getReportStateInfo() == null)
        {
            tempRequestContext.setReportStateInfo(new ReportStateInfo());
        }
        tempRequestContext.getReportStateInfo().setSelectionFormula(selectionFormula);
        if (getRequestContext().getReportStateInfo() != null)
        {             
            tempRequestContext.getReportStateInfo().setParameterFields(getRequestContext().getReportStateInfo().getParameterFields());
            tempRequestContext.getReportStateInfo().setDatabaseLogOnInfos(getRequestContext().getReportStateInfo().getDatabaseLogOnInfos());
	        tempRequestContext.getReportStateInfo().setViewTimeSelectionFormula(getRequestContext().getReportStateInfo().getViewTimeSelectionFormula());
            tempRequestContext.getReportStateInfo().setInteractiveSortInfos(getRequestContext().getReportStateInfo().getInteractiveSortInfos());
        }
        requestContext = tempRequestContext;
    }

    /**
     * Returns the view time selection formula of the request context.
     */
    public String getViewTimeSelectionFormula2()
    {
        String formula = null;
        if (getRequestContext().getReportStateInfo() != null)
        {
            formula = getRequestContext().getReportStateInfo().getViewTimeSelectionFormula();
            if (formula != null && formula.length() > 0)
            {
		        return formula;
            }
        }
        return formula;
    }

    /**
     * Replaces the request context with a new one that carries the given
     * view time selection formula and the rest of the current report state.
     */
    public void updateViewTimeFormula(String viewTimeFormula)
    {
        if (getRequestContext() != null)
        {
            // if the two formula are equal then return
		    if (getRequestContext().getReportStateInfo() != null && getRequestContext().getReportStateInfo().getViewTimeSelectionFormula() != null
                && getRequestContext().getReportStateInfo().getViewTimeSelectionFormula().equals(viewTimeFormula))
            {
                return;
            }
        }
        RequestContext tempRequestContext = new RequestContext();
	    if (tempRequestContext.getReportStateInfo() == null)
        {
            tempRequestContext.setReportStateInfo(new ReportStateInfo());
        }
        tempRequestContext.getReportStateInfo().setViewTimeSelectionFormula(viewTimeFormula);
        if (getRequestContext().getReportStateInfo() != null)
        {      
            tempRequestContext.getReportStateInfo().setParameterFields(getRequestContext().getReportStateInfo().getParameterFields());
            tempRequestContext.getReportStateInfo().setDatabaseLogOnInfos(getRequestContext().getReportStateInfo().getDatabaseLogOnInfos());
			tempRequestContext.getReportStateInfo().setSelectionFormula(getRequestContext().getReportStateInfo().getSelectionFormula());
            tempRequestContext.getReportStateInfo().setInteractiveSortInfos(getRequestContext().getReportStateInfo().getInteractiveSortInfos());
        }
        requestContext = tempRequestContext;
    }

    /**
     * Replaces the request context with a new one that carries the given
     * parameter fields and the rest of the current report state.
     */
    public void updateParameterFields(Fields parameterFields)
    {
        if (getRequestContext() != null)
        {
            // if the two collections are equal then return
            if (getRequestContext().getReportStateInfo() != null && getRequestContext().getReportStateInfo().getParameterFields() != null 
	                && getRequestContext().getReportStateInfo().getParameterFields().equals(parameterFields))
            {
	            return;
            }
        }

        RequestContext tempRequestContext = new RequestContext();
	    if (tempRequestContext.getReportStateInfo() == null)
        {
            tempRequestContext.setReportStateInfo(new ReportStateInfo());
        }
        tempRequestContext.getReportStateInfo().setParameterFields(parameterFields);
	    if (getRequestContext().getReportStateInfo() != null)
        {  
            tempRequestContext.getReportStateInfo().setDatabaseLogOnInfos(getRequestContext().getReportStateInfo().getDatabaseLogOnInfos());
            tempRequestContext.getReportStateInfo().setSelectionFormula(getRequestContext().getReportStateInfo().getSelectionFormula());
            tempRequestContext.getReportStateInfo().setViewTimeSelectionFormula(getRequestContext().getReportStateInfo().getViewTimeSelectionFormula());
            tempRequestContext.getReportStateInfo().setInteractiveSortInfos(getRequestContext().getReportStateInfo().getInteractiveSortInfos());
        }
        requestContext = tempRequestContext;
    }

    /**
     * Replaces the request context with a new one that carries the given
     * connection infos and the rest of the current report state.
     * Nothing changes if the request context already holds equal connection infos.
     * 
     * @param connectionInfos the connection infos to set
     */
    public void updateConnectionInfos(ConnectionInfos connectionInfos)
    {
        if (getRequestContext() != null)
        {
            // if update not required then get out now
            if (getRequestContext().getReportStateInfo() != null && getRequestContext().getReportStateInfo().getDatabaseLogOnInfos() != null 
	                && getRequestContext().getReportStateInfo().getDatabaseLogOnInfos().equals(connectionInfos))
            {
                return ;
            }
        }

        RequestContext tempRequestContext = new RequestContext();
		if (tempRequestContext.getReportStateInfo() == null)
		{
            tempRequestContext.setReportStateInfo(new ReportStateInfo());
		}

        tempRequestContext.getReportStateInfo().setDatabaseLogOnInfos(connectionInfos);
		if (getRequestContext().getReportStateInfo() != null)
        {          
            tempRequestContext.getReportStateInfo().setParameterFields(getRequestContext().getReportStateInfo().getParameterFields());
            tempRequestContext.getReportStateInfo().setSelectionFormula(getRequestContext().getReportStateInfo().getSelectionFormula());
            tempRequestContext.getReportStateInfo().setViewTimeSelectionFormula(getRequestContext().getReportStateInfo().getViewTimeSelectionFormula());
            tempRequestContext.getReportStateInfo().setInteractiveSortInfos(getRequestContext().getReportStateInfo().getInteractiveSortInfos());
        }
        requestContext = tempRequestContext;
    }

    /**
     *  Returns the interactive sort infos of the request context, or null.
     */
    public SortInfos getSortInfos() 
    {
        if (getRequestContext() != null && getRequestContext().getReportStateInfo() != null)
        {
            return getRequestContext().getReportStateInfo().getInteractiveSortInfos();
        }
        else
        {
            return null;
        }
    } 
    
    public int getSortGroupNumber()
    {
        return sortGroupNumber;
    }

    public String getSortFieldName()
    {
        return sortFieldName;
    }
    
    /**
     *  Replaces the request context with a new one that carries the given
     *  sort infos and the rest of the current report state.
     */
    public void updateSortInfos(SortInfos sortInfos)
    {
        if (getRequestContext() != null)
        {
            // if the two objects are equal then return
		    if (getRequestContext().getReportStateInfo() != null && getRequestContext().getReportStateInfo().getInteractiveSortInfos() != null 
                && getRequestContext().getReportStateInfo().getInteractiveSortInfos().equals(sortInfos))
            {
	            return ;
            }
        }

        RequestContext tempRequestContext = new RequestContext();
	    if (tempRequestContext.getReportStateInfo() == null)
        {
            tempRequestContext.setReportStateInfo(new ReportStateInfo());
        }
        tempRequestContext.getReportStateInfo().setInteractiveSortInfos(sortInfos);
	    if (getRequestContext().getReportStateInfo() != null)
        {  
            tempRequestContext.getReportStateInfo().setParameterFields(getRequestContext().getReportStateInfo().getParameterFields());
            tempRequestContext.getReportStateInfo().setDatabaseLogOnInfos(getRequestContext().getReportStateInfo().getDatabaseLogOnInfos());
            tempRequestContext.getReportStateInfo().setSelectionFormula(getRequestContext().getReportStateInfo().getSelectionFormula());
            tempRequestContext.getReportStateInfo().setViewTimeSelectionFormula(getRequestContext().getReportStateInfo().getViewTimeSelectionFormula());
        }
        requestContext = tempRequestContext;
    }
    
    /**
     * @param sortFieldGroupNumber
     */
    public void setSortGroupNumber(int sortFieldGroupNumber)
    {
        this.sortGroupNumber = sortFieldGroupNumber;
    }
      
    public void setSortFieldName(String sortFieldName)
    {
        this.sortFieldName = sortFieldName;
    }

    /**
     * Sets the page number to be used by default. Values below 1 are ignored.
     * @param pageNum The page number to use as the default.
     */
    public void setDefaultPageNum(int pageNum)
    {
        if (pageNum > 0)
        {
            defaultPageNum = pageNum;
        }
    }

    /**
     * Gets the page number to be used by default.
     * @return The current default page number
     */
    public int getDefaultPageNum()
    {
        return defaultPageNum;
    }

    /**
     *  Returns the current zoom percentage.
     *  @return The current zoom factor.
     */
    public int getZoomPercent()
    {
        return zoomPercent;
    }
    
    /**
     * Returns whether the current zoom level was set directly from a user on the client.
     * @return True if it was at the users request (ie set from the UI)
     */
    public boolean isZoomFromUser()
    {
    	return zoomFromUser;
    }

    /**
     * Sets the report's zoom level. A zoom not set from the UI does not
     * replace one that was.
     * @param zoomPercent Desired zoom level, in percentage of full size. Clamped to 10-400.
     */
    public void setZoom(int zoomPercent, boolean zoomFromUser)
    {
    	if (zoomFromUser || !this.zoomFromUser) 
        {
    		if (zoomPercent < 10)
    		{
    			zoomPercent = 10;
    		}
    		if (zoomPercent > 400)
    		{
    			zoomPercent = 400;
    		}
    		
    		this.zoomPercent = zoomPercent;
    		this.zoomFromUser = zoomFromUser;
    	}
    }

    /**
     *  Queries the current report for its length in pages.
     *  @return Total pages of the report.
     */
    public int fetchLastPageNumber() throws ReportSDKExceptionBase
    {
    	if (!isLastPageNumKnown() && getReportSource() != null) 
        {
            lastPageNum = getReportSource().getLastPageNumber(requestContext);
            setLastPageNumKnown(true);
        }
        return lastPageNum;
    }

    /**
     *  Gets the last page number of the report.
     *  @return Position of the last page in the report.
     */
    public int getLastPageNum() 
    {
        return lastPageNum;
    }

    /**
     *  Sets the last page number for the report. Negative values are ignored.
     *  @param lastPageNum New last page number.
     */
    public void setLastPageNum(int lastPageNum) 
    {
        if (lastPageNum >= 0) 
        {
            this.lastPageNum = lastPageNum;
        }
    }
    
    public boolean isLastPageNumKnown() 
    {
        return lastPageNumKnown;
    }
    
    public void setLastPageNumKnown(boolean lastPageNumKnown) 
    {
        this.lastPageNumKnown = lastPageNumKnown;
    }
    
    /**
     * Resets the paging information contained within the view state, 
     * including whether the last page number is known and what it is. 
     */
    
    public void resetPaging()
    {
    	setLastPageNumKnown(false);
    	setLastPageNum(0);
    }

    /**
     * Gets the label assigned to this viewer's view.
     * @return The assigned label.
     */
    public String getViewLabel()
    {
        return viewLabel;
    }

    /**
     *  Label to be assigned to this viewer's view. Null or empty labels are ignored.
     *  @param label Viewer's new label.
     */
    public void setViewLabel(String label)
    {
        if (label != null && label.length() > 0)
        {
            viewLabel = label;
        }
    }   
    
    /**
     * Returns the export formats from the server capabilities, or a default
     * set of formats. The Crystal Reports format is left out for subreports.
     * @return The export formats as a property bag.
     */
    public PropertyBag getExportFormats() 
    {
    	PropertyBag bag = null;
    	refreshServerCapabilities();
    	HashMap<?, ?> map = getServerCapabilities2();
    	if (map != null && map.containsKey(KEY_EXPORT_FORMATS)) 
    	{
    		Object obj = map.get(KEY_EXPORT_FORMATS);
			if (obj instanceof PropertyBag)
			{
				bag = (PropertyBag) obj;
			}
    	}
    	
    	if (bag == null) 
    	{ 
    		bag = new PropertyBag(); 

    		bag.put(ReportExportFormat.PDF.toString(), null);
    		bag.put(ReportExportFormat.MSWord.toString(), null);
    		bag.put(ReportExportFormat.MSExcel.toString(), null);
    		bag.put(ReportExportFormat.recordToMSExcel.toString(), null);
    		bag.put(ReportExportFormat.RTF.toString(), null);
    		bag.put(ReportExportFormat.crystalReports.toString(), null);
    		bag.put(ReportExportFormat.editableRTF.toString(), null);
    		bag.put(ReportExportFormat.characterSeparatedValues.toString(), null);
    		bag.put(ReportExportFormat.XML.toString(), null);
    	}

        if (getRequestContext().getSubreportRequestContext() != null)
        {
        	if (bag.containsKey(ReportExportFormat.crystalReports))
        	{
        		bag.remove(ReportExportFormat.crystalReports);
        	}
        	else if (bag.containsKey(ReportExportFormat.crystalReports.toString())) 
        	{
        		bag.remove(ReportExportFormat.crystalReports.toString());
        	}
        }
    	
    	return bag;
    }

    
    /**
     * Retrieves the server capabilities property bag, once.
     */
    public void refreshServerCapabilities()
    {
        if (!isCapabilitiesRequested())
        {
            this.setCapabilitiesRequested(true);
            try
            {
                setServerCapabilities(this.getReportSource().getServerCapabilities());
            }
            catch (Exception e1)
            {
                this.setServerCapabilities((PropertyBag) null);
            }
        }
    }

      /**
       * Returns the cached server capabilities property bag without querying the server.
       */
      public PropertyBag getServerCapabilities2()
      {
        return this.serverCapabilities;
      }      

      /**
       * Stores the current server capabilities.
       *
       * @param capabilities The capabilities of the server for this current reportSource.
       */
      public void setServerCapabilities(PropertyBag capabilities)
      {
        this.serverCapabilities = capabilities;
      }

      public boolean isCapabilitiesRequested()
      {
          return capabilitiesRequested;
      }

      public void setCapabilitiesRequested(boolean capabilitiesRequested)
      {
          this.capabilitiesRequested = capabilitiesRequested;
      }

      /**
       * Gets the current scale factor for the viewer.
       * 
       * @return The scaling factor.
       */
      public double getScaleFactor()
      {
          return scaleFactor;
      }
      
      /**
       * Sets the scale factor for the viewer.
       * 
       * @param input The new scaling factor for the viewer.
       */
      public void setScaleFactor(double input)
      {
          scaleFactor = input;
      }
      
      /**
       * Returns the currently set group path.
       * 
       * @return The current group path; or null if not set.
       */
    public String getGroupPath()
    {
        return groupPath;
    }
    
    public void setGroupPath2(String path)
    {
        groupPath = path;
    }
    
    /**
     * Determines whether the viewer state has a group path
     * 
     * @return True if a group path has been set; otherwise false
     */
    public boolean hasGroupPath()
    {
        return (groupPath != null && groupPath.length() > 0);
    }
    
    /**
     * Returns a cached reference to the underlying ReportClientDocument object.
     * 
     * @returns The cached ReportClientDocument object.
     * @throws ReportSDKExceptionBase 
     */
    public ReportClientDocument getReportDocument() throws ReportSDKExceptionBase
    {
        if(reportDocument == null)
        {
            IReportSource reportSourceInstance = this.getReportSource();
            if(reportSourceInstance instanceof IAdvancedReportSource)
            {
                try
                {
                    reportDocument = (ReportClientDocument)((IAdvancedReportSource) 
                            reportSourceInstance).getDocument();
                } 
                catch(UnsupportedOperationException e)
                {
                    //do nothing
                }
            }
        }
        
        return reportDocument;
    }

    /**
     * Returns information used by a ReportDefinition for printing.
     * @return The printer info.
     */
    public PrinterInfo getPrinterInfo()
    {
        return printerInfo;
    }

    /**
     * Sets information used by a ReportDefinition for printing.
     * @param printerInfo The desired printer info.
     */
    public void setPrinterInfo(PrinterInfo printerInfo)
    {
        this.printerInfo = printerInfo;
    }

    /**
     * Directly sets the report definition cached in the viewer state.
     */
    public void setReportDocument(ReportClientDocument reportDocument)
    {
        this.reportDocument = reportDocument;
    }

    /**
     *  Returns the name of the target frame. Defaults to "_self".
     * 
     * @return The current target frame.
     * */
    public String getTargetFrame()
    {
        return this.targetFrame;
    }

    /**
     *  Sets the frame in which report-generated target hyperlinks open.
     *
     * @param  targetFrame The target frame name.
     *  
     *  */
    public void setTargetFrame(String targetFrame)
    {
        this.targetFrame = targetFrame;
    }
    
    /**
     *  Gets the instance of the ReportingDebugInformation object. 
     * @return The object holding runtime debugging info.
     */
    public ReportingDebugInformation getDebugInformation()
    {
        return debugInformation;
    }
    
    /**
     * Sets the instance of the ReportingDebugInformation object. 
     * 
     * @param debugInformation
     */
    public void setDebugInformation(ReportingDebugInformation debugInformation)
    {
        this.debugInformation = debugInformation;
    }
    
    /**
     * Returns true if the reportSetting has been set
     * 
     * @return true if report setting is set, otherwise false
     */
    public boolean isReportSettingSet()
    {
    	return this.reportSetting != -1;
    }
    
    /**
     * Returns true if the reportSetting is enabled
     * 
     * @return true if the setting is set enabled (1), otherwise false
     */
    public boolean isReportSettingEnabled()
    {
    	return this.reportSetting == 1;
    }
    
    /**
     * Sets the reportSetting
     */    
    public void setReportSetting(boolean enabled)
    {
    	if(enabled)
    	{
    		reportSetting = 1;
    	}
    	else
    	{
    		reportSetting = 0;
    	}
    }
    
    /**
     * Returns whether the report is flagged
     * 
     * @return true if the report is flagged, otherwise false
     */
	public boolean isReportFlagged() 
	{
		return reportFlagged;
	}
	
	/**
	 * Sets whether the report is flagged
	 * @param reportFlagged
	 */
	public void setReportFlagged(boolean reportFlagged) 
	{
		this.reportFlagged = reportFlagged;
	}

	/**
	 * Gets the newSearchPageNum that was set
	 * 
	 * @return newSearchPageNum
	 */
	public int getNewSearchPageNum()
	{
	   return newSearchPageNum;
	}
	
	/**
	 * Sets the newSearchPageNum to preload
	 * 
	 * @param pageNum The page number to set.
	 */
	public void setNewSearchPageNum(int pageNum)
	{
		newSearchPageNum = pageNum;
	}
    
    /**
     * Checks if there was a wrap when searching for text
     * 
     * @return if there was a wrap when searching for text
     */
    public boolean isSearchWrapped()
    {
        return searchWrapped;
    }
    
    /**
     * Indicates that there was a wrap when searching for text
     * 
     * @param searchWrapped true if there was a wrap, otherwise false
     */
    public void setSearchWrapped(boolean searchWrapped)
    {
        this.searchWrapped = searchWrapped;
    }
    
    /**
     * Returns true if search is enabled
     * 
     * @return true if search is enabled, otherwise false
     */
    public boolean isSearchEnabled()
    {
        return searchEnabled;
    }
    
    /**
     * Sets whether or not search is enabled
     * 
     * @param searchEnabled true if search is enabled, otherwise false
     */
    public void setSearchEnabled(boolean searchEnabled)
    {
        this.searchEnabled = searchEnabled;
    }
    
	/**
	 * Returns true if history button is enabled
	 * 
	 * @return true if history button is enabled, otherwise false.
	 */
	public boolean isHistoryEnabled()
	{
		return this.historyEnabled;
	}
	
	/**
	 * Sets enable history button to true or false.
	 * 
	 * @param historyEnabled true if history button is enabled, otherwise false
	 */
	public void setHistoryEnabled(boolean historyEnabled)
	{
		this.historyEnabled = historyEnabled;
	}
	
	/**
	 * Returns true if debugging is to be shown.
	 * 
	 * @return true showDebug, otherwise false. 
	 */
	public boolean isShowDebug()
	{
		return this.showDebug;
	}
	
	/**
	 * True to show debugging information, otherwise false. 
	 * 
	 */
	public void setShowDebug(boolean showDebug)
	{
		this.showDebug = showDebug;
	}
    
	/**
	 * Returns true if report is to be loaded on demand, otherwise false.
	 *  
	 * @return isDeferredLoad
	 */
	public boolean isDeferredLoad()
	{
		return this.deferredLoad;
	}
    
	/**
	 * True to load the report on demand, otherwise false. 
	 * 
	 */
	public void setDeferredLoad(boolean deferredLoad)
	{
		this.deferredLoad = deferredLoad;
	}
      
    /**
     * Determines whether the viewstate is set to be rendered or not
     * 
     * @return true if the data is to be rendered; otherwise false
     */
    public boolean isRendered()
    {
        return rendered;
    }
    
    /**
     * Sets whether the data is to be rendered or not.
     * 
     * @param rendered true to render the data, otherwise false 
     */
    public void setRendered(boolean rendered)
    {
        this.rendered = rendered;
    }
    
    /**
     * Sets the last search text
     *
     * @param lastSearchText The last search text.
     */
    public void setLastSearchText(String lastSearchText)
    {
        this.lastSearchText = lastSearchText;
    }

    /**
     * Gets the last search text
     *
     * @return The last search text.
     */
    public String getLastSearchText()
    {
        return lastSearchText;
    }

    public void setSortFieldIndex(int sortFieldIndex)
    {
        this.sortFieldIndex = sortFieldIndex;
    }

    public int getSortFieldIndex()
    {
        return sortFieldIndex;
    }

    public void setPageBufferSize(int pageBufferSize)
    {
        this.pageBufferSize = pageBufferSize;
    }

    public int getPageBufferSize()
    {
        return pageBufferSize;
    }

    /**
     * Returns whether the group tree is visible in the viewer.
     * 
     * @return true if the group tree is visible, otherwise false
     */
    public boolean isGroupTreeVisible()
    {
        return this.groupTreeVisible;
    }

    /**
     * Sets whether to make the group tree visible in the viewer.
     * @param isVisible true if to make group tree visible, otherwise false
     */
    public void setGroupTreeVisible(boolean isVisible)
    {
        this.groupTreeVisible = isVisible;
    }

    /**
     * Returns the current group path/default group path for the viewer as string.
     * 
     * @return The current group path/default group path for the viewer as string.
     */
    public String getDispGroupPath()
    {
        return this.dispGroupPath;
    }

    /**
     * Sets the current group path
     *  
     * @param dispGroupPath String value containing the group path.
     */
    public void setDispGroupPath(String dispGroupPath) 
    {
    	this.dispGroupPath = dispGroupPath;
    }

    /**
     * Returns the exportDisabled property.
     * 
     * @return true if the exportDisabled property is set, otherwise false
     */
    public boolean isExportDisabled()
    {
        return this.exportDisabled;
    }

    /**
     * Sets the exportDisabled property.
     * 
     * @param exportDisabled The state to set the property to
     */
    public void setExportDisabled(boolean exportDisabled)
    {
        this.exportDisabled = exportDisabled;
    }	

    /**
     * Gets the collection of pending events.
     * 
     * @return The collection of pending events.
     */
    public ArrayList getPendingEvents()
    {
        return pendingEvents;
    }    	
    
    public void setPendingEvents(ArrayList pendingEvents)
    {
    	this.pendingEvents = pendingEvents;
    }
    
    /**
     * Returns true if the Goto Page button is visible
     * 
     * @return True if the Goto Page button is visible otherwise false
     */
    public boolean isGotoButtonVisible()
    {
        return this.gotoButtonVisible;
    }
    
    /**
     * Sets whether the Goto Page button is to be visible or not.
     * 
     * @param gotoButtonVisible true if the Goto Page button is to be visible otherwise false.
     */
    public void setGotoButtonVisible(boolean gotoButtonVisible)
    {
        this.gotoButtonVisible = gotoButtonVisible;
    }
    
  /**
   * Determines if the Search button is visible in the viewer.
   * 
   * @return true if the Search button is visible in the viewer otherwise false.
   */
  public boolean isSearchButtonVisible()
  {
    return this.searchButtonVisible;
  }

  /**
   * Sets whether the Search button in the viewer is to be visible or not.
   * 
   * @param searchButtonVisible true if the search button is to be visible otherwise false.
   */
  public void setSearchButtonVisible(boolean searchButtonVisible)
  {
    this.searchButtonVisible = searchButtonVisible;
  }  

  /**
   * Determines if the toolbar is visible in the viewer.
   * 
   * @return true if the toolbar is visible in the viewer otherwise false.
   */
 public boolean isToolbarVisible()
  {
    return this.toolbarVisible;
  }

  /**
   * Sets whether the toolbar is to be visible or not.
   * 
   * @param toolbarVisible true if the toolbar is to be visible otherwise false.
   */
  public void setToolbarVisible(boolean toolbarVisible)
  {
    this.toolbarVisible = toolbarVisible;
  }
  
  
    /**
     * Returns true if the Page Nav controls are visible
     * 
     * @return True if the Page Nav controls are visible otherwise false
     */
    public boolean isPageNavVisible()
    {
        return this.pageNavVisible;
    }

    /**
     * Sets whether the Page Nav controls are visible or not.
     * 
     * @param pageNavVisible true if the Page Nav controls are to be visible otherwise false.
     */
    public void setPageNavVisible(boolean pageNavVisible)
    {
        this.pageNavVisible = pageNavVisible;
    }

  
    /**
     * Determines if the tool panel is visible in the viewer.
     * 
     * @return true if the tool panel is visible in the viewer otherwise false.
     */
    public boolean isToolPanelVisible()
    {
      return this.toolPanelVisible;
    }

    /**
     * Sets whether the tool panel is to be visible or not.
     * 
     * @param toolPanelVisible true if the tool panel is to be visible otherwise false.
     */
    public void setToolPanelVisible(boolean toolPanelVisible)
    {
      this.toolPanelVisible = toolPanelVisible;
    }
    
    /**
     * Returns true if the View List is visible
     * 
     * @return True if the View List is visible otherwise false
     */
    public boolean isViewListVisible()
    {
        return this.viewListVisible;
    }
    
    /**
     * Sets whether the View List is to be visible or not.
     * 
     * @param viewListVisible true if the View List is to be visible otherwise false.
     */
    public void setViewListVisible(boolean viewListVisible)
    {
        this.viewListVisible = viewListVisible;
    }


  /**
   * Returns true if the logo is visible
   * 
   * @return True if the logo is visible otherwise false
   */
  public boolean isLogoVisible()
  {
      return this.logoVisible;
  }
  
  /**
   * Sets whether the logo is to be visible or not.
   * 
   * @param logoVisible true if the logo is to be visible otherwise false.
   */
  public void setLogoVisible(boolean logoVisible)
  {
      this.logoVisible = logoVisible;
  }


    /**
     * Returns true if the Print button is visible
     * 
     * @return True if the Print button is visible otherwise false
     */
    public boolean isPrintButtonVisible()
    {
        return this.printButtonVisible;
    }

    /**
     * Sets whether the Print button is to be visible or not.
     * 
     * @param printButtonVisible true if the Print button is to be visible otherwise false.
     */
    public void setPrintButtonVisible(boolean printButtonVisible)
    {
        this.printButtonVisible = printButtonVisible;
    }

    /**
     * Returns true if the Refresh button is visible
     * 
     * @return True if the Refresh button is visible otherwise false
     */
    public boolean isRefreshButtonVisible()
    {
        return this.refreshButtonVisible;
    }

    /**
     * Sets whether the Refresh button is to be visible or not.
     * 
     * @param refreshButtonVisible true if the Refresh button is to be visible otherwise false.
     */
    public void setRefreshButtonVisible(boolean refreshButtonVisible)
    {
        this.refreshButtonVisible = refreshButtonVisible;
    }
    
    /**
     * Returns true if the Export button is visible
     * 
     * @return True if the Export button is visible otherwise false
     */
    public boolean isExportButtonVisible()
    {
        return this.exportButtonVisible;
    }

    /**
     * Sets whether the Export button is to be visible or not.
     * 
     * @param exportButtonVisible true if the Export button is to be visible otherwise false.
     */
    public void setExportButtonVisible(boolean exportButtonVisible)
    {
        this.exportButtonVisible = exportButtonVisible;
    }

    /**
     * Returns true if the Toggle Panel button is visible
     * 
     * @return True if the Toggle Panel button is visible otherwise false
     */
    public boolean isTogglePanelButtonVisible()
    {
    	return this.togglePanelButtonVisible;
    }
    
    /**
     * Sets whether the Toggle Panel button is to be visible or not.
     * 
     * @param togglePanelButtonVisible true if the Toggle Panel button is to be visible otherwise false.
     */
    public void setTogglePanelButtonVisible(boolean togglePanelButtonVisible)
    {
        this.togglePanelButtonVisible = togglePanelButtonVisible;
    }
    
    /**
     * Returns true if the Zoom List is visible
     * 
     * @return True if the Zoom List is visible otherwise false
     */
    public boolean isZoomListVisible()
    {
        return this.zoomListVisible;
    }
    
    /**
     * Sets whether the Zoom List is to be visible or not.
     * 
     * @param zoomListVisible true if the Zoom List is to be visible otherwise false.
     */
    public void setZoomListVisible(boolean zoomListVisible)
    {
        this.zoomListVisible = zoomListVisible;
    }
    
    /**
     * Retrieves the current tool panel width.
     * 
     * @return The current tool panel width.
     */
    public int getToolPanelWidth()
    {
    	return this.toolPanelWidth;
    }
    
    /**
     * Sets the width of the tool panel.
     *
     * @param width The width of the tool panel.
     */
    public void setToolPanelWidth(int width)
    {
    	this.toolPanelWidth = width;
    }
    
    /**
     * Retrieves the currently set width unit to be applied when setting the width when rendered.
     * 
     * @return The currently set width unit.
     */
    public CrHtmlUnitEnum getToolPanelWidthUnit()
    {
    	return this.toolPanelWidthUnit;
    }
    
    /**
     * Sets the width unit used with setting the tool panel width.
     * 
     * @param toolPanelWidthUnit The new width unit to be applied.
     */
    public void setToolPanelWidthUnit(CrHtmlUnitEnum toolPanelWidthUnit)
    {
    	this.toolPanelWidthUnit = toolPanelWidthUnit;
    }
    
    /**
     * Retrieves the type of tool panel to be visible when the toolpanel is visible.
     * 
     * @return The currently set tool panel type.
     */
    public CrToolPanelViewTypeEnum getToolPanelType()
    {
    	return this.toolPanelType;
    }
    
    /**
     * Sets the tool panel view type to apply when the toolpanel is to be shown.
     * 
     * @param toolPanelType The new tool panel type
     */
    public void setToolPanelType(CrToolPanelViewTypeEnum toolPanelType)
    {
    	this.toolPanelType = toolPanelType;
    }

    /**
     * Returns the currently active view.
     * 
     * @return The currently selected view.
     */
	public String getSelectedViewId() {
		return selectedViewId;
	}
	
	/**
	 * Sets the currently active view.
	 * @param viewId The view to select.
	 */
	public void setSelectedViewId(String viewId)
	{
		this.selectedViewId = viewId;
	}

	/**
	 * Makes the view of the given id current as the view state kept it: its page, group and
	 * subreport replace those of the current view, which is kept in the view state first.
	 *
	 * @param viewId The view to select.
	 * @return false when the view state holds no view of that id.
	 */
	public boolean selectView(String viewId) throws ReportSDKExceptionBase
	{
		JSONObject json = toJson();
		if (viewId == null || !(json.get(viewId) instanceof JSONObject))
		{
			return false;
		}
		getRequestContext().setTotallerNodeID(null);
		getRequestContext().setSubreportRequestContext(null);
		selectedViewId = viewId;
		restoreViewerState((JSONObject)json.get(viewId));
		return true;
	}

	public void setViewLabelOverride(String viewLabelOverride) 
	{
		this.viewLabelOverride = viewLabelOverride;
	}

	public String getViewLabelOverride() 
	{
		return viewLabelOverride;
	}
	
	public String getViewLabelFor(String viewId) 
	{
		if (viewId != null && viewId.equals(selectedViewId)) 
		{
			return getViewLabelOverride();
		}
		else if (viewStateJson != null && viewStateJson.containsKey(viewId)) 
		{
			String viewLabel = null;
			JSONObject jsonView = (JSONObject)viewStateJson.get(viewId);
			if (jsonView != null) 
			{
				viewLabel = (String)jsonView.get(KEY_RPT_VIEW_LABEL);
			}
			return viewLabel;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets the album order.
	 * 
	 * @return The album order.
	 */
	public JSONArray getAlbumOrder() 
	{
		return albumOrder;
	}
	
	/**
	 * Sets the album order.
	 * 
	 * @param albumOrder The album order.
	 */
	public void setAlbumOrder(JSONArray albumOrder) 
	{
		this.albumOrder = albumOrder;
	}
	
	/**
	 * Indicates whether to show all pages.
	 * 
	 * @return true to show all pages, false otherwise.
	 */
	public boolean isShowAllPages() 
	{
		return showAllPages;
	}
	
	/**
	 * @see isShowAllPages
	 * 
	 * @param showAllPages
	 */
	public void setShowAllPages(boolean showAllPages) 
	{
		this.showAllPages = showAllPages;
	}
	
	/**
	 * Returns a JSON-serialized representation of the viewer state.
	 *     
	 * @return The serialized view state.
	 * @throws ReportSDKExceptionBase 
	 */
	public JSONObject toJson() throws ReportSDKExceptionBase 
	{
		if (null == viewStateJson) 
		{
			viewStateJson = new JSONObject();
		}
		viewStateJson.put(KEY_COMMON, buildCommonState());
		if (null != selectedViewId) 
		{
			viewStateJson.put(KEY_CUR_VIEW_ID, selectedViewId);
			viewStateJson.put(selectedViewId, buildViewerState());
		}
		return viewStateJson;
	}
	
	public void resetViewState() 
	{
		setLastPageNum(0);
		setLastPageNumKnown(false);
		
		if (getRequestContext() != null) 
		{
			IReportStateInfo stateInfo = getRequestContext().getReportStateInfo();
			PropertyBag clientCapability = getRequestContext().getClientCapability();
			
			RequestContext newReqCtx = new RequestContext();
			
			newReqCtx.setReportStateInfo(stateInfo);
			newReqCtx.setClientCapability(clientCapability);

			setRequestContext(newReqCtx);
		}
		
		viewStateJson = null;
	}
	
	/**
	 * Builds the portion of JSON-serialized state that is common across all views
	 * in the report source.
	 *  
	 * @return The built common portion of the state.
	 */
	private JSONObject buildCommonState() throws ReportSDKExceptionBase
	{
		JSONObject jsonCommon = new JSONObject();
		
		if (albumOrder != null) 
		{
			jsonCommon.put(KEY_ALBUM_ORDER, albumOrder);
		}

		if (!isDrillDownEnabled()) 
		{
			jsonCommon.put(KEY_DRILL_DOWN_ENABLED, new Boolean(isDrillDownEnabled()));
		}

		if (getHeight() != ZERO_VALUE) 
		{
			jsonCommon.put(KEY_HEIGHT, new Integer(getHeight()));
		}
		
		if (getWidth() != ZERO_VALUE) 
		{
			jsonCommon.put(KEY_WIDTH, new Integer(getWidth()));
		}
		
		if (getTop() != ZERO_VALUE) 
		{
			jsonCommon.put(KEY_TOP, new Integer(getTop()));
		}
		
		if (getLeft() != ZERO_VALUE) 
		{
			jsonCommon.put(KEY_LEFT, new Integer(getLeft()));
		}
		
		if (!isAllowOverflow()) 
		{
			jsonCommon.put(KEY_ALLOW_OVERFLOW, new Boolean(isAllowOverflow()));
		}
		
		if (getReportSourceFactoryClass() != null) 
		{
			jsonCommon.put(KEY_REPORT_SOURCE_FACTORY_NAME, getReportSourceFactoryClass());
		}
		
		if (getSortFieldName() != null) 
		{
			jsonCommon.put(KEY_SORT_FIELD_NAME, getSortFieldName());
			jsonCommon.put(KEY_SORT_GROUP_NUMBER, new Integer(getSortGroupNumber()));
		}

		if (getParameterFields2() != null) 
		{
			jsonCommon.put(KEY_INTERACTIVE_PARAMS, ParametersHelper.fieldsToJSON(getParameterFields2(), getPageBufferSize()));
		}
		
		if (getContextJson() != null)
		{
			jsonCommon.put(KEY_PARAM_OPTS, getContextJson());
		}
		
		if (!isReportSourceSerialized() && (getReportSource() instanceof IXMLSerializable)) 
		{
			jsonCommon.put(KEY_REPORT_SOURCE_SERIALIZED, serializeReportSource((IXMLSerializable)getReportSource()));
		}
		jsonCommon.put(KEY_TOOL_PANEL_WIDTH, new Integer(getToolPanelWidth()));
		
		if (getToolPanelWidthUnit() != null) 
		{
			jsonCommon.put(KEY_TOOL_PANEL_WIDTH_UNIT, getToolPanelWidthUnit().toCssString());
		}
		if (getToolPanelType() != null) 
		{
			jsonCommon.put(KEY_TOOL_PANEL_TYPE, getToolPanelType().toString());
		}
		jsonCommon.put(KEY_ZOOM, new Integer(getZoomPercent()));
		if (isZoomFromUser()) 
		{
			jsonCommon.put(KEY_ZOOM_FROM_UI, new Boolean(isZoomFromUser()));
		}
		if (getResourcePrefix() != null)
		{
			jsonCommon.put(KEY_RESOURCE_PREFIX, getResourcePrefix());
		}

		JSONObject jsonRequestContext = buildRequestContextJson();
		if (jsonRequestContext.size() > 0)
		{
			jsonCommon.put(KEY_REQUEST_CONTEXT, jsonRequestContext);
		}
		
		if (getUserLocale() != null)
		{
			jsonCommon.put(KEY_PRODUCT_LOCALE, getUserLocale().toString());
		}

		return jsonCommon;
	}
	
	/**
	 * Builds the portion of JSON-serialized state that is specific to the 
	 * current view, including the pending events.
	 *  
	 * @return The built view-specific portion of the state.
	 */
	private JSONObject buildViewerState() throws WebReportingException
	{
		JSONObject jsonViewerState = new JSONObject();
		
		jsonViewerState.put(KEY_PAGE_NUM, new Integer(getDefaultPageNum()));
		jsonViewerState.put(KEY_DISPLAY_GROUP_PATH, getDispGroupPath());
		jsonViewerState.put(KEY_TREE_EXPANDED_PATHS, buildExpandedPathsJson(getExpandedPaths()));
		jsonViewerState.put(KEY_RPT_VIEW_LABEL, getViewLabelOverride());
		
		if (isSearchPending())
		{
			jsonViewerState.put(KEY_NEW_SEARCH_PAGE_NAME, new Integer(getNewSearchPageNum()));
			jsonViewerState.put(KEY_SEARCH_WRAP, new Boolean(isSearchWrapped()));
			jsonViewerState.put(KEY_PREV_SEARCH_TEXT, getSearchTerm());
		}

		// Totaller Node Id properties
		JSONObject jsonTotallerNodeId = buildTotallerNodeIdJson();
		if (jsonTotallerNodeId.size() > 0)
		{
			jsonViewerState.put(KEY_TOTALLER_CONTEXT, jsonTotallerNodeId);
		}

		// Subreport request context
		JSONObject jsonSubreportRequestContext = buildSubreportRequestJson();
		if (jsonSubreportRequestContext.size() > 0)
		{
			jsonViewerState.put(KEY_SUBREPORT_REQUEST_CONTEXT, jsonSubreportRequestContext);
		}
		
		jsonViewerState.put(KEY_IS_LAST_PAGE_NUM_KNOWN, new Boolean(isLastPageNumKnown()));
		jsonViewerState.put(KEY_LAST_PAGE_NUM, new Integer(getLastPageNum()));

		JSONObject jsonEvents = buildPendingEvents();
		if (jsonEvents.size() > 0) 
		{
			jsonViewerState.put(KEY_PENDING_EVENTS, jsonEvents);
		}
		
		String partIdsSer = serializePartIds();
		if (partIdsSer != null) 
		{
			jsonViewerState.put(KEY_REPORT_PART_IDS, partIdsSer);
		}
		
		if (partsUpBookmark != null) 
		{
			jsonViewerState.put(KEY_PARTS_UP_BOOKMARK, partsUpBookmark);
		}
		if (partsDownBookmark != null) {
			jsonViewerState.put(KEY_PARTS_DOWN_BOOKMARK, partsDownBookmark);
		}
		
		return jsonViewerState;
	}	

	/**
	 * Restores the view state from the contents of a JSONObject.
	 *   
	 * @param jsonSer JSONObject containing the view state.
	 * @throws WebReportingException 
	 */
	public void restoreFromJson(JSONObject jsonSer) throws WebReportingException
	{
		if (jsonSer == null) {
			return;
		}
		
		viewStateJson = jsonSer;

		Object objCommon = jsonSer.get(KEY_COMMON);
		if (objCommon instanceof JSONObject) 
		{
			restoreCommonState((JSONObject)objCommon);
		}
		
		// only the current view is restored
		Object objSingleViewId = jsonSer.get(KEY_CUR_VIEW_ID);
		if (!( objSingleViewId instanceof String)) {
			return;
		}
		selectedViewId = (String)objSingleViewId;
		Object objView = jsonSer.get(selectedViewId);
		if (objView instanceof JSONObject)
		{
			restoreViewerState((JSONObject)objView);
		}
		
	}
	
	private void restoreCommonState(JSONObject jsonSubTree) throws WebReportingException
	{ 
		if (!hasReportSource())
		{
			Object objReportSourceSer = jsonSubTree.get(KEY_REPORT_SOURCE_SERIALIZED);
			if (objReportSourceSer instanceof String) {
				Object objReportSource = deserializeObject((String)objReportSourceSer);
				setReportSource((IReportSource)objReportSource);
			}
		}
		
		Object objAlbumOrder = jsonSubTree.get(KEY_ALBUM_ORDER);
		if (objAlbumOrder instanceof JSONArray)
		{
			setAlbumOrder((JSONArray)objAlbumOrder);
		}

		Object objDrillDownEnabled = jsonSubTree.get(KEY_DRILL_DOWN_ENABLED); 
		if (objDrillDownEnabled instanceof Boolean) 
		{
			setDrillDownEnabled(((Boolean)objDrillDownEnabled).booleanValue());
		}
		
		Object objHeight = jsonSubTree.get(KEY_HEIGHT);
		if (objHeight instanceof Number)
		{
			setHeight(((Number)objHeight).intValue());
		}
		
		Object objWidth = jsonSubTree.get(KEY_WIDTH);
		if (objWidth instanceof Number)
		{
			setWidth(((Number)objWidth).intValue());
		}

		Object objTop = jsonSubTree.get(KEY_TOP);
		if (objTop instanceof Number)
		{
			setTop(((Number)objTop).intValue());
		}

		Object objLeft = jsonSubTree.get(KEY_LEFT);
		if (objLeft instanceof Number)
		{
			setLeft(((Number)objLeft).intValue());
		}
		
		Object objAllowOverflow = jsonSubTree.get(KEY_ALLOW_OVERFLOW);
		if (objAllowOverflow instanceof Boolean)
		{
			setAllowOverflow(((Boolean)objAllowOverflow).booleanValue());
		}
		
		Object objReportSourceFactoryName = jsonSubTree.get(KEY_REPORT_SOURCE_FACTORY_NAME);
		if (objReportSourceFactoryName instanceof String && isReportSourceFactoryClass((String)objReportSourceFactoryName)) 
		{
			setReportSourceFactoryClass((String)objReportSourceFactoryName);
		}

		Object objLstSortGrpNumber = jsonSubTree.get(KEY_SORT_GROUP_NUMBER);
		if (objLstSortGrpNumber instanceof Number)
		{
			setSortGroupNumber(((Number)objLstSortGrpNumber).intValue());
		}
		
		Object objLstSortFldName = jsonSubTree.get(KEY_SORT_FIELD_NAME);
		if (objLstSortFldName instanceof String)
		{
			setSortFieldName((String)objLstSortFldName);
		}
		
		Object objParameters = jsonSubTree.get(KEY_INTERACTIVE_PARAMS);
		if (objParameters instanceof JSONArray)
		{
			restoreParameterFields((JSONArray)objParameters);
		}
		
		Object objToolPanelWidth = jsonSubTree.get(KEY_TOOL_PANEL_WIDTH); 
		if (objToolPanelWidth instanceof Number) 
		{
			setToolPanelWidth(((Number)objToolPanelWidth).intValue());
		}
		
		Object objToolPanelWidthUnit = jsonSubTree.get(KEY_TOOL_PANEL_WIDTH_UNIT); 
		if (objToolPanelWidthUnit instanceof String) 
		{
			setToolPanelWidthUnit(CrHtmlUnitEnum.fromCssString((String)objToolPanelWidthUnit));
		}
		
		Object objToolPanelType = jsonSubTree.get(KEY_TOOL_PANEL_TYPE); 
		if (objToolPanelType instanceof String) 
		{
			setToolPanelType(CrToolPanelViewTypeEnum.fromString((String)objToolPanelType));
		}

		Object objResourcePrefix = jsonSubTree.get(KEY_RESOURCE_PREFIX);
		if (objResourcePrefix instanceof String) 
		{
			setResourcePrefix((String)objResourcePrefix);
		}
		
		Object objZoom = jsonSubTree.get(KEY_ZOOM);
		if (objZoom instanceof Number) 
		{
			int zoomPercent = ((Number)objZoom).intValue();
			boolean zoomFromUser = false;
			Object objZoomFromUser = jsonSubTree.get(KEY_ZOOM_FROM_UI);
			if (objZoomFromUser instanceof Boolean) 
			{
				zoomFromUser = ((Boolean)objZoomFromUser).booleanValue();
			}
			setZoom(zoomPercent, zoomFromUser);
		}

		Object objRequestContext = jsonSubTree.get(KEY_REQUEST_CONTEXT);
		if (objRequestContext instanceof JSONObject) 
		{
			restoreRequestContext((JSONObject)objRequestContext);
		}

		String productLocale = (String) jsonSubTree.get(KEY_PRODUCT_LOCALE);
		applyProductLocale(productLocale);
		

	}
	
	// Sets the user locale from a "language_country_variant" string unless one is already set.
	private void applyProductLocale(String productLocaleString) {
		if (userLocale != null || 
				productLocaleString == null || productLocaleString.length() == 0)
		{
			return;
		}
		
		Locale productLocale;
		productLocaleString = productLocaleString.trim();
		String[] localeStrings = productLocaleString.split("_");
		if (localeStrings.length == 1) 
		{
			productLocale = new Locale(localeStrings[0]);
		}
		else if (localeStrings.length == 2)
		{
			productLocale = new Locale(localeStrings[0], localeStrings[1]);
		}
		else if (localeStrings.length == 3)
		{
			productLocale = new Locale(localeStrings[0], localeStrings[1], localeStrings[2]);
		}
		else 
		{
			productLocale = null;
		}
		
		if (productLocale != null) {
			setUserLocale (productLocale);
		}
	}

	// Tells whether the named class implements IReportSourceFactory2, without initializing it.
	private static boolean isReportSourceFactoryClass(String className)
	{
		try
		{
			return IReportSourceFactory2.class.isAssignableFrom(
					Class.forName(className, false, ReportViewerState.class.getClassLoader()));
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
		catch (LinkageError e)
		{
			return false;
		}
	}

	private void restoreViewerState(JSONObject jsonSubTree) throws WebReportingException
	{
		Object objPageNum = jsonSubTree.get(KEY_PAGE_NUM);
		if (objPageNum instanceof Number)
		{
			setDefaultPageNum(((Number)objPageNum).intValue());
		}
		
		Object objDispGroupPath = jsonSubTree.get(KEY_DISPLAY_GROUP_PATH);
		if (objDispGroupPath instanceof String)
		{
			setDispGroupPath((String)objDispGroupPath);
		}

		Object objExpandedPaths = jsonSubTree.get(KEY_TREE_EXPANDED_PATHS);
		if (objExpandedPaths instanceof JSONObject)
		{
			setExpandedPaths(parseExpandedPaths((JSONObject)objExpandedPaths));
		}
		
		Object objRptViewLabel = jsonSubTree.get(KEY_RPT_VIEW_LABEL);
		if (objRptViewLabel instanceof String)
		{
			setViewLabelOverride((String)objRptViewLabel);
		}
		
		Object objSearchWrap = jsonSubTree.get(KEY_SEARCH_WRAP);
		if (objSearchWrap instanceof Boolean)
		{
			setSearchWrapped(((Boolean)objSearchWrap).booleanValue());
		}
		
		Object objNewSearchPageName = jsonSubTree.get(KEY_NEW_SEARCH_PAGE_NAME);
		if (objNewSearchPageName instanceof Number)
		{
			setNewSearchPageNum(((Number)objNewSearchPageName).intValue());
		}
		
		Object objPrevSearchText = jsonSubTree.get(KEY_PREV_SEARCH_TEXT);
		if (objPrevSearchText instanceof String)
		{
			setSearchTerm((String)objPrevSearchText);
		}
		
		Object objTotallerNodeId = jsonSubTree.get(KEY_TOTALLER_CONTEXT);
		if (objTotallerNodeId instanceof JSONObject)
		{
			restoreTotallerNodeId((JSONObject)objTotallerNodeId);
		}

		Object objSubreportRequestContext = jsonSubTree.get(KEY_SUBREPORT_REQUEST_CONTEXT);
		if (objSubreportRequestContext instanceof JSONObject)
		{
			restoreSubreportRequestContext((JSONObject)objSubreportRequestContext);
		}
		
		Object objIsLastPageNumKnown = jsonSubTree.get(KEY_IS_LAST_PAGE_NUM_KNOWN);
		if (objIsLastPageNumKnown instanceof Boolean)
		{
			setLastPageNumKnown(((Boolean)objIsLastPageNumKnown).booleanValue());
		}
		
		Object objLastPageNum = jsonSubTree.get(KEY_LAST_PAGE_NUM);
		if (objLastPageNum instanceof Number)
		{
			setLastPageNum(((Number)objLastPageNum).intValue());
		}
		
		Object objPendingEvents = jsonSubTree.get(KEY_PENDING_EVENTS);
		if (objPendingEvents instanceof JSONObject) 
		{
			restorePendingEvents((JSONObject)objPendingEvents);
		}
		
		Object objPartIdsSer = jsonSubTree.get(KEY_REPORT_PART_IDS);
		if (objPartIdsSer instanceof String) 
		{
			restorePartIds((String)objPartIdsSer);
		}
		
		Object objPartsUp = jsonSubTree.get(KEY_PARTS_UP_BOOKMARK);
		if (objPartsUp instanceof String) 
		{
			setPartsUpBookmark((String)objPartsUp);
		}
		Object objPartsDown = jsonSubTree.get(KEY_PARTS_DOWN_BOOKMARK);
		if (objPartsDown instanceof String) {
			setPartsDownBookmark((String)objPartsDown);
		}
		
	}

    /**
	 * Restores the interactive parameter fields from a serialized array and
	 * merges their values, without browse fields and default values, into
	 * the parameter fields of the request context.
     */
    private void restoreParameterFields(JSONArray jsonParms) 
    {
    	Fields fields_temp;
    	try 
    	{
    		fields_temp = ParametersHelper.jsonToFields(jsonParms);
    	} 
    	catch (ReportSDKParameterFieldException rtpfe2) 
    	{
    		fields_temp = null;
    	}
    	setParameterFields2(fields_temp); 
    	RequestContextBase reqCtx = getRequestContext();
    	
        if (fields_temp != null && reqCtx != null)
        {
	        IReportStateInfo reportStateInfo = reqCtx.getReportStateInfo();
	        if (reportStateInfo == null) {
	        	reportStateInfo = new ReportStateInfo();
	        	reqCtx.setReportStateInfo(reportStateInfo);
	        }
	        
	        Fields reqCtxParms = reportStateInfo.getParameterFields(); 
	        if (reqCtxParms == null) {
	        	reqCtxParms = new Fields();
				reportStateInfo.setParameterFields(reqCtxParms);
	        }
	        
	        Fields clone = (Fields)((ReportSDKVector)fields_temp).clone(true);
	        for (Iterator iter = clone.listIterator(); iter.hasNext();) 
	        {
	            IParameterField parmField = (IParameterField)iter.next();
	            parmField.setBrowseField(null);
	            parmField.setDefaultValues(null);
	        }
	        ParametersHelper.replaceFieldsInCollection(clone, reqCtxParms);
        }
    }
    
    /**
     * Re-creates the collection of pending events that was
     * previously saved into the view state.
     * 
     * @param jsonEvents 
     */
    private void restorePendingEvents(JSONObject jsonEvents) 
    {
    	int size = jsonEvents.size();
    	pendingEvents = new ArrayList();

		for (int i = 0; i < size; i++) 
		{
			String key = Integer.toString(i);
			if (jsonEvents.containsKey(key)) 
			{
				Object event = jsonEvents.get(key);
				if (event instanceof String && ((String)event).length() >= 2
						&& ((String)event).startsWith("\"") && ((String)event).endsWith("\""))
				{
					event = ((String)event).substring(1, ((String)event).length() - 1);
				}
				pendingEvents.add(event);
			}
		}
	}

    private void restoreRequestContext(JSONObject jsonRequestContext) throws WebReportingException
	{
    	if (getRequestContext().getReportStateInfo() == null)
		{
            getRequestContext().setReportStateInfo(new ReportStateInfo());
		}
    	
        if (jsonRequestContext.containsKey(KEY_SELECTION_FORMULA)) 
        {
            getRequestContext().getReportStateInfo().setSelectionFormula(
            		decryptText((String)jsonRequestContext.get(KEY_SELECTION_FORMULA)));
        }
        
        if (jsonRequestContext.containsKey(KEY_VIEW_TIME_FORMULA)) 
        {
        	getRequestContext().getReportStateInfo().setViewTimeSelectionFormula(
        			decryptText((String)jsonRequestContext.get(KEY_VIEW_TIME_FORMULA)));
        }
        
        Object objLogonInfo = jsonRequestContext.get(KEY_LOGON_INFO);
		if (objLogonInfo != null)
        {
            Object connectionInfos = deserializeObject((String)objLogonInfo);
            if (connectionInfos != null)
            {
                getRequestContext().getReportStateInfo().setDatabaseLogOnInfos(
                		(ConnectionInfos)connectionInfos);
            }
        }
		
		Object objParameters = jsonRequestContext.get(KEY_PARAMETERS_INFO);
		if (objParameters != null)
        {
            Object parameters = deserializeObject((String)objParameters);
            if (parameters != null)
            {
                Fields parms = getRequestContext().getReportStateInfo().getParameterFields();
                if (parms == null)
                {
                    getRequestContext().getReportStateInfo().setParameterFields((Fields)parameters);
                }
                else
                {
                    ParametersHelper.replaceFieldsInCollection((Fields)parameters, parms);
                }
            }
        }
		
		Object objInteractiveSortInfos = jsonRequestContext.get(KEY_SORT_INFO);
		if (objInteractiveSortInfos != null)
        {
            Object sortInfos = deserializeObject((String)objInteractiveSortInfos);
            if (sortInfos != null)
            {
                getRequestContext().getReportStateInfo().setInteractiveSortInfos((SortInfos)sortInfos);
            }
        }
	}

    /**
     * Builds a JSONObject holding the pending events, keyed by their index.
     * 
     * @return JSON-serialized state.
     */    
	private JSONObject buildPendingEvents() throws WebReportingException 
	{
		JSONObject jsonEvents = new JSONObject();
		
		if (pendingEvents != null && pendingEvents.size() > 0) 
		{
			int size = pendingEvents.size();
			for (int i = 0; i < size; i++) 
			{
				String key = Integer.toString(i);
				Object event = pendingEvents.get(i);
				jsonEvents.put(key, new StringBuffer().append("\"").append(event).append("\"").toString());
			}
		}
		
		return jsonEvents;
	}
    
    private JSONObject buildRequestContextJson() throws WebReportingException 
    {
    	JSONObject jsonRequestContext = new JSONObject();

        IReportStateInfo reportStateInfo = getRequestContext().getReportStateInfo();
    	if (reportStateInfo != null)
        {
            ReportSDKVector parms = reportStateInfo.getParameterFields();
            if (parms != null)
            {
                // get a copy of the parameter fields in the request context...
                Fields ser = (Fields)parms.clone(true);
                // ...and leave out the fields that are kept as interactive parameters
                for (ListIterator iter = ser.listIterator(); iter.hasNext();)
                {
                    ParameterField parm = (ParameterField)iter.next();
                    if (parameterFields != null && ParametersHelper.findFieldInCollection(parm, parameterFields) > -1)
                    {
                        iter.remove();
                    }
                    else
                    {
                        // store the value without browse field and default values
                        parm.setBrowseField(null);
                        parm.setDefaultValues(null);
                    }
                }
                try
                {
                    String parmsXML = SerializationUtility.getXMLFromObject(ser);
                    if (parmsXML != null && !parmsXML.equals(""))
                    {
                        jsonRequestContext.put(KEY_PARAMETERS_INFO, MessageCipher.getInstance().encrypt(parmsXML));
                    }
    	        }
    	        catch (IOException e)
                {
                    WebReportingException.throwWebReportingException(
                        0,
                    CrystalReportViewerResourceManager.getString("Error_SaveViewState", getUserLocale()),
                        e);
                }
                catch (GeneralSecurityException e)
                {
                    WebReportingException.throwWebReportingException(
                        0,
                        CrystalReportViewerResourceManager.getString("Error_EncryptingMessage", getUserLocale()),
                        e);
                }
            }
	        
            if (reportStateInfo.getDatabaseLogOnInfos() != null)
    	    {
                String ser = serializeReportSource((IXMLSerializable) reportStateInfo.getDatabaseLogOnInfos());
    	        if (ser != null && !ser.equals(""))
                {
	                jsonRequestContext.put(KEY_LOGON_INFO, ser);
	            }
    	    }
    	    
	        // formulas are not stored when a group path is set
		    String formula = reportStateInfo.getSelectionFormula();
            if (formula != null && !formula.equals("") && !hasGroupPath())
            {
	            jsonRequestContext.put(KEY_SELECTION_FORMULA, encryptText(formula));
		    }
		    formula = reportStateInfo.getViewTimeSelectionFormula();
            if (formula != null && !formula.equals("") && !hasGroupPath())
            {
	            jsonRequestContext.put(KEY_VIEW_TIME_FORMULA, encryptText(formula));
	        }
	   
		    if (reportStateInfo.getInteractiveSortInfos() != null)
		    {
                try
			    {
                    String ser = SerializationUtility.getXMLFromObject(reportStateInfo.getInteractiveSortInfos());
				    if (ser != null && !ser.equals(""))
				    {
	                    jsonRequestContext.put(KEY_SORT_INFO, MessageCipher.getInstance().encrypt(ser));
                    }
			    }
                catch (IOException e)
			    {
                    WebReportingException.throwWebReportingException(
				        0,
                        CrystalReportViewerResourceManager.getString("Error_SaveViewState", getUserLocale()),
                        e);
			    }
                catch (GeneralSecurityException e)
			    {
                    WebReportingException.throwWebReportingException(
				        0,
                        CrystalReportViewerResourceManager.getString("Error_EncryptingMessage", getUserLocale()),
                        e);
			    }
		    }
        }

		return jsonRequestContext;
	}

    private void restorePartIds(String partIdsSer) throws WebReportingException
	{
		if (partIdsSer != null) 
		{
			Object partIds = deserializeObject(partIdsSer);
			if (partIds instanceof ReportPartIDs) 
			{
				setPartIds((ReportPartIDs)partIds);
			}
		}
	}
    
    private String serializePartIds() throws WebReportingException
    {
    	String partIdsSer = null;
    	
    	if (partIds != null) 
		{
    		try 
    		{
    			String partIdsXML = SerializationUtility.getXMLFromObject(partIds);
    			if (partIdsXML != null) 
    			{
    				partIdsSer = MessageCipher.getInstance().encrypt(partIdsXML);
    			}
    		}
			catch (IOException e)
			{
	            WebReportingException.throwWebReportingException(
	                        0,
	                        CrystalReportViewerResourceManager.getString("Error_SaveViewState", getUserLocale()),
	                        e);
			}
			catch (GeneralSecurityException e)
			{
	            WebReportingException.throwWebReportingException(
	                        0,
	                        CrystalReportViewerResourceManager.getString("Error_EncryptingMessage", getUserLocale()),
	                        e);
			}
		}
    	
    	return partIdsSer;
    }

	private void restoreTotallerNodeId(JSONObject jsoTotallerNodeId) 
	{
		if (getRequestContext().getTotallerNodeID() == null) 
		{
			getRequestContext().setTotallerNodeID(new TotallerNodeID());
		}
		
		// group name
		if (jsoTotallerNodeId.containsKey(KEY_GROUP_NAME)) 
		{
			getRequestContext().getTotallerNodeID().setGroupName((String)jsoTotallerNodeId.get(KEY_GROUP_NAME));
		}
	
		// group path
	    if (jsoTotallerNodeId.containsKey(KEY_GROUP_PATH_VALUE)) 
	    {
	    	GroupPath groupPath = new GroupPath();
	    	groupPath.fromString((String)jsoTotallerNodeId.get(KEY_GROUP_PATH_VALUE));
	        getRequestContext().getTotallerNodeID().setGroupPath(groupPath);
	    }
	    
	}

	private JSONObject buildTotallerNodeIdJson() 
	{
		JSONObject json = new JSONObject();
		ITotallerNodeID totallerNodeId = getRequestContext().getTotallerNodeID();
		if (totallerNodeId != null)
        {
            // group name
            String groupName = totallerNodeId.getGroupName();
            if (groupName != null && !groupName.equals(""))
            {
                json.put(KEY_GROUP_NAME, groupName);
            }
              
            // group path
            GroupPath groupPath = (GroupPath)totallerNodeId.getGroupPath();
            if (groupPath != null && !groupPath.toString().equals(""))
            {
                json.put(KEY_GROUP_PATH_VALUE, groupPath.toString());
            }
        }
		return json;
	}

	private void restoreSubreportRequestContext(JSONObject jsoSubreportRequestContext) 
	{
		if (getRequestContext().getSubreportRequestContext() == null) 
		{
			getRequestContext().setSubreportRequestContext(new SubreportRequestContext());
		}
		
		// subreport name
		if (jsoSubreportRequestContext.containsKey(KEY_SUBREPORT_NAME)) 
		{
			getRequestContext().getSubreportRequestContext().setSubreportName(
					(String)jsoSubreportRequestContext.get(KEY_SUBREPORT_NAME));
		}
		
		// page number
		if (jsoSubreportRequestContext.containsKey(KEY_PAGE_NUM)) 
		{
			int pageNum = ((Number)jsoSubreportRequestContext.get(KEY_PAGE_NUM)).intValue();
			getRequestContext().getSubreportRequestContext().setPageNumber(pageNum);
		}
		
		// x offset
		if (jsoSubreportRequestContext.containsKey(KEY_X_OFFSET)) 
		{
			int xOffset = ((Number)jsoSubreportRequestContext.get(KEY_X_OFFSET)).intValue();
			getRequestContext().getSubreportRequestContext().setXOffset(xOffset);
		}
		
		// y offset
		if (jsoSubreportRequestContext.containsKey(KEY_Y_OFFSET)) 
		{
			int yOffset = ((Number)jsoSubreportRequestContext.get(KEY_Y_OFFSET)).intValue();
			getRequestContext().getSubreportRequestContext().setYOffset(yOffset);
		}
		
		// totaller node id
		if (jsoSubreportRequestContext.containsKey(KEY_TOTALLER_NODE_ID)) 
		{
			JSONObject jsoTotallerNodeId = (JSONObject)jsoSubreportRequestContext.get(KEY_TOTALLER_NODE_ID);
			
			if (getRequestContext().getSubreportRequestContext().getTotallerNodeID() == null) 
			{
				getRequestContext().getSubreportRequestContext().setTotallerNodeID(new TotallerNodeID());
			}
			
			// group name
			if (jsoTotallerNodeId.containsKey(KEY_GROUP_NAME)) 
            {
				getRequestContext().getSubreportRequestContext().getTotallerNodeID().setGroupName(
						(String)jsoTotallerNodeId.get(KEY_GROUP_NAME));
	        }
			
			// group path
			if (jsoTotallerNodeId.containsKey(KEY_GROUP_PATH_VALUE)) 
			{
				GroupPath groupPath = new GroupPath();
				groupPath.fromString((String)jsoTotallerNodeId.get(KEY_GROUP_PATH_VALUE));
				getRequestContext().getSubreportRequestContext().getTotallerNodeID().setGroupPath(groupPath);
			}
		}
	}

	private JSONObject buildSubreportRequestJson() 
	{
		JSONObject json = new JSONObject();
		ISubreportRequestContext subreportRequest = getRequestContext().getSubreportRequestContext();
		if (subreportRequest != null)
        {
            // subreport name
            String subreportName = subreportRequest.getSubreportName();
            if (subreportName != null && !subreportName.equals(""))
            {
                json.put(KEY_SUBREPORT_NAME, subreportName);
            }
            
            // page number
            if (subreportRequest.getPageNumber() != 1) 
            {
                json.put(KEY_PAGE_NUM, new Integer(subreportRequest.getPageNumber()));
            }
            
            // x offset
            if (subreportRequest.getXOffset() != 0) 
            {
                json.put(KEY_X_OFFSET, new Integer(subreportRequest.getXOffset()));
            }
            
            // y offset
            if (subreportRequest.getYOffset() != 0) 
            {
                json.put(KEY_Y_OFFSET, new Integer(subreportRequest.getYOffset()));
            }
            
            // totaller node id
            ITotallerNodeID totallerNodeId = subreportRequest.getTotallerNodeID();
            if (totallerNodeId != null)
            {
            	JSONObject map = new JSONObject();

            	String groupName = totallerNodeId.getGroupName();
                if (groupName != null && !groupName.equals(""))
                {
                    map.put(KEY_GROUP_NAME, groupName);
                }
                  
                GroupPath groupPath = (GroupPath)totallerNodeId.getGroupPath();
                if (groupPath != null && !groupPath.toString().equals(""))
                {
                    map.put(KEY_GROUP_PATH_VALUE, groupPath.toString());
                }

                if (map.size() > 0) 
                {
                	json.put(KEY_TOTALLER_NODE_ID, map);
                }
            }
        }
		
		return json;
	}
    
    public String getFitMode()
    {
        if (isPrintAllowed()) 
        {
            return "client";
        }
        else if (!isAllowOverflow() && getHeight() > 0 && getWidth() > 0) 
        {
            return "fixed";
        }
        else
        {
            return "fitReport";
        }
    }
    
    public String getSearchText()
    {
    	return this.searchText;
    }
    
    public void setSearchText(String searchText)
    {
    	this.searchText = searchText;
    }

	public CrDocumentViewTypeEnum getRenderMode()
	{
		return renderMode;
	}

	public void setRenderMode(CrDocumentViewTypeEnum renderMode)
	{
		if(renderMode != null)
		{
			this.renderMode = renderMode;
			renderModeSet = true;
		}
	}

	/**
	 * Returns true once a document view (render mode) has been set, so that the
	 * configured default does not override it.
	 */
	public boolean isRenderModeSet()
	{
		return renderModeSet;
	}
	
	
    /**
     * Returns true if the Tool Panel should be displayed, or false 
     * if not.
     * 
     * @return True if the Tool Panel should be displayed, and false otherwise.
     */
    public boolean isToolPanelShown()
    {
    	return this.toolPanelShown;
    }
    
    /**
     * Sets whether the Tool Panel should be displayed or not.
     * 
     * @param toolPanelShown True if the Tool Panel should be displayed.
     */
    public void setToolPanelShown(boolean toolPanelShown)
    {
    	this.toolPanelShown = toolPanelShown;
    }

	public Fields getParameterFields2()
	{
		return parameterFields;
	}

	public void setParameterFields2(Fields fields)
	{
        parameterFields = fields;
	}
	
	public ReportPartIDs getPartIds() {
		return partIds;
	}

	public void setPartIds(ReportPartIDs partIds) {
		this.partIds = partIds;
	}
	
	public String getPartsUpBookmark() {
		return partsUpBookmark;
	}

	public void setPartsUpBookmark(String pagesUp) {
		this.partsUpBookmark = pagesUp;
	}

	public String getPartsDownBookmark() {
		return partsDownBookmark;
	}

	public void setPartsDownBookmark(String pagesDown) {
		this.partsDownBookmark = pagesDown;
	}
	
  public ServletContext getServletContext()
  {
    return servletContext;
  }

  public void setServletContext(ServletContext servletContext)
  {
    this.servletContext = servletContext;
  }

  // Encrypts a text that the client must not change, such as a selection formula or a serialized object.
  private String encryptText(String text) throws WebReportingException
	{
		try
		{
			return MessageCipher.getInstance().encrypt(text);
		}
		catch (GeneralSecurityException e)
		{
			WebReportingException.throwWebReportingException(
	            0,
	            CrystalReportViewerResourceManager.getString("Error_EncryptingMessage", getUserLocale()),
	            e);
		}
		return null;
	}

	// Decrypts a text that encryptText wrote.
	private String decryptText(String text) throws WebReportingException
	{
		try
		{
			return MessageCipher.getInstance().decrypt(text);
		}
		catch (GeneralSecurityException e)
		{
			WebReportingException.throwWebReportingException(
	            0,
	            CrystalReportViewerResourceManager.getString("Error_DecryptingMessage", getUserLocale()),
	            e);
		}
		catch (IOException e)
		{
			WebReportingException.throwWebReportingException(
	            0,
	            CrystalReportViewerResourceManager.getString("Error_DecryptingMessage", getUserLocale()),
	            e);
		}
		return null;
	}

  // Serializes the object to XML and encrypts it.
  private String serializeReportSource(IXMLSerializable reportSource) throws WebReportingException
	{
		String ser = null;
		try
		{
            ser = encryptText(SerializationUtility.getXMLFromObject(reportSource));
	    }
	    catch (IOException e)
	    {
			//Failed to serialize the object.
			WebReportingException.throwWebReportingException(
	            0,
	            CrystalReportViewerResourceManager.getStringWithParams("Error_SerializingObject", getUserLocale(), new Object[]{reportSource.getClass().getName()}),
	            e);
	    }
		return ser;
	}
	
	// Decrypts the text and deserializes the object from the XML.
	private Object deserializeObject(String ser) throws WebReportingException
	{
		Object obj = null;
		try
		{
		    obj = SerializationUtility.getObjectFromXML(decryptText(ser));
	    }
	    catch (SAXException e)
	    {
		    //Failed to deserialize the object.
	        WebReportingException.throwWebReportingException(
	            0,
	            CrystalReportViewerResourceManager.getString("Error_DeserializingObject", getUserLocale()),
	            e);
	    }
	    catch (IOException e)
	    {
		    //Failed to deserialize the object.
	        WebReportingException.throwWebReportingException(
	            0,
	            CrystalReportViewerResourceManager.getString("Error_DeserializingObject", getUserLocale()),
	            e);
	    }
		return obj;
	}
	
	public boolean isReportSourceSerialized()
	{
		return reportSourceSerialized;
	}
	
	public void setReportSourceSerialized(boolean reportSourceSerialized)
	{
		this.reportSourceSerialized = reportSourceSerialized;
	}

	public void setDelegate(Object delegate)
	{
		this.delegate = delegate;
	}

	public Object getDelegate()
	{
		if (delegate == null) {
			return this;
		}
		return delegate;
	}

	/**
	 * Rebuilds the cached view state JSON.
	 * 
	 * @throws ReportSDKExceptionBase 
	 */
	public void refreshViewStateJson() throws ReportSDKExceptionBase
	{
		viewStateJson = toJson();
	}
	

	/*
	 * Session storage of the report source, group tree expansion and request settings.
	 */

	private String reportSourceId = null;
	private HashMap expandedPaths = new HashMap();
	private boolean renderCrossTabAsTable = false;
	private boolean useAsynchronousRequests = false;
	private boolean toggleParameterPanelButtonVisible = true;
	private String eventTarget = null;
	/** When set, the controls leave the report source, formulas, parameters and logons as they are. */
	private boolean readOnly = false;

	/**
	 * Restores the state from its JSON form. When the JSON names a report source kept in the
	 * session, and no report source is set yet, that source is taken from the session first.
	 *
	 * @param jsonSer JSONObject containing the view state; null changes nothing.
	 * @param session the session of the request, or null.
	 * @throws WebReportingException
	 */
	public void restoreState(JSONObject jsonSer, HttpSession session) throws WebReportingException
	{
		if (jsonSer == null)
		{
			return;
		}
		Object objCommon = jsonSer.get(KEY_COMMON);
		if (objCommon instanceof JSONObject)
		{
			Object objSessionId = ((JSONObject)objCommon).get(KEY_REPORT_SOURCE_SESSION_ID);
			if (objSessionId instanceof String)
			{
				setReportSourceId((String)objSessionId);
			}
			if (!hasReportSource() && session != null && getReportSourceId() != null)
			{
				Object objReportSource = session.getAttribute(getReportSourceId());
				if (objReportSource instanceof IReportSource)
				{
					setReportSource((IReportSource)objReportSource);
				}
			}
		}
		restoreFromJson(jsonSer);
	}

	/**
	 * Returns the JSON form of the state. While the report source is kept in the session (see
	 * isReportSourceSerialized), it is stored there under an id that the JSON carries.
	 *
	 * @param session the session of the request, or null.
	 * @return The serialized view state.
	 * @throws ReportSDKExceptionBase
	 */
	public JSONObject saveState(HttpSession session) throws ReportSDKExceptionBase
	{
		JSONObject json = toJson();
		if (isReportSourceSerialized() && session != null && getReportSource() != null)
		{
			if (getReportSourceId() == null)
			{
				setReportSourceId("com.dranetor.report.web.viewer.RPT_SRC:" + getViewerName() + getReportSource().hashCode());
			}
			session.setAttribute(getReportSourceId(), getReportSource());
			Object objCommon = json.get(KEY_COMMON);
			if (objCommon instanceof JSONObject)
			{
				((JSONObject)objCommon).put(KEY_REPORT_SOURCE_SESSION_ID, getReportSourceId());
			}
		}
		return json;
	}

	/**
	 * Returns the session attribute name of the report source, or null while the source is not
	 * kept in the session.
	 */
	public String getReportSourceId()
	{
		return reportSourceId;
	}

	public void setReportSourceId(String reportSourceId)
	{
		this.reportSourceId = reportSourceId;
	}

	/**
	 * Returns the expanded nodes of the group tree as nested maps keyed by node index.
	 */
	public HashMap getExpandedPaths()
	{
		return expandedPaths;
	}

	public void setExpandedPaths(HashMap expandedPaths)
	{
		this.expandedPaths = expandedPaths;
	}

	private JSONObject buildExpandedPathsJson(HashMap paths)
	{
		JSONObject json = null;
		if (paths != null)
		{
			json = new JSONObject();
			for (Iterator iterator = paths.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry entry = (Map.Entry)iterator.next();
				json.put((String)entry.getKey(), buildExpandedPathsJson((HashMap)entry.getValue()));
			}
		}
		return json;
	}

	private HashMap parseExpandedPaths(JSONObject json)
	{
		HashMap paths = new HashMap();
		for (Iterator iterator = json.keys(); iterator.hasNext();)
		{
			Object key = iterator.next();
			Object value = json.get((String)key);
			paths.put(key, value instanceof JSONObject ? parseExpandedPaths((JSONObject)value) : new HashMap());
		}
		return paths;
	}

	public void setRenderCrossTabAsTable(boolean renderCrossTabAsTable)
	{
		this.renderCrossTabAsTable = renderCrossTabAsTable;
	}

	public boolean isUseAsynchronousRequests()
	{
		return useAsynchronousRequests;
	}

	public void setUseAsynchronousRequests(boolean useAsynchronousRequests)
	{
		this.useAsynchronousRequests = useAsynchronousRequests;
	}

	/**
	 * Returns the event target the request's event argument is addressed to; null means the
	 * viewer name.
	 */
	public String getEventTarget()
	{
		return eventTarget;
	}

	public void setEventTarget(String eventTarget)
	{
		this.eventTarget = eventTarget;
	}

	/*
	 * The names the viewer controls use for the properties above.
	 */

	public String getHyperlinkTarget()
	{
		return getTargetFrame();
	}

	public void setHyperlinkTarget(String target)
	{
		setTargetFrame(target);
	}

	public Locale getLocale()
	{
		return getViewingLocale();
	}

	public String getName()
	{
		return getViewerName();
	}

	public void setName(String name)
	{
		setViewerName(name);
	}

	public Locale getProductLocale()
	{
		return getUserLocale();
	}

	public void setProductLocale(Locale locale)
	{
		setUserLocale(locale);
	}

	public int getRenderingDPI()
	{
		return getReportPageCount();
	}

	public void setRenderingDPI(int dpi)
	{
		setReportPageCount(dpi);
	}

	public String getReportSourceClassFactoryName()
	{
		return getReportSourceFactoryClass();
	}

	public void setReportSourceClassFactoryName(String name)
	{
		setReportSourceFactoryClass(name);
	}

	public void setReportSourcePath(String path)
	{
		setReportSourceName(path);
	}

	public void setSelectionFormula(String formula)
	{
		updateSelectionFormula(formula);
	}

	public String getSelectionFormula() throws ReportSDKExceptionBase
	{
		return getSelectionFormula2();
	}

	public String getViewTimeSelectionFormula() throws ReportSDKExceptionBase
	{
		return getViewTimeSelectionFormula2();
	}

	public void setViewTimeSelectionFormula(String formula)
	{
		updateViewTimeFormula(formula);
	}

	public String getStyleSheetFileName()
	{
		return getStylesheetName();
	}

	public void setStyleSheetFileName(String name)
	{
		setStylesheetName(name);
	}

	public CrToolPanelViewTypeEnum getToolPanelViewType()
	{
		return getToolPanelType();
	}

	public void setToolPanelViewType(CrToolPanelViewTypeEnum type)
	{
		setToolPanelType(type);
	}

	public String getURI()
	{
		return getOptionsJson();
	}

	public void setUri(String uri)
	{
		setOptionsJson(uri);
	}

	public int getZoomFactor()
	{
		return getZoomPercent();
	}

	public void setZoomFactor(int zoomFactor, boolean fromUser)
	{
		setZoom(zoomFactor, fromUser);
	}

	public boolean hasDrilldownTabs()
	{
		return isTogglePanelButtonVisible();
	}

	public void setHasDrilldownTabs(boolean value)
	{
		setTogglePanelButtonVisible(value);
	}

	public boolean hasExportButton()
	{
		return isToolbarVisible();
	}

	public void setHasExportButton(boolean value)
	{
		setToolbarVisible(value);
	}

	public boolean hasGotoPageButton()
	{
		return isPageNavVisible();
	}

	public void setHasGotoPageButton(boolean value)
	{
		setPageNavVisible(value);
	}

	public boolean hasLogo()
	{
		return isLogoVisible();
	}

	public void setHasLogo(boolean value)
	{
		setLogoVisible(value);
	}

	public boolean hasPageBottomToolbar()
	{
		return isSearchButtonVisible();
	}

	public void setHasPageBottomToolbar(boolean value)
	{
		setSearchButtonVisible(value);
	}

	public boolean hasPageNavigationButtons()
	{
		return isPrintButtonVisible();
	}

	public void setHasPageNavigationButtons(boolean value)
	{
		setPrintButtonVisible(value);
	}

	public boolean hasPrintButton()
	{
		return isRefreshButtonVisible();
	}

	public void setHasPrintButton(boolean value)
	{
		setRefreshButtonVisible(value);
	}

	public boolean hasRefreshButton()
	{
		return isExportButtonVisible();
	}

	public void setHasRefreshButton(boolean value)
	{
		setExportButtonVisible(value);
	}

	public boolean hasSearchButton()
	{
		return isToolPanelVisible();
	}

	public void setHasSearchButton(boolean value)
	{
		setToolPanelVisible(value);
	}

	public boolean hasToggleGroupTreeButton()
	{
		return isViewListVisible();
	}

	public void setHasToggleGroupTreeButton(boolean value)
	{
		setViewListVisible(value);
	}

	public boolean hasToggleParameterPanelButton()
	{
		return toggleParameterPanelButtonVisible;
	}

	public void setHasToggleParameterPanelButton(boolean value)
	{
		toggleParameterPanelButtonVisible = value;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean hasZoomFactorList()
	{
		return isZoomListVisible();
	}

	public void setHasZoomFactorList(boolean value)
	{
		setZoomListVisible(value);
	}

	public boolean isBestFitPage()
	{
		return isShowAllPages();
	}

	public void setBestFitPage(boolean value)
	{
		setShowAllPages(value);
	}

	public boolean isDisplayPage()
	{
		return isGroupTreeVisible();
	}

	public void setDisplayPage(boolean value)
	{
		setGroupTreeVisible(value);
	}

	public boolean isDisplayToolbar()
	{
		return isGotoButtonVisible();
	}

	public void setDisplayToolbar(boolean value)
	{
		setGotoButtonVisible(value);
	}

	public boolean isEnableDrillDown()
	{
		return isDrillDownEnabled();
	}

	public void setEnableDrillDown(boolean value)
	{
		setDrillDownEnabled(value);
	}

	public boolean isEnableLogonPrompt()
	{
		return isExportDisabled();
	}

	public void setEnableLogonPrompt(boolean value)
	{
		setExportDisabled(value);
	}

	public boolean isEnableParameterPrompt()
	{
		return isShowDebug();
	}

	public void setEnableParameterPrompt(boolean value)
	{
		setShowDebug(value);
	}

	public boolean isIgnoreViewStateOnLoad()
	{
		return isReportFlagged();
	}

	public void setIgnoreViewStateOnLoad(boolean value)
	{
		setReportFlagged(value);
	}

	public boolean isOwnPage()
	{
		return isPrintAllowed();
	}

	public void setOwnPage(boolean value)
	{
		setPrintAllowed(value);
	}

	public boolean isSeparatePages()
	{
		return isAutoRefresh();
	}

	public void setSeparatePages(boolean value)
	{
		setAutoRefresh(value);
	}

	public void setDocumentView(CrDocumentViewTypeEnum documentView)
	{
		setRenderMode(documentView);
	}

	public void setServerControl(Object serverControl)
	{
		setDelegate(serverControl);
	}

	public int getScreenResolution()
	{
		return getReportPageCount();
	}

	public int getPageNumber()
	{
		return getDefaultPageNum();
	}

	public boolean isLastPageNumberKnown()
	{
		return isLastPageNumKnown();
	}

	/**
	 * Returns true while a report source opened by a bookmark navigation is shown.
	 */
	public boolean isReportSourceChangedByNavigation()
	{
		return hasGroupPath();
	}
}
