// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

import com.torvevia.prompting.objectmodel.common.IPromptValue;

/**
 * Rows of a list of values, read forward: next() moves to the next row (the first one after
 * seek(-1) or at the start) and getRowN() gives its 0-based number.
 */
public interface ILOVRowset {

    /** The number of rows, or a negative number when it is not known. */
    int getNRows();

    /** Positions on row n, so that next() moves to row n + 1. */
    void seek(int n);

    boolean next();

    int getRowN();

    ILOVRow getRow();

    /** One row. */
    interface ILOVRow {

        IPromptValue getValue(ILOVField field);
    }
}
