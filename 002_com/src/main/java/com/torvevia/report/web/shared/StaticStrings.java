/*
 * Holds the string and number constants the web report viewer shares, such as HTML and script
 * fragments, postback field names, resource paths, configuration keys and their values, command
 * and event argument names, and view property names, along with static text helpers. Request
 * arguments go through parseArgument, or through urlDecodeAndConvertEncoding for JSON, which
 * recurses with decodeJsonArray into nested arrays and objects. Both feed each string into
 * decodeAndConvertString, which URL-decodes it and reinterprets its ISO-8859-1 bytes as UTF-8. The
 * escaping helpers prepare text for JavaScript or markup, replaceAllIterative is built on
 * replaceString, and writeError uses encodeXMLEntityString. A few fields are not final, so any
 * code can reassign them, and every reader then sees the new value.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers reach the constants and helpers through the class name, and
 * final prevents subclassing.
 */
public final class StaticStrings
{
    // product version
    public static final double ProductVersion = 12.0;
    /**
     * Nothing derives these two strings or ResourcePrefix from ProductVersion, so a version change
     * must update each of them by hand.
     */
    public static final String ProductMajorVersion = "12";
    public static final String ProductMinorVersion = "0";
    public static final int DEF_SCREEN_RESOLUTION = 96;

    // html and script fragments
    public static final String ExternalStyleSheet = "<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">";
    /**
     * Must be paired with ClientScriptEnd. This part opens the script element and an HTML comment,
     * and the end part closes that comment behind a script line comment so the script engine
     * ignores it.
     */
    public static final String ClientScriptStart = "\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n";
    public static final String ClientScriptEnd = "\r\n//-->\r\n</script>\r\n";
    /**
     * The start ends inside the src attribute's opening quote, so the URL written between start
     * and end must not contain an unescaped double quote.
     */
    public static final String ClientScriptIncludeStart = "<script language=\"JavaScript\" src=\"";
    public static final String ClientScriptIncludeEnd = "\"></script>\r\n";
    public static final String JscriptPrefix = "javascript:";

    // post back
    public static final String PostBackFunctionName = "CrystalEvent";
    /**
     * These names are plain strings, so the markup that emits a field or function and the code
     * that reads it must use the same constant.
     */
    public static final String PostEventSourceID = "CRVEventTarget";
    public static final String PostEventArgumentID = "CRVEventArgument";
    public static final String ViewStateID = "CrystalViewState";
    public static final String CompositeViewStateID = "CRVCompositeViewState";
    public static final String FormID = "CrystalForm";
    public static final String PromptDialogFormID = "_promptDlg_form";

    // punctuation
    public static final String Equal = "=";
    public static final String Semicolon = ";";
    /**
     * Ampersand and Equal are the separators parseArgument splits on: first into pairs, then each
     * pair at its first equals sign.
     */
    public static final String Ampersand = "&";
    public static final String Dash = "-";
    public static final String Colon = ":";
    public static final String BackSlash = "\\";
    public static final String Slash = "/";
    public static final String Percent = "%";
    public static final String Dot = ".";
    public static final String Plus = "+";
    public static final String EmptyString = "";
    public static final String Question = "?";
    public static final String GreaterThan = ">";
    public static final String LessThan = "<";
    public static final String LTEqual = "<=";
    public static final String GTEqual = ">=";
    /**
     * The not-equal operator is spelled "<>" here, not "!=".
     */
    public static final String NotEqual = "<>";
    public static final String Space = " ";
    public static final String NBSpaceHTML = "&nbsp;";

    // resource prefixes
    public static final String ResourcePrefix = "crystalreportviewers120/";
    /**
     * Each directory prefix is relative and ends with a slash, so they concatenate directly. For
     * example, ResourcePrefix + CSSPrefix gives "crystalreportviewers120/css/".
     */
    public static final String CSSPrefix = "css/";
    public static final String ToolbarImagePrefix = "images/toolbar/";
    public static final String ISortImagePrefix = "images/isort/";
    public static final String JsPrefix = "js/";
    public static final String HtmlPrefix = "html/";
    public static final String CrvScriptDirectory = "js/crviewer/";
    public static final String CrvImageDirectory = "js/crviewer/images/";
    public static final String AxControlsDirectory = "ActiveXControls/";
    /**
     * Unlike the directory prefixes around it, this one has no trailing slash, so a separator must
     * be added before a file name.
     */
    public static final String PromptingDirectory  = "prompting";
    public static final String PrintControlCab = "PrintControl.cab";
    /**
     * These include paths repeat CrvScriptDirectory and CSSPrefix literally instead of building on
     * them, so moving a directory means editing these values too.
     */
    public static final String IncludeJs   = "js/crviewer/crv.js";
    public static final String IncludePromptingCSS = "css/prompting.css";
    public static final String IncludeViewerCSS    = "js/crviewer/images/style.css";

