package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/**
 * SubreportBase is a base class that models the Subreport in a Page.
 * 
 */

public abstract class SubreportBase extends ReportObject
{
    public SubreportBase()
    {
        // Every subreport, on-demand or not, reports the subreport kind unless a subclass changes
        // it.
        this.setObjectType(ReportObjectInstanceKind.subreport);
    }

    private FontColor fontColor;

    private String subreportName;

    private String tabText;

    /**
     * Returns the fontColor.
     * 
     */
    public FontColor getFontColor()
    {
        return fontColor;
    }

    public String getSubreportName()
    {
        return subreportName;
    }

    /**
     * Returns the tab text.
     * 
     */
    public String getTabText()
    {
        return tabText;
    }

    /**
     * Sets the fontColor.
     */
    public void setFontColor(FontColor newFontColor)
    {
        fontColor = newFontColor;
    }

    /**
     * Sets the subreportName.
     */
    public void setSubreportName(String newSubreportName)
    {
        subreportName = newSubreportName;
    }

    /**
     * Sets the subreportTabText.
     */
    public void setTabText(String label)
    {
        tabText = label;
    }

    /**
     * Returns the Subreport's pretty name.
     */
    public String toString()
    {
        // Returns subreportName directly, so this yields null while no name is set; Subreport and
        // OnDemandSubreport inherit this through super.toString.
        return subreportName;
    }

}
