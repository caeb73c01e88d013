/*
 * Holds one laid-out line of a paragraph: baseline, ascent and descent metrics, plus two views of
 * its content. Text.toString uses the tab units when that list is non-empty and otherwise the
 * plain paragraph elements. So once tab units are filled, the element list no longer appears in
 * that output.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

/** 
 * A line of text.
 */
public class TextLine {
    private int baseLine = 0;
    private int ascent = 0;
    private int descent = 0;
    /**
     * Both collections start empty rather than null.
     */
    private ParagraphElements paragraphElements = new ParagraphElements();
    private TabUnits tabUnits = new TabUnits();

    public TextLine() {
        super();
    }

    public int getBaseLine() {
        return baseLine;
    }

    public ParagraphElements getParagraphElements() {
        return paragraphElements;
    }

    public TabUnits getTabUnits() {
        return tabUnits;
    }

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    public void setBaseLine(int baseLine) {
        this.baseLine = baseLine;
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    public void setParagraphElements(ParagraphElements paragraphElements) {
        this.paragraphElements = paragraphElements;
    }

    public void setTabUnits(TabUnits tabUnits) {
        this.tabUnits = tabUnits;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
