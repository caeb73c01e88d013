/*
 * Reads a tab unit record from a TSLVReader stream and builds a TabUnit model object from it. read
 * takes alignment, position, align run and char indexes, and a run count, followed by that many
 * visual-to-logical entries. Paragraph elements are added elsewhere through getParagraphElements.
 * buildTabUnit copies the scalars and array onto the model and converts each stored element
 * builder into a ParagraphElement.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnit;

import java.util.Vector;

class TabUnitRecord
{
    private Alignment alignment;
    private int position;
    private short alignRunIndex;
    private int alignCharIndex;
    /**
     * Gives the number of visualToLogical entries that follow in the stream.
     */
    private short runCount;
    /**
     * Null until a read completes the whole array.
     */
    private short[] visualToLogical;
    /**
     * ParagraphElementBuilder records; getParagraphElements returns this vector itself so callers
     * can append to it.
     */
    private Vector paragraphElements;


    TabUnitRecord()
    {
        this.alignment = Alignment.left;
        this.position = 0;
        this.alignRunIndex = 0;
        this.alignCharIndex = 0;
        this.runCount = 0;
        this.visualToLogical = null;
        this.paragraphElements = new Vector();
    }
    int getAlignCharIndex()
    {
        return this.alignCharIndex;
    }
    Alignment getAlignment()
    {
        return this.alignment;
    }
    short getAlignRunIndex()
    {
        return this.alignRunIndex;
    }
    Vector getParagraphElements()
    {
        return this.paragraphElements;
    }
    int getPosition()
    {
        return this.position;
    }
    short getRunCount()
    {
        return this.runCount;
    }
    /**
     * Converts elements in their stored order and appends them to the vector that the new TabUnit
     * returns from getParagraphElements.
     */
    TabUnit buildTabUnit() throws Exception
    {
        TabUnit tabUnit = new TabUnit();
        tabUnit.setAlignment(this.alignment);
        tabUnit.setPosition(this.position);
        tabUnit.setAlignRunIndex(this.alignRunIndex);
        tabUnit.setAlignCharIndex(this.alignCharIndex);
        tabUnit.setRunCount(this.runCount);
        // Passes the record's own array reference to the model.
        tabUnit.setVisualToLogical(this.visualToLogical);
        Vector vector = tabUnit.getParagraphElements();
        for (int index = 0; index < this.paragraphElements.size(); ++index)
        {
            ParagraphElementBuilder paragraphElementRecord = (ParagraphElementBuilder)this.paragraphElements.elementAt(index);
            ParagraphElement elementModel = paragraphElementRecord.createElement();
            if (vector == null)
            {
                throw new Exception("Error in EPFTabUnit.getTabUnit: getParagraphElement() returns null Paragraph Element");
            }
            vector.addElement(elementModel);
        }
        return tabUnit;
    }
    short[] getVisualToLogical()
    {
        return this.visualToLogical;
    }
    /**
     * Returns true at the first reported failure among the scalars or array entries.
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
        this.position = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.alignRunIndex = reader.read8_16(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.alignCharIndex = reader.read16_32(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.runCount = reader.read8_16(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        // For example, runCount 3 reads three more values into indexes 0..2. A negative runCount
        // makes new short[] throw NegativeArraySizeException.
        short[] vtl = new short[this.runCount];
        for (int i = 0; i < this.runCount; ++i)
        {
            vtl[i] = reader.read8_16(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
        }
        // Assigned only after every entry was read, so a failure part-way leaves the previous
        // array, which is null on a new record.
        this.visualToLogical = vtl;
        return boolArr[0];
    }
    void dump()
    {
        System.out.println("EPFTabUnit.alignment: " + this.alignment.toString());
        System.out.println("EPFTabUnit.position: " + this.position);
        System.out.println("EPFTabUnit.alignRunIndex: " + this.alignRunIndex);
        System.out.println("EPFTabUnit.alignCharIndex: " + this.alignCharIndex);
        System.out.println("EPFTabUnit.runCount: " + this.runCount);
        // An array prints through Java's default toString, so this line shows its identity rather
        // than its entries.
        System.out.println("EPFTabUnit.visualToLogical: " + this.visualToLogical);
        System.out.println("EPFTabUnit.paragraphElements: " + this.paragraphElements);
    }
}
