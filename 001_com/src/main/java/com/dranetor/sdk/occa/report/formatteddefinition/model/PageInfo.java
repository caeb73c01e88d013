/*
 * A two-field holder for group info and report title, both null until their setters run; the
 * getters return the stored references.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * Information the viewer attaches to a page before rendering it.
 */
public class PageInfo
{
    private GroupInfo groupInfo;
    private String reportTitle;

    public GroupInfo getGroupInfo()
    {
        return groupInfo;
    }

    public String getReportTitle()
    {
        return reportTitle;
    }

    public void setGroupInfo(GroupInfo groupInfo)
    {
        this.groupInfo = groupInfo;
    }

    public void setReportTitle(String reportTitle)
    {
        this.reportTitle = reportTitle;
    }
}
