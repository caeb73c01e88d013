package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.Alignment;

/**
 * A tab stop of a paragraph: its x offset in twips and its alignment.
 */
public class TabStop
{
    /**
     * Defaults to offset 0 with left alignment. For example, 720 twips is half an inch from the
     * left.
     */
    private int xOffset = 0;
    private Alignment alignment = Alignment.left;

    public int getXOffset()
    {
        return xOffset;
    }

    public Alignment getAlignment()
    {
        return alignment;
    }

    public void setXOffset(int xOffset)
    {
        this.xOffset = xOffset;
    }

    public void setAlignment(Alignment alignment)
    {
        this.alignment = alignment;
    }
}
