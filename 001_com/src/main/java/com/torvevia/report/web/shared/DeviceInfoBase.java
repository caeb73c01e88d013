/*
 * Holds the static tables that DeviceInfo reads. mimeTypesByAgent maps lower-case User-Agent
 * product names and Accept media types to one of the markup types, and imageExtensions maps image
 * media types to file extensions. Both are filled once in the static initializer; the markup
 * constants are package-visible so DeviceInfo can compare its result with the same instances.
 */
package com.torvevia.report.web.shared;

import java.util.Hashtable;

public class DeviceInfoBase {

	/**
	 * Values returned by mimeTypesByAgent are these instances, which the is...Client checks in
	 * DeviceInfo compare by reference.
	 */
	static final String CHTML = "text/chtml";
	static final String CRSMARTTAG = "text/crsmarttag";
	static final String HTML = "text/html";
	static final String WML = "text/vnd.wap.wml";

	private static final String MozillaAgent = "mozilla";
	private static final String EpochAgent = "epoch";
	private static final String JdkAgent = "jdk";

	private static final String UPAgent = "up";
	private static final String UPAgent_Browser = "up.browser";
	private static final String UPAgent_Link = "up.link";
	private static final String NokiaAgent = "nokia-mit-browser";
	private static final String RainbowAgent = "rainbow";

	private static final String Docomo_url = "url";
	private static final String Docomo_docomo = "docomo";

	private static final String AcceptFlagAll = "*/*";
	private static final String AcceptFlagText = "text/*";

	static Hashtable mimeTypesByAgent = new Hashtable(); // maps agent and Accept tokens to mime types
	static Hashtable imageExtensions = new Hashtable(); // Stores recognized
														// image formats

	static {
		mimeTypesByAgent.put(MozillaAgent, HTML); // Netscape, IE, and lots of
													// other browsers
		mimeTypesByAgent.put(EpochAgent, HTML);
		// "jdk" maps to a type that none of the is...Client checks report, so such a client counts
		// as none of them.
		mimeTypesByAgent.put(JdkAgent, "application/xml");
		mimeTypesByAgent.put(UPAgent, WML);
		mimeTypesByAgent.put(UPAgent_Browser, WML);
		mimeTypesByAgent.put(UPAgent_Link, WML);
		mimeTypesByAgent.put(NokiaAgent, WML);
		mimeTypesByAgent.put(RainbowAgent, WML);
		mimeTypesByAgent.put(Docomo_url, CHTML); // I-Mode browser
		mimeTypesByAgent.put(Docomo_docomo, CHTML); // I-Mode browser
		// Wildcard Accept entries make a generic client count as HTML.
		mimeTypesByAgent.put(AcceptFlagAll, HTML);
		mimeTypesByAgent.put(AcceptFlagText, HTML);
		mimeTypesByAgent.put(HTML, HTML);
		mimeTypesByAgent.put(WML, WML);
		mimeTypesByAgent.put(CRSMARTTAG, CRSMARTTAG);
		mimeTypesByAgent.put("crsmarttag", CRSMARTTAG);

		imageExtensions.put("image/bmp", "bmp");
		imageExtensions.put("image/x-xbitmap", "bmp");
		imageExtensions.put("image/jpeg", "jpg");
		imageExtensions.put("image/pjpeg", "jpg");
		imageExtensions.put("image/gif", "gif");
		imageExtensions.put("image/vnd.wap.wbmp", "wbmp");
	}

	DeviceInfoBase() {
	}
}
