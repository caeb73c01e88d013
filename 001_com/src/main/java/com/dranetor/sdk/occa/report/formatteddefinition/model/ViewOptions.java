package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * View options of a page: whether the group tree is shown, and the zoom factor.
 */
public class ViewOptions
{
    /**
     * Defaults to showing the group tree at zoom factor 1.
     */
    private boolean withGroupTree = true;
    private int zoomFactor = 1;

    public boolean isWithGroupTree()
    {
        return withGroupTree;
    }

    public int getZoomFactor()
    {
        return zoomFactor;
    }

    public void setWithGroupTree(boolean withGroupTree)
    {
        this.withGroupTree = withGroupTree;
    }

    /**
     * Stored as given; this class checks no range.
     */
    public void setZoomFactor(int zoomFactor)
    {
        this.zoomFactor = zoomFactor;
    }
}
