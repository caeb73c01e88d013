/*
 * Classifies the client behind an HTTP request from its User-Agent and Accept headers: browser
 * family and version bucket, IE and Windows flags, PDA and JSON clients, the target markup type,
 * and whether GIF, JPEG and BMP images may be sent. The request-based and header-based
 * constructors both run detectBrowser once, which fills the fields from the lookup tables in
 * DeviceInfoBase, and then stamp the creation time that serves as the request id. The first
 * constructor skips parsing and takes the values as given. After construction only the PDA and
 * cookie flags can be changed.
 */
package com.torvevia.report.web.shared;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// Info about the environment of the requesting device
public class DeviceInfo extends DeviceInfoBase {

	/**
	 * Browser codes returned by getBrowserType; the numbers are fixed values, not an ordering of
	 * releases, e.g. IE52Mac is 9 while IE6Up is 5.
	 */
	public static final int BrowserUnidentified = 0;
	public static final int BrowserIE3 = 1;
	public static final int BrowserIE4 = 2;
	public static final int BrowserIE5 = 3;
	public static final int BrowserIE55 = 4;
	public static final int BrowserIE6Up = 5;
	public static final int BrowserNetscape6 = 6;
	public static final int BrowserNetscape7 = 7;
	public static final int BrowserMozilla1 = 8;
	public static final int BrowserIE52Mac = 9;
	public static final int BrowserSafari1 = 10;
	public static final int BrowserNetscape7_1Up = 11;
	public static final int BrowserMozilla1_4Up = 12;
	public static final int BrowserSafari1_2Up = 13;

	/**
	 * Equals the highest code, so the range check in the first constructor accepts 0 through 13
	 * inclusive.
	 */
	public static final int NumberOfBrowsers = 13;
	
	public static final int DefaultBrowserType = BrowserUnidentified;
	public static final String DefaultMimeType = "text/html";
	public static final boolean DefaultIsHtmlUpLevel = true;
	public static final boolean DefaultIsPdaClient = false;

	/**
	 * Null until a lookup in mimeTypesByAgent or the first constructor sets it; the is...Client
	 * tests compare it by reference with the DeviceInfoBase constants.
	 */
	private String mimeType = null;
	/**
	 * Version part of the User-Agent token last examined, or null when that token has no slash.
	 */
	private String browserVersion = null;
	/**
	 * Creation time in milliseconds, also returned as the request id; it stays 0 when the request
	 * constructor gets a null request.
	 */
	private long requestTimestamp = 0;
	// response that belongs to the request this info was built from
	private HttpServletResponse	response = null;
	/**
	 * Starts true, so a DeviceInfo built without a User-Agent still reports IE.
	 */
	private boolean ie = true;
	/**
	 * Set only by the first constructor or by a Mozilla product token with major version 3 or
	 * more.
	 */
	private boolean htmlUpLevel = false;
	private boolean pdaClient = false;
	/**
	 * Parsing never changes this; only setSupportCookie alters it.
	 */
	private boolean supportCookie = true;
	private boolean windows = false;
	private boolean jsonClient = false;
	
	// image types known to be supported
	private boolean supportsBMPImage = false;
	private boolean supportsJPEGImage = false;
	private boolean supportsGIFImage = false;

	//Browser type variable, which value keep distinct browser object
	private int browserType = DefaultBrowserType;
	
	private String acceptHeader = null;
	private String userAgent = null;

	/**
	 * Codes outside 0..13 leave browserType at BrowserUnidentified. ie is true only for the five
	 * desktop IE codes 1 to 5, so BrowserIE52Mac gives false. The image flags and jsonClient stay
	 * false.
	 */
	public DeviceInfo (int browser, String mimeType, boolean htmlUpLevel, boolean pdaClient) {
		if (browser >= 0 && browser <= NumberOfBrowsers) {
			this.browserType = browser;
		}
		if ((browser==1) || (browser==2) || (browser==3) || (browser==4) || (browser==5)) {
			ie = true;
		} else {
			ie = false;
		}
		this.mimeType = mimeType;
		this.htmlUpLevel = htmlUpLevel;
		this.pdaClient = pdaClient;
		refreshTimestamp();
	}	
	public DeviceInfo(HttpServletRequest request,
					  HttpServletResponse response) {
		// With no request every field keeps its initial value, including a null mime type and
		// timestamp 0, because refreshTimestamp is skipped.
		if (request == null)
		{
			// if req is null -> DEFAULT GLOBAL DEVICE INFO.
			return;
		}
		this.response = response;
		String userAgent = request.getHeader("User-Agent");
		String acceptHeader = request.getHeader("Accept");
		this.userAgent = userAgent;
		this.acceptHeader = acceptHeader;
		detectBrowser(userAgent, acceptHeader);
		refreshTimestamp();
	}