    // configuration properties
    public static final String CrystalImageDirectory = "crystal_image_dir";
    /**
     * Configuration property names. The constant names differ from the string values, so search by
     * value when tracing where a setting is read.
     */
    public static final String CrystalImageURI = "crystal_image_uri";
    public static final String CrystalImageUseRelative = "crystal_image_use_relative";
    public static final String CrystalAsynchronousRequest = "crystal_use_asynchronous_requests";
    public static final String CrystalRenderCrossTabAsTable = "crystal_render_crosstab_as_table";
    public static final String CrystalRenderHyperlinksAsJavascript = "crystal_render_links_as_script";
    public static final String CrystalImageNoDelete = "crystal_image_no_delete";
    public static final String CrystalEnableLogging = "crystal_enable_logging";
    public static final String CrystalExceptionInfo = "crystal_exception_info";
    public static final String CrystalExceptionLogFile = "crystal_exception_log_file";
    public static final String CrystalGenerateEPFDebug = "crystal_generate_epf_debug";
    public static final String CrystalServerVersion = "crystal_server_version";
    public static final String CrystalPrintMode = "crystal_print_mode";
    public static final String CrystalDocumentView = "crystal_document_view";
    /**
     * Takes the values CrystalEncodeHTMLForFields_Yes or CrystalEncodeHTMLForFields_No.
     */
    public static final String CrystalEncodeHTMLForFields = "crystal_encode_html_for_single_line_field_objects";
    /**
     * The key text says dpi while the constant name says screen resolution, so the two names refer
     * to the same setting.
     */
    public static final String CrystalScreenResolution = "crystal_rendering_dpi";
    public static final String CrystalCharacterEncodingCanBeSet = "crystal_character_encoding_can_be_set";
    public static final String CrystalImageAntiAlias = "crystal_image_anti_alias";

    /**
     * The constant names drop the crystal prefix, but the key strings still carry it.
     */
    public static final String ProcessingIndicatorDelay = "crystal_processing_indicator_delay";
    public static final String ProcessingIndicatorMessage = "crystal_processing_indicator_text";

	public static final String MaxNumParameterDefaultValues ="crystal_max_number_list_of_values";
	public static final String CrystalDisableFetchingDescriptionFromLOV = "crystal_disable_fetching_description_from_LOV";

    // configuration property values
    public static final String CrystalEncodeHTMLForFields_Yes = "yes";
    /**
     * Values are plain lowercase strings, so any comparison against a configured value depends on
     * the case it is written in.
     */
    public static final String CrystalEncodeHTMLForFields_No = "no";
    /**
     * The three allowed values for the CrystalImageUseRelative key.
     */
    public static final String CrystalImageUseRelativeWebApp = "webapp";
    public static final String CrystalImageUseRelativeServer = "server";
    public static final String CrystalImageUseRelativePage = "page";
    /**
     * Only the false value has a constant here.
     */
    public static final String CrystalCharacterEncodingCanBeSet_False = "false";
    /**
     * The on and off values for the CrystalImageAntiAlias key.
     */
    public static final String CrystalImageAntiAlias_On = "on";
    public static final String CrystalImageAntiAlias_Off = "off";
    /**
     * The extensions include the leading dot, so they append directly to a base file name.
     */
    public static final String ImageFileExtension_Png = ".png";
    public static final String ImageFileExtension_Jpg = ".jpg";

    /**
     * A fully qualified class name kept as a string, so nothing in this class links to that class
     * at compile time.
     */
    public static final String DEF_RRPTSRC_FACTORY_NAME = "com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory";

	
    // Viewer Reserved Default Id
    public static final String IdReportPage = "cridreportpage";
    /**
     * Two of these ids begin with an underscore and the other two with "crid".
     */
    public static final String IdBottomToolbar = "_bottomtoolbar";
    public static final String IdPromptPage = "cridpromptpage";
    public static final String IdFlexPromptPage = "cridflexpromptpage";

	/** HTML Type Prompting*/
	public static String PROMPTING_TYPE_HTML    = "html";

	/** FLEX Type Prompting*/
	public static String PROMPTING_TYPE_FLEX = "flex";

    /** UI5 Type Prompting*/
    public static String PROMPTING_TYPE_UI5    =  "ui5";

    // javascript formatting strings
    public static final String DblQuote = "\"";
    /**
     * Quote and separator characters used when building JavaScript argument lists in text.
     */
    public static final String SglQuote = "'";
    public static final String Comma    = ",";
    public static final String Underscore = "_";

