/*
 * Reads a text or field object placed inside a crosstab grid and builds a TextInGrid or
 * TextFieldInGrid for it. It reuses the TextObjectReader read steps, but inserts a row and a
 * column number right after the start and end line values. It also places the built object
 * relative to the enclosing grid reader. CrossTabReader calls createReportObjectInGrid while
 * filling its Grid.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextInGrid;

class TextInGridReader extends TextObjectReader
{
    /**
     * Grid cell indexes taken from the record; both are 0 until readRecord reads them.
     */
    private short rowNumber;
    private short columnNumber;

    TextInGridReader()
    {
        super();
        this.rowNumber = (short)0;
        this.columnNumber = (short)0;
        this.instanceKind = ReportObjectInstanceKind.textInGrid;
    }

    void applyGridFieldProperties(TextFieldInGrid field)
    {
        FieldObjectRecord fieldRecord = (FieldObjectRecord)this.record;
        field.setDescription(fieldRecord.getFieldName());
        field.setValueType(fieldRecord.getValueType());
        field.setFieldType(fieldRecord.getFieldType());
        field.setConstant(fieldRecord.isConstant());
        field.setPrintTimeField(fieldRecord.isPrintTime());
    }

    ReportObject createReportObjectInGrid(ReportObjectInstanceBase grid) throws Exception
    {
        TextInGrid text = null;
        // A FIELD record yields a TextFieldInGrid carrying the field's name, types and flags. Any
        // other kind yields a plain TextInGrid. Both get the row and column.
        if (this.record.getObjectKind() == ObjectKind.FIELD)
        {
            text = new TextFieldInGrid();
            this.applyGridFieldProperties((TextFieldInGrid)text);
            ((TextFieldInGrid)text).setRowNumber(this.rowNumber);
            ((TextFieldInGrid)text).setColumnNumber(this.columnNumber);
        }
        else
        {
            text = new TextInGrid();
            ((TextInGrid)text).setRowNumber(this.rowNumber);
            ((TextInGrid)text).setColumnNumber(this.columnNumber);
        }

        this.getInstanceProperties(text);
        // Coordinates are made relative to the grid. An object at x 1500 inside a grid at x 1200
        // gets x 300, and y works the same way.
        int x = this.getXOffset() - grid.getXOffset();
        int y = this.getYOffset() - grid.getYOffset();
        text.setX(x);
        text.setY(y);
        return text;
    }

    boolean readRecord(EPFPageFactory factory, TSLVReader reader)
    {
        boolean result = false;
        boolean[] error = new boolean[]{false};
        // The read order is the same as TextObjectReader.readRecord, except that the row and
        // column values come right after the line range. Moving them would shift every later read.
        result = super.readLineNumbers(factory, reader);
        if (result) return result;

        this.rowNumber = reader.read8_16(error);
        if (error[0]) return error[0];

        this.columnNumber = reader.read8_16(error);
        if (error[0]) return error[0];

        result = super.readFormatRecord(reader);
        if (result) return result;

        result = super.readFontRecord(reader);
        if (result) return result;

        result = super.readYOffset(reader);
        if (result) return result;

        result = super.readSortStatus(reader);
        if (result) return result;

        if (super.hasSortInfo)
        {
            result = super.readValueByType(reader);
            if (result) return result;
        }

        if ((super.hasExtraRecords || super.hasChildRecords) && reader.unreadBytesForCurRec() > 0)
        {
            result = super.readChildRecords(factory, reader);
        }

        return result;
    }

    void printDebugInfo()
    {
        super.printDebugInfo();
        System.out.println("EPFTextInCrossTab.rowNumber: " + this.rowNumber);
        System.out.println("EPFTextInCrossTab.columnNumber: " + this.columnNumber);
    }
}
