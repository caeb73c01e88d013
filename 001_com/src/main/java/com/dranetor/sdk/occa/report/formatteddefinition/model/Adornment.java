package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.AdornmentDrawingType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FillStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;

import java.awt.Rectangle;

/**
* The border, fill and drop shadow settings of a report object.
*/
public class Adornment implements IPropertyOverriddenInfo {

	/**
	 * Sizes below are in twips; a drop shadow of 3 points is 3 * 20 = 60 twips.
	 */
	public static int TwipsPerPoint = 20;
	public static int DashLineBreadth = 1;
	public static int DotLineBreadth = 1;
	/**
	 * Computed once at class load from TwipsPerPoint; changing TwipsPerPoint later does not update
	 * it.
	 */
	public static int DropShadowBreadth = 3 * TwipsPerPoint;
	
	private LineStyle leftEdgeStyle = LineStyle.noLine;
	private LineStyle rightEdgeStyle = LineStyle.noLine;
	private LineStyle topEdgeStyle = LineStyle.noLine;
	private LineStyle bottomEdgeStyle = LineStyle.noLine;
	private FillStyle fillStyle = FillStyle.nullFill;
	private AdornmentDrawingType drawingType = AdornmentDrawingType.drawingObject;
	
	private int lineWidth;
	
	private int lineGap = 0;

	private int thinPenWidth = 0;
	private int singleLineBreadth = 0;
	private int doubleLineBreadth = 0;
	private int doubleLineSpacing = 0;

	private CrColor borderColor;
	private CrColor backColor;

	private int cornerEllipseWidth;
	private int cornerEllipseHeight;
	
	private boolean tightHorizontal = false;
	private boolean tightVertical = false;
	private boolean hasDropShadow;
	private boolean padContentRect = false;

	//Holds the overridden information for all the different adornment properties
	private int		overriddenInfo = 0;

/** 
 * Calculates the displayable object rectangle from the line styles and line gap of an adornment.
 * The passed rectangle may be modified and returned.
 * 
 * @param rectViewableContent The viewable content rectangle without the surrounding lines, 
 * lineGap, fill, or dropshadow.
 * @return The full displayable rectangle that includes the surrounding lines. dropshadow and fill.
 */
	public Rectangle calcFullRect(Rectangle rectViewableContent)
		{
		// The caller's rectangle is modified in place and returned, not copied.
		Rectangle rctFull = rectViewableContent;
		if (this.getDrawingType() == AdornmentDrawingType.drawingObject)
			{
			// Apply the line gap padding first.
			rctFull = applyPadding(rctFull);
			
			// Include line width for each side that has a line style
			rctFull.x -= getLineStyleBreadth(leftEdgeStyle);
			rctFull.y -= getLineStyleBreadth(topEdgeStyle);
			rctFull.width += getLineStyleBreadth(rightEdgeStyle);
			rctFull.height += getLineStyleBreadth(bottomEdgeStyle);
			}
		else if (this.getDrawingType() == AdornmentDrawingType.drawingBox)
			{
			// A drawing box is returned with no line breadth added; only the drop shadow below can
			// grow it.
			rctFull = (Rectangle) rectViewableContent;			
			}
		else if (this.getDrawingType() == AdornmentDrawingType.drawingLine)
			{
			rctFull = applyPadding(rctFull);
			// Line objects use the breadth of the opposite sides.
			rctFull.x -= getLineStyleBreadth(rightEdgeStyle);
			rctFull.y -= getLineStyleBreadth(bottomEdgeStyle);
			rctFull.width += getLineStyleBreadth(leftEdgeStyle);
			rctFull.height += getLineStyleBreadth(topEdgeStyle);
			}				
		
		// Add the drop shadow breadth
		if (hasDropShadow)
			{		
			rctFull .width  += DropShadowBreadth;
			rctFull .height += DropShadowBreadth;
			}
		
		return rctFull;
		}
		

