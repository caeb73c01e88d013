/*
 * Defines a fixed set of font size kinds, each a shared instance wrapping an int code from 0 to
 * 10; equals compares these codes, so separately built instances with the same code are equal.
 */
package com.torvevia.report.htmlrender;

/**
 * Represents a font size.
 * @exclude
 */
final class FontSize
{
    /**
     * Leaves the code at 0, so equals treats the result as equal to notSet even though it is a
     * different instance.
     */
    FontSize()
    {
    }

    private FontSize(int value)
    {
        this.value = value;
    }

    /**
     * Returns false for null but throws ClassCastException for any argument that is not a
     * FontSize, instead of returning false.
     */
    final public boolean equals(Object b) throws ClassCastException
    {
        if (b == null)
        {
            return false;
        }
        if (!(b instanceof FontSize))
        {
            throw new ClassCastException();
        }
        if (((FontSize)b).getValue() != getValue())
        {
            return false;
        }
        return true;
    }

    int getValue()
    {
        return value;
    }

    public static final int _NotSet = 0;
    public static final int _AsUnit = 1;
    public static final int _Smaller = 2;
    public static final int _Larger = 3;
    public static final int _XXSmall = 4;
    public static final int _XSmall = 5;
    public static final int _Small = 6;
    public static final int _Medium = 7;
    public static final int _Large = 8;
    public static final int _XLarge = 9;
    public static final int _XXLarge = 10;

    public static final FontSize notSet = new FontSize(_NotSet);
    public static final FontSize asUnit = new FontSize(_AsUnit);
    public static final FontSize smaller = new FontSize(_Smaller);
    public static final FontSize larger = new FontSize(_Larger);
    public static final FontSize xXSmall = new FontSize(_XXSmall);
    public static final FontSize xSmall = new FontSize(_XSmall);
    public static final FontSize small = new FontSize(_Small);
    public static final FontSize medium = new FontSize(_Medium);
    public static final FontSize large = new FontSize(_Large);
    public static final FontSize xLarge = new FontSize(_XLarge);
    public static final FontSize xXLarge = new FontSize(_XXLarge);

    /**
     * This default of 0 is set before the constructor body runs, so the private constructor's
     * assignment replaces it.
     */
    private int value = 0;
}
