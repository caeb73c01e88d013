/*
 * Describes one grid line by its rectangle, colour and line style, each filled in through a setter
 * with no checks.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

/**
 * A line of a cross-tab or OLAP grid, in twips relative to the grid.
 */
public class GridLine
{
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Null until setColor runs, so code that calls toHtml or hasColor on it must check for null
     * first.
     */
    private CrColor color;
    /**
     * Defaults to LineStyle.noLine rather than null, so getLineStyle returns null only after
     * setLineStyle(null).
     */
    private LineStyle lineStyle = LineStyle.noLine;

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public CrColor getColor()
    {
        return color;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setColor(CrColor color)
    {
        this.color = color;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }
}
