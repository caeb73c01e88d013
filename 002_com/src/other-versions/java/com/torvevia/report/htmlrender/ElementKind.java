/*
 * Defines a fixed set of kinds valued 1 to 9, each with an int constant and a shared instance.
 * fromValue turns an int into the shared instance, and equals compares kinds by their value.
 */
package com.torvevia.report.htmlrender;

final class ElementKind
{

    /**
     * This package-visible constructor yields a kind with value 0, which none of the shared
     * instances has.
     */
    ElementKind()
    {
        value = 0;
    }

    private ElementKind(int i)
    {
        value = 0;
        value = i;
    }

    /**
     * Two kinds are equal when their values match, even if they are different instances; null
     * gives false.
     */
    public boolean equals(Object obj)
        throws ClassCastException
    {
        if(obj == null)
            return false;
        if(!(obj instanceof ElementKind))
            throw new ClassCastException();
        if(((ElementKind)obj).getValue() != getValue())
            return false;
        else
            return true;
    }

    /**
     * 0 maps to null rather than to an instance, and 1 through 9 return the matching KIND
     * constant. Any other value, negative or above 9, throws IndexOutOfBoundsException.
     */
    static final ElementKind fromValue(int i)
        throws IndexOutOfBoundsException
    {
        switch(i)
        {
        case 0:
            return null;

        case 1:
            return KIND_ONE;

        case 2:
            return KIND_TWO;

        case 3:
            return KIND_THREE;

        case 4:
            return KIND_FOUR;

        case 5:
            return KIND_FIVE;

        case 6:
            return KIND_SIX;

        case 7:
            return KIND_SEVEN;

        case 8:
            return KIND_EIGHT;

        case 9:
            return KIND_NINE;
        }
        throw new IndexOutOfBoundsException();
    }

    int getValue()
    {
        return value;
    }

    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;
    private int value;
    public static final ElementKind KIND_ONE = new ElementKind(1);
    public static final ElementKind KIND_TWO = new ElementKind(2);
    public static final ElementKind KIND_THREE = new ElementKind(3);
    public static final ElementKind KIND_FOUR = new ElementKind(4);
    public static final ElementKind KIND_FIVE = new ElementKind(5);
    public static final ElementKind KIND_SIX = new ElementKind(6);
    public static final ElementKind KIND_SEVEN = new ElementKind(7);
    public static final ElementKind KIND_EIGHT = new ElementKind(8);
    public static final ElementKind KIND_NINE = new ElementKind(9);

}
