/*
 * Holds one run of paragraph text with its string, character spacing, direction, and per-character
 * whitespace and join flags. The constructor fixes the element kind to text. Text.elementsToText
 * checks that kind before casting an element to TextElement, and renders every other kind as a
 * tab.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;

/** 
 * A text element is a portion of text that has a particular format.
 */
public class TextElement extends ParagraphElement {
    private String text;
    private int characterSpacing = 0;
    private boolean rightToLeft = false;
    /**
     * Both flag arrays are null until set and are stored by reference, not copied.
     */
    private boolean[] isWhiteSpace = null;
    private boolean[] needsToJoinNext = null;
    private String embeddedHyperlink = null;

    public TextElement() {
        super();
        setKind(ParagraphElementKind.text);
    }

    public int getCharacterSpacing() {
        return characterSpacing;
    }

    public boolean[] getIsWhiteSpace() {
        return isWhiteSpace;
    }

    public boolean[] getNeedsToJoinNext() {
        return needsToJoinNext;
    }

    public String getText() {
        return text;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setCharacterSpacing(int characterSpacing) {
        this.characterSpacing = characterSpacing;
    }

    public void setIsWhiteSpace(boolean[] isWhiteSpace) {
        this.isWhiteSpace = isWhiteSpace;
    }

    public void setNeedsToJoinNext(boolean[] needsToJoinNext) {
        this.needsToJoinNext = needsToJoinNext;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setEmbeddedHyperlink(String embeddedHyperlink) {
        this.embeddedHyperlink = embeddedHyperlink;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Left-to-right elements return their raw text, which is null if setText was never called;
        // right-to-left elements fall back to the inherited string.
        return rightToLeft ? super.toString() : text;
    }
}
