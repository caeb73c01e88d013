/*
 * Holds the state of one web report viewer and converts it to a JSON view state and back, so the
 * state can be carried from one request to the next. Display settings such as size, zoom, toolbar
 * flags, search data and group-tree paths live in plain fields. The report source is created
 * lazily from a pending name through a factory loaded by reflection. Report state such as
 * parameters, log-on infos, selection formulas and sort infos lives inside a RequestContext that
 * the report-state setters replace as a whole. buildViewState writes one "common" object plus one
 * object per view id, and restoreViewState reads the same layout, restoring the report source
 * first so later steps can use it.
 */
package com.torvevia.report.web.viewstate;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.event.SubreportRequestContext;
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
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.ReportInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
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

import org.xml.sax.SAXException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Build and restore leave out several values that equal their constructor defaults, so an absent
 * JSON key means "keep the default". Changing a default here also changes what an omitted key
 * restores to.
 */
public class ReportViewerState {
	private boolean pageCacheEnabled;
	/**
	 * Holds null, "yes" or "no". setToolbarVisible turns any input into one of the last two, and
	 * isToolbarVisible treats null as visible.
	 */
	private String toolbarVisible;
	/**
	 * Holds null, "on" or "off". isExpandOn treats null the same as "off".
	 */
	private String expandState;
	private boolean separatePages;
	private boolean renderCrossTabAsTable;
	private Locale userLocale;
	private Locale reportLocale;
	/**
	 * Fallback for getLocale2 and getReportLocale, and the locale handed to the factory when a
	 * report source is created from a pending name.
	 */
	private Locale defaultLocale;
	/**
	 * Several methods swap this for a fresh RequestContext. Code that keeps an old reference will
	 * not see later report-state changes.
	 */
	private RequestContext requestContext;
	private PropertyBag serverCapabilities;
	private PrinterInfo printerInfo;
	/**
	 * Only one of reportSource and pendingReportSourceName is active at a time. Setting a pending
	 * name drops the source, and setting a source clears the pending name.
	 */
	private IReportSource reportSource;
	/**
	 * Class name that createReportSourceFactory instantiates by reflection. A restored name
	 * replaces it only if that class implements IReportSourceFactory2.
	 */
	private String reportSourceFactoryClass;
	private String pendingReportSourceName;
	private ReportClientDocument reportDocument;
	/**
	 * Starts at NO_VALUE (-1). isPrintMode is true only for MODE_ONE (1).
	 */
	private int displayMode;
	private int height;
	private int width;
	private int top;
	private int left;
	private boolean clientSideRendering;
	private boolean ajaxEnabled;
	private ServletContext servletContext;
	private int screenResolution;
	private int zoom;
	/**
	 * Once a zoom has come from the UI, later calls to setZoom with flag false are ignored until
	 * another UI zoom arrives.
	 */
	private boolean zoomFromUI;
	private String viewerName;
	private String lastSearchResult;
	private String reportTitle;
	private String resourcePrefix;
	private String baseUrl;
	private String externalUri;
	/**
	 * Name of the HTTP session attribute that holds the report source in AJAX mode. It is
	 * generated once and then reused for every later store.
	 */
	private String reportSourceSessionId;
	private boolean allowOverflow;
	private boolean drillDownEnabled;
	private String pageBookmark;
	private String servletUri;
	private CrDocumentViewTypeEnum documentViewType;
	/**
	 * Turns true only when setDocumentViewType receives a non-null value, so callers can tell an
	 * explicit choice from the printLayout default.
	 */
	private boolean documentViewTypeSet;
	private boolean toolPanelEnabled;
	private ICrystalCommandBuilder commandBuilder;
	private CrPrintMode printMode;
	/**
	 * Static, so all instances share it: setImageFormat on one viewer changes the value every
	 * other viewer returns.
	 */
	private static ImageFormat imageFormat = null;
	private DeviceInfo deviceInfo;
	private int pageNum;
	/**
	 * lastPageNum has meaning only while lastPageNumKnown is true. findLastPageNum fills both from
	 * the report source.
	 */
	private int lastPageNum;
	private boolean lastPageNumKnown;
	private String targetFrame;
	private boolean printEnabled;
	/**
	 * Set before the fetch in getServerCapabilities2, so a failed fetch is not retried and the
	 * capabilities stay null.
	 */
	private boolean serverCapabilitiesLoaded;
	public static final int NO_VALUE = -1;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ONE = 1;
	public static final double DEFAULT_ZOOM_FACTOR = 9D;
	public static final int DEFAULT_ZOOM_PERCENT = 100;
	static final String EXPORT_FORMATS = "ExportFormats";
	/**
	 * Stored and returned as given. No method in this class derives it from zoom or the reverse.
	 */
	private double zoomFactor = 0.0D;
	private String bookmarkReportSource;
	/**
	 * Listeners keyed by name. addListener stores String keys, and setReportSource looks for the
	 * change listener under both its class name and the Class object.
	 */
	private HashMap listeners;
	private ReportingDebugInformation debugInformation;
	/**
	 * Three states: -1 not set, 1 true, 0 false. isCachedFlagSet tells the first state from the
	 * other two.
	 */
	private int cachedFlag;
	private int newSearchPageNum;
	private boolean searchWrap;
	private boolean pageInfoVisible;
	private boolean subreportsEnabled;
	private boolean javaScriptEnabled;
	private boolean treeExpanded;
	private boolean interactiveEnabled;
	private int groupLevel;
	private String searchText;
	private int treeWidth;
	private String prevSearchText;
	private boolean searchActive;
	private String currentViewId;
	/**
	 * Cached JSON with a "common" entry, a "curViewId" entry and one entry per view id. Entries of
	 * views other than the current one survive each rebuild and are read by getViewLabelById.
	 */
	private JSONObject viewStateJson;
	/**
	 * Parameters shown as interactive. buildReportStateInfoJson leaves them out of prptInfo, and
	 * buildCommonState writes them separately under iactParams.
	 */
	private Fields interactiveParams;
	/**
	 * Fields gathered by mergePromptingHelperFields, with current values only. They are written as
	 * plain XML under promptingHelperFields.
	 */
	private Fields promptingHelperFields;
	private int sortGroupNumber;
	private String sortFieldName;
	private boolean directRender;
	private boolean exportEnabled;
	private String lastExpandedPath;
	/**
	 * Tree of group paths: each key maps to a HashMap of its expanded child paths.
	 * buildExpandedPathsJson and parseExpandedPaths convert it recursively.
	 */
	private HashMap expandedPaths;
	private boolean refreshOnly;
	/**
	 * Stays null until addPendingEvents or restorePendingEvents first adds to it.
	 */
	private ArrayList pendingEvents;
	private boolean showTimer;
	private boolean logOnRequired;
	private boolean toolbarDisplayed;
	private boolean trackingEnabled;
	private boolean scrollingEnabled;
	private boolean printOnly;
	private boolean navigationEnabled;
	private boolean gotoEnabled;
	private boolean zoomEnabled;
	private boolean searchEnabled;
	private boolean refreshEnabled;
	private int toolPanelWidth;
	private CrHtmlUnitEnum toolPanelWidthUnit;
	private CrToolPanelViewTypeEnum toolPanelType;
	private JSONArray albumOrder;
	private String viewLabel;
	private ReportPartIDs reportPartIds;
	private String partsUpBookmark;
	private String partsDownBookmark;
	private boolean pagingVisible;
	private JSONObject paramOptions;
	/**
	 * Returned by getDelegate in place of this object when it is set.
	 */
	private Object delegate;
	/**
	 * Keys of the view-state JSON. The build and restore methods spell the same strings out as
	 * literals, so renaming a key here has no effect unless those literals change too.
	 */
	static final String KEY_DISPLAY_PAGE = "dispPage";
	static final String KEY_TREE_LAST_EXPANDED_PATH = "gpTreeLastExpandedPath";
	static final String KEY_TREE_CURRENT_EXPANDED_PATHS = "gpTreeCurrentExpandedPaths";
	static final String KEY_ENABLE_LOGON_PROMPT = "enableLogonPrompt";
	static final String KEY_PENDING_EVENTS = "pendingEvents";
	static final String KEY_DISPLAY_TOOLBAR = "displayToolbar";
	static final String KEY_HAS_EXPORT_BUTTON = "hasExportButton";
	static final String KEY_HAS_GOTO_BUTTON = "hasGotoButton";
	static final String KEY_HAS_SEARCH_BUTTON = "hasSearchButton";
	static final String KEY_HAS_TOGGLE_PANEL_BUTTON = "hasTogglePanelButton";
	static final String KEY_HAS_LOGO = "hasLogo";
	static final String KEY_HAS_PAGE_NAV_BUTTONS = "hasPageNavButtons";
	static final String KEY_HAS_PRINT_BUTTON = "hasPrintButton";
	static final String KEY_HAS_REFRESH_BUTTON = "hasRefreshButton";
	static final String KEY_HAS_VIEW_LIST = "hasViewList";
	static final String KEY_HAS_ZOOM_LIST = "hasZoomList";
	static final String KEY_TOOL_PANEL_WIDTH = "toolPanelWidth";
	static final String KEY_TOOL_PANEL_WIDTH_UNIT = "toolPanelWidthUnit";
	static final String KEY_TOOL_PANEL_TYPE = "toolPanelType";
	static final String KEY_COMMON = "common";
	static final String KEY_CUR_VIEW_ID = "curViewId";
	static final String KEY_PAGE_NUM = "pageNum";
	static final String KEY_SCREEN_RESOLUTION = "screenResolution";
	static final String KEY_ZOOM = "zoom";
	static final String KEY_ZOOM_FROM_UI = "zoomFromUI";
	static final String KEY_RPT_VIEW_LABEL = "rptViewLabel";
	static final String KEY_RPT_ALBUM_ORDER = "rptAlbumOrder";
	static final String KEY_REQ_CTX = "reqCtx";
	static final String KEY_PG_REQ_CTX = "pgReqCtx";
	static final String KEY_SLN_FMLA = "slnFmla";
	static final String KEY_VT_SLN_FMLA = "vtSlnFmla";
	static final String KEY_LOG_ON_INFO = "logOnInfo";
	static final String KEY_PRPT_INFO = "prptInfo";
	static final String KEY_I_SORT_INFO = "iSortInfo";
	static final String KEY_LST_SORT_GRP_NUMBER = "lstSortGrpNumber";
	static final String KEY_LST_SORT_FLD_NAME = "lstSortFldName";
	static final String KEY_GP_NME = "gpNme";
	static final String KEY_GP_PATH = "gpPath";
	static final String KEY_V_CTXT = "vCtxt";
	static final String KEY_SRPT_NM = "srptNm";
	static final String KEY_SRPT_TB_TXT = "srptTbTxt";
	static final String KEY_SRPT_RQT_CTXT = "srptRqtCtxt";
	static final String KEY_TLR_ND_ID = "tlrNdID";
	static final String KEY_P_X = "pX";
	static final String KEY_P_Y = "pY";
	static final String KEY_NEW_SRCH_PG_NM = "newSrchPgNm";
	static final String KEY_SRCH_WRP = "srchWrp";
	static final String KEY_PREV_SEARCH_TEXT = "prevSearchText";
	static final String KEY_LST_PG_NUM = "lstPgNum";
	static final String KEY_IS_LST_PG_NUM_KN = "isLstPgNumKn";
	static final String KEY_ENBL_DRLL_DWN = "enblDrllDwn";
	static final String KEY_HYPRLNK_TRGT = "hyprlnkTrgt";
	static final String KEY_SEPARATE_PAGES = "separatePages";
	static final String KEY_RENDER_CRSS_TAB_AS_TBL = "renderCrssTabAsTbl";
	static final String KEY_HEIGHT = "height";
	static final String KEY_WIDTH = "width";
	static final String KEY_TOP = "top";
	static final String KEY_LEFT = "left";
	static final String KEY_ALLOW_OVERFLOW = "allowOverflow";
	static final String KEY_RPT_SRC_FAC_NAME = "RptSrcFacName";
	static final String KEY_RPT_SRC_SERIALIZED = "RptSrcSerialized";
	static final String KEY_IACT_PARAMS = "iactParams";
	static final String KEY_PARAM_OPTS = "paramOpts";
	static final String KEY_RPT_PART_IDS = "rptPartIDs";
	static final String KEY_PARTS_UP_BOOKMARK = "partsUpBookmark";
	static final String KEY_PARTS_DOWN_BOOKMARK = "partsDownBookmark";
	static final String KEY_RESOURCE_PREFIX = "resourcePrefix";
	static final String KEY_PRODUCT_LOCALE = "productLocale";
	static final String KEY_SERVLET_URI = "servletUri";
	static final String KEY_BOOKMARK_RPT_SRC_STR = "bookmarkRptSrcStr";
	static final String KEY_REPORT_SOURCE_SESSION_ID = "reportSourceSessionID";
	static final String KEY_PROMPTING_HELPER_FIELDS = "promptingHelperFields";

