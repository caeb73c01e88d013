package com.torvevia.report.web.shared;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.servlet.ServletContext;

/**
 * Undoes the parameter decoding of containers older than servlets 2.3, which cannot be told to
 * read parameters as ISO-8859-1 and decode them with the platform character set instead. The
 * result holds one character per request byte, as ISO-8859-1 decoding would have given.
 */
public class CharacterEncodingUtility {
    private final Charset containerCharset = Charset.defaultCharset();

    /**
     * The context and locale are those of the request; such containers decode with the platform
     * character set whatever they are.
     */
    public CharacterEncodingUtility(ServletContext servletContext, Locale locale) {
    }

    /**
     * Returns the value as the container would have read it in ISO-8859-1; null stays null.
     */
    public String convertToInternal(String value) {
        if (value == null) {
            return null;
        }
        // Encoding with the platform set gives back the request bytes, and ISO-8859-1 turns each
        // byte into one char. On a UTF-8 platform "é" becomes bytes C3 A9, then the two chars
        // "Ã©".
        return new String(value.getBytes(containerCharset), StandardCharsets.ISO_8859_1);
    }
}
