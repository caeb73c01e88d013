/*
 * Reads a paragraph's format record and builds a Paragraph model object with its text lines and
 * tab stops. readFields reads a fixed leading part (alignment, old first-line indent, left and
 * right indent). It then reads up to four trailing fields, each only if the record still has
 * bytes, so shorter records keep the defaults. Other code fills the textLines and tabStops vectors
 * through getTextLines and getTabStopList, and buildParagraph then converts each element in order.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabStop;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabStops;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLines;

import java.util.Vector;

class ParagraphReader
{
	ParagraphReader()
	{
		textLines = new Vector();
		tabStops = new Vector();
	}

	Alignment getAlignment()
	{
		return alignment;
	}

	int getFirstLineIndent()
	{
		return firstLineIndent;
	}

	int getFirstLineIndentOld()
	{
		return firstLineIndentOld;
	}

	/**
	 * Vector.lastElement throws NoSuchElementException when no text line has been added yet.
	 */
	TextLineInstance getLastTextLine()
	{
		return((TextLineInstance) textLines.lastElement());
	}

	int getLeftIndent()
	{
		return leftIndent;
	}

	int getLineSpacing()
	{
		return lineSpacing;
	}

	LineSpacingType getLineSpacingType()
	{
		return lineSpacingType;
	}

	/**
	 * Builds a new Paragraph on each call; a null text line or tab stop aborts it with an
	 * exception.
	 */
	Paragraph buildParagraph()
	throws Exception
	{
		Paragraph paragraph = new Paragraph();
		paragraph.setAlignment(alignment);
		// A record that ends before the newer first-line indent keeps the old value; for example,
		// an old indent of 200 with no newer field gives 200.
		if (useFirstLineIndentOld)
			paragraph.setFirstLineIndent(firstLineIndentOld);
		else
			paragraph.setFirstLineIndent(firstLineIndent);
		paragraph.setLeftIndent(leftIndent);
		paragraph.setRightIndent(rightIndent);
		paragraph.setLineSpacingType(lineSpacingType);
		paragraph.setLineSpacing(lineSpacing);
		paragraph.setRightToLeft(rightToLeft);
		TextLines paraTextLines = paragraph.getTextLines();
		// Each element must be a TextLineInstance; any other type fails at the cast.
		for (int i = 0; i < textLines.size(); i++)
		{
			TextLine textLine = (((TextLineInstance) textLines.elementAt(i)).buildTextLine());
			if (textLine == null)
				throw new Exception("Error in EPFParagraph.getParagraph: getTextLine() returns null text line");
			paraTextLines.addElement(textLine);
		}
		TabStops paraTabStops = paragraph.getTabStops();
		// Each element must be a TabStopInfo; tab stops are added in list order.
		for (int i = 0; i < tabStops.size(); i++)
		{
			TabStop tabStop = (((TabStopInfo) tabStops.elementAt(i)).createTabStop());
			if (tabStop == null)
				throw new Exception("Error in EPFParagraph.getParagraph: getTabStop() returns null tab stop");
			paraTabStops.addElement(tabStop);
		}
		return paragraph;
	}

	int getRightIndent()
	{
		return rightIndent;
	}

	/**
	 * Returns the live vector, so adding to it changes what buildParagraph produces.
	 */
	Vector getTabStopList()
	{
		return tabStops;
	}

	Vector getTextLines()
	{
		return textLines;
	}

	boolean isRightToLeft()
	{
		return rightToLeft;
	}

	/**
	 * Returns true on a failed read, stopping there, because each read depends on the previous one
	 * ending at the right position.
	 */
	boolean readFields(TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		int a = tslvReader.read8_16(bhasException);
		alignment = Alignment.from_int(a);
		if (bhasException[0])
			return bhasException[0];
		firstLineIndentOld = tslvReader.read16_32(bhasException);
		if (bhasException[0])
			return bhasException[0];
		leftIndent = tslvReader.read16_32(bhasException);
		if (bhasException[0])
			return bhasException[0];
		rightIndent = tslvReader.read16_32(bhasException);
		if (bhasException[0])
			return bhasException[0];
		// The trailing fields are positional, so a record can only leave them off from the end.
		// For example, a record holding only the spacing type and spacing leaves firstLineIndent
		// at 0 and the old indent in use.
		if (tslvReader.unreadBytesForCurRec() > 0)
		{
			lineSpacingType = LineSpacingType.from_int(tslvReader.read8_16(bhasException));
			if (bhasException[0])
				return bhasException[0];
		}
		if (tslvReader.unreadBytesForCurRec() > 0)
		{
			lineSpacing = tslvReader.readInt32(bhasException);
			if (bhasException[0])
				return bhasException[0];
		}
		if (tslvReader.unreadBytesForCurRec() > 0)
		{
			firstLineIndent = tslvReader.readInt32(bhasException);
			if (bhasException[0])
				return bhasException[0];
			useFirstLineIndentOld = false;
		}
		if (tslvReader.unreadBytesForCurRec() > 0)
		{
			// Only the low bit of this flag byte is used, and it sets right-to-left reading order.
			byte flags = (byte) tslvReader.readByte(bhasException);
			rightToLeft = (flags & 0x1) != 0;
		}
		return bhasException[0];
	}

	void dump()
	{
		System.out.println("EPFParagraph.alignment: " + alignment.toString());
		System.out.println("EPFParagraph.firstLineIndent_old: " + firstLineIndentOld);
		System.out.println("EPFParagraph.leftIndent: " + leftIndent);
		System.out.println("EPFParagraph.rightIndent: " + rightIndent);
		System.out.println("EPFParagraph.lineSpacingType: " + lineSpacingType.toString());
		System.out.println("EPFParagraph.lineSpacing: " + lineSpacing);
		System.out.println("EPFParagraph.firstLineIndent: " + firstLineIndent);
		System.out.println("EPFParagraph.isRTLReadingOrder: " + rightToLeft);
		System.out.println("EPFParagraph.textLines: " + textLines);
		System.out.println("EPFParagraph.tabStops: " + tabStops);
	}

	/**
	 * These defaults stand for any field the record does not carry.
	 */
	private Alignment alignment = Alignment.left;

	private int firstLineIndentOld = 0;

	private int leftIndent = 0;

	private int rightIndent = 0;

	private LineSpacingType lineSpacingType = LineSpacingType.multipleSpacing;

	private int lineSpacing = 0;

	private int firstLineIndent = 0;

	private boolean rightToLeft = false;

	// Cleared once the record carries the newer first-line indent
	private boolean useFirstLineIndentOld = true;

	private Vector textLines;

	private Vector tabStops;
}