	/** This is used to form subreport names for cube based sub reports.*/
	public static String SUBREPORT_SEPARATOR = "_crSUBR_";	//$NON-NLS-1$
	/** This is convenience constant that is used to add an empty parameter.*/
	public static String PARAM_EMPTY = "_crEMPTY_";	//$NON-NLS-1$
	/** This is used to separate multiple selection values.*/
	public static String PARAM_MULT_SEPARATOR = "_crMULT_";	//$NON-NLS-1$


    /**
     * The viewer sizing mode values. The constant for fitting to the report holds the camel-case
     * string "fitReport".
     */
    public static final String SIZE_CLIENT = "client";
    public static final String SIZE_FIXED  = "fixed";
    public static final String SIZE_REPORT = "fitReport";

    // static element names
    public static final String CR_TOOLBAR       = "crtoolbar";
    public static final String IdMainToolbar = "_toptoolbar";

    public static final String HighLightObjectID = "CrystalHighLighted";

    // viewer name
    public static final String CrystalReportViewerHandler = "CrystalReportViewerHandler";
    public static final String JSFComponentType = "CrystalReports.UIReportPageViewer";
    public static final String JSFRendererType = "CrystalReports.ViewerHtmlRenderer";
    
    // navigation
    public static final String PartNavigateNext="next";
    /**
     * PartNavigatePrev holds the same string as PrevPage, and PartNavigateNext the same as
     * NextPage, so an equality check cannot tell the two apart.
     */
    public static final String PartNavigatePrev="prev";

    //parameters
    public static final String Command            = "cmd";
    /**
     * Values used with the Command parameter name.
     */
    public static final String GetPage            = "get_pg";
    public static final String GetResource        = "get_res";
    public static final String Finished           = "finished";
    public static final String Page               = "page";
    public static final String LangCode             = "langcode";

    // logon and prompting
    public static final String Logon = "logon";
    /**
     * Names used for logon and prompting request fields and for JSON keys.
     */
    public static final String NextGenLogon = "nextGenLogon";
    public static final String LogonList = "logons";
    public static final String Param = "param";
    public static final String PromptEngine = "pmtEngine";
    public static final String ParamPanel = "paramPanel";
    public static final String ParamList = "paramList";
    public static final String EditMaskPassword = "password";
    public static final String NextGenPromptingSetValues = "nextGenPromptingSetValues";
    public static final String FlexPromptingSetValues = "flexPromptingSetValues";
    public static final String FlexPromptingFetchLOV = "flexPromptingFetchLOV";
    public static final String FlexPromptingSearchLOV = "flexPromptingSearchLOV";
    public static final String NextGenPromptingFetchLOV = "nextGenPromptingFetchLOV";
    public static final String NextGenPromptingSearchLOV = "nextGenPromptingSearchLOV";
    public static final String lovNetworkUUID = "lovNetworkUUID";
    public static final String PromptUUID = "promptUUID";
    public static final String PromptUUIDs = "promptUUIDs";
    public static final String StartIndex = "startIndex";
    public static final String EndIndex = "endIndex";
    public static final String PromptValues = "promptValues";
    public static final String DependentPromptUUIDs = "dependentPromptUUIDs";
    public static final String DependentPromptValues = "dependentPromptValues";
    public static final String SearchString = "searchString";
    /**
     * A dotted JavaScript function path, not an argument name.
     */
    public static final String JSEventPublishFuncName = "bobj.event.publish";

