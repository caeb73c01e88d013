/*
 * A Vector of GridLine; getCount equals size(), and getGridLine throws
 * ArrayIndexOutOfBoundsException for any index outside 0 to getCount()-1.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The lines of a grid.
 */
public class GridLines extends Vector<GridLine>
{
    public int getCount()
    {
        return super.size();
    }

    public GridLine getGridLine(int index)
    {
        return super.elementAt(index);
    }
}
