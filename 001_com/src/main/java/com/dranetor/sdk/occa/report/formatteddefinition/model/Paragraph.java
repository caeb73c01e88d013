/*
 * Holds a paragraph's formatting values, with defaults of left alignment, zero indents, multiple
 * spacing at 0 and left-to-right, plus two collections created once per instance. Only the scalar
 * values have setters; the text lines and tab stops are filled through the objects their getters
 * return.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;

/**
 * A paragraph of a text object: its formatting, laid-out lines and tab stops. Indents are twips; lineSpacing is 16.16 fixed point for multiple spacing.
 */
public class Paragraph
{
    private Alignment alignment = Alignment.left;
    private int firstLineIndent = 0;
    private int leftIndent = 0;
    private int rightIndent = 0;
    private LineSpacingType lineSpacingType = LineSpacingType.multipleSpacing;
    /**
     * In 16.16 fixed point, 65536 is 1.0, so 98304 means one and a half lines; the default of 0
     * stays until setLineSpacing runs.
     */
    private int lineSpacing = 0;
    private boolean rightToLeft = false;
    private TextLines textLines = new TextLines();
    private TabStops tabStops = new TabStops();

    public Alignment getAlignment()
    {
        return alignment;
    }

    public int getFirstLineIndent()
    {
        return firstLineIndent;
    }

    public int getLeftIndent()
    {
        return leftIndent;
    }

    public int getRightIndent()
    {
        return rightIndent;
    }

    public LineSpacingType getLineSpacingType()
    {
        return lineSpacingType;
    }

    public int getLineSpacing()
    {
        return lineSpacing;
    }

    public boolean isRightToLeft()
    {
        return rightToLeft;
    }

    /**
     * Returns the same TextLines object on every call, non-null as constructed, so lines added to
     * it stay part of this paragraph.
     */
    public TextLines getTextLines()
    {
        return textLines;
    }

    public TabStops getTabStops()
    {
        return tabStops;
    }

    public void setAlignment(Alignment alignment)
    {
        this.alignment = alignment;
    }

    public void setFirstLineIndent(int firstLineIndent)
    {
        this.firstLineIndent = firstLineIndent;
    }

    public void setLeftIndent(int leftIndent)
    {
        this.leftIndent = leftIndent;
    }

    public void setRightIndent(int rightIndent)
    {
        this.rightIndent = rightIndent;
    }

    public void setLineSpacingType(LineSpacingType lineSpacingType)
    {
        this.lineSpacingType = lineSpacingType;
    }

    public void setLineSpacing(int lineSpacing)
    {
        this.lineSpacing = lineSpacing;
    }

    public void setRightToLeft(boolean rightToLeft)
    {
        this.rightToLeft = rightToLeft;
    }
}
