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
 * A bag of strings.
 * 
 */
public final class StaticStrings
{
            
  /**
   * The version of this product
   */
  public final static double ProductVersion = 12.0;
  
  /**
   * The Major version of this product
   */
  public final static String ProductMajorVersion ="12";  
  
  /**
   * The minor version of this product.
   */
  public final static String ProductMinorVersion ="0";
  
  /**
   * Default screen resolution.
   */
  public final static int DEF_SCREEN_RESOLUTION = 96;
    
  //
  // Client scripts
  //
  public final static String ExternalStyleSheet = "<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">";
  /**
   * Pairs with ClientScriptEnd. The script body sits inside an HTML comment, and the closing
   * "//-->" starts with "//" so the JavaScript parser reads it as a line comment.
   */
  public final static String ClientScriptStart = "\r\n<script type=\"text/javascript\" language=\"JavaScript\">\r\n<!--\r\n"; 
  public final static String ClientScriptEnd = "\r\n//-->\r\n</script>\r\n";
  /**
   * Pairs with ClientScriptIncludeEnd. The script path goes between the two and must not contain
   * an unescaped double quote, which would end the src attribute.
   */
  public final static String ClientScriptIncludeStart = "<script language=\"JavaScript\" src=\"";
  public final static String ClientScriptIncludeEnd = "\"></script>\r\n"; 
  public final static String JscriptPrefix = "javascript:";  
  public final static String PostBackFunctionName = "CrystalEvent";
  public final static String PostEventSourceID = "CRVEventTarget";
  public final static String PostEventArgumentID = "CRVEventArgument";
  public final static String ViewStateID = "CrystalViewState";
  public final static String CompositeViewStateID = "CRVCompositeViewState";
  public final static String FormID = "CrystalForm";
  public final static String PromptDialogFormID = "_promptDlg_form";
   
  //
  // HTML Element Operators and Terminators
  //
  public final static String Equal ="=";
  public final static String Semicolon =";";
  public final static String Ampersand ="&";
  public final static String Dash ="-";
  public final static String Colon =":";
  public final static String BackSlash ="\\";
  public final static String Slash ="/";
  public final static String Percent ="%";
  public final static String Dot = ".";
  public final static String Plus ="+";
  public final static String EmptyString ="";
  public final static String Question ="?";
  public final static String GreaterThan =">";
  public final static String LessThan ="<";
  public final static String LTEqual ="<=";
  public final static String GTEqual =">=";
  public final static String NotEqual ="<>";
  public final static String Space = " ";
  public final static String NBSpaceHTML = "&nbsp;";
  public final static String DblQuote = "\"";
  public final static String SglQuote = "'";
  public final static String Comma = ",";
  
  //
  // show page sizes
  //
  public final static String SIZE_CLIENT = "client";
  public final static String SIZE_FIXED = "fixed";
  public final static String SIZE_REPORT = "fitReport";
  
  // Unique identifier used for the highlighted elements.
  public final static String HighLightObjectID = "CrystalHighLighted";
  
  //
  // Report object IDs
  //
  // These are used in URLs that are sent to the server as well as HTML ids.
  public final static String PartNavigateNext ="next";
  /**
   * These share their values with PrevPage and NextPage, so a value of "next" or "prev" alone does
   * not tell part navigation from page navigation.
   */
  public final static String PartNavigatePrev ="prev";
  
  public final static String Command = "cmd";
  public final static String GetPage = "get_pg";
  public final static String GetResource = "get_res";
  public final static String Finished = "finished";
  public final static String Page = "page";
  public final static String LangCode ="langcode";
    
  public final static String HTML_MIME_TYPE = "text/html; charset=UTF-8";  
    
  public final static String Logon ="logon";
  public final static String Param ="param";
  public final static String PromptEngine ="pmtEngine";
  public final static String ParamPanel ="paramPanel";
  public final static String ParamList ="paramList";
  public final static String EditMaskPassword ="password";
  public final static String JSEventPublishFuncName ="bobj.event.publish";
 
