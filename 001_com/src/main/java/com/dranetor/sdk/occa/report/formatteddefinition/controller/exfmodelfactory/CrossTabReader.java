/*
 * Collects the parts of a crosstab as they are read from a TSLV record stream, then turns them
 * into a Grid model object. readCrossTabRecord reads the crosstab's own record. Child readers are
 * attached through the add methods, and the three Vectors hold the area records, the grid line
 * records and the text or field instances placed inside the crosstab. createReportObject then
 * builds a Grid and getInstanceProperties fills it, asking each collected record to build its
 * model piece with this reader passed in as context. All add calls must therefore be finished
 * before createReportObject runs.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLine;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

import java.util.Vector;

/**
 * Helper class to read crosstab record reporting objects.
 *
 * This object represents a crosstab record reporting object.
 *
 */
class CrossTabReader extends ReportObjectInstanceBase
{
    /**
     * The order of each Vector is the order of the add calls, and getInstanceProperties appends to
     * the Grid in that same order.
     */
    private Vector crossTabAreas; // Vector of CrossTabAreaRecords
    private Vector gridLineInstances; // Vector of GridLineRecords
    /**
     * Elements are cast to ReportObjectInstanceBase and dispatched on their instance kind when the
     * Grid is built.
     */
    private Vector inCrossTabObjects; // Vector of ReportObjectInstanceBase

    CrossTabReader()
    {
        this.crossTabAreas = new Vector();
        this.gridLineInstances = new Vector();
        this.inCrossTabObjects = new Vector();
        // Tags this instance with the grid kind, so callers can tell it apart from other
        // ReportObjectInstanceBase kinds.
        this.instanceKind = ReportObjectInstanceKind.grid;
    }

    void addCrossTabArea(CrossTabAreaRecord area)
    {
        this.crossTabAreas.addElement(area);
    }

    /** Add a GridLineRecord to the grid line list
     */
    void addGridLine(GridLineRecord line)
    {
        this.gridLineInstances.addElement(line);
    }

    void addInCrossTabObject(ReportObjectInstanceBase instance)
    {
        this.inCrossTabObjects.addElement(instance);
    }

    int getCrossTabAreaCount()
    {
        return this.crossTabAreas.size();
    }

    Vector getCrossTabAreas()
    {
        // Returns the live Vector, not a copy, so changes made by the caller alter what
        // getInstanceProperties builds.
        return this.crossTabAreas;
    }

    Vector getGridLines()
    {
        return this.gridLineInstances;
    }

    int getGridLineCount()
    {
        return this.gridLineInstances.size();
    }

    Vector getInCrossTabObjects()
    {
        return this.inCrossTabObjects;
    }

    int getInCrossTabObjectCount()
    {
        return this.inCrossTabObjects.size();
    }

    void getInstanceProperties(ReportObject object) throws Exception
    {
        // Base properties are copied first. After that, the crosstab's areas, lines and in-grid
        // objects are appended to the Grid's own lists.
        super.getInstanceProperties(object);
        Grid grid = (Grid)object;
        if (grid == null)
        {
            throw new Exception("Error in EPFCrossTab.getInstanceProperties: null gridInstance");
        }
        else
        {
            Vector gridAreas = grid.getGridAreas();
            for (int i = 0; i < this.crossTabAreas.size(); ++i)
            {
                // Each record builds its area with this reader as context. A null result stops the
                // whole build with an exception, and areas already appended stay in the Grid.
                GridArea area = ((CrossTabAreaRecord)this.crossTabAreas.elementAt(i)).buildGridArea(this);
                if (area != null)
                {
                    gridAreas.addElement(area);
                }
                else
                {
                    throw new Exception("Error in EPFCrossTab.getInstanceProperties: getGridArea() returns null GridArea");
                }
            }

            Vector gridLines = grid.getGridLines();
            for (int i = 0; i < this.gridLineInstances.size(); ++i)
            {
                // Works like the area loop: a null line aborts the build after the earlier lines
                // have been added.
                GridLine line = ((GridLineRecord)this.gridLineInstances.elementAt(i)).buildGridLine(this);
                if (line != null)
                {
                    gridLines.addElement(line);
                }
                else
                {
                    throw new Exception("Error in EPFCrossTab.getInstanceProperties: getGridLine() returns null GridLine");
                }
            }

            Vector inGridReportObjects = grid.getInGridReportObjects();
            ReportObject inGridObject = null;
            ReportObjectInstanceBase instance = null;
            for (int i = 0; i < this.inCrossTabObjects.size(); ++i)
            {
                instance = (ReportObjectInstanceBase)this.inCrossTabObjects.elementAt(i);
                // Text in a grid goes through TextInGridReader, which places it relative to this
                // crosstab. A field in a grid goes through FieldInGridRecord. Only these two kinds
                // build a new object here.
                if (instance.getInstanceKind() == ReportObjectInstanceKind.textInGrid)
                {
                    inGridObject = ((TextInGridReader)instance).createReportObjectInGrid(this);
                }
                else if (instance.getInstanceKind() == ReportObjectInstanceKind.fieldInGrid)
                {
                    inGridObject = ((FieldInGridRecord)instance).buildFieldInGrid(this);
                }

                if (inGridObject != null)
                {
                    inGridReportObjects.addElement(inGridObject);
                }
                else
                {
                    throw new Exception("Error in EPFCrossTab.getInstanceProperties: getReportObjectInstances() returns null ReportObject");
                }
            }

        }
    }

