/*
 * Holds a JSON object in an insertion-ordered LinkedHashMap and converts it to and from text.
 * Writing goes through the static write method, which dispatches on the value's type and recurses
 * through writeMap and writeCollection; JSONArray.toString uses the same path. Reading goes
 * through the nested Parser, a recursive-descent reader whose cursor pos is shared by all its
 * methods, and parse wraps it so any syntax error becomes a null result. The typed getters go
 * through require and the package-private toStringValue and toBooleanValue, which JSONArray also
 * uses, and they report a missing or mistyped value as JSONDataException.
 */
package com.torvevia.report.web.json;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: an insertion-ordered map from names to values. Values are String, Number, Boolean,
 * JSONObject, JSONArray or null; other Maps and Collections are written as objects and arrays, any
 * other value as its string.
 */
public class JSONObject {
    /**
     * Keeps keys in insertion order, so toString writes entries in the order they were put;
     * putting an existing key replaces its value but keeps its first position.
     */
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    /**
     * Copies the entries of the map; keys are taken by their string form.
     */
    public JSONObject(Map<?, ?> values) {
        // Values are stored as given, not converted; keys that turn into the same string, such as
        // Integer 1 and "1", collapse to one entry, and the later one in the source map's
        // iteration wins.
        if (values != null) {
            for (Map.Entry<?, ?> e : values.entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    /**
     * Reads JSON text; returns null when the text is not a valid JSON object.
     */
    public static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            Object value = new Parser(text).parseDocument();
            // A top-level array or the text "null" also gives null, since only a JSONObject result
            // is returned; "[1]" parses but yields null here.
            return (value instanceof JSONObject) ? (JSONObject) value : null;
        } catch (JSONException e) {
            // The syntax error and its position are dropped, so callers see only null.
            return null;
        }
    }

    /**
     * Returns the string as a JSON string literal, with its quotes.
     */
    public static String quote(String s) {
        StringBuilder sb = new StringBuilder();
        // A null argument is quoted as an empty string, giving two quote marks, not the word null.
        writeString(s == null ? "" : s, sb);
        return sb.toString();
    }

    /**
     * Returns the value for the key, or null when the key is absent.
     */
    public Object get(String key) {
        return map.get(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    /**
     * Returns the map that holds the entries; nested objects and arrays stay JSONObject and JSONArray.
     */
    public HashMap<String, Object> getHashMap() {
        // Returns the live backing map, not a copy: changes through it change this object and its
        // toString.
        return map;
    }

    /**
     * Numbers and booleans are accepted and returned in their string form, so Integer 5 gives "5";
     * objects and arrays throw.
     */
    public String getString(String key) throws JSONDataException {
        return toStringValue(require(key), key);
    }

    /**
     * Also accepts the strings "true" and "false" in any letter case, so "TRUE" gives true;
     * anything else throws.
     */
    public boolean getBoolean(String key) throws JSONDataException {
        return toBooleanValue(require(key), key);
    }

    public JSONObject getJSONObject(String key) throws JSONDataException {
        Object value = require(key);
        if (!(value instanceof JSONObject)) {
            throw new JSONDataException("JSONObject[" + quote(key) + "] is not a JSONObject.");
        }
        return (JSONObject) value;
    }

    public JSONArray getJSONArray(String key) throws JSONDataException {
        Object value = require(key);
        if (!(value instanceof JSONArray)) {
            throw new JSONDataException("JSONObject[" + quote(key) + "] is not a JSONArray.");
        }
        return (JSONArray) value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(this, sb);
        return sb.toString();
    }

    private Object require(String key) throws JSONDataException {
        // A key stored with a null value, as parsed from {"a":null}, is treated as not found, the
        // same as an absent key.
        Object value = map.get(key);
        if (value == null) {
            throw new JSONDataException("JSONObject[" + quote(key) + "] not found.");
        }
        return value;
    }

    static String toStringValue(Object value, Object where) throws JSONDataException {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        throw new JSONDataException("JSON value [" + where + "] is not a string.");
    }

    static boolean toBooleanValue(Object value, Object where) throws JSONDataException {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // String.valueOf lets this check any value type; a null value would give the string "null"
        // and fail below.
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        throw new JSONDataException("JSON value [" + where + "] is not a boolean.");
    }

    // ---- writing ----

    static void write(Object value, StringBuilder sb) {
        // A null value, including a null stored in a map or list, is written as the bare word
        // null.
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            writeString((String) value, sb);
        } else if (value instanceof JSONObject) {
            writeMap(((JSONObject) value).map, sb);
        } else if (value instanceof JSONArray) {
            writeCollection(((JSONArray) value).list(), sb);
        } else if (value instanceof Map) {
            // Plain Maps and Collections are written like JSONObject and JSONArray, with map keys
            // turned into strings through String.valueOf.
            writeMap((Map<?, ?>) value, sb);
        } else if (value instanceof Collection) {
            writeCollection((Collection<?>) value, sb);
        } else if (value instanceof Boolean) {
            sb.append(value.toString());
        } else if (value instanceof Number) {
            writeNumber((Number) value, sb);
        } else {
            // The type checks run in order, so this catches every other type and writes its
            // toString as a JSON string; a Character 'x' becomes "x".
            writeString(value.toString(), sb);
        }
    }

    private static void writeMap(Map<?, ?> m, StringBuilder sb) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<?, ?> e : m.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            writeString(String.valueOf(e.getKey()), sb);
            sb.append(':');
            write(e.getValue(), sb);
        }
        sb.append('}');
    }