  public final static String Drilldown ="drilldown";
  /**
   * Built from Drilldown, giving "drilldownGraph" and "drilldownSubreport". Renaming Drilldown
   * changes all three.
   */
  public final static String DrilldownGraph =Drilldown + "Graph";
  public final static String DrilldownSubreport =Drilldown + "Subreport";

  public final static String SwitchView = "selectView";
  public final static String DrillName = "drillname";
  public final static String Coordinator = "coord";
  public final static String PageNumber = "pagenumber";
  public final static String Subreport = "subrpt";
  public final static String Text = "text";
  public final static String Index = "index";
  public final static String ZoomFactor = "factor";
  public final static String NavigateToBookMark = "navbookmark";
  public final static String Name = "name";
  public final static String URI = "uri";
   
  public final static String NextPart = "nextpart";
  public final static String PartNavigation = "pnav";
  public final static String Search ="search";
  public final static String SearchTextbox ="searchtext";
  public final static String SearchDirection ="searchDir";
  public final static String Refresh ="refresh";
  public final static String Close ="close";
  public final static String Zoom ="zoom";
  public final static String FirstPage ="first";
  public final static String PrevPage ="prev";
  public final static String NextPage ="next";
  public final static String LastPage ="last";
  public final static String Goto ="gotopage";
  public final static String GotoTextbox ="gototext";
  public final static String Export ="crexport";
  public final static String ExportAsAttachment ="asAtth";
  public final static String ToggleGroupTree ="tglgrptree";
  public final static String Toolbar ="tb";
  public final static String Value = "value";
  public final static String Range = "range";
  public final static String From = "from";
  public final static String To = "to";
  public final static String Group = "grp";
  public final static String Branch = "brch";
  public final static String Grow = "grow";
  public final static String Prompt = "crprompt";
  public final static String PromptDialog = "promptDlg";
  public final static String GroupNamePath = "gnpath";
  public final static String ExportDialog = "exportdlg";
  public final static String ActivexPrint = "axprint";
  public final static String Return = "return";
  public final static String NewSearch ="newSearch";

  public final static String Interact = "interact";
  public final static String Cancel = "cancel";
  public final static String InteractiveSorting = "sort";
  public final static String SortDirection = "sortdir";
  public final static String SortField = "sortfld";
  public final static String SortGroupNumber = "sortgrp";  
  public final static String SwitchPane = "swPane";
  public final static String DynamicImage = "dynamicimage";

  // The JSP image handler file name.
  public final static String ImageHandlerPage = "crystalimagehandler.jsp";
  
  //
  // Delimiter of subreports IDs
  //
  public static String SUBREPORT_SEPARATOR = "_crSUBR_";  
  /**
   * Unlike most members here, these separators are not final. An assignment anywhere changes the
   * value for every user in the same class loader.
   */
  public static String PARAM_EMPTY="_crEMPTY_";
  public static String PARAM_MULT_SEPARATOR = "_crMULT_";

  //
  // The download control for printing CAB files
  //
  public final static String PrintControlCab = "PrintControl.cab";
  
    //
  // Resource prefix 
  //
  public final static String ResourcePrefix ="crystalreportviewers120/";
  /**
   * These paths are relative and end in '/', so they can be joined directly after ResourcePrefix,
   * e.g. "crystalreportviewers120/" + "css/" = "crystalreportviewers120/css/".
   */
  public final static String CSSPrefix ="css/";
  public final static String ToolbarImagePrefix ="images/toolbar/";
  public final static String ISortImagePrefix ="images/isort/";      
  public final static String JsPrefix ="js/";  
  public final static String HtmlPrefix ="html/";
  public final static String CrvScriptDirectory =JsPrefix + "crviewer/";
  /**
   * Evaluates to "js/crviewer/images/".
   */
  public final static String CrvImageDirectory =CrvScriptDirectory + "images/";
  public final static String AxControlsDirectory ="ActiveXControls/";
  public final static String PromptingDirectory ="prompting";
      