    // viewer events and arguments
    public static final String Drilldown = "drilldown";
    /**
     * Event and argument names. Several share short values, such as "prev" and "next" with the
     * navigation constants above, so the meaning depends on the field a value appears in.
     */
    public static final String DrilldownGraph = "drilldownGraph";
    public static final String DrilldownSubreport = "drilldownSubreport";
    public static final String SwitchView = "selectView";
    public static final String Hyperlink = "hyperlinkClicked";
    public static final String DrillName = "drillname";
    public static final String Coordinator = "coord";
    public static final String PageNumber = "pagenumber";
    public static final String Subreport = "subrpt";
    public static final String Text = "text";
    public static final String Index = "index";
    public static final String ZoomFactor = "factor";
    public static final String NavigateToBookMark = "navbookmark";
    public static final String Name = "name";
    public static final String URI = "uri";
    public static final String NextPart = "nextpart";
    public static final String PartNavigation = "pnav";
    public static final String Search = "search";
    public static final String SearchTextbox = "searchtext";
    public static final String SearchDirection = "searchDir";
    public static final String Refresh = "refresh";
    public static final String Close = "close";
    public static final String Zoom = "zoom";
    public static final String FirstPage = "first";
    public static final String PrevPage = "prev";
    public static final String NextPage = "next";
    public static final String LastPage = "last";
    public static final String Goto = "gotopage";
    public static final String GotoTextbox = "gototext";
    public static final String Export = "crexport";
    /**
     * The name is the abbreviation "asAtth", not a full word.
     */
    public static final String ExportAsAttachment = "asAtth";
    public static final String ToggleGroupTree = "tglgrptree";
    public static final String Toolbar = "tb";
    public static final String Value = "value";
    public static final String Range = "range";
    public static final String From = "from";
    public static final String To = "to";
    public static final String Group = "grp";
    public static final String Branch = "brch";
    public static final String Grow = "grow";
    public static final String Prompt = "crprompt";
    public static final String EventType = "eventType";
    public static final String PromptDialog = "promptDlg";
    public static final String IsAdvancedDialog = "isAdvancedDialog";
    public static final String GroupNamePath = "gnpath";
    public static final String ExportDialog = "exportdlg";
    public static final String ActivexPrint = "axprint";
    public static final String Return = "return";
    public static final String NewSearch = "newSearch";
    public static final String Interact = "interact";
    public static final String Cancel = "cancel";
    public static final String InteractiveSorting = "sort";
    public static final String SortDirection = "sortdir";
    public static final String SortField = "sortfld";
    public static final String SortGroupNumber = "sortgrp";
    public static final String URL = "url";
    public static final String Target = "target";
    public static final String isUI5Request = "isUI5Request";
    public static final String SwitchPane = "swPane";
    public static final String DynamicImage = "dynamicimage";

    //VB
    public static final String HTML_MIME_TYPE = "text/html; charset=UTF-8";
    // view variables

    public static final String VB_REPORT_SOURCE = "reportSource";
    /**
     * Property names for the view bean's data inputs.
     */
    public static final String VB_LOGON_INFOS   = "databaseLogonInfos";
    public static final String VB_PARAM_FIELDS  = "parameterFields";
    public static final String VB_ZOOM_PERCENTAGE = "zoomPercentage";

    /**
     * Position and size property names. They share a crystal prefix, unlike the other view
     * property names.
     */
    public static final String VB_HEIGHT     = "crystalheight";
    public static final String VB_LEFT       = "crystalleft";
    public static final String VB_TOP        = "crystaltop";
    public static final String VB_WIDTH      = "crystalwidth";

    /**
     * Property names that switch viewer behaviours and toolbar controls on or off.
     */
    public static final String VB_ALLOW_DATABASE_LOGON_PROMPTING = "allowdatabaselogonprompting";
    public static final String VB_ALLOW_DRILL_DOWN                = "allowdrilldown";
    public static final String VB_ALLOW_PARAMETER_PROMPTING       = "allowparameterprompting";

    public static final String VB_TOOL_PANEL_VIEW_TYPE = "toolpanelviewtype";

    public static final String VB_DOCUMENT_VIEW_TYPE   = "documentviewtype";

    public static final String VB_DISPLAY_PAGE                          = "displaypage";

    public static final String VB_DISPLAY_TOOLBAR                       = "displaytoolbar";

    // Display the export button on the toolbar
    public static final String VB_DISPLAY_EXPORT_BUTTON                 = "displayexportbutton";

    public static final String VB_DISPLAY_FIND_BUTTON                   = "displayfindbutton";

    public static final String VB_DISPLAY_FIND_PAGE_BUTTON              = "displayfindpagebutton";

    public static final String VB_DISPLAY_LOGO                          = "displaylogo";

    // Display the page navigation buttons
    public static final String VB_DISPLAY_PAGE_NAVIGATION_BUTTONS       = "displaypagenavigationbuttons";

    public static final String VB_DISPLAY_PRINT_BUTTON                  = "displayprintbutton";

    public static final String VB_DISPLAY_REFRESH_BUTTON                = "displayrefreshbutton";

    // Display the toggle group tree button on the toolbar
    public static final String VB_DISPLAY_TOGGLE_TREE_BUTTON            = "displaytoggletreebutton";

    // Display the toggle parameter button on the toolbar
    public static final String VB_DISPLAY_TOGGLE_PARAMETER_PANEL_BUTTON = "displaytoggleparameterbutton";

    // Display the zoom list on the toolbar
    public static final String VB_DISPLAY_ZOOM_LIST                     = "displayzoomlist";

    public static final String VB_ENABLE_PAGE_TO_GROW = "enablepagetogrow";

    public static final String VB_STYLE_SHEET = "crystalstylesheet";

