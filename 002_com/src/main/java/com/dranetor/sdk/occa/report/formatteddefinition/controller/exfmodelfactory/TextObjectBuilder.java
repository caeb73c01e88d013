/*
 * Reads a text object record: inherited base data, tooltip and object name, then up to two
 * optional trailing values, an int32 and a string. Each trailing value is read only while the
 * current record still has unread bytes. The getters expose the result; paragraphs starts empty
 * and nothing in this class adds to it.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

import java.util.Vector;

class TextObjectBuilder extends FormatInstanceBase
{
    // Data
    private Vector paragraphs;
    /**
     * Stays null when the record ends before the trailing text.
     */
    protected String    trailingText;
    /**
     * Stays -1 when the record ends before the trailing int.
     */
    protected int    trailingInt;

    // Methods
    TextObjectBuilder()
    {
        // Set premanent data members
        paragraphs = new Vector();

        trailingText = null;
        trailingInt = -1;

        objectType = ReportObjectType.TEXT_KIND;

        // End Constructor
    }
    Vector getParagraphs() {
        return paragraphs;
    }
    String getTrailingText() {
        return trailingText;
    }
    int getTrailingInt() {
        return trailingInt;
    }

    /**             TextObject
     -                   Base data
     -                TooltipString        String
     -                  ObjectName        String
     -                         trailingInt        int32, if present
     -                          trailingString        String, if present
     */
    boolean readTextObjectData(TSLVReader inTSLVReader)
    {
        boolean[] isError = new boolean[1];
        isError[0] = false;

        isError[0] = super.read(inTSLVReader);
        if (isError[0])
        	return isError[0];

        isError[0] = super.readToolTip(inTSLVReader);
        if (isError[0])
        	return isError[0];

        isError[0] = super.readObjectName(inTSLVReader);
        if (isError[0])
        	return isError[0];

        // The int must be read before the text. A record that holds only the int ends after it, so
        // readTrailingText finds no bytes and leaves trailingText null.
        isError[0] = readTrailingInt(inTSLVReader);
        if (isError[0])
        	return isError[0];

        isError[0] = readTrailingText(inTSLVReader);

        return isError[0];
    }
    /**
     * Reads the trailing int if the record has bytes left.
     * @param inTSLVReader &nbsp;
     * @return boolean
     */
    boolean readTrailingInt(TSLVReader inTSLVReader)
    {
        boolean[] isError = new boolean[1];
        isError[0] = false;

    	// Checking the remaining bytes lets shorter records that lack this value parse without an
    	// error.
    	if(inTSLVReader.unreadBytesForCurRec() > 0){
        	trailingInt = inTSLVReader.readInt32(isError);
    	}
    	return isError[0];
    }
    boolean readTrailingText(TSLVReader inTSLVReader)
    {
        boolean[] isError = new boolean[1];
        isError[0] = false;

    	if(inTSLVReader.unreadBytesForCurRec() > 0){
            // Trailing text
            trailingText = inTSLVReader.readUTF8String(isError);
    	}
    	return isError[0];
    }
    @Override
    void printInfo()
    {
        super.printInfo();

        System.out.println("EPFTextObject.epfParagraphs: " + paragraphs);
    }
}