  //
  // File include 
  //
  public final static String IncludeJs ="js/crviewer/crv.js";
  public final static String IncludePromptingCSS ="css/prompting.css"; 
  /**
   * Written as literals, these equal CrvScriptDirectory + "crv.js" and CrvImageDirectory +
   * "style.css". Changing those directories does not update these constants.
   */
  public final static String IncludeViewerCSS ="js/crviewer/images/style.css";
  
  //
  // HTML Element IDs
  public static final String CR_TOOLBAR = "crtoolbar";
  public static final String IdMainToolbar = "_toptoolbar";
  public static final String IdReportPage = "cridreportpage";  
  public static final String IdBottomToolbar = "_bottomtoolbar";
  public static final String IdPromptPage = "cridpromptpage";       

  //
  // Configuration parameter names
  //
  public static final String CrystalImageDirectory ="crystal_image_dir";
  public static final String CrystalImageURI ="crystal_image_uri";          
  public static final String CrystalImageUseRelative ="crystal_image_use_relative"; 
  public static final String CrystalImageNoDelete ="crystal_image_no_delete"; 
  public static final String CrystalEnableLogging ="crystal_enable_logging"; 
  public static final String CrystalExceptionInfo ="crystal_exception_info"; 
  public static final String CrystalExceptionLogFile ="crystal_exception_log_file";
  public static final String CrystalGenerateEPFDebug ="crystal_generate_epf_debug";
  public static final String CrystalServerVersion ="crystal_server_version";
  public static final String CrystalPrintMode="crystal_print_mode";
  public static final String CrystalDocumentView="crystal_document_view";
  public static final String CrystalEncodeHTMLForFields="crystal_encode_html_for_single_line_field_objects";
  public static final String CrystalScreenResolution="crystal_rendering_dpi";
  public static final String CrystalCharacterEncodingCanBeSet="crystal_character_encoding_can_be_set";
  public static final String CrystalImageAntiAlias = "crystal_image_anti_alias";
  public static final String ProcessingIndicatorDelay = "crystal_processing_indicator_delay";  
  public static final String ProcessingIndicatorMessage ="crystal_processing_indicator_text";
  public static final String MaxNumParameterDefaultValues ="crystal_max_number_list_of_values";
 
  public static final String CrystalEncodeHTMLForFields_Yes="yes";
  public static final String CrystalEncodeHTMLForFields_No="no";
   
  public static final String CrystalImageUseRelativeWebApp="webapp";
  public static final String CrystalImageUseRelativeServer="server";
  public static final String CrystalImageUseRelativePage="page";
  
  public static final String CrystalCharacterEncodingCanBeSet_False ="false"; 
  
  public static final String CrystalImageAntiAlias_On ="on";
  public static final String CrystalImageAntiAlias_Off ="off";
 
  public static final String ImageFileExtension_Png =".png";
  public static final String ImageFileExtension_Jpg =".jpg";
  
  // Image converters handling
  public static final int DefaultImageConverters=4;
  public static final String CrystalImageConverters="crystal_image_converters";

  // Handler key
  public static final String CrystalReportViewerHandler = "CrystalReportViewerHandler";
  
    
   //
   // JSF values
   //   
    
  /* The JSF component type */
  public static final String JSFComponentType = "CrystalReports.UIReportPageViewer";
  
  /* The JSF renderer type */
  public static final String JSFRendererType = "CrystalReports.ViewerHtmlRenderer";
  

  /**
   * The Default ReportSource factory class name.
   */
  public static final String DEF_RRPTSRC_FACTORY_NAME = "com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory";
  
  
  /**
   * Viewer property names
   */
   
  public static final String VB_REPORT_SOURCE = "reportSource";
  public static final String VB_LOGON_INFOS = "databaseLogonInfos";
  public static final String VB_PARAM_FIELDS = "parameterFields";
  
  public static final String VB_ZOOM_PERCENTAGE = "zoomPercentage";
  public static final String VB_TOOL_PANEL_WIDTH = "toolPanelWidth";
  public static final String VB_HEIGHT = "crystalheight";
  public static final String VB_LEFT ="crystalleft" ;
  public static final String VB_TOP ="crystaltop" ;
  public static final String VB_WIDTH ="crystalwidth" ;
  