	public ReportViewerState() {
		pageCacheEnabled = false;
		toolbarVisible = null;
		expandState = null;
		separatePages = true;
		renderCrossTabAsTable = false;
		userLocale = null;
		reportLocale = null;
		defaultLocale = null;
		requestContext = null;
		serverCapabilities = null;
		printerInfo = null;
		reportSource = null;
		reportSourceFactoryClass = "com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory";
		pendingReportSourceName = null;
		reportDocument = null;
		displayMode = -1;
		height = 0;
		width = 0;
		top = 0;
		left = 0;
		clientSideRendering = false;
		ajaxEnabled = false;
		screenResolution = 0;
		zoom = 100;
		zoomFromUI = false;
		viewerName = "CrystalViewer";
		lastSearchResult = null;
		reportTitle = null;
		resourcePrefix = null;
		reportSourceSessionId = null;
		allowOverflow = true;
		drillDownEnabled = true;
		pageBookmark = "";
		servletUri = "";
		documentViewType = CrDocumentViewTypeEnum.printLayout;
		documentViewTypeSet = false;
		toolPanelEnabled = true;
		commandBuilder = null;
		printMode = null;
		deviceInfo = null;
		pageNum = 1;
		lastPageNum = 0;
		lastPageNumKnown = false;
		targetFrame = "_self";
		printEnabled = false;
		bookmarkReportSource = null;
		cachedFlag = -1;
		newSearchPageNum = -1;
		searchWrap = false;
		pageInfoVisible = true;
		subreportsEnabled = false;
		javaScriptEnabled = false;
		treeExpanded = false;
		interactiveEnabled = true;
		groupLevel = -1;
		searchText = null;
		treeWidth = 200;
		searchActive = false;
		currentViewId = null;
		viewStateJson = null;
		interactiveParams = null;
		promptingHelperFields = null;
		sortGroupNumber = -1;
		sortFieldName = null;
		directRender = false;
		exportEnabled = true;
		lastExpandedPath = "";
		expandedPaths = new HashMap();
		refreshOnly = false;
		pendingEvents = null;
		showTimer = true;
		logOnRequired = true;
		toolbarDisplayed = true;
		trackingEnabled = true;
		scrollingEnabled = true;
		printOnly = false;
		navigationEnabled = true;
		gotoEnabled = true;
		zoomEnabled = true;
		searchEnabled = true;
		refreshEnabled = true;
		toolPanelWidth = 200;
		toolPanelWidthUnit = CrHtmlUnitEnum.crHtmlUnitPixel;
		toolPanelType = CrToolPanelViewTypeEnum.groupTree;
		albumOrder = null;
		viewLabel = null;
		reportPartIds = null;
		partsUpBookmark = null;
		partsDownBookmark = null;
		pagingVisible = true;
		paramOptions = null;
		delegate = null;
		// From here on requestContext is never null, because setRequestContext ignores null and
		// every other assignment stores a new RequestContext.
		requestContext = new RequestContext();
		listeners = new HashMap();
	}

	public void setPrevSearchText(String s) {
		prevSearchText = s;
	}

	public String getPrevSearchText() {
		return prevSearchText;
	}

	public void setSearchActive(boolean flag) {
		searchActive = flag;
	}

	public boolean isSearchActive() {
		return searchActive;
	}

	public boolean isPageCacheEnabled() {
		return pageCacheEnabled;
	}

	public void setPageCacheEnabled(boolean flag) {
		pageCacheEnabled = flag;
	}

	public void setRenderCrossTabAsTable(boolean flag) {
		renderCrossTabAsTable = flag;
	}

	public boolean isRenderCrossTabAsTable() {
		return renderCrossTabAsTable;
	}

	public void setPrintEnabled(boolean flag) {
		printEnabled = flag;
	}

	public boolean isPrintEnabled() {
		return printEnabled;
	}

	public String getToolbarVisible() {
		return toolbarVisible;
	}

	/**
	 * Any spelling of "no", such as "No", becomes "no". Null or any other text, such as "maybe",
	 * becomes "yes".
	 */
	public void setToolbarVisible(String s) {
		if (s != null && s.equalsIgnoreCase("no"))
			toolbarVisible = "no";
		else
			toolbarVisible = "yes";
	}

	/**
	 * A value never set (null) counts as visible, so the toolbar shows by default.
	 */
	public boolean isToolbarVisible() {
		return toolbarVisible == null || toolbarVisible.equals("yes");
	}

	public String getExpandState() {
		return expandState;
	}

	/**
	 * Only a case-insensitive "on" turns expansion on. Null and every other text store "off".
	 */
	public void setExpandState(String s) {
		if (s != null && s.equalsIgnoreCase("on"))
			expandState = "on";
		else
			expandState = "off";
	}

