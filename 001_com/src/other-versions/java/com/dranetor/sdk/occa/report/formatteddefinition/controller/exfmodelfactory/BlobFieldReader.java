/*
 * Reads a blob field record: analysis header, the field's UTF-8 name, then analysis body and tail.
 * Only the name read is checked; it returns true when that read fails, which skips body and tail.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class BlobFieldReader extends AnalysisObjectBase {
	private String fieldName = null;

	BlobFieldReader() {
		super.objectKind = ObjectKind.BLOB_FIELD;
	}

	String getFieldName() {
		return fieldName;
	}

	boolean readBlobField(TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		super.readAnalysisHeader(tslvreader);
		fieldName = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		super.readAnalysisBody(tslvreader);
		super.readAnalysisTail(tslvreader);
		return bool[0];
	}

	void printDebugInfo() {
		super.printDebugInfo();
		System.out.println("EPFBlobField.fieldName: " + fieldName);
	}
}
