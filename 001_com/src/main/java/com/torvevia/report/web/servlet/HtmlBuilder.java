/*
 * Keeps prefix, body and suffix in three separate buffers that callers fill through set and append
 * calls in any order, and joins them only in toString. The reversed flag changes the join order so
 * the prefix comes last. The start and end indexes are only stored and returned; no method here
 * reads them.
 */
package com.torvevia.report.web.servlet;

/**
 * Assembles an html fragment from a prefix, a body and a suffix.
 */

public class HtmlBuilder {
	private StringBuffer prefix;
	private StringBuffer body;
	private StringBuffer suffix;
	private int startIndex;
	private int endIndex;
	/**
	 * When true, toString emits body, suffix, prefix: prefix "<a>", body "x", suffix "</a>" gives
	 * "x</a><a>".
	 */
	private boolean reversed = false;

	public HtmlBuilder() {
		prefix = new StringBuffer();
		body = new StringBuffer();
		suffix = new StringBuffer();
		// Both indexes stay at -1 until a caller sets them.
		startIndex = -1;
		endIndex = -1;
	}
	public String getSuffix() {
		return suffix.toString();
	}
	public int getStartIndex() {
		return startIndex;
	}
	public int getEndIndex() {
		return endIndex;
	}
	public String getPrefix() {
		return prefix.toString();
	}
	public String getBody()	{
		return body.toString();
	}
	public void setSuffix(String p) {
		// A null argument empties the current buffer in place rather than replacing it, so
		// getSuffix then returns "".
		if (p == null)
			suffix.delete(0,suffix.length());
		else
			suffix = new StringBuffer(p);
	}
	public void setStartIndex(int i) {
		startIndex = i;
	}
	public void setEndIndex(int i) {
		endIndex = i;
	}
	public void setPrefix(String p) {
		if (p == null)
			prefix.delete(0,prefix.length());
		else
			prefix = new StringBuffer(p);
	}
	public void setBody(String p) {
		if (p == null)
			body.delete(0,body.length());
		else
			body = new StringBuffer(p);
	}
	public void appendPrefix(String p) {
		if (p != null)
			prefix.append(p);
	}
	public void appendBody(String p) {
		if (p != null)
			body.append(p);
	}
	public void appendSuffix(String p) {
		if (p != null)
			suffix.append(p);
	}
	public void appendSuffix(int p) {
		suffix.append(p);
	}
	public void appendSuffix(double p) {
		suffix.append(p);
	}

	/**
	 * Marks the end of a rendered page in the suffix, with the page's height in pixels.
	 */
	public void addPageMarker(int pageHeightInPixels) {
		suffix.append("<!--crpage height=").append(pageHeightInPixels).append("-->");
	}
	public String toString() {
		if (reversed)
			return new StringBuffer().append(body.toString()).append(suffix.toString()).append(prefix.toString()).toString();
		else
			return new StringBuffer().append(prefix.toString()).append(body.toString()).append(suffix.toString()).toString();
	}
	public void setReversed(boolean exp) {
		reversed = exp;
	}
	public boolean isReversed() {
		return reversed;
	}
}
