package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;

/**
 * An element of a text line: a run of text or a tab, drawn with one font and colour.
 */
public abstract class ParagraphElement
{
    /**
     * A new element's kind is unknown until a subclass or a caller sets it.
     */
    private ParagraphElementKind kind = ParagraphElementKind.unknown;
    /**
     * Null until set; nothing here gives a default font or colour.
     */
    private FontColor fontColor;

    public ParagraphElementKind getKind()
    {
        return kind;
    }

    public FontColor getFontColor()
    {
        return fontColor;
    }

    public void setKind(ParagraphElementKind kind)
    {
        this.kind = kind;
    }

    public void setFontColor(FontColor fontColor)
    {
        this.fontColor = fontColor;
    }
}
