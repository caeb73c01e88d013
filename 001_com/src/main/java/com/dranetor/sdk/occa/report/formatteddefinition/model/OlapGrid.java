/*
 * An OLAP grid report object pairing a section head with a Grid, with object kind set to olapGrid.
 * Both parts are null until their setters run, and toString is the inherited one.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class OlapGrid extends ReportObject {

    private OlapGridSectionHead olapGridSectionHead;
    private Grid                grid;
    
    public OlapGrid(){
        setObjectType(ReportObjectInstanceKind.olapGrid);
    }
    
    public Grid getGrid(){
        return grid;
    }
    
    public OlapGridSectionHead getOlapGridSectionHead(){
        return olapGridSectionHead;
    }
    
    public void setGrid(Grid grid){
        this.grid = grid;
    }
    
    public void setOlapGridSectionHead(OlapGridSectionHead olapGridSectionHead){
        this.olapGridSectionHead = olapGridSectionHead;
       
    }

    public String toString() {
        return super.toString();
    }
}