    public static final String VB_HYPERLINK_TARGET = "hyperlinktarget";
    /**
     * Names for view properties that each carry one value.
     */
    public static final String VB_PRODUCT_LOCALE = "productlocale";
    public static final String VB_VIEWER_NAME = "viewername";
    public static final String VB_PRINT_MODE = "printmode";
	public static final String VB_DISPLAY_DRILLDOWN_TABS = "displaydrilldowntabs";

    /** value X from tool panel width */
    public static final String VB_TOOL_PANEL_WIDTH           = "toolPanelWidth";
    /** unit of tool panel width */
    public static final String VB_TOOL_PANEL_WIDTH_UNIT      = "toolpanelwidthunit";
	
   
	/**
	 * A relative path step to the parent directory.
	 */
	public static final String UpDir             = "../";
    
    // Key prefix for passing the report source
    public static final String ReportSourceKey   = "com.dranetor.report.web.viewer.RPT_SRC:";    //$NON-NLS-1$

	/** Name of the export servlet viewer.*/
	public static final String ExportServletViewerName = "comBusinessObjectsReportWebViewerExportServletViewerName";    
	/**
	 * ServletTaskParameter names the request field, and the three values below it select export,
	 * print or log handling.
	 */
	public static final String ServletTaskParameter = "ServletTask";
	public static final String ServletTaskExport = "Export";
	public static final String ServletTaskPrint = "Print";
	
	public static final String ServletTaskLog = "Log";
	/**
	 * A name string placed beside the log task value.
	 */
	public static final String LogWebreportingJavascript = "webreporting.javascript";

    /**
     * Parses a "name=value&name=value" string into a map; the surrounding
     * double quotes are stripped. Values are URL-decoded.
     */
    public static HashMap parseArgument(String str)
    {
        // A raw HashMap whose keys and values are Strings. A null input returns this empty map,
        // never null.
        HashMap param = new HashMap() ;

        if(str != null)
        {
            // The length check keeps a lone quote character from being stripped. For that
            // one-character input, substring(1, 0) would throw. For example, the quoted string
            // a=1&b=2 loses its surrounding double quotes here.
            if(str.length() > 1 && str.startsWith("\"") && str.endsWith("\""))
                str = str.substring(1, str.length() - 1);

            // StringTokenizer skips empty tokens, so "a=1&&b=2" still yields exactly two pairs.
            StringTokenizer pair = new StringTokenizer(str, Ampersand) ;

            while (pair.hasMoreTokens())
            {
                String name_value = pair.nextToken();

                // Only the first equals sign splits a pair, so "k=a=b" maps k to "a=b".
                int spos = name_value.indexOf(Equal) ;

                // A token with no equals sign, such as "flag", is dropped without error.
                if (spos != -1)
                {
                    String name  = name_value.substring(0, spos) ;
                    // "k=" yields an empty value rather than no entry.
                    String value = name_value.substring(spos + 1) ;
                    // reinterpret ISO-8859-1 bytes as UTF-8; values are URL-decoded first
                    String decName = decodeAndConvertString(name, false);
                    // Names get only the byte reinterpretation, while values are also URL-decoded.
                    // For example, the value "%C3%A9" decodes to two ISO-8859-1 characters whose
                    // bytes C3 A9 are then read as UTF-8, giving "é".
                    String decValue = decodeAndConvertString(value, true);
                    // A repeated name keeps the value of its last pair, because put replaces the
                    // earlier entry.
                    param.put(decName , decValue) ;
                }
            }
        }
        return param ;
    }
    
    /**
     * Builds a new object and leaves the input untouched. A null input gives an empty object. It
     * recurses through decodeJsonArray for arrays and through itself for nested objects, and
     * copies other values such as numbers unchanged.
     */
    public static JSONObject urlDecodeAndConvertEncoding(JSONObject json) {
    	JSONObject param = new JSONObject();
    	
    	if(json != null){
	    	Iterator keyIter = json.keys();
	    	
	    	while(keyIter.hasNext()){
	    		Object key = keyIter.next();
	    		
	    		// Keys that are not Strings are skipped and do not appear in the result.
	    		if(key instanceof String){
	    			String decName = decodeAndConvertString((String)key, false);
	    			
	    			Object value = json.get((String)key);
	    			// As in parseArgument, string values are URL-decoded and converted, while keys
	    			// only get the byte conversion.
	    			if(value instanceof String){
	    				value = decodeAndConvertString((String)value, true);
	    			} else if(value instanceof JSONArray) {
	    				value = decodeJsonArray((JSONArray)value);
	    			} else if(value instanceof JSONObject) {
	    				value = urlDecodeAndConvertEncoding((JSONObject)value);
	    			}
	    			
	    			// If two different raw keys convert to the same name, whichever the key
	    			// iterator returns last wins.
	    			param.put(decName, value);
	    		}
	    	}
    	}
    	
    	return param ;
    }
    
