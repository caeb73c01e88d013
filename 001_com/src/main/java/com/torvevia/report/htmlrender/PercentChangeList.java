package com.torvevia.report.htmlrender;

/**
 * List of boundaries together with their relative spacing in percent.
 */
class PercentChangeList extends HorizontalGrid
{
    /*
     * Adds zPos to the list.
     */
    void addItem( Boundary zPos )
    {
        items.add( zPos );
    }

    /*
     * Get an item from the list.
     */
    Boundary getItem( int n )
    {
        return ( (Boundary) ( items.get( n ) ) );
    }

    /*
     * computePercentages fills in the percentage for each item in the list
     * except the last one. The percentage of an item is the distance to the
     * next item, relative to the value of the last item in the list.
     */
    void computePercentages()
    {
        sortAscending();

        if ( getCount() > 0 )
        {
            // The last boundary is the divisor, so every percentage is relative to the total
            // extent; if it is zero the results are infinite or NaN.
            double lastSectionPos = getItem( getCount() - 1 ).getPosition();
            for ( int i = 0; i < getCount() - 1; i++ )
            {
                // Example: values 0, 25, 100 give 25 percent and 75 percent; the last item keeps
                // whatever the base class set.
                getItem( i ).setPercent( ( (getItem( i + 1 ).getPosition() - getItem( i ).getPosition()) * 100.0 / lastSectionPos ) );
            }
        }
    }
}
