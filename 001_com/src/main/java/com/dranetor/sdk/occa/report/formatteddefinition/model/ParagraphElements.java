package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The elements (text runs and tabs) of a text line or tab unit.
 */
public class ParagraphElements extends Vector<ParagraphElement>
{
    /**
     * Same as size(); the list starts empty.
     */
    public int getCount()
    {
        return super.size();
    }

    /**
     * An index outside 0 to getCount() - 1 throws ArrayIndexOutOfBoundsException.
     */
    public ParagraphElement getParagraphElement(int index)
    {
        return super.elementAt(index);
    }
}
