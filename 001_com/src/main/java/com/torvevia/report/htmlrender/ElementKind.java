/*
 * Defines nine fixed ElementKind instances, each holding one of the ids 1 to 9, as shared
 * constants. fromId maps an id back to its instance, and equals compares instances by that id.
 * Callers get instances only from the constants or fromId. Code in the package can also use the
 * no-argument constructor, which leaves the id at 0.
 */
package com.torvevia.report.htmlrender;

final class ElementKind {
    
    public static final int ID_ONE = 1;
    public static final int ID_TWO = 2;
    public static final int ID_THREE = 3;
    public static final int ID_FOUR = 4;
    public static final int ID_FIVE = 5;
    public static final int ID_SIX = 6;
    public static final int ID_SEVEN = 7;
    public static final int ID_EIGHT = 8;
    public static final int ID_NINE = 9;
    
    /**
     * Holds 0 unless the private constructor sets it. The nine constants are the only instances
     * with a nonzero id.
     */
    private int         value = 0;           
    public static final  ElementKind ONE = new ElementKind(ID_ONE);
    public static final  ElementKind TWO = new ElementKind(ID_TWO);
    public static final  ElementKind THREE = new ElementKind(ID_THREE);
    public static final  ElementKind FOUR = new ElementKind(ID_FOUR);
    public static final  ElementKind FIVE = new ElementKind(ID_FIVE);
    public static final  ElementKind SIX = new ElementKind(ID_SIX);
    public static final  ElementKind SEVEN = new ElementKind(ID_SEVEN);
    public static final  ElementKind EIGHT = new ElementKind(ID_EIGHT);
    public static final  ElementKind NINE = new ElementKind(ID_NINE);

    /**
     * An instance made here keeps value 0. It equals any other such instance but none of the nine
     * constants, and fromId(0) gives null rather than an instance.
     */
    ElementKind()
    {
    }

    private ElementKind(int value)
    {
        this.value = value;
    }

    /**
     *Compares two ElementKind for equality.
     *@param value1 The object to compare with.  Must be of type ElementKind else a ClassCastException is raised.
     *@return Returns <code>true</code> if the ElementKinds are equivalent, otherwise returns <code>false</code>.
     */
    public boolean equals(Object value1) throws ClassCastException
    {
        // A null argument gives false. Any other non-ElementKind argument throws
        // ClassCastException instead of returning false.
        if (value1 == null)
            return false;

        if (!(value1 instanceof ElementKind))
            throw new ClassCastException();

        // Only the numeric id decides equality. A zero-id instance and another ElementKind compare
        // unequal unless that one also holds 0.
        if (((ElementKind)value1).getValue() != this.getValue())
            return false;

        return true;
    }

    /**
     * Returns the shared constant, so fromId(3) == THREE holds by identity. fromId(0) returns
     * null, and ids outside 0 to 9, such as 10 or -1, throw IndexOutOfBoundsException.
     */
    static final ElementKind fromId(int id) throws IndexOutOfBoundsException
    {
        switch (id) {
            case 0:
                return null;

            case ID_ONE:
                return ONE;
            case ID_TWO:
                return TWO;
            case ID_THREE:
                return THREE;
            case ID_FOUR:
                return FOUR;
            case ID_FIVE:
                return FIVE;
            case ID_SIX:
                return SIX;
            case ID_SEVEN:
                return SEVEN;
            case ID_EIGHT:
                return EIGHT;
            case ID_NINE:
                return NINE;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    int getValue(){return this.value;}
    
}