    /**
     * Returns a new array with elements in their original order, or null for a null input. Null
     * elements are added as they are.
     */
    private static JSONArray decodeJsonArray(JSONArray jsonArray){
    	if(jsonArray == null){
    		return null;
    	}
    	JSONArray outputArray = new JSONArray();
    	
		Iterator valIter = jsonArray.iterator();
		
		while(valIter.hasNext()){
			Object object = valIter.next();
			
			// A decoded nested array is still a JSONArray, so it fails the object and string
			// checks below and is added once without further processing.
			if(object instanceof JSONArray){
				object = decodeJsonArray((JSONArray)object);
			}
			if(object instanceof JSONObject){
				object = urlDecodeAndConvertEncoding((JSONObject)object);
			} else if(object instanceof String){
				object = decodeAndConvertString((String)object, true);
			}
			
			outputArray.add(object);
		}
    	
    	return outputArray;
    }
    
    /**
     * Returns null for null. With dec true the text is URL-decoded first. The result is always the
     * ISO-8859-1 bytes read back as UTF-8, so plain ASCII text comes out unchanged.
     */
    private static String decodeAndConvertString(String original, boolean dec) {
    	String finalEnc = original;
    	
    	if(original == null){
    		return null;
    	}
    	
		try {
	    	if(dec) {
	    		try{
	    			// If urlDecode throws, the exception is dropped and the undecoded text still
	    			// goes through the byte conversion.
	    			original = URLEncodingUtility.urlDecode(original, "ISO-8859-1");
	    		} catch(Exception ex){
	    		}
	    	}

			// Both charsets must be supported by every Java platform. If an
			// UnsupportedEncodingException were thrown, the method would return the input as it
			// was given, before any decoding.
			byte[] origBytes = original.getBytes("ISO-8859-1");
			String utf8String = new String(origBytes, "UTF-8");
			finalEnc = utf8String;
		} catch (UnsupportedEncodingException ex) {
		}
		
		return finalEnc;
    }
    
    /**
     * Keeps only ASCII letters and digits. For example, "Report-1 (é)" becomes "Report1". Null
     * returns null, and an empty string returns an empty string.
     */
    public static String removeSpecialCharacters(String name)
    {
    	String str = null;

    	if(name != null)
    	{
    		StringBuffer tempBuffer = new StringBuffer();

    		int buflen = name.length();

    		// A zero-length name skips the loop and yields "" from the empty buffer.
    		if(buflen > 0)
    		{
    			char[] cbuf = new char[buflen];
    			name.getChars(0, buflen, cbuf, 0);

    			for(int i = 0; i < buflen; i++)
    			{
    				char temp = cbuf[i]; 

    				// Explicit ASCII ranges are used instead of Character.isLetterOrDigit, so
    				// accented letters and other scripts are removed too.
    				if(((temp >= 'A') && (temp <= 'Z')) || ((temp >= 'a') && (temp <= 'z')) ||
    						((temp >= '0') && (temp <= '9')))
    				{
    					tempBuffer.append(temp);
    				}
    			}
    		}
    		str = tempBuffer.toString();
    	}
    	return str;
    }

    /*
     * Replace \n or \r with a space; a \r\n pair becomes a single space.
     * */
    public static String removeNewLine(String name)
    {
    	// Null is returned as null, and text without line breaks comes back equal to the input.
    	String str = name;

    	if(name != null)
    	{
    		int buflen = name.length();
    		StringBuffer tempBuffer = new StringBuffer( buflen * 2);

    		char[] cbuf = new char[buflen];
    		name.getChars(0, buflen, cbuf, 0);

    		for(int i =0; i < buflen; i++)
    		{
    			char temp = cbuf[i];

    			switch(temp)
    			{
    				case '\n':

    					// A newline that follows a carriage return adds nothing, because the
    					// return already produced the space. So "a\r\nb" becomes "a b", while
    					// "a\n\nb" and "a\n\rb" each become "a  b".
    					if( i == 0 || cbuf[i-1] != '\r')
    						tempBuffer.append(' ');
    					break;

    				case '\r':

    					tempBuffer.append(' ');
    					break;

    				default:
    					tempBuffer.append(cbuf[i]);
    			}

    		}
    		str = tempBuffer.toString();
    	}
    	return str;
    }

