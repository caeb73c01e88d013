/*
 * Reads a paragraph record from a TSLVReader stream and builds a Paragraph model object with its
 * text lines and tab stops. read takes four fixed values, then up to four optional ones, each only
 * if the current record still has bytes. The two vectors are filled elsewhere through getTextLines
 * and getTabStops. buildParagraph copies the scalar settings, picks which first-line indent to
 * use, and converts every stored text line and tab stop into model objects.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabStop;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;

import java.util.Vector;

class ParagraphRecord
{
    private Alignment alignment;
    /**
     * Always present in the record; it is the first-line indent used when the newer value is
     * absent.
     */
    private int firstLineIndentOld;
    private int leftIndent;
    private int rightIndent;
    private LineSpacingType lineSpacingType;
    private int lineSpacing;
    /**
     * Optional Int32 value; it takes effect only when useOldFirstLineIndent has been cleared.
     */
    private int firstLineIndent;
    private boolean isRightToLeft;
    /**
     * Starts true and is cleared by read only after firstLineIndent was read successfully.
     */
    private boolean useOldFirstLineIndent;
    /**
     * TextLineInstance records; getTextLines returns this vector itself so callers can append to
     * it.
     */
    private Vector textLines;
    /**
     * TabStopInfo records, filled in the same way through getTabStops.
     */
    private Vector tabStops;


    ParagraphRecord()
    {
        this.alignment = Alignment.left;
        this.firstLineIndentOld = 0;
        this.leftIndent = 0;
        this.rightIndent = 0;
        this.lineSpacingType = LineSpacingType.multipleSpacing;
        this.lineSpacing = 0;
        this.firstLineIndent = 0;
        this.isRightToLeft = false;
        this.useOldFirstLineIndent = true;
        this.textLines = new Vector();
        this.tabStops = new Vector();
    }
    Alignment getAlignment()
    {
        return this.alignment;
    }
    int getFirstLineIndent()
    {
        return this.firstLineIndent;
    }
    int getFirstLineIndentOld()
    {
        return this.firstLineIndentOld;
    }
    /**
     * Vector.lastElement throws NoSuchElementException when no text line has been added yet.
     */
    TextLineInstance getLastTextLine()
    {
        return (TextLineInstance)this.textLines.lastElement();
    }
    int getLeftIndent()
    {
        return this.leftIndent;
    }
    int getLineSpacing()
    {
        return this.lineSpacing;
    }
    LineSpacingType getLineSpacingType()
    {
        return this.lineSpacingType;
    }
    /**
     * Throws if any text line or tab stop converts to null; the records are converted in their
     * stored order.
     */
    Paragraph buildParagraph() throws Exception
    {
        Paragraph paragraph = new Paragraph();
        paragraph.setAlignment(this.alignment);
        // the old first line indent is used unless the record carried the newer value
        if (this.useOldFirstLineIndent)
        {
            paragraph.setFirstLineIndent(this.firstLineIndentOld);
        }
        else
        {
            paragraph.setFirstLineIndent(this.firstLineIndent);
        }
        paragraph.setLeftIndent(this.leftIndent);
        paragraph.setRightIndent(this.rightIndent);
        paragraph.setLineSpacingType(this.lineSpacingType);
        paragraph.setLineSpacing(this.lineSpacing);
        paragraph.setRightToLeft(this.isRightToLeft);
        // Converted lines are appended to the vector that the new Paragraph returns from
        // getTextLines.
        Vector vector = paragraph.getTextLines();
        for (int index = 0; index < this.textLines.size(); ++index)
        {
            TextLineInstance textLineRecord = (TextLineInstance)this.textLines.elementAt(index);
            TextLine textLineModel = textLineRecord.buildTextLine();
            if (textLineModel == null)
            {
                throw new Exception("Error in EPFParagraph.getParagraph: getTextLine() returns null text line");
            }
            vector.addElement(textLineModel);
        }
        // Tab stops are appended in the same way to the vector returned by getTabStops.
        vector = paragraph.getTabStops();
        for (int index = 0; index < this.tabStops.size(); ++index)
        {
            TabStopInfo tabStopRecord = (TabStopInfo)this.tabStops.elementAt(index);
            TabStop tabStopModel = tabStopRecord.createTabStop();
            if (tabStopModel == null)
            {
                throw new Exception("Error in EPFParagraph.getParagraph: getTabStop() returns null tab stop");
            }
            vector.addElement(tabStopModel);
        }
        return paragraph;
    }
    int getRightIndent()
    {
        return this.rightIndent;
    }
    Vector getTabStops()
    {
        return this.tabStops;
    }
    Vector getTextLines()
    {
        return this.textLines;
    }
    boolean isRightToLeft()
    {
        return this.isRightToLeft;
    }
    /**
     * Returns true at the first reported failure. A failure in the fixed part stops the read
     * before the optional part, leaving later fields at their defaults.
     */
    boolean read(TSLVReader reader)
    {
        // boolArr[0] is set by the reader when a read fails
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        int val;
        val = reader.read8_16(boolArr);
        this.alignment = Alignment.from_int(val);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.firstLineIndentOld = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.leftIndent = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.rightIndent = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        // the remaining fields are optional, depending on the record version
        if (reader.unreadBytesForCurRec() > 0)
        {
            int val2;
            val2 = reader.read8_16(boolArr);
            this.lineSpacingType = LineSpacingType.from_int(val2);
            if (boolArr[0])
            {
                return boolArr[0];
            }
        }
        if (reader.unreadBytesForCurRec() > 0)
        {
            this.lineSpacing = reader.readInt32(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
        }
        if (reader.unreadBytesForCurRec() > 0)
        {
            this.firstLineIndent = reader.readInt32(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
            // Cleared only after a successful read, so a failed Int32 read leaves the old indent
            // in use.
            this.useOldFirstLineIndent = false;
        }
        if (reader.unreadBytesForCurRec() > 0)
        {
            byte by = (byte)reader.readByte(boolArr);
            // Only bit 0 counts: 0x01 and 0x03 both give right-to-left, 0x02 does not.
            this.isRightToLeft = (by & 0x01) != 0x00;
        }
        return boolArr[0];
    }
    void dump()
    {
        System.out.println("EPFParagraph.alignment: " + this.alignment.toString());
        System.out.println("EPFParagraph.firstLineIndent_old: " + this.firstLineIndentOld);
        System.out.println("EPFParagraph.leftIndent: " + this.leftIndent);
        System.out.println("EPFParagraph.rightIndent: " + this.rightIndent);
        System.out.println("EPFParagraph.lineSpacingType: " + this.lineSpacingType.toString());
        System.out.println("EPFParagraph.lineSpacing: " + this.lineSpacing);
        System.out.println("EPFParagraph.firstLineIndent: " + this.firstLineIndent);
        System.out.println("EPFParagraph.isRTLReadingOrder: " + this.isRightToLeft);
        // Vectors print through their own toString, element by element.
        System.out.println("EPFParagraph.textLines: " + this.textLines);
        System.out.println("EPFParagraph.tabStops: " + this.tabStops);
    }
}
