/*
 * Narrows what FontStyleHtmlWriter emits. Five style names are dropped before they reach the
 * parent, and every TR row gets a top vertical alignment. Three named tags are replaced by table
 * cells or line breaks, and any other tag passes through unchanged.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

/**
 * FilteringHtmlWriter drops a set of style names and writes some 
 * tags as table elements instead.
 */
final class FilteringHtmlWriter extends FontStyleHtmlWriter{
    FilteringHtmlWriter(Writer writer)
    {
        super(writer);
    }
    void applyStyleByName(String styleName,String styleValue)
    {
        // Style names equal to STYLES entries 20, 21, 2, 3 or 16 are silently discarded. All other
        // names go on to the parent.
        if (styleName.equals(CrystalHtmlTextWriter.STYLES[20]) ||
            styleName.equals(CrystalHtmlTextWriter.STYLES[21]) ||
    	    styleName.equals(CrystalHtmlTextWriter.STYLES[2]) ||
    	    styleName.equals(CrystalHtmlTextWriter.STYLES[3]) ||
    	    styleName.equals(CrystalHtmlTextWriter.STYLES[16])  )
            return;

        super.applyStyleByName(styleName,styleValue);
    }
    
    void writeElement(HtmlElementType elementType) throws ReportSDKExceptionBase
    {
        // The attribute must be queued before the parent writes the element so that it lands on
        // this TR.
        if(elementType == HtmlElementType.TR)
            addAttribute(HtmlAttribute.VALIGN,"top");
        super.writeElement(elementType);
    }

    void writeTagElement(String tagName) throws ReportSDKExceptionBase
    {
        // TAGS[0] and TAGS[1] become TD cells and TAGS[2] becomes BR. Calling super.writeElement
        // directly skips the TR check in this class's override.
        if(tagName.equals(CrystalHtmlTextWriter.TAGS[0]) ||
           tagName.equals(CrystalHtmlTextWriter.TAGS[1]))
            super.writeElement(HtmlElementType.TD);
        else if(tagName.equals(CrystalHtmlTextWriter.TAGS[2]))
            super.writeElement(HtmlElementType.BR);
        else
            super.writeTagElement(tagName);
    }
}