	/**
	 * Same parsing as the request constructor, without a response. A null userAgent skips browser
	 * detection, but the Accept header is still used.
	 */
	public DeviceInfo(String userAgent,
					  String acceptHeader) {
		this.response = null;
		this.userAgent = userAgent;
		this.acceptHeader = acceptHeader;
		detectBrowser(userAgent, acceptHeader);
		refreshTimestamp();
	}


	private void detectBrowser(String userAgent,
								   String acceptHeader) {
		// Runs first because the HTML branches below return early, which would otherwise skip the
		// JSON check.
		detectJsonAccept(acceptHeader);
		if (userAgent != null) {
			String uaLower = userAgent.toLowerCase();
			
			// All User-Agent tests are substring searches on the lower-cased string.
			if (uaLower.indexOf("windows") > -1) {
				windows = true;
			} 


			if (uaLower.indexOf("msie") > -1) {
	          	ie = true;
			
	          	// If the user agent is MSIE 4, 5, 5.5, or 6, get version number
	          	// User agent strings for MSIE v4+ have the format:
	          	// Microsoft Internet Explorer/4.0b1 (Windows 95)
	          	// Mozilla/4.0 (compatible; MSIE 4.01; Windows 98)
	          	int index1 = uaLower.indexOf("msie") + 5;
	          	int index2 = uaLower.indexOf(";", index1);
	          	if (index2 == -1) {
	          		// if no semicolon found, use the end of the string
	          		index2 = uaLower.length();
	          	}
	          	// The 5 added above skips "msie ", so for "mozilla/4.0 (compatible; msie 6.0;
	          	// windows nt 5.1)" thisVer is "6.0".
	          	String thisVer = uaLower.substring(index1, index2);

	          	// convert to a double for comparison
				DecimalFormat format = new DecimalFormat();
				// Parsing stops at the first character that is not part of a number; if nothing
				// parses, the version is taken as Double.MAX_VALUE and falls into BrowserIE6Up.
				Number number = format.parse(thisVer, new ParsePosition(0));
				double versionNumber = Double.MAX_VALUE;
				if (number != null) {
					versionNumber = number.doubleValue();
				}
		
	          	// Any "mac" in the agent wins over the version, so every Mac IE is BrowserIE52Mac.
	          	if (uaLower.indexOf("mac") > -1) {
	          		browserType = BrowserIE52Mac;
	          	} else if (versionNumber < 4.0) {
	      			browserType = BrowserIE3;
	        	} else if (versionNumber < 5.0) {
	        		browserType = BrowserIE4; 
	        	} else if (versionNumber < 5.5) {
	        		browserType = BrowserIE5;
	        	} else if (versionNumber < 6.0) {
	            	browserType = BrowserIE55;
	          	} else {
	    			browserType = BrowserIE6Up;
	          	}
	        } else {
	          	ie = false;

	          	// "netscape6" is tested before the plain "netscape" branch, which would otherwise
	          	// match it too. A non-IE agent that matches none of these branches keeps
	          	// BrowserUnidentified.
	          	if (uaLower.indexOf("netscape6") > -1) {
	            	browserType = BrowserNetscape6;
	        	} else if (uaLower.indexOf("netscape") > -1) {
		        	// The 9 skips "netscape" and the following separator: "netscape/7.1" yields
		        	// 7.1 and BrowserNetscape7_1Up, while "7.02" gives BrowserNetscape7.
		        	int index1 = uaLower.indexOf("netscape") + 9;
		        	int index2 = uaLower.indexOf(" ", index1);
		        	if (index2 == -1) {
		        		// if no blank found, use the end of the string
		        		index2 = uaLower.length();
		        	}
	          	    double versionNumber = parseVersion(uaLower.substring(index1, index2));
	          	    //NOTE that we set Netscape7_1Up for version 7.1 or above
		        	if (versionNumber >= 7.1) {
		        		browserType = BrowserNetscape7_1Up;
		        	} else {
		        		browserType = BrowserNetscape7;
		        	}
	          	} else if (uaLower.indexOf("applewebkit") > -1) {
	          		// The 12 skips "applewebkit/": "applewebkit/125.2 (khtml" gives 125.2 and
	          		// BrowserSafari1_2Up, while 85.7 or an unparsable version (-1) gives
	          		// BrowserSafari1.
	          		int index1 = uaLower.indexOf("applewebkit") + 12;
		        	int index2 = uaLower.indexOf(" ", index1);
		        	if (index2 == -1) {
		        		index2 = uaLower.length();
		        	}
		        	double versionNumber = parseVersion(uaLower.substring(index1, index2));
		        	if (versionNumber < 96.0) {
		        		browserType = BrowserSafari1;
		        	} else {
		        		//NOTE that we dont distinguish between Safari1.2 and Safari1.3
		        		browserType = BrowserSafari1_2Up;
		        	}
	          	} else if (uaLower.indexOf("gecko") > -1) {
	          	  // Takes the text between "rv:" and the next ")" (or ";"): "rv:1.7.12)" yields
	          	  // 1.7 and BrowserMozilla1_4Up. Without "rv:" the version is -1 and the type is
	          	  // BrowserMozilla1.
	          	  int index1 = uaLower.indexOf("rv:");
	          	  if (index1 > -1)
	          		index1 += 3;
	          	  int index2 = uaLower.indexOf(")", index1);
	          	  if (index2 == -1)
	          		index2 = uaLower.indexOf(";", index1);
	          	  double versionNumber = (index1 > -1 && index2 > -1) ? parseVersion(uaLower.substring(index1, index2)) : -1;
	          	  if (versionNumber >= 1.4)
	          		  browserType = BrowserMozilla1_4Up;
	          	  else
	          		  browserType = BrowserMozilla1;
	          	}

	         	// tag this device if it's Avantgo
	         	if (uaLower.indexOf("avantgo") > -1) {
	           		// AvantGo overrides whatever family was found above, but only for agents
	           		// without "msie".
	           		browserType = BrowserUnidentified;
	           		setPDAClient(true);
				}
	         	
	        }

			// Marks handheld agents whether or not they are IE; "ppc" counts only without "mac".
			// Nothing here clears pdaClient.
			if ((uaLower.indexOf("rim") > -1) || 
					(uaLower.indexOf("palm") > -1) ||
					(uaLower.indexOf("blackberry") > -1) ||					
					(uaLower.indexOf("ppc") > -1 && uaLower.indexOf("mac") <= -1)) {
				setPDAClient(true);
			}
			
			
			// parse mimeType from product token in User-agent header
			
		    StringTokenizer tokenizer = new StringTokenizer(uaLower, " ");  
			String tokensSeen = "";
			// Slot 0 holds the whole space-separated token; slot 1 holds its product name before
			// the '/', or null when there is no slash.
			String[] productTokens = new String[2];
		    while(tokenizer.hasMoreTokens() ) {
		    	// try to parse Mozilla/x.y
				productTokens[0] = tokenizer.nextToken();
				int slashIndex = productTokens[0].indexOf((int)'/');
				if (slashIndex >= 0) {
					productTokens[1] = productTokens[0].substring(0, slashIndex);
					browserVersion = productTokens[0].substring(slashIndex + 1, productTokens[0].length());
					StringTokenizer vT = new StringTokenizer(browserVersion, ".");
					if (vT.hasMoreTokens()) {
						try {
							// The major version is the part before the first dot. htmlUpLevel is
							// set before the mime lookup, so it survives the early return below.
							if (Integer.parseInt(vT.nextToken()) >= 3) {
								if (productTokens[1].equalsIgnoreCase("mozilla")) {
									htmlUpLevel = true;
								}
							}
						} catch (NumberFormatException e) {
							// a version that is no number, such as a build code, is no Mozilla version
						}
					}
				} else {
					productTokens[1] = null;
					browserVersion = null;
				}
				

	    		// Looks up the full token first, then the product name: "mozilla/5.0" misses and
	    		// "mozilla" maps to HTML. Each lookup overwrites mimeType, so a miss resets it to
	    		// null.
	    		for (int i = 0; i < productTokens.length; i++) {
					if (productTokens[i] == null) {
						break;
					}
					
					tokensSeen += productTokens[i];
					  					  
					// find out where the mimeType is
					mimeType = (String) mimeTypesByAgent.get(productTokens[i]);
					
					if (mimeType == null)
						continue;
					
					// default to no image support for unspecified mimetypes
					if (mimeType == HTML) {
						supportsBMPImage = true;
						supportsJPEGImage = true;
						supportsGIFImage = true;
						// An HTML match enables all three image types and returns, so the Accept
						// header is then not examined.
						return;
					}
					// A non-HTML match such as "up.browser" (WML) ends the inner loop and, through
					// the check below, the token scan too.
					break;
	
				}
				if (mimeType != null) {
					break;
				}
		  
		    }
		}
		// Reached when the User-Agent gave no HTML type. It only fills mimeType if it is still
		// null, so a WML or other type from the agent is kept.
		if (acceptHeader != null) {
			
			// parse Accept HTTP header

			StringTokenizer tokenizer = new StringTokenizer(acceptHeader, ",");  
		
			while(tokenizer.hasMoreTokens() ) {					
				String acceptToken = tokenizer.nextToken();
				int index1 = acceptToken.indexOf(";");
				if (index1 >= 0) {
					// Drops parameters: "text/html;q=0.9" becomes "text/html". Accept tokens are
					// not lower-cased, so the table match is case-sensitive.
					acceptToken = acceptToken.substring(0, index1);
				}
				acceptToken = acceptToken.trim();

				if (mimeType == null) {
					mimeType = (String) mimeTypesByAgent.get(acceptToken);
					if (mimeType == HTML) {
						supportsBMPImage = true;
						supportsJPEGImage = true;
						supportsGIFImage = true;
						return;
					}				
				}
			}
		}		
	}


