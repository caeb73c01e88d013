/*
 * A plain bean for the current view's state, with no constructor and no checks: every int field
 * starts at 0 and every String at null. Each setter stores its argument as given, so values such
 * as a negative zoom factor or an out-of-range page number are kept.
 */
package com.dranetor.report.web.viewer;

/**
 * Describes the view the viewer currently shows: zoom, drill-down group and on-demand subreport.
 */
public class ViewInfo
{
    private int zoomFactor;
    private int groupPathIndex;
    private String groupName;
    private String groupNamePath;
    /**
     * Held as a String here, unlike the GroupPath object in DrillReportPartsEventArgs, so moving a
     * path between the two needs a conversion that this class does not provide.
     */
    private String groupPath;
    private int pageNumber;
    private String subreportName;
    /**
     * Under JavaBeans introspection, the accessors getXOffset and getYOffset give properties named
     * XOffset and YOffset, not xOffset and yOffset, because the first two letters of each name are
     * capitals.
     */
    private int xOffset;
    private int yOffset;
    private String subreportGroupPath;

    public int getZoomFactor()
    {
        return zoomFactor;
    }

    public void setZoomFactor(int zoomFactor)
    {
        this.zoomFactor = zoomFactor;
    }

    public int getGroupPathIndex()
    {
        return groupPathIndex;
    }

    public void setGroupPathIndex(int groupPathIndex)
    {
        this.groupPathIndex = groupPathIndex;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getGroupNamePath()
    {
        return groupNamePath;
    }

    public void setGroupNamePath(String groupNamePath)
    {
        this.groupNamePath = groupNamePath;
    }

    public String getGroupPath()
    {
        return groupPath;
    }

    public void setGroupPath(String groupPath)
    {
        this.groupPath = groupPath;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public String getSubreportName()
    {
        return subreportName;
    }

    public void setSubreportName(String subreportName)
    {
        this.subreportName = subreportName;
    }

    public int getXOffset()
    {
        return xOffset;
    }

    public void setXOffset(int xOffset)
    {
        this.xOffset = xOffset;
    }

    public int getYOffset()
    {
        return yOffset;
    }

    public void setYOffset(int yOffset)
    {
        this.yOffset = yOffset;
    }

    public String getSubreportGroupPath()
    {
        return subreportGroupPath;
    }

    public void setSubreportGroupPath(String subreportGroupPath)
    {
        this.subreportGroupPath = subreportGroupPath;
    }
}