	private Rectangle applyPadding(Rectangle rctFull )
		{
		// Padding applies only when padContentRect is set; otherwise the rectangle is returned
		// unchanged.
		if (padContentRect)
			{
			if (this.getDrawingType() == AdornmentDrawingType.drawingObject)
				{
				// Grow the rectangle by the line gap on each side that has a line.
				if (!isNoLineStyle(leftEdgeStyle)) 
					rctFull.x -= lineGap;
				if (!isNoLineStyle(topEdgeStyle)) 
					rctFull.y -= lineGap;
				if (!isNoLineStyle(rightEdgeStyle)) 
					rctFull.width += lineGap;
				if (!isNoLineStyle(bottomEdgeStyle)) 
					rctFull.height += lineGap;
				}
			else if (this.getDrawingType() == AdornmentDrawingType.drawingBox)
				{
				// Shrink the rectangle by the line gap on each side that has a line
				// (right and bottom also when there is a drop shadow).
				if (!isNoLineStyle(leftEdgeStyle)) 
					rctFull.x += lineGap;
				if (!isNoLineStyle(topEdgeStyle)) 
					rctFull.y += lineGap;
				// With a drop shadow, the right and bottom shrink by the line gap even when that
				// side has no line.
				if (!isNoLineStyle(rightEdgeStyle) || hasDropShadow) 
					rctFull.width -= lineGap;
				if (!isNoLineStyle(bottomEdgeStyle) || hasDropShadow) 
					rctFull.height -= lineGap;
				}
			else if (this.getDrawingType() == AdornmentDrawingType.drawingLine)
				{
				// Lines get no padding.
				}
			}
		return rctFull;		
		}
	
	
	public Rectangle calcViewRect(Rectangle fullRect)
	{
		return null;
	}	

	public boolean equals(Object arg0)
	{
		return super.equals(arg0);
	}
	
	private int getLineStyleBreadth(LineStyle lineStyle)
	{
		// Styles not listed here, including null, give a breadth of 0.
		int breadth = 0;
		// Dashed and dotted lines use singleLineBreadth; the DashLineBreadth and DotLineBreadth
		// constants are not used here.
		if (lineStyle == LineStyle.dashedLine || lineStyle == LineStyle.dottedLine || 
			lineStyle == LineStyle.singleLine)  {
			breadth = singleLineBreadth;		
		} else if (lineStyle == LineStyle.doubleLine) {
			breadth = doubleLineBreadth;		
		} else if (lineStyle == LineStyle.noLine || lineStyle == LineStyle.blank) {
			breadth = 0;			
		}
			
		return breadth;
	}
	
	public CrColor getBackColor() {
		return backColor;
	}
	
	public CrColor getBorderColor() {
		return borderColor;
	}
	/**
 * @return LineStyle for the bottom edge
 */
	public LineStyle getBottomEdgeStyle() {
		return bottomEdgeStyle;
	}

/**
 * @return int The corner height for the ellipse
 */
	public int getCornerEllipseHeight() {
		return cornerEllipseHeight;
	}
	

/**
 * @return int The corner width for the ellipse
 */
	public int getCornerEllipseWidth() {
		return cornerEllipseWidth;
	}	

	public int getDoubleLineBreadth() {
		return doubleLineBreadth;
	}

	public int getDoubleLineSpacing() {
		return doubleLineSpacing;
	}

	/**
	 * @return AdornmentDrawingType
	 */
	public AdornmentDrawingType getDrawingType() {
		return drawingType;
	}

	/**
	 * @return FillStyle
	 */
	public FillStyle getFillStyle() {
		return fillStyle;
	}

/**
 * @return LineStyle for the left edge
 */
	public LineStyle getLeftEdgeStyle() {
		return leftEdgeStyle;
	}

	public int getLineGap() {
		return lineGap;
	}
	
	/**
	 * @return int The width of the line
	 */
	public int getLineWidth() {
		return lineWidth;
	}	

/**
 * @return LineStyle for the right edge
 */
	public LineStyle getRightEdgeStyle() {
		return rightEdgeStyle;
	}
	
	

	public int getSingleLineBreadth() {
		return singleLineBreadth;
	}

	public int getThinPenWidth() {
		return thinPenWidth;
	}

	public boolean getTightVertical() {
		return tightVertical;
	}

/**
 * @return LineStyle for the top edge
 */
	public LineStyle getTopEdgeStyle() {
		return topEdgeStyle;
	}

	public boolean hasDropShadow() {
		return hasDropShadow;
	}

	public int hashCode()
	{
		return super.hashCode();
	}
	
	private boolean isNoLineStyle(LineStyle ls)
		{
		// Blank and noLine both count as no line, so neither gets line-gap padding.
		if (ls == LineStyle.blank || ls == LineStyle.noLine)
			return true;
		else
			return false; 
		}
	
