/*
 * Typed access to a HorizontalGrid's items as BorderEdge objects.
 */
package com.torvevia.report.htmlrender;

class LineGrid extends HorizontalGrid
{    
    void addEdge(BorderEdge edge)
    {
        items.add(edge);
    }
    
    BorderEdge getEdge(int index)
    {
        return (BorderEdge)items.get(index);
    }
}
