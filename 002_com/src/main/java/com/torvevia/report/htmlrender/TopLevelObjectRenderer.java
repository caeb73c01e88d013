package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

/**
 * Subreport renderer variant that renders on layer 500 and always needs a closing tag.
 */
class TopLevelObjectRenderer extends SubreportRenderer
{
    /*
     * @see ReportObjectRenderer#getRenderLayer
     */
    @Override
    protected int getRenderLayer(ReportObject reportObject)
    {
        // Layer 500, one below the 501 used by OlapGridRenderer2.
        return 500;
    }

    /*
     * @see ReportObjectRenderer#needsClosingTag
     */
    @Override
    protected boolean needsClosingTag(ReportObject reportObject)
    {
        // A closing tag is required for every object, whatever its content.
        return true;
    }

}
