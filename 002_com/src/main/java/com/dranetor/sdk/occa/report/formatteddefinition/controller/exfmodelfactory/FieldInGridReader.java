/*
 * Reads a field placed in a grid cell and keeps its row and column. It later builds a FieldInGrid
 * model object, or a NumericFieldInGrid when the inherited numeric flag is set, placed relative to
 * the enclosing OLAP section head. readFields must run before createInstance, because
 * createInstance uses the row, column and offsets read there.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.NumericFieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class FieldInGridReader extends GridInstanceBase
{
	FieldInGridReader()
	{
		rowNumber = 0;
		columnNumber = 0;
		kind = ReportObjectInstanceKind.fieldInGrid;
	}

	/**
	 * Positions are made relative to the given head; for example, a field at x 1500 inside a head
	 * at x 1000 gets x 500.
	 */
	ReportObject createInstance(ReportObjectInstanceBase olapSectionHead)
	throws Exception
	{
		Field field = null;
		if (numeric)
		{
			NumericFieldInGrid numericField = new NumericFieldInGrid();
			applyTo(numericField);
			numericField.setRowNumber(rowNumber);
			numericField.setColumnNumber(columnNumber);
			field = numericField;
		}
		else
		{
			FieldInGrid simpleField = new FieldInGrid();
			simpleField.setRowNumber(rowNumber);
			simpleField.setColumnNumber(columnNumber);
			field = simpleField;
		}
		applyTo(field);
		int localXOffset = getXOffset() - olapSectionHead.getXOffset();
		int localYOffset = getYOffset() - olapSectionHead.getYOffset();
		field.setX(localXOffset);
		field.setY(localYOffset);
		return field;
	}

	@Override
	boolean readFields(EPFPageFactory pageFactory, TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		bhasException[0] = super.readBase(pageFactory, tslvReader);
		if (bhasException[0])
			return bhasException[0];
		// Row is read before column, each through read8_16, and each read stops the method if it
		// fails.
		rowNumber = tslvReader.read8_16(bhasException);
		if (bhasException[0])
			return bhasException[0];
		columnNumber = tslvReader.read8_16(bhasException);
		if (bhasException[0])
			return bhasException[0];
		bhasException[0] = super.readToolTip(tslvReader);
		if (bhasException[0])
			return bhasException[0];
		bhasException[0] = super.readHyperLink(tslvReader);
		if (bhasException[0])
			return bhasException[0];
		// The extension block belongs only to cross-tab fields, so it is read only when
		// crossTabFlag is set.
		if (crossTabFlag)
		{
			bhasException[0] = super.readExtension(tslvReader);
			if (bhasException[0])
				return bhasException[0];
		}
		// A bookmark is read only when a bookmark or drilldown flag is set and the record still
		// has bytes left.
		if ((bookmarkFlag || drilldownFlag) && tslvReader.unreadBytesForCurRec() > 0)
			bhasException[0] = super.readBookmark(pageFactory, tslvReader);
		return bhasException[0];
	}

	@Override
	void printDebugState()
	{
		super.printDebugState();
		System.out.println("EPFFieldInCrossTab.rowNumber: " + rowNumber);
		System.out.println("EPFFieldInCrossTab.columnNumber: " + columnNumber);
	}

	/**
	 * The cell's row index from the record; it stays 0 until readFields runs.
	 */
	private short rowNumber;

	private short columnNumber;
}
