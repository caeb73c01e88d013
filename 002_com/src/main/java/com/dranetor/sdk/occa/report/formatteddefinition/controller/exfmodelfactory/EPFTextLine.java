/*
 * Holds one laid-out line of text while a page is being read and converts it into a TextLine model
 * object. read takes the line's baseline, ascent and descent from the current TSLV record, each
 * only if bytes remain. Callers add paragraph elements and tab units through the live vectors
 * returned by the getters. toTextLine then builds each paragraph element and tab unit in vector
 * order and appends them to the new TextLine.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnit;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;

import java.util.Vector;

class EPFTextLine
{
    EPFTextLine()
    {
        this.baseLine = 0;
        this.ascent = 0;
        this.descent = 0;
        this.paragraphElements = new Vector();
        this.tabUnits = new Vector();
    }

    int getBaseLine()
    {
        return this.baseLine;
    }

    /**
     * Returns the stored vector itself, so elements a caller adds here are the ones toTextLine
     * converts later.
     */
    Vector getParagraphElements()
    {
        return this.paragraphElements;
    }

    Vector getTabUnits()
    {
        return this.tabUnits;
    }

    TextLine toTextLine() throws Exception
    {
        TextLine textLine = new TextLine();
        if ( textLine == null )
        {
            return null;
        }
        else
        {
            textLine.setBaseLine( this.baseLine );
            textLine.setAscent( this.ascent );
            textLine.setDescent( this.descent );
            Vector textLineParagraphElements = textLine.getParagraphElements();
            for ( int i = 0; i < this.paragraphElements.size(); i++ )
            {
                // Each entry must be a ParagraphElementBuilder or the cast throws
                // ClassCastException; an exception from createElement aborts the whole conversion.
                ParagraphElementBuilder epfParagraphElement = (ParagraphElementBuilder)this.paragraphElements.elementAt( i );
                ParagraphElement paragraphElement = epfParagraphElement.createElement();
                if ( textLineParagraphElements != null )
                {
                    // Appending in index order keeps the elements in the sequence in which they
                    // were added.
                    textLineParagraphElements.addElement( paragraphElement );
                }
                else
                {
                    throw new Exception( "Error in EPFTextLine.getTextLine: getParagraphElement() returns null Paragraph Element" );
                }
            }

            Vector textLineTabUnits = textLine.getTabUnits();
            for ( int i = 0; i < this.tabUnits.size(); i++ )
            {
                // Tab entries must be TabUnitBuilder instances and are converted in order, like
                // the paragraph elements.
                TabUnitBuilder epfTabElement = (TabUnitBuilder)this.tabUnits.elementAt( i );
                TabUnit tabUnit = epfTabElement.toTabUnit();
                if ( textLineTabUnits != null )
                {
                    textLineTabUnits.addElement( tabUnit );
                }
                else
                {
                    throw new Exception( "Error in EPFTextLine.getTextLine: getTabUnit() returns null TabUnit" );
                }
            }

            return textLine;
        }
    }

    /**
     * Each metric is optional and read in record order: a record that ends after the ascent sets
     * baseline and ascent and leaves descent at 0. Returns the error flag from the reads, where
     * true means a read reported failure.
     */
    boolean read( TSLVReader tslvReader )
    {
        boolean [] throwException = new boolean [1];
        throwException[0] = false;
        if ( tslvReader.unreadBytesForCurRec() > 0 )
        {
            this.baseLine = (int)tslvReader.read16_32( throwException );
        }

        if ( tslvReader.unreadBytesForCurRec() > 0 )
        {
            this.ascent = (int)tslvReader.read16_32( throwException );
        }

        if ( tslvReader.unreadBytesForCurRec() > 0 )
        {
            this.descent = (int)tslvReader.read16_32( throwException );
        }
        return throwException[0];

    }

    void print()
    {
        System.out.println( "EPFTextLine.baseLine: " + this.baseLine );
        // Vectors print through their toString, which lists each element's own string form.
        System.out.println( "EPFTextLine.paragraphElements: " + this.paragraphElements );
        System.out.println( "EPFTextLine.tabUnits: " + this.tabUnits );
    }

    private int baseLine;
    private int ascent;
    private int descent;
    private Vector paragraphElements;
    private Vector tabUnits;

}
