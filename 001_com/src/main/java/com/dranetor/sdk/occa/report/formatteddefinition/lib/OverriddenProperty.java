/*
 * Twenty singleton constants with codes 0 through 19 and no gaps, grouped by name prefix: report
 * object settings at 0 to 5, adornment settings at 6 to 16, font and colour at 17 and 18, and
 * section background at 19. Unlike the other code classes in this package, there is no ALL array
 * and no from_int, so this class cannot turn a code back into a constant; only value() and
 * toString() read a constant.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * A formatting property whose value may be overridden at run time; the model objects answer isOverridden(..) from their override bits.
 */
public final class OverriddenProperty
{
    public static final OverriddenProperty reportObject_Visible = new OverriddenProperty(0, "reportObject_Visible");
    public static final OverriddenProperty reportObject_SplitAdornment = new OverriddenProperty(1, "reportObject_SplitAdornment");
    public static final OverriddenProperty reportObject_CanGrow = new OverriddenProperty(2, "reportObject_CanGrow");
    public static final OverriddenProperty reportObject_HorizontalAlignment = new OverriddenProperty(3, "reportObject_HorizontalAlignment");
    public static final OverriddenProperty reportObject_Rotation = new OverriddenProperty(4, "reportObject_Rotation");
    public static final OverriddenProperty reportObject_StyleSheetName = new OverriddenProperty(5, "reportObject_StyleSheetName");
    public static final OverriddenProperty adornment_LeftLineStyle = new OverriddenProperty(6, "adornment_LeftLineStyle");
    public static final OverriddenProperty adornment_RightLineStyle = new OverriddenProperty(7, "adornment_RightLineStyle");
    public static final OverriddenProperty adornment_TopLineStyle = new OverriddenProperty(8, "adornment_TopLineStyle");
    public static final OverriddenProperty adornment_BottomLineStyle = new OverriddenProperty(9, "adornment_BottomLineStyle");
    public static final OverriddenProperty adornment_EnableTightHorizontal = new OverriddenProperty(10, "adornment_EnableTightHorizontal");
    public static final OverriddenProperty adornment_EnableTightVertical = new OverriddenProperty(11, "adornment_EnableTightVertical");
    public static final OverriddenProperty adornment_HasDropShadow = new OverriddenProperty(12, "adornment_HasDropShadow");
    public static final OverriddenProperty adornment_BorderColor = new OverriddenProperty(13, "adornment_BorderColor");
    public static final OverriddenProperty adornment_BackgroundColor = new OverriddenProperty(14, "adornment_BackgroundColor");
    public static final OverriddenProperty adornment_LineWidth = new OverriddenProperty(15, "adornment_LineWidth");
    public static final OverriddenProperty adornment_FillStyle = new OverriddenProperty(16, "adornment_FillStyle");
    public static final OverriddenProperty fontColor_Font = new OverriddenProperty(17, "fontColor_Font");
    public static final OverriddenProperty fontColor_Color = new OverriddenProperty(18, "fontColor_Color");
    public static final OverriddenProperty section_BackgroundColor = new OverriddenProperty(19, "section_BackgroundColor");

    private final int code;
    private final String name;

    /**
     * Because the constructor is private, each constant is the only instance with its code, so
     * IPropertyOverriddenInfo implementations can compare arguments with == or by value().
     */
    private OverriddenProperty(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * If a code is used as a shift count on an int, 1 << 14 gives 16384 for
     * adornment_BackgroundColor; Java masks int shift counts to five bits, so a code of 32 or more
     * would wrap around to a low bit.
     */
    public int value()
    {
        return code;
    }

    public String toString()
    {
        return name;
    }
}
