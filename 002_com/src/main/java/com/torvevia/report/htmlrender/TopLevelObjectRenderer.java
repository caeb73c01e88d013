package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

/**
 * Subreport renderer variant that writes tag code 500 (report object) and always needs a closing tag.
 */
class TopLevelObjectRenderer extends SubreportRenderer
{
    /*
     * @see ReportObjectRenderer#getTagCode
     */
    @Override
    protected int getTagCode(ReportObject reportObject)
    {
        // Tag code 500, one below the 501 used by OlapGridRenderer2.
        return 500;
    }

    /*
     * @see ReportObjectRenderer#needsEndElement
     */
    @Override
    protected boolean needsEndElement(ReportObject reportObject)
    {
        // A closing tag is required for every object, whatever its content.
        return true;
    }

}
