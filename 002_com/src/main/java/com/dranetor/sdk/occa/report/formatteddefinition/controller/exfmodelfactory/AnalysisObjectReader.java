/*
 * Reads an analysis-grid object from a TSLV record in a fixed order. The inherited format data
 * comes first, then a flag byte whose low four bits pick the grid type, then the tool tip and
 * object name. A second flag byte follows, and its low bit sets the flagged state. The getters
 * return the defaults (group, not flagged) until readAnalysisObject has run.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.AnalysisGridType;

class AnalysisObjectReader extends FormatInstanceBase
{
	AnalysisGridType getAnalysisType()
	{
		return analysisType;
	}

	/**
	 * Returns true when a read failed and false otherwise; the one-element array is the out-flag
	 * that each reader call sets.
	 */
	boolean readAnalysisObject(TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		super.read(tslvReader);
		byte flags = (byte) tslvReader.readByte(bhasException);
		if (bhasException[0])
			return bhasException[0];
		// Only the single-bit values 1, 2, 4 and 8 map to their own types; for example, a flag
		// byte of 0x13 gives 3, which falls to the default and yields group.
		switch (flags & 0xf)
		{
			case 1:
				analysisType = AnalysisGridType.group;
				break;
			case 2:
				analysisType = AnalysisGridType.crossTab;
				break;
			case 4:
				analysisType = AnalysisGridType.detail;
				break;
			case 8:
				analysisType = AnalysisGridType.olap;
				break;
			default:
				analysisType = AnalysisGridType.group;
				break;
		}
		super.readToolTip(tslvReader);
		super.readObjectName(tslvReader);
		flags = (byte) tslvReader.readByte(bhasException);
		if (bhasException[0])
			return bhasException[0];
		flagged = (flags & 0x1) == 1;
		return bhasException[0];
	}

	@Override
	void printInfo()
	{
		super.printInfo();
		System.out.println("EPFAnalysisObjectBase.analysisType: " + analysisType.toString());
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	private AnalysisGridType analysisType = AnalysisGridType.group;
	private boolean flagged = false;
}
