// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

/**
 * A cursor over the rows of a list of values; rows are numbered from 0.
 */
public interface ILOVCursor {

    boolean isEOF();

    void moveNext();

    void moveTo(int rowNumber);

    int getCurrentRowNumber();

    ILOVInfo.IRow getCurrentRow();

    /** A cursor over a hierarchy of values. */
    interface IHierarchical extends ILOVCursor {

        boolean getCurrentHasChildren();
    }
}
