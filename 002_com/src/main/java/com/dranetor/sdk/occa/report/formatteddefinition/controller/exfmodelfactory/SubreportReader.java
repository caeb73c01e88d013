/*
 * Reads an on-demand subreport record and builds an OnDemandSubreport from it. The inherited
 * subreport fields come first, then the display text, tab text, tool tip, hyperlink and an
 * optional bookmark. Last comes an index taken from the page factory. applyTo copies the shared
 * subreport state and then this reader's display text and index.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OnDemandSubreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class SubreportReader extends SubreportObjectInstance
{
	@Override
	void applyTo(ReportObject subreportObject)
	throws Exception
	{
		// The null check after the cast catches only a null argument, since an object of the wrong
		// type fails at the cast.
		OnDemandSubreport onDemandSubreport = (OnDemandSubreport) subreportObject;
		if (onDemandSubreport == null)
			throw new Exception("Error in EPFOOPSubreport.getInstanceProperties: null oopSubreportInstance");
		applyToSubreport(onDemandSubreport);
		onDemandSubreport.setDisplayText(displayText);
		onDemandSubreport.setSubreportIndex(subreportIndex);
	}

	@Override
	ReportObject createReportObject()
	throws Exception
	{
		OnDemandSubreport onDemandSubreport = new OnDemandSubreport();
		applyTo((ReportObject) onDemandSubreport);
		return onDemandSubreport;
	}

	/**
	 * Returns true at the first failed read; an early return leaves subreportIndex at 0 and asks
	 * the factory for no index.
	 */
	boolean readFields(EPFPageFactory pageFactory, TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		bhasException[0] = super.readSubreportFields(pageFactory, tslvReader);
		if (bhasException[0])
			return bhasException[0];
		displayText = tslvReader.readUTF8String(bhasException);
		if (bhasException[0])
			return bhasException[0];
		bhasException[0] = super.readTabText(tslvReader);
		if (bhasException[0])
			return bhasException[0];
		bhasException[0] = super.readToolTip(tslvReader);
		if (bhasException[0])
			return bhasException[0];
		bhasException[0] = super.readHyperLink(tslvReader);
		if (bhasException[0])
			return bhasException[0];
		// A bookmark is read only when a bookmark or drilldown flag is set and the record still
		// has bytes left.
		if ((bookmarkFlag || drilldownFlag) && tslvReader.unreadBytesForCurRec() > 0)
			bhasException[0] = super.readBookmark(pageFactory, tslvReader);
		// Taken after the other reads, so each subreport that reaches this point gets its index
		// from the page factory in record order.
		subreportIndex = pageFactory.nextGroupIndex();
		return bhasException[0];
	}

	@Override
	void printDebugState()
	{
		super.printDebugState();
		System.out.println("EPFOOPSubreport.displayString: " + displayText);
		System.out.println("EPFOOPSubreport.onDemandSubreportIndex: " + subreportIndex);
	}

	private String displayText = null;

	private int subreportIndex = 0;
}