    /**
     * Escape single quotes, used in javascript function calls
     * 
     * @param input
     *            input string
     * 
     * @return escaped string
     */
    public static String escapeSingleQuotes(String input) {
        // Null is returned as null.
        String escapedString = input;
        if (input != null) {
            int length = input.length();
            // Each character grows to at most two, so twice the length is enough capacity.
            StringBuffer escapedBuffer = new StringBuffer(length * 2);
            char[] rawChars = new char[length];
            input.getChars(0, length, rawChars, 0);
            for (int i = 0; i < length; i++) {
                char nextChar = rawChars[i];
                switch (nextChar) {
                case '\'':
                    // For example, it's becomes it\'s.
                    escapedBuffer.append("\\'");
                    break;
                case '\\':
                    // Backslashes are doubled so that an input ending in a backslash cannot escape
                    // the closing quote of the surrounding JavaScript string.
                    escapedBuffer.append("\\\\");
                    break;
                // Double quotes are left as they are, so the output is meant for single-quoted
                // script strings.
                case '`': // escape for back-quote
                    escapedBuffer.append("\\`");
                    break;
                default:
                    escapedBuffer.append(nextChar);
                }
            }
            escapedString = escapedBuffer.toString();
        }

        return escapedString;
    }

    /**
     * Encodes a plain text string to a string that renders correctly
     * in XML by encoding these characters:
     * 
     * <OL TYPE="A">
     * <LI TYPE="A">the apostrophe, single-quote &apos; (&amp;apos;)
     * <LI TYPE="A">the quotation mark " (&amp;quot;)
     * <LI TYPE="A">the ampersand &amp; (&amp;amp;)
     * <LI TYPE="A">the less-than &lt; (&amp;lt;)
     * <LI TYPE="A">the greater-than &gt; (&amp;gt;)
     * </OL>
     *
     */
    public static String encodeXMLEntityString(String input)
    {
        // Null and empty input are returned as they are.
        String encodedString = input;
        if (input != null && input.length() > 0)
        {
            int length = input.length();
            StringBuffer encodedBuffer = new StringBuffer(length * 2);
            char[] rawChars = new char[length];
            input.getChars(0, length, rawChars, 0);
            for (int i = 0; i < length; i++)
            {
                char nextChar = rawChars[i];
                switch (nextChar)
                {
                // Each character is handled on its own, so an existing entity is encoded again.
                // For example, "&lt;" becomes "&amp;lt;".
                case '&':
                    encodedBuffer.append("&amp;");  //$NON-NLS-1$
                    break;

                case '<':
                    encodedBuffer.append("&lt;");  //$NON-NLS-1$
                    break;

                case '>':
                    encodedBuffer.append("&gt;");  //$NON-NLS-1$
                    break;

                case '"':
                    encodedBuffer.append("&quot;");  //$NON-NLS-1$
                    break;

                case '\'':
                    // For example, "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;".
                    encodedBuffer.append("&apos;"); //$NON-NLS-1$
                    break;

                default:
                    encodedBuffer.append(nextChar);
                    break;
                }
            }
            encodedString = encodedBuffer.toString();
        }
        return encodedString;
    }


    /* Replace all matches of the regular expression pattern in input with replacement,
    * repeating until no more matches can be found.
    * If the replacement itself matches the pattern, input is returned unchanged.
    * Parameters:
    * pattern (String): regular expression which is searched for in the input string and which is replaced.
    * input(String): input string which will be manipulated.
    * replacement(String): String which replaces the pattern.
    */
    public static String replaceAllIterative(String pattern, String input, String replacement)
    {
        // Any null argument returns the input unchanged.
        String processedInput = input;


        if ( pattern == null || input == null || replacement == null )
        {
            // Parameters not valid, return input 
            return processedInput;
        }

        // An invalid regular expression throws PatternSyntaxException from compile.
        Pattern findPattern  = Pattern.compile(pattern);
        Matcher replaceFindPattern = findPattern.matcher(replacement);

        // If the replacement contains a match, the input is returned with no replacement at all. A
        // pattern that can match the empty string, such as "x*", matches every replacement and so
        // always returns the input.
        if ( replaceFindPattern.find() )
        {
            // replacement pattern may include find pattern, infinite loop, return input
            return processedInput;
        }

        Matcher patternMatcher = findPattern.matcher(input);

        // replace until no pattern can be found
        while(patternMatcher.find())
        {
            // The matched text is replaced as a literal everywhere by replaceString, then the
            // whole result is rescanned. For example, pattern "ab" with replacement "" turns
            // "aabb" into "ab" on the first pass and into "" on the second.
            processedInput = StaticStrings.replaceString(processedInput, patternMatcher.group(), replacement); 
            patternMatcher = findPattern.matcher(processedInput);
        } 

        return processedInput;
    }


