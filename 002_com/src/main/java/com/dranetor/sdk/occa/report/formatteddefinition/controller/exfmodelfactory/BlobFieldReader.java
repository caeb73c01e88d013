/*
 * Reads a blob field record and turns it into a Blob model object. readFields fills the inherited
 * state from the record, and createReportObject later copies that state onto a new Blob through
 * applyTo.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Blob;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class BlobFieldReader extends ReportObjectInstanceBase
{
	BlobFieldReader()
	{
		kind = ReportObjectInstanceKind.blobField;
	}

	@Override
	ReportObject createReportObject()
	throws Exception
	{
		Blob blobFieldObject = new Blob();
		applyTo((ReportObject) blobFieldObject);
		return blobFieldObject;
	}

	/**
	 * Returns true on a read failure; each step returns at the first failure, so later parts are
	 * not read from a misplaced position.
	 */
	boolean readFields(EPFPageFactory prealnalyzer, TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		bhasException[0] = super.readBody(prealnalyzer, tslvReader);
		if (bhasException[0])
			return bhasException[0];
		// The tool tip and hyperlink are optional and are read only while the current record still
		// has unread bytes.
		if (tslvReader.unreadBytesForCurRec() > 0)
		{
			bhasException[0] = super.readToolTip(tslvReader);
			if (bhasException[0])
				return bhasException[0];
			bhasException[0] = super.readHyperLink(tslvReader);
			if (bhasException[0])
				return bhasException[0];
		}
		// A bookmark is read only when a bookmark or drilldown flag is set and the record still
		// has bytes left.
		if ((bookmarkFlag || drilldownFlag) && tslvReader.unreadBytesForCurRec() > 0)
			bhasException[0] = super.readBookmark(prealnalyzer, tslvReader);
		return bhasException[0];
	}
}
