package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * Constants that represent the sort status for a field.
 */
public class SortStatusType
{
    /**
     * Codes 0 to 3 are what value() returns and from_int accepts.
     */
    private static final int notSortableValue = 0, ascendingValue = 1, descendingValue = 2, inactiveValue = 3;
    private int value = notSortableValue;

    /**
     * The field cannot be sorted.
     */
    public static final SortStatusType notSortable                 = new SortStatusType(notSortableValue);

    /**
     * The field is sorted in ascending order.
     */
    public static final SortStatusType ascendingSort               = new SortStatusType(ascendingValue);

    /**
     * The field is sorted in descending order.
     */
    public static final SortStatusType descendingSort              = new SortStatusType(descendingValue);

    /**
     * The field can be sorted but no sort is active.
     */
    public static final SortStatusType inactiveSort                = new SortStatusType(inactiveValue);

    
    /**
     * Default constructor.
     */
    public SortStatusType()
    {
    }

    private SortStatusType(int a)
    {
        value = a;
    }

    /**
     * Converts an 
     * integer to a <code>SortStatusType</code> object.
     * 
     * @param how_many The integer constant to convert.
     * @return The matching <code>SortStatusType</code> object.
     */
    public static final SortStatusType from_int(int how_many)
    {
        switch (how_many)
        {
        case notSortableValue:
            return notSortable;
        case ascendingValue:
            return ascendingSort;
        case descendingValue:
            return descendingSort;
        case inactiveValue:
            return inactiveSort;
        default:
            // Any code outside 0 to 3 throws IndexOutOfBoundsException.
            throw new IndexOutOfBoundsException();
        }
    }    
    
    
    /**
     * Compares the two specified objects for equality.
     * @return true if the two objects are the same.
     */     
    public boolean equals(Object p_other)
    {
        // Equality by code, so a default-constructed instance equals notSortable; hashCode is not
        // overridden to match, so hashed collections may not find equal instances.
        return (p_other instanceof SortStatusType && ((SortStatusType)p_other).value == value);                
    }

    /**
     * Converts this <code>SortStatusType</code> object to an integer.
     * @return An integer constant value.
     */    
    public int value()
    {
        return value;
    }    
 
}
