package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

/**
 * This class stores the information of the border for a
 * block element in CrystalReports
 *
 */
class BorderSpec
{
    /**
     * Constructor for the struct
     */
    BorderSpec()
    {
        // A new spec starts with width 0 and no color; callers must check the color for null.
        width = 0;
        color = null;
    }

    /**
     * Accessor for the Color
     * @return Color
     */
    CrColor getColor()
    {
        return ( color );
    }

    /**
     * Accessor for the Width
     * @return Width
     */
    int getWidth()
    {
        return ( width );
    }

    /**
     * Accessor for the Color
     * @param newVal The new Color
     */
    void setColor( CrColor newVal )
    {
        color = newVal;
    }

    /**
     * Accessor for the Width
     * @param newVal Width
     */
    void setWidth( int newVal )
    {
        width = newVal;
    }

    private int width;
    private CrColor color;
}
