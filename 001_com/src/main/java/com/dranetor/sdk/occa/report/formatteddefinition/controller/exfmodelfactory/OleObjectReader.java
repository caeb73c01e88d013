/*
 * Reads an OLE object record and builds an Ole model from it. The read is body, an 8- or 16-bit
 * image index, tooltip, hyperlink, then optional parts, each read only while bytes remain in the
 * current record; it returns true on failure.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Ole;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class OleObjectReader extends ObjectInstanceBuilder {
	OleObjectReader() {
		super.kind = ReportObjectInstanceKind.ole;
	}

	ReportObject createReportObject() throws Exception {
		Ole ole = new Ole();
		applyTo(ole);
		return ole;
	}

	boolean readOleRecord(EPFPageFactory epfpagefactory, TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		bool[0] = super.readBody(epfpagefactory, tslvreader);
		if (bool[0])
			return bool[0];
		super.imageIndex = tslvreader.read8_16(bool);
		if (bool[0])
			return bool[0];
		bool[0] = super.readToolTip(tslvreader);
		if (bool[0])
			return bool[0];
		bool[0] = super.readHyperLink(tslvreader);
		if (bool[0])
			return bool[0];
		// An optional 16-bit value is skipped to reach the bookmark data.
		if (tslvreader.unreadBytesForCurRec() > 0) {
			tslvreader.readInt16(bool);
			if (bool[0])
				return bool[0];
		}
		if ((super.bookmarkFlag || super.drilldownFlag)
				&& tslvreader.unreadBytesForCurRec() > 0)
			bool[0] = super.readBookmark(epfpagefactory, tslvreader);
		// The owning area is recorded even when the bookmark read failed.
		super.report = epfpagefactory.lastArea();
		return bool[0];
	}
}
