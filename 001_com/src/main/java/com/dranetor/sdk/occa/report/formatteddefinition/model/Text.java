package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.SortStatusType;

import java.util.Vector;

/**
 * Text is a class that models a Text Object in a Page.
 * 
 */
public class Text extends ReportObject
{
    ///////////////////////////////////////////////////////////////////////
    // Private Members
    ///////////////////////////////////////////////////////////////////////

    private int startLineNumber = 0;

    private int endLineNumber = 0;

    private int yOffset = 0;

    private Paragraphs paragraphs = new Paragraphs();

    /**
     * Defaults to not sortable with no formula name and group -1.
     */
    private SortStatusType sortStatus = SortStatusType.notSortable;

    private String sortFieldFormulaName = null;

    private int sortGroupNumber = -1;

    /**
     * Create a new Text.
     */
    public Text()
    {
        super();

        this.setObjectType(ReportObjectInstanceKind.text);
    }

    /**
     * Returns endLineNumber.
     * 
     */
    public int getEndLineNumber()
    {
        return endLineNumber;
    }

    /**
     * Returns the Paragraphs that make up the the Text object.
     */
    public Paragraphs getParagraphs()
    {
        return paragraphs;
    }

    /**
     * Extracts text out of the text's elements; non-text elements become tabs.
     */
    private String extractText(ParagraphElements elems)
    {
        // Text elements give their text; every other kind adds one tab, so a field between two
        // strings "A" and "B" becomes "A\tB".
        int i, count;
        String line = new String();

        count = elems.getCount();
        for (i = 0; i < count; i++)
        {
            ParagraphElement e = elems.getParagraphElement(i);
            if (e.getKind() == ParagraphElementKind.text)
                line = line + ((TextElement) e).getText();
            else
                line = line + "\t";
        }
        return line;
    }

    /**
     * Returns startLineNumber.
     * 
     */
    public int getStartLineNumber()
    {
        return startLineNumber;
    }

    /**
     * Returns yOffset.
     * 
     */
    public int getYOffset()
    {
        return yOffset;
    }

    public boolean getSortable()
    {
        // Sortable needs both a sort status other than notSortable and a non-empty formula name;
        // either alone is not enough.
        return (sortStatus != SortStatusType.notSortable && sortFieldFormulaName != null && sortFieldFormulaName
                .length() > 0);
    }

    public SortStatusType getSortStatus()
    {
        return sortStatus;
    }

    public String getSortFieldFormulaName()
    {
        return sortFieldFormulaName;
    }

    public int getSortGroupNumber()
    {
        return sortGroupNumber;
    }

    /**
     * Sets endLineNumber.
     * 
     */
    public void setEndLineNumber(int newEndLineNumber)
    {
        endLineNumber = newEndLineNumber;
    }

    /**
     * Sets the Paragraphs collection that makes up the text object.
     */
    public void setParagraphs(Paragraphs paragraphsIn)
    {
        paragraphs = paragraphsIn;
    }

    /**
     * Sets startLineNumber.
     * 
     */
    public void setStartLineNumber(int newStartLineNumber)
    {
        startLineNumber = newStartLineNumber;
    }

    /**
     * Sets yOffset.
     * 
     */
    public void setYOffset(int newYOffset)
    {
        yOffset = newYOffset;
    }

    public void setSortStatus(SortStatusType status)
    {
        sortStatus = status;
    }

    public void setSortFieldFormulaName(String sortFieldFormula)
    {
        sortFieldFormulaName = sortFieldFormula;
    }

    public void setSortGroupNumber(int groupNum)
    {
        sortGroupNumber = groupNum;
    }

    /**
     * Text's String representation: the text of its lines.
     */
    public String toString()
    {
        String str = new String();
        int i, j, pcount = paragraphs.getCount(), lcount, tcount;

        // extract text out of paragraphs
        for (i = 0; i < pcount; i++)
        {
            Paragraph p = paragraphs.getParagraph(i);
            TextLines tl = p.getTextLines();
            lcount = tl.getCount();

            for (j = 0; j < lcount; j++)
            {
                TextLine l = tl.getTextLine(j);

                // check for tab units
                if (l.getTabUnits().getCount() != 0)
                {

                    TabUnits tu = l.getTabUnits();
                    tcount = tu.getCount();
                    for (int k = 0; k < tcount; k++)
                    {
                        str = str + extractText(tu.getTabUnit(k).getParagraphElements());
                    }
                }
                else
                    str = str + extractText(l.getParagraphElements());

                // Line breaks go between lines of one paragraph only; nothing separates the last
                // line of one paragraph from the first of the next.
                if (j < lcount - 1)
                    str = str + (String) "\r\n";
            }
        }
        return str;

    }

    /**
     * Creates a new Text object with a name field set to a given string.
     */
    public Text(String name)
    {
        // This constructor does not chain to Text(), but the field initializers still run, so
        // paragraphs starts as an empty collection here.
        setObjectType(ReportObjectInstanceKind.text);
        setStartLineNumber(1);
        setEndLineNumber(1);
        setYOffset(0);
        // set default adornments
        setAdornment(new Adornment());

        // Paragraphs is used as a Vector, so the added paragraph goes straight into this object's
        // own collection.
        Vector<Paragraph> paragraphs = getParagraphs();

        // create a single Paragraph with the given name in it
        Paragraph p = new Paragraph();
        paragraphs.addElement(p);

        // create a single Text line
        Vector<TextLine> theTextLines = p.getTextLines();
        TextLine tl = new TextLine();
        theTextLines.addElement(tl);

        Vector<ParagraphElement> elements = tl.getParagraphElements();
        TextElement e = new TextElement();
        FontColor fc = new FontColor();
        // Font size 240 is the fixed default for the single text element built here.
        fc.setFontSize(240);
        fc.setColor(CrColor.BLACK);
        e.setFontColor(fc);
        elements.addElement(e);
        // Text is set after the element is added; this works because the collection holds the same
        // element object.
        e.setText(name);
    }
}
