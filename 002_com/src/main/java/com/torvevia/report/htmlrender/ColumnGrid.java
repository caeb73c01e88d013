package com.torvevia.report.htmlrender;

/**
 * Responsible for the resizing of the grid columns.
 */
class ColumnGrid extends ListRendererBase
{
    /**
     * Adds a grid coordinate.
     * @param item grid coordinate
     */
    void addItem(GridCoordinate item)
    {
        items.add(item);
    }
    
    /**
     * Gets a particular grid coordinate.
     * @param index position index
     * @return the grid coordinate
     */
    GridCoordinate getItem(int index)
    {
        return (GridCoordinate) items.get(index);
    }


    /**
     * Scales the coordinates to percentages of the last coordinate: every item
     * except the last gets the distance to the next item, from 0 to 100.
     */
    @Override
    void normalize()
    {
        super.normalize();

        // zero length list problems --> have to check at runtime
        if (getCount() > 0)
        {
            // The last item's coordinate is the total, and that item is left unchanged. For
            // example, 0, 30, 120 become 25, 75, 120.
            double dTotal = getItem(getCount()-1).getCoordinate();

            for (int i=0; i < getCount()-1; i++)
            {
                // Each item except the last gets its gap to the next item as a percentage of the
                // total.
                getItem(i).setCoordinate(100*(getItem(i+1).getCoordinate() - getItem(i).getCoordinate()) / dTotal);
            }
        }
    }

}
