/*
 * Reads a field-object record from a TSLVReader stream: the shared object header through the base
 * class, then the field name, its value type and a flag byte, then the tooltip and object name.
 * The flag byte is split into a field type and two booleans, and the getters expose the decoded
 * values. dump prints them after the base object's info.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;

class FieldObjectRecord extends EpfReportObject
{
    private String fieldName;
    private FieldValueType valueType;
    private FieldType fieldType;
    private boolean isConstant;
    private boolean isPrintTime;


    /**
     * Marks the record as a FIELD object and gives every decoded value an unknown or false default
     * until readFieldObject runs.
     */
    FieldObjectRecord()
    {
        this.fieldName = null;
        this.valueType = FieldValueType.unknownField;
        this.fieldType = FieldType.unknown;
        this.isConstant = false;
        this.isPrintTime = false;
        super.objectType = ObjectKind.FIELD;
    }
    String getFieldName()
    {
        return this.fieldName;
    }
    FieldType getFieldType()
    {
        return this.fieldType;
    }
    FieldValueType getValueType()
    {
        return this.valueType;
    }
    boolean isConstant()
    {
        return this.isConstant;
    }
    boolean isPrintTime()
    {
        return this.isPrintTime;
    }
    /**
     * Returns true at the first failed read of name, value type or flag byte, false otherwise; the
     * fields read before a failure keep their new values.
     */
    boolean readFieldObject(TSLVReader tslvReader)
    {
        boolean[] boolArr = new boolean[1];
        byte by;
        int val;
        boolArr[0] = false;
        super.read(tslvReader);
        this.fieldName = tslvReader.readUTF8String(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        val = tslvReader.read8_16(boolArr);
        // FieldValueType.from_int maps the raw number read just before onto the enum.
        this.valueType = FieldValueType.from_int(val);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        by = (byte)tslvReader.readByte(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        // low four bits: field type; 0x10: constant; 0x20: print time
        this.fieldType = FieldType.from_int(by & 0xF);
        this.isConstant = (by & 0x10) != 0x00;
        this.isPrintTime = (by & 0x20) != 0x00;
        // Tooltip and object name come last in the record, so they are read only after the flag
        // byte.
        super.readToolTip(tslvReader);
        super.readObjectName(tslvReader);
        return boolArr[0];
    }
    void dump()
    {
        super.printInfo();
        System.out.println("EPFFieldObject.fieldName: " + this.fieldName);
        System.out.println("EPFFieldObject.valueType: " + this.valueType.toString());
        System.out.println("EPFFieldObject.fieldType: " + this.fieldType.toString());
        System.out.println("EPFFieldObject.isConstant: " + this.isConstant);
        System.out.println("EPFFieldObject.isPrintTime: " + this.isPrintTime);
    }
}
