/*
 * Line subclass that adds the traits only a box has: an optional fill colour, a drop shadow
 * switch, whether the top and bottom are closed, and rounded-corner ellipse sizes.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

public class Box extends Line
{

    /**
     * A new box has no fill colour, no shadow, a closed top and bottom, and square corners because
     * both ellipse sizes are zero.
     */
    public Box()
    {
        fillColor = null;
        dropShadowEnabled = false;
        topClosed = true;
        bottomClosed = true;
        cornerEllipseWidth = 0;
        cornerEllipseHeight = 0;
    }

    public int getCornerEllipseHeight()
    {
        return cornerEllipseHeight;
    }

    public int getCornerEllipseWidth()
    {
        return cornerEllipseWidth;
    }

    /**
     * Reports the shared 60-unit width only while the shadow is enabled, so callers can add the
     * result to sizes without checking hasDropShadow first. The method is final, so subclasses
     * cannot change this rule.
     */
    public final int getDropShadowWidth()
    {
        if (dropShadowEnabled) {
            return dropShadowWidth;
        }
        else {
            return 0;
        }
    }

    public CrColor getFillColor()
    {
        return fillColor;
    }

    public boolean hasDropShadow()
    {
        return dropShadowEnabled;
    }

    public boolean isBottomClosed()
    {
        return bottomClosed;
    }

    public boolean isTopClosed()
    {
        return topClosed;
    }

    public void setBottomClosed(boolean newBottomClosed)
    {
        bottomClosed = newBottomClosed;
    }

    public void setCornerEllipseHeight(int newCornerEllipseHeight)
    {
        cornerEllipseHeight = newCornerEllipseHeight;
    }

    public void setCornerEllipseWidth(int newCornerEllipseWidth)
    {
        cornerEllipseWidth = newCornerEllipseWidth;
    }

    public void setFillColor(CrColor newFillColor)
    {
        fillColor = newFillColor;
    }

    public void setHasDropShadow(boolean newEnableDropShadow)
    {
        dropShadowEnabled = newEnableDropShadow;
    }

    public void setTopClosed(boolean newTopClosed)
    {
        topClosed = newTopClosed;
    }

    public String toString()
    {
        return super.toString();
    }

    private boolean dropShadowEnabled;
    private boolean topClosed;
    private boolean bottomClosed;

    private CrColor fillColor;

    private int cornerEllipseWidth;
    private int cornerEllipseHeight;
    /**
     * One value shared by all boxes. It equals Adornment's default DropShadowBreadth but is a
     * separate field, so changing one leaves the other as it is.
     */
    private static int dropShadowWidth = 60;
}
