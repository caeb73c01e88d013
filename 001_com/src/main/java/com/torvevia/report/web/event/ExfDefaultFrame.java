package com.torvevia.report.web.event;

/**
 * Direction of a page navigation: first, previous, next or last page. PREVIOUS and PREV are the
 * same constant, so instances may be compared by reference.
 */
public final class ExfDefaultFrame
{
    public static final ExfDefaultFrame FIRST = new ExfDefaultFrame("first");
    public static final ExfDefaultFrame PREV = new ExfDefaultFrame("prev");
    public static final ExfDefaultFrame PREVIOUS = PREV;
    public static final ExfDefaultFrame NEXT = new ExfDefaultFrame("next");
    public static final ExfDefaultFrame LAST = new ExfDefaultFrame("last");

    private final String value;

    /**
     * The constructor is private, so the constants are the only instances and == comparison holds.
     */
    private ExfDefaultFrame(String value)
    {
        this.value = value;
    }

    public String toString()
    {
        return value;
    }
}
