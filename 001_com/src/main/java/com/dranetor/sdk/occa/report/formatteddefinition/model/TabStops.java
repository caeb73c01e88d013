/*
 * Vector of tab stops; getTabStop throws ArrayIndexOutOfBoundsException outside 0 to getCount
 * minus one.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The tab stops of a paragraph.
 */
public class TabStops extends Vector<TabStop>
{
    public int getCount()
    {
        return super.size();
    }

    public TabStop getTabStop(int index)
    {
        return super.elementAt(index);
    }
}
