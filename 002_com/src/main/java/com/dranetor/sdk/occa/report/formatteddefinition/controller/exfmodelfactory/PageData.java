/*
 * Collects the data for one report page. read fills the size, margins, page numbers and flag bits
 * from a TSLVReader, and the add methods gather section, line, box and placeholder builders.
 * toPage turns the collected sections, lines and boxes into a model Page in insertion order, and
 * it throws if any conversion gives null, so a partly built page is never returned. The subreport
 * mark is not part of the record: read resets it to false, so setSubreport must be called after
 * read. read returns true on failure and false on success.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Boxes;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Lines;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;

import java.util.Vector;

class PageData {

	// add BoxInstance
	void addBox(BoxInstance boxInstance) {
		// add to boxes
		boxes.addElement(boxInstance);
	}

	void addLine(LayoutObjectBase lineObject) {
		lines.addElement(lineObject);
	}

	void addPlaceHolder(PlaceHolder placeHolder) {
		placeHolders.addElement(placeHolder);
	}

	void addSection(SectionBuilder epfSection) {
		sections.addElement(epfSection);
	}

	Vector getBoxes() {
		return boxes;
	}

	int getHeight() {
		return height;
	}

	int getLastPageNumber() {
		return lastPageNumber;
	}

	Vector getLines() {
		return lines;
	}

	PageMargins getPageMargins() {
		return pageMargins;
	}

	short getSubreportInstances() {
		return subreportInstances;

	}
	
	/**
	 * getPage returns a page.
	 * 
	 * @see Page
	 * 
	 * @return page a page.
	 */
	Page toPage() throws Exception {

		Page page = null;

		page = new Page();

		if (page == null) {
			throw new Exception("Error in EPFPage.getPage: null page!");
		}
		page.setWidth(width);
		page.setHeight(height);
		page.setPageMargins(pageMargins);
		page.setPageNumber(pageNumber);
		page.setLastPageNumber(lastPageNumber);
		page.setLastPage(lastPage);
		page.setLastPageKnown(lastPageKnown);
		page.setSubreportPage(subreport);

		// sections
		Section section;
		Sections sections_;
		sections_ = page.getSections();
		// Elements of sections must be SectionBuilder instances, as added by addSection, or the
		// cast fails.
		for (int i = 0; i < sections.size(); i++) {
			section = ((SectionBuilder) sections.elementAt(i)).createSection();
			if (section == null) {
				throw new Exception("Error in EPFPage.getPage: getSection() returns null section");
			}
			sections_.addElement(section);
		}

		// lines
		Line line;
		Lines lines_;
		lines_ = page.getLines();
		// Lines are stored as LayoutObjectBase, and each one is turned into a model Line through
		// getLine.
		for (int i = 0; i < lines.size(); i++) {
			line = ((LayoutObjectBase) lines.elementAt(i)).getLine();
			if (line == null) {
				throw new Exception("Error in EPFPage.getPage: getLine() returns null line");
			}
			lines_.addElement(line);
		}

		// boxes
		Box box;
		Boxes boxes_;
		boxes_ = page.getBoxes();
		// Each BoxInstance builds its own Box through createBox; toPage does not carry
		// placeholders onto the page.
		for (int i = 0; i < boxes.size(); i++) {
			box = ((BoxInstance) boxes.elementAt(i)).createBox();
			if (box == null) {
				throw new Exception("Error in EPFPage.getPage: getBox() returns null box");
			}
			boxes_.addElement(box);
		}

		return page;
	}

	int getPageNumber() {
		return pageNumber;
	}
	int getPhysHeight() {
		return physHeight;
	}
	int getPhysWidth() {
		return physWidth;
	}

	// get placeHolders
	Vector getPlaceHolders() {
		return placeHolders;
	}


	// get sections

	Vector getSections() {
		return sections;
	}

	int getWidth() {
		return width;
	}

	//getContainsPlaceHolders
	boolean containsPlaceHolders() {
		return containsPlaceHolders;
	}

	// get lastPage
	boolean isLastPage() {
		return lastPage;
	}

	// get lastPageKnown
	boolean isLastPageKnown() {
		return lastPageKnown;
	}

	// get missingTotalPageCount
	boolean isMissingTotalPageCount() {
		return missingTotalPageCount;
	}

	// get subreport
	boolean isSubreport() {
		return subreport;
	}
	
	/**
	 * read read() method
	 */

	boolean read(TSLVReader tslvReader) {

		boolean oops[] = new boolean[1];
		oops[0] = false;

		byte flags;

		// Single-pass loop: any failed read breaks out to the common return, leaving the later
		// fields with their previous values.
		for (;;) {

			// 1-4 width
			width = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 5-8 height
			height = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 9-12 pageMargins.leftMargin
			pageMargins.leftMargin = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 13-16 pageMargins.topMargin
			pageMargins.topMargin = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 17-20 pageMargins.rightMargin
			pageMargins.rightMargin = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 21-24 pageMargins.bottomMargin
			pageMargins.bottomMargin = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 25-28 pageNumber
			pageNumber = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 29-32 lastPageNumber
			lastPageNumber = tslvReader.read16_32(oops);
			if (oops[0])
				break;

			// 33 flags
			flags = (byte) tslvReader.readByte(oops);
			if (oops[0])
				break;

			// The flag byte packs four booleans by bit value; for example flags 5 (1+4) sets
			// lastPage and missingTotalPageCount and clears lastPageKnown and
			// containsPlaceHolders.
			lastPage = ((flags & 1) != 0) ? true : false;

			lastPageKnown = ((flags & 2) != 0) ? true : false;

			missingTotalPageCount = ((flags & 4) != 0) ? true : false;

			containsPlaceHolders = ((flags & 8) != 0) ? true : false;

			// 34-35 nSubreportInstances
			subreportInstances = tslvReader.read8_16(oops);
			if (oops[0])
				break;
			// physWidth and physHeight are optional trailing fields
			if (tslvReader.unreadBytesForCurRec() > 0) {

				// 36-39 physWidth
				physWidth = tslvReader.read16_32(oops);
				if (oops[0])
					break;

				// 40-43 physHeight
				physHeight = tslvReader.read16_32(oops);

			}

			// The following field is not contained in the TSLV, but we put
			// it in order to store the information about the subreport
			subreport = false;

			// A failed physHeight read needs no check of its own, because this break is reached
			// either way and oops[0] is returned.
			break;
		}

		return oops[0];
	}

	void printInfo() {
		// Any exception while printing is reported on standard error and is not passed to the
		// caller.
		try {
			System.out.println("EPFPage.width: " + width);
			System.out.println("EPFPage.height: " + height);
			System.out.println("EPFPage.margins: " + pageMargins);
			System.out.println("EPFPage.pageNumber: " + pageNumber);
			System.out.println("EPFPage.lastPageNumber: " + lastPageNumber);
			System.out.println("EPFPage.isLastPage: " + lastPage);
			System.out.println("EPFPage.isLastPageKnown: " + lastPageKnown);
			System.out.println(
				"EPFPage.isMissingTotalPageCount: "
					+ missingTotalPageCount);
			System.out.println("EPFPage.containPlaceHolders: " + containsPlaceHolders);
			System.out.println("EPFPage.isSubreport: " + subreport);
			System.out.println("EPFPage.nSubreportInstances: " + subreportInstances);
			System.out.println("EPFPage.physWidth: " + physWidth);
			System.out.println("EPFPage.physHeight: " + physHeight);
			System.out.println("EPFPage.sections: " + sections.size());
			System.out.println("EPFPage.lines: " + lines.size());
			System.out.println("EPFPage.boxes: " + boxes.size());
			System.out.println("EPFPage.placeHolders: " + placeHolders.size());
		} catch (Exception e) {
			System.err.println("Exception at print page info: " + e);
		}

	}

	// set Subreport
	void setSubreport(boolean subReport) {
		// Must run after read, which resets subreport to false.
		this.subreport = subReport;
	}

	// data members

	// from TSLV fields

	private int width = 0;

	private int height = 0;

	private PageMargins pageMargins = new PageMargins(0, 0, 0, 0);

	private int pageNumber = 0;

	private int lastPageNumber = 0;

	private boolean lastPage = false;

	private boolean lastPageKnown = false;

	/**
	 * Starts true and is cleared only once read decodes a flag byte without bit value 4.
	 */
	private boolean missingTotalPageCount = true;

	private boolean containsPlaceHolders = false;

	private short subreportInstances = 0;

	private int physWidth = 0;

	private int physHeight = 0;

	private boolean subreport = false;

	/**
	 * The four vectors are untyped; only the add methods and the casts in toPage fix their element
	 * types.
	 */
	private Vector sections = new Vector();

	private Vector lines = new Vector();

	private Vector boxes = new Vector();

	private Vector placeHolders = new Vector();

}
