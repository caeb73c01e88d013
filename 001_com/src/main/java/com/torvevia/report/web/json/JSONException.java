package com.torvevia.report.web.json;

/**
 * Checked exception for JSON text that cannot be read.
 */
public class JSONException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * It is checked, so parse catches it and returns null instead.
     */
    public JSONException(String message) {
        super(message);
    }
}