  public static final String VB_ALLOW_DATABASE_LOGON_PROMPTING = "allowdatabaselogonprompting";
  public static final String VB_ALLOW_DRILL_DOWN = "allowdrilldown";
  public static final String VB_ALLOW_PARAMETER_PROMPTING = "allowparameterprompting";
  public static final String VB_TOOL_PANEL_VIEW_TYPE = "toolpanelviewtype";
  public static final String VB_DISPLAY_PAGE = "displaypage";
  public static final String VB_DISPLAY_TOOLBAR = "displaytoolbar";
  public static final String VB_DISPLAY_EXPORT_BUTTON = "displayexportbutton";
  public static final String VB_DISPLAY_FIND_BUTTON = "displayfindbutton";
  public static final String VB_DISPLAY_FIND_PAGE_BUTTON = "displayfindpagebutton";
  public static final String VB_DISPLAY_LOGO = "displaylogo";
  public static final String VB_DISPLAY_PAGE_NAVIGATION_BUTTONS = "displaypagenavigationbuttons";
  public static final String VB_DISPLAY_PRINT_BUTTON = "displayprintbutton";
  public static final String VB_DISPLAY_REFRESH_BUTTON = "displayrefreshbutton";
  public static final String VB_DISPLAY_TOGGLE_TREE_BUTTON = "displaytoggletreebutton";
  public static final String VB_DISPLAY_TOGGLE_PARAMETER_PANEL_BUTTON = "displaytoggleparameterbutton";
  public static final String VB_DISPLAY_ZOOM_LIST = "displayzoomlist";
  public static final String VB_ENABLE_PAGE_TO_GROW = "enablepagetogrow";
  public static final String VB_TOOL_PANEL_WIDTH_UNIT = "toolpanelwidthunit";
  public static final String VB_STYLE_SHEET = "crystalstylesheet";
  public static final String VB_HYPERLINK_TARGET = "hyperlinktarget";
  public static final String VB_PRODUCT_LOCALE = "productlocale";
  public static final String VB_VIEWER_NAME = "viewername";
  public static final String VB_PRINT_MODE = "printmode";
  public static final String VB_DISPLAY_DRILLDOWN_TABS = "displaydrilldowntabs";
  
  public final static String UpDir = "../";
  
  public static final String ReportSourceKey ="com.dranetor.report.web.viewer.RPT_SRC:";
  
  // Special servlet parameters
  public static final String ExportServletViewerName ="comBusinessObjectsReportWebViewerExportServletViewerName";
 
  // Servlet task parameter and values
  public static final String ServletTaskParameter ="ServletTask";
  public static final String ServletTaskExport ="Export";
  public static final String ServletTaskPrint ="Print";  
     
  /**
   * Every member is static, so an instance carries no state.
   */
  public StaticStrings()
  {
  }
  
