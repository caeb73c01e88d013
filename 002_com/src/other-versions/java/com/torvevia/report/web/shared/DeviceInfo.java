/*
 * Classifies the requesting client from its User-Agent and Accept headers. The result is a browser
 * type code, IE, PDA, Windows and HTML-up-level flags, a response mime type, and image and JSON
 * support flags. The explicit constructor takes the classification as given. The two header-based
 * constructors store the raw headers and run parseHeaders, which checks Accept for JSON, matches
 * lowercase substrings of the user agent, scans its product tokens, and then scans the Accept
 * entries against the inherited mimeTypeTable. The first table hit fixes the mime type, and a hit
 * on the default HTML type marks all three image formats supported.
 */
package com.torvevia.report.web.shared;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeviceInfo extends DeviceInfoBase
{

	/**
	 * Browser type codes stored in browserType; only the codes 1 to 5 count as IE in the explicit
	 * constructor.
	 */
	public static final int BrowserUnidentified	= 0 ;
	public static final int BrowserIE3			= 1 ;
	public static final int BrowserIE4			= 2 ;
	public static final int BrowserIE5			= 3 ;
	public static final int BrowserIE55			= 4 ;
	public static final int BrowserIE6Up		= 5 ;
	public static final int BrowserNetscape6	= 6 ;
	public static final int BrowserNetscape7	= 7 ;
	public static final int BrowserMozilla1		= 8 ;
	public static final int BrowserIE52Mac		= 9 ;
	public static final int BrowserSafari1		= 10 ;
	public static final int BrowserNetscape7_1Up    = 11 ;
	public static final int BrowserMozilla1_4Up     = 12 ;
	public static final int BrowserSafari1_2Up     = 13 ;

	/**
	 * Upper bound of the constructor's range check; it equals the highest code, so 13 is accepted
	 * and 14 falls back to BrowserUnidentified.
	 */
	public static final int NumberOfBrowsers    = 13 ;

	public static final int DefaultBrowserType	= BrowserUnidentified ;
	public static final String DefaultMimeType	= "text/html" ;
	public static final boolean DefaultIsHtmlUpLevel = true ;
	public static final boolean DefaultIsPdaClient = false ;


	/**
	 * Set by the table lookups in parseHeaders. It stays null when neither the user agent nor
	 * Accept matches, and then every client-kind check returns false.
	 */
	private String mimeType            = null ;
	/**
	 * Version text after the slash of the last product token examined in the scan, or null when
	 * that token had no slash.
	 */
	private String browserVersion      = null ;
	private long uniqueRequestId       = 0 ;
	private HttpServletResponse response = null ;
	/**
	 * Starts true and is overwritten by every constructor except the null-request one.
	 */
	private boolean ie                 = true ;
	private boolean htmlUpLevel        = false ;
	private boolean pdaClient          = false ;
	/**
	 * Not derived from headers; stays true unless a caller turns it off through setSupportCookie.
	 */
	private boolean supportCookie      = true ;
	private boolean windows            = false ;
        private boolean jsonClient         = false ;
        private boolean supportsBMP        = false;
        private boolean supportsJPEG        = false;
        private boolean supportsGIF        = false;
	private int    browserType         = DefaultBrowserType;
	private String accept              = null;
	private String userAgent           = null;

	/**
	 * Takes the classification without reading headers. The ie flag is derived from the type,
	 * while the image, JSON and Windows flags stay false.
	 */
	public DeviceInfo (int aBrowserType, String aMimeType, boolean aIsHtmlUpLevel, boolean isPDAClient)
	{
		// A type of -1 or 14 is replaced by BrowserUnidentified before the IE test, so such input
		// yields ie false.
		if ((aBrowserType < BrowserUnidentified) || (aBrowserType > NumberOfBrowsers))
		{
			browserType = DefaultBrowserType ;
		}
		else
		{
			browserType = aBrowserType ;
		}

		if (	browserType == BrowserIE3	||
			browserType == BrowserIE4	||
			browserType == BrowserIE5	||
			browserType == BrowserIE55	||
			browserType == BrowserIE6Up ) {
 			ie = true;
		} else {
			ie = false;
		}

		mimeType    = aMimeType ;
		htmlUpLevel = aIsHtmlUpLevel ;
		pdaClient   = isPDAClient ;
		
		initRequestId();
	}

	public DeviceInfo (HttpServletRequest aRequest, HttpServletResponse aResponse)
	{
         // With no request nothing is parsed and no id is stamped. The type stays unidentified, ie
         // stays true, the request id stays 0 and the response stays null.
         if (aRequest == null) 
		 {
             return ;
         }
		 
		 response = aResponse;
		 String userAgentString = (String)aRequest.getHeader("User-Agent");
		 String acceptString = (String)aRequest.getHeader("Accept");
         // Both fields are stored before parsing because the Accept scan at the end of
         // parseHeaders reads the accept field, not its argument.
         this.userAgent = userAgentString;
         this.accept = acceptString;
		 parseHeaders(userAgentString, acceptString);

		initRequestId();
	}

    /**
     * Builds the same classification from header strings without a request; either string may be
     * null, since parseHeaders tests both.
     */
    public DeviceInfo(String userAgent, String accept) {
      this.response = null;
      this.userAgent = userAgent;
      this.accept = accept;
      parseHeaders(userAgent, accept);
      initRequestId();
    }

    /**
     * Order matters: substring tests set the type and flags, the product-token scan may set the
     * mime type and return early, and only then do the Accept entries get looked up. A null user
     * agent goes straight to the Accept scan.
     */
    private void parseHeaders(String userAgentString, String acceptString) {
        detectJsonAccept(acceptString);
        if (userAgentString != null)
	 {
		 // Lowercased once so every later indexOf test ignores case; the stored userAgent field
		 // keeps the original text.
		 userAgentString = userAgentString.toLowerCase();
		 // figure out browser version
		 int pos;
		 if( userAgentString.indexOf("windows") > -1)
			windows = true;
		 // Any agent containing msie is treated as IE even if it names another browser, because
		 // this branch is tested first.
		 if (userAgentString.indexOf("msie") > -1)
		{
			ie = true;
			double v ;
			String versionStr;
			// Skips the five characters of "msie ", so for "msie 5.5; windows" the version text is
			// "5.5".
			pos = userAgentString.indexOf("msie") + 5;
			int endPos = userAgentString.indexOf(";",pos);
			// With no ";" the version runs to the end of the string.
			versionStr = userAgentString.substring(pos,
			                                    (endPos == -1) ? userAgentString.length() : endPos);
			DecimalFormat mdf = new DecimalFormat();
			Number n = mdf.parse(versionStr,new ParsePosition(0));
			// A version that does not parse becomes the largest double, which lands in
			// BrowserIE6Up unless mac is present.
			if (null == n)
				v = Double.MAX_VALUE;
			else
				v = n.doubleValue();
			// mac wins over the version, so any IE agent mentioning mac is BrowserIE52Mac.
			// Otherwise 5.5 is not below 5.5 and gives BrowserIE55, while 5.0 gives BrowserIE5.
			if(userAgentString.indexOf("mac") > -1)
				browserType = BrowserIE52Mac;
			else if ( v < 4)
				browserType = BrowserIE3;
			else if ( v < 5)
				browserType = BrowserIE4;
			else if ( v < 5.5)
				browserType = BrowserIE5;
			else if ( v < 6)
				browserType = BrowserIE55;
			else
				browserType = BrowserIE6Up;
		}
		else
		{
			ie = false;
			// netscape6 is tested before the plain netscape branch, which would also match it.
			// When no branch matches, browserType keeps its default.
			if(userAgentString.indexOf("netscape6") > -1)
				browserType = BrowserNetscape6;
			else if ( userAgentString.indexOf("netscape") > -1 )
			{
				// Skips "netscape" plus one separator. For "netscape/7.2 x" the version is 7.2, at
				// least 7.1, giving BrowserNetscape7_1Up; a version that does not parse gives -1
				// and BrowserNetscape7.
				pos = userAgentString.indexOf("netscape") + 9;

				int endPos = userAgentString.indexOf(" ", pos);
				if (endPos == -1) {
					endPos = userAgentString.length();
				}
				double version = parseVersion(userAgentString.substring(pos, endPos));
				if (version >= 7.1) {
					browserType = BrowserNetscape7_1Up;
				} else {
					browserType = BrowserNetscape7;
				}
			}
                        else if (userAgentString.indexOf("applewebkit") > -1) {
                          // WebKit builds below 96 are treated as Safari 1, later ones as Safari 1.2 and up
                          pos = userAgentString.indexOf("applewebkit") + 12;
                          int endPos = userAgentString.indexOf(" ", pos);
                          if (endPos == -1) {
                            endPos = userAgentString.length();
                          }
                          // For "applewebkit/85.7 " the text up to the space parses to 85.7,
                          // giving BrowserSafari1.
                          double webKitVersion = parseVersion(userAgentString.substring(pos, endPos));
                          if (webKitVersion < 96) {
                            browserType = BrowserSafari1;
                          } else {
                            browserType = BrowserSafari1_2Up;
                          }
                        } else if (userAgentString.indexOf("gecko") > -1) {
      			  // Reached only when no netscape or applewebkit match came first, so an agent
      			  // naming both applewebkit and gecko is classed as Safari.
      			  pos = userAgentString.indexOf("rv:");
      			  if (pos > -1) {
      				  pos += 3;
      			  }
      			  // When rv: is missing, pos is -1 and the search for ")" starts at index 0, but
      			  // the guard below still forces version -1.
      			  int endPos = userAgentString.indexOf(")", pos);
      			  if (endPos == -1) {
      				  endPos = userAgentString.indexOf(";", pos);
      			  }
                          // For "rv:1.7.5)" the text "1.7.5" is cut to 1.7, which is at least 1.4
                          // and gives BrowserMozilla1_4Up; a missing or unparsable version gives
                          // BrowserMozilla1.
                          double version = (pos > -1 && endPos > -1) ? parseVersion(userAgentString.substring(pos, endPos)) : -1;
                          if (version >= 1.4) {
                            browserType = BrowserMozilla1_4Up;
                          } else {
                            browserType = BrowserMozilla1;
                          }
      			}

			// AvantGo agents are reset to BrowserUnidentified and marked as PDA. This test sits in
			// the non-IE branch, so it never applies to msie agents.
			if(userAgentString.indexOf("avantgo") > -1)
			{
				browserType = DefaultBrowserType;
				setPDAClient(true);
			}

		}

		// some other indications of PDA
		if( 	userAgentString.indexOf("rim") > -1 ||
				userAgentString.indexOf("palm") > -1 ||
				userAgentString.indexOf("blackberry") > -1
		)
		{
				// Plain substring tests on the lowercased agent, applied to IE and non-IE agents
				// alike; nothing in this method clears the flag.
				setPDAClient(true);
		}
		// ppc counts as a PDA only when mac appears nowhere in the agent.
		if(	userAgentString.indexOf("ppc") > -1 &&
			userAgentString.indexOf("mac") <= -1
		)
			setPDAClient(true);

		int idx;
		// Splits on spaces only, so a token such as "(compatible;" has no slash and contributes no
		// product name.
		StringTokenizer st = new StringTokenizer(userAgentString, " ");
		String[] mime = new String[2];

		// scan the product tokens (name/version) in order and take the
		// first one that maps to a known mime type
		userAgentString = "";
		while(st.hasMoreTokens())
		{
			mime[0] = st.nextToken();
			// For the token "mozilla/4.0", mime[0] is the whole token, mime[1] becomes "mozilla"
			// and browserVersion becomes "4.0".
			idx = mime[0].indexOf('/');
			if(idx >= 0)
			{
				mime[1] = mime[0].substring(0, idx);
				// get the browser version
				browserVersion = mime[0].substring(idx + 1, mime[0].length());
				StringTokenizer vs = new StringTokenizer(browserVersion, ".");
				if( vs.hasMoreTokens() )
				{
					try
					{
						// Only the part before the first dot is parsed: "4.0" gives 4, which, with
						// the mozilla product name, sets htmlUpLevel; nothing sets it back to
						// false.
						if( Integer.parseInt(vs.nextToken()) >= 3 )
						{
							if(mime[1].equalsIgnoreCase("mozilla"))
								htmlUpLevel = true;
						}
					}
					catch(NumberFormatException e)
					{
						// a version that is no number, such as a build code, is no Mozilla version
					}
				}
			}
			else
			{
				mime[1] = null;
				browserVersion = null;
			}
			idx = 0;
			// Looks up the whole token first, then the product name. A token without a slash has
			// mime[1] null, so only the whole token is tried, and the first hit stops this loop.
			while(idx < mime.length && mime[idx] != null)
			{
				userAgentString += mime[idx];
				mimeType = (String) mimeTypeTable.get((String)mime[idx]);
				if(mimeType == null)
					idx++;
				else
				{

					// A hit equal to the default HTML type marks all three image formats supported
					// and ends the method, so the Accept scan is skipped.
					if(mimeType == DeviceInfo.DefaultMimeType) {
                                          supportsBMP = true;
                                          supportsJPEG = true;
                                          supportsGIF = true;
                                          return;
                                        }

					break;
				}
			}

			// if we find the types we desire, get out of the loop
			// other wise, just search the next token
			if(mimeType != null)
				{
                                break; 
									
				}

            

		}
	}
	// Runs even with a null user agent. Once any lookup has set mimeType, later entries are no
	// longer looked up, so the first match in list order is kept.
	if (accept != null) {
		StringTokenizer as = new StringTokenizer(accept, ",");
		while(as.hasMoreTokens()) {
			String mt = as.nextToken();
			// Drops parameters and surrounding spaces, so " text/html;q=0.9" is looked up as
			// "text/html".
			int scIdx = mt.indexOf(";");
			if (scIdx >= 0) 
				mt = mt.substring(0, scIdx);
			mt = mt.trim();
			if (mimeType == null) {
				mimeType = (String) mimeTypeTable.get((String)mt);
				if(mimeType == DeviceInfo.DefaultMimeType) {
					supportsBMP = true;
					supportsJPEG = true;
					supportsGIF = true;
					
			
					return;
				}
	 
		 
			} 
			 
		}
	}
	}

	private void initRequestId( )
	{
		// The creation time in milliseconds is the only value getUniqueRequestID returns.
		uniqueRequestId = System.currentTimeMillis();
	}

        public int getBrowserType()                 { return browserType; }
	/**
	 * The client-kind checks below read the mime type through this getter, and each returns false
	 * when it is null.
	 */
	private String        getMimeType()             { return mimeType; }
        public HttpServletResponse getResponse()    { return response; }
        public long           getUniqueRequestID()  { return uniqueRequestId; }
        public boolean        isCHTMLClient()       { return(getMimeType() == "text/chtml"); }
        public boolean        isHTMLClient()        { if(getMimeType() == DeviceInfo.DefaultMimeType) return true; else return false; }
        public boolean        isHtmlUpLevel()       { return htmlUpLevel; }
        public boolean        isIE()                { return ie; }
        public boolean        isPDAClient()         { return pdaClient; }
        public boolean        isSmartTagClient()    { return(getMimeType() == "text/crsmarttag"); }
        public boolean        isSupportCookie()     { return supportCookie; }
        public boolean        isWindows()           { return windows; }
        public boolean        isWMLClient()         { return(getMimeType() == "text/vnd.wap.wml"); }
        /**
         * Also called by parseHeaders for PDA detection, so a caller setting it after construction
         * overrides the header result.
         */
        public void           setPDAClient(boolean a_pdaClient)   { pdaClient = a_pdaClient; }
        public void           setSupportCookie(boolean a_cookie)  { supportCookie = a_cookie; }

	/**
	 * Returns -1 for null, empty or non-numeric text, which each caller treats as the lowest
	 * version class.
	 */
	private double parseVersion(String versionString) {
	  if (versionString == null || versionString.length() <= 0)
		  return -1;

 	 /* only consider the major and minor version.
	    i.e. 1.2.3 to 1.2 or 7.1.0 to 7.1
	    this is important because any version comparison
	    later depends on the version only have one dot like 1.4
	    or 7.1. If it's x.y.z, it will be parsed to NumberFormat
	    exception
	  */
	  int minorIdx = -1, majorIdx = versionString.indexOf(".");
	  // "1.7.5" has dots at 1 and 3 and is cut to "1.7"; text with one dot or none is parsed
	  // whole.
	  if (majorIdx > -1)
		minorIdx = versionString.indexOf(".", majorIdx + 1);
	  if (minorIdx > -1) {
		 versionString = versionString.substring(0, minorIdx);
	  }
	  double vv;
	  try {
	    vv = Double.valueOf(versionString);
	  } catch (NumberFormatException e) {
	    vv = -1;
	  }
	  return vv;
	}

        public boolean isSafari() {
          return ((this.browserType == BrowserSafari1) || (this.browserType == BrowserSafari1_2Up));
        }
        /**
         * Both return the raw header values as received, before lowercasing; they are null from
         * the explicit constructor and for a null request.
         */
        String getAccept() {
          return this.accept;
        }
        String getUserAgent() {
          return this.userAgent;
        }
        /**
         * The image flags are set only when the detected mime type is the default HTML one;
         * otherwise they stay false.
         */
        public boolean isSupportsBMPImage() {
			return supportsBMP;
        }

        public boolean isSupportsJPEGImage() {
			return supportsJPEG;
        }

        public boolean isSupportsGIFImage() {
			return supportsGIF;
        }
        
        /**
         * Set from Accept alone, independent of the user agent and of the mime lookups.
         */
        public boolean isJSONClient() {
            return jsonClient; 
        }
        
        private void detectJsonAccept(String accept) {
            if(accept!=null) {
               // A substring test that ignores case, so "Application/JSON; charset=utf-8" counts;
               // once set, the flag is never cleared.
               if(accept.toLowerCase().indexOf("application/json")>=0)
                  jsonClient = true; 
            }
        }
        
}
