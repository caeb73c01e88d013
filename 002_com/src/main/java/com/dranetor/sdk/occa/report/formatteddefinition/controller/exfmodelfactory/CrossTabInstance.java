/*
 * Collects the parts of one cross-tab read from a TSLV record stream and turns them into a Grid
 * model object. readCrossTabFields consumes the cross-tab record's common body, tooltip, hyperlink
 * and optional bookmark data, while grid area builders, grid line instances and in-grid object
 * instances are added through the add methods. createReportObject then makes a new Grid, and
 * applyTo fills it by converting each stored item in insertion order, passing this instance to
 * each one. The one-element boolean array in the read method is an out-flag: once a read sets it
 * true, reading stops and true goes back to the caller.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridAreas;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLine;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLines;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;

import java.util.Vector;

class CrossTabInstance extends ReportObjectInstanceBase {
    /**
     * Hold GridAreaBuilder, GridLineInstance and ReportObjectInstanceBase items in the order they
     * were added; applyTo casts each element to that type, so an element of another type fails
     * with ClassCastException there.
     */
    private Vector gridAreas = new Vector();
    private Vector gridLines = new Vector();
    private Vector inGridObjects = new Vector();

    /**
     * Fields are read in a fixed order (body, tooltip, hyperlink, four optional values, then
     * bookmark) so the reader stays aligned with the record; a true result from any step is
     * returned at once and the later steps are skipped.
     */
    boolean readCrossTabFields(EPFPageFactory epfPageFactory, TSLVReader tSLVReader) {
        boolean[] zArr = new boolean[1];
        zArr[0] = false;
        zArr[0] = super.readBody(epfPageFactory, tSLVReader);
        if (zArr[0]) {
            return zArr[0];
        }
        zArr[0] = super.readToolTip(tSLVReader);
        if (zArr[0]) {
            return zArr[0];
        }
        zArr[0] = super.readHyperLink(tSLVReader);
        if (zArr[0]) {
            return zArr[0];
        }
        // four values that are read but not kept
        if (tSLVReader.unreadBytesForCurRec() > 0) {
            tSLVReader.read16_32(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
            tSLVReader.read16_32(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
            tSLVReader.read16_32(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
            tSLVReader.read16_32(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
        }
        // The bookmark is read only when bookmarkFlag or drilldownFlag is set and the record still
        // has bytes; otherwise the flag here is false, because every earlier true has already
        // returned.
        if ((this.bookmarkFlag || this.drilldownFlag) && tSLVReader.unreadBytesForCurRec() > 0) {
            zArr[0] = super.readBookmark(epfPageFactory, tSLVReader);
        }
        return zArr[0];
    }

    CrossTabInstance() {
        this.kind = ReportObjectInstanceKind.grid;
    }

    void addGridArea(GridAreaBuilder gridAreaBuilder) {
        this.gridAreas.addElement(gridAreaBuilder);
    }

    void addGridLine(GridLineInstance gridLineInstance) {
        this.gridLines.addElement(gridLineInstance);
    }

    void addInGridObject(ReportObjectInstanceBase reportObjectInstanceBase) {
        this.inGridObjects.addElement(reportObjectInstanceBase);
    }

    int gridAreaCount() {
        return this.gridAreas.size();
    }

    /**
     * Returns the stored Vector itself, not a copy, as do getGridLines and getInGridObjects, so
     * changes made through it change what applyTo converts.
     */
    Vector getGridAreas() {
        return this.gridAreas;
    }

    Vector getGridLines() {
        return this.gridLines;
    }

    int gridLineCount() {
        return this.gridLines.size();
    }

    Vector getInGridObjects() {
        return this.inGridObjects;
    }

    int inGridObjectCount() {
        return this.inGridObjects.size();
    }

    @Override
    void applyTo(ReportObject reportObject) throws Exception {
        // The base class fills the shared properties first; the cast below throws
        // ClassCastException for a non-Grid object, while null passes the cast and reaches the
        // null check.
        super.applyTo(reportObject);
        Grid grid = (Grid) reportObject;
        if (grid == null) {
            throw new Exception("Error in EPFCrossTab.getInstanceProperties: null gridInstance");
        }
        // Group counts and indentation are copied only when the object info is the shared
        // CROSS_TAB_KIND instance; the test is by reference, so a copied ReportObjectType with the
        // same value does not match.
        if (this.objectInfo != null && this.objectInfo.getObjectType() == ReportObjectType.CROSS_TAB_KIND) {
            CrossTabInfo crossTabInfo = (CrossTabInfo) this.objectInfo;
            grid.setNRowGroups(crossTabInfo.getRowGroupCount());
            grid.setNColumnGroups(crossTabInfo.getColumnGroupCount());
            grid.setColumnGroupIndentationEnabled(crossTabInfo.isColumnGroupIndentationEnabled());
            grid.setRowGroupIndentationEnabled(crossTabInfo.isRowGroupIndentationEnabled());
        }
        GridAreas gridAreaList = grid.getGridAreas();
        // Each builder receives this instance; a null result aborts the whole conversion with an
        // exception, and the areas already added stay in the grid.
        for (int i = 0; i < this.gridAreas.size(); i++) {
            GridArea area = ((GridAreaBuilder) this.gridAreas.elementAt(i)).createGridArea(this);
            if (area == null) {
                throw new Exception("Error in EPFCrossTab.getInstanceProperties: getGridArea() returns null GridArea");
            }
            gridAreaList.addElement(area);
        }
        GridLines gridLineList = grid.getGridLines();
        for (int i = 0; i < this.gridLines.size(); i++) {
            GridLine line = ((GridLineInstance) this.gridLines.elementAt(i)).createGridLine(this);
            if (line == null) {
                throw new Exception("Error in EPFCrossTab.getInstanceProperties: getGridLine() returns null GridLine");
            }
            gridLineList.addElement(line);
        }
        ReportObjects inGridReportObjects = grid.getInGridReportObjects();
        ReportObject inGridObject = null;
        // Only textInGrid and fieldInGrid instances are converted; inGridObject is declared
        // outside the loop, so if the first element has another kind it is still null and the
        // exception is thrown.
        for (int i = 0; i < this.inGridObjects.size(); i++) {
            ReportObjectInstanceBase instance = (ReportObjectInstanceBase) this.inGridObjects.elementAt(i);
            if (instance.getKind() == ReportObjectInstanceKind.textInGrid) {
                inGridObject = ((TextInGridInstance) instance).createInGridObject(this);
            } else if (instance.getKind() == ReportObjectInstanceKind.fieldInGrid) {
                inGridObject = ((FieldInGridInstance) instance).createInGridObject(this);
            }
            if (inGridObject == null) {
                throw new Exception("Error in EPFCrossTab.getInstanceProperties: getReportObjectInstances() returns null ReportObject");
            }
            inGridReportObjects.addElement(inGridObject);
        }
    }

    /**
     * Returns null for an index outside 0..size-1, e.g. getGridArea(2) when two areas are stored;
     * getGridLine and getInGridObject follow the same rule.
     */
    GridAreaBuilder getGridArea(int i) {
        if (i >= 0 && i < this.gridAreas.size()) {
            return (GridAreaBuilder) this.gridAreas.elementAt(i);
        }
        return null;
    }

    GridLineInstance getGridLine(int i) {
        if (i >= 0 && i < this.gridLines.size()) {
            return (GridLineInstance) this.gridLines.elementAt(i);
        }
        return null;
    }

    ReportObjectInstanceBase getInGridObject(int i) {
        if (i >= 0 && i < this.inGridObjects.size()) {
            return (ReportObjectInstanceBase) this.inGridObjects.elementAt(i);
        }
        return null;
    }

    @Override
    ReportObject createReportObject() throws Exception {
        Grid grid = new Grid();
        applyTo(grid);
        return grid;
    }
}
