/*
 * A line report object: its constructor marks it LINE_KIND, and readLine reads the shared base
 * fields, one flag byte and then the object name.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class LineObject extends FormatInstanceBase {

	/** Creates new EPFLineObject */
	LineObject() {
		objectType = ReportObjectType.LINE_KIND;
	}
	
	/**
	 * Gets isHorizontal
	 * @return boolean
	 */
	boolean isHorizontal() {
		return isHorizontal;
	}
	
	// readLineObject
	boolean readLine(TSLVReader tslvReader) {

		boolean oops[] = new boolean[1];
		oops[0] = false;

		super.read(tslvReader);
		// fixed fields
		// 15 flags
		byte flags = (byte) tslvReader.readByte(oops);
		if (oops[0])
			return oops[0];
		// Only bit value 1 is tested; for example flags 3 gives a horizontal line and flags 2 a
		// non-horizontal one.
		isHorizontal = ((flags & 1) != 0) ? true : false;
		// objectName
		super.readObjectName(tslvReader);
		return oops[0];
	}

	// print

	@Override
	void printInfo() {
		super.printInfo();
		System.out.println("EPFLineObject.isHorizontal: " + isHorizontal);
	}

	private boolean isHorizontal;

}