	private void refreshTimestamp() {
		requestTimestamp = System.currentTimeMillis();
	}

	public int getBrowserType() {
		return browserType;
	}

	private String getMimeType() {
		return mimeType;
	}   
	
	public HttpServletResponse getResponse()
	{
		return response;
	}

	/**
	 * Two objects created in the same millisecond get the same id.
	 */
	public long getUniqueRequestID() {
		return requestTimestamp;
	}

	public boolean isCHTMLClient() {
		// Reference comparison: it matches when mimeType is the DeviceInfoBase constant itself, as
		// stored in mimeTypesByAgent.
		if (getMimeType() == CHTML)
			return true;
		else
			return false;
	}  

	public boolean isHTMLClient() {
		if (getMimeType() == HTML)
			return true;
		else
			return false;
	}

	public boolean isHtmlUpLevel() {
			return htmlUpLevel;
	}
	
	public boolean isIE() {
		return ie;
	}

	public boolean isPDAClient() {
		return pdaClient;
	}


	public boolean isSmartTagClient() {
		if (getMimeType() == CRSMARTTAG)
			return true;
		else
			return false;
	}

	public boolean isSupportCookie() {			
			return this.supportCookie;
	}

	public boolean isWindows() {		
		return this.windows;
}

	
	public boolean isWMLClient() {
		if (getMimeType() == WML)
			return true;
		else
			return false;
	}

