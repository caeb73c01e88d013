/*
 * Two singleton fill styles, nullFill coded 0 and solidFill coded 1, mapped from a code by
 * from_int and back to a code by value().
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * Fill style of an adornment, as coded in the page stream.
 */
public final class FillStyle
{
    public static final FillStyle nullFill = new FillStyle(0, "nullFill");
    public static final FillStyle solidFill = new FillStyle(1, "solidFill");

    /**
     * Only constants listed in this array can be found by from_int.
     */
    private static final FillStyle[] ALL = {nullFill, solidFill};

    private final int code;
    private final String name;

    private FillStyle(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * Unknown codes throw IndexOutOfBoundsException.
     */
    public static FillStyle from_int(int code)
    {
        // from_int(1) returns solidFill; any code other than 0 or 1, such as 2, throws.
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i].code == code)
            {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("FillStyle: unknown code " + code);
    }

    public int value()
    {
        return code;
    }

    public String toString()
    {
        return name;
    }
}
