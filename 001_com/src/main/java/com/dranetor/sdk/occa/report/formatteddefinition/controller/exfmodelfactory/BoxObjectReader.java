/*
 * Reads a box object record: base object data, then one flag byte whose lowest bit sets the
 * top/bottom-closed state, then the object name. Returns true when a read fails, and stops before
 * the name.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class BoxObjectReader extends EpfReportObject {
	private boolean topBottomClosed;

	BoxObjectReader() {
		super.objectType = ObjectKind.BOX;
	}

	boolean isTopBottomClosed() {
		return topBottomClosed;
	}

	boolean readBoxObject(TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		super.read(tslvreader);
		byte boxFlags = (byte) tslvreader.readByte(bool);
		if (bool[0])
			return bool[0];
		topBottomClosed = (boxFlags & 0x1) != 0;
		super.readObjectName(tslvreader);
		return bool[0];
	}

	void printDebugInfo() {
		super.printInfo();
		System.out.println("EPFBoxObject.isTopBottomClosed: " + topBottomClosed);
	}
}
