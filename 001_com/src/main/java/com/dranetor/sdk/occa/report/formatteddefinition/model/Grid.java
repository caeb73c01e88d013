/*
 * A grid report object holding its areas, its lines and the report objects placed inside it, with
 * object kind set to grid. All three start as new empty instances, so the getters return non-null
 * until a setter replaces one. The setters store the given instance without copying it.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class Grid extends ReportObject {

    private GridAreas gridAreas = new GridAreas();
    private GridLines gridLines = new GridLines();
    private ReportObjects inGridReportObjects = new ReportObjects();

    public Grid() {
        setObjectType(ReportObjectInstanceKind.grid);
    }


    public GridAreas getGridAreas() {
        return gridAreas;
    }

    public GridLines getGridLines() {
        return gridLines;
    }

    public ReportObjects getInGridReportObjects() {
        return inGridReportObjects;
    }

    public void setGridAreas(GridAreas gridAreas) {
        this.gridAreas = gridAreas;
    }

    public void setGridLines(GridLines gridLines) {
        this.gridLines = gridLines;
    }

    public void setInGridReportObjects(ReportObjects inGridReportObjects) {
        this.inGridReportObjects = inGridReportObjects;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
