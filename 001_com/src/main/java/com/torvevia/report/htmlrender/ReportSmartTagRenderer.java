/*
 * ReportPartsRenderer variant whose header, footer, part style and graph drilldown function name
 * are all empty strings. Its renderContent passes each Page to a new SmartTagPageRenderer without
 * changing the writer's scale.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Class to render Smart Tags.
 *
 */

public class ReportSmartTagRenderer extends ReportPartsRenderer
{

    String getSmartTagHeader()
    {        
        return "";
    }

    String getSmartTagFooter()
    {
        return "";
    }

    String getPartStyle()
    {
        return "";
    }
    
    /**
     * The name passed in is discarded; the getter below always returns an empty string.
     */
    public void setGraphDrilldownFunctionName (String functionName) { }

    public String getGraphDrilldownFunctionName() { return ""; }
    
    /**
     * <p>Method to render a page.</p>
     */
    protected void renderContent(Object obj, CrystalHtmlTextWriter writer) throws IOException,ReportSDKExceptionBase
    {
        if (obj instanceof Page)
        {            
            Page p = (Page) obj;
            SmartTagPageRenderer r = new SmartTagPageRenderer();
            r.renderPage(p, this, writer);
        }
    }

}
