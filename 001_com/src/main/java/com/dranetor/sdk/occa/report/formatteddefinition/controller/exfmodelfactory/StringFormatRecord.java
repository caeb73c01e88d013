/*
 * Reads the indents of a string field format from a TSLVReader and builds a StringFieldFormat
 * model object from them. read takes all four values in a fixed order with none optional.
 * buildStringFieldFormat copies the first-line, left and right indents onto the model.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.StringFieldFormat;

class StringFormatRecord
{
    /**
     * Read and exposed by its getter and dump, but not passed on by buildStringFieldFormat.
     */
    private int firstLineIndentOld;
    private int leftIndent;
    private int rightIndent;
    private int firstLineIndent;


    StringFormatRecord()
    {
        this.firstLineIndentOld = 0;
        this.leftIndent = 0;
        this.rightIndent = 0;
        this.firstLineIndent = 0;
    }
    int getFirstLineIndent()
    {
        return this.firstLineIndent;
    }
    int getFirstLineIndentOld()
    {
        return this.firstLineIndentOld;
    }
    int getRightIndent()
    {
        return this.rightIndent;
    }
    int getLeftIndent()
    {
        return this.leftIndent;
    }
    /**
     * Uses firstLineIndent only. Unlike ParagraphRecord, there is no fallback to the old value, so
     * the newer value is what the model receives.
     */
    StringFieldFormat buildStringFieldFormat()
    {
        StringFieldFormat stringFieldFormat = new StringFieldFormat();
        if (stringFieldFormat == null)
        {
            return null;
        }
        stringFieldFormat.setFirstLineIndent(this.firstLineIndent);
        stringFieldFormat.setLeftLineIndent(this.leftIndent);
        stringFieldFormat.setRightLineIndent(this.rightIndent);
        return stringFieldFormat;
    }
    /**
     * Returns true at the first reported failure. Every field is required, so a record that ends
     * before firstLineIndent is reported as a failure instead of keeping the default 0.
     */
    boolean read(TSLVReader reader)
    {
        // boolArr[0] is set by the reader when a read fails
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        this.firstLineIndentOld = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.leftIndent = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.rightIndent = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.firstLineIndent = reader.readInt32(boolArr);
        return boolArr[0];
    }
    void dump()
    {
        System.out.println("EPFStringFormat.firstLineIndent_old: " + this.firstLineIndentOld);
        System.out.println("EPFStringFormat.leftIndent: " + this.leftIndent);
        System.out.println("EPFStringFormat.rightIndent: " + this.rightIndent);
        System.out.println("EPFStringFormat.firstLineIndent: " + this.firstLineIndent);
    }
}
