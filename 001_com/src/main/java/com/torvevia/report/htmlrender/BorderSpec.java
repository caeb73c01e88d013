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
        // A new spec starts with position 0 and no backColor; callers must check the backColor for null.
        position = 0;
        backColor = null;
    }

    /**
     * Accessor for the Color
     * @return Color
     */
    CrColor getBackColor()
    {
        return ( backColor );
    }

    /**
     * Accessor for the Width
     * @return Width
     */
    int getPosition()
    {
        return ( position );
    }

    /**
     * Accessor for the Color
     * @param newVal The new Color
     */
    void setBackColor( CrColor newVal )
    {
        backColor = newVal;
    }

    /**
     * Accessor for the Width
     * @param newVal Width
     */
    void setPosition( int newVal )
    {
        position = newVal;
    }

    private int position;
    private CrColor backColor;
}
