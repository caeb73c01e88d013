package com.torvevia.report.web.event;

public class ViewState {
    /**
     * The constructor ignores this value.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * The only instance; the index passed in is not stored.
     */
    public static final ViewState DEFAULT = new ViewState(DEFAULT_VALUE);

    private ViewState(int index)
    {
        // Private so that only the constant above exists.
    }
}
