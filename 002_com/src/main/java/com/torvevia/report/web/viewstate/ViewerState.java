/*
 * Holds the whole per-viewer state of a report viewer: display options, paging, zoom, search,
 * group tree, parameters and the report source. It turns that state into a JSON view state and
 * back again. buildViewState writes a "common" object plus one object per view id, and
 * restoreViewState reads the same keys back through the setters, so the key constants must match
 * on both sides. Report-level state lives in a RequestContext whose ReportStateInfo the update
 * methods replace wholesale. The report source is either built lazily from a name and a factory
 * class or restored from the session or from a Base64 XML string.
 */
package com.torvevia.report.web.viewstate;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.event.ViewerSubreportRequestContext;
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
import com.dranetor.report.web.viewer.ReportSourceChangeEventListener;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IAdvancedReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportSourceFactory2;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ReportInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ViewerState {

	/**
	 * Tri-state values used by displayMode and pagingOverride. UNSET means no explicit choice has
	 * been made.
	 */
	public static final int UNSET = -1;
	public static final int OFF = 0;
	public static final int ON = 1;

	/**
	 * Starting zoom percentage. setZoom keeps any later value between 10 and 400.
	 */
	public static final int DEFAULT_ZOOM = 100;

	/**
	 * Key under which the server capabilities bag may hold a nested PropertyBag of export formats.
	 * getExportFormats falls back to a fixed list when this entry is missing or is not a bag.
	 */
	static final String EXPORT_FORMATS_KEY = "ExportFormats";

	private boolean gotoDisabled = false;

	/**
	 * Once set, these hold normalized strings: "yes"/"no" and "on"/"off". Null means never set,
	 * which isPromptVisible treats as visible and isCrossTabOn treats as off.
	 */
	private String promptVisibility = null;
	private String crossTabRendering = null;
	private boolean separatePages = true;
	private boolean renderCrossTabAsTable = false;
	private Locale locale = null;
	private Locale reportLocale = null;
	private Locale defaultLocale = null;
	private RequestContext requestContext = null;
	private PropertyBag serverCapabilities = null;
	private PrinterInfo printerInfo = null;
	private IReportSource reportSource = null;
	/**
	 * Class name that createReportSourceFactory instantiates by reflection whenever a report
	 * source has to be built from reportSourceName. It is saved in the common view state, so a
	 * restored viewer uses the same factory.
	 */
	private String reportSourceFactoryClass = "com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory";
	private String reportSourceName = null;
	private ReportClientDocument clientDocument = null;
	/**
	 * Holds UNSET, OFF or ON. isDisplayModeOne is true only for ON.
	 */
	private int displayMode = UNSET;

	private int height = 0;
	private int width = 0;
	private int top = 0;
	private int left = 0;
	private boolean pageFit = false;
	private boolean storeReportSourceInSession = false;
	private ServletContext servletContext;
	private String promptingType = null;
	private boolean toolbarEnabled = true;
	private int screenResolution = 0;
	/**
	 * Records whether the current zoom came from the user interface. While it is true, setZoom
	 * ignores calls that are not marked as coming from the UI.
	 */
	private int zoom = DEFAULT_ZOOM;
	private boolean zoomFromUI = false;
	private String viewerName = "CrystalViewer";
	private String contextPath = null;

	private String reportName = null;
	private String resourcePrefix = null;
	private String reportTitle;
	private String viewerTitle;
	private String reportSourceSessionId = null;
	private boolean allowOverflow = true;
	private boolean enableDrillDown = true;
	private String tooltipText = "";
	private String servletUri = "";
	private CrDocumentViewTypeEnum documentViewType = CrDocumentViewTypeEnum.printLayout;
	private boolean documentViewTypeSet = false;
	private boolean interactive = true;
	private ICrystalCommandBuilder commandBuilder = null;
	private CrPrintMode printMode = null;
	/**
	 * Static, so it is shared by every ViewerState in the JVM. Calling setImageFormat on one
	 * viewer changes what getImageFormat returns for all of them.
	 */
	private static ImageFormat imageFormat;

	private DeviceInfo deviceInfo = null;
	private int pageNumber = 1;
	private int lastPageNumber = 0;

	/**
	 * Guards loadLastPageNumber: while false, the next call asks the report source for the count.
	 * resetPagination clears this flag together with lastPageNumber.
	 */
	private boolean lastPageNumberKnown = false;

	private String hyperlinkTarget = "_self";
	private boolean useClientRendering = false;
	/**
	 * Set on the first getServerCapabilities call, before the lookup runs, so a failed lookup is
	 * remembered as null and never retried.
	 */
	private boolean serverCapabilitiesLoaded;

	public static final double DEFAULT_VERSION = 9.0;
	private double scaleFactor = 0;

	private String bookmarkReportSourceString = null;

	/**
	 * Listeners keyed by the string passed to addEventListener. setReportSource looks up the
	 * change listener first by class name and then by the Class object.
	 */
	private HashMap eventListeners = null;

	private ReportingDebugInformation debugInformation;

	/**
	 * Starts as UNSET, so isPagingOverridden stays false until setPagingOverrideEnabled is called
	 * with either argument.
	 */
	private int pagingOverride = UNSET;
	private int searchPageNumber = -1;
	private boolean searchWrap;

	private boolean showGroupTree = true;
	private boolean showToolbar = true;
	private boolean autoRefresh = false;
	private boolean printEnabled = false;
	private boolean showSearch = false;
	private boolean pageJumpEnabled = true;

	private int activeTabIndex = -1;
	private String groupTreePath;
	private int treeHeight = 200;
	private String prevSearchText;
	private boolean searchActive;

	private String currentViewId = null;
	/**
	 * The whole JSON view state: a "common" entry, the current view id, and one entry per view id.
	 * Entries for views other than the current one survive rebuilds and are read by getViewLabel.
	 */
	private JSONObject viewState = null;

	/**
	 * Interactive fields come from the iactParams array and are left out of the prptInfo XML that
	 * buildReportState saves. promptingHelperFields is a separate list filled by
	 * mergePromptingHelperFields and saved as XML in the common state.
	 */
	private Fields interactiveParameterFields = null;
	private Fields promptingHelperFields = null;

	/**
	 * Cache filled by loadParameterFieldsWithOptions; applyParameterFields copies it into the
	 * report state.
	 */
	private Fields parameterFields = null;
	private int lastSortGroupNumber = -1;
	private String lastSortFieldName;
	private boolean stateDirty;
	private boolean detailsVisible = true;

	private String lastExpandedPath = "";
	/**
	 * Nested maps: each key is a group tree node and each value is either the map of that node's
	 * expanded children or null. buildExpandedPaths converts it into nested JSON objects.
	 */
	private HashMap expandedPaths = new HashMap();
	private boolean groupTreeExpanded;
	/**
	 * Created lazily by the add and restore methods; it stays null until the first event arrives.
	 */
	private ArrayList pendingEvents = null;

	private boolean showParameterPanel = true;
	private boolean showPaging = true;
	private boolean showExport = true;
	private boolean showLogo = true;
	private boolean showZoom = true;
	private boolean showTogglePanel = false;
	private boolean showRefreshButton = true;
	private boolean showViewList = true;
	private boolean showZoomList = true;
	private boolean showPageNavButtons = true;
	private boolean showHeader = true;
	private int toolPanelWidth = 200;
	private CrHtmlUnitEnum toolPanelWidthUnit = CrHtmlUnitEnum.crHtmlUnitPixel;
	private CrToolPanelViewTypeEnum toolPanelType = CrToolPanelViewTypeEnum.groupTree;
	private JSONArray reportAlbumOrder = null;

	private String reportViewLabel = null;

	private ReportPartIDs reportPartIds = null;
	private String partsUpBookmark = null;
	private String partsDownBookmark = null;
	private boolean showPageNumber = true;

	private JSONObject paramOptions = null;

	private static final Logger logger = Logger
			.getLogger("com.torvevia.report.web.state");

	private Object delegate = null;

	/**
	 * The constants below are the JSON keys that the build methods write and the restore methods
	 * read. Renaming one changes the saved format, so state saved under the old key would no
	 * longer restore that value.
	 */
	static final String DISP_PAGE = "dispPage";
	static final String GP_TREE_LAST_EXPANDED_PATH = "gpTreeLastExpandedPath";
	static final String GP_TREE_CURRENT_EXPANDED_PATHS = "gpTreeCurrentExpandedPaths";
	static final String ENABLE_LOGON_PROMPT = "enableLogonPrompt";
	static final String PENDING_EVENTS = "pendingEvents";

	static final String DISPLAY_TOOLBAR = "displayToolbar";
	static final String HAS_EXPORT_BUTTON = "hasExportButton";
	static final String HAS_GOTO_BUTTON = "hasGotoButton";
	static final String HAS_SEARCH_BUTTON = "hasSearchButton";
	static final String HAS_TOGGLE_PANEL_BUTTON = "hasTogglePanelButton";
	static final String HAS_LOGO = "hasLogo";
	static final String HAS_PAGE_NAV_BUTTONS = "hasPageNavButtons";
	static final String HAS_PRINT_BUTTON = "hasPrintButton";
	static final String HAS_REFRESH_BUTTON = "hasRefreshButton";
	static final String HAS_VIEW_LIST = "hasViewList";
	static final String HAS_ZOOM_LIST = "hasZoomList";
	static final String TOOL_PANEL_WIDTH = "toolPanelWidth";
	static final String TOOL_PANEL_WIDTH_UNIT = "toolPanelWidthUnit";
	static final String TOOL_PANEL_TYPE = "toolPanelType";

	static final String COMMON = "common";

	static final String CUR_VIEW_ID = "curViewId";
	static final String PAGE_NUM = "pageNum";
	static final String SCREEN_RESOLUTION = "screenResolution";
	static final String ZOOM = "zoom";
	static final String ZOOM_FROM_UI = "zoomFromUI";
	static final String RPT_VIEW_LABEL = "rptViewLabel";
	static final String RPT_ALBUM_ORDER = "rptAlbumOrder";
	static final String PROMPTING_TYPE = "promptingType";
	static final String REQ_CTX = "reqCtx";
	static final String PG_REQ_CTX = "pgReqCtx";

	static final String SLN_FMLA = "slnFmla";
	static final String VT_SLN_FMLA = "vtSlnFmla";
	static final String LOG_ON_INFO = "logOnInfo";
	static final String PRPT_INFO = "prptInfo";
	static final String I_SORT_INFO = "iSortInfo";

	static final String LST_SORT_GRP_NUMBER = "lstSortGrpNumber";
	static final String LST_SORT_FLD_NAME = "lstSortFldName";
	static final String GP_NME = "gpNme";
	static final String GP_PATH = "gpPath";
	static final String V_CTXT = "vCtxt";
	static final String SRPT_NM = "srptNm";
	static final String SRPT_TB_TXT = "srptTbTxt";
	static final String SRPT_RQT_CTXT = "srptRqtCtxt";
	static final String TLR_ND_ID = "tlrNdID";
	static final String PX = "pX";
	static final String PY = "pY";
	static final String NEW_SRCH_PG_NM = "newSrchPgNm";
	static final String SRCH_WRP = "srchWrp";
	static final String PREV_SEARCH_TEXT = "prevSearchText";
	static final String LST_PG_NUM = "lstPgNum";
	static final String IS_LST_PG_NUM_KN = "isLstPgNumKn";
	static final String ENBL_DRLL_DWN = "enblDrllDwn";
	static final String HYPRLNK_TRGT = "hyprlnkTrgt";
	static final String SEPARATE_PAGES = "separatePages";
	static final String RENDER_CRSS_TAB_AS_TBL = "renderCrssTabAsTbl";
	static final String HEIGHT = "height";
	static final String WIDTH = "width";
	static final String TOP = "top";
	static final String LEFT = "left";

	static final String ALLOW_OVERFLOW = "allowOverflow";
	static final String RPT_SRC_FAC_NAME = "RptSrcFacName";
	static final String RPT_SRC_SERIALIZED = "RptSrcSerialized";

	static final String IACT_PARAMS = "iactParams";
	static final String PARAM_OPTS = "paramOpts";
	static final String RPT_PART_IDS = "rptPartIDs";
	static final String PARTS_UP_BOOKMARK = "partsUpBookmark";
	static final String PARTS_DOWN_BOOKMARK = "partsDownBookmark";

	static final String RESOURCE_PREFIX = "resourcePrefix";
	static final String PRODUCT_LOCALE = "productLocale";
	static final String SERVLET_URI = "servletUri";

	static final String BOOKMARK_RPT_SRC_STR = "bookmarkRptSrcStr";
	static final String REPORT_SOURCE_SESSION_ID = "reportSourceSessionID";
	static final String PROMPTING_HELPER_FIELDS = "promptingHelperFields";

	/**
	 * setRequestContext ignores null, so requestContext stays non-null for the object's lifetime.
	 * eventListeners is never reassigned, so hasEventListeners can call size() safely.
	 */
	public ViewerState() {
		requestContext = new RequestContext();
		eventListeners = new HashMap();
	}

	public void setPrevSearchText(String s) {
		prevSearchText = s;
	}

	public String getPrevSearchText() {
		return prevSearchText;
	}

	public void setSearchActive(boolean b) {
		searchActive = b;
	}

	public boolean isSearchActive() {
		return searchActive;
	}

	public boolean isGotoDisabled() {
		return gotoDisabled;
	}

	public void setGotoDisabled(boolean d) {
		gotoDisabled = d;
	}

	public void setRenderCrossTabAsTable(boolean b) {
		renderCrossTabAsTable = b;
	}

	public boolean isRenderCrossTabAsTable() {
		return renderCrossTabAsTable;
	}

	public void setUseClientRendering(boolean b) {
		useClientRendering = b;
	}

	public boolean isUseClientRendering() {
		return useClientRendering;
	}

	public String getPromptVisibility() {
		return promptVisibility;
	}

	/**
	 * Any value other than "no" (compared case-insensitively), including null, is stored as "yes".
	 * For example, "NO" gives "no" and "maybe" gives "yes".
	 */
	public void setPromptVisibility(String p) {
		if (p != null && p.equalsIgnoreCase("no"))
			promptVisibility = "no";
		else
			promptVisibility = "yes";
	}

	public boolean isPromptVisible() {
		return (promptVisibility == null || promptVisibility.equals("yes"));
	}

	public String getCrossTabRendering() {
		return crossTabRendering;
	}

	/**
	 * Only "on", in any letter case, enables cross-tab rendering; null or any other text stores
	 * "off".
	 */
	public void setCrossTabRendering(String f) {
		if (f != null && f.equalsIgnoreCase("on"))
			crossTabRendering = "on";
		else
			crossTabRendering = "off";
	}

	public boolean isCrossTabOn() {
		return (crossTabRendering != null && crossTabRendering.equals("on"));
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Negative widths are ignored and the previous value is kept. Zero is accepted, and then
	 * buildCommonState writes no width key.
	 */
	public void setWidth(int width) {
		if (width >= 0)
			this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		if (height >= 0)
			this.height = height;
	}

	public int getTop() {
		return top;
	}

	/**
	 * Unlike width and height, top and left accept negative values. buildCommonState skips them
	 * only when they are zero.
	 */
	public void setTop(int top) {
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public boolean isAllowOverflow() {
		return allowOverflow;
	}

	public void setAllowOverflow(boolean allowOverflow) {
		this.allowOverflow = allowOverflow;
	}

	public String getViewerName() {
		return viewerName;
	}

	/**
	 * The name first passes through StaticStrings.removeSpecialCharacters. A null or empty result
	 * falls back to the default name, and a name starting with a digit gets a "cr" prefix, so
	 * "3sales" becomes "cr3sales".
	 */
	public void setViewerName(String viewerName) {
		viewerName = StaticStrings.removeSpecialCharacters(viewerName);
		if (viewerName == null || viewerName.length() == 0) // viewer name can't
															// be empty
			viewerName = "CrystalViewer";
		else {
			char firstChar = viewerName.charAt(0);
			if (firstChar >= '0' && firstChar <= '9')
				viewerName = "cr" + viewerName;
		}
		this.viewerName = viewerName;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportTitle() {
		return reportTitle;
	}

	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	public String getViewerTitle() {
		return viewerTitle;
	}

	public void setViewerTitle(String viewerTitle) {
		this.viewerTitle = viewerTitle;
	}

	/**
	 * Falls back to the locale set through setDefaultLocale, which may itself be null.
	 */
	public Locale getLocale() {
		if (locale == null)
			return getDefaultLocale();
		else
			return locale;
	}

	public void setPromptingType(String t) {
		promptingType = t;
	}

	public String getPromptingType() {
		return promptingType;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Asks the report source only while reportLocale is unset, and ignores SDK exceptions from
	 * that call. When no locale results, the default locale is returned without being cached, so
	 * the next call tries the report source again.
	 */
	public Locale getReportLocale() {
		if (reportLocale == null) {
			try {
				if (getReportSource() != null)
					reportLocale = getReportSource().getLocale();
			} catch (ReportSDKExceptionBase e) {
				// no op
			}
			if (reportLocale == null)
				return getDefaultLocale();
			else {
				// a report locale with language "sk" and no country becomes
				// sk_SK
				Locale skOldLocale = new Locale("sk", "sk");
				if (reportLocale.getLanguage().equals(skOldLocale.getLanguage())
						&& (reportLocale.getCountry() == null || reportLocale
								.getCountry().length() == 0)) {
					reportLocale = skOldLocale;
				}
			}
		}
		return reportLocale;
	}

	private Locale getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	public int getScreenResolution() {
		return screenResolution;
	}

	public void setScreenResolution(int screenResolution) {
		this.screenResolution = screenResolution;
	}

	public boolean isSeparatePages() {
		return separatePages;
	}

	public void setSeparatePages(boolean separatePages) {
		this.separatePages = separatePages;
	}

	public ICrystalCommandBuilder getCommandBuilder() {
		return commandBuilder;
	}

	public void setCommandBuilder(ICrystalCommandBuilder builder) {
		commandBuilder = builder;
	}

	public void setParamOptions(JSONObject paramOpts) {
		paramOptions = paramOpts;
	}

	public JSONObject getParamOptions() {
		return paramOptions;
	}

	public String getResourcePrefix() {
		return resourcePrefix;
	}

	public void setResourcePrefix(String prefix) {
		resourcePrefix = prefix;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String s) {
		tooltipText = s;
	}

	public CrPrintMode getPrintMode() {
		return printMode;
	}

	public void setPrintMode(CrPrintMode mode) {
		printMode = mode;
	}

	public ImageFormat getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(ImageFormat format) {
		imageFormat = format;
	}

	public int getDisplayMode() {

		return displayMode;
	}

	public void setDisplayMode(int mode) {

		displayMode = mode;
	}

	public boolean isDisplayModeOne() {

		return displayMode == ON;
	}

	/**
	 * Built lazily. When no source is cached but a name is known, a factory of
	 * reportSourceFactoryClass creates the source with the default locale. setReportSource then
	 * stores it, which also clears the name and notifies the change listener.
	 */
	public IReportSource getReportSource() throws ReportSDKExceptionBase {
		if (reportSource == null && reportSourceName != null) {
			IReportSourceFactory2 factory = createReportSourceFactory();
			setReportSource((IReportSource) factory.createReportSource(
					reportSourceName, getDefaultLocale()));
		}
		return reportSource;
	}

	/**
	 * Clearing reportSourceName stops getReportSource from rebuilding over a source that was set
	 * directly. The listener is looked up first under the class-name string, which is how
	 * addEventListener stores it, then under the Class object for maps filled through
	 * getEventListeners.
	 */
	public void setReportSource(IReportSource src) {
		reportSource = src;
		reportSourceName = null;
		ReportSourceChangeEventListener evt = (ReportSourceChangeEventListener) eventListeners
				.get(ReportSourceChangeEventListener.class.getName());
		if (evt == null)
			evt = (ReportSourceChangeEventListener) eventListeners
					.get(ReportSourceChangeEventListener.class);
		if (evt != null)
			evt.reportSourceChange(new EventObject(this));
	}

	/**
	 * Any failure to load, instantiate or cast the factory class goes to
	 * throwWebReportingException with a localized message, keeping the original exception as the
	 * cause.
	 */
	IReportSourceFactory2 createReportSourceFactory()
			throws ReportSDKExceptionBase {
		IReportSourceFactory2 factory = null;

		try {
			factory = (IReportSourceFactory2) Class.forName(
					reportSourceFactoryClass).newInstance();
		} catch (Exception ex) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString(
									"Error_CreateReportSourceFactoryFailed",
									getLocale()), ex);
		}

		return factory;
	}

	public void setReportSourceFactoryClass(String d) {
		reportSourceFactoryClass = d;
	}

	public String getReportSourceFactoryClass() {
		return reportSourceFactoryClass;
	}

	/**
	 * Null and an unchanged name are ignored. A new name drops the cached source, so the next
	 * getReportSource call builds one for that name.
	 */
	public void setReportSourceName(String ak) {
		if (ak != null && !ak.equals(reportSourceName)) {
			reportSourceName = ak;
			reportSource = null;
		}
	}

	public String getReportSourceName() {
		return reportSourceName;
	}

	/**
	 * Each call makes sure a ReportStateInfo exists and marks the client as supporting caching.
	 * Callers can therefore use getReportStateInfo() without a null check.
	 */
	public RequestContext getRequestContext() {
		if (requestContext != null) {
			IReportStateInfo reportStateInfo = requestContext
					.getReportStateInfo();
			if (reportStateInfo == null) {
				reportStateInfo = new ReportStateInfo();
				requestContext.setReportStateInfo(reportStateInfo);
			}
			reportStateInfo.setClientSupportsCaching(true);
		}
		return requestContext;
	}

	public void setRequestContext(RequestContext ab) {
		if (ab != null)
			requestContext = ab;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public HashMap getEventListeners() {
		return eventListeners;
	}

	/**
	 * Keyed by the given string; a second listener added under the same key replaces the first.
	 */
	public void addEventListener(String className, EventListener listener) {
		eventListeners.put(className, listener);
	}

	public boolean isEnableDrillDown() {
		return enableDrillDown;
	}

	public void setEnableDrillDown(boolean enableDrillDown) {
		this.enableDrillDown = enableDrillDown;
	}

	/**
	 * Also true when only a name is known and the source has not been built yet.
	 */
	public boolean hasReportSource() {
		return reportSource != null || reportSourceName != null;
	}

	/**
	 * Returns the report state's formula when it is non-empty. Otherwise it asks the report source
	 * for its report info and copies that formula into the report state, so the next call is
	 * answered locally. With no report source, whatever null or empty value the state held is
	 * returned.
	 */
	public String getSelectionFormula() throws ReportSDKExceptionBase {
		String selectionFormula = null;
		if (getRequestContext().getReportStateInfo() != null) {
			selectionFormula = getRequestContext().getReportStateInfo()
					.getSelectionFormula();
			if (selectionFormula != null && selectionFormula.length() > 0)
				return selectionFormula;
		}
		if (getReportSource() != null) {
			IReportStateInfo reportStateInfo = getRequestContext()
					.getReportStateInfo();
			ReportInfo info = (ReportInfo) getReportSource().getReportInfo(
					getRequestContext());
			if (reportStateInfo == null) {
				reportStateInfo = new ReportStateInfo();
			}
			selectionFormula = info.getReportStateInfo().getSelectionFormula();
			reportStateInfo.setSelectionFormula(selectionFormula);
			getRequestContext().setReportStateInfo(reportStateInfo);
		}
		return selectionFormula;
	}

	/**
	 * Does nothing when the stored formula already equals the new one. Otherwise a fresh
	 * RequestContext replaces the current one, carrying the new formula plus the parameter fields,
	 * logon infos, view-time formula and sort infos copied from the old state. Other parts of the
	 * old context, such as the subreport context or totaller node, are not carried over.
	 */
	public void updateSelectionFormula(String selectionFormula) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getSelectionFormula() != null
				&& getRequestContext().getReportStateInfo()
						.getSelectionFormula().equals(selectionFormula))
			return;

		// The null check covers a RequestContext that is created without a ReportStateInfo.
		RequestContext newContext = new RequestContext();
		if (newContext.getReportStateInfo() == null)
			newContext.setReportStateInfo(new ReportStateInfo());

		newContext.getReportStateInfo().setSelectionFormula(selectionFormula);
		if (getRequestContext().getReportStateInfo() != null) {
			newContext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			newContext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			newContext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
			newContext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}
		requestContext = newContext;
	}

	/**
	 * Reads the view-time formula from the report state only, never from the report source; an
	 * empty string is returned as is.
	 */
	public String getViewTimeSelectionFormula() {
		String vtSlnFrmla = null;
		if (getRequestContext().getReportStateInfo() != null) {
			vtSlnFrmla = getRequestContext().getReportStateInfo()
					.getViewTimeSelectionFormula();
			if (vtSlnFrmla != null && vtSlnFrmla.length() > 0)
				return vtSlnFrmla;
		}

		return vtSlnFrmla;
	}

	/**
	 * Same pattern as updateSelectionFormula, but for the view-time formula. A null argument never
	 * counts as equal to the stored value, so it always causes a rebuild.
	 */
	public void updateViewTimeSelectionFormula(String viewTimeSelectionFormula) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getViewTimeSelectionFormula() != null
				&& getRequestContext().getReportStateInfo()
						.getViewTimeSelectionFormula().equals(
								viewTimeSelectionFormula))
			return;

		RequestContext newContext = new RequestContext();
		if (newContext.getReportStateInfo() == null)
			newContext.setReportStateInfo(new ReportStateInfo());

		newContext.getReportStateInfo().setViewTimeSelectionFormula(
				viewTimeSelectionFormula);
		if (getRequestContext().getReportStateInfo() != null) {
			newContext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			newContext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			newContext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			newContext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}
		requestContext = newContext;
	}

	/**
	 * Compared with Fields.equals. On any difference, the context is rebuilt with these fields
	 * plus the old logon infos, both formulas and the sort infos.
	 */
	public void updateParameterFields(Fields fields) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getParameterFields() != null
				&& getRequestContext().getReportStateInfo()
						.getParameterFields().equals(fields))
			return;
		RequestContext newContext = new RequestContext();
		if (newContext.getReportStateInfo() == null)
			newContext.setReportStateInfo(new ReportStateInfo());

		newContext.getReportStateInfo().setParameterFields(fields);
		if (getRequestContext().getReportStateInfo() != null) {
			newContext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			newContext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			newContext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
			newContext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}

		requestContext = newContext;
	}

	/**
	 * Same rebuild pattern for database logon infos; the new context keeps the old parameters,
	 * formulas and sort infos.
	 */
	public void updateDatabaseLogOnInfos(ConnectionInfos connectionInfos) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getDatabaseLogOnInfos() != null
				&& getRequestContext().getReportStateInfo()
						.getDatabaseLogOnInfos().equals(connectionInfos))
			return;
		RequestContext newContext = new RequestContext();
		if (newContext.getReportStateInfo() == null) {
			newContext.setReportStateInfo(new ReportStateInfo());
		}
		newContext.getReportStateInfo().setDatabaseLogOnInfos(connectionInfos);
		if (getRequestContext().getReportStateInfo() != null) {
			newContext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			newContext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			newContext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
			newContext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}
		requestContext = newContext;
	}

	/**
	 * Null when no interactive sort has been recorded in the report state.
	 */
	public SortInfos getSortInfos() {
		SortInfos sortInfos = null;
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null) {
			sortInfos = getRequestContext().getReportStateInfo()
					.getInteractiveSortInfos();
		}
		return sortInfos;
	}

	public int getLastSortGroupNumber() {
		return lastSortGroupNumber;
	}

	public String getLastSortFieldName() {
		return lastSortFieldName;
	}

	/**
	 * Same rebuild pattern for interactive sort infos; the parameters, logon infos and both
	 * formulas are copied across.
	 */
	public void updateSortInfos(SortInfos sortInfos) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getInteractiveSortInfos() != null
				&& getRequestContext().getReportStateInfo()
						.getInteractiveSortInfos().equals(sortInfos))
			return;
		RequestContext newContext = new RequestContext();
		if (newContext.getReportStateInfo() == null) {
			newContext.setReportStateInfo(new ReportStateInfo());
		}
		newContext.getReportStateInfo().setInteractiveSortInfos(sortInfos);
		if (getRequestContext().getReportStateInfo() != null) {
			newContext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			newContext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			newContext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			newContext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
		}
		requestContext = newContext;
	}

	public void setLastSortGroupNumber(int lastSortGroupNumber) {
		this.lastSortGroupNumber = lastSortGroupNumber;
	}

	public void setLastSortFieldName(String lastSortFieldName) {
		this.lastSortFieldName = lastSortFieldName;
	}

	/**
	 * Values below 1 are ignored, so page numbers stay 1-based.
	 */
	public void setPageNumber(int i) {
		if (i > 0)
			pageNumber = i;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getZoom() {
		return zoom;
	}

	public boolean isZoomFromUI() {
		return zoomFromUI;
	}

	/**
	 * A UI zoom always applies; a non-UI zoom applies only while the current zoom did not come
	 * from the UI. Values are clamped to 10..400. For example, with a UI zoom of 150 in place,
	 * setZoom(75, false) changes nothing, while setZoom(5, true) stores 10 and keeps the UI flag.
	 */
	public void setZoom(int zoom, boolean zoomFromUI) {
		if (zoomFromUI || !this.zoomFromUI) {
			if (zoom < 10)
				zoom = 10;
			if (zoom > 400)
				zoom = 400;
			this.zoom = zoom;
			this.zoomFromUI = zoomFromUI;
		}
	}

	/**
	 * Asks the report source once and caches the count under lastPageNumberKnown. Without a report
	 * source it returns the stored value, which is 0 after resetPagination.
	 */
	public int loadLastPageNumber() throws ReportSDKExceptionBase {
		if (!isLastPageNumberKnown() && getReportSource() != null) {
			lastPageNumber = getReportSource()
					.getLastPageNumber(requestContext);
			setLastPageNumberKnown(true);
		}
		return lastPageNumber;
	}

	public int getLastPageNumber() {
		return lastPageNumber;
	}

	/**
	 * Negative values are ignored.
	 */
	public void setLastPageNumber(int page) {
		if (page >= 0)
			lastPageNumber = page;
	}

	public boolean isLastPageNumberKnown() {
		return lastPageNumberKnown;
	}

	public void setLastPageNumberKnown(boolean lastPageNumberKnown) {
		this.lastPageNumberKnown = lastPageNumberKnown;
	}

	public void resetPagination() {
		setLastPageNumberKnown(false);
		setLastPageNumber(0);
	}

	public String getContextPath() {
		return contextPath;
	}

	/**
	 * Null or empty paths are ignored and the previous path is kept.
	 */
	public void setContextPath(String contextPath) {
		if (contextPath != null && contextPath.length() > 0)
			this.contextPath = contextPath;
	}

	/**
	 * Uses the nested bag under ExportFormats in the server capabilities when there is one.
	 * Otherwise it builds a bag of nine default formats keyed by format name, each with a null
	 * value. For a subreport view one format is removed, first by enum key and then by its string
	 * form; when the bag came from the server, this removes the entry from the cached capabilities
	 * bag itself.
	 */
	public PropertyBag getExportFormats() {
		PropertyBag supportedExportProperties = null;
		PropertyBag serverCapabilities = getServerCapabilities();
		if (serverCapabilities != null
				&& serverCapabilities.containsKey(EXPORT_FORMATS_KEY)) {
			Object prop = serverCapabilities.get(EXPORT_FORMATS_KEY);
			if (prop instanceof PropertyBag)
				supportedExportProperties = (PropertyBag) prop;
		}

		if (supportedExportProperties == null) {
			// default export formats when the server reports none
			supportedExportProperties = new PropertyBag();
			supportedExportProperties.put(ReportExportFormat.PDF.toString(),
					null);
			supportedExportProperties.put(ReportExportFormat.MSWord.toString(),
					null);
			supportedExportProperties.put(ReportExportFormat.MSExcel.toString(),
					null);
			supportedExportProperties.put(
					ReportExportFormat.recordToMSExcel.toString(), null);
			supportedExportProperties.put(ReportExportFormat.RTF.toString(),
					null);
			supportedExportProperties.put(
					ReportExportFormat.crystalReports.toString(), null);
			supportedExportProperties.put(
					ReportExportFormat.editableRTF.toString(), null);
			supportedExportProperties.put(
					ReportExportFormat.characterSeparatedValues.toString(),
					null);
			supportedExportProperties.put(ReportExportFormat.XML.toString(),
					null);
		}
		// remove crReport format for subreports
		if (getRequestContext().getSubreportRequestContext() != null) {
			if (supportedExportProperties
					.containsKey(ReportExportFormat.crystalReports))
				supportedExportProperties
						.remove(ReportExportFormat.crystalReports);
			else if (supportedExportProperties
					.containsKey(ReportExportFormat.crystalReports.toString()))
				supportedExportProperties
						.remove(ReportExportFormat.crystalReports.toString());
		}
		return supportedExportProperties;
	}

	/**
	 * Loaded at most once. The flag is set before the source is called, so any exception leaves
	 * the capabilities null for the life of this object, including the NullPointerException raised
	 * when there is no report source.
	 */
	public PropertyBag getServerCapabilities() {
		if (!serverCapabilitiesLoaded) {
			serverCapabilitiesLoaded = true;
			try {
				serverCapabilities = getReportSource().getServerCapabilities();
			} catch (Exception e) {
				serverCapabilities = null;
			}
		}
		return serverCapabilities;
	}

	public double getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(double factor) {
		scaleFactor = factor;
	}

	public String getBookmarkReportSourceString() {
		return bookmarkReportSourceString;
	}

	public void setBookmarkReportSourceString(String str) {
		bookmarkReportSourceString = str;
	}

	/**
	 * True only for a non-empty string. A bookmark source keeps selection formulas out of the
	 * saved state, and on restore it triggers reloadBookmarkReportSource.
	 */
	public boolean hasBookmarkReportSource() {
		return bookmarkReportSourceString != null
				&& bookmarkReportSourceString.length() > 0;
	}

	/**
	 * Only a source implementing IAdvancedReportSource can supply the document, and an
	 * UnsupportedOperationException from it is tolerated. A null result is not cached, so later
	 * calls try again.
	 */
	public ReportClientDocument getClientDocument()
			throws ReportSDKExceptionBase {
		if (clientDocument == null) {
			IReportSource source = getReportSource();
			if (source instanceof IAdvancedReportSource) {
				try {
					clientDocument = (ReportClientDocument) ((IAdvancedReportSource) source)
							.getDocument();
				} catch (UnsupportedOperationException e) {
					// Do nothing, the report source does not support this
					// method.
				}
			}
		}
		return clientDocument;
	}

	public PrinterInfo getPrinterInfo() {
		return printerInfo;
	}

	public void setPrinterInfo(PrinterInfo printerInfo) {
		this.printerInfo = printerInfo;
	}

	public void setClientDocument(ReportClientDocument doc) {
		clientDocument = doc;
	}

	public String getHyperlinkTarget() {
		return hyperlinkTarget;
	}

	public void setHyperlinkTarget(String hyperlinkTarget) {
		this.hyperlinkTarget = hyperlinkTarget;
	}

	public ReportingDebugInformation getDebugInformation() {
		return debugInformation;
	}

	public void setDebugInformation(ReportingDebugInformation debugInformation) {
		this.debugInformation = debugInformation;
	}

	public boolean isShowGroupTree() {
		return showGroupTree;
	}

	public void setShowGroupTree(boolean showGroupTree) {
		this.showGroupTree = showGroupTree;
	}

	public boolean isPagingOverridden() {
		return pagingOverride != UNSET;
	}

	public boolean isPagingOverrideEnabled() {
		return pagingOverride == ON;
	}

	public void setPagingOverrideEnabled(boolean b) {
		if (b)
			pagingOverride = ON;
		else
			pagingOverride = OFF;
	}

	public int getSearchPageNumber() {
		return searchPageNumber;
	}

	/**
	 * Starts at -1. buildCurrentViewState saves it only while a search is active.
	 */
	public void setSearchPageNumber(int i) {
		searchPageNumber = i;
	}

	public boolean isSearchWrap() {
		return searchWrap;
	}

	public void setSearchWrap(boolean b) {
		searchWrap = b;
	}

	public boolean isShowToolbar() {
		return showToolbar;
	}

	public void setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean bL) {
		autoRefresh = bL;
	}

	public boolean isPrintEnabled() {
		return printEnabled;
	}

	public void setPrintEnabled(boolean printEnabled) {
		this.printEnabled = printEnabled;
	}

	public boolean isShowSearch() {
		return showSearch;
	}

	public void setShowSearch(boolean showSearch) {
		this.showSearch = showSearch;
	}

	public boolean isPageJumpEnabled() {
		return pageJumpEnabled;
	}

	public void setPageJumpEnabled(boolean aM) {
		pageJumpEnabled = aM;
	}

	public void setGroupTreePath(String b) {
		groupTreePath = b;
	}

	public String getGroupTreePath() {
		return groupTreePath;
	}

	public void setActiveTabIndex(int i) {
		activeTabIndex = i;
	}

	public int getActiveTabIndex() {
		return activeTabIndex;
	}

	public void setTreeHeight(int r) {
		treeHeight = r;
	}

	public int getTreeHeight() {
		return treeHeight;
	}

	public boolean isDetailsVisible() {
		return detailsVisible;
	}

	public void setDetailsVisible(boolean e) {
		detailsVisible = e;
	}

	public String getLastExpandedPath() {
		return lastExpandedPath;
	}

	public HashMap getExpandedPaths() {
		return expandedPaths;
	}

	public void setLastExpandedPath(String az) {
		lastExpandedPath = az;
	}

	public void setExpandedPaths(HashMap bQ) {
		expandedPaths = bQ;
	}

	public boolean isGroupTreeExpanded() {
		return groupTreeExpanded;
	}

	public void setGroupTreeExpanded(boolean t) {
		groupTreeExpanded = t;
	}

	public ArrayList getPendingEvents() {
		return pendingEvents;
	}

	/**
	 * Null or empty lists are ignored. Otherwise every item is appended, and the list is created
	 * on first use.
	 */
	public void addPendingEvents(ArrayList list) {
		if (list == null || list.size() == 0)
			return;

		if (pendingEvents == null)
			pendingEvents = new ArrayList();
		pendingEvents.addAll(list);
	}

	/**
	 * The event text is encoded as UTF-8 and those bytes are read back as ISO-8859-1. Each
	 * non-ASCII character therefore becomes one char per UTF-8 byte ("é" becomes two chars), while
	 * ASCII text is unchanged. A null event throws NullPointerException.
	 */
	public void addPendingEvent(String event) {
		if (pendingEvents == null)
			pendingEvents = new ArrayList();
		try {
			pendingEvents.add(new String(event.getBytes("UTF-8"), "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			logger.error("Unable to add pending event", e);
		}
	}

	public boolean isShowParameterPanel() {
		return showParameterPanel;
	}

	public void setShowParameterPanel(boolean bj) {
		showParameterPanel = bj;
	}

	public boolean isShowPaging() {
		return showPaging;
	}

	public void setShowPaging(boolean q) {
		showPaging = q;
	}

	public boolean isShowExport() {
		return showExport;
	}

	public void setShowExport(boolean ay) {
		showExport = ay;
	}

	public boolean isShowLogo() {
		return showLogo;
	}

	public void setShowLogo(boolean ag) {
		showLogo = ag;
	}

	public boolean isShowZoom() {
		return showZoom;
	}

	public void setShowZoom(boolean ao) {
		showZoom = ao;
	}

	public boolean isShowTogglePanel() {
		return showTogglePanel;
	}

	public void setShowTogglePanel(boolean bB) {
		showTogglePanel = bB;
	}

	public boolean isShowRefreshButton() {
		return showRefreshButton;
	}

	public void setShowRefreshButton(boolean bR) {
		showRefreshButton = bR;
	}

	public boolean isShowViewList() {
		return showViewList;
	}

	public void setShowViewList(boolean u) {
		showViewList = u;
	}

	public boolean isShowZoomList() {
		return showZoomList;
	}

	public void setShowZoomList(boolean a) {
		showZoomList = a;
	}

	public boolean isShowPageNavButtons() {
		return showPageNavButtons;
	}

	public void setShowPageNavButtons(boolean bS) {
		showPageNavButtons = bS;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean aB) {
		showHeader = aB;
	}

	public int getToolPanelWidth() {
		return toolPanelWidth;
	}

	public void setToolPanelWidth(int w) {
		toolPanelWidth = w;
	}

	public CrHtmlUnitEnum getToolPanelWidthUnit() {
		return toolPanelWidthUnit;
	}

	public void setToolPanelWidthUnit(CrHtmlUnitEnum aU) {
		toolPanelWidthUnit = aU;
	}

	public CrToolPanelViewTypeEnum getToolPanelType() {
		return toolPanelType;
	}

	public void setToolPanelType(CrToolPanelViewTypeEnum z) {
		toolPanelType = z;
	}

	public String getCurrentViewId() {
		return currentViewId;
	}

	public void setCurrentViewId(String aL) {
		currentViewId = aL;
	}

	public void setReportViewLabel(String at) {
		reportViewLabel = at;
	}

	public String getReportViewLabel() {
		return reportViewLabel;
	}

	/**
	 * The current view answers from its own field. Any other id is looked up in the stored view
	 * state, where each view's object keeps its label under rptViewLabel. Unknown ids, or no
	 * stored state, give null.
	 */
	public String getViewLabel(String frameId) {
		if (frameId != null && frameId.equals(currentViewId)) { // current report label
			return getReportViewLabel();
		}
		if (viewState != null && viewState.containsKey(frameId)) {
			JSONObject childFrame = (JSONObject) viewState.get(frameId);
			if (childFrame != null)
				return (String) childFrame.get(RPT_VIEW_LABEL);
		}
		return null;
	}

	public JSONArray getReportAlbumOrder() {
		return reportAlbumOrder;
	}

	public void setReportAlbumOrder(JSONArray am) {
		reportAlbumOrder = am;
	}

	public boolean isShowPageNumber() {
		return showPageNumber;
	}

	public void setShowPageNumber(boolean z) {
		showPageNumber = z;
	}

	/**
	 * Reuses the existing view state object, so entries for other views stay in it. The common
	 * entry is rebuilt on every call, and the current view's entry is written under its own id
	 * only when currentViewId is set. The returned object is the same one held in the field.
	 */
	public JSONObject buildViewState(HttpSession session)
			throws ReportSDKExceptionBase {
		if (null == viewState)
			viewState = new JSONObject();

		// common state
		viewState.put(COMMON, buildCommonState(session));

		// current view state
		if (null != currentViewId) {
			// CUR_VIEW_ID tells restoreViewState which per-view entry to read back.
			viewState.put(CUR_VIEW_ID, currentViewId);
			viewState.put(currentViewId, buildCurrentViewState());
		}

		return viewState;
	}

	/**
	 * Clears the paging counts and swaps in a fresh request context that keeps only the report
	 * state info and client capability, dropping the subreport context and totaller node. The
	 * stored JSON is discarded, so the next build starts from an empty object.
	 */
	public void resetViewState() {
		setLastPageNumber(0);
		setLastPageNumberKnown(false);
		if (getRequestContext() != null) {
			IReportStateInfo reportStateInfo = getRequestContext()
					.getReportStateInfo();
			PropertyBag clientCapability = getRequestContext()
					.getClientCapability();
			RequestContext newContext = new RequestContext();
			newContext.setReportStateInfo(reportStateInfo);
			newContext.setClientCapability(clientCapability);
			setRequestContext(newContext);
		}
		viewState = null;
	}

	/**
	 * In session mode the source is stored as a session attribute and only its key goes into the
	 * JSON. That key is built once from the viewer name and the source's hash code, then reused.
	 * Otherwise the source is written as Base64 XML if it implements IXMLSerializable. With a null
	 * session in session mode, or a non-serializable source, nothing is written.
	 */
	private void writeReportSource(JSONObject informationObj, HttpSession session)
			throws ReportSDKExceptionBase {
		// reportSource
		if (informationObj == null) {
			return;
		}
		if (isStoreReportSourceInSession()) {
			if (session != null && getReportSource() != null) {
				if (getReportSourceSessionId() == null)
					setReportSourceSessionId("com.dranetor.report.web.viewer.RPT_SRC:"
							+ getViewerName() + getReportSource().hashCode());
				session.setAttribute(getReportSourceSessionId(),
						getReportSource());
				informationObj.put(REPORT_SOURCE_SESSION_ID,
						getReportSourceSessionId());
			}
		} else {
			if (getReportSource() instanceof IXMLSerializable) {
				informationObj.put(
						RPT_SRC_SERIALIZED,
						serializeToBase64((IXMLSerializable) getReportSource()));
			}
		}
	}

	/**
	 * Most options are written only when they differ from the field defaults, for example
	 * enableDrillDown only when false and height only when non-zero, so a restore leaves the
	 * defaults for absent keys. Tool panel width, screen resolution and zoom are always written.
	 * Report-level state goes under reqCtx only when buildReportState produced at least one entry.
	 */
	private JSONObject buildCommonState(HttpSession session)
			throws ReportSDKExceptionBase { // common State
		JSONObject commonState = new JSONObject();
		// Runs first; in session mode this also puts the source into the session.
		writeReportSource(commonState, session);
		// promptingHelperFields
		if (promptingHelperFields != null) {
			try {
				String fieldsXML = SerializationUtility
						.getXMLFromObject(promptingHelperFields);
				if (fieldsXML != null && !fieldsXML.equals(""))
					commonState.put(PROMPTING_HELPER_FIELDS, fieldsXML);
			} catch (IOException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale()), e);
			}
		}

		// prompting type
		if (promptingType != null)
			commonState.put(PROMPTING_TYPE, promptingType);
		// report album order
		if (reportAlbumOrder != null)
			commonState.put(RPT_ALBUM_ORDER, reportAlbumOrder);
		// enableDrillDown
		if (!isEnableDrillDown())
			commonState.put(ENBL_DRLL_DWN, new Boolean(isEnableDrillDown()));
		// hyperlinkTarget
		if (null != getHyperlinkTarget())
			commonState.put(HYPRLNK_TRGT, getHyperlinkTarget());
		// separatePages
		if (!isSeparatePages())
			commonState.put(SEPARATE_PAGES, new Boolean(isSeparatePages()));
		// renderCrossTabAsTable
		if (isRenderCrossTabAsTable())
			commonState.put(RENDER_CRSS_TAB_AS_TBL,
					new Boolean(isRenderCrossTabAsTable()));
		// height
		if (getHeight() != 0)
			commonState.put(HEIGHT, new Integer(getHeight()));
		// width
		if (getWidth() != 0)
			commonState.put(WIDTH, new Integer(getWidth()));
		// top
		if (getTop() != 0)
			commonState.put(TOP, new Integer(getTop()));
		// left
		if (getLeft() != 0)
			commonState.put(LEFT, new Integer(getLeft()));
		// allowOverflow
		if (!isAllowOverflow())
			commonState.put(ALLOW_OVERFLOW, new Boolean(isAllowOverflow()));
		// Saving the factory class lets restoreCommonState build later sources with the same
		// factory.
		if (getReportSourceFactoryClass() != null)
			commonState.put(RPT_SRC_FAC_NAME, getReportSourceFactoryClass());
		// lastSortFieldName
		if (getLastSortFieldName() != null) {
			// The group number is written only together with a field name, even though restore
			// reads each one separately.
			commonState.put(LST_SORT_FLD_NAME, getLastSortFieldName());
			commonState.put(LST_SORT_GRP_NUMBER, new Integer(
					getLastSortGroupNumber()));
		}
		// prompting interactive parameters
		if (getInteractiveParameterFields() != null)
			commonState.put(IACT_PARAMS, ParametersHelper.fieldsToJSON(
					getInteractiveParameterFields(), getTreeHeight()));
		// parameter options
		if (getParamOptions() != null) {
			commonState.put(PARAM_OPTS, getParamOptions());
		}

		// tool panel
		commonState.put(TOOL_PANEL_WIDTH, new Integer(getToolPanelWidth()));
		if (getToolPanelWidthUnit() != null) {
			// Written in CSS form because restoreCommonState parses it back with
			// CrHtmlUnitEnum.fromCssString.
			commonState.put(TOOL_PANEL_WIDTH_UNIT, getToolPanelWidthUnit()
					.toCssString());
		}
		if (getToolPanelType() != null) {
			commonState.put(TOOL_PANEL_TYPE, getToolPanelType().toString());
		}

		commonState.put(SCREEN_RESOLUTION, new Integer(getScreenResolution()));
		commonState.put(ZOOM, new Integer(getZoom()));
		// The UI flag is written only when true. On restore its absence means false, which setZoom
		// then applies.
		if (isZoomFromUI())
			commonState.put(ZOOM_FROM_UI, new Boolean(isZoomFromUI()));
		if (getResourcePrefix() != null)
			commonState.put(RESOURCE_PREFIX, getResourcePrefix());
		if (getServletUri() != null)
			commonState.put(SERVLET_URI, getServletUri());
		JSONObject reportState = buildReportState();
		if (reportState.size() > 0)
			commonState.put(REQ_CTX, reportState);
		// getLocale falls back to the default locale, so that may be the value saved here.
		// applyProductLocale uses it on restore only when no locale has been set.
		if (getLocale() != null)
			commonState.put(PRODUCT_LOCALE, getLocale().toString());
		if (getBookmarkReportSourceString() != null)
			commonState.put(BOOKMARK_RPT_SRC_STR,
					getBookmarkReportSourceString());
		return commonState;
	}

	/**
	 * Page number, expanded paths, last expanded path, view label and the paging counts are always
	 * written. Search values are written only while a search is active. The totaller node,
	 * subreport context and pending events are written only when they produced entries.
	 */
	private JSONObject buildCurrentViewState() throws WebReportingException {
		JSONObject newViewState = new JSONObject();
		// page number
		newViewState.put(PAGE_NUM, new Integer(getPageNumber()));
		newViewState.put(GP_TREE_CURRENT_EXPANDED_PATHS,
				buildExpandedPaths(getExpandedPaths()));
		newViewState.put(GP_TREE_LAST_EXPANDED_PATH, getLastExpandedPath());
		newViewState.put(RPT_VIEW_LABEL, getReportViewLabel());
		// search text
		if (isSearchActive()) {
			newViewState.put(NEW_SRCH_PG_NM, new Integer(getSearchPageNumber()));
			newViewState.put(SRCH_WRP, new Boolean(isSearchWrap()));
			newViewState.put(PREV_SEARCH_TEXT, getPrevSearchText());
		}
		// totaller node id
		JSONObject totallerNodeID = buildTotallerNodeId();
		if (totallerNodeID.size() > 0)
			newViewState.put(V_CTXT, totallerNodeID);
		JSONObject subreportRequestContext = buildSubreportRequestContext();
		if (subreportRequestContext.size() > 0)
			newViewState.put(SRPT_RQT_CTXT, subreportRequestContext);
		// Saving both paging values lets a restored viewer skip asking the report source for the
		// page count again.
		newViewState.put(IS_LST_PG_NUM_KN, new Boolean(
				isLastPageNumberKnown()));
		newViewState.put(LST_PG_NUM, new Integer(getLastPageNumber()));

		// Pending Events
		JSONObject pendingEvents = buildPendingEvents();
		if (pendingEvents.size() > 0)
			newViewState.put(PENDING_EVENTS, pendingEvents);

		// reportPartIds
		String reportPartIds = buildReportPartIds();
		if (reportPartIds != null)
			newViewState.put(RPT_PART_IDS, reportPartIds);
		if (partsUpBookmark != null)
			newViewState.put(PARTS_UP_BOOKMARK, partsUpBookmark);
		if (partsDownBookmark != null)
			newViewState.put(PARTS_DOWN_BOOKMARK, partsDownBookmark);
		return newViewState;
	}

	/**
	 * Restore the viewer instance from a view state object.
	 *
	 * @param viewState
	 *            The view state object.
	 */
	public void restoreViewState(JSONObject viewState, HttpSession session)
			throws WebReportingException {
		// A null argument leaves everything unchanged. The given object becomes the stored view
		// state, so other views' entries stay available to getViewLabel and to later builds.
		if (viewState == null)
			return;

		this.viewState = viewState;

		Object commonObj = viewState.get(COMMON);
		if (commonObj instanceof JSONObject)
			restoreCommonState((JSONObject) commonObj, session);

		// Without a string view id, only the common state is restored. Otherwise the id from the
		// JSON replaces the current one before its entry is read.
		Object currentObj = viewState.get(CUR_VIEW_ID);
		if (!(currentObj instanceof String))
			return;

		currentViewId = (String) currentObj;
		Object currentViewObj = viewState.get(currentViewId);
		if (currentViewObj instanceof JSONObject)
			restoreCurrentViewState((JSONObject) currentViewObj);
	}

	/**
	 * A session id found in the JSON is remembered first, and the session is consulted only if no
	 * source is set yet. The Base64 form is used only when there is still neither a source nor a
	 * name. SDK errors from getReportSource are ignored here, and every setReportSource call
	 * notifies the change listener.
	 */
	private void restoreReportSource(JSONObject commonState, HttpSession session)
			throws WebReportingException {
		if (commonState == null) {
			return;
		}
		Object sessionId = commonState.get(REPORT_SOURCE_SESSION_ID);
		if (sessionId instanceof String) {
			setReportSourceSessionId((String) sessionId);
		}
		try {
			if ((getReportSource() == null) && session != null
					&& getReportSourceSessionId() != null) {
				Object reportSource = session
						.getAttribute(getReportSourceSessionId());
				if (reportSource instanceof IReportSource)
					setReportSource((IReportSource) reportSource);
			}
		} catch (ReportSDKExceptionBase e) {
			// ignored
		}
		if (!hasReportSource()) {
			Object reportSource = commonState.get(RPT_SRC_SERIALIZED);
			if (reportSource instanceof String) {
				setReportSource((IReportSource) deserializeFromBase64((String) reportSource));
			}
		}
	}

	/**
	 * The report source is restored first because later steps, such as reloadBookmarkReportSource,
	 * use it. Each value is applied only when present with the expected JSON type, so missing or
	 * mistyped keys keep the current values.
	 */
	private void restoreCommonState(JSONObject commonState, HttpSession session)
			throws WebReportingException {
		restoreReportSource(commonState, session);
		Object helperFieldsObj = commonState.get(PROMPTING_HELPER_FIELDS);
		if (helperFieldsObj instanceof String) {
			try {
				promptingHelperFields = (Fields) SerializationUtility
						.getObjectFromXML((String) helperFieldsObj);
			} catch (IOException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale()), e);
			} catch (SAXException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale()), e);
			}
		}
		Object reportAlbumOrder = commonState.get(RPT_ALBUM_ORDER);
		if (reportAlbumOrder instanceof JSONArray)
			setReportAlbumOrder((JSONArray) reportAlbumOrder);
		// drill down enabled
		Object drillDown = commonState.get(ENBL_DRLL_DWN);
		if (drillDown instanceof Boolean)
			setEnableDrillDown(((Boolean) drillDown).booleanValue());
		// hyperlink target
		Object hyperlinkTarget = commonState.get(HYPRLNK_TRGT);
		if (hyperlinkTarget instanceof String)
			setHyperlinkTarget((String) hyperlinkTarget);
		// height
		Object height = commonState.get(HEIGHT);
		// Goes through setHeight and setWidth, so saved negative sizes are dropped.
		if (height instanceof Number)
			setHeight(((Number) height).intValue());
		// width
		Object width = commonState.get(WIDTH);
		if (width instanceof Number)
			setWidth(((Number) width).intValue());
		// top
		Object top = commonState.get(TOP);
		if (top instanceof Number)
			setTop(((Number) top).intValue());
		// left
		Object left = commonState.get(LEFT);
		if (left instanceof Number)
			setLeft(((Number) left).intValue());
		// separatePages
		Object separatePages = commonState.get(SEPARATE_PAGES);
		if (separatePages instanceof Boolean)
			setSeparatePages((Boolean) separatePages);
		// renderCrossTabAsTable
		Object renderCrossTabAsTable = commonState.get(RENDER_CRSS_TAB_AS_TBL);
		if (renderCrossTabAsTable instanceof Boolean)
			setRenderCrossTabAsTable((Boolean) renderCrossTabAsTable);
		// overflow
		Object allowOverflow = commonState.get(ALLOW_OVERFLOW);
		if (allowOverflow instanceof Boolean)
			setAllowOverflow(((Boolean) allowOverflow).booleanValue());
		Object refSourceFactoryName = commonState.get(RPT_SRC_FAC_NAME);
		if (refSourceFactoryName instanceof String)
			setReportSourceFactoryClass((String) refSourceFactoryName);
		// lastSortGroupNumber
		Object lastSortGroupNumber = commonState.get(LST_SORT_GRP_NUMBER);
		if (lastSortGroupNumber instanceof Number)
			setLastSortGroupNumber(((Number) lastSortGroupNumber).intValue());
		// lastSortFieldName
		Object lastSortFieldName = commonState.get(LST_SORT_FLD_NAME);
		if (lastSortFieldName instanceof String)
			setLastSortFieldName((String) lastSortFieldName);
		// interactive parameters
		Object iactParams = commonState.get(IACT_PARAMS);
		if (iactParams instanceof JSONArray)
			restoreInteractiveParameters((JSONArray) iactParams);

		// tool panel
		Object toolPanelWidth = commonState.get(TOOL_PANEL_WIDTH);
		if (toolPanelWidth instanceof Number)
			setToolPanelWidth(((Number) toolPanelWidth).intValue());
		Object toolPanelWidthUnit = commonState.get(TOOL_PANEL_WIDTH_UNIT);
		if (toolPanelWidthUnit instanceof String)
			setToolPanelWidthUnit(CrHtmlUnitEnum
					.fromCssString((String) toolPanelWidthUnit));
		Object toolPanelType = commonState.get(TOOL_PANEL_TYPE);
		if (toolPanelType instanceof String)
			setToolPanelType(CrToolPanelViewTypeEnum
					.fromString((String) toolPanelType));

		Object resourcePrefix = commonState.get(RESOURCE_PREFIX);
		if (resourcePrefix instanceof String)
			setResourcePrefix((String) resourcePrefix);
		Object servletUri = commonState.get(SERVLET_URI);
		if (servletUri instanceof String)
			setServletUri((String) servletUri);
		// screenResolution
		Object screenResolution = commonState.get(SCREEN_RESOLUTION);
		if (screenResolution instanceof Number)
			setScreenResolution(((Number) screenResolution).intValue());
		// zoom
		Object zoom = commonState.get(ZOOM);
		// Goes through setZoom, so the value is clamped to 10..400. It is also ignored when this
		// object already holds a UI zoom and the saved value was not from the UI.
		if (zoom instanceof Number) {
			int zoomValue = ((Number) zoom).intValue();
			boolean fromUI = false;
			Object zoomFromUI = commonState.get(ZOOM_FROM_UI);
			if (zoomFromUI instanceof Boolean)
				fromUI = ((Boolean) zoomFromUI).booleanValue();
			setZoom(zoomValue, fromUI);
		}
		// report state
		Object reportState = commonState.get(REQ_CTX);
		// Merged into the existing request context rather than replacing it; see
		// restoreReportState.
		if (reportState instanceof JSONObject)
			restoreReportState((JSONObject) reportState);
		// bookmark document
		Object bookmarkDoc = commonState.get(BOOKMARK_RPT_SRC_STR);
		// The string is kept, and the current report source is asked to build a new source from
		// it.
		if (bookmarkDoc instanceof String) {
			setBookmarkReportSourceString((String) bookmarkDoc);
			reloadBookmarkReportSource();
		}

		// product locale
		applyProductLocale((String) commonState.get(PRODUCT_LOCALE));
	}

	/**
	 * Needs an existing report source; with none, nothing changes. Otherwise the current source
	 * builds a new one from the bookmark string and the report locale, and a result that is an
	 * IReportSource replaces the current source. SDK errors become a localized
	 * WebReportingException.
	 */
	private void reloadBookmarkReportSource() throws WebReportingException {
		String bookmarkStr = getBookmarkReportSourceString();
		if (bookmarkStr != null && bookmarkStr.length() > 0)
			try {
				Object bookmarkDocument = getReportSource() == null ? null : getReportSource()
						.newReportSource(bookmarkStr, getReportLocale());
				if (bookmarkDocument instanceof IReportSource) {
					setReportSource((IReportSource) bookmarkDocument);
				}
			} catch (ReportSDKExceptionBase e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_InvalidBookmarkReportSource",
										getLocale()), e);
			}
	}

	/**
	 * Fills in a locale only when none was set explicitly. The trimmed string is split on
	 * underscores: "fr" gives a language-only locale, "en_US" gives language and country, and
	 * "ja_JP_JP" adds a variant. Strings with more than three parts are ignored.
	 */
	private void applyProductLocale(String productLocale) {
		if (locale != null)
			return;
		if (productLocale != null && productLocale.length() > 0) {
			String[] strParts = productLocale.trim().split("_");
			if (strParts.length == 1)
				setLocale(new Locale(strParts[0]));
			else if (strParts.length == 2)
				setLocale(new Locale(strParts[0], strParts[1]));
			else if (strParts.length == 3)
				setLocale(new Locale(strParts[0], strParts[1], strParts[2]));
		}

	}

	/**
	 * Values pass through the setters, so a saved page number below 1 or a negative last page
	 * number leaves the current value in place.
	 */
	private void restoreCurrentViewState(JSONObject currentViewState)
			throws WebReportingException {
		// page number
		Object pageNum = currentViewState.get(PAGE_NUM);
		if (pageNum instanceof Number)
			setPageNumber(((Number) pageNum).intValue());

		Object expandedPaths = currentViewState
				.get(GP_TREE_CURRENT_EXPANDED_PATHS);
		if (expandedPaths instanceof JSONObject) {
			setExpandedPaths(parseExpandedPaths((JSONObject) expandedPaths));
		}
		Object lastExpandedPath = currentViewState
				.get(GP_TREE_LAST_EXPANDED_PATH);
		if (lastExpandedPath instanceof String) {
			setLastExpandedPath((String) lastExpandedPath);
		}
		Object viewLabel = currentViewState.get(RPT_VIEW_LABEL);
		if (viewLabel instanceof String)
			setReportViewLabel((String) viewLabel);
		// search state
		Object searchWrap = currentViewState.get(SRCH_WRP);
		if (searchWrap instanceof Boolean)
			setSearchWrap(((Boolean) searchWrap).booleanValue());
		Object pageNumber = currentViewState.get(NEW_SRCH_PG_NM);
		if (pageNumber instanceof Number)
			setSearchPageNumber(((Number) pageNumber).intValue());
		Object searchText = currentViewState.get(PREV_SEARCH_TEXT);
		if (searchText instanceof String)
			setPrevSearchText((String) searchText);
		// totaller node id
		Object totallerNodeID = currentViewState.get(V_CTXT);
		if (totallerNodeID instanceof JSONObject)
			restoreTotallerNodeId((JSONObject) totallerNodeID);
		// subreport request context
		Object subreportRequestContext = currentViewState.get(SRPT_RQT_CTXT);
		if (subreportRequestContext instanceof JSONObject)
			restoreSubreportRequestContext((JSONObject) subreportRequestContext);
		Object isLastPageNumber = currentViewState.get(IS_LST_PG_NUM_KN);
		if (isLastPageNumber instanceof Boolean)
			setLastPageNumberKnown(((Boolean) isLastPageNumber).booleanValue());
		Object lastPageNumber = currentViewState.get(LST_PG_NUM);
		if (lastPageNumber instanceof Number)
			setLastPageNumber(((Number) lastPageNumber).intValue());
		// pending events
		Object pendingEvents = currentViewState.get(PENDING_EVENTS);
		if (pendingEvents instanceof JSONObject)
			restorePendingEvents((JSONObject) pendingEvents);

		// reportPartIds
		Object reportPartIds = currentViewState.get(RPT_PART_IDS);
		if (reportPartIds instanceof String)
			restoreReportPartIds((String) reportPartIds);
		Object partsUpBookmark = currentViewState.get(PARTS_UP_BOOKMARK);
		if (partsUpBookmark instanceof String)
			setPartsUpBookmark((String) partsUpBookmark);
		Object partsDownBookmark = currentViewState.get(PARTS_DOWN_BOOKMARK);
		if (partsDownBookmark instanceof String)
			setPartsDownBookmark((String) partsDownBookmark);
	}

	/**
	 * A parse failure counts as no interactive parameters and clears the field. Otherwise a copy
	 * made with clone(true) is merged into the report state's parameter fields, creating the state
	 * info and field list when missing. Later edits to the interactive list therefore do not reach
	 * the report state through shared objects.
	 */
	private void restoreInteractiveParameters(JSONArray iactParams) {
		Fields fields = null;
		try {
			fields = ParametersHelper.jsonToFields(iactParams);
		} catch (ReportSDKParameterFieldException e) {
			fields = null;
		}
		setInteractiveParameterFields(fields);

		RequestContext reqCtx = getRequestContext();
		if (fields == null || reqCtx == null) {
			return;
		}

		IReportStateInfo stateInfo = reqCtx.getReportStateInfo();
		if (stateInfo == null) {
			stateInfo = new ReportStateInfo();
			reqCtx.setReportStateInfo(stateInfo);
		}

		Fields savedFields = stateInfo.getParameterFields();
		if (savedFields == null) {
			savedFields = new Fields();
			stateInfo.setParameterFields(savedFields);
		}

		// merge a copy of the interactive fields into the saved fields
		Fields clonedFields = (Fields) fields.clone(true);
		ParametersHelper.replaceFieldsInCollection(clonedFields, savedFields);
	}

	/**
	 * Keys are the indexes "0", "1", and so on up to the object's size minus one. Missing indexes
	 * are skipped, and restored events are appended to any events already held.
	 */
	private void restorePendingEvents(JSONObject pendingEvents) {
		int size = pendingEvents.size();
		if (this.pendingEvents == null)
			this.pendingEvents = new ArrayList();
		for (int i = 0; i < size; i++) {
			String s = Integer.toString(i);
			if (pendingEvents.containsKey(s)) {
				this.pendingEvents.add(pendingEvents.get(s));
			}
		}
	}

	/**
	 * Merges into the existing request context. Formulas are set whenever their keys are present,
	 * and logon infos are decoded from Base64 XML. Parameter fields from XML are merged into the
	 * existing fields, or set when there are none, and sort infos replace the current ones. IO and
	 * SAX errors become a WebReportingException with a localized load message.
	 */
	private void restoreReportState(JSONObject reportState)
			throws WebReportingException {
		if (getRequestContext().getReportStateInfo() == null)
			getRequestContext().setReportStateInfo(new ReportStateInfo());

		// select formula
		if (reportState.containsKey(SLN_FMLA)) {
			getRequestContext().getReportStateInfo().setSelectionFormula(
					(String) reportState.get(SLN_FMLA));
		}
		// viewtime select formula
		if (reportState.containsKey(VT_SLN_FMLA)) {
			getRequestContext().getReportStateInfo()
					.setViewTimeSelectionFormula(
							(String) reportState.get(VT_SLN_FMLA));
		}
		// database logon info
		Object databaseLogOnInfoObj = reportState.get(LOG_ON_INFO);
		// A present value must be a String, since it is cast before decoding.
		if (databaseLogOnInfoObj != null) {
			Object databaseLogOnInfo = deserializeFromBase64((String) databaseLogOnInfoObj);
			if (databaseLogOnInfo != null)
				getRequestContext()
						.getReportStateInfo()
						.setDatabaseLogOnInfos(
								(ConnectionInfos) databaseLogOnInfo);
		}
		// rpt parameter fields
		Object parameterFieldsObj = reportState.get(PRPT_INFO);
		if (parameterFieldsObj != null) {
			try {
				Object parameterFields = SerializationUtility
						.getObjectFromXML((String) parameterFieldsObj);
				if (parameterFields != null) {
					// merge into the existing parameter fields, or set them if
					// there are none
					Fields curParamFields = getRequestContext()
							.getReportStateInfo().getParameterFields();
					Fields newParamFields = (Fields) parameterFields;
					if (curParamFields == null) {
						getRequestContext().getReportStateInfo()
								.setParameterFields(newParamFields);
					} else {
						ParametersHelper.replaceFieldsInCollection(
								newParamFields, curParamFields);
					}
				}
			} catch (IOException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale()), e);
			} catch (SAXException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale()), e);
			}
		}
		// sort info
		Object sortInfoObj = reportState.get(I_SORT_INFO);
		if (sortInfoObj != null) {
			try {
				Object sortInfo = SerializationUtility
						.getObjectFromXML((String) sortInfoObj);
				if (sortInfo != null) {
					getRequestContext().getReportStateInfo()
							.setInteractiveSortInfos((SortInfos) sortInfo);
				}
			} catch (IOException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale()), e);
			} catch (SAXException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale()), e);

			}
		}
	}

	/**
	 * Each event becomes its text wrapped in double quotes, stored under its index. For example,
	 * events a and b give {"0":"\"a\"","1":"\"b\""}. A null or empty list gives an empty object,
	 * which the caller then leaves out.
	 */
	private JSONObject buildPendingEvents() throws WebReportingException {
		JSONObject pendingEvents = new JSONObject();
		if (this.pendingEvents == null || this.pendingEvents.size() <= 0)
			return pendingEvents;

		for (int i = 0, size = this.pendingEvents.size(); i < size; i++) {
			String event = "\"" + this.pendingEvents.get(i) + "\"";
			pendingEvents.put(Integer.toString(i), event);
		}
		return pendingEvents;
	}

	/**
	 * Returns an empty object when there is no report state. Parameter fields are copied with
	 * clone(true) before filtering, so the live state is not changed by the pruning below.
	 */
	private JSONObject buildReportState() throws WebReportingException {
		JSONObject reportState = new JSONObject();
		IReportStateInfo reportStateInfo = getRequestContext()
				.getReportStateInfo();
		if (reportStateInfo == null)
			return reportState;

		// rpt parameter fields
		Fields parameterFields = reportStateInfo.getParameterFields();
		if (parameterFields != null) {
			Fields cloned = (Fields) parameterFields.clone(true);
			ListIterator iter = cloned.listIterator();
			while (iter.hasNext()) {
				ParameterField parameterField = (ParameterField) iter.next();
				// A field is kept only if it is in use and is not among the interactive
				// parameters, which are saved separately under iactParams. Kept fields lose their
				// browse field and default values before serialization; all other fields are
				// removed from the copy.
				if (ParametersHelper.isInUse(parameterField)
						&& (interactiveParameterFields == null || ParametersHelper
								.findFieldInCollection(parameterField,
										interactiveParameterFields) <= -1)) {
					parameterField.setBrowseField(null);
					parameterField.setDefaultValues(null);
				} else {
					iter.remove();
				}
			}

			try {
				String parameterFieldsXML = SerializationUtility
						.getXMLFromObject(cloned);
				if (parameterFieldsXML != null && !parameterFieldsXML.equals(""))
					reportState.put(PRPT_INFO, parameterFieldsXML);
			} catch (IOException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_SaveViewState", getLocale()), e);
			}
		}

		// Connection Infos
		if (reportStateInfo.getDatabaseLogOnInfos() != null) {
			// Stored as Base64 of the XML, matching the deserializeFromBase64 call in
			// restoreReportState.
			String connectionInfo = serializeToBase64((IXMLSerializable) reportStateInfo
					.getDatabaseLogOnInfos());
			if (connectionInfo != null && !connectionInfo.equals(""))
				reportState.put(LOG_ON_INFO, connectionInfo);
		}
		// selection formula
		String selectionFormula = reportStateInfo.getSelectionFormula();
		if (selectionFormula != null && !selectionFormula.equals("")
				&& !hasBookmarkReportSource()) {
			// not saved for bookmark report sources
			reportState.put(SLN_FMLA, selectionFormula);
		}
		// viewtime selection formula
		String vtSelectionFormula = reportStateInfo
				.getViewTimeSelectionFormula();
		if (vtSelectionFormula != null && !vtSelectionFormula.equals("")
				&& !hasBookmarkReportSource()) {
			// not saved for bookmark report sources
			reportState.put(VT_SLN_FMLA, vtSelectionFormula);
		}
		// sortInfos
		if (reportStateInfo.getInteractiveSortInfos() != null) {
			try {
				String sortInfos = SerializationUtility
						.getXMLFromObject(reportStateInfo
								.getInteractiveSortInfos());
				if (sortInfos != null && !sortInfos.equals(""))
					reportState.put(I_SORT_INFO, sortInfos);
			} catch (IOException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_SaveViewState", getLocale()), e);
			}
		}
		return reportState;
	}

	/**
	 * Any deserialized object that is not a ReportPartIDs is ignored, and the current part ids are
	 * kept.
	 */
	private void restoreReportPartIds(String reportPartIdsXML)
			throws WebReportingException {
		try {
			if (reportPartIdsXML != null) {
				Object reportPartIds = SerializationUtility
						.getObjectFromXML(reportPartIdsXML);
				if (reportPartIds instanceof ReportPartIDs)
					setReportPartIds((ReportPartIDs) reportPartIds);
			}
		} catch (IOException e) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString(
									"Error_SaveViewState", getLocale()), e);
		} catch (SAXException e) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString(
									"Error_SaveViewState", getLocale()), e);
		}

	}

	/**
	 * Returns null when no part ids are held, so buildCurrentViewState leaves the key out.
	 */
	private String buildReportPartIds() throws WebReportingException {
		if (reportPartIds != null) {
			try {
				return SerializationUtility.getXMLFromObject(reportPartIds);
			} catch (IOException e) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_SaveViewState", getLocale()), e);
			}
		}
		return null;
	}

	/**
	 * Recursively turns the nested map into nested JSON objects with the same keys, and a null
	 * child map becomes a null value. For example, {A={A/1={}}} becomes {"A":{"A/1":{}}}. A null
	 * map returns null.
	 */
	private JSONObject buildExpandedPaths(HashMap paths) {
		JSONObject obj = null;
		if (paths != null) {
			obj = new JSONObject();
			for (Map.Entry entry : (Set<Map.Entry>) paths.entrySet()) {
				HashMap childMap = (HashMap) entry.getValue();
				JSONObject childObj = buildExpandedPaths(childMap);
				obj.put((String) entry.getKey(), childObj);
			}
		}
		return obj;
	}

	/**
	 * Inverse of buildExpandedPaths, reading the JSON object's backing map. Each value must be a
	 * JSON object or null, or the cast fails.
	 */
	private HashMap parseExpandedPaths(JSONObject pathObj) {
		HashMap map = null;
		if (pathObj != null) {
			map = new HashMap();
			for (Object key : pathObj.getHashMap().keySet()) {
				HashMap childMap = parseExpandedPaths((JSONObject) pathObj
						.getHashMap().get(key));
				map.put(key, childMap);
			}
		}
		return map;
	}

	// totaller node id
	private void restoreTotallerNodeId(JSONObject totallerNodeID) {
		if (getRequestContext().getTotallerNodeID() == null)
			getRequestContext().setTotallerNodeID(new TotallerNodeID());
		if (totallerNodeID.containsKey(GP_NME))
			getRequestContext().getTotallerNodeID().setGroupName(
					(String) totallerNodeID.get(GP_NME));
		if (totallerNodeID.containsKey(GP_PATH)) {
			GroupPath path = new GroupPath();
			path.fromString((String) totallerNodeID.get(GP_PATH));
			getRequestContext().getTotallerNodeID().setGroupPath(path);
		}
	}

	/**
	 * Empty names and paths are left out, so a node with neither gives an empty object and
	 * buildCurrentViewState omits vCtxt.
	 */
	private JSONObject buildTotallerNodeId() {
		JSONObject totallerNodeID = new JSONObject();
		ITotallerNodeID totnodeID = getRequestContext().getTotallerNodeID();

		if (totnodeID != null) {
			String groupName = totnodeID.getGroupName();
			if (groupName != null && !groupName.equals(""))
				totallerNodeID.put(GP_NME, groupName);
			GroupPath groupPath = (GroupPath) totnodeID.getGroupPath();
			if (groupPath != null && !groupPath.toString().equals(""))
				totallerNodeID.put(GP_PATH, groupPath.toString());
		}
		return totallerNodeID;
	}

	// subreport request context
	private void restoreSubreportRequestContext(JSONObject subReportRC) {
		ISubreportRequestContext subReqCtx = getRequestContext()
				.getSubreportRequestContext();

		if (subReqCtx == null) {
			subReqCtx = new ViewerSubreportRequestContext();
			getRequestContext().setSubreportRequestContext(subReqCtx);
		}

		if (subReportRC.containsKey(SRPT_NM)) {
			subReqCtx.setSubreportName((String) subReportRC.get(SRPT_NM));
		}
		if (subReportRC.containsKey(PAGE_NUM)) {
			subReqCtx.setPageNumber(((Number) subReportRC.get(PAGE_NUM))
					.intValue());
		}
		if (subReportRC.containsKey(PX)) {
			subReqCtx.setXOffset(((Number) subReportRC.get(PX)).intValue());
		}
		if (subReportRC.containsKey(PY)) {
			subReqCtx.setYOffset(((Number) subReportRC.get(PY)).intValue());
		}
		if (subReportRC.containsKey(SRPT_TB_TXT)) {
			if (subReqCtx instanceof ViewerSubreportRequestContext)
				((ViewerSubreportRequestContext) subReqCtx)
						.setTextboxText((String) subReportRC.get(SRPT_TB_TXT));
		}
		if (subReportRC.containsKey(TLR_ND_ID)) {
			JSONObject totallerNodeID = (JSONObject) subReportRC
					.get(TLR_ND_ID);
			ITotallerNodeID totnodeID = subReqCtx.getTotallerNodeID();
			if (totnodeID == null) {
				totnodeID = new TotallerNodeID();
				subReqCtx.setTotallerNodeID(totnodeID);
			}
			if (totallerNodeID.containsKey(GP_NME)) {
				totnodeID.setGroupName((String) totallerNodeID.get(GP_NME));
			}
			if (totallerNodeID.containsKey(GP_PATH)) {
				GroupPath groupPath = new GroupPath();
				groupPath.fromString((String) totallerNodeID.get(GP_PATH));
				totnodeID.setGroupPath(groupPath);
			}
		}
	}

	/**
	 * Writes only non-default values: the page number only when it is not 1, and the offsets only
	 * when they are not 0. The totaller node goes in as a Hashtable holding gpNme and gpPath, and
	 * is added only when at least one of them is set.
	 */
	private JSONObject buildSubreportRequestContext() {
		JSONObject subRequestCtx = new JSONObject();
		ISubreportRequestContext subReqCtx = getRequestContext()
				.getSubreportRequestContext();
		if (subReqCtx != null) {
			String subreportName = subReqCtx.getSubreportName();
			if (subreportName != null && !subreportName.equals(""))
				subRequestCtx.put(SRPT_NM, subreportName);
			if (subReqCtx.getPageNumber() != 1)
				subRequestCtx.put(PAGE_NUM,
						new Integer(subReqCtx.getPageNumber()));
			if (subReqCtx.getXOffset() != 0)
				subRequestCtx.put(PX, new Integer(subReqCtx.getXOffset()));
			if (subReqCtx.getYOffset() != 0)
				subRequestCtx.put(PY, new Integer(subReqCtx.getYOffset()));
			if (subReqCtx instanceof ViewerSubreportRequestContext) {
				String textboxPath = ((ViewerSubreportRequestContext) subReqCtx)
						.getTextboxText();
				if (textboxPath != null && !textboxPath.equals(""))
					subRequestCtx.put(SRPT_TB_TXT, textboxPath);
			}
			ITotallerNodeID totallerNodeID = subReqCtx.getTotallerNodeID();
			if (totallerNodeID != null) {
				Hashtable tnID = new Hashtable();
				String groupName = totallerNodeID.getGroupName();
				if (groupName != null && !groupName.equals(""))
					tnID.put(GP_NME, groupName);
				GroupPath groupPath = (GroupPath) totallerNodeID.getGroupPath();
				if (groupPath != null && !groupPath.toString().equals(""))
					tnID.put(GP_PATH, groupPath.toString());
				if (tnID.size() > 0)
					subRequestCtx.put(TLR_ND_ID, tnID);
			}
		}
		return subRequestCtx;
	}

	/**
	 * Disabled goto gives "client". With overflow off and both width and height positive, for
	 * example 800 by 600, the mode is "fixed". Everything else, including overflow off with a zero
	 * height, gives "fitReport".
	 */
	public String getReportFitMode() {
		String pageFitMode = null;
		if (isGotoDisabled()) {
			pageFitMode = "client";
		} else if (!isAllowOverflow() && getHeight() > 0 && getWidth() > 0) {
			pageFitMode = "fixed";
		} else {
			pageFitMode = "fitReport";
		}
		return pageFitMode;
	}

	public String getServletUri() {
		return servletUri;
	}

	public void setServletUri(String servletUri) {
		this.servletUri = servletUri;
	}

	public CrDocumentViewTypeEnum getDocumentViewType() {
		return documentViewType;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 * Null is ignored. documentViewTypeSet records that a type was chosen explicitly rather than
	 * left at the print-layout default.
	 */
	public void setDocumentViewType(CrDocumentViewTypeEnum type) {
		if (type != null) {
			documentViewType = type;
			documentViewTypeSet = true;
		}
	}

	public boolean isDocumentViewTypeSet() {
		return documentViewTypeSet;
	}

	public boolean hasEventListeners() {
		return getEventListeners().size() > 0;
	}

	/**
	 * Page fit takes effect only while the viewer is interactive.
	 */
	public boolean isPageFitActive() {
		return (pageFit && interactive);
	}

	public boolean isPageFit() {
		return pageFit;
	}

	public void setPageFit(boolean pageFit) {
		this.pageFit = pageFit;
	}

	public Fields getInteractiveParameterFields() {
		return interactiveParameterFields;
	}

	public void setInteractiveParameterFields(Fields f) {
		interactiveParameterFields = f;
	}

	public boolean isToolbarEnabled() {
		return toolbarEnabled;
	}

	public void setToolbarEnabled(boolean bu) {
		toolbarEnabled = bu;
	}

	public ReportPartIDs getReportPartIds() {
		return reportPartIds;
	}

	public void setReportPartIds(ReportPartIDs a3) {
		reportPartIds = a3;
	}

	public String getPartsUpBookmark() {
		return partsUpBookmark;
	}

	public void setPartsUpBookmark(String aq) {
		this.partsUpBookmark = aq;
	}

	public String getPartsDownBookmark() {
		return partsDownBookmark;
	}

	public void setPartsDownBookmark(String bm) {
		this.partsDownBookmark = bm;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public void setServletContext(ServletContext m) {
		this.servletContext = m;
	}

	/**
	 * Converts the object to XML, encodes it as UTF-8, then as Base64. On an IOException the error
	 * message names the object's class.
	 */
	private String serializeToBase64(IXMLSerializable object)
			throws WebReportingException {
		try {
			String xmlStr = SerializationUtility.getXMLFromObject(object);
			Base64.Encoder b64 = Base64.getEncoder();

			return b64.encodeToString(xmlStr.getBytes("UTF-8"));
		} catch (IOException e) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager
									.getStringWithParams(
											"Error_SerializingObject",
											getLocale(), new Object[] { object
													.getClass().getName() }), e);
		}
		return null;
	}

	/**
	 * Reverse of serializeToBase64: Base64-decode, read the bytes as UTF-8 XML, and rebuild the
	 * object. Malformed Base64 makes decode throw IllegalArgumentException, which is not caught
	 * here.
	 */
	private Object deserializeFromBase64(String base64Str)
			throws WebReportingException {

		try {
			Base64.Decoder b64 = Base64.getDecoder();
			byte[] b64Decoded = b64.decode(base64Str);
			return SerializationUtility.getObjectFromXML(new String(b64Decoded,
					"UTF-8"));

		} catch (SAXException e) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString(
									"Error_DeserializingObject", getLocale()),
							e);
		} catch (IOException e) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString(
									"Error_DeserializingObject", getLocale()),
							e);
		}

		return null;
	}

	public boolean isStoreReportSourceInSession() {
		return storeReportSourceInSession;
	}

	public void setStoreReportSourceInSession(boolean bI) {
		storeReportSourceInSession = bI;
	}

	public void setDelegate(Object i) {
		delegate = i;
	}

	/**
	 * Without a delegate the object itself is returned, so callers never get null.
	 */
	public Object getDelegate() {
		return delegate == null ? this : delegate;
	}

	/**
	 * Captures the current state of the viewer.
	 *
	 * @throws ReportSDKExceptionBase
	 *             If an SDK error occurs.
	 */
	public void captureViewState() throws ReportSDKExceptionBase {
		// Passes no session, so in session-storage mode writeReportSource leaves the report source
		// out.
		viewState = buildViewState(null);
	}

	public boolean isStateDirty() {
		return stateDirty;
	}

	public void setStateDirty(boolean stateDirty) {
		this.stateDirty = stateDirty;
	}

	public String getReportSourceSessionId() {
		return reportSourceSessionId;
	}

	/**
	 * Private; only writeReportSource and restoreReportSource set this id.
	 */
	private void setReportSourceSessionId(String af) {
		reportSourceSessionId = af;
	}

	/**
	 * A null argument changes nothing, and null entries are skipped. When a matching field is
	 * already held, only its current values are replaced with a new Values built from the source
	 * field. Otherwise a new ParameterField built from the source, with no default values or
	 * browse field, is added.
	 */
	public void mergePromptingHelperFields(Fields paramFields) {
		if (paramFields == null)
			return;
		if (promptingHelperFields == null)
			promptingHelperFields = new Fields();
		for (int i = 0, size = paramFields.size(); i < size; i++) {
			IParameterField srcPrompt = (IParameterField) paramFields.get(i);
			if (srcPrompt == null)
				continue;
			int destIndex = ParametersHelper.findFieldInCollection(srcPrompt,
					promptingHelperFields);
			if (destIndex > -1) {
				Values values = new Values(srcPrompt.getCurrentValues());
				((IParameterField) promptingHelperFields.get(destIndex))
						.setCurrentValues(values);
			} else {
				ParameterField field = new ParameterField(srcPrompt);
				field.setDefaultValues(null);
				field.setBrowseField(null);
				promptingHelperFields.add(field);
			}
		}
	}

	public Fields getPromptingHelperFields() {
		return promptingHelperFields;
	}

	/**
	 * Reuses the cached fields unless none are loaded or reloadParams is true. A reload reads
	 * parameters from the report source with the current request context and tree height, then
	 * keeps only the in-use ones.
	 */
	public Fields loadParameterFieldsWithOptions(boolean reloadParams,
			boolean showDefaultValue) throws ReportSDKExceptionBase {
		if (parameterFields == null || reloadParams) {
			parameterFields = ParametersHelper.getParameters(getReportSource(),
					getRequestContext(), treeHeight, showDefaultValue);
			parameterFields = ParametersHelper.findInUseParams(parameterFields);
		}
		return parameterFields;
	}

	/**
	 * Passes showDefaultValue false. loadParameterFieldsDefault also reuses the cache.
	 */
	public Fields loadParameterFields(boolean reloadParams)
			throws ReportSDKExceptionBase {
		return loadParameterFieldsWithOptions(reloadParams, false);
	}

	public Fields loadParameterFieldsDefault() throws ReportSDKExceptionBase {
		return loadParameterFields(false);
	}

	public Fields getParameterFields() {
		return parameterFields;
	}

	/**
	 * Clears the subreport context and totaller node so that later requests start from the main
	 * report. It then stores clone(true) copies of the loaded parameter fields in the report
	 * state; with nothing loaded, only the clearing happens. getRequestContext guarantees the
	 * state info is non-null here.
	 */
	public void applyParameterFields() {
		IRequestContext reqCtx = getRequestContext();
		IReportStateInfo stateInfo = reqCtx.getReportStateInfo();

		// reset the subreport and totaller
		reqCtx.setSubreportRequestContext(null);
		reqCtx.setTotallerNodeID(null);
		if (parameterFields != null) {
			Fields newParams = new Fields();
			for (int i = 0; i < parameterFields.size(); i++)
				newParams.add(parameterFields.getField(i).clone(true));
			stateInfo.setParameterFields(newParams);
		}
	}
}
