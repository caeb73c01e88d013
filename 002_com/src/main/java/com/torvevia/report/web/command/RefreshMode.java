package com.torvevia.report.web.command;

/**
 * Fixed set of refresh modes; the private constructor limits values to these four, so instances
 * may be compared by reference.
 */
public final class RefreshMode
{

    public static final RefreshMode PAGE = new RefreshMode("page");
    public static final RefreshMode PARTS = new RefreshMode("parts");
    public static final RefreshMode PROMPT = new RefreshMode("prompt");
    public static final RefreshMode UPDATE = new RefreshMode("update");
    private final String value;

    private RefreshMode(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return value;
    }

}
