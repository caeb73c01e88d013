/*
 * Converts a Hashtable to a ';'-separated string and back. Each entry is written as key, type tag
 * and value, with strings URL-encoded and nested tables encoded recursively between "=H:" and a
 * matching key plus "=E:" marker. stringToHashtable reads entries with a tokenizer on '=' and ';'.
 * For a nested table it cuts the text out of the raw string by those markers, decodes it and
 * recurses.
 */
package com.torvevia.report.web.shared;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class HashtableUtility 
{
	/**
	 * Each tag follows its key; the parser reads only the letter after the '=' and drops the two
	 * characters such as "S:".
	 */
	private static String stringTag = "=S:";
	private static String intTag = "=I:";
	private static String doubleTag = "=D:";
	private static String booleanTag = "=B:";
	private static String hashtableTag = "=H:";
	private static String endTag = "=E:";

	
	public static Hashtable stringToHashtable(String str) throws UnsupportedEncodingException {
		Hashtable hashtable = new Hashtable();
		StringTokenizer token = new StringTokenizer(str, "=;");
		int start = 0;
		while(token.hasMoreTokens()) {
			String key = token.nextToken();
			String val = null;
			if (token.hasMoreTokens()) {
				val = token.nextToken();
			}
			// A key without a value token makes the whole result null, as does a nested table that
			// fails to parse.
			if (val == null) {
				return null;
			} else if (val.charAt(0) == 'S') {
				// String value is encoded by urlEncode, so now urlDecode it.
				hashtable.put(key, URLEncodingUtility.urlDecode(val.substring(2)));
			} else if (val.charAt(0) == 'I') {
				String valueString = val.substring(2);
				hashtable.put(key, new Integer(valueString));
			}  else if (val.charAt(0) == 'D') {
				String valueString = val.substring(2);
				hashtable.put(key, new Double(valueString));
			}  else if (val.charAt(0) == 'B') {
				String valueString = val.substring(2);
				// The value becomes true only for "true" in any case.
				hashtable.put(key, new Boolean(valueString));
			}  else if (val.charAt(0) == 'H') {
				// Since there are "=","," in value string, a whole new Tokenizer
				// is needed to handle it. So it is not in one hashtable expand.
				String hashtableString = key + hashtableTag;
				String endString = key + endTag;
				// Locate the first String start position;
				int begin = str.indexOf(hashtableString, start);
				begin = begin + hashtableString.length();
				// Locate last character position for this Hashtable String
				// leaving out the delimiter ";"
				int end = str.indexOf(endString, begin) - 1;
				String hashValString = URLEncodingUtility.urlDecode(str.substring(begin,end));
				start = end + endString.length();
				Hashtable childHashtable = stringToHashtable(hashValString);
				if (childHashtable == null) {
					return null;
				}
				hashtable.put(key, childHashtable);
				token = new StringTokenizer(str.substring(start+1), "=;");
			}
		}
		return hashtable;
	}
	
	
	public static String hashtableToString(Hashtable hashtable, URLEncodingUtility urlEncoder) {
		StringBuffer buffer = new StringBuffer();
		// Key order follows the Hashtable enumeration, so it is not fixed, and keys must be
		// Strings. Values of other types are written as just the key and ';'.
		for (Enumeration e = hashtable.keys() ; e.hasMoreElements() ;) {
			String key = (String)e.nextElement();
			Object value = hashtable.get(key);
			if (value instanceof String) {
				// String must be processed
				buffer.append(key + stringTag + urlEncoder.urlEncode((String)value, false));
			} else if (value instanceof Integer) {
				buffer.append(key + intTag + value);
			} else if (value instanceof Double) {
				buffer.append(key + doubleTag + value);
			} else if (value instanceof Boolean) {
				buffer.append(key + booleanTag + value);
			} else if (value instanceof Hashtable) {
				buffer.append(key + hashtableTag);
				// The child string is URL-encoded and followed by ";key=E:", the end marker the
				// parser searches for.
				buffer.append(urlEncoder.urlEncode(hashtableToString((Hashtable)value, urlEncoder), false));
				buffer.append(";" + key + endTag);
			}
			buffer.append(";"); 
		}
		return buffer.toString();
	}	
}
