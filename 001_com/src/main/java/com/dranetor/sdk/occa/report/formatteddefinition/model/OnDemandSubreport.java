package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * OnDemandSubreport is a class that models an onDemand Subreport in a Page.
 * 
 */

public class OnDemandSubreport extends SubreportBase
{
    private String displayText;
    /**
     * Defaults to 0 until set; no range check is made on the index.
     */
    private int subreportIndex;

    public String getDisplayText()
    {
        return displayText;
    }

    public int getSubreportIndex()
    {
        return subreportIndex;
    }

    /**
     * Stored as given; null is accepted.
     */
    public void setDisplayText(String s)
    {
        displayText = s;
    }

    public void setSubreportIndex(int i)
    {
        subreportIndex = i;
    }

    /**
     * The Subreport's String representation.
     * 
     */
    public String toString()
    {
        return super.toString();
    }
}
