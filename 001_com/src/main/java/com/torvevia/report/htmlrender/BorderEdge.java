/*
 * Border specification that owns its own cell list, returned directly by getCells.
 */
package com.torvevia.report.htmlrender;

class BorderEdge extends BorderSpec
{            
    private CellList collector = new CellList();
    
    CellList getCells()
    { 
        return collector; 
    }
}
