package com.dranetor.sdk.occa.report.formatteddefinition.lib;

import java.awt.Color;

/**
 * A colour as the page stream carries it: a COLORREF int with red in the low byte, green in the
 * middle byte and blue in the high byte. -1 (or any value outside 0..0xFFFFFF) means no colour.
 */
public class CrColor
{
    public static final CrColor BLACK = new CrColor(0x000000);
    public static final CrColor WHITE = new CrColor(0xFFFFFF);
    public static final CrColor HIGHLIGHT = new CrColor(0x00FFFF);

    private int value;

    public CrColor(int value)
    {
        this.value = value;
    }

    public boolean hasColor()
    {
        return value >= 0 && value <= 0xFFFFFF;
    }

    private int getRed()
    {
        return value & 0xFF;
    }

    private int getGreen()
    {
        return (value >> 8) & 0xFF;
    }

    private int getBlue()
    {
        return (value >> 16) & 0xFF;
    }

    /**
     * Returns "#RRGGBB", or "transparent" when there is no colour.
     */
    public String toHtml()
    {
        if (!hasColor())
        {
            return "transparent";
        }
        String hex = Integer.toHexString((getRed() << 16) | (getGreen() << 8) | getBlue()).toUpperCase();
        while (hex.length() < 6)
        {
            hex = "0" + hex;
        }
        return "#" + hex;
    }

    /**
     * Returns a fully transparent colour when there is no colour.
     */
    public Color toAwtColor()
    {
        if (!hasColor())
        {
            return new Color(0, 0, 0, 0);
        }
        return new Color(getRed(), getGreen(), getBlue());
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof CrColor))
        {
            return false;
        }
        CrColor color = (CrColor)other;
        return color.value == value || (!color.hasColor() && !hasColor());
    }

    public int hashCode()
    {
        return hasColor() ? value : -1;
    }

}
