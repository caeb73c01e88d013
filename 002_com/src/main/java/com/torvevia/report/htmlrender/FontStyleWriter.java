/*
 * Converts font settings into b, i, u and size tags for rich text. Style properties and attributes
 * only set four pending values: a size keyword, bold, italic and underline. Each beginTag,
 * beginNamedTag, writeText or writeLink call builds closing tags for that pending state and for
 * the states saved on a stack, routes them through pendingText, then resets the pending values.
 * tagStack and stateStack are pushed together when a tag begins and popped together in
 * popStyleState, so entry i of each belongs to the same tag.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;
import java.util.ArrayList;

class FontStyleWriter extends HtmlWriterBase {
	/**
	 * Internal helper class for sharing font states among rich text elements
	 */
	private final class FontState {
		public boolean bold;
		public boolean italic;
		public boolean underline;
		public String size;
	}
	
	/**
	 * Size keywords returned by toSizeKeyword; they are also used directly as tag names when
	 * closing tags are built, as in "</big>".
	 */
	private final static String BIG_SIZE = "big";
	private final static String SMALL_SIZE = "small";
		
	/**
	 * Runs parallel to tagStack and holds a FontState or null for every begun tag, so both lists
	 * keep equal length.
	 */
	private ArrayList stateStack = new ArrayList(40);
	private ArrayList tagStack = new ArrayList(40);

	/**
	 * Markup waiting to be written, such as begin-tag HTML, line breaks and closing tags; it is
	 * emptied each time it is handed on.
	 */
	private StringBuffer pendingText = new StringBuffer(100);

	/**
	 * Pending size keyword from the latest style calls; like the three flags below, it is cleared
	 * after each tag, text or link, so it applies to one step only.
	 */
	private String fontSize;

	private boolean bold;

	private boolean italic;

	private boolean underline;
	
	FontStyleWriter(Writer innerWriter) {
		super(innerWriter);
	}
	
	@Override
	void setStyleProperty(StyleProperty prop, String value) {
		// Cases 8, 9, 10 and 18 line up with the s_StyleProperties indexes checked in
		// setStyleAttribute, so both methods must be edited together. Flags are only turned on
		// here: bold needs exactly "bold" in any case, so a value such as 700 leaves it off, and
		// italic turns on for anything other than "normal".
		switch (prop.getOrdinal()) {
			case 8 : 
				fontSize = toSizeKeyword(value);				
				break;
				
			case 9 : 
				if (value.equalsIgnoreCase("normal") == false) {
					italic = true;
				}
				break;
		
			case 10 : 
				if (value.equalsIgnoreCase("bold")) {
					bold = true;
				}
				break;
				
			case 18 : 
				if (value.equalsIgnoreCase("underline")) {
					underline = true;
				}		
				break;
				
			default : 
				break;
		}
	}
	
	@Override
	void setStyleAttribute(String key, String value) {
		if (key.equalsIgnoreCase(s_StyleProperties[8])) {
			fontSize = toSizeKeyword(value);
		}
		else if (key.equalsIgnoreCase(s_StyleProperties[10])) {
            if (value.equalsIgnoreCase("bold")) {
            	bold = true;
            }
		}
		else if (key.equalsIgnoreCase(s_StyleProperties[9])) {
			if (value.equalsIgnoreCase("normal") == false) {
				italic = true;
			}
		}
		else if (key.equalsIgnoreCase(s_StyleProperties[18])) {
			if (value.equalsIgnoreCase("underline")) {
				underline = true;
			}
		}
	}
	
	/**
	 * Returns small, big or null. Keywords xx-small to small map to small, and large to xx-large
	 * map to big. Otherwise a trailing pt is stripped and a value ending in a digit is parsed: 8pt
	 * gives small, 12pt gives null, 20 gives big, and 12px gives null because its last character
	 * is not a digit.
	 */
	private String toSizeKeyword(String size) {
		if (size != null) {
			String lowerCaseSize = size.toLowerCase();
			
			if (lowerCaseSize.equals("xx-small") || 
			    lowerCaseSize.equals("x-small") ||
			    lowerCaseSize.equals("small"))
			{
				return SMALL_SIZE;
			}
			
			else if (lowerCaseSize.equals("large") ||
					lowerCaseSize.equals("x-large") ||
					lowerCaseSize.equals("xx-large"))
			{
				return BIG_SIZE;
			}
			else {
				if (lowerCaseSize.endsWith("pt")) {
					lowerCaseSize = 
						lowerCaseSize.substring(0, lowerCaseSize.length() - 2);
				}
				if (lowerCaseSize.length() > 0) {		
					char last = lowerCaseSize.charAt(lowerCaseSize.length() - 1);
					if (last >= 0x30 && last <= 0x39) {
						// Stays -1 when parsing fails, so neither range below matches and null is
						// returned.
						double dblSize = -1;
						try {
							dblSize = Double.valueOf(lowerCaseSize);
						}
						catch (NumberFormatException ex) {
							
						}
						if (dblSize > 0 && dblSize <= 8) {
							return SMALL_SIZE;
						}
						else if (dblSize > 18) {
							return BIG_SIZE;
						}
					}						
				}
			}
		}
		return null;
	}
	
	/**
	 * Combines all saved states from the top of the stack down. The size comes from the nearest
	 * entry that has one, and each flag is on if any entry has it. Returns null when the stack is
	 * empty or nothing is set, so callers add no closing tags.
	 */
	private FontState mergeStates() {
		int count = stateStack.size();
		if (count > 0) {
			String mergedSize = null;
			boolean includesBold = false;
			boolean includesUnderline = false;
			boolean includesItalic = false;
			
			for (int nIdx = count - 1;nIdx >= 0;nIdx--) {
				FontState s = (FontState) stateStack.get(nIdx);
				
				if (s != null) {
					if (mergedSize == null && s.size != null) {
						mergedSize = s.size;
					}
					
					if (includesBold == false) {
						includesBold = s.bold;
					}
					
					if (includesItalic == false) {
						includesItalic = s.italic;
					}
					
					if (includesUnderline == false) {
						includesUnderline = s.underline;
					}
				}
			}
			
			if (mergedSize != null || 
				includesBold || 
				includesItalic||
				includesUnderline) {
					
					FontState mergedState = new FontState();
					mergedState.size = mergedSize;
					mergedState.bold = includesBold;
					mergedState.italic = includesItalic;
					mergedState.underline = includesUnderline;
					
					return mergedState;
				}
		}
		
		return null;
	}
	
	@Override
	void popStyleState() {
		super.popStyleState();
		
		// Both stacks are popped here together with the parent state, matching the pair of pushes
		// made in beginTag and beginNamedTag.
		int count = stateStack.size();
		if (count > 0) {
			stateStack.remove(count - 1);
		}
		
		count = tagStack.size();
		if (count > 0) {
			tagStack.remove(count - 1);
		}
	}
	
	/**
	 * closeTag is called for size, b, i and u in that order, but each later tag is inserted at the
	 * front of the string. Bold, italic and big therefore give "</i></b></big>".
	 */
	private String closeCurrentStyle() {
		if (fontSize != null || bold || italic || underline) {
			StringBuffer sb = new StringBuffer(50);
			
			if (fontSize != null) {
				// Closing for fontSize 
				super.closeTag(fontSize);
				
				sb.append("</").append(fontSize).append(">");
			}
			
			if (bold) {
				// Closing tag for bold 
				super.closeTag("b");
				sb.insert(0, "</b>");
			}
						
			if (italic) {
				// Closing for italic 
				super.closeTag("i");				
				sb.insert(0, "</i>");
			}
			
			if (underline) {
				// Closing for underline 
				super.closeTag("u");	
				sb.insert(0, "</u>");
			}	
					
			if (sb.length() > 0) {
				return sb.toString();
			}
		}
		return null;
	}
	
	private String closeMergedStyle() {
		// Uses the same output order as closeCurrentStyle but builds it from the merged stack
		// state, which includes any entry just pushed by beginTag.
		FontState currState = mergeStates();
		if (currState != null) {
			StringBuffer sb = new StringBuffer(50);
			
			if (currState.size != null) {
				// Closing for fontSize 
				super.closeTag(currState.size);
				
				sb.append("</").append(currState.size).append(">");
			}
			
			if (currState.bold) {
				// Closing tag for bold 
				super.closeTag("b");
				sb.insert(0, "</b>");
			}
						
			if (currState.italic) {
				// Closing for italic 
				super.closeTag("i");				
				sb.insert(0, "</i>");
			}
			
			if (currState.underline) {
				// Closing for underline 
				super.closeTag("u");	
				sb.insert(0, "</u>");
			}	
					
			if (sb.length() > 0) {
				return sb.toString();
			}
		}
		return null;
	}
	
	@Override
	void writeLink(String text, String url) throws ReportSDKExceptionBase {
		// A null url writes the text alone, with no anchor and none of the closing-tag handling
		// below.
		if (url == null) {
			writeText(text);
			return;
		}
		else {
			int count = tagStack.size();
			if (count > 0) {
				String topTag = (String) tagStack.get(count - 1);
				
				if (topTag.equals(s_TagNames[97])) {
					// This is a line break; close current styles and 
					// prepend closing tags to return text
					String closeStyle = closeCurrentStyle();
					if (closeStyle != null) {
						pendingText.insert(0, closeStyle);
					}
				}
				
				if (topTag.equals(s_TagNames[1]) ||
					topTag.equals(s_TagNames[65]) ||
					topTag.equals(s_TagNames[84]) ||
					topTag.equals(s_TagNames[97])) { // line break
					
					String closeStyle = closeMergedStyle();
					if (closeStyle != null) {
						pendingText.insert(0, closeStyle);
					}	
				}	
				
				// The pending values are cleared so the next call does not close them a second
				// time.
				endStyles();
				fontSize = null;
				bold = false;
				italic = false;
				underline = false;
			}
			
			//write link
			write("<a href=\"");		
			// The url is attribute-encoded and then escaped; the link text is only escaped.
			writeEscaped(HttpUtility.htmlAttributeEncode(url));
			write("\">");
			writeEscaped(text);
			write("</a>");
			
			// Closing tags collected above are written after the anchor.
			int bufLen = pendingText.length();
			if (bufLen > 0) {		
				write(pendingText.toString());
				pendingText.delete(0, bufLen);
			}
		}
	}
	
	@Override
	void beginTag(HtmlElement element) throws ReportSDKExceptionBase {		
		if (element != null) {
			int tagCode = element.getCode();
			String tag = s_TagNames[tagCode];
			
			// The tag and its state are pushed before any output, so closeMergedStyle below sees
			// the new entry.
			tagStack.add(tag);	
			pushState(tag);	
			
			if (tagCode == 97) {
				// This is a line break; close current styles and 
				// append closing tags after the break
				String closeStyle = closeCurrentStyle();
				pendingText.append("<br/>");
				if (closeStyle != null) {
					pendingText.append(closeStyle);
				}				
			}
			else if (tagCode != 98) {
	
				super.beginTag(element);
				String html = super.getTagHtml();
				if (html != null) {
					pendingText.append(html);
				}
			}
			
			if (tagCode == 1 ||
				tagCode == 65 ||
				tagCode == 84 ||
				tagCode == 97) { 	// line break	
				
				// Merged closing tags go in front of everything already pending, so they come
				// before the tag HTML or the "<br/>".
				String closeStyle = closeMergedStyle();
				if (closeStyle != null) {
					pendingText.insert(0, closeStyle);
				}	
			}		
			
			int bufLen = pendingText.length();
			if (bufLen > 0) {		
				// The collected markup replaces the parent's tag HTML; with nothing pending, the
				// tag HTML is set to null.
				super.setTagHtml(pendingText.toString());
				pendingText.delete(0, bufLen);
			}
			else {
				super.setTagHtml(null);
			}
			
			endStyles();
			fontSize = null;
			bold = false;
			italic = false;
			underline = false;
		} 
	}
	
	@Override
	void beginNamedTag(String htmlTag) throws ReportSDKExceptionBase {	
		if (htmlTag != null) {
			// The lowercased name is used for the stacks and comparisons, while the parent
			// receives htmlTag as given.
			String tag = htmlTag.toLowerCase();
			tagStack.add(tag);	
			pushState(tag);	
			
			if (tag.equals(s_TagNames[97])) {
				// This is a line break; close current styles and 
				// append closing tags after the break
				String closeStyle = closeCurrentStyle();
				pendingText.append("<br/>");
				if (closeStyle != null) {
					pendingText.append(closeStyle);
				}				
			}
			else if (tag.equals(s_TagNames[98]) == false) {
	
				super.beginNamedTag(htmlTag);
				String html = super.getTagHtml();
				if (html != null) {
					pendingText.append(html);
				}
			}
			
			if (tag.equals(s_TagNames[1]) ||
				tag.equals(s_TagNames[65]) ||
				tag.equals(s_TagNames[84]) ||
				tag.equals(s_TagNames[97])) { // line break					
				
				String closeStyle = closeMergedStyle();
				if (closeStyle != null) {
					pendingText.insert(0, closeStyle);
				}	
			}		
			
			int bufLen = pendingText.length();
			if (bufLen > 0) {		
				super.setTagHtml(pendingText.toString());
				pendingText.delete(0, bufLen);
			}
			else {
				super.setTagHtml(null);
			}
			
			endStyles();
			fontSize = null;
			bold = false;
			italic = false;
			underline = false;
		} 
	}
	
	@Override
	void writeText(String text) throws ReportSDKExceptionBase {
		
		// With an empty tagStack the pending values are neither closed nor reset, and the text is
		// simply escaped and written.
		int count = tagStack.size();
		if (count > 0) {
			String topTag = (String) tagStack.get(count - 1);
			
			if (topTag.equals(s_TagNames[97])) {
				// This is a line break; close current styles and 
				// prepend closing tags to return text
				String closeStyle = closeCurrentStyle();
				if (closeStyle != null) {
					pendingText.insert(0, closeStyle);
				}
			}
			
			// For a line-break top tag both the current and the merged closings are added, with
			// the merged ones first because each is inserted at the front.
			if (topTag.equals(s_TagNames[1]) ||
				topTag.equals(s_TagNames[65]) ||
				topTag.equals(s_TagNames[84]) ||
				topTag.equals(s_TagNames[97])) { // line break
				
				String closeStyle = closeMergedStyle();
				if (closeStyle != null) {
					pendingText.insert(0, closeStyle);
				}	
			}	
			
			endStyles();
			fontSize = null;
			bold = false;
			italic = false;
			underline = false;
		}
		
		// Write text
		writeEscaped(text);	
		
		// Closing tags collected above are written after the text.
		int bufLen = pendingText.length();
		if (bufLen > 0) {		
			write(pendingText.toString());
			pendingText.delete(0, bufLen);
		}
	}
	
	// Remembers the current font state for tags that carry it; other tags get an empty entry
	private void pushState(String tag) {
		FontState state = null;
		// Only four tag names get a state, and only when some pending value is set; otherwise null
		// is pushed so the two stacks stay aligned.
		if ((tag.equals(s_TagNames[82]) || tag.equals(s_TagNames[90]) || 
			tag.equals(s_TagNames[84]) || tag.equals(s_TagNames[97])) && (fontSize != null || bold  || italic || underline )) {
			state = new FontState();
			state.size = fontSize;
			state.bold = bold;
			state.italic = italic;
			state.underline = underline;
		}
		stateStack.add(state);
	}
	
	private void writeEscaped(String text) {
		// Double every '$' before writing
		if (text.indexOf('$') != -1) {
			text = StaticStrings.replaceString(text, "$", "$$");
		}
	
		write(text);
	}
	
}
