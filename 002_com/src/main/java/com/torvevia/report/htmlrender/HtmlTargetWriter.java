/*
 * Adjusts the styled HTML writer in three ways: it drops five named styles, top-aligns every table
 * row, and maps three tag names onto a table cell or a replacement element.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

// Referenced classes of package com.torvevia.report.htmlrender:
//            HtmlStyleWriter, CrystalHtmlTextWriter, HtmlElement, HtmlAttribute

final class HtmlTargetWriter extends HtmlStyleWriter
{

    HtmlTargetWriter(Writer writer)
    {
        super(writer);
    }

    /**
     * The five dropped names are fixed entries of CrystalHtmlTextWriter.STYLES; every other style
     * passes to the parent unchanged.
     */
    void applyNamedStyle(String s, String s1)
    {
        String s2 = CrystalHtmlTextWriter.STYLES[20];
        String s3 = CrystalHtmlTextWriter.STYLES[21];
        String s4 = CrystalHtmlTextWriter.STYLES[2];
        String s5 = CrystalHtmlTextWriter.STYLES[3];
        String s6 = CrystalHtmlTextWriter.STYLES[16];
        if(s.equals(s2) || s.equals(s3) || s.equals(s4) || s.equals(s5) || s.equals(s6))
            return;
        super.applyNamedStyle(s, s1);
    }

    void beginElement(HtmlElement htmlelement)
        throws ReportSDKExceptionBase
    {
        if(htmlelement == HtmlElement.TR)
            addAttribute(HtmlAttribute.VALIGN, "top");
        super.beginElement(htmlelement);
    }

    /**
     * TAGS[0] and TAGS[1] both open a TD and TAGS[2] opens a replacement element. These calls go
     * straight to the parent's beginElement, bypassing the TR override above. Any other tag takes
     * the parent's own path.
     */
    void writeTagElement(String s)
        throws ReportSDKExceptionBase
    {
        String s1 = CrystalHtmlTextWriter.TAGS[0];
        String s2 = CrystalHtmlTextWriter.TAGS[1];
        String s3 = CrystalHtmlTextWriter.TAGS[2];
        if(s.equals(s1) || s.equals(s2))
            super.beginElement(HtmlElement.TD);
        else
        if(s.equals(s3))
            super.beginElement(HtmlElement.REPLACEMENT_ELEMENT);
        else
            super.writeTagElement(s);
    }
}
