package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * Subreport is a class that models a Subreport in a Page.
 * 
 */

public class Subreport extends SubreportBase
{
    /**
     * Null until set; a Subreport built without a page has none.
     */
    private Page subreportPage;

    public Page getSubreportPage()
    {
        return subreportPage;
    }

    /**
     * Sets the subreportPage.
     */
    public void setSubreportPage(Page newSubreportPage)
    {
        subreportPage = newSubreportPage;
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
