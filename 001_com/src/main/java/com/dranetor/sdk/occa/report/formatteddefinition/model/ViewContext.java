/*
 * Mutable record of where a view sits, set field by field and read back unchanged. No setter
 * checks its value or ties one field to another, so a drill-down level can be set while the
 * containing page stays -1.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * Where a page or group tree belongs: group path and name, drill-down level, report name, and the containing page, group and offset of a drill-down or subreport view. -1 and null mark values the engine did not send.
 */
public class ViewContext
{
    /**
     * The group path and name of the view itself, as opposed to the containing group fields that
     * describe the view around it.
     */
    private String groupPath;
    private String groupName;
    /**
     * -1 until set; code that compares levels must test for -1 first, because -1 sorts below a
     * real level 0.
     */
    private int drillDownLevel = -1;
    private String reportName;
    /**
     * -1 until set, like the offsets below, so each numeric field needs its own check and a real
     * value of 0 is not the marker for an absent one.
     */
    private int containingPageN = -1;
    private String containingGroupPath;
    private String containingGroupName;
    /**
     * Offsets of the view inside its containing page, both -1 until set; either one can be set
     * without the other.
     */
    private int xOffset = -1;
    private int yOffset = -1;

    public String getGroupPath()
    {
        return groupPath;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public int getDrillDownLevel()
    {
        return drillDownLevel;
    }

    public String getReportName()
    {
        return reportName;
    }

    public int getContainingPageN()
    {
        return containingPageN;
    }

    public String getContainingGroupPath()
    {
        return containingGroupPath;
    }

    public String getContainingGroupName()
    {
        return containingGroupName;
    }

    public int getXOffset()
    {
        return xOffset;
    }

    public int getYOffset()
    {
        return yOffset;
    }

    public void setGroupPath(String groupPath)
    {
        this.groupPath = groupPath;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public void setDrillDownLevel(int drillDownLevel)
    {
        this.drillDownLevel = drillDownLevel;
    }

    public void setReportName(String reportName)
    {
        this.reportName = reportName;
    }

    public void setContainingPageN(int containingPageN)
    {
        this.containingPageN = containingPageN;
    }

    public void setContainingGroupPath(String containingGroupPath)
    {
        this.containingGroupPath = containingGroupPath;
    }

    public void setContainingGroupName(String containingGroupName)
    {
        this.containingGroupName = containingGroupName;
    }

    public void setXOffset(int xOffset)
    {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset)
    {
        this.yOffset = yOffset;
    }
}