    /**
     * Convert all \\uXXXX escapes to decimal HTML character references
     * 
     *
     * @param s
     *            input string
     * 
     * @return converted Hex to Dec string
     */

    public static String convertHex2Dec(String s)
    {
        // Null is returned as null.
        if (s == null)
        {
            return s;
        }

        StringBuffer sbuf = new StringBuffer();

        for (int i = 0, max = s.length(); i < max;) 
        {
            if (s.charAt(i) == '\\' && i + 5 < max && s.charAt(i + 1) == 'u')
            {
                String value = s.substring(i + 2, i + 6);
                try
                {
                    // If the four characters are not valid hex, parseInt throws. The backslash is
                    // then copied as an ordinary character and scanning continues at the u.
                    int code = Integer.parseInt(value, 16);
                    sbuf.append("&#"+code+";");
                    i+=6;
                    continue;
                }
                catch(NumberFormatException e)
                {
                }
            }    			
            // Copies one character and advances past it.
            sbuf.append(s.charAt(i++));
        }

        return sbuf.toString();
    }

    /**
     * 
     * Replace all occurrences of the literal pattern with replacement.
     * 
     * @param input           <String> : input string which will be manipulated.
     * @param pattern         <String> : string which is searched for in the input string and which is replaced.
     * @param replacement     <String> : String which replaces the pattern.
     * 
     */
    public static String replaceString(String input, String pattern, String replacement)
    {
        // Any null argument returns the input unchanged.
        if (input == null || pattern == null || replacement == null)
        {
            return input;
        }
        StringBuffer result = new StringBuffer();
        int begIndex = 0;
        // Matches are found left to right without overlap, so replacing "aa" with "b" in "aaa"
        // gives "ba".
        int position = input.indexOf(pattern);
        while (position >= 0)
        {
            result.append(input.substring(begIndex, position));
            result.append(replacement);
            // The search resumes after the replaced text in the original input, so a replacement
            // that contains the pattern is never scanned again.
            begIndex = position + pattern.length();
            position = input.indexOf(pattern, begIndex);
        }
        result.append(input.substring(begIndex));
        return result.toString();
    }

    /** 
    * Write an error message to the client as HTML.
    */
    public static void writeError(Writer writer, String error, boolean preformatted, String skinResURL, Locale locale) throws IOException
    {
        // A null writer or a null error writes nothing.
        if(writer == null || error == null)
            return;

        // The preformatted path writes only the escaped text inside a pre element, so skinResURL
        // and locale are not used on this path.
        if(preformatted == true)
        {
            writer.write("<pre>");
            writer.write(encodeXMLEntityString(error));
            writer.write("</pre>");
        }
        else
        {
            StringBuffer buf = new StringBuffer();
            // skinResURL is placed directly before "css/exception.css", so it must end with a
            // slash. For example, "/app/res/" gives "/app/res/css/exception.css".
            buf.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
            buf.append(skinResURL);
            buf.append(StaticStrings.CSSPrefix);
            buf.append("exception.css\">\n"); 
            
            buf.append("<table class=\"crExceptionBorder\" width=\"100%\" cellspacing=1 cellpadding=0 border=0>\n");
            buf.append("<tr><td class=\"crExceptionHeader\">");
            // The header text comes from CrystalReportViewerResourceManager, looked up under the
            // key "Error_Error" for the given locale.
            buf.append(CrystalReportViewerResourceManager.getString("Error_Error", locale));
            buf.append("</td></tr>\n");
            buf.append("<tr>\n");
            buf.append("\t<td>\n");
            buf.append("\t\t<table width=\"100%\" border=0 cellpadding=5 cellspacing=0>\n");
            buf.append("\t\t\t<tr>\n");
            buf.append("\t\t\t\t<TD class=\"crExceptionElement\">\n");
            buf.append("\t\t\t\t\t<table border=0 cellpadding=5 cellspacing=0>\n");
            buf.append("\t\t\t\t\t\t<tr><td><span class=\"crExceptionText\">");
            buf.append(encodeXMLEntityString(error));
            buf.append("</span></td></tr>\n");
            buf.append("\t\t\t\t\t</table>\n");
            buf.append("\t\t\t\t</td>\n");
            buf.append("\t\t\t</tr>\n");
            buf.append("\t\t</table>\n");
            buf.append("\t</td>\n");
            buf.append("</tr>\n");
            buf.append("</table>\n");
            // The whole table is built before a single write, so a failure while building it
            // leaves nothing half-written.
            writer.write(buf.toString());
        }
    }

	public static final int DefaultImageConverters        = 4;
	/** 
	 * This property allows the user to set the image conversion mechanism.
	 */
	public static final String CrystalImageConverters = "crystal_image_converters";
}
