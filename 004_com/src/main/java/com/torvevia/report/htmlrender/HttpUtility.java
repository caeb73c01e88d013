/*
 * Converts strings to and from HTML character references. The static table maps named references
 * to characters and is read only by htmlDecode. The two htmlAttributeEncode overloads escape just
 * double quotes and ampersands. htmlEncode also escapes angle brackets and turns characters 160 to
 * 255 into decimal references. htmlDecode reverses named and decimal references and leaves
 * anything it cannot resolve as written. Every method is static and works only on its arguments,
 * so no call order is needed.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.WebReportLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;

final public class HttpUtility {
	/**
	 * Lookup keys are case-sensitive, so "AElig" and "aelig" are separate entries. The three
	 * space-like names (nbsp, ensp, emsp) all decode to an ordinary space, not to a distinct
	 * character.
	 */
	private static Hashtable<String, Character> _entities = new Hashtable<String, Character>(120);
	/**
	 * The characters the StringBuffer encoder scans for; each needs a matching case in its switch,
	 * or a found character would be dropped without any replacement being appended.
	 */
	private static final char []attributeCharacters = new char[] {'\"', '&'}; 

	private static final WebReportLogger logger = new WebReportLogger(HttpUtility.class);

	static {
		_entities.put("AElig", new Character((char) 198));
		_entities.put("Aacute", new Character((char) 193));
		_entities.put("Acirc", new Character((char) 194));
		_entities.put("Agrave", new Character((char) 192));
		_entities.put("Aring", new Character((char) 197));
		_entities.put("Atilde", new Character((char) 195));
		_entities.put("Auml", new Character((char) 196));
		_entities.put("Ccedil", new Character((char) 199));
		_entities.put("ETH", new Character((char) 208));
		_entities.put("Eacute", new Character((char) 201));
		_entities.put("Ecirc", new Character((char) 202));
		_entities.put("Egrave", new Character((char) 200));
		_entities.put("emsp", new Character((char) 32));
		_entities.put("ensp", new Character((char) 32));
		_entities.put("Euml", new Character((char) 203));
		_entities.put("Iacute", new Character((char) 205));
		_entities.put("Icirc", new Character((char) 206));
		_entities.put("Igrave", new Character((char) 204));
		_entities.put("Iuml", new Character((char) 207));
		_entities.put("Ntilde", new Character((char) 209));
		_entities.put("Oacute", new Character((char) 211));
		_entities.put("Ocirc", new Character((char) 212));
		_entities.put("Ograve", new Character((char) 210));
		_entities.put("Oslash", new Character((char) 216));
		_entities.put("Otilde", new Character((char) 213));
		_entities.put("Ouml", new Character((char) 214));
		_entities.put("THORN", new Character((char) 222));
		_entities.put("Uacute", new Character((char) 218));
		_entities.put("Ucirc", new Character((char) 219));
		_entities.put("Ugrave", new Character((char) 217));
		_entities.put("Uuml", new Character((char) 220));
		_entities.put("Yacute", new Character((char) 221));
		_entities.put("aacute", new Character((char) 225));
		_entities.put("acirc", new Character((char) 226));
		_entities.put("aelig", new Character((char) 230));
		_entities.put("agrave", new Character((char) 224));
		_entities.put("aring", new Character((char) 229));
		_entities.put("atilde", new Character((char) 227));
		_entities.put("auml", new Character((char) 228));
		_entities.put("brvbar", new Character((char) 166));
		_entities.put("ccedil", new Character((char) 231));
		_entities.put("cent", new Character((char) 162));
		_entities.put("copy", new Character((char) 169));
		_entities.put("deg", new Character((char) 176));
		_entities.put("eacute", new Character((char) 233));
		_entities.put("ecirc", new Character((char) 234));
		_entities.put("egrave", new Character((char) 232));
		_entities.put("eth", new Character((char) 240));
		_entities.put("euml", new Character((char) 235));
		_entities.put("frac12", new Character((char) 189));
		_entities.put("frac14", new Character((char) 188));
		_entities.put("frac34", new Character((char) 190));
		_entities.put("gt", new Character((char) 62));
		_entities.put("iacute", new Character((char) 237));
		_entities.put("icirc", new Character((char) 238));
		_entities.put("iexcl", new Character((char) 161));
		_entities.put("igrave", new Character((char) 236));
		_entities.put("iquest", new Character((char) 191));
		_entities.put("iuml", new Character((char) 239));
		_entities.put("laquo", new Character((char) 171));
		_entities.put("lt", new Character((char) 60));
		_entities.put("mdash", new Character((char) 8212));
		_entities.put("micro", new Character((char) 181));
		_entities.put("middot", new Character((char) 183));
		_entities.put("nbsp", new Character((char) 32));
		_entities.put("ndash", new Character((char) 8211));
		_entities.put("not", new Character((char) 172));
		_entities.put("ntilde", new Character((char) 241));
		_entities.put("oacute", new Character((char) 243));
		_entities.put("ocirc", new Character((char) 244));
		_entities.put("ograve", new Character((char) 242));
		_entities.put("oslash", new Character((char) 248));
		_entities.put("otilde", new Character((char) 245));
		_entities.put("ouml", new Character((char) 246));
		_entities.put("para", new Character((char) 182));
		_entities.put("plusmn", new Character((char) 177));
		_entities.put("pound", new Character((char) 163));
		_entities.put("quot", new Character((char) 34));
		_entities.put("raquo", new Character((char) 187));
		_entities.put("reg", new Character((char) 174));
		_entities.put("sect", new Character((char) 167));
		_entities.put("shy", new Character((char) 173));
		_entities.put("sup1", new Character((char) 185));
		_entities.put("sup2", new Character((char) 178));
		_entities.put("sup3", new Character((char) 179));
		_entities.put("szlig", new Character((char) 223));
		_entities.put("thorn", new Character((char) 254));
		_entities.put("tilde", new Character((char) 732));
		_entities.put("trade", new Character((char) 8482));
		_entities.put("uacute", new Character((char) 250));
		_entities.put("ucirc", new Character((char) 251));
		_entities.put("ugrave", new Character((char) 249));
		_entities.put("uuml", new Character((char) 252));
		_entities.put("yacute", new Character((char) 253));
		_entities.put("yen", new Character((char) 165));
		_entities.put("yuml", new Character((char) 255));
		// "amp" must exist so that "&amp;" decodes back to '&'. Without it, encoded ampersands
		// would survive decoding as literal "&amp;".
		_entities.put("amp", new Character((char) 38));
	}

	/**
	 * The constructor has no body; every member of the class is static.
	 */
	HttpUtility() {
	}

	/**
	 * Delegates to the StringBuffer overload; a null argument fails at s.length() there rather
	 * than returning null.
	 */
	public static String htmlAttributeEncode(String s) {
		StringBuffer sb = new StringBuffer();
		htmlAttributeEncode(s, sb);
		return sb.toString();
	}

	/**
	 * Writes character by character straight to the writer, so it has no fast path; '<' and '>'
	 * pass through unchanged.
	 */
	static void htmlAttributeEncode(String s, PrintWriter output) {
		int cb = s.length();
		char ch = ' ';

		for (int i = 0; i < cb; i++) {
			ch = s.charAt(i);
			switch (ch) {
			case '"':
				output.write("&quot;");
				break;
			case '&':
				output.write("&amp;");
				break;
			default:
				output.write(ch);
				break;
			}
		}
	}
	
	/**
	 * Copies unchanged runs in bulk between matches instead of testing every character. Example:
	 * a"b&c gives first match 1, appends "a" then &quot;, searches from 2 and finds '&' at 3,
	 * appends "b" then &amp;, finds nothing more and appends "c", giving a&quot;b&amp;c.
	 */
	private static void htmlAttributeEncode(String s, StringBuffer sb) {
		int cb = s.length();
		char ch = ' ';
		int pos = -1;
		
		// see if there is anything to translate, taking the earliest match
		for (int i=0; i<attributeCharacters.length; i++) {
			int found = s.indexOf(attributeCharacters[i]);
			if (found != -1 && (pos == -1 || found < pos)) {
				pos = found;
			}
		}
		
		// With no quote or ampersand the whole input is appended once and the loop is skipped.
		if (pos == -1) {
			// nothing to translate
			sb.append(s);
			return;
		}
		
		int startPos = 0;

	    // so we found a char that needs translation, so let's translate it
        
		while (pos < cb) {
		
			// copy whatever is above the match
			if (pos > startPos) {
				sb.append(s.toCharArray(), startPos, pos - startPos);
			}  
			
			// write the translated char
			ch = s.charAt(pos);

			// point past the match, we might find another one later
			startPos = pos + 1;
			
			// The default case cannot occur, because pos only ever points at one of the characters
			// in attributeCharacters.
			switch (ch) {
			case '"':
				sb.append("&quot;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			default:
				break;
			}

			pos = -1;
			for (int i=0; i<attributeCharacters.length; i++) {
				int found = s.indexOf(attributeCharacters[i], startPos);
				if (found != -1 && (pos == -1 || found < pos)) {
					pos = found;
				}
			}
			
			if (pos == -1)
			{
				// copy the remainder of the string
				sb.append(s.toCharArray(), startPos, cb - startPos);
				
				// Since there are no more matches, we can get out of here
				break;
			}
		}	
	}

	/**
	 * Null yields null, and a string with no '&' is returned as the same instance without any
	 * copying.
	 */
	public static String htmlDecode(String strToDecode) {
		if (null == strToDecode) {
			return null;
		}
		if (strToDecode.indexOf('&') < 0) {
			return strToDecode;
		}

		StringWriter output = new StringWriter();
		htmlDecode(strToDecode, output);
		return output.toString();
	}

	static void htmlDecode(String htmlStr, StringWriter output) {
		if (htmlStr == null) {
			return;
		}

		if (htmlStr.indexOf('&') < 0) {
			output.write(htmlStr);
			return;
		}

		int l = htmlStr.length();
		for (int i = 0; i < l; i++) {
			char ch = htmlStr.charAt(i);
			if (ch == '&') {
				// The search for ';' is not limited in distance, so the text up to the next
				// semicolon anywhere later counts as the reference name; with no semicolon left,
				// the '&' is written as a plain character.
				int semicolonIndex = htmlStr.indexOf(';', i + 1);
				if (semicolonIndex > 0) {
					String entity = htmlStr.substring(i + 1, semicolonIndex);
					// A lone "#" fails the length test and goes to the named lookup, where it is
					// not found, so "&#;" is written back unchanged.
					if (entity.length() > 1 && entity.charAt(0) == '#') {
						try {
							// NumberFormat.getInstance() uses the default locale and parses the
							// leading number, so "#233" gives 233 and decoding resumes after the
							// semicolon; the cast to char keeps only the low 16 bits of the value.
							NumberFormat numberFormat = NumberFormat
									.getInstance();
							int value = numberFormat
									.parse(entity.substring(1)).intValue();
							ch = (char) value;
							i = semicolonIndex;
						} catch (NumberFormatException e) {
							// The number is not a valid number.
							logger.error("Unable to HTML decode invalid number", e);
							i++;
						} catch (ParseException e) {
							logger.error("Unable to parse number", e);
							i++;
						}
					} else {
						// The index is moved to the semicolon before the lookup, so both the found
						// and the unfound case continue after the reference.
						i = semicolonIndex;
						Character o = (Character) _entities.get(entity);
						// An unknown name is written back as it was read. For example, "a & b; c"
						// takes " b" as the name, does not find it and outputs "& b;" unchanged.
						if (o == null) {
							output.write('&');
							output.write(entity);
							output.write(';');
							continue;
						}
						ch = o.charValue();
					}
				}
			}
			output.write(ch);
		}
	}

	/**
	 * Escapes the four markup characters. Characters 160 to 255 become decimal references, for
	 * example é becomes "&#233;". Characters below 160 or above 255 are written as-is.
	 */
	public static String htmlEncode(String s) {
		if (null == s) {
			return null;
		}
		StringWriter output = new StringWriter();
		htmlEncode(s, output);
		return output.toString();
	}

	/**
	 * A decimal reference written here, such as "&#233;", is turned back into the same character
	 * by htmlDecode's numeric branch.
	 */
	static void htmlEncode(String s, StringWriter output) {
		if (s == null) {
			return;
		}

		int cb = s.length();
		char ch = ' ';

		for (int i = 0; i < cb; i++) {
			ch = s.charAt(i);
			switch (ch) {
			case '"':
				output.write("&quot;");
				break;
			case '&':
				output.write("&amp;");
				break;
			case '<':
				output.write("&lt;");
				break;
			case '>':
				output.write("&gt;");
				break;
			default:
				if (ch >= 160 && ch < 256) {
					output.write("&#" + Integer.toString(ch) + ";");
				} else {
					output.write(ch);
				}
				break;
			}
		}
	}

}