	//Needed by IPropertyOverriddenInfo
	public boolean isOverridden( OverriddenProperty prop )
	{
		if (prop == OverriddenProperty.adornment_LeftLineStyle)
			return (overriddenInfo & 0x1) != 0;
		else if (prop == OverriddenProperty.adornment_RightLineStyle)
			return (overriddenInfo & 0x2) != 0;
		else if (prop == OverriddenProperty.adornment_TopLineStyle)
			return (overriddenInfo & 0x4) != 0;
		else if (prop == OverriddenProperty.adornment_BottomLineStyle)
			return (overriddenInfo & 0x8) != 0;
		else if (prop == OverriddenProperty.adornment_EnableTightHorizontal)
			return (overriddenInfo & 0x10) != 0;
		else if (prop == OverriddenProperty.adornment_EnableTightVertical)
			return (overriddenInfo & 0x20) != 0;
		else if (prop == OverriddenProperty.adornment_HasDropShadow )
			return (overriddenInfo & 0x40) != 0;
		else if (prop == OverriddenProperty.adornment_BorderColor )
			return (overriddenInfo & 0x80) != 0;
		else if (prop == OverriddenProperty.adornment_BackgroundColor )
			return (overriddenInfo & 0x100) != 0;
		else if (prop == OverriddenProperty.adornment_LineWidth )
			return (overriddenInfo & 0x200) != 0;
		else if (prop == OverriddenProperty.adornment_FillStyle )
			return (overriddenInfo & 0x400) != 0;
		// Properties without a bit here are reported as not overridden.
		return false;
		
	}

	public boolean isTightHorizontal() {
		return tightHorizontal;
	}

	/**
 * Returns true iff the raw content is to be clipped by the lineGap (when the lineGap
 * is positive). This value is meaningful only for "Drawing Object" and "Drawing Box".
 * 
 * @return boolean true iff the content rectangle is formed from the full rectangle 
 * by applying the lineGap.
 */
	public boolean needPadContentRect() {
		return padContentRect;
	}

/**
 * Sets the background color
 */
	public void setBackColor(CrColor backColor) {
		this.backColor = backColor;
	}

	public void setBorderColor(CrColor borderColor) {
		this.borderColor = borderColor;
	}

	public void setBottomEdgeStyle(LineStyle bottomEdgeStyle) {
		this.bottomEdgeStyle = bottomEdgeStyle;
	}

/**
 * Set the corner ellipse height
 *
 * @param cornerEllipseHeight The distance from the rectangle's bottom edge to the edge of the corner ellipse.
 */
	public void setCornerEllipseHeight(int cornerEllipseHeight) {
		this.cornerEllipseHeight = cornerEllipseHeight;
	}

/**
 * Set the corner ellipse width
 *
 * @param cornerEllipseWidth The distance from the rectangle's right edge edge to the edge of the corner ellipse.
 */
	public void setCornerEllipseWidth(int cornerEllipseWidth) {
		this.cornerEllipseWidth = cornerEllipseWidth;
	}

	public void setDoubleLineBreadth(int doubleLineBreadth) {
		this.doubleLineBreadth = doubleLineBreadth;
	}

	public void setDoubleLineSpacing(int doubleLineSpacing) {
		this.doubleLineSpacing = doubleLineSpacing;
	}

	public void setDrawingType(AdornmentDrawingType drawingType) {
		this.drawingType = drawingType;
	}

	public void setFillStyle(FillStyle fillStyle) {
		this.fillStyle = fillStyle;
	}

/**
 * Sets whether the object has a drop shadow
 *
 */
	public void setHasDropShadow(boolean hasDropShadow) {
		this.hasDropShadow = hasDropShadow;
	}

	public void setLeftEdgeStyle(LineStyle leftEdgeStyle) {
		this.leftEdgeStyle = leftEdgeStyle;
	}

	public void setLineGap(int lineGap) {
		this.lineGap = lineGap;
	}
	
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	//Needed by IPropertyOverriddenInfo
	public void setOverriddenInfo( int info )
	{
		overriddenInfo = info;
	}
	
	/**
 * Sets/clears a flag indicating whether the raw content is to be clipped by
 * the lineGap  
 */
	public void setPadContentRect(boolean padContentRect) {
		this.padContentRect = padContentRect;
	}
	
	public void setRightEdgeStyle(LineStyle rightEdgeStyle) {
		this.rightEdgeStyle = rightEdgeStyle;
	}

	public void setSingleLineBreadth(int singleLineBreadth) {
		this.singleLineBreadth = singleLineBreadth;
	}

	public void setThinPenWidth(int thinPenWidth) {
		this.thinPenWidth = thinPenWidth;
	}
			
	public void setTightHorizontal(boolean tightHorizontal) {
		this.tightHorizontal = tightHorizontal;
	}

	public void setTightVertical(boolean tightVertical) {
		this.tightVertical = tightVertical;
	}
	
	public void setTopEdgeStyle(LineStyle topEdgeStyle) {
		this.topEdgeStyle = topEdgeStyle;
	}

	public String toString()
	{
		return super.toString();
	}
	

}