  /**
   * 
   * Convert a querystring to a HashMap.  Generally this string will come from a URL.
   * 
   * CAUTION: uses StringTokenizer to split the string on '&', so no
   * key or value may contain an unencoded '&'.
   * 
   * @param encoded String generally a url encoded string like key1=value1&key2=value2
   * 
   * @return HashMap holding the decoded key-> value pairs.
   * 
   * @see java.util.StringTokenizer
   */ 
  public static HashMap parseArgument(String encoded)
  {
    // Never returns null. A null argument gives an empty map.
    HashMap urlParameters = new HashMap();
    
    if(encoded != null)
    { 
      // Remove the first and last quotes if present
      if(encoded.length() > 1 && encoded.startsWith("\"") && encoded.endsWith("\""))
      {
        // The length check keeps a lone quote character from counting as both the opening and the
        // closing quote. For "\"" substring(1, 0) would throw StringIndexOutOfBoundsException.
        encoded = encoded.substring(1, encoded.length() - 1);
      }
 
      // Loop through each key, value pair and populate the map
      StringTokenizer token = new StringTokenizer(encoded, "&");
      // StringTokenizer skips empty tokens, so "a=1&&b=2" yields exactly two pairs.
      while (token.hasMoreTokens())
      {
        String keyValuePair = token.nextToken();        
        // Only the first '=' splits, so the value may contain '='. "k=a=b" gives key "k" and value
        // "a=b". "k=" gives an empty value.
        int idx = keyValuePair.indexOf("=");
        
        // Pairs without "=" are skipped
        if(idx != -1){
          // substring up to but not including idx
          String key = StaticStrings.decodeString(keyValuePair.substring(0,idx), false);
          
          // substring after "="
          String value = StaticStrings.decodeString(keyValuePair.substring(idx + 1), true);
          // Keys are only re-read as UTF-8, never URL decoded, so "a%20b" stays "a%20b" as a key.
          // A repeated key keeps the value of its last occurrence.
          urlParameters.put(key, value);
        }
      }
          
    }
    return urlParameters;
  }

  
  /** 
   * Given a JSON source, recursively url decode keys and all 
   * possible strings to generate a clean JSONObject
   * 
   * @param source the source JSONObject to url decode keys and strings
   * 
   * @return A clean JSONObject with all keys and strings url decoded
   *  
   */
  public static JSONObject urlDecodeAndConvertEncoding(JSONObject source)
  {
    // Builds a new object and leaves source unchanged. A null source gives an empty object, not
    // null.
    JSONObject decoded = new JSONObject();
    
    if(source != null)
    {
      Iterator keys = source.keys();
          
      while (keys.hasNext())
      {
        Object key = keys.next();
             
        // Keys that are not Strings are dropped from the result. If two raw keys decode to the
        // same key, the one iterated last wins.
        if(key instanceof String)
        { 
          // Keys get charset conversion only. Values that are Strings are also URL decoded.
          String decodedKey = decodeString((String) key, false);
          Object value = source.get((String) key);
          
          if(value instanceof String)
          {
            value = StaticStrings.decodeString((String) value, true);  
          }
          else if(value instanceof JSONArray)
          {
            value = decodeArray((JSONArray) value);
          }
          else if(value instanceof JSONObject)
          {
            // Recursion follows the nesting, so a structure that contains itself never terminates
            // and ends in StackOverflowError. Values that are not String, array or object are
            // copied as they are.
            value = urlDecodeAndConvertEncoding((JSONObject) value);
          }
          
          // put the url decoded key, value pair in decoded
          decoded.put(decodedKey, value);
        }
             
      }
    } 
    return decoded;
  }
  
  
  
  /**
 * Decodes Strings in the passed JSONArray.
 * 
 * @param source JSON construct containing strings to be decoded
 * 
 * @return JSONArray containing decoded strings.
 */
private static JSONArray decodeArray(JSONArray source)
  {
    // Returns null for null input, unlike urlDecodeAndConvertEncoding, which returns an empty
    // object.
    if(source == null)
    {
      return null;
    }
    
    JSONArray decoded = new JSONArray();
    
    Iterator iterator = source.iterator();
    while(iterator.hasNext())
    {    
      Object value = (Object) iterator.next();
      
      if(value instanceof JSONArray)
      {
        value = decodeArray((JSONArray) value);
      }
      if(value instanceof JSONObject)
      {
        JSONObject circularReference = (JSONObject) value;
        value = urlDecodeAndConvertEncoding((JSONObject) circularReference);
      }
      else if(value instanceof String)
      {
        value = decodeString((String) value, true);
      }
           
      // add the value to the decoded JSONArray
      decoded.add(value);
    }
    
    return decoded;
  }
  
