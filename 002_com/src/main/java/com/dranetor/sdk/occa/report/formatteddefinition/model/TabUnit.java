/*
 * Mutable holder for one tab-separated stretch of a text line: its alignment, position, alignment
 * run and character indexes, run count, an optional visual-to-logical order array, and its own
 * paragraph elements. Text.toString walks a line's tab units in order and concatenates each unit's
 * elements. So when a line has tab units, its text comes from them and not from the line's own
 * element list.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.Alignment;

/** 
 * Represents a portion of text that appears separated by a tab character from
 * some other portion.
 */
public class TabUnit {
    private Alignment alignment = Alignment.left;
    private int position = 0;
    private short alignRunIndex = 0;
    private int alignCharIndex = 0;
    private short runCount = 0;
    /**
     * Null until set; the setter keeps the given array itself, so later changes by the caller show
     * through getVisualToLogical.
     */
    private short[] visualToLogical = null;
    /**
     * Starts as an empty collection, so callers can add elements without setting one first.
     */
    private ParagraphElements paragraphElements = new ParagraphElements();

    public TabUnit() {
        super();
    }

    public int getAlignCharIndex() {
        return alignCharIndex;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public short getAlignRunIndex() {
        return alignRunIndex;
    }

    public ParagraphElements getParagraphElements() {
        return paragraphElements;
    }

    public int getPosition() {
        return position;
    }

    public short getRunCount() {
        return runCount;
    }

    public short[] getVisualToLogical() {
        return visualToLogical;
    }

    public void setAlignCharIndex(int alignCharIndex) {
        this.alignCharIndex = alignCharIndex;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setAlignRunIndex(short alignRunIndex) {
        this.alignRunIndex = alignRunIndex;
    }

    public void setParagraphElements(ParagraphElements paragraphElements) {
        this.paragraphElements = paragraphElements;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRunCount(short runCount) {
        this.runCount = runCount;
    }

    public void setVisualToLogical(short[] visualToLogical) {
        this.visualToLogical = visualToLogical;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