	public boolean isExpandOn() {
		return expandState != null && expandState.equals("on");
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Negative widths are ignored and the previous width stays. Zero is accepted, and
	 * buildCommonState then leaves the key out.
	 */
	public void setWidth(int i) {
		if (i >= 0)
			width = i;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Same rule as setWidth: a negative height keeps the old value.
	 */
	public void setHeight(int i) {
		if (i >= 0)
			height = i;
	}

	public int getTop() {
		return top;
	}

	/**
	 * Unlike width and height, top and left accept negative offsets.
	 */
	public void setTop(int i) {
		top = i;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int i) {
		left = i;
	}

	public boolean isAllowOverflow() {
		return allowOverflow;
	}

	public void setAllowOverflow(boolean flag) {
		allowOverflow = flag;
	}

	public String getViewerName() {
		return viewerName;
	}

	/**
	 * The name is first passed through StaticStrings.removeSpecialCharacters. An empty or null
	 * result falls back to "CrystalViewer", and a result starting with a digit gets "cr" in front,
	 * so "2view" becomes "cr2view". The name later forms part of the session attribute id in
	 * storeReportSourceInSession.
	 */
	public void setViewerName(String s) {
		String s1 = StaticStrings.removeSpecialCharacters(s);
		if (s1 == null || s1.length() == 0) {
			s1 = "CrystalViewer";
		} else {
			char c = s1.charAt(0);
			if (c >= '0' && c <= '9')
				s1 = "cr" + s1;
		}
		viewerName = s1;
	}

	public String getReportTitle() {
		return reportTitle;
	}

	public void setReportTitle(String s) {
		reportTitle = s;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String s) {
		baseUrl = s;
	}

	public String getExternalUri() {
		return externalUri;
	}

	public void setExternalUri(String s) {
		externalUri = s;
	}

	/**
	 * Uses the user locale when one is set, otherwise the default locale, which may itself be
	 * null.
	 */
	public Locale getLocale2() {
		if (userLocale == null)
			return getDefaultLocale();
		else
			return userLocale;
	}

	public void setUserLocale(Locale locale) {
		userLocale = locale;
	}

	/**
	 * The report locale is fetched from the report source once and cached. A null result is not
	 * cached, so later calls ask the source again. SDK errors while asking are swallowed and the
	 * default locale is returned.
	 */
	public Locale getReportLocale() {
		if (reportLocale == null) {
			try {
				if (getReportSource() != null)
					reportLocale = getReportSource().getLocale();
			} catch (ReportSDKExceptionBase _ex) {
			}
			if (reportLocale == null)
				return getDefaultLocale();
			// A report locale with language "sk" and an empty country is replaced by the locale
			// sk_SK before it is cached.
			Locale locale = new Locale("sk", "sk");
			if (reportLocale.getLanguage().equals(locale.getLanguage())
					&& (reportLocale.getCountry() == null || reportLocale
							.getCountry().length() == 0))
				reportLocale = locale;
		}
		return reportLocale;
	}

	private Locale getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(Locale locale) {
		defaultLocale = locale;
	}

	public int getScreenResolution() {
		return screenResolution;
	}

	public void setScreenResolution(int i) {
		screenResolution = i;
	}

	public boolean isSeparatePages() {
		return separatePages;
	}

	public void setSeparatePages(boolean flag) {
		separatePages = flag;
	}

	public ICrystalCommandBuilder getCommandBuilder() {
		return commandBuilder;
	}

	public void setCommandBuilder(ICrystalCommandBuilder icrystalcommandbuilder) {
		commandBuilder = icrystalcommandbuilder;
	}

	public void setParamOptions(JSONObject jsonobject) {
		paramOptions = jsonobject;
	}

	public JSONObject getParamOptions() {
		return paramOptions;
	}

	public String getResourcePrefix() {
		return resourcePrefix;
	}

	public void setResourcePrefix(String s) {
		resourcePrefix = s;
	}

	public String getPageBookmark() {
		return pageBookmark;
	}

	public void setPageBookmark(String s) {
		pageBookmark = s;
	}

	public CrPrintMode getPrintMode() {
		return printMode;
	}

	public void setPrintMode(CrPrintMode crprintmode) {
		printMode = crprintmode;
	}

	public ImageFormat getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(ImageFormat imageformat) {
		imageFormat = imageformat;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int i) {
		displayMode = i;
	}

	/**
	 * True only when displayMode is 1. The default of -1 and mode 0 both count as not printing.
	 */
	public boolean isPrintMode() {
		return displayMode == 1;
	}

	/**
	 * When no source exists yet but a pending name does, the factory builds the source from that
	 * name with the default locale. setReportSource then clears the pending name, so the factory
	 * runs once per name. Factory failures pass on as ReportSDKExceptionBase.
	 */
	public IReportSource getReportSource() throws ReportSDKExceptionBase {
		if (reportSource == null && pendingReportSourceName != null)
			setReportSource((IReportSource) createReportSourceFactory()
					.createReportSource(pendingReportSourceName,
							getDefaultLocale()));
		return reportSource;
	}

	/**
	 * The pending name is cleared even when the argument is null. Then the
	 * ReportSourceChangeEventListener, looked up first by class name and then by Class key, is
	 * called with an event whose source is this state. With no listener registered, nothing is
	 * notified.
	 */
	public void setReportSource(IReportSource ireportsource) {
		reportSource = ireportsource;
		pendingReportSourceName = null;
		ReportSourceChangeEventListener reportsourcechangeeventlistener = (ReportSourceChangeEventListener) listeners
				.get(com.dranetor.report.web.viewer.ReportSourceChangeEventListener.class.getName());
		if (reportsourcechangeeventlistener == null)
			reportsourcechangeeventlistener = (ReportSourceChangeEventListener) listeners
					.get(com.dranetor.report.web.viewer.ReportSourceChangeEventListener.class);
		if (reportsourcechangeeventlistener != null) {
			EventObject eventobject = new EventObject(this);
			reportsourcechangeeventlistener.reportSourceChange(eventobject);
		}
	}

	/**
	 * Instantiates the configured factory class with its no-argument constructor. Any failure,
	 * such as an unknown class, a failed cast or an exception in the constructor, is rethrown as a
	 * WebReportingException with a localized message.
	 */
	IReportSourceFactory2 createReportSourceFactory()
			throws ReportSDKExceptionBase {
		IReportSourceFactory2 ireportsourcefactory2 = null;
		try {
			ireportsourcefactory2 = (IReportSourceFactory2) Class.forName(
					reportSourceFactoryClass).newInstance();
		} catch (Exception exception) {
			WebReportingException.throwWebReportingException(0,
					CrystalReportViewerResourceManager.getString(
							"Error_CreateReportSourceFactoryFailed",
							getLocale2()), exception);
		}
		return ireportsourcefactory2;
	}

	// Tells whether the named class implements IReportSourceFactory2, without initializing it.
	private static boolean isReportSourceFactoryClass(String s) {
		try {
			return IReportSourceFactory2.class.isAssignableFrom(Class.forName(s,
					false, ReportViewerState.class.getClassLoader()));
		} catch (ClassNotFoundException classnotfoundexception) {
			// Unknown classes and classes that fail to link both count as not a factory, so
			// restoreCommonState keeps the current factory name.
			return false;
		} catch (LinkageError linkageerror) {
			return false;
		}
	}

	public void setReportSourceFactoryClass(String s) {
		reportSourceFactoryClass = s;
	}

	public String getReportSourceFactoryClass() {
		return reportSourceFactoryClass;
	}

	/**
	 * Null and a repeat of the current name are ignored. A new name drops the current report
	 * source, so the next getReportSource builds a fresh one from that name.
	 */
	public void setPendingReportSourceName(String s) {
		if (s != null && !s.equals(pendingReportSourceName)) {
			pendingReportSourceName = s;
			reportSource = null;
		}
	}

	public String getPendingReportSourceName() {
		return pendingReportSourceName;
	}

	/**
	 * Each call makes sure a ReportStateInfo exists and marks the client as supporting caching.
	 * Callers can therefore rely on getReportStateInfo being non-null after this call.
	 */
	public RequestContext getRequestContext() {
		if (requestContext != null) {
			IReportStateInfo ireportstateinfo = requestContext
					.getReportStateInfo();
			if (ireportstateinfo == null) {
				ireportstateinfo = new ReportStateInfo();
				requestContext.setReportStateInfo(ireportstateinfo);
			}
			ireportstateinfo.setClientSupportsCaching(true);
		}
		return requestContext;
	}

	public void setRequestContext(RequestContext requestcontext) {
		if (requestcontext != null)
			requestContext = requestcontext;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceinfo) {
		deviceInfo = deviceinfo;
	}

	public HashMap getListeners() {
		return listeners;
	}

	/**
	 * Stores under a String key. A second listener with the same key replaces the first.
	 */
	public void addListener(String s, EventListener eventlistener) {
		listeners.put(s, eventlistener);
	}

	public boolean isDrillDownEnabled() {
		return drillDownEnabled;
	}

	public void setDrillDownEnabled(boolean flag) {
		drillDownEnabled = flag;
	}

	/**
	 * A pending name counts as having a source even though the source object has not been created
	 * yet.
	 */
	public boolean hasReportSource() {
		return reportSource != null || pendingReportSourceName != null;
	}

	/**
	 * A non-empty formula already in the state info is returned without touching the report
	 * source. Otherwise the formula is read from the source's ReportInfo for the current context
	 * and written back into the state info, so the next call takes the fast path. With no source,
	 * the empty or null value found first is returned.
	 */
	public String getSelectionFormula2() throws ReportSDKExceptionBase {
		String s = null;
		if (getRequestContext().getReportStateInfo() != null) {
			s = getRequestContext().getReportStateInfo().getSelectionFormula();
			if (s != null && s.length() > 0)
				return s;
		}
		if (getReportSource() != null) {
			IReportStateInfo ireportstateinfo = getRequestContext()
					.getReportStateInfo();
			ReportInfo reportinfo = getReportSource()
					.getReportInfo(getRequestContext());
			if (ireportstateinfo == null)
				ireportstateinfo = new ReportStateInfo();
			s = reportinfo.getReportStateInfo().getSelectionFormula();
			ireportstateinfo.setSelectionFormula(s);
			getRequestContext().setReportStateInfo(ireportstateinfo);
		}
		return s;
	}

	/**
	 * Setting the same formula again is a no-op. Otherwise a new RequestContext is built that
	 * carries the new formula plus the old parameter fields, log-on infos, view-time formula and
	 * sort infos. Other parts of the old context are not copied across.
	 */
	public void setSelectionFormula2(String s) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getSelectionFormula() != null
				&& getRequestContext().getReportStateInfo()
						.getSelectionFormula().equals(s))
			return;
		// A fresh RequestContext may already come with a state info. One is created only if it
		// does not.
		RequestContext requestcontext = new RequestContext();
		if (requestcontext.getReportStateInfo() == null)
			requestcontext.setReportStateInfo(new ReportStateInfo());
		requestcontext.getReportStateInfo().setSelectionFormula(s);
		if (getRequestContext().getReportStateInfo() != null) {
			requestcontext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			requestcontext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			requestcontext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
			requestcontext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}
		requestContext = requestcontext;
	}

	/**
	 * Unlike getSelectionFormula2, this never asks the report source. It returns whatever the
	 * state info holds, which may be null or empty.
	 */
	public String getViewTimeSelectionFormula2() {
		String s = null;
		if (getRequestContext().getReportStateInfo() != null) {
			s = getRequestContext().getReportStateInfo()
					.getViewTimeSelectionFormula();
			if (s != null && s.length() > 0)
				return s;
		}
		return s;
	}

