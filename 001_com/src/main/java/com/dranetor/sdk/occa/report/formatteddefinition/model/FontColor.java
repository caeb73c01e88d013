/*
 * Holds the font settings of one field (face, script, character set, size, weight, style flags,
 * colour and rotation) plus a bit mask recording whether colour and font were overridden. Values
 * go in through setters and come out through getters with no checks or conversion. equals,
 * hashCode and toString all fall back to Object. Two instances with identical settings are
 * therefore unequal, because they compare by identity.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;

/**
 * <p>Holds the font properties of a field</p>
 *
 */

public class FontColor implements IPropertyOverriddenInfo {
    /**
     * Bit mask read by isOverridden: bit value 1 marks the colour as overridden and bit value 2
     * the font; any other bits are stored but not tested.
     */
    private int            overriddenInfo            = 0;
    private String         faceName;
    private String         faceScript;
    private byte           charSet                   = 0;
    private byte           pitchAndFamily            = 0;
    private int            fontType                  = 0;
    private int            fontSize                  = 0;
    private int            serverPrinterMetricsHeight= 0;
    /**
     * weight is public as well as reached through getWeight and setWeight, so code can change it
     * directly without the setter.
     */
    public  int            weight                    = 0;
    private boolean        italic                    = false;
    private boolean        underlined                = false;
    private boolean        strikeOut                 = false;
    /**
     * Null until setColor is called, so readers of getColor must allow for null.
     */
    private CrColor        color                     = null;
    private boolean        fontRotated               = false;

    /**
     * Identity comparison from Object, matching hashCode below: a FontColor put in a hash set is
     * found again only through the same instance.
     */
    public boolean equals(Object obj) { return super.equals(obj); }

    /**
     * @return the charSet
     */
    public byte getCharSet() {
        return charSet;
    }

    /**
     * @return the color
     */
    public CrColor getColor() {
        return color;
    }

    /**
     * @return the faceName
     */
    public String getFaceName() {
        return faceName;
    }

    /**
     * @return the faceScript
     */
    public String getFaceScript() {
        return faceScript;
    }

    /**
     * @return the fontSize
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * @return the fontType
     */
    public int getFontType() {
        return fontType;
    }

    /**
     * @return the pitchAndFamily
     */
    public byte getPitchAndFamily() {
        return pitchAndFamily;
    }

    /**
     * @return the serverPrinterMetricsHeight
     */
    public int getServerPrinterMetricsHeight() {
        return serverPrinterMetricsHeight;
    }

    /**
     * @return the weight
     */
    public int getWeight() {
        return weight;
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * @return the fontRotated
     */
    public boolean isFontRotated() {
        return fontRotated;
    }

    /**
     * @return the italic
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * <p>Checks a masking bit to see if a property is overridden.</p>
     */
    public boolean isOverridden(OverriddenProperty prop) {
        // Tests the mask for the two recognised properties. For example, overriddenInfo 3 reports
        // both colour and font as overridden, and 2 reports only the font. Any other
        // OverriddenProperty gives false.
        if ( prop == OverriddenProperty.fontColor_Color )
           return (overriddenInfo & 1 ) != 0;
        else if ( prop == OverriddenProperty.fontColor_Font )
           return (overriddenInfo & 2 ) != 0;
        else
           return false;
    }

    /**
     * @return the strikeOut
     */
    public boolean isStrikeOut() {
        return strikeOut;
    }

    /**
     * @return the underlined
     */
    public boolean isUnderlined() {
        return underlined;
    }

    public void setCharSet(byte charSet) {
        this.charSet = charSet;
    }

    public void setColor(CrColor color) {
        this.color = color;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public void setFaceScript(String faceScript) {
        this.faceScript= faceScript;
    }

    public void setFontRotated(boolean fontRotated) {
        this.fontRotated = fontRotated;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * Replaces the whole mask at once: to mark only the font as overridden pass 2, and to mark
     * both pass 3.
     */
    public void setOverriddenInfo(int overriddenInfo) {
        this.overriddenInfo = overriddenInfo;
    }

    public void setPitchAndFamily(byte pitchAndFamily) {
        this.pitchAndFamily = pitchAndFamily;
    }

    public void setServerPrinterMetricsHeight(int serverPrinterMetricsHeight) {
        this.serverPrinterMetricsHeight = serverPrinterMetricsHeight;
    }

    public void setStrikeOut(boolean strikeOut) {
        this.strikeOut = strikeOut;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String toString() {
        return super.toString();
    }

}
