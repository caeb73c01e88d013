package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The sections of a page, in stream order.
 */
public class Sections extends Vector<Section>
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
    public Section getSection(int index)
    {
        return super.elementAt(index);
    }
}