  /**
   * Reinterprets the ISO-8859-1 bytes of a string as UTF-8, optionally
   * URL decoding it first.
   * 
   * @param source the string that needs to be converted
   * @param urlDecode whether or not the string should be URLDecoded 
   * 
   * 
   * @return String the converted string
   */
  private static String decodeString(String source, boolean urlDecode)
  {
    // Null passes through as null.
    if(source == null)
    {
      return null;
    }
    
    // In case an exception is thrown, we return the unaltered source
    String decoded = source;

    // source is reassigned below but decoded still holds the original. If conversion fails after
    // URL decoding, the caller gets the string as it was before URL decoding.
    try
    {
      // URL decode the string
      if(urlDecode)
      {  
        // Decoding as ISO-8859-1 maps each %XX byte to exactly one char in 0..255. The getBytes
        // call below then recovers those raw bytes, and UTF-8 assembles them. "%C3%A9" becomes two
        // chars U+00C3 U+00A9, then bytes C3 A9, then "é". Characters above U+00FF cannot survive
        // getBytes("ISO-8859-1") and turn into '?', so text that is already correctly decoded must
        // not pass through here. Byte sequences that are not valid UTF-8 become U+FFFD.
        source = URLEncodingUtility.urlDecode (source, "ISO-8859-1");
      }
      
        // determine and set encoding format
        byte bytes[] = source.getBytes("ISO-8859-1");            
        decoded = new String(bytes, "UTF-8");  
    }
    catch(UnsupportedEncodingException  e)
    {
      // return the unaltered source
    }
      
    return decoded; 
  }

