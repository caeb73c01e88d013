package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * The four page margins, in twips as read from the page stream (callers may convert them to
 * pixels and store those in a new instance).
 */
public class PageMargins
{
    /**
     * The constructor order is left, top, right, bottom, not the CSS order. The fields are public
     * and mutable, so callers can change an instance in place.
     */
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;

    public PageMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin)
    {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

}
