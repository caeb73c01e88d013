/*
 * Reads one tab stop from a TSLVReader: its alignment, its position, the run and character index
 * it aligns on, and a visual-to-logical run order. toTabUnit converts it into a model TabUnit
 * together with its paragraph elements. read stops at the first failed read and returns true; on
 * success it returns false. toTabUnit walks the paragraphElements vector in order, and each
 * element must be a ParagraphElementBuilder.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElements;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnit;

import java.util.Vector;

class TabUnitBuilder {

	/**
	 * Gets alignCharIndex
	 * @return int
	 */
	int getAlignCharIndex() {
		return alignCharIndex;
	}

	/**
	 * Gets alignment
	 * @return Alignment
	 */
	Alignment getAlignment() {
		return alignment;
	}

	/**
	 * Gets alignRunIndex
	 * @return short
	 */
	short getAlignRunIndex() {
		return alignRunIndex;
	}

	/**
	 * Gets paragraphElements
	 * @return Vector
	 */
	Vector getParagraphElements() {
		return paragraphElements;
	}

	/**
	 * Gets position
	 * @return int
	 */
	int getPosition() {
		return position;
	}

	/**
	 * Gets runCount
	 * @return short
	 */
	short getRunCount() {
		return runCount;
	}

	/**
	 * convert this EPFTabUnit to an OCRA TabUnit
	 * 
	 * @return new TabUnit
	 * @throws Exception
	 */
	TabUnit toTabUnit() throws Exception {
		TabUnit tabUnit = null;
		ParagraphElement paragraphElement;
	    ParagraphElements paragraphElements_;

		tabUnit = new TabUnit();

		tabUnit.setAlignment(alignment);
		tabUnit.setPosition(position);
		tabUnit.setAlignRunIndex(alignRunIndex);
		tabUnit.setAlignCharIndex(alignCharIndex);
		tabUnit.setRunCount(runCount);
		tabUnit.setVisualToLogical(visualToLogical);
		paragraphElements_ = tabUnit.getParagraphElements();
		// Each builder creates its element through createElement, and the result is appended in
		// the same order, so the tab unit keeps the vector's order.
		for (int i = 0; i < paragraphElements.size(); i++) {
			paragraphElement =
				((ParagraphElementBuilder) paragraphElements.elementAt(i)).createElement();
			if (paragraphElements_ == null) {
				throw new Exception(
					"Error in EPFTabUnit.getTabUnit: getParagraphElement() returns null Paragraph Element");
			}
			paragraphElements_.addElement(paragraphElement);
		}
		return tabUnit;
	}

	/**
	 * Gets visualToLogical
	 * @return short[]
	 */
	short[] getVisualToLogical() {
		return visualToLogical;
	}

	/**
	 * read read() method
	 */

	boolean read(TSLVReader tslvReader) {
		short readValue, index;
		boolean oops[] = new boolean[1];
		oops[0] = false;

		// 1 alignment
		alignment = Alignment.from_int(tslvReader.read8_16(oops));
		if (oops[0])
			return oops[0];

		// 2-3 position
		position = tslvReader.read16_32(oops);
		if (oops[0])
			return oops[0];

		// 4 alignRunIndex
		alignRunIndex = tslvReader.read8_16(oops);
		if (oops[0])
			return oops[0];

		// 5-6 alignCharIndex
		alignCharIndex = tslvReader.read16_32(oops);
		if (oops[0])
			return oops[0];

		// 7 runCount
		runCount = tslvReader.read8_16(oops);
		if (oops[0])
			return oops[0];

		readValue = 0;
		// The order array has runCount entries, one per run. For example, runCount 3 reads three
		// values into indexes 0, 1 and 2, and runCount 0 gives an empty array.
		short[] visualToLogicalData = new short[runCount];
		for (index = 0; index < runCount; ++index) {
			readValue = tslvReader.read8_16(oops);
			if (oops[0])
				return oops[0];
			// readu8
			visualToLogicalData[index] = readValue;
		}
		// The field is replaced only after every entry has been read, so a failure partway through
		// leaves the previous array in place.
		visualToLogical = visualToLogicalData;

		return oops[0];
	    }
	// print

	void printInfo() {
		System.out.println(
			"EPFTabUnit." + "alignment" + ": " + alignment.toString());
		System.out.println("EPFTabUnit." + "position" + ": " + position);
		System.out.println(
			"EPFTabUnit." + "alignRunIndex" + ": " + alignRunIndex);
		System.out.println(
			"EPFTabUnit." + "alignCharIndex" + ": " + alignCharIndex);
		System.out.println("EPFTabUnit." + "runCount" + ": " + runCount);
		System.out.println(
			"EPFTabUnit." + "visualToLogical" + ": " + visualToLogical);
		System.out.println(
			"EPFTabUnit." + "paragraphElements" + ": " + paragraphElements);
	}

	private Alignment alignment = Alignment.left;

	private int position = 0;

	private short alignRunIndex = 0;

	private int alignCharIndex = 0;

	private short runCount = 0;

	private short[] visualToLogical = null;

	/**
	 * Starts empty; toTabUnit reads from it, and getParagraphElements returns this same vector.
	 */
	private Vector paragraphElements = new Vector();

}