    /** Access the indexed CrossTabAreaRecord from the crossTabAreas Vector */
    CrossTabAreaRecord getCrossTabArea(int index)
    {
        // An index that is negative or past the end prints a message to standard error and returns
        // null instead of throwing.
        if (index < 0 || index >= this.crossTabAreas.size())
        {
            System.err.println("crossTabAreas index out of range!");
            return null;
        }
        else
        {
            return (CrossTabAreaRecord)this.crossTabAreas.elementAt(index);
        }
    }

    /** Access the indexed GridLineRecord from the gridLineInstances Vector  */
    GridLineRecord getGridLine2(int index)
    {
        // Same range rule as getCrossTabArea: out of range prints to standard error and returns
        // null.
        if (index < 0 || index >= this.gridLineInstances.size())
        {
            System.err.println("gridLineInstances index out of range!");
            return null;
        }
        else
        {
            return (GridLineRecord)this.gridLineInstances.elementAt(index);
        }
    }

    ReportObjectInstanceBase getInCrossTabObject(int index)
    {
        if (index < 0 || index >= this.inCrossTabObjects.size())
        {
            System.err.println("inCrossTabReportObjectInstances index out of range!");
            return null;
        }
        else
        {
            return (ReportObjectInstanceBase)this.inCrossTabObjects.elementAt(index);
        }
    }

    ReportObject createReportObject() throws Exception
    {
        // Any exception from getInstanceProperties propagates, so no Grid is returned when a part
        // fails to build.
        Grid grid = new Grid();
        this.getInstanceProperties(grid);
        return grid;
    }

    /** Reads CrossTab specific data from the file, pass this responsibility to the base classes.
     */
    boolean readCrossTabRecord(EPFPageFactory factory, TSLVReader reader)
    {
        // The result is true on failure and false on success. Each step stops the read at the
        // first failure.
        boolean result = false;

        boolean[] error = new boolean[]{false};
        // The steps must run in this order because each one consumes bytes of the current record
        // in sequence: position, then format, then font.
        result = super.readPosition(factory, reader);
        if (result) return result;

        result = super.readFormatRecord(reader);
        if (result) return result;

        result = super.readFontRecord(reader);
        if (result) return result;

        // four values that are read and skipped
        if (reader.unreadBytesForCurRec() > 0)
        {
            // These values exist only when bytes remain after the font data. A record that ends
            // there skips the block and still succeeds.
            reader.read16_32(error);
            if (error[0]) return error[0];

            reader.read16_32(error);
            if (error[0]) return error[0];

            reader.read16_32(error);
            if (error[0]) return error[0];

            reader.read16_32(error);
            if (error[0]) return error[0];
        }

        // Child records are read only when the base flags announce them and the current record
        // still has bytes. Otherwise result keeps the false from the font step.
        if (super.hasExtraRecords || super.hasChildRecords)
        {
            if (reader.unreadBytesForCurRec() > 0)
            {
                result = super.readChildRecords(factory, reader);
            }
        }

        return result;
    }
}
