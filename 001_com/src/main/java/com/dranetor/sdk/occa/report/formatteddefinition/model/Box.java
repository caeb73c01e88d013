package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

/**
 * Class that implements a box in the formatted report definition. <code>
 * Box</code> inherits from <code>Line</code>.
 * 
* @see #getFillColor()
 */
public class Box extends Line
{
    private boolean bottomClosed;
    private int cornerEllipseHeight;
    private int cornerEllipseWidth;
    private CrColor fillColor;
    private boolean topClosed;
    private boolean dropShadow;
    /**
     * In twips, 60 equals 3 points, matching Adornment.DropShadowBreadth; it is shared by all
     * boxes.
     */
    private static int dropShadowWidth = 60;  
  
    public Box()
    {
        fillColor = null;
        dropShadow = false;
        // A new box starts closed at top and bottom, with square corners, no fill color and no
        // shadow.
        topClosed = true;
        bottomClosed = true;
        cornerEllipseWidth = 0;
        cornerEllipseHeight = 0;
    }
 
    /**
     * Reads the height of the ellipse bounding the corner.
     * The distance from the rectangle's bottom edge to the edge of the corner ellipse. 
     * @return The integer value that represents the distance.
     */
    public int getCornerEllipseHeight()
    {
        return cornerEllipseHeight;
    }

    /**
     * Reads the width of the ellipse bounding the corner.
     * The distance from the rectangle's right edge to the edge of the corner ellipse. 
     * @return The integer value that represents the distance.
     */
    public int getCornerEllipseWidth()
    {
        return cornerEllipseWidth;
    }
    
    /**
     * Reads the shadow width for the drop shadow. This represents the thickness 
     * of the shadow and how far it extends from the base of the rectangle.
     * @return The integer value of the width.
     * @see #hasDropShadow()
     */
    public final int getDropShadowWidth()
    {
        // The width is 0 when there is no drop shadow, so callers can add it without checking
        // hasDropShadow.
        return dropShadow ? dropShadowWidth : 0;
    }
  
  /** 
   * Returns the background color.
   * @return CrColor fill color
   */
    public CrColor getFillColor()
    {
        return fillColor;
    }
    
    /**
     * Returns true when the box has a drop shadow.
     * @see #getDropShadowWidth()
     */
    public boolean hasDropShadow()
    {
        return dropShadow;
    }    
    
    /**
     * Checks whether the bottom side of the rectangle is open or closed.
     * @return True when the bottom side of the rectangle is closed,
     * false when it is an open rectangle.
     */    
    public boolean isBottomClosed()
    {
        return bottomClosed;
    }
    
    /**
     * Checks whether the top side of the rectangle is open or closed.
     * @return True when the top side of the rectangle is closed,
     * false when it is an open rectangle.
     */    
    public boolean isTopClosed()
    {
        return topClosed;
    }   
      
	public void setBottomClosed(boolean bottomClosed)
	{
		this.bottomClosed = bottomClosed;
	}

	public void setCornerEllipseHeight(int cornerEllipseHeight)
	{
		this.cornerEllipseHeight = cornerEllipseHeight;
	}

	public void setCornerEllipseWidth(int cornerEllipseWidth)
	{
		this.cornerEllipseWidth = cornerEllipseWidth;
	}

	public void setFillColor(CrColor fillColor)
	{
		this.fillColor = fillColor;
	}

	public void setHasDropShadow(boolean dropShadow)
	{
		this.dropShadow = dropShadow;
	}

	public void setTopClosed(boolean topClosed)
	{
		this.topClosed = topClosed;
	}    
	
    /**
    * Returns a string representation of <code>this</code>.
    * @return The string representation from the superclass.
    */
	public String toString()
	{
	    return super.toString();
    } 

}
