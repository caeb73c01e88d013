package com.torvevia.report.web.json;

/**
 * Thrown by the typed getters of JSONObject and JSONArray when a value is missing or has another type.
 */
public class JSONDataException extends JSONException {
    private static final long serialVersionUID = 1L;

    /**
     * A subclass of JSONException, so a handler for JSONException also catches it.
     */
    public JSONDataException(String message) {
        super(message);
    }
}
