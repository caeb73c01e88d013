/*
 * A Vector of GridArea with a count and indexed lookup; getGridArea throws
 * ArrayIndexOutOfBoundsException for any index outside 0 to getCount()-1.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The areas of a grid.
 */
public class GridAreas extends Vector<GridArea>
{
    public int getCount()
    {
        return super.size();
    }

    public GridArea getGridArea(int index)
    {
        return super.elementAt(index);
    }
}
