package com.torvevia.report.web.event;

/** Enum class for the Page direction events. */
public class PageDirection
{
    /**
     * The private constructor limits instances to FORWARD and BACKWARD, so comparing by identity
     * is enough; the index is not stored.
     */
    private PageDirection(int index)
    {
    }

    /** Index of the forward direction. */
    private static final int FORWARD_INDEX = 0;

    /** Index of the backward direction. */
    private static final int BACKWARD_INDEX = 1;

    /** <code>FORWARD</code> direction. */
    public static final PageDirection FORWARD = new PageDirection(
            FORWARD_INDEX);

    /** <code>BACKWARD</code> direction. */
    public static final PageDirection BACKWARD = new PageDirection(
            BACKWARD_INDEX);
}
