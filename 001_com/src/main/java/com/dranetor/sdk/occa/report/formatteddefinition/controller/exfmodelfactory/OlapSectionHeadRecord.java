/*
 * Reads an OLAP grid section-head record and builds an OlapGridSectionHead model object from it
 * and its child records. read takes instance properties, format, attributes and optional data in
 * stream order. Children are attached beforehand through addSubObject. applyInstanceProperties
 * applies the inherited properties, then turns each textInGrid or fieldInGrid child into a grid
 * report object, passing this head as context, and appends it to the model's in-section-head list.
 * buildReportObject ties these steps together on a new model object.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGridSectionHead;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

import java.util.Vector;

class OlapSectionHeadRecord extends ReportObjectInstanceBase
{
    /**
     * Child instance records in the order addSubObject received them; getSubObjects returns this
     * same vector.
     */
    private Vector subObjects;


    OlapSectionHeadRecord()
    {
        this.subObjects = new Vector();
        super.instanceKind = ReportObjectInstanceKind.olapGridSectionHead;
    }
    void addSubObject(ReportObjectInstanceBase reportObjectInstanceBase)
    {
        this.subObjects.addElement(reportObjectInstanceBase);
    }
    Vector getSubObjects()
    {
        return this.subObjects;
    }
    int getSubObjectCount()
    {
        return this.subObjects.size();
    }
    /**
     * Applies the base properties first, then converts the children in order. It throws if any
     * conversion yields null, so no partial list is reported as success.
     */
    void applyInstanceProperties(ReportObject reportObject) throws Exception
    {
        super.applyInstanceProperties(reportObject);
        OlapGridSectionHead olapGridSectionHead = (OlapGridSectionHead)reportObject;
        if (olapGridSectionHead == null)
        {
            throw new Exception("Error in EPFOlapSectionHead.getInstanceProperties: null olapSectHeadInstance");
        }
        // Converted children are appended to the vector that getInSectHeadObjects returns on the
        // target model.
        Vector vector = olapGridSectionHead.getInSectHeadObjects();
        ReportObject object = null;
        for (int index = 0; index < this.subObjects.size(); ++index)
        {
            ReportObjectInstanceBase reportObjectInstanceBase = (ReportObjectInstanceBase)this.subObjects.elementAt(index);
            if (reportObjectInstanceBase.getInstanceKind() == ReportObjectInstanceKind.textInGrid)
            {
                TextInGridReader textInGridRecord = (TextInGridReader)reportObjectInstanceBase;
                // Each grid child gets this section head as context when it creates its report
                // object.
                object = textInGridRecord.createReportObjectInGrid(this);
            }
            else if (reportObjectInstanceBase.getInstanceKind() == ReportObjectInstanceKind.fieldInGrid)
            {
                FieldInGridRecord fieldInGridRecord = (FieldInGridRecord)reportObjectInstanceBase;
                object = fieldInGridRecord.createFieldObjectInGrid(this);
            }
            if (object == null)
            {
                throw new Exception("Error in EPFOlapSectionHead.getInstanceProperties: getReportObjectInstance() returns null reportObject");
            }
            vector.addElement(object);
        }
    }
    /**
     * Returns null and prints a message for an index outside 0..size-1; for example, with two
     * children, index 2 gives null.
     */
    ReportObjectInstanceBase getSubObject(int index)
    {
        if (index < 0 || index >= this.subObjects.size())
        {
            System.err.println("inOlapReportObjectInstances index out of range!");
            return null;
        }
        return (ReportObjectInstanceBase)this.subObjects.elementAt(index);
    }
    ReportObject buildReportObject() throws Exception
    {
        OlapGridSectionHead olapGridSectionHead = new OlapGridSectionHead();
        applyInstanceProperties(olapGridSectionHead);
        return olapGridSectionHead;
    }
    /**
     * Returns true at the first step that reports failure; later steps are then skipped.
     */
    boolean read(EPFPageFactory epfPageFactory, TSLVReader reader)
    {
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        boolArr[0] = super.readInstanceProperties(epfPageFactory, reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        boolArr[0] = super.readObjectFormat(reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        boolArr[0] = super.readObjectAttributes(reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        // Optional data is read only when one of the two optional flags set by earlier reads is on
        // and the record still has bytes.
        if ((super.hasOptionalData || super.hasOptionalRecord) && reader.unreadBytesForCurRec() > 0)
        {
            boolArr[0] = super.readOptionalData(epfPageFactory, reader);
        }
        return boolArr[0];
    }
}
