/*
 * Three singleton kinds coded 0 to 2, with code 0 named unknown; there is no from_int, so this
 * class gives only the code and name of a constant already in hand.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * Kind of a paragraph element: a run of text or a tab.
 */
public final class ParagraphElementKind
{
    public static final ParagraphElementKind unknown = new ParagraphElementKind(0, "unknown");
    public static final ParagraphElementKind text = new ParagraphElementKind(1, "text");
    public static final ParagraphElementKind tab = new ParagraphElementKind(2, "tab");

    private final int code;
    private final String name;

    private ParagraphElementKind(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int value()
    {
        return code;
    }

    public String toString()
    {
        return name;
    }
}
