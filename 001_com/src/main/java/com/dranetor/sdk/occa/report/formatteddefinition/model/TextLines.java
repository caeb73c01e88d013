/*
 * Vector of text lines; getTextLine throws ArrayIndexOutOfBoundsException for an index outside 0
 * to getCount minus one.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The laid-out lines of a paragraph.
 */
public class TextLines extends Vector<TextLine>
{
    public int getCount()
    {
        return super.size();
    }

    public TextLine getTextLine(int index)
    {
        return super.elementAt(index);
    }
}