    private static void writeCollection(Collection<?> c, StringBuilder sb) {
        sb.append('[');
        boolean first = true;
        for (Object o : c) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            write(o, sb);
        }
        sb.append(']');
    }

    private static void writeNumber(Number n, StringBuilder sb) {
        // JSON has no NaN or infinity, so such Double and Float values are written as null; other
        // Number types are written by their toString.
        if ((n instanceof Double && (((Double) n).isNaN() || ((Double) n).isInfinite()))
                || (n instanceof Float && (((Float) n).isNaN() || ((Float) n).isInfinite()))) {
            sb.append("null");
            return;
        }
        sb.append(n.toString());
    }

    private static void writeString(String s, StringBuilder sb) {
        sb.append('"');
        // prev holds the previous input character for the "</" check; it starts as 0, so a '/' at
        // the start is never escaped.
        char prev = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    // "</" is written as "<\/" so the text can sit inside an HTML script element
                    if (prev == '<') {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < ' ' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
            prev = c;
        }
        sb.append('"');
    }

    // ---- reading ----

    static final class Parser {
        private final String text;
        /**
         * pos is the index of the next unread character; each parse method starts with pos on its
         * value's first character and leaves it just past that value.
         */
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        /**
         * The whole text must be one value with only whitespace after it, so "{} x" fails.
         */
        Object parseDocument() throws JSONException {
            Object value = parseValue();
            skipWhitespace();
            if (pos < text.length()) {
                throw error("Unexpected text after the value");
            }
            return value;
        }

        private Object parseValue() throws JSONException {
            skipWhitespace();
            if (pos >= text.length()) {
                throw error("Unexpected end of text");
            }
            char c = text.charAt(pos);
            switch (c) {
                case '{':
                    return parseObject();
                case '[':
                    return parseArray();
                case '"':
                    return parseString();
                // Only the first letter picks the word; expectWord then rejects text such as "tru"
                // or "nul".
                case 't':
                    expectWord("true");
                    return Boolean.TRUE;
                case 'f':
                    expectWord("false");
                    return Boolean.FALSE;
                case 'n':
                    expectWord("null");
                    return null;
                default:
                    if (c == '-' || (c >= '0' && c <= '9')) {
                        return parseNumber();
                    }
                    throw error("Unexpected character '" + c + "'");
            }
        }

        private JSONObject parseObject() throws JSONException {
            JSONObject obj = new JSONObject();
            pos++;
            skipWhitespace();
            // peek returns 0 at the end of the text, so an unclosed "{" fails at the name check
            // instead of running off the string.
            if (peek() == '}') {
                pos++;
                return obj;
            }
            while (true) {
                skipWhitespace();
                if (peek() != '"') {
                    throw error("Expected a name");
                }
                String key = parseString();
                skipWhitespace();
                if (peek() != ':') {
                    throw error("Expected ':'");
                }
                pos++;
                // A repeated name replaces the earlier value but keeps its first position in the
                // map.
                obj.put(key, parseValue());
                skipWhitespace();
                char c = peek();
                // The separator is consumed before it is checked, so the error position points one
                // past the bad character.
                pos++;
                if (c == '}') {
                    return obj;
                }
                if (c != ',') {
                    throw error("Expected ',' or '}'");
                }
            }
        }

        private JSONArray parseArray() throws JSONException {
            JSONArray array = new JSONArray();
            pos++;
            skipWhitespace();
            if (peek() == ']') {
                pos++;
                return array;
            }
            while (true) {
                // parseValue skips leading whitespace itself, so "[ 1 , 2 ]" parses; a trailing
                // comma as in "[1,]" fails in parseValue on the ']'.
                array.add(parseValue());
                skipWhitespace();
                char c = peek();
                pos++;
                if (c == ']') {
                    return array;
                }
                if (c != ',') {
                    throw error("Expected ',' or ']'");
                }
            }
        }

        private String parseString() throws JSONException {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    throw error("Unterminated string");
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                // Raw characters below space are rejected, since JSON requires them to be escaped.
                if (c < ' ') {
                    throw error("Control character in string");
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (pos >= text.length()) {
                    throw error("Unterminated string");
                }
                c = text.charAt(pos++);
                switch (c) {
                    case '"':
                    case '\\':
                    case '/':
                        sb.append(c);
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw error("Bad unicode escape");
                        }
                        try {
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException e) {
                            throw error("Bad unicode escape");
                        }
                        pos += 4;
                        break;
                    default:
                        throw error("Bad escape '\\" + c + "'");
                }
            }
        }

        private Number parseNumber() throws JSONException {
            int start = pos;
            if (peek() == '-') {
                pos++;
            }
            // The loop only gathers the characters a number may hold; the regex below decides
            // whether they form a valid number, so "01" or "1-2" fail as a bad number.
            boolean decimal = false;
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c >= '0' && c <= '9') {
                    pos++;
                } else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
                    decimal = true;
                    pos++;
                } else {
                    break;
                }
            }
            String s = text.substring(start, pos);
            if (!s.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
                throw error("Bad number '" + s + "'");
            }
            if (!decimal) {
                try {
                    // Integers come back as the smallest fitting type: "42" gives Integer 42,
                    // "3000000000" gives Long, and a value past the long range falls through to
                    // Double below.
                    long l = Long.parseLong(s);
                    if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                        return Integer.valueOf((int) l);
                    }
                    return Long.valueOf(l);
                } catch (NumberFormatException e) {
                    // too long for a long: read it as a double
                }
            }
            return Double.valueOf(s);
        }

        private void expectWord(String word) throws JSONException {
            // Only checks that the word starts here, so "[truex]" passes this check and fails
            // afterwards at the separator check on 'x'.
            if (!text.startsWith(word, pos)) {
                throw error("Unexpected text");
            }
            pos += word.length();
        }

        private char peek() {
            // Returns 0 at the end of the text, which matches no expected character, so each
            // caller fails with its own message.
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        private void skipWhitespace() {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                    break;
                }
                pos++;
            }
        }

        private JSONException error(String message) {
            return new JSONException(message + " at character " + pos);
        }
    }
}
