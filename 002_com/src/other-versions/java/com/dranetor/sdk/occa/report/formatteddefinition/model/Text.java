package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.SortStatusType;

/** 
 * A text object is an area of text that a user specifies on the report.
 */
public class Text extends ReportObject {
    private int startLineNumber = 0;
    private int endLineNumber = 0;
    private int yOffset = 0;
    private Paragraphs paragraphs = new Paragraphs();
    private SortStatusType sortStatus = SortStatusType.notSortable;
    private String sortFieldFormulaName = null;
    private int sortGroupNumber = -1;

    public Text() {
        super();
        setObjectType(ReportObjectInstanceKind.text);
    }

    /**
     * Get the value of endLineNumber.
     */
    public int getEndLineNumber() {
        return endLineNumber;
    }

    /**
     * Get the value of paragraphs.
     */
    public Paragraphs getParagraphs() {
        return paragraphs;
    }

    /**
     * Returns a string representing the given paragraph elements;
     * non-text elements become tab characters.
     * @param pel the paragraph elements
     * @return the string
     */
    private String elementsToText(ParagraphElements pel) {
        // Each paragraph element adds one piece, so an empty element list gives an empty string.
        String s = new String();
        final int n = pel.getCount();
        for (int i = 0; i < n; ++i) {
            ParagraphElement pe = pel.getParagraphElement(i);
            if (pe.getKind() == ParagraphElementKind.text) {
                // The cast holds only because the kind is text; a text element with null text
                // appends "null".
                s += ((TextElement)pe).getText();
            } else {
                // A non-text element such as a field stands in as one tab, so tab spacing stays
                // close to what is shown.
                s += "\t";
            }
        }
        return s;
    }

    /**
     * Get the value of startLineNumber.
     */
    public int getStartLineNumber() {
        return startLineNumber;
    }

    /**
     * Get the value of yOffset.
     */
    public int getYOffset() {
        return yOffset;
    }

    /**
     * Get the value of sortable.
     */
    public boolean getSortable() {
        // Sortable only when the status is not notSortable and a non-empty formula name is set;
        // either check alone is not enough.
        return sortStatus != SortStatusType.notSortable && sortFieldFormulaName != null && sortFieldFormulaName.length() > 0;
    }

    /**
     * Get the value of sortStatus.
     */
    public SortStatusType getSortStatus() {
        return sortStatus;
    }

    /**
     * Get the value of sortFieldFormulaName.
     */
    public String getSortFieldFormulaName() {
        return sortFieldFormulaName;
    }

    /**
     * Get the value of sortGroupNumber.
     */
    public int getSortGroupNumber() {
        return sortGroupNumber;
    }

    /**
     * Set the value of endLineNumber.
     */
    public void setEndLineNumber(int endLineNumber) {
        this.endLineNumber = endLineNumber;
    }

    /**
     * Set the value of paragraphs.
     */
    public void setParagraphs(Paragraphs paragraphs) {
        this.paragraphs = paragraphs;
    }

    /**
     * Set the value of startLineNumber.
     */
    public void setStartLineNumber(int startLineNumber) {
        this.startLineNumber = startLineNumber;
    }

    /**
     * Set the value of yOffset.
     */
    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Set the value of sortStatus.
     */
    public void setSortStatus(SortStatusType sortStatus) {
        this.sortStatus = sortStatus;
    }

    /**
     * Set the value of sortFieldFormulaName.
     */
    public void setSortFieldFormulaName(String sortFieldFormulaName) {
        this.sortFieldFormulaName = sortFieldFormulaName;
    }

    /**
     * Set the value of sortGroupNumber.
     */
    public void setSortGroupNumber(int sortGroupNumber) {
        this.sortGroupNumber = sortGroupNumber;
    }

    /**
     * Returns a string representing the contents of a multi-line text
     * @return the string
     */
    @Override
    public String toString() {
        String s = new String();
        final int n = paragraphs.getCount();
        for (int i = 0; i < n; ++i) {
            Paragraph ph = paragraphs.getParagraph(i);
            TextLines tls = ph.getTextLines();
            final int m = tls.getCount();
            for (int j = 0; j < m; ++j) {
                TextLine tl = tls.getTextLine(j);
                // A line with tab units takes its text from them and ignores its own element list,
                // so text is not written twice.
                if (tl.getTabUnits().getCount() != 0) {
                    TabUnits tus = tl.getTabUnits();
                    final int l = tus.getCount();
                    for (int k = 0; k < l; ++k) {
                        TabUnit tu = tus.getTabUnit(k);
                        s = s + elementsToText(tu.getParagraphElements());
                    }
                } else {
                    s = s + elementsToText(tl.getParagraphElements());
                }
                // Lines of a paragraph are joined with CRLF, none follows the last line, and
                // nothing is put between paragraphs. Two paragraphs of one line each, "a" and "b",
                // give "ab".
                if (j < m - 1) {
                    s += "\r\n";
                }
            }
        }
        return s;
    }

    /**
     * Creates a text object from a string
     * @param s the text to display
     */
    public Text(String s) {
        super();
        setObjectType(ReportObjectInstanceKind.text);
        // A plain string always fills exactly one line, so the start and end lines are both 1.
        setStartLineNumber(1);
        setEndLineNumber(1);
        setYOffset(0);
        setAdornment(new Adornment());
        Paragraphs ps = this.getParagraphs();
        Paragraph p = new Paragraph();
        ps.addElement(p);
        TextLines tls = p.getTextLines();
        TextLine tl = new TextLine();
        tls.addElement(tl);
        ParagraphElements pes = tl.getParagraphElements();
        TextElement te = new TextElement();
        FontColor fc = new FontColor();
        // The font size is 240, which is 12 points if the unit is twentieths of a point.
        fc.setFontSize(240);
        fc.setColor(CrColor.BLACK);
        te.setFontColor(fc);
        pes.addElement(te);
        // Text is set after the element is added; the element is the same object, so the text
        // appears in the line.
        te.setText(s);
    }

}
