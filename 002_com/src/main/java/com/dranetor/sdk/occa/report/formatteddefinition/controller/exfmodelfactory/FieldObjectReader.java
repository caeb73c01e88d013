/*
 * Reads a field-object definition in this order: inherited format data, the field name, the value
 * type, and a flag byte that packs the field type with two booleans. The tool tip and object name
 * are read last. The getters expose what was read and return the defaults (null name, unknown
 * types, false flags) until readFields runs.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;

class FieldObjectReader extends FormatInstanceBase
{
	FieldObjectReader()
	{
		objectType = ReportObjectType.FIELD_KIND;
	}

	String getFieldName()
	{
		return fieldName;
	}

	FieldType getFieldType()
	{
		return fieldType;
	}

	FieldValueType getValueType()
	{
		return valueType;
	}

	boolean isConstant()
	{
		return constant;
	}

	boolean isPrintTime()
	{
		return printTime;
	}

	/**
	 * Returns true if reading the name, value type or flag byte failed, stopping at that point.
	 */
	boolean readFields(TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		super.read(tslvReader);
		fieldName = tslvReader.readUTF8String(bhasException);
		if (bhasException[0])
			return bhasException[0];
		valueType = FieldValueType.from_int(tslvReader.read8_16(bhasException));
		if (bhasException[0])
			return bhasException[0];
		byte flags = (byte) tslvReader.readByte(bhasException);
		if (bhasException[0])
			return bhasException[0];
		// The low four bits give the field type, bit 0x10 the constant flag and bit 0x20 the
		// print-time flag; for example, 0x23 gives type 3, not constant, and print time set.
		fieldType = FieldType.from_int(flags & 0xf);
		constant = (flags & 0x10) != 0;
		printTime = (flags & 0x20) != 0;
		super.readToolTip(tslvReader);
		super.readObjectName(tslvReader);
		return bhasException[0];
	}

	@Override
	void printInfo()
	{
		super.printInfo();
		System.out.println("EPFFieldObject.fieldName: " + fieldName);
		System.out.println("EPFFieldObject.valueType: " + valueType.toString());
		System.out.println("EPFFieldObject.fieldType: " + fieldType.toString());
		System.out.println("EPFFieldObject.isConstant: " + constant);
		System.out.println("EPFFieldObject.isPrintTime: " + printTime);
	}

	private String fieldName = null;

	private FieldValueType valueType = FieldValueType.unknownField;

	private FieldType fieldType = FieldType.unknown;

	private boolean constant = false;

	private boolean printTime = false;
}
