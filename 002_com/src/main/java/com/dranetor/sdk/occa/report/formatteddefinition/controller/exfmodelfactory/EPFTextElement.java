/*
 * Reads one text run of a paragraph from a TSLV record and turns it into a TextElement model
 * object. read must run first. It fills the text, then reads the remaining groups only while bytes
 * remain in the current record: character spacing, a reading-order flag with two per-character bit
 * vectors, and an embedded hyperlink. createElement then copies these fields into a new
 * TextElement after the base builder has filled its own. Fields absent from the record keep their
 * constructor defaults, or stay null for the vectors and hyperlink.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextElement;

class EPFTextElement extends ParagraphElementBuilder
{

    EPFTextElement()
    {
        super();
        // These defaults stand for records too short to carry spacing or the flags byte; read
        // overwrites them only when those bytes exist.
        this.kind = ParagraphElementKind.text;
        this.characterSpacing = 0;
        this.rightToLeft = false;
    }



    int getCharacterSpacing()
    {
        return this.characterSpacing;
    }

    boolean[] getIsWhiteSpace()
    {
        return this.isWhiteSpace;
    }

    short getBitCount()
    {
        return this.bitCount;
    }

    boolean[] getNeedsToJoinNext()
    {
        return this.needsToJoinNext;
    }

    ParagraphElement createElement() throws Exception
    {
        TextElement paragraphElement = new TextElement();
        super.fillElement(paragraphElement);
        paragraphElement.setText( this.text );
        paragraphElement.setCharacterSpacing( this.characterSpacing );
        paragraphElement.setRightToLeft( this.rightToLeft );
        paragraphElement.setNeedsToJoinNext( this.needsToJoinNext );
        paragraphElement.setIsWhiteSpace( this.isWhiteSpace );
        paragraphElement.setEmbeddedHyperlink( this.embeddedHyperlink );
        return paragraphElement;
    }



    String getText()
    {
        return this.text;
    }

    boolean isRightToLeft()
    {
        return this.rightToLeft;
    }

    /**
     * Returns the reader's error flag. True means a read failed and the method stopped there,
     * leaving later fields at their previous values; false means every present field was read. The
     * text string is always read, while each later group is read only if unread bytes remain in
     * the current record, so shorter records still parse.
     */
    boolean read( EPFPageFactory iParent, TSLVReader tslvReader )
    {
        boolean [] throwException = new boolean [1];
        throwException[0] = false;
        super.read( iParent, tslvReader );
        this.text = tslvReader.readUTF8String( throwException );
        if ( throwException[0] )
            return throwException[0];

        if ( tslvReader.unreadBytesForCurRec() > 0 )
        {
            this.characterSpacing = (int)tslvReader.read16_32( throwException );
            if ( throwException[0] )
                return throwException[0];
        }
        if ( tslvReader.unreadBytesForCurRec() > 0 )
        {
            // flags: [0x01] right-to-left reading order
            byte flags = (byte)tslvReader.readByte( throwException );
            if ( throwException[0] )
                return throwException[0];
            else
                this.rightToLeft = ( flags & (byte)0x01 ) != 0;

            // nBitsInVector: number of bits in each of the following vectors
            this.bitCount = tslvReader.read8_16( throwException );
            if ( throwException[0] )
                return throwException[0];

            // needsToJoinNext: bit vector indicating whether a char
            // needs joining with the next char or not
            int nBytesInVector = ( this.bitCount + 7 ) / 8;
            boolean [] vector = new boolean [this.bitCount];
            for ( int i = 0; i < nBytesInVector; i++ )
            {
                byte byteVector = (byte)tslvReader.readByte( throwException );
                if ( throwException[0] )
                    return throwException[0];
                int lowerBound = i * 8;
                // The bound is clamped so the last, partly used byte does not write past the end
                // of the array; with bitCount 10 and i = 1 the bound is 10, not 16.
                int upperBound = ( lowerBound + 8 <= this.bitCount )
                    ? lowerBound + 8
                    : this.bitCount;
                for ( int j = lowerBound; j < upperBound; j++ )
                {
                    // Bits are taken least significant first, and an entry is true when its bit is
                    // clear, so a byte of 0x01 gives false for the first character and true for
                    // the next seven.
                    vector[j] = ( byteVector & (byte)Math.pow( 2, j - lowerBound ) ) == 0;
                }
            }

            this.needsToJoinNext = vector;

            // isWhiteSpace: bit vector indicating whether a char
            // is white space or not
            vector = new boolean [this.bitCount];
            for ( int i = 0; i < nBytesInVector; i++ )
            {
                byte byteVector = (byte)tslvReader.readByte( throwException );
                if ( throwException[0] )
                    return throwException[0];
                int lowerBound = i * 8;
                int upperBound = ( lowerBound + 8 <= this.bitCount )
                    ? lowerBound + 8
                    : this.bitCount;
                for ( int j = lowerBound; j < upperBound; j++ )
                {
                    // This vector uses the same byte layout as the join vector, but here a set bit
                    // means true.
                    vector[j] = ( byteVector & (byte)Math.pow( 2, j - lowerBound ) ) != 0;
                }
            }
            this.isWhiteSpace = vector;

        }
        // The hyperlink is the last optional field in the record, so it is read only after spacing
        // and the flags group have been consumed or found absent.
        if ( tslvReader.unreadBytesForCurRec() > 0 )
        {
            this.embeddedHyperlink =  tslvReader.readUTF8String( throwException );
            if ( throwException[0] )
                return throwException[0];
        }
        return throwException[0];
    }

    /**
     * The two boolean arrays print as array identities, not their contents.
     */
    void printInfo()
    {
        super.printInfo();
        System.out.println( "EPFTextElement.text: " + this.text );
        System.out.println( "EPFTextElement.characterSpacing: " + this.characterSpacing );
        System.out.println( "EPFTextElement.isRTLReadingOrder: " + this.rightToLeft );
        System.out.println( "EPFTextElement.nBitsInVector: " + this.bitCount );
        System.out.println( "EPFTextElement.needsToJoinNext: " + this.needsToJoinNext );
        System.out.println( "EPFTextElement.isWhiteSpace: " + this.isWhiteSpace );
    }

    private String text;
    private int characterSpacing;
    private boolean rightToLeft;
    private short bitCount;
    private boolean [] needsToJoinNext;
    private boolean [] isWhiteSpace;
    private String embeddedHyperlink;

}
