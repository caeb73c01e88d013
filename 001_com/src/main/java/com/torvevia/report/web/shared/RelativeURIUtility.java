package com.torvevia.report.web.shared;

import javax.servlet.http.HttpServletRequest;

public final class RelativeURIUtility {
	/**
	 * split drops trailing empty strings, and the leading "/" produces an empty first element, so
	 * "/" or "" gives no "../" at all.
	 */
	public static String relURIPrefix(String req) {
		String ua[] = req.split("/");
		// one "../" for each directory above the last path segment,
		// so an abs path of "/AAA/BBB/CCC" gives "../../"
		int up = ua.length - 2;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < up; i++) {
			sb.append("../");
		}
		return sb.toString();
	}

	private static String lastSegment(String uri) {
		if (uri == null) {
			return "";
		}
		// With no slash, pos is -1 and the whole string is returned.
		int pos = uri.lastIndexOf("/");
		return uri.substring(pos + 1);
	}

	// returns the last segment of the URI of the passed in request.
	public static String getRelativeRequestURI(HttpServletRequest req) {
		return lastSegment(req.getRequestURI());
	}

	// given an absolute URI, take the relative form of it,
	// with respect to the URI of the passed in request.
	public static String translateAbsUriToRel(String uri,
			HttpServletRequest req) {
		if (!uri.startsWith("/")) {
			// relative URI, returned unchanged
			return uri;
		}
		// process uri, construct relative path with respect to URI in request
		String reqUri = req.getRequestURI();
		if (uri.equals(reqUri)) {
			// same page
			return lastSegment(reqUri);
		}
		// split into segments, and then walk from root.
		// Skip the segments both URIs share, give a "../" for
		// each remaining directory of the request URI and
		// append the remaining segments of the given URI.
		String[] srcSegs = reqUri.split("/");
		String[] uriSegs = uri.split("/");
		int stoppedOn = 0;
		for (int i = 0; i < srcSegs.length && i < uriSegs.length; i++) {
			// Segments are compared case-insensitively. The empty segment before the leading "/"
			// always matches.
			if (srcSegs[i].equalsIgnoreCase(uriSegs[i])) {
				stoppedOn++;
			} else {
				break;
			}
		}
		// For example, request "/a/b/c" and uri "/a/d" share 2 segments. That gives one "../" and
		// then "d", so the result is "../d".
		StringBuffer newRef = new StringBuffer();
		// srcSegs.length - stoppedOn gets how many levels are left
		// -1 more from end (no trailing slash)
		for (int i = 0; i < srcSegs.length - stoppedOn - 1; i++) {
			newRef.append("../");
		}

		for (int i = stoppedOn; i < uriSegs.length; i++) {
			newRef.append(uriSegs[i]);
			if (i != uriSegs.length - 1) {
				newRef.append("/");
			}
		}
		return newRef.toString();
	}
}
