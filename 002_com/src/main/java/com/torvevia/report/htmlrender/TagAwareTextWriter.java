package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

/**
 * Writer that substitutes the first three entries of CrystalHtmlTextWriter.TAGS with other tags.
 */
class TagAwareTextWriter extends FontStyleWriter
{
    TagAwareTextWriter(Writer writer)
    {
        super(writer);
    }
    
    /**
     * Begin a tag.
     * @param tagName names of the tag to begin
     * @throws ReportSDKExceptionBase
     */
    @Override
    void beginNamedTag(String tagName)
    throws ReportSDKExceptionBase
    {
        String sH1 = CrystalHtmlTextWriter.TAGS[0];
        String sH2 = CrystalHtmlTextWriter.TAGS[1];
        String sH3 = CrystalHtmlTextWriter.TAGS[2];
        
        // TAGS[0] and TAGS[1] both map to the major heading and TAGS[2] to the minor one. Matching
        // is exact and case-sensitive, and tagName must not be null.
        if(tagName.equals(sH1) || tagName.equals(sH2))
        {
            super.beginTag(HtmlTagConstants.MAJOR_HEADING);
        }
        else if(tagName.equals(sH3))
        {
            super.beginTag(HtmlTagConstants.MINOR_HEADING);
        }
        else
        {
            // Every other tag name passes through unchanged.
            super.beginNamedTag(tagName);
        }
    }

}
