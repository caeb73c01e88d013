/*
 * Vector of paragraphs with count and index accessors; getParagraph throws
 * ArrayIndexOutOfBoundsException outside 0 to getCount minus one.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The paragraphs of a text object.
 */
public class Paragraphs extends Vector<Paragraph>
{
    public int getCount()
    {
        return super.size();
    }

    public Paragraph getParagraph(int index)
    {
        return super.elementAt(index);
    }
}
