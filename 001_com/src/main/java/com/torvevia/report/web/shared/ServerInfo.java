/*
 * Identifies the servlet container from ServletContext.getServerInfo and reports whether it counts
 * as a servlet 2.3 container. The first getServerType call detects the type and caches it in a
 * static field shared by the whole class. Later calls ignore the context they are given, and the
 * cache is never reset.
 */
package com.torvevia.report.web.shared;

import javax.servlet.ServletContext;

public class ServerInfo {
	public static final int ServerUnidentified = 0;

	public static final int ServerApacheTomcat3 = 1;

	public static final int ServerApacheTomcat4Up = 2;

	public static final int ServerWebLogic60 = 3;

	public static final int ServerWebLogic61Up = 4;

	public static final int ServerWebSphere35 = 5;

	public static final int ServerWebSphere4 = 6;

	public static final int ServerWebSphere5Up = 7;

	/**
	 * -1 means not yet detected; each detection stores zero or more, even when the context is
	 * null.
	 */
	private static int cachedServerType = -1;

	private static int parseMajorVersion(String svrInfo) {
		// The major version is the text after the first '/' up to the next '.', space or end of
		// string; "Apache Tomcat/4.1.24" gives 4. A string with no '/' gives -1, and non-digit
		// text in that position makes Integer.valueOf throw NumberFormatException.
		int majorVerStartIndex = svrInfo.indexOf('/');
		int majorVer = -1;
		if (majorVerStartIndex > -1) {
			// major version follows slash
			int majorVerEndIndex = svrInfo.indexOf('.', majorVerStartIndex);
			if (majorVerEndIndex == -1)
				majorVerEndIndex = svrInfo.indexOf(' ', majorVerStartIndex);
			if (majorVerEndIndex == -1)
				majorVerEndIndex = svrInfo.length();
			if (majorVerEndIndex > majorVerStartIndex + 1) {
				// majorVer is some valid number
				majorVer = Integer.valueOf(svrInfo.substring(
						majorVerStartIndex + 1, majorVerEndIndex));
			}
		}
		return majorVer;
	}

	private static synchronized int detectServerType(ServletContext ctx) {
		ServerInfo.cachedServerType = ServerInfo.ServerUnidentified;
		if (ctx != null) {
			String svrInfo = ctx.getServerInfo();
			if (svrInfo != null) {
				if (svrInfo.indexOf("Tomcat") != -1) {
					int majorVersion = ServerInfo.parseMajorVersion(svrInfo);
					// Tomcat versions below 3, or without a parsable version, stay unidentified.
					if (majorVersion == 3) {
						ServerInfo.cachedServerType = ServerApacheTomcat3;
					} else if (majorVersion >= 4) {
						ServerInfo.cachedServerType = ServerApacheTomcat4Up;
					}
				} else if (svrInfo.indexOf("WebLogic") != -1) {
					// product name has the word webLogic
					if (svrInfo.indexOf("WebLogic 6") != -1) {
						// Strings containing "WebLogic 6" are checked first; any other WebLogic
						// string must contain "WebLogic Server" to be recognized, otherwise it
						// stays unidentified.
						ServerInfo.cachedServerType = ServerWebLogic60;
					} else {
						if (svrInfo.indexOf("WebLogic Server") != -1) {
							ServerInfo.cachedServerType = ServerWebLogic61Up;
						}
					}
				} else if (svrInfo.indexOf("IBM WebSphere Application Server") != -1) {
					int majorVersion = ServerInfo.parseMajorVersion(svrInfo);
					if (majorVersion == 3) {
						ServerInfo.cachedServerType = ServerWebSphere35;
					} else if (majorVersion == 4) {
						ServerInfo.cachedServerType = ServerWebSphere4;
					} else if (majorVersion >= 5) {
						ServerInfo.cachedServerType = ServerWebSphere5Up;
					}
				} else if (svrInfo.equalsIgnoreCase("WebSphere")) {
					// it's calling itself just WebSphere
					ServerInfo.cachedServerType = ServerWebSphere5Up;
				}
			}

		}
		return ServerInfo.cachedServerType;
	}

	public static int getServerType(ServletContext ctx) {
		if (ServerInfo.cachedServerType != -1) {
			return ServerInfo.cachedServerType;
		}
		return ServerInfo.detectServerType(ctx);

	}

	/**
	 * True only for Tomcat 4 and up, WebLogic 6.1 and up and WebSphere 5 and up; any other value,
	 * including unidentified, gives false.
	 */
	public static boolean isServlets23Server(int serverType) {
		// Only these server types count as servlets 2.3 containers.
		return serverType == ServerInfo.ServerApacheTomcat4Up
				|| serverType == ServerInfo.ServerWebLogic61Up
				|| serverType == ServerInfo.ServerWebSphere5Up;
	}
}
