/*
 * Holds one report element's font settings and text color as a mutable bean, filled in through
 * setters and read back through getters. A bit mask records whether the color group, the font
 * group, or both are overridden, and isOverridden reads it. equals and hashCode use the same
 * fields, with the color compared by its RGB value, so instances can serve as map keys or be
 * deduplicated by content.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;

public class FontColor implements IPropertyOverriddenInfo
{

    /**
     * Resets all numeric and flag fields to zero or false and the color to null; faceName and
     * faceScript stay null by default, and equals and hashCode treat null as a value of its own.
     */
    public FontColor()
    {
        overriddenInfo = 0;
        charSet = 0;
        pitchAndFamily = 0;
        fontType = 0;
        fontSize = 0;
        serverPrinterMetricsHeight = 0;
        weight = 0;
        italic = false;
        underlined = false;
        strikeOut = false;
        color = null;
        fontRotated = false;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof FontColor))
            return false;
        FontColor otherFontColor = (FontColor)obj;
        // The color counts as equal when both are null or both give the same toRGB value, so two
        // distinct CrColor objects with the same RGB match; a null color never matches a non-null
        // one. Strings are compared null-safely, and overriddenInfo is compared as a whole, bits
        // included.
        return otherFontColor.charSet == charSet && (otherFontColor.color == null ? color == null : color != null && otherFontColor.color.toRGB() == color.toRGB()) && otherFontColor.overriddenInfo == overriddenInfo && (otherFontColor.faceName == null ? faceName == null : otherFontColor.faceName.equals(faceName)) && (otherFontColor.faceScript == null ? faceScript == null : otherFontColor.faceScript.equals(faceScript)) && otherFontColor.fontSize == fontSize && otherFontColor.fontType == fontType && otherFontColor.fontRotated == fontRotated && otherFontColor.italic == italic && otherFontColor.strikeOut == strikeOut && otherFontColor.underlined == underlined && otherFontColor.pitchAndFamily == pitchAndFamily && otherFontColor.serverPrinterMetricsHeight == serverPrinterMetricsHeight && otherFontColor.weight == weight;
    }

    public byte getCharSet()
    {
        return charSet;
    }

    public CrColor getColor()
    {
        return color;
    }

    public String getFaceName()
    {
        return faceName;
    }

    public String getFaceScript()
    {
        return faceScript;
    }

    public int getFontSize()
    {
        return fontSize;
    }

    public int getFontType()
    {
        return fontType;
    }

    public byte getPitchAndFamily()
    {
        return pitchAndFamily;
    }

    public int getServerPrinterMetricsHeight()
    {
        return serverPrinterMetricsHeight;
    }

    public int getWeight()
    {
        return weight;
    }

    public int hashCode()
    {
        // Starts from 19 and folds in each field with multiplier 37, in the order equals checks
        // them, with the color taken by toRGB to stay consistent with equals; int overflow simply
        // wraps.
        byte seed = 19;
        int result = seed;
        result = 37 * result + charSet;
        result = 37 * result + (color != null ? color.toRGB() : 0);
        result = 37 * result + overriddenInfo;
        result = 37 * result + (faceName != null ? faceName.hashCode() : 0);
        result = 37 * result + (faceScript != null ? faceScript.hashCode() : 0);
        result = 37 * result + fontSize;
        result = 37 * result + fontType;
        result = 37 * result + (fontRotated ? 1 : 0);
        result = 37 * result + (italic ? 1 : 0);
        result = 37 * result + (strikeOut ? 1 : 0);
        result = 37 * result + (underlined ? 1 : 0);
        // pitchAndFamily and charSet are signed bytes, so a stored value such as -1 is folded in
        // as -1, not 255.
        result = 37 * result + pitchAndFamily;
        result = 37 * result + serverPrinterMetricsHeight;
        result = 37 * result + weight;
        return result;
    }

    public boolean isFontRotated()
    {
        return fontRotated;
    }

    public boolean isItalic()
    {
        return italic;
    }

    public boolean isOverridden(OverriddenProperty prop)
    {
        // Bit 1 of overriddenInfo marks the color as overridden and bit 2 the font; for example, a
        // mask of 3 reports both, 2 reports only the font, and any other property always reports
        // false.
        if(prop == OverriddenProperty.fontColor_Color)
            return (overriddenInfo & 1) != 0;
        if(prop == OverriddenProperty.fontColor_Font)
            return (overriddenInfo & 2) != 0;
        else
            return false;
    }

    public boolean isStrikeOut()
    {
        return strikeOut;
    }

    public boolean isUnderlined()
    {
        return underlined;
    }

    public void setCharSet(byte charSet)
    {
        this.charSet = charSet;
    }

    public void setColor(CrColor color)
    {
        this.color = color;
    }

    public void setFaceName(String faceName)
    {
        this.faceName = faceName;
    }

    public void setFaceScript(String faceScript)
    {
        this.faceScript = faceScript;
    }

    public void setFontRotated(boolean fontRotated)
    {
        this.fontRotated = fontRotated;
    }

    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    public void setFontType(int fontType)
    {
        this.fontType = fontType;
    }

    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    public void setOverriddenInfo(int overriddenInfo)
    {
        // Stores the raw mask; bits beyond 1 and 2 are kept and affect equals and hashCode, though
        // isOverridden ignores them.
        this.overriddenInfo = overriddenInfo;
    }

    public void setPitchAndFamily(byte pitchAndFamily)
    {
        this.pitchAndFamily = pitchAndFamily;
    }

    public void setServerPrinterMetricsHeight(int serverPrinterMetricsHeight)
    {
        this.serverPrinterMetricsHeight = serverPrinterMetricsHeight;
    }

    public void setStrikeOut(boolean strikeOut)
    {
        this.strikeOut = strikeOut;
    }

    public void setUnderlined(boolean underlined)
    {
        this.underlined = underlined;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    public String toString()
    {
        // Falls through to Object's class-name-and-hash form, whose hash part comes from the
        // field-based hashCode above, so equal instances print alike.
        return super.toString();
    }

    private String faceName;
    private String faceScript;
    private int fontSize;
    private int fontType;
    /**
     * Null stands for no color; both equals and hashCode check for it before calling toRGB.
     */
    private CrColor color;
    private boolean italic;
    private boolean underlined;
    private boolean strikeOut;
    private boolean fontRotated;
    private byte pitchAndFamily;
    private byte charSet;
    private int serverPrinterMetricsHeight;
    public int weight;
    private int overriddenInfo;
}
