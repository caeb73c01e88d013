package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

/**
 * A rectangular area of a cross-tab or OLAP grid (a row, a column or a label), in twips relative to the grid, with its background colour.
 */
public class GridArea
{
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Stays null until set, while the coordinates start at 0, so callers of getBackColor must
     * handle null.
     */
    private CrColor backColor;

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

    public CrColor getBackColor()
    {
        return backColor;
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

    public void setBackColor(CrColor backColor)
    {
        this.backColor = backColor;
    }
}
