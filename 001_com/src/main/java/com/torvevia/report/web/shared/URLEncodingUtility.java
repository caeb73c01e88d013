package com.torvevia.report.web.shared;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL-encodes values written into the page (as UTF-8, application/x-www-form-urlencoded) and
 * decodes them when they come back.
 */
public class URLEncodingUtility {

    /**
     * The browser type is one of the DeviceInfo codes; every browser the viewer supports takes the
     * same encoding.
     */
    public URLEncodingUtility(int browserType) {
    }

    /**
     * Encodes the value. With twice set the result is encoded again, for values placed in a
     * "javascript:" URL, which the browser decodes once before the script runs.
     */
    public String urlEncode(String value, boolean twice) {
        String encoded = URLEncoder.encode(value, StandardCharsets.UTF_8);
        // Space becomes '+', so "a b" gives "a+b" once and "a%2Bb" twice. A '%' gives "%25", then
        // "%2525".
        return twice ? URLEncoder.encode(encoded, StandardCharsets.UTF_8) : encoded;
    }

    public static String urlDecode(String value) throws UnsupportedEncodingException {
        // Decodes as UTF-8, the set urlEncode writes.
        return urlDecode(value, "UTF-8");
    }

    /**
     * Decodes the value, reading escaped bytes in the given character set; null stays null.
     */
    public static String urlDecode(String value, String encoding) throws UnsupportedEncodingException {
        if (value == null) {
            return null;
        }
        // '+' decodes to a space. A malformed escape such as "%zz" raises
        // IllegalArgumentException.
        return URLDecoder.decode(value, encoding);
    }
}