  /**
   * This method removes every character that is not an ASCII letter or digit.
   * Letters with diacritical marks such as umlauts are removed as well.
   * 
   * @param str String
   * @return String
   * 
   */
  public static String removeSpecialCharacters(String str)
  {
    if (str == null) {
      return null;
    }
    // Null gives null and an empty string gives "". "Prüf-1" becomes "Prf1".
    StringBuffer strBuffer = new StringBuffer();
    int strLength = str.length();
    if (strLength > 0) {
      char[] arr = new char[strLength];
      str.getChars(0, strLength, arr, 0);
      for (int idx = 0; idx < strLength; ++idx) //loop from begining to end
      {
        char ch = arr[idx];
        if ( (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
          strBuffer.append(ch);
        }
      }
    }
    return strBuffer.toString();
  }

  /**
   * This method replaces '\r', '\n' and '\r\n' with a single blank.
   *
   * @param str master string from which the line breaks have to be removed.
   * @return String the converted string
   */
  public static String removeNewLine(String str)
  {
    String ret=str;
    if (str != null) {
      final int strLength = str.length();
      // "\r\n" yields one blank: the '\r' adds it and the following '\n' adds nothing.
      // "a\r\nb\nc\rd" becomes "a b c d".
      StringBuffer strBuffer = new StringBuffer(strLength * 2);
      char[] arr = new char[strLength];
      str.getChars(0, strLength, arr, 0);
      for (int idx = 0; idx < strLength; ++idx) //loop from begining to end
      {
        switch (arr[idx])
        {
          case '\r':
            strBuffer.append(' '); //Replace Carriage Return with blank character
            break;

          case '\n' :
            // A '\n' at index 0 has no predecessor to check and adds no blank, so "\nab" becomes
            // "ab".
            if(idx<1)
            {
              break;
            }
            if(arr[idx-1]!='\r')
            {
              strBuffer.append(' '); //Replace Line Feed (Carriage Return Not Present) with blank character
            }
            break;
          default:
            strBuffer.append(arr[idx]); //append other characters
            break;
        }
      }
      ret=strBuffer.toString();
    }
      return ret;
    }



  /**
   * This method escapes single quotes, backslashes and backticks with a backslash.
   *
   * @param str master string in which  ' has to be replaced by \'.
   * @return String the converted string
   */
  public static String escapeSingleQuotes(String str)
  {
    // Note: String literal with a single backslash character must be expressed as a
    // double backslash in Java source.

    String ret=str;
    if (str != null) {
      final int strLength = str.length();
      // The backslash must be doubled as well, or an input backslash would pair with the one added
      // before a quote. The three chars a\' become a\\\' .
      StringBuffer strBuffer = new StringBuffer(strLength * 2);
      char[] arr = new char[strLength];
      str.getChars(0, strLength, arr, 0);
      for (int idx = 0; idx < strLength; ++idx) //loop from begining to end
      {
        switch (arr[idx])
        {
          case '\'':
            strBuffer.append("\\'"); //Replace ' with \'
            break;
          case '\\':
            strBuffer.append("\\\\"); //Replace \ with \\
            break;
          case '\u0060':
            strBuffer.append("\\`"); //Replace ` with \`
            break;   
          default:
            strBuffer.append(arr[idx]); //append other characters
            break;
        }
      }
      ret=strBuffer.toString();
    }
      return ret;
    }

  /**
   * Replaces the '&','<','>','"',''' characters of a string with XML entities
   *
   * @param str String
   * @return String
   */
  public static String encodeXMLEntityString(String str)
  {
    String ret = str;
    // Null and empty strings are returned as they are. Each character is examined once, so
    // entities added here are not escaped again. Entities already present in the input are escaped
    // again, so "&lt;" becomes "&amp;lt;", and the input must be raw text. "a<b & 'c'" becomes
    // "a&lt;b &amp; &apos;c&apos;".
    if (str != null && str.length() > 0) {
      final int strLength = str.length();
      StringBuffer strBuffer = new StringBuffer(strLength * 2);
      char[] arr = new char[strLength];
      str.getChars(0, strLength, arr, 0);
      for (int idx = 0; idx < strLength; ++idx) { //loop from begining to end
        switch (arr[idx]) {
          case '&':
            strBuffer.append("&amp;"); //Replace & with &amp;
            break;
          case '<':
            strBuffer.append("&lt;"); //Replace < with &lt;
            break;
          case '>':
            strBuffer.append("&gt;"); //Replace > with &gt;
            break;
          case '\"':
            strBuffer.append("&quot;"); //Replace " with &quot;
            break;
          case '\'':
            strBuffer.append("&apos;"); //Replace ' with &apos;
            break;
          default:
            strBuffer.append(arr[idx]); //append other characters
            break;
        }
      }
      ret = strBuffer.toString();
    }
    return ret;
  }

  /**
   * Replaces repeatly a specified regex in a string with a new string
   * until the regex no longer matches. If the regex matches the replace
   * string itself, the original string is returned unchanged.
   *
   * @param regex String
   * @param str String
   * @param replace String
   * @return String
   */
  public static String replaceAllIterative(String regex, String str,
                                           String replace)
  {
    if (regex != null && str != null && replace != null)
    {
      String ret = str;
      Pattern pattern = Pattern.compile(regex);
      // If the replacement itself matches, the loop below could keep finding new matches. In that
      // case str is returned unchanged. A regex that can match the empty string always matches
      // here, so such a regex never changes str.
      Matcher matcher = pattern.matcher(replace);
      if( !matcher.find() ) {
        matcher = pattern.matcher(str);
        while( matcher.find() )
        {
          // The matched text is replaced literally, everywhere in ret, and then ret is scanned
          // again from the start. This removes matches that a removal creates: with regex
          // "\\.\\./" and replace "", "..././" becomes "../" and then "".
          ret = StaticStrings.replaceString(ret, matcher.group(), replace);
          matcher = pattern.matcher(ret);
        }
      }
      return ret;
    }
    return str;
  }

/**
 * Converts every \\uXXXX escape sequence of a string to "&#" followed by
 * the decimal value of the hexadecimal code. Sequences that are not valid
 * hexadecimal are left unchanged.
 *
 * @param str String that needs to be converted from a hexa to a decimal
 * @return String the converted string
 */

 public static String convertHex2Dec(String str){
    if (str==null) return str;
    StringBuffer sb = new StringBuffer();
    int i=0,len = str.length();
    while (i<len){
      if (str.charAt(i)=='\\' && i+5<len && str.charAt(i+1)=='u') {
        String part = str.substring(i+2,i+6);
        try{
           int k = Integer.parseInt (part, 16);
           sb.append("&#"+k+";");
           i+=6;
           continue;
        } catch(NumberFormatException nfe) {}
      }
      sb.append(str.charAt(i++));
    }

    return sb.toString();
 }



  /**
   * This method takes a string and replaces all occurances of the searchString with
   * the replaceString.
   * @param str String
   *
   * @return String
   */

  public static String replaceString(String str,String searchString ,String replaceString){

    if(str!=null && searchString!=null && replaceString!=null){

      // searchString must not be empty: indexOf("", nCopied) returns nCopied on every pass, so
      // nCopied never advances and the loop never ends. Matches are non-overlapping from left to
      // right, so "aaa" with "aa" replaced by "b" gives "ba". If any argument is null, str is
      // returned unchanged.
      StringBuffer strBuf = new StringBuffer(); //accumulates final string
      int nPos;//position of matching string
      int nCopied=0;//number of chars copied from str
      //find and replace target
      while((nPos=str.indexOf(searchString,nCopied))>=0){
        strBuf.append(str.substring(nCopied,nPos));//copy string up to target
        strBuf.append(replaceString);
        nCopied=nPos+searchString.length();
      }
      //append the straggler
      strBuf.append(str.substring(nCopied));
      return strBuf.toString();
    }
    return str;

  }

  /**
   * This method takes a text Writer, a message, a boolean indicating whether
   * the message is preformatted or not, and the resource prefix path used to
   * locate the exception style sheet.
   *
   * @param writer Writer that will write the outputted text
   * @param message error message that will be written
   * @param preformatted boolean flag indicating whether the error message is
   *        already formatted or not. If it is then we render in a <PRE>
   *        elemenet, else we wrap with html tags.
   * @param getResourcePrefix prefix of the resource path
   * @param locale Locale to use for localized exception messages
   */
  public static void writeError(Writer writer, String message, boolean preformatted, String getResourcePrefix,
          java.util.Locale locale)
  throws IOException
  {
    // If writer or message is null, nothing is written.
    if(writer != null && message != null)
    {
      if(preformatted)
      {
        writer.write("<pre>");
        // message is written without escaping in both branches, so it must already be valid HTML
        // text.
        writer.write(message);
        writer.write("</pre>");
      }
      else
      {
        StringBuffer errorContent = new StringBuffer();

        errorContent.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
        // getResourcePrefix must end with '/', because "css/" is appended directly.
        // "crystalreportviewers120/" gives ".../css/exception.css".
        errorContent.append(getResourcePrefix);
        errorContent.append(StaticStrings.CSSPrefix);
        errorContent.append("exception.css\">\n");

        //
        // <table>
        //

        errorContent.append("<table class=\"crExceptionBorder\" width=\"100%\" cellspacing=1 cellpadding=0 border=0>\n");

        //<tr>
        errorContent.append("<tr><td class=\"crExceptionHeader\">");
        // The header text is looked up by the resource key "Error_Error" for the given locale.
        errorContent.append(CrystalReportViewerResourceManager.getString("Error_Error", locale));
        errorContent.append("</td></tr>\n");
        //</tr>

        //<tr>
        errorContent.append("<tr>\n");
        //<td>
        errorContent.append("\t<td>\n");

        //<table>
        errorContent.append("\t\t<table width=\"100%\" border=0 cellpadding=5 cellspacing=0>\n");

        //<tr>
        errorContent.append("\t\t\t<tr>\n");

        //<TD>
        errorContent.append("\t\t\t\t<TD class=\"crExceptionElement\">\n");

        //<table>
        errorContent.append("\t\t\t\t\t<table border=0 cellpadding=5 cellspacing=0>\n");

        //<tr>
        errorContent.append("\t\t\t\t\t\t<tr><td><span class=\"crExceptionText\">");
        errorContent.append(message);
        errorContent.append("</span></td></tr>\n");

        //</table>
        errorContent.append("\t\t\t\t\t</table>\n");

        //</TD>
        errorContent.append("\t\t\t\t</td>\n");

        //</tr>
        errorContent.append("\t\t\t</tr>\n");

        //</table>
        errorContent.append("\t\t</table>\n");

        //</td>
        errorContent.append("\t</td>\n");

        //</tr>
        errorContent.append("</tr>\n");

        //</table>
        errorContent.append("</table>\n");

        // The whole table is built first and written in one call, so an exception while building
        // it writes nothing.
        writer.write(errorContent.toString());
      }
    }
  }
    
}
