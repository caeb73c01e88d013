package com.torvevia.report.web.json;

import java.util.Locale;

/**
 * Options of the JavaScript prompt page: "locale" (language tag of the value formatting),
 * "maxRows" (list-of-values rows fetched per page), "delegatedSearch" and "needAll".
 */
public class JSONOptions extends JSONObject {
    private static final String LOCALE_KEY = "locale";
    private static final String MAX_ROWS_KEY = "maxRows";
    private static final String DELEGATED_SEARCH_KEY = "delegatedSearch";
    private static final String NEED_ALL_KEY = "needAll";

    /**
     * The constructor is private, so this factory is the only way to build the options.
     */
    public static JSONOptions create(Locale locale, int maxRows, boolean delegatedSearch, boolean needAll) {
        return new JSONOptions(locale, maxRows, delegatedSearch, needAll);
    }

    private JSONOptions(Locale locale, int maxRows, boolean delegatedSearch, boolean needAll) {
        // With a null locale the locale key is left out; maxRows, delegatedSearch and needAll are
        // always written.
        if (locale != null) {
            put(LOCALE_KEY, locale.toLanguageTag());
        }
        put(MAX_ROWS_KEY, maxRows);
        put(DELEGATED_SEARCH_KEY, delegatedSearch);
        put(NEED_ALL_KEY, needAll);
    }
}