	/**
	 * Public so callers can mark or unmark a PDA after detection; parsing itself only ever sets it
	 * to true.
	 */
	public void setPDAClient(boolean pdaClient) {
		this.pdaClient = pdaClient;
	}

	public void setSupportCookie(boolean supportCookie) {
		this.supportCookie = supportCookie;
	}

	// takes strings of the forms "1", "1.2", "1.2.3" and returns the first two parts as a double, -1.0 if empty or unparsable
	private double parseVersion(String vString) {
		double result = -1.0;
		if (vString != null && vString.length() > 0) {
			int firstDot = -1, secondDot = -1;
			firstDot = vString.indexOf(".");
			if (firstDot > -1) {
				secondDot = vString.indexOf(".", firstDot+1);
			}
			// Cutting at the second dot keeps two parts, so "1.7.12" becomes "1.7". A suffix such
			// as "7.1b" makes Double.valueOf fail, which prints the trace and leaves -1.0.
			if (secondDot > -1) {
				vString = vString.substring(0, secondDot);
			}
			try {
				result = Double.valueOf(vString).doubleValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public boolean isSafari() {
		return (browserType == BrowserSafari1 || browserType == BrowserSafari1_2Up);
	}
	
	
	/**
	 * Raw headers as received; null when absent or when the object was built by the first
	 * constructor.
	 */
	String getAcceptHeader() {
		return acceptHeader;
	}
	
	String getUserAgent() {
		return userAgent;
	}
	
	public boolean isSupportsBMPImage() {
		return supportsBMPImage;
	}
	public boolean isSupportsJPEGImage() {
		return supportsJPEGImage;
	}
	
	public boolean isSupportsGIFImage() {
		return supportsGIFImage;
	}
	
	public boolean isJSONClient() {
		return jsonClient;
	}
	
	/**
	 * Sets jsonClient when "application/json" appears anywhere in the Accept header, ignoring case
	 * and q-values, so even "application/json;q=0.1" counts. It never clears the flag.
	 */
	private void detectJsonAccept(String acceptHeader) {
				
		if (acceptHeader != null) {
		
			//detect json client from the Accept header
			
			acceptHeader = acceptHeader.toLowerCase();
			
			int jsonIndex = acceptHeader.indexOf("application/json");
			if (jsonIndex >= 0) {
				jsonClient = true;
				return;
			}
		}
	}
}
