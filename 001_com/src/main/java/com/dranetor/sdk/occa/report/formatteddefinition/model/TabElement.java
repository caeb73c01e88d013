package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;

/**
 * A tab in a text line.
 */
public class TabElement extends ParagraphElement
{

    public TabElement()
    {
        // Fixes the kind at creation. The font colour stays null until set.
        setKind(ParagraphElementKind.tab);
    }
}
