/*
 * Holds the placement, size, margins, tooltip and name shared by report objects, plus an object
 * type that subclasses set. read pulls the eight fixed integer fields from a TSLVReader in stream
 * order. readObjectName and readToolTip pull optional strings from what remains of the current
 * record. A subclass such as LineObject calls read first, then reads its own fields, then reads
 * the name. Each read method returns true on failure and false on success, taking the flag from a
 * one-element array that the reader fills, and printInfo dumps all fields to standard output.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;

class FormatInstanceBase {
	
	String getObjectName() {
		return objectName;
	}
	int getHeight() {
		return height;
	}
	ReportObjectType getObjectType() {
		return objectType;
	}
	PageMargins getPageMargins() {
		return pageMargins;
	}
	String getToolTip() {
		return toolTip;
	}
	int getWidth() {
		return width;
	}
	int getXOffsetInSection() {
		return xOffsetInSection;
	}
	int getYOffsetInSection() {
		return yOffsetInSection;
	}
	/**
	 * Fields are read in the record's fixed order and each call is checked before the next. On the
	 * first failed read it returns true at once, so fields before it are already overwritten while
	 * the ones after it keep their previous values.
	 */
	boolean read(TSLVReader tslvReader) {

		boolean oops[] = new boolean[1];
		oops[0] = false;

			// 1-4 xOffsetInSection
			xOffsetInSection = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];
			// 5-8 yOffsetInSection
			yOffsetInSection = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];
			// 9-12 width
			width = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];
			// 13-16 height
			height = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];
			// 17-20 pageMargins.leftMargin
			pageMargins.leftMargin = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];
			// 21-24 pageMargins.topMargin
			pageMargins.topMargin = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];
			// 25-28 pageMargins.rightMargin
			pageMargins.rightMargin = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];
			// 29-32 pageMargins.bottomMargin
			pageMargins.bottomMargin = tslvReader.read16_32(oops);
			if (oops[0])
				return oops[0];

		return oops[0];
	}

	// read object name
	boolean readObjectName(TSLVReader tslvReader) {

		boolean oops[] = new boolean[1];
		oops[0] = false;
		// The name is optional: when no bytes remain in the current record, objectName keeps its
		// value, null for a new object, and false is returned.
		if (tslvReader.unreadBytesForCurRec() > 0) {
			objectName = tslvReader.readUTF8String(oops);
		}
		return oops[0];
	}

	// read tool tip
	boolean readToolTip(TSLVReader tslvReader) {

		boolean oops[] = new boolean[1];
		oops[0] = false;

		// only if there is a toolTip to be extracted
		if (tslvReader.unreadBytesForCurRec() > 0) {
			toolTip = tslvReader.readUTF8String(oops);
		}
		return oops[0];
	}

	// Prints

	void printInfo() {
		System.out.println(
			"EPFReportObjectBase." + "xOffsetInSection" + ": " + xOffsetInSection);
		System.out.println(
			"EPFReportObjectBase." + "yOffsetInSection" + ": " + yOffsetInSection);
		System.out.println("EPFReportObjectBase." + "width" + ": " + width);
		System.out.println("EPFReportObjectBase." + "height" + ": " + height);
		System.out.println(
			"EPFReportObjectBase." + "pageMargins.leftMargin" + ": "
				+ pageMargins.leftMargin);
		System.out.println(
			"EPFReportObjectBase." + "pageMargins.topMargin" + ": "
				+ pageMargins.topMargin);
		System.out.println(
			"EPFReportObjectBase." + "pageMargins.rightMargin" + ": "
				+ pageMargins.rightMargin);
		System.out.println(
			"EPFReportObjectBase." + "pageMargins.bottomMargin" + ": "
				+ pageMargins.bottomMargin);
		System.out.println("EPFReportObjectBase." + "toolTip" + ": " + toolTip);
		System.out.println("EPFReportObjectBase." + "objectName" + ": " + objectName);
		// toString is called on objectType, so it must have been set first, as a subclass
		// constructor does.
		System.out.println("EPFReportObjectBase." + "objectType" + ": " + objectType.toString());
	}

	// Common Fields

	//fixed Fields
	protected int xOffsetInSection = 0;
	protected int yOffsetInSection = 0;
	protected int width = 0;
	protected int height = 0;
	/**
	 * read fills these margins in place, and getPageMargins returns this same object.
	 */
	protected PageMargins pageMargins = new PageMargins(0, 0, 0, 0);

	//variable Fields
	protected String toolTip = null;
	protected String objectName = null;
	
	// this field is not contained in TSL-V, but we add it, as
	// it is common to all the report Object
	protected ReportObjectType objectType;
}
