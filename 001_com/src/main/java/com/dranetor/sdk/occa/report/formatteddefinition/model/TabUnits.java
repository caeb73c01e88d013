package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The tab units of a text line.
 */
public class TabUnits extends Vector<TabUnit>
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
    public TabUnit getTabUnit(int index)
    {
        return super.elementAt(index);
    }
}