	/**
	 * Same replace-the-context pattern as setSelectionFormula2, with the view-time formula as the
	 * new value and the other four state values copied over.
	 */
	public void setViewTimeSelectionFormula2(String s) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getViewTimeSelectionFormula() != null
				&& getRequestContext().getReportStateInfo()
						.getViewTimeSelectionFormula().equals(s))
			return;
		RequestContext requestcontext = new RequestContext();
		if (requestcontext.getReportStateInfo() == null)
			requestcontext.setReportStateInfo(new ReportStateInfo());
		requestcontext.getReportStateInfo().setViewTimeSelectionFormula(s);
		if (getRequestContext().getReportStateInfo() != null) {
			requestcontext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			requestcontext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			requestcontext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			requestcontext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}
		requestContext = requestcontext;
	}

	/**
	 * An equal parameter collection is a no-op. Otherwise the context is rebuilt with these fields
	 * and the old log-on infos, both formulas and sort infos.
	 */
	public void setParameterFields2(Fields fields) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getParameterFields() != null
				&& getRequestContext().getReportStateInfo().getParameterFields()
						.equals(fields))
			return;
		RequestContext requestcontext = new RequestContext();
		if (requestcontext.getReportStateInfo() == null)
			requestcontext.setReportStateInfo(new ReportStateInfo());
		requestcontext.getReportStateInfo().setParameterFields(fields);
		if (getRequestContext().getReportStateInfo() != null) {
			requestcontext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			requestcontext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			requestcontext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
			requestcontext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}
		requestContext = requestcontext;
	}

	/**
	 * Same pattern with the database log-on infos as the new value. An equal collection leaves the
	 * context unchanged.
	 */
	public void setDatabaseLogOnInfos2(ConnectionInfos connectioninfos) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getDatabaseLogOnInfos() != null
				&& getRequestContext().getReportStateInfo()
						.getDatabaseLogOnInfos().equals(connectioninfos))
			return;
		RequestContext requestcontext = new RequestContext();
		if (requestcontext.getReportStateInfo() == null)
			requestcontext.setReportStateInfo(new ReportStateInfo());
		requestcontext.getReportStateInfo().setDatabaseLogOnInfos(
				connectioninfos);
		if (getRequestContext().getReportStateInfo() != null) {
			requestcontext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			requestcontext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			requestcontext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
			requestcontext.getReportStateInfo().setInteractiveSortInfos(
					getRequestContext().getReportStateInfo()
							.getInteractiveSortInfos());
		}
		requestContext = requestcontext;
	}

	/**
	 * Returns null only if no state info can be reached. getRequestContext normally creates one,
	 * so the result is usually the sort infos, which may themselves be null.
	 */
	public SortInfos getInteractiveSortInfos2() {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null)
			return getRequestContext().getReportStateInfo()
					.getInteractiveSortInfos();
		else
			return null;
	}

	public int getSortGroupNumber() {
		return sortGroupNumber;
	}

	public String getSortFieldName() {
		return sortFieldName;
	}

	/**
	 * Same pattern with the interactive sort infos as the new value and the other four state
	 * values copied over.
	 */
	public void setInteractiveSortInfos2(SortInfos sortinfos) {
		if (getRequestContext() != null
				&& getRequestContext().getReportStateInfo() != null
				&& getRequestContext().getReportStateInfo()
						.getInteractiveSortInfos() != null
				&& getRequestContext().getReportStateInfo()
						.getInteractiveSortInfos().equals(sortinfos))
			return;
		RequestContext requestcontext = new RequestContext();
		if (requestcontext.getReportStateInfo() == null)
			requestcontext.setReportStateInfo(new ReportStateInfo());
		requestcontext.getReportStateInfo().setInteractiveSortInfos(sortinfos);
		if (getRequestContext().getReportStateInfo() != null) {
			requestcontext.getReportStateInfo().setParameterFields(
					getRequestContext().getReportStateInfo()
							.getParameterFields());
			requestcontext.getReportStateInfo().setDatabaseLogOnInfos(
					getRequestContext().getReportStateInfo()
							.getDatabaseLogOnInfos());
			requestcontext.getReportStateInfo().setSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getSelectionFormula());
			requestcontext.getReportStateInfo().setViewTimeSelectionFormula(
					getRequestContext().getReportStateInfo()
							.getViewTimeSelectionFormula());
		}
		requestContext = requestcontext;
	}

	public void setSortGroupNumber(int i) {
		sortGroupNumber = i;
	}

	public void setSortFieldName(String s) {
		sortFieldName = s;
	}

	/**
	 * Page numbers start at 1. Zero and negatives are ignored and the current page stays.
	 */
	public void setPageNum(int i) {
		if (i > 0)
			pageNum = i;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getZoom() {
		return zoom;
	}

	public boolean isZoomFromUI() {
		return zoomFromUI;
	}

	/**
	 * A non-UI call is ignored while the current zoom came from the UI. Accepted values are
	 * clamped to 10..400, so setZoom(5, true) stores 10 and setZoom(500, false) stores 400 when
	 * the current zoom is not from the UI.
	 */
	public void setZoom(int i, boolean flag) {
		if (flag || !zoomFromUI) {
			if (i < 10)
				i = 10;
			if (i > 400)
				i = 400;
			zoom = i;
			zoomFromUI = flag;
		}
	}

	/**
	 * Asks the source only once, until resetLastPage clears the known flag. It passes the
	 * requestContext field directly, without the state-info set-up that getRequestContext
	 * performs. With no source, the stored value, 0 by default, is returned.
	 */
	public int findLastPageNum() throws ReportSDKExceptionBase {
		if (!isLastPageNumKnown() && getReportSource() != null) {
			lastPageNum = getReportSource().getLastPageNumber(requestContext);
			setLastPageNumKnown(true);
		}
		return lastPageNum;
	}

	public int getLastPageNum() {
		return lastPageNum;
	}

	/**
	 * Negative values are ignored. findLastPageNum and restore both go through here.
	 */
	public void setLastPageNum(int i) {
		if (i >= 0)
			lastPageNum = i;
	}

	public boolean isLastPageNumKnown() {
		return lastPageNumKnown;
	}

	public void setLastPageNumKnown(boolean flag) {
		lastPageNumKnown = flag;
	}

	/**
	 * Afterwards findLastPageNum queries the report source again.
	 */
	public void resetLastPage() {
		setLastPageNumKnown(false);
		setLastPageNum(0);
	}

	public String getLastSearchResult() {
		return lastSearchResult;
	}

	/**
	 * Null and empty results are ignored, so the previous search result stays visible.
	 */
	public void setLastSearchResult(String s) {
		if (s != null && s.length() > 0)
			lastSearchResult = s;
	}

	/**
	 * Uses the ExportFormats bag from the server capabilities when present and of type
	 * PropertyBag. Otherwise it builds a default bag of nine formats, with null values, keyed by
	 * the format names.
	 */
	public PropertyBag getExportFormats() {
		PropertyBag propertybag = null;
		PropertyBag propertybag1 = getServerCapabilities2();
		if (propertybag1 != null && propertybag1.containsKey("ExportFormats")) {
			Object obj = propertybag1.get("ExportFormats");
			if (obj instanceof PropertyBag)
				propertybag = (PropertyBag) obj;
		}
		if (propertybag == null) {
			propertybag = new PropertyBag();
			propertybag.put(ReportExportFormat.PDF.toString(), null);
			propertybag.put(ReportExportFormat.MSWord.toString(), null);
			propertybag.put(ReportExportFormat.MSExcel.toString(), null);
			propertybag.put(ReportExportFormat.recordToMSExcel.toString(), null);
			propertybag.put(ReportExportFormat.RTF.toString(), null);
			propertybag.put(ReportExportFormat.crystalReports.toString(), null);
			propertybag.put(ReportExportFormat.editableRTF.toString(), null);
			propertybag.put(ReportExportFormat.characterSeparatedValues
					.toString(), null);
			propertybag.put(ReportExportFormat.XML.toString(), null);
		}
		// While a subreport is being viewed, the ReportExportFormat.crystalReports entry is
		// removed, whether it is keyed by the enum object or by its string name.
		if (getRequestContext().getSubreportRequestContext() != null)
			if (propertybag.containsKey(ReportExportFormat.crystalReports))
				propertybag.remove(ReportExportFormat.crystalReports);
			else if (propertybag
					.containsKey(ReportExportFormat.crystalReports.toString()))
				propertybag.remove(ReportExportFormat.crystalReports.toString());
		return propertybag;
	}

	/**
	 * Fetched at most once per instance. Any exception, including one from a missing report
	 * source, leaves the capabilities null for the life of this object.
	 */
	public PropertyBag getServerCapabilities2() {
		if (!serverCapabilitiesLoaded) {
			serverCapabilitiesLoaded = true;
			try {
				serverCapabilities = getReportSource()
						.getServerCapabilities();
			} catch (Exception exception) {
				serverCapabilities = null;
			}
		}
		return serverCapabilities;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(double d) {
		zoomFactor = d;
	}

	public String getBookmarkReportSource() {
		return bookmarkReportSource;
	}

	public void setBookmarkReportSource(String s) {
		bookmarkReportSource = s;
	}

	/**
	 * An empty string counts as no bookmark source, the same as null.
	 */
	public boolean hasBookmarkReportSource() {
		return bookmarkReportSource != null && bookmarkReportSource.length() > 0;
	}

	/**
	 * Only sources implementing IAdvancedReportSource can supply a document. When getDocument is
	 * unsupported, the field stays null and the next call tries again.
	 */
	public ReportClientDocument getReportDocument()
			throws ReportSDKExceptionBase {
		if (reportDocument == null) {
			IReportSource ireportsource = getReportSource();
			if (ireportsource instanceof IAdvancedReportSource)
				try {
					reportDocument = (ReportClientDocument) ((IAdvancedReportSource) ireportsource)
							.getDocument();
				} catch (UnsupportedOperationException _ex) {
				}
		}
		return reportDocument;
	}

	public PrinterInfo getPrinterInfo() {
		return printerInfo;
	}

	public void setPrinterInfo(PrinterInfo printerinfo) {
		printerInfo = printerinfo;
	}

	public void setReportDocument(ReportClientDocument reportclientdocument) {
		reportDocument = reportclientdocument;
	}

	public String getTargetFrame() {
		return targetFrame;
	}

	public void setTargetFrame(String s) {
		targetFrame = s;
	}

	public ReportingDebugInformation getDebugInformation() {
		return debugInformation;
	}

	public void setDebugInformation(
			ReportingDebugInformation reportingdebuginformation) {
		debugInformation = reportingdebuginformation;
	}

	public boolean isCachedFlagSet() {
		return cachedFlag != -1;
	}

	public boolean isCachedFlag() {
		return cachedFlag == 1;
	}

	/**
	 * After any call, isCachedFlagSet returns true. There is no way back to the unset state.
	 */
	public void setCachedFlag(boolean flag) {
		if (flag)
			cachedFlag = 1;
		else
			cachedFlag = 0;
	}

	public int getNewSearchPageNum() {
		return newSearchPageNum;
	}

	public void setNewSearchPageNum(int i) {
		newSearchPageNum = i;
	}

	public boolean isSearchWrap() {
		return searchWrap;
	}

	public void setSearchWrap(boolean flag) {
		searchWrap = flag;
	}

	public boolean isPageInfoVisible() {
		return pageInfoVisible;
	}

	public void setPageInfoVisible(boolean flag) {
		pageInfoVisible = flag;
	}

	public boolean isSubreportsEnabled() {
		return subreportsEnabled;
	}

	public void setSubreportsEnabled(boolean flag) {
		subreportsEnabled = flag;
	}

	public boolean isJavaScriptEnabled() {
		return javaScriptEnabled;
	}

	public void setJavaScriptEnabled(boolean flag) {
		javaScriptEnabled = flag;
	}

	public boolean isTreeExpanded() {
		return treeExpanded;
	}

	public void setTreeExpanded(boolean flag) {
		treeExpanded = flag;
	}

	public boolean isInteractiveEnabled() {
		return interactiveEnabled;
	}

	public void setInteractiveEnabled(boolean flag) {
		interactiveEnabled = flag;
	}

	public void setSearchText(String s) {
		searchText = s;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setGroupLevel(int i) {
		groupLevel = i;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setTreeWidth(int i) {
		treeWidth = i;
	}

	public int getTreeWidth() {
		return treeWidth;
	}

	public boolean isExportEnabled() {
		return exportEnabled;
	}

	public void setExportEnabled(boolean flag) {
		exportEnabled = flag;
	}

	public String getLastExpandedPath() {
		return lastExpandedPath;
	}

	public HashMap getExpandedPaths() {
		return expandedPaths;
	}

	public void setLastExpandedPath(String s) {
		lastExpandedPath = s;
	}

	public void setExpandedPaths(HashMap hashmap) {
		expandedPaths = hashmap;
	}

	public boolean isRefreshOnly() {
		return refreshOnly;
	}

	public void setRefreshOnly(boolean flag) {
		refreshOnly = flag;
	}

	public ArrayList getPendingEvents() {
		return pendingEvents;
	}

	/**
	 * Null or empty lists are ignored. Events are appended after any already pending, keeping
	 * their order.
	 */
	public void addPendingEvents(ArrayList arraylist) {
		if (arraylist == null || arraylist.size() == 0)
			return;
		if (pendingEvents == null)
			pendingEvents = new ArrayList();
		pendingEvents.addAll(arraylist);
	}

	public boolean isShowTimer() {
		return showTimer;
	}

	public void setShowTimer(boolean flag) {
		showTimer = flag;
	}

	public boolean isLogOnRequired() {
		return logOnRequired;
	}

	public void setLogOnRequired(boolean flag) {
		logOnRequired = flag;
	}

	public boolean isToolbarDisplayed() {
		return toolbarDisplayed;
	}

	public void setToolbarDisplayed(boolean flag) {
		toolbarDisplayed = flag;
	}

	public boolean isTrackingEnabled() {
		return trackingEnabled;
	}

	public void setTrackingEnabled(boolean flag) {
		trackingEnabled = flag;
	}

	public boolean isScrollingEnabled() {
		return scrollingEnabled;
	}

	public void setScrollingEnabled(boolean flag) {
		scrollingEnabled = flag;
	}

	public boolean isPrintOnly() {
		return printOnly;
	}

	public void setPrintOnly(boolean flag) {
		printOnly = flag;
	}

	public boolean isNavigationEnabled() {
		return navigationEnabled;
	}

	public void setNavigationEnabled(boolean flag) {
		navigationEnabled = flag;
	}

	public boolean isGotoEnabled() {
		return gotoEnabled;
	}

	public void setGotoEnabled(boolean flag) {
		gotoEnabled = flag;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean flag) {
		zoomEnabled = flag;
	}

	public boolean isSearchEnabled() {
		return searchEnabled;
	}

	public void setSearchEnabled(boolean flag) {
		searchEnabled = flag;
	}

	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	public void setRefreshEnabled(boolean flag) {
		refreshEnabled = flag;
	}

	public int getToolPanelWidth() {
		return toolPanelWidth;
	}

	public void setToolPanelWidth(int i) {
		toolPanelWidth = i;
	}

	public CrHtmlUnitEnum getToolPanelWidthUnit() {
		return toolPanelWidthUnit;
	}

	public void setToolPanelWidthUnit(CrHtmlUnitEnum crhtmlunitenum) {
		toolPanelWidthUnit = crhtmlunitenum;
	}

	public CrToolPanelViewTypeEnum getToolPanelType() {
		return toolPanelType;
	}

	public void setToolPanelType(CrToolPanelViewTypeEnum crtoolpanelviewtypeenum) {
		toolPanelType = crtoolpanelviewtypeenum;
	}

	public String getCurrentViewId() {
		return currentViewId;
	}

	public void setCurrentViewId(String s) {
		currentViewId = s;
	}

	public void setViewLabel(String s) {
		viewLabel = s;
	}

	public String getViewLabel() {
		return viewLabel;
	}

	/**
	 * The current view answers from the viewLabel field. Other views answer from their entry in
	 * the cached viewStateJson. Unknown ids, or ids seen before any build or restore, give null.
	 */
	public String getViewLabelById(String s) {
		if (s != null && s.equals(currentViewId))
			return getViewLabel();
		if (viewStateJson != null && viewStateJson.containsKey(s)) {
			JSONObject jsonobject = (JSONObject) viewStateJson.get(s);
			if (jsonobject != null)
				return (String) jsonobject.get("rptViewLabel");
		}
		return null;
	}

	public JSONArray getAlbumOrder() {
		return albumOrder;
	}

	public void setAlbumOrder(JSONArray jsonarray) {
		albumOrder = jsonarray;
	}

	public boolean isPagingVisible() {
		return pagingVisible;
	}

	public void setPagingVisible(boolean flag) {
		pagingVisible = flag;
	}

	/**
	 * Reuses the cached JSON so other views' entries stay in it. "common" is rebuilt on every
	 * call. The current view's entry is rewritten only when a view id is set, under that id, with
	 * "curViewId" pointing at it.
	 */
	public JSONObject buildViewState(HttpSession httpsession)
			throws ReportSDKExceptionBase {
		if (null == viewStateJson)
			viewStateJson = new JSONObject();
		viewStateJson.put("common", buildCommonState(httpsession));
		if (null != currentViewId) {
			viewStateJson.put("curViewId", currentViewId);
			viewStateJson.put(currentViewId, buildViewJson());
		}
		return viewStateJson;
	}

	/**
	 * Keeps only the report state info and the client capability in a new context, so other parts
	 * such as the totaller node and the subreport context are dropped. The last-page cache and the
	 * cached JSON are cleared as well.
	 */
	public void resetViewState() {
		setLastPageNum(0);
		setLastPageNumKnown(false);
		if (getRequestContext() != null) {
			IReportStateInfo ireportstateinfo = getRequestContext()
					.getReportStateInfo();
			PropertyBag propertybag = getRequestContext().getClientCapability();
			RequestContext requestcontext = new RequestContext();
			requestcontext.setReportStateInfo(ireportstateinfo);
			requestcontext.setClientCapability(propertybag);
			setRequestContext(requestcontext);
		}
		viewStateJson = null;
	}

	/**
	 * In AJAX mode the source object is put into the session and only its attribute name goes into
	 * the JSON. That needs both a session and a source, or nothing is written. The name is the
	 * fixed prefix plus viewer name plus the source's hashCode. Without AJAX, only sources
	 * implementing IXMLSerializable are written, as encrypted Base64 XML.
	 */
	private void storeReportSourceInSession(JSONObject jsonobject,
			HttpSession httpsession) throws ReportSDKExceptionBase {
		if (jsonobject == null)
			return;
		if (isAjaxEnabled()) {
			if (httpsession == null || getReportSource() == null)
				return;
			if (getReportSourceSessionId() == null)
				setReportSourceSessionId("com.dranetor.report.web.viewer.RPT_SRC:"
						+ getViewerName() + getReportSource().hashCode());
			httpsession.setAttribute(getReportSourceSessionId(),
					getReportSource());
			jsonobject.put("reportSourceSessionID", getReportSourceSessionId());
		} else if (getReportSource() instanceof IXMLSerializable)
			jsonobject.put("RptSrcSerialized",
					encodeXml((IXMLSerializable) getReportSource()));
	}

	/**
	 * Flags and sizes are written only when they differ from their defaults, such as drill-down
	 * when false or height when not 0. Tool panel width, screen resolution and zoom are always
	 * written. The report source is stored first, and an XML failure for the prompting fields
	 * becomes a WebReportingException.
	 */
	private JSONObject buildCommonState(HttpSession httpsession)
			throws ReportSDKExceptionBase {
		JSONObject jsonobject = new JSONObject();
		storeReportSourceInSession(jsonobject, httpsession);
		if (promptingHelperFields != null)
			try {
				String s = SerializationUtility
						.getXMLFromObject(promptingHelperFields);
				if (s != null && !s.equals(""))
					jsonobject.put("promptingHelperFields", s);
			} catch (IOException ioexception) {
				WebReportingException.throwWebReportingException(
						0,
						CrystalReportViewerResourceManager.getString(
								"Error_LoadViewState", getLocale2()),
						ioexception);
			}
		if (albumOrder != null)
			jsonobject.put("rptAlbumOrder", albumOrder);
		if (!isDrillDownEnabled())
			jsonobject.put("enblDrllDwn", new Boolean(isDrillDownEnabled()));
		if (null != getTargetFrame())
			jsonobject.put("hyprlnkTrgt", getTargetFrame());
		if (!isSeparatePages())
			jsonobject.put("separatePages", new Boolean(isSeparatePages()));
		if (isRenderCrossTabAsTable())
			jsonobject.put("renderCrssTabAsTbl", new Boolean(
					isRenderCrossTabAsTable()));
		if (getHeight() != 0)
			jsonobject.put("height", new Integer(getHeight()));
		if (getWidth() != 0)
			jsonobject.put("width", new Integer(getWidth()));
		if (getTop() != 0)
			jsonobject.put("top", new Integer(getTop()));
		if (getLeft() != 0)
			jsonobject.put("left", new Integer(getLeft()));
		if (!isAllowOverflow())
			jsonobject
					.put("allowOverflow", new Boolean(isAllowOverflow()));
		if (getReportSourceFactoryClass() != null)
			jsonobject.put("RptSrcFacName", getReportSourceFactoryClass());
		if (getSortFieldName() != null) {
			jsonobject.put("lstSortFldName", getSortFieldName());
			jsonobject.put("lstSortGrpNumber", new Integer(
					getSortGroupNumber()));
		}
		if (getInteractiveParams() != null)
			jsonobject.put("iactParams", ParametersHelper.fieldsToJSON(
					getInteractiveParams(), getTreeWidth()));
		if (getParamOptions() != null)
			jsonobject.put("paramOpts", getParamOptions());
		jsonobject.put("toolPanelWidth", new Integer(getToolPanelWidth()));
		if (getToolPanelWidthUnit() != null)
			jsonobject.put("toolPanelWidthUnit", getToolPanelWidthUnit()
					.toCssString());
		if (getToolPanelType() != null)
			jsonobject.put("toolPanelType", getToolPanelType().toString());
		jsonobject.put("screenResolution", new Integer(getScreenResolution()));
		jsonobject.put("zoom", new Integer(getZoom()));
		if (isZoomFromUI())
			jsonobject.put("zoomFromUI", new Boolean(isZoomFromUI()));
		if (getResourcePrefix() != null)
			jsonobject.put("resourcePrefix", getResourcePrefix());
		if (getServletUri() != null)
			jsonobject.put("servletUri", getServletUri());
		// The report state goes in only when at least one of its parts produced output, so an
		// empty state adds no reqCtx key.
		JSONObject jsonobject1 = buildReportStateInfoJson();
		if (jsonobject1.size() > 0)
			jsonobject.put("reqCtx", jsonobject1);
		// The user or default locale is saved so applyProductLocale can restore it when the next
		// request brings no user locale.
		if (getLocale2() != null)
			jsonobject.put("productLocale", getLocale2().toString());
		if (getBookmarkReportSource() != null)
			jsonobject.put("bookmarkRptSrcStr", getBookmarkReportSource());
		return jsonobject;
	}

	/**
	 * Page number, tree paths, view label and last-page data are always written. Search, totaller
	 * node, subreport context, pending events, part ids and part bookmarks are written only when
	 * present.
	 */
	private JSONObject buildViewJson() throws WebReportingException {
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("pageNum", new Integer(getPageNum()));
		jsonobject.put("gpTreeCurrentExpandedPaths",
				buildExpandedPathsJson(getExpandedPaths()));
		jsonobject.put("gpTreeLastExpandedPath", getLastExpandedPath());
		jsonobject.put("rptViewLabel", getViewLabel());
		// Search paging data is kept only while a search is active. Otherwise the restored values
		// stay at their previous state.
		if (isSearchActive()) {
			jsonobject
					.put("newSrchPgNm", new Integer(getNewSearchPageNum()));
			jsonobject.put("srchWrp", new Boolean(isSearchWrap()));
			jsonobject.put("prevSearchText", getPrevSearchText());
		}
		JSONObject jsonobject1 = buildTotallerNodeJson();
		if (jsonobject1.size() > 0)
			jsonobject.put("vCtxt", jsonobject1);
		JSONObject jsonobject2 = buildSubreportRequestContextJson();
		if (jsonobject2.size() > 0)
			jsonobject.put("srptRqtCtxt", jsonobject2);
		jsonobject.put("isLstPgNumKn", new Boolean(isLastPageNumKnown()));
		jsonobject.put("lstPgNum", new Integer(getLastPageNum()));
		JSONObject jsonobject3 = buildPendingEvents();
		if (jsonobject3.size() > 0)
			jsonobject.put("pendingEvents", jsonobject3);
		String s = serializeReportPartIds();
		if (s != null)
			jsonobject.put("rptPartIDs", s);
		if (partsUpBookmark != null)
			jsonobject.put("partsUpBookmark", partsUpBookmark);
		if (partsDownBookmark != null)
			jsonobject.put("partsDownBookmark", partsDownBookmark);
		return jsonobject;
	}

	/**
	 * The incoming object becomes the cached JSON, so other views' entries carry into the next
	 * build. Common state, including the report source, is restored before the view fields.
	 * Without a string curViewId the method stops after the common part.
	 */
	public void restoreViewState(JSONObject jsonobject, HttpSession httpsession)
			throws WebReportingException {
		if (jsonobject == null)
			return;
		viewStateJson = jsonobject;
		Object obj = jsonobject.get("common");
		if (obj instanceof JSONObject)
			restoreCommonState((JSONObject) obj, httpsession);
		Object obj1 = jsonobject.get("curViewId");
		if (!(obj1 instanceof String))
			return;
		currentViewId = (String) obj1;
		Object obj2 = jsonobject.get((String) obj1);
		if (obj2 instanceof JSONObject)
			restoreViewStateFields((JSONObject) obj2);
	}

	/**
	 * A session id found in the JSON is adopted first. The session is consulted only when no
	 * source exists yet, and errors from creating a source out of a pending name are swallowed.
	 * The serialized copy is used only when neither a source nor a pending name exists after that.
	 */
	private void restoreReportSource(JSONObject jsonobject,
			HttpSession httpsession) throws WebReportingException {
		if (jsonobject == null)
			return;
		Object obj = jsonobject.get("reportSourceSessionID");
		if (obj instanceof String)
			setReportSourceSessionId((String) obj);
		try {
			if (getReportSource() == null && httpsession != null
					&& getReportSourceSessionId() != null) {
				Object obj1 = httpsession
						.getAttribute(getReportSourceSessionId());
				if (obj1 instanceof IReportSource)
					setReportSource((IReportSource) obj1);
			}
		} catch (ReportSDKExceptionBase _ex) {
		}
		if (!hasReportSource()) {
			Object obj2 = jsonobject.get("RptSrcSerialized");
			if (obj2 instanceof String)
				setReportSource((IReportSource) decodeXml((String) obj2));
		}
	}

	/**
	 * Reads each key only when it has the expected type, so missing or mistyped keys leave the
	 * current value. The report source is restored first because later steps, such as the
	 * bookmark, build on it.
	 */
	private void restoreCommonState(JSONObject jsonobject,
			HttpSession httpsession) throws WebReportingException {
		restoreReportSource(jsonobject, httpsession);
		Object obj = jsonobject.get("promptingHelperFields");
		if (obj instanceof String)
			try {
				promptingHelperFields = (Fields) SerializationUtility
						.getObjectFromXML((String) obj);
			} catch (IOException ioexception) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale2()),
								ioexception);
			} catch (SAXException saxexception) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale2()),
								saxexception);
			}
		Object obj1 = jsonobject.get("rptAlbumOrder");
		if (obj1 instanceof JSONArray)
			setAlbumOrder((JSONArray) obj1);
		Object obj2 = jsonobject.get("enblDrllDwn");
		if (obj2 instanceof Boolean)
			setDrillDownEnabled((Boolean) obj2);
		Object obj3 = jsonobject.get("hyprlnkTrgt");
		if (obj3 instanceof String)
			setTargetFrame((String) obj3);
		Object obj4 = jsonobject.get("height");
		if (obj4 instanceof Number)
			setHeight(((Number) obj4).intValue());
		Object obj5 = jsonobject.get("width");
		if (obj5 instanceof Number)
			setWidth(((Number) obj5).intValue());
		Object obj6 = jsonobject.get("top");
		if (obj6 instanceof Number)
			setTop(((Number) obj6).intValue());
		Object obj7 = jsonobject.get("left");
		if (obj7 instanceof Number)
			setLeft(((Number) obj7).intValue());
		Object obj8 = jsonobject.get("separatePages");
		if (obj8 instanceof Boolean)
			setSeparatePages((Boolean) obj8);
		Object obj9 = jsonobject.get("renderCrssTabAsTbl");
		if (obj9 instanceof Boolean)
			setRenderCrossTabAsTable((Boolean) obj9);
		Object obj10 = jsonobject.get("allowOverflow");
		if (obj10 instanceof Boolean)
			setAllowOverflow((Boolean) obj10);
		Object obj11 = jsonobject.get("RptSrcFacName");
		// A class name coming from the JSON is accepted only if it resolves to an
		// IReportSourceFactory2 implementation, checked without initializing the class.
		if (obj11 instanceof String && isReportSourceFactoryClass((String) obj11))
			setReportSourceFactoryClass((String) obj11);
		Object obj12 = jsonobject.get("lstSortGrpNumber");
		if (obj12 instanceof Number)
			setSortGroupNumber(((Number) obj12).intValue());
		Object obj13 = jsonobject.get("lstSortFldName");
		if (obj13 instanceof String)
			setSortFieldName((String) obj13);
		Object obj14 = jsonobject.get("iactParams");
		if (obj14 instanceof JSONArray)
			restoreInteractiveParams((JSONArray) obj14);
		Object obj15 = jsonobject.get("toolPanelWidth");
		if (obj15 instanceof Number)
			setToolPanelWidth(((Number) obj15).intValue());
		Object obj16 = jsonobject.get("toolPanelWidthUnit");
		if (obj16 instanceof String)
			setToolPanelWidthUnit(CrHtmlUnitEnum
					.fromCssString((String) obj16));
		Object obj17 = jsonobject.get("toolPanelType");
		if (obj17 instanceof String)
			setToolPanelType(CrToolPanelViewTypeEnum
					.fromString((String) obj17));
		Object obj18 = jsonobject.get("resourcePrefix");
		if (obj18 instanceof String)
			setResourcePrefix((String) obj18);
		Object obj19 = jsonobject.get("servletUri");
		if (obj19 instanceof String)
			setServletUri((String) obj19);
		Object obj20 = jsonobject.get("screenResolution");
		if (obj20 instanceof Number)
			setScreenResolution(((Number) obj20).intValue());
		// zoomFromUI is read together with zoom and both go through setZoom, so a UI zoom already
		// held by this state is not overwritten by a saved non-UI one.
		Object obj21 = jsonobject.get("zoom");
		if (obj21 instanceof Number) {
			int i = ((Number) obj21).intValue();
			boolean flag = false;
			Object obj22 = jsonobject.get("zoomFromUI");
			if (obj22 instanceof Boolean)
				flag = ((Boolean) obj22).booleanValue();
			setZoom(i, flag);
		}
		Object obj23 = jsonobject.get("reqCtx");
		if (obj23 instanceof JSONObject)
			restoreReportStateInfo((JSONObject) obj23);
		Object obj24 = jsonobject.get("bookmarkRptSrcStr");
		// The bookmark is applied straight away and may replace the report source just restored.
		if (obj24 instanceof String) {
			setBookmarkReportSource((String) obj24);
			applyBookmarkReportSource();
		}
		// Applied last and only when no user locale is set, so a locale chosen for this request
		// wins over the saved one.
		applyProductLocale((String) jsonobject.get("productLocale"));
	}

	/**
	 * Asks the current report source for a new source built from the bookmark string and the
	 * report locale. With no current source, nothing changes. SDK failures become a
	 * WebReportingException with the invalid-bookmark message.
	 */
	private void applyBookmarkReportSource() throws WebReportingException {
		String s = getBookmarkReportSource();
		if (s != null && s.length() > 0)
			try {
				Object obj = getReportSource() == null ? null : getReportSource().newReportSource(s,
						getReportLocale());
				if (obj instanceof IReportSource)
					setReportSource((IReportSource) obj);
			} catch (ReportSDKExceptionBase reportsdkexceptionbase) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_InvalidBookmarkReportSource",
										getLocale2()), reportsdkexceptionbase);
			}
	}

	/**
	 * Splits on "_": "en" gives Locale("en"), "en_US" gives Locale("en","US"), and three parts add
	 * a variant. Four or more parts are ignored and the user locale stays null.
	 */
	private void applyProductLocale(String s) {
		if (userLocale == null && s != null && s.length() > 0) {
			String as[] = s.trim().split("_");
			if (as.length == 1)
				setUserLocale(new Locale(as[0]));
			else if (as.length == 2)
				setUserLocale(new Locale(as[0], as[1]));
			else if (as.length == 3)
				setUserLocale(new Locale(as[0], as[1], as[2]));
		}
	}

	private void restoreViewStateFields(JSONObject jsonobject)
			throws WebReportingException {
		Object obj = jsonobject.get("pageNum");
		if (obj instanceof Number)
			setPageNum(((Number) obj).intValue());
		Object obj1 = jsonobject.get("gpTreeCurrentExpandedPaths");
		if (obj1 instanceof JSONObject)
			setExpandedPaths(parseExpandedPaths((JSONObject) obj1));
		Object obj2 = jsonobject.get("gpTreeLastExpandedPath");
		if (obj2 instanceof String)
			setLastExpandedPath((String) obj2);
		Object obj3 = jsonobject.get("rptViewLabel");
		if (obj3 instanceof String)
			setViewLabel((String) obj3);
		Object obj4 = jsonobject.get("srchWrp");
		if (obj4 instanceof Boolean)
			setSearchWrap(((Boolean) obj4).booleanValue());
		Object obj5 = jsonobject.get("newSrchPgNm");
		if (obj5 instanceof Number)
			setNewSearchPageNum(((Number) obj5).intValue());
		Object obj6 = jsonobject.get("prevSearchText");
		if (obj6 instanceof String)
			setPrevSearchText((String) obj6);
		Object obj7 = jsonobject.get("vCtxt");
		if (obj7 instanceof JSONObject)
			restoreTotallerNode((JSONObject) obj7);
		Object obj8 = jsonobject.get("srptRqtCtxt");
		if (obj8 instanceof JSONObject)
			restoreSubreportRequestContext((JSONObject) obj8);
		// The known flag and the number are restored separately. A negative lstPgNum is ignored by
		// setLastPageNum, while the flag is still applied.
		Object obj9 = jsonobject.get("isLstPgNumKn");
		if (obj9 instanceof Boolean)
			setLastPageNumKnown((Boolean) obj9);
		Object obj10 = jsonobject.get("lstPgNum");
		if (obj10 instanceof Number)
			setLastPageNum(((Number) obj10).intValue());
		Object obj11 = jsonobject.get("pendingEvents");
		if (obj11 instanceof JSONObject)
			restorePendingEvents((JSONObject) obj11);
		Object obj12 = jsonobject.get("rptPartIDs");
		if (obj12 instanceof String)
			restoreReportPartIds((String) obj12);
		Object obj13 = jsonobject.get("partsUpBookmark");
		if (obj13 instanceof String)
			setPartsUpBookmark((String) obj13);
		Object obj14 = jsonobject.get("partsDownBookmark");
		if (obj14 instanceof String)
			setPartsDownBookmark((String) obj14);
	}

	/**
	 * A parse failure stores null interactive params and leaves the report state alone. Otherwise
	 * the clone(true) result, not the object stored in interactiveParams, is merged into the
	 * state's parameter fields, which are created first if missing.
	 */
	private void restoreInteractiveParams(JSONArray jsonarray) {
		Fields fields = null;
		try {
			fields = ParametersHelper.jsonToFields(jsonarray);
		} catch (ReportSDKParameterFieldException _ex) {
			fields = null;
		}
		setInteractiveParams(fields);
		RequestContext requestcontext = getRequestContext();
		if (fields != null && requestcontext != null) {
			IReportStateInfo ireportstateinfo = requestcontext
					.getReportStateInfo();
			if (ireportstateinfo == null) {
				ireportstateinfo = new ReportStateInfo();
				requestcontext.setReportStateInfo(ireportstateinfo);
			}
			Fields fields1 = ireportstateinfo.getParameterFields();
			if (fields1 == null) {
				fields1 = new Fields();
				ireportstateinfo.setParameterFields(fields1);
			}
			fields = (Fields) fields.clone(true);
			ParametersHelper.replaceFieldsInCollection(fields, fields1);
		}
	}

	/**
	 * Reads keys "0", "1" and so on up to one less than the entry count and appends their values.
	 * Keys are therefore expected to run consecutively from 0, as buildPendingEvents writes them.
	 */
	private void restorePendingEvents(JSONObject jsonobject) {
		int i = jsonobject.size();
		if (pendingEvents == null)
			pendingEvents = new ArrayList();
		for (int j = 0; j < i; j++) {
			String s = Integer.toString(j);
			if (jsonobject.containsKey(s))
				pendingEvents.add(jsonobject.get(s));
		}

	}

	/**
	 * Both formulas are decrypted. The log-on info goes through decodeXml, that is decrypt, then
	 * Base64, then XML. prptInfo and iSortInfo are decrypted XML. prptInfo fields either become
	 * the parameter collection or are merged into an existing one. XML and IO errors become a
	 * WebReportingException with the load-view-state message.
	 */
	private void restoreReportStateInfo(JSONObject jsonobject)
			throws WebReportingException {
		if (getRequestContext().getReportStateInfo() == null)
			getRequestContext().setReportStateInfo(new ReportStateInfo());
		if (jsonobject.containsKey("slnFmla"))
			getRequestContext().getReportStateInfo().setSelectionFormula(
					decryptText((String) jsonobject.get("slnFmla")));
		if (jsonobject.containsKey("vtSlnFmla"))
			getRequestContext().getReportStateInfo()
					.setViewTimeSelectionFormula(
							decryptText((String) jsonobject.get("vtSlnFmla")));
		Object obj = jsonobject.get("logOnInfo");
		if (obj != null) {
			Object obj1 = decodeXml((String) obj);
			if (obj1 != null)
				getRequestContext().getReportStateInfo()
						.setDatabaseLogOnInfos((ConnectionInfos) obj1);
		}
		Object obj2 = jsonobject.get("prptInfo");
		if (obj2 != null)
			try {
				Object obj3 = SerializationUtility
						.getObjectFromXML(decryptText((String) obj2));
				if (obj3 != null) {
					Fields fields = getRequestContext().getReportStateInfo()
							.getParameterFields();
					if (fields == null)
						getRequestContext().getReportStateInfo()
								.setParameterFields((Fields) obj3);
					else
						ParametersHelper.replaceFieldsInCollection(
								(Fields) obj3, fields);
				}
			} catch (IOException ioexception) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale2()),
								ioexception);
			} catch (SAXException saxexception) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale2()),
								saxexception);
			}
		Object obj4 = jsonobject.get("iSortInfo");
		if (obj4 != null)
			try {
				Object obj5 = SerializationUtility
						.getObjectFromXML(decryptText((String) obj4));
				if (obj5 != null)
					getRequestContext().getReportStateInfo()
							.setInteractiveSortInfos((SortInfos) obj5);
			} catch (IOException ioexception1) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale2()),
								ioexception1);
			} catch (SAXException saxexception1) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_LoadViewState", getLocale2()),
								saxexception1);
			}
	}

	/**
	 * Keys are positions "0".."n-1", and each value is the event's string form wrapped in double
	 * quotes.
	 */
	private JSONObject buildPendingEvents() throws WebReportingException {
		JSONObject jsonobject = new JSONObject();
		if (pendingEvents != null && pendingEvents.size() > 0) {
			int i = pendingEvents.size();
			for (int j = 0; j < i; j++)
				jsonobject.put(Integer.toString(j), "\""
						+ pendingEvents.get(j) + "\"");

		}
		return jsonobject;
	}

	/**
	 * Builds the reqCtx object: filtered parameter fields, log-on infos, both selection formulas
	 * and sort infos, each encrypted. Parts that are null or serialize to an empty string are left
	 * out. With no state info the result is empty.
	 */
	private JSONObject buildReportStateInfoJson() throws WebReportingException {
		JSONObject jsonobject = new JSONObject();
		IReportStateInfo ireportstateinfo = getRequestContext()
				.getReportStateInfo();
		if (ireportstateinfo != null) {
			Fields fields = ireportstateinfo.getParameterFields();
			if (fields != null) {
				// Works on a clone so that removing entries and clearing browse fields and default
				// values does not change the live parameter fields.
				fields = (Fields) fields.clone(true);
				ListIterator listiterator = fields.listIterator();
				do {
					if (!listiterator.hasNext())
						break;
					ParameterField parameterfield = (ParameterField) listiterator
							.next();
					// keep in-use fields that are not interactive parameters, without browse and default values
					if (ParametersHelper.isInUse(parameterfield)
							&& (interactiveParams == null
							|| ParametersHelper.findFieldInCollection(
									parameterfield, interactiveParams) <= -1)) {
						// The browse field and default values are dropped before serializing.
						// Interactive parameters travel separately under iactParams, and fields
						// not in use are not saved at all.
						parameterfield.setBrowseField(null);
						parameterfield.setDefaultValues(null);
					} else {
						listiterator.remove();
					}
				} while (true);
				try {
					String s = SerializationUtility.getXMLFromObject(fields);
					if (s != null && !s.equals(""))
						jsonobject.put("prptInfo", encryptText(s));
				} catch (IOException ioexception) {
					WebReportingException
							.throwWebReportingException(
									0,
									CrystalReportViewerResourceManager.getString(
											"Error_SaveViewState",
											getLocale2()), ioexception);
				}
			}
			if (ireportstateinfo.getDatabaseLogOnInfos() != null) {
				String s1 = encodeXml((IXMLSerializable) ireportstateinfo
						.getDatabaseLogOnInfos());
				if (s1 != null && !s1.equals(""))
					jsonobject.put("logOnInfo", s1);
			}
			String s2 = ireportstateinfo.getSelectionFormula();
			// Both selection formulas are left out while a bookmark report source string is set.
			if (s2 != null && !s2.equals("") && !hasBookmarkReportSource())
				jsonobject.put("slnFmla", encryptText(s2));
			String s3 = ireportstateinfo.getViewTimeSelectionFormula();
			if (s3 != null && !s3.equals("") && !hasBookmarkReportSource())
				jsonobject.put("vtSlnFmla", encryptText(s3));
			if (ireportstateinfo.getInteractiveSortInfos() != null)
				try {
					String s4 = SerializationUtility
							.getXMLFromObject(ireportstateinfo
									.getInteractiveSortInfos());
					if (s4 != null && !s4.equals(""))
						jsonobject.put("iSortInfo", encryptText(s4));
				} catch (IOException ioexception1) {
					WebReportingException
							.throwWebReportingException(
									0,
									CrystalReportViewerResourceManager.getString(
											"Error_SaveViewState",
											getLocale2()), ioexception1);
				}
		}
		return jsonobject;
	}

	/**
	 * Part ids travel as plain XML, unlike the encrypted report state. A value of another type is
	 * ignored.
	 */
	private void restoreReportPartIds(String s) throws WebReportingException {
		try {
			if (s != null) {
				Object obj = SerializationUtility.getObjectFromXML(s);
				if (obj instanceof ReportPartIDs)
					setReportPartIds((ReportPartIDs) obj);
			}
		} catch (IOException ioexception) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString(
									"Error_SaveViewState", getLocale2()),
							ioexception);
		} catch (SAXException saxexception) {
			WebReportingException
					.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString(
									"Error_SaveViewState", getLocale2()),
							saxexception);
		}
	}

	/**
	 * Returns null when no part ids are set, and buildViewJson then leaves the key out.
	 */
	private String serializeReportPartIds() throws WebReportingException {
		if (reportPartIds != null)
			try {
				return SerializationUtility.getXMLFromObject(reportPartIds);
			} catch (IOException ioexception) {
				WebReportingException
						.throwWebReportingException(
								0,
								CrystalReportViewerResourceManager.getString(
										"Error_SaveViewState", getLocale2()),
								ioexception);
			}
		return null;
	}

	/**
	 * Recursive: each key maps to the JSON of its child map, so {"a": {"a/1": {}}} keeps its
	 * nesting. A null child map becomes a null value.
	 */
	private JSONObject buildExpandedPathsJson(HashMap hashmap) {
		JSONObject jsonobject = null;
		if (hashmap != null) {
			jsonobject = new JSONObject();
			for (Map.Entry entry : (Set<Map.Entry>) hashmap.entrySet()) {
				HashMap hashmap1 = (HashMap) entry.getValue();
				jsonobject.put((String) entry.getKey(),
						buildExpandedPathsJson(hashmap1));
			}

		}
		return jsonobject;
	}

	/**
	 * Inverse of buildExpandedPathsJson. Each value is cast to JSONObject and converted
	 * recursively, and a null value becomes a null map.
	 */
	private HashMap parseExpandedPaths(JSONObject jsonobject) {
		HashMap hashmap = null;
		if (jsonobject != null) {
			hashmap = new HashMap();
			for (Object obj : jsonobject.getHashMap().keySet()) {
				hashmap.put(obj, parseExpandedPaths((JSONObject) jsonobject
						.getHashMap().get(obj)));
			}

		}
		return hashmap;
	}

	/**
	 * Creates a totaller node on the context if none exists, then sets only the group name and the
	 * group path present in the JSON. The path is parsed through GroupPath.fromString.
	 */
	private void restoreTotallerNode(JSONObject jsonobject) {
		if (getRequestContext().getTotallerNodeID() == null)
			getRequestContext().setTotallerNodeID(new TotallerNodeID());
		if (jsonobject.containsKey("gpNme"))
			getRequestContext().getTotallerNodeID().setGroupName(
					(String) jsonobject.get("gpNme"));
		if (jsonobject.containsKey("gpPath")) {
			GroupPath grouppath = new GroupPath();
			grouppath.fromString((String) jsonobject.get("gpPath"));
			getRequestContext().getTotallerNodeID().setGroupPath(grouppath);
		}
	}

	/**
	 * Empty group names and paths that print as empty are skipped. With no totaller node the
	 * object is empty and buildViewJson leaves vCtxt out.
	 */
	private JSONObject buildTotallerNodeJson() {
		JSONObject jsonobject = new JSONObject();
		ITotallerNodeID itotallernodeid = getRequestContext()
				.getTotallerNodeID();
		if (itotallernodeid != null) {
			String s = itotallernodeid.getGroupName();
			if (s != null && !s.equals(""))
				jsonobject.put("gpNme", s);
			GroupPath grouppath = (GroupPath) itotallernodeid.getGroupPath();
			if (grouppath != null && !grouppath.toString().equals(""))
				jsonobject.put("gpPath", grouppath.toString());
		}
		return jsonobject;
	}

	/**
	 * Creates a subreport context if none exists and then applies only the keys present. Page
	 * number and offsets are read as numbers, and the tab text applies only to
	 * SubreportRequestContext instances.
	 */
	private void restoreSubreportRequestContext(JSONObject jsonobject) {
		ISubreportRequestContext isubreportrequestcontext = getRequestContext()
				.getSubreportRequestContext();
		if (isubreportrequestcontext == null) {
			isubreportrequestcontext = new SubreportRequestContext();
			getRequestContext().setSubreportRequestContext(
					isubreportrequestcontext);
		}
		if (jsonobject.containsKey("srptNm"))
			isubreportrequestcontext.setSubreportName((String) jsonobject
					.get("srptNm"));
		if (jsonobject.containsKey("pageNum"))
			isubreportrequestcontext.setPageNumber(((Number) jsonobject
					.get("pageNum")).intValue());
		if (jsonobject.containsKey("pX"))
			isubreportrequestcontext.setXOffset(((Number) jsonobject.get("pX"))
					.intValue());
		if (jsonobject.containsKey("pY"))
			isubreportrequestcontext.setYOffset(((Number) jsonobject.get("pY"))
					.intValue());
		if (jsonobject.containsKey("srptTbTxt")
				&& isubreportrequestcontext instanceof SubreportRequestContext)
			((SubreportRequestContext) isubreportrequestcontext)
					.setSubreportTabText((String) jsonobject.get("srptTbTxt"));
		if (jsonobject.containsKey("tlrNdID")) {
			JSONObject jsonobject1 = (JSONObject) jsonobject.get("tlrNdID");
			ITotallerNodeID itotallernodeid = isubreportrequestcontext
					.getTotallerNodeID();
			if (itotallernodeid == null) {
				itotallernodeid = new TotallerNodeID();
				isubreportrequestcontext.setTotallerNodeID(itotallernodeid);
			}
			if (jsonobject1.containsKey("gpNme"))
				itotallernodeid.setGroupName((String) jsonobject1.get("gpNme"));
			if (jsonobject1.containsKey("gpPath")) {
				GroupPath grouppath = new GroupPath();
				grouppath.fromString((String) jsonobject1.get("gpPath"));
				itotallernodeid.setGroupPath(grouppath);
			}
		}
	}

	private JSONObject buildSubreportRequestContextJson() {
		JSONObject jsonobject = new JSONObject();
		ISubreportRequestContext isubreportrequestcontext = getRequestContext()
				.getSubreportRequestContext();
		if (isubreportrequestcontext != null) {
			String s = isubreportrequestcontext.getSubreportName();
			if (s != null && !s.equals(""))
				jsonobject.put("srptNm", s);
			// Page 1 and zero offsets are the defaults and are not written, which matches the
			// restore side leaving unset values alone.
			if (isubreportrequestcontext.getPageNumber() != 1)
				jsonobject.put("pageNum", new Integer(
						isubreportrequestcontext.getPageNumber()));
			if (isubreportrequestcontext.getXOffset() != 0)
				jsonobject.put("pX", new Integer(isubreportrequestcontext
						.getXOffset()));
			if (isubreportrequestcontext.getYOffset() != 0)
				jsonobject.put("pY", new Integer(isubreportrequestcontext
						.getYOffset()));
			if (isubreportrequestcontext instanceof SubreportRequestContext) {
				String s1 = ((SubreportRequestContext) isubreportrequestcontext)
						.getSubreportTabText();
				if (s1 != null && !s1.equals(""))
					jsonobject.put("srptTbTxt", s1);
			}
			ITotallerNodeID itotallernodeid = isubreportrequestcontext
					.getTotallerNodeID();
			if (itotallernodeid != null) {
				Hashtable hashtable = new Hashtable();
				String s2 = itotallernodeid.getGroupName();
				if (s2 != null && !s2.equals(""))
					hashtable.put("gpNme", s2);
				GroupPath grouppath = (GroupPath) itotallernodeid.getGroupPath();
				if (grouppath != null && !grouppath.toString().equals(""))
					hashtable.put("gpPath", grouppath.toString());
				if (hashtable.size() > 0)
					jsonobject.put("tlrNdID", hashtable);
			}
		}
		return jsonobject;
	}

	/**
	 * Page caching takes precedence. Otherwise a fixed size is used only when overflow is off and
	 * both dimensions are positive. For example, 800x600 without overflow gives "fixed", while a
	 * height of 0 gives "fitReport".
	 */
	public String getViewMode() {
		if (isPageCacheEnabled())
			return "client";
		if (!isAllowOverflow() && getHeight() > 0 && getWidth() > 0)
			return "fixed";
		else
			return "fitReport";
	}

	public String getServletUri() {
		return servletUri;
	}

	public void setServletUri(String s) {
		servletUri = s;
	}

	public CrDocumentViewTypeEnum getDocumentViewType() {
		return documentViewType;
	}

	public void setToolPanelEnabled(boolean flag) {
		toolPanelEnabled = flag;
	}

	/**
	 * Null is ignored, so the type and the set flag keep their values.
	 */
	public void setDocumentViewType(CrDocumentViewTypeEnum crdocumentviewtypeenum) {
		if (crdocumentviewtypeenum != null) {
			documentViewType = crdocumentviewtypeenum;
			documentViewTypeSet = true;
		}
	}

	public boolean isDocumentViewTypeSet() {
		return documentViewTypeSet;
	}

	/**
	 * The tool panel shows only with client-side rendering on and the panel enabled.
	 */
	public boolean isToolPanelVisible() {
		return clientSideRendering && toolPanelEnabled;
	}

	public boolean isClientSideRendering() {
		return clientSideRendering;
	}

	public void setClientSideRendering(boolean flag) {
		clientSideRendering = flag;
	}

	public Fields getInteractiveParams() {
		return interactiveParams;
	}

	public void setInteractiveParams(Fields fields) {
		interactiveParams = fields;
	}

	public ReportPartIDs getReportPartIds() {
		return reportPartIds;
	}

	public void setReportPartIds(ReportPartIDs reportpartids) {
		reportPartIds = reportpartids;
	}

	public String getPartsUpBookmark() {
		return partsUpBookmark;
	}

	public void setPartsUpBookmark(String s) {
		partsUpBookmark = s;
	}

	public String getPartsDownBookmark() {
		return partsDownBookmark;
	}

	public void setPartsDownBookmark(String s) {
		partsDownBookmark = s;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public void setServletContext(ServletContext servletcontext) {
		servletContext = servletcontext;
	}

	/**
	 * The object goes to XML, then to UTF-8 bytes, then to Base64, and the Base64 text is
	 * encrypted. decodeXml undoes these steps in reverse order. An IO failure becomes a
	 * WebReportingException naming the object's class.
	 */
	private String encodeXml(IXMLSerializable ixmlserializable)
			throws WebReportingException {
		String s = null;
		try {
			String s1 = SerializationUtility.getXMLFromObject(ixmlserializable);
			BASE64Encoder base64encoder = new BASE64Encoder();
			byte abyte0[] = s1.getBytes("UTF-8");
			s = encryptText(base64encoder.encode(abyte0));
		} catch (IOException ioexception) {
			WebReportingException.throwWebReportingException(0,
					CrystalReportViewerResourceManager.getStringWithParams(
							"Error_SerializingObject", getLocale2(),
							new Object[] { ixmlserializable.getClass().getName() }),
					ioexception);
		}
		return s;
	}

	// Encrypts a text that the client must not read or change.
	private String encryptText(String s) throws WebReportingException {
		try {
			return MessageCipher.getInstance().encrypt(s);
		} catch (GeneralSecurityException generalsecurityexception) {
			WebReportingException.throwWebReportingException(0,
					CrystalReportViewerResourceManager.getString(
							"Error_EncryptingMessage", getLocale2()),
					generalsecurityexception);
		}
		return null;
	}

	// Decrypts a text that encryptText wrote.
	private String decryptText(String s) throws WebReportingException {
		try {
			return MessageCipher.getInstance().decrypt(s);
		} catch (GeneralSecurityException generalsecurityexception) {
			WebReportingException.throwWebReportingException(0,
					CrystalReportViewerResourceManager.getString(
							"Error_DecryptingMessage", getLocale2()),
					generalsecurityexception);
		} catch (IOException ioexception) {
			WebReportingException.throwWebReportingException(0,
					CrystalReportViewerResourceManager.getString(
							"Error_DecryptingMessage", getLocale2()),
					ioexception);
		}
		return null;
	}

	/**
	 * Decrypts first, then decodes the Base64 and reads the UTF-8 bytes back as XML into an
	 * object. SAX and IO failures become a WebReportingException with the deserializing message.
	 */
	private Object decodeXml(String s) throws WebReportingException {
		Object obj = null;
		try {
			BASE64Decoder base64decoder = new BASE64Decoder();
			byte abyte0[] = base64decoder.decodeBuffer(decryptText(s));
			String s1 = new String(abyte0, "UTF-8");
			obj = SerializationUtility.getObjectFromXML(s1);
		} catch (SAXException saxexception) {
			WebReportingException.throwWebReportingException(0,
					CrystalReportViewerResourceManager.getString(
							"Error_DeserializingObject", getLocale2()),
					saxexception);
		} catch (IOException ioexception) {
			WebReportingException.throwWebReportingException(0,
					CrystalReportViewerResourceManager.getString(
							"Error_DeserializingObject", getLocale2()),
					ioexception);
		}
		return obj;
	}

	public boolean isAjaxEnabled() {
		return ajaxEnabled;
	}

	public void setAjaxEnabled(boolean flag) {
		ajaxEnabled = flag;
	}

	public void setDelegate(Object obj) {
		delegate = obj;
	}

	public Object getDelegate() {
		// Callers always get a non-null object: this state when no delegate has been set.
		return delegate != null ? delegate : this;
	}

	/**
	 * Builds with no session, so in AJAX mode the report source is not stored and no session id
	 * key is written.
	 */
	public void refreshViewState() throws ReportSDKExceptionBase {
		viewStateJson = buildViewState(null);
	}

	public boolean isDirectRender() {
		return directRender;
	}

	public void setDirectRender(boolean flag) {
		directRender = flag;
	}

	private String getReportSourceSessionId() {
		return reportSourceSessionId;
	}

	private void setReportSourceSessionId(String s) {
		reportSourceSessionId = s;
	}

	/**
	 * Null entries are skipped. A field already present only takes over the incoming current
	 * values, wrapped in a new Values. A new field is added as a ParameterField copy with its
	 * default values and browse field cleared.
	 */
	public void mergePromptingHelperFields(Fields fields) {
		if (fields == null)
			return;
		if (promptingHelperFields == null)
			promptingHelperFields = new Fields();
		int i = fields.size();
		for (int j = 0; j < i; j++) {
			IParameterField iparameterfield = (IParameterField) fields.get(j);
			if (iparameterfield != null) {
				int k = ParametersHelper.findFieldInCollection(iparameterfield,
						promptingHelperFields);
				if (k > -1) {
					Values values = new Values(iparameterfield
							.getCurrentValues());
					((IParameterField) promptingHelperFields.get(k))
							.setCurrentValues(values);
					continue;
				}
				ParameterField parameterfield = new ParameterField(
						iparameterfield);
				parameterfield.setDefaultValues(null);
				parameterfield.setBrowseField(null);
				promptingHelperFields.add(parameterfield);
			}
		}

	}

	public Fields getPromptingHelperFields() {
		return promptingHelperFields;
	}
}
