package com.torvevia.report.web.shared;

import java.nio.charset.Charset;
import java.util.BitSet;

/**
 * Percent-encoding of URI components (RFC 2396).
 */
public final class URIUtil {

    private URIUtil() {
    }

    /**
     * Returns a new set of the unreserved characters: letters, digits and - _ . ! ~ * ' ( ).
     */
    public static BitSet unreserved() {
        // A new set is built on each call, so a caller may add characters to it without changing
        // any other caller's set.
        BitSet set = new BitSet(128);
        for (int c = 'a'; c <= 'z'; c++) {
            set.set(c);
        }
        for (int c = 'A'; c <= 'Z'; c++) {
            set.set(c);
        }
        for (int c = '0'; c <= '9'; c++) {
            set.set(c);
        }
        for (char c : "-_.!~*'()".toCharArray()) {
            set.set(c);
        }
        return set;
    }

    /**
     * Percent-encodes every byte of the text in the character set whose value is not in the safe
     * set; null stays null.
     */
    public static String encode(String text, BitSet safe, String charset) {
        if (text == null) {
            return null;
        }
        byte[] bytes = text.getBytes(Charset.forName(charset));
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            int c = b & 0xff;
            // Bytes from 0x80 up are always escaped, whatever the safe set holds. In UTF-8, "a é"
            // gives "a%20%C3%A9".
            if (c < 0x80 && safe.get(c)) {
                sb.append((char) c);
            } else {
                sb.append('%');
                // Hex digits are upper case, so 0x2f becomes "%2F".
                sb.append(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
                sb.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return sb.toString();
    }
}
