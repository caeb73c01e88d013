/*
 * Fixed set of four sort states kept as shared instances, each wrapping an int code. from_int maps
 * a code back to its instance, and equals compares codes, so states can be compared by value as
 * well as by reference.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

public class SortStatusType
{
    private static final int _notSortable = 0;
    private static final int _ascending = 1;
    private static final int _descending = 2;
    private static final int _inactiveSort = 3;
    /**
     * Defaults to the not-sortable code, so an instance made with the public constructor equals
     * notSortable even though it is a different object.
     */
    private int _value = _notSortable;

    public SortStatusType() { }

    private SortStatusType(int _value)
    {
        this._value = _value;
    }

    public boolean equals(Object rhs)
    {
        return (rhs instanceof SortStatusType) && ((SortStatusType) rhs)._value == this._value;
    }

    public int value()
    {
        return _value;
    }

    static public final SortStatusType from_int(int value)
    {
        switch (value) {
            case _notSortable:
                return notSortable;
            case _ascending:
                return ascendingSort;
            case _descending:
                return descendingSort;
            case _inactiveSort:
                return inactiveSort;
            default:
                // Only codes 0 to 3 have a state; any other code ends here.
                throw new IndexOutOfBoundsException();
        }
    }


    public static final SortStatusType notSortable = new SortStatusType(_notSortable);
    public static final SortStatusType ascendingSort = new SortStatusType(_ascending);
    public static final SortStatusType descendingSort = new SortStatusType(_descending);
    public static final SortStatusType inactiveSort = new SortStatusType(_inactiveSort);


}
