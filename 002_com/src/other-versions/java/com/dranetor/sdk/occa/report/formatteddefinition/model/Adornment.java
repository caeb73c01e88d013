/*
 * Describes the border and background drawn around a report object and computes how far that
 * decoration reaches beyond the content. calcFullRect passes the content rectangle through
 * applyPadding, which moves each side that has a visible edge by lineGap. It then grows the
 * rectangle by each edge's line breadth from breadthFor, and finally by the drop shadow. The edge
 * styles, drawing type, padContentRect flag and breadth fields all feed that computation, so they
 * should be set before it is called. isOverridden reads single bits of an integer mask, which
 * setOverriddenInfo replaces as a whole.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.AdornmentDrawingType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FillStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;

import java.awt.Rectangle;

public class Adornment implements IPropertyOverriddenInfo
{
    /**
     * Changes and returns the same Rectangle object the caller passed in, because
     * java.awt.Rectangle is mutable and no copy is made. Example for drawingObject with
     * padContentRect true, lineGap 10, all edges singleLine, singleLineBreadth 15 and a shadow:
     * (100,100,200,50) becomes (90,90,210,60) after padding, then (75,75,225,75) after the
     * breadths, then (75,75,285,135) after adding 60 to width and height.
     */
    public Rectangle calcFullRect(Rectangle contentRect)
    {
        Rectangle fullRect = contentRect;
        if (this.getDrawingType() == AdornmentDrawingType.drawingObject) {
            fullRect = applyPadding(contentRect);
            fullRect.x -= breadthFor(leftEdgeStyle);
            fullRect.y -= breadthFor(topEdgeStyle);
            fullRect.width += breadthFor(rightEdgeStyle);
            fullRect.height += breadthFor(bottomEdgeStyle);
        }
        else if (this.getDrawingType() == AdornmentDrawingType.drawingBox) {
            // Box drawing adds no padding or edge breadth here; only the drop shadow below can
            // enlarge the result.
            fullRect = contentRect;
        }
        else if (this.getDrawingType() == AdornmentDrawingType.drawingLine) {
            fullRect = applyPadding(contentRect);
            fullRect.x -= breadthFor(rightEdgeStyle);
            fullRect.y -= breadthFor(bottomEdgeStyle);
            fullRect.width += breadthFor(leftEdgeStyle);
            fullRect.height += breadthFor(topEdgeStyle);
        }

        // The shadow extends only right and down, so x and y stay put and only width and height
        // grow by DropShadowBreadth.
        if (hasDropShadow) {
            fullRect.width += DropShadowBreadth;
            fullRect.height += DropShadowBreadth;
        }

        return fullRect;
    }

    public Rectangle calcViewRect(Rectangle contentRect)
    {
        return null;
    }

    /**
     * Does nothing unless padContentRect is set, and like calcFullRect it changes the passed
     * rectangle in place. An object drawing pushes each side with a visible edge outward by
     * lineGap, while a box drawing pulls those sides inward.
     */
    private Rectangle applyPadding(Rectangle orig)
    {
        Rectangle newRect = orig;
        if (padContentRect) {
            if (this.getDrawingType() == AdornmentDrawingType.drawingObject) {
                if (!isBlankStyle(leftEdgeStyle))
                    newRect.x -= lineGap;
                if (!isBlankStyle(topEdgeStyle))
                    newRect.y -= lineGap;
                if (!isBlankStyle(rightEdgeStyle))
                    newRect.width += lineGap;
                if (!isBlankStyle(bottomEdgeStyle))
                    newRect.height += lineGap;
            }
            else if (this.getDrawingType() == AdornmentDrawingType.drawingBox) {
                if (!isBlankStyle(leftEdgeStyle))
                    newRect.x += lineGap;
                if (!isBlankStyle(topEdgeStyle))
                    newRect.y += lineGap;
                // For a box, the right and bottom sides also shrink by lineGap when there is a
                // drop shadow, even if that edge is blank.
                if (!isBlankStyle(rightEdgeStyle) || hasDropShadow)
                    newRect.width -= lineGap;
                if (!isBlankStyle(bottomEdgeStyle) || hasDropShadow)
                    newRect.height -= lineGap;
            }
            else if (this.getDrawingType() == AdornmentDrawingType.drawingLine) {
            }
        }
        return newRect;
    }

    /**
     * Both blank and noLine count as no edge, for padding and for breadth alike.
     */
    private boolean isBlankStyle(LineStyle ls)
    {
        return ls == LineStyle.blank || ls == LineStyle.noLine;
    }

    /**
     * Dashed, dotted and single lines all use singleLineBreadth, and double lines use
     * doubleLineBreadth; no-line, blank and any other style give 0. Both breadths start at 0, so
     * edges add nothing until the setters supply widths.
     */
    private int breadthFor(LineStyle ls)
    {
        if (ls != LineStyle.noLine && ls != LineStyle.blank) {
            if (ls == LineStyle.dashedLine || ls == LineStyle.dottedLine || ls == LineStyle.singleLine) {
                return singleLineBreadth;
            }
            else {
                if (ls == LineStyle.doubleLine) {
                    return doubleLineBreadth;
                }
                else {
                    return 0;
                }
            }
        }
        else {
            return 0;
        }
    }

    public boolean equals(Object other)
    {
        return super.equals(other);
    }

    public CrColor getBackColor()
    {
        return backColor;
    }

    public CrColor getBorderColor()
    {
        return borderColor;
    }

    public LineStyle getBottomEdgeStyle()
    {
        return bottomEdgeStyle;
    }

    public int getCornerEllipseHeight()
    {
        return cornerEllipseHeight;
    }

    public int getCornerEllipseWidth()
    {
        return cornerEllipseWidth;
    }

    public int getDoubleLineBreadth()
    {
        return doubleLineBreadth;
    }

    public int getDoubleLineSpacing()
    {
        return doubleLineSpacing;
    }

    public AdornmentDrawingType getDrawingType()
    {
        return drawingType;
    }

    public FillStyle getFillStyle()
    {
        return fillStyle;
    }

    public LineStyle getLeftEdgeStyle()
    {
        return leftEdgeStyle;
    }

    public int getLineGap()
    {
        return lineGap;
    }

    public int getLineWidth()
    {
        return lineWidth;
    }

    public LineStyle getRightEdgeStyle()
    {
        return rightEdgeStyle;
    }

    public int getSingleLineBreadth()
    {
        return singleLineBreadth;
    }

    public int getThinPenWidth()
    {
        return thinPenWidth;
    }

    public boolean getTightVertical()
    {
        return tightVertical;
    }

    public LineStyle getTopEdgeStyle()
    {
        return topEdgeStyle;
    }

    public boolean hasDropShadow()
    {
        return hasDropShadow;
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * Each property owns one bit of overriddenFlags. Left, right, top and bottom line styles take
     * 1, 2, 4 and 8; tight horizontal and vertical take 16 and 32; drop shadow takes 64; border
     * and background colour take 128 and 256; line width takes 512 and fill style takes 1024. For
     * example, a mask of 65 reports the left line style and the drop shadow as overridden. Any
     * other property id returns false.
     */
    public boolean isOverridden(OverriddenProperty propId)
    {
        if (propId == OverriddenProperty.adornment_LeftLineStyle) {
            return (overriddenFlags & 1) != 0;
        }
        if (propId == OverriddenProperty.adornment_RightLineStyle) {
            return (overriddenFlags & 2) != 0;
        }
        if (propId == OverriddenProperty.adornment_TopLineStyle) {
            return (overriddenFlags & 4) != 0;
        }
        if (propId == OverriddenProperty.adornment_BottomLineStyle) {
            return (overriddenFlags & 8) != 0;
        }
        if (propId == OverriddenProperty.adornment_EnableTightHorizontal) {
            return (overriddenFlags & 16) != 0;
        }
        if (propId == OverriddenProperty.adornment_EnableTightVertical) {
            return (overriddenFlags & 32) != 0;
        }
        if (propId == OverriddenProperty.adornment_HasDropShadow) {
            return (overriddenFlags & 64) != 0;
        }
        if (propId == OverriddenProperty.adornment_BorderColor) {
            return (overriddenFlags & 128) != 0;
        }
        if (propId == OverriddenProperty.adornment_BackgroundColor) {
            return (overriddenFlags & 256) != 0;
        }
        if (propId == OverriddenProperty.adornment_LineWidth) {
            return (overriddenFlags & 512) != 0;
        }
        else {
            if (propId == OverriddenProperty.adornment_FillStyle) {
                return (overriddenFlags & 1024) != 0;
            }
            else {
                return false;
            }
        }
    }

    public boolean isTightHorizontal()
    {
        return tightHorizontal;
    }

    public boolean needPadContentRect()
    {
        return padContentRect;
    }

    public void setBackColor(CrColor newBackColour)
    {
        backColor = newBackColour;
    }

    public void setBorderColor(CrColor newBorderColour)
    {
        borderColor = newBorderColour;
    }

    public void setBottomEdgeStyle(LineStyle newBottomEdge)
    {
        bottomEdgeStyle = newBottomEdge;
    }

    public void setCornerEllipseHeight(int newCornerEllipseHeight)
    {
        cornerEllipseHeight = newCornerEllipseHeight;
    }

    public void setCornerEllipseWidth(int newCornerEllipseWidth)
    {
        cornerEllipseWidth = newCornerEllipseWidth;
    }

    public void setDoubleLineBreadth(int doubleLineBreadth)
    {
        this.doubleLineBreadth = doubleLineBreadth;
    }

    public void setDoubleLineSpacing(int doubleLineSpacing)
    {
        this.doubleLineSpacing = doubleLineSpacing;
    }

    public void setDrawingType(AdornmentDrawingType newDrawingType)
    {
        drawingType = newDrawingType;
    }

    public void setFillStyle(FillStyle newFillStyle)
    {
        fillStyle = newFillStyle;
    }

    public void setHasDropShadow(boolean flag)
    {
        hasDropShadow = flag;
    }

    public void setLeftEdgeStyle(LineStyle newLeftEdge)
    {
        leftEdgeStyle = newLeftEdge;
    }

    public void setLineGap(int lineGap)
    {
        this.lineGap = lineGap;
    }

    public void setLineWidth(int newLineWidth)
    {
        lineWidth = newLineWidth;
    }

    /**
     * Replaces the entire mask rather than adding bits, so every overridden bit must be passed in
     * one value.
     */
    public void setOverriddenInfo(int overriddenFlags)
    {
        this.overriddenFlags = overriddenFlags;
    }

    public void setPadContentRect(boolean flag)
    {
        padContentRect = flag;
    }

    public void setRightEdgeStyle(LineStyle newRightEdge)
    {
        rightEdgeStyle = newRightEdge;
    }

    public void setSingleLineBreadth(int singleLineBreadth)
    {
        this.singleLineBreadth = singleLineBreadth;
    }

    public void setThinPenWidth(int thinPenWidth)
    {
        this.thinPenWidth = thinPenWidth;
    }

    public void setTightHorizontal(boolean flag)
    {
        tightHorizontal = flag;
    }

    public void setTightVertical(boolean flag)
    {
        tightVertical = flag;
    }

    public void setTopEdgeStyle(LineStyle newTopEdge)
    {
        topEdgeStyle = newTopEdge;
    }

    public String toString()
    {
        return super.toString();
    }

    private AdornmentDrawingType drawingType;
    private CrColor backColor;
    private LineStyle topEdgeStyle;
    private LineStyle bottomEdgeStyle;
    private LineStyle leftEdgeStyle;
    private LineStyle rightEdgeStyle;
    private int lineGap;
    private boolean tightHorizontal;
    private boolean tightVertical;
    private boolean hasDropShadow;
    private boolean padContentRect;
    private int thinPenWidth;
    private int singleLineBreadth;
    private int doubleLineBreadth;
    private int doubleLineSpacing;
    private FillStyle fillStyle;
    private CrColor borderColor;
    private int lineWidth;
    private int cornerEllipseWidth;
    private int cornerEllipseHeight;
    private int overriddenFlags;
    /**
     * DropShadowBreadth is computed once from TwipsPerPoint when the class initializes, which
     * gives 60. These fields are public static and not final, so a later change to TwipsPerPoint
     * leaves DropShadowBreadth as it was.
     */
    public static int TwipsPerPoint = 20;
    public static int DashLineBreadth = 1;
    public static int DotLineBreadth = 1;
    public static int DropShadowBreadth = 3 * TwipsPerPoint;

    {
        // Runs before the constructor body, so every new adornment starts with no overridden
        // properties.
        overriddenFlags = 0;
    }

    /**
     * Starts with no edge on any side, no fill, object drawing, and zero gaps and breadths, so
     * calcFullRect at first returns the content rectangle unchanged. The colours stay null until
     * set.
     */
    public Adornment()
    {
        leftEdgeStyle = LineStyle.noLine;
        rightEdgeStyle = LineStyle.noLine;
        topEdgeStyle = LineStyle.noLine;
        bottomEdgeStyle = LineStyle.noLine;
        fillStyle = FillStyle.nullFill;
        drawingType = AdornmentDrawingType.drawingObject;
        lineGap = 0;
        thinPenWidth = 0;
        singleLineBreadth = 0;
        doubleLineBreadth = 0;
        doubleLineSpacing = 0;
        tightHorizontal = false;
        tightVertical = false;
        padContentRect = false;
    }
}
