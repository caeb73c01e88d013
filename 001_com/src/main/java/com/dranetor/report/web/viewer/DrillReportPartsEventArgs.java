/*
 * A mutable carrier the viewer fills through setters and passes to a
 * DrillReportPartsEventListener; only the event source is fixed at construction, every other value
 * is null until its setter runs, and the handled flag comes from ViewerEventArgs.
 */
package com.dranetor.report.web.viewer;

import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;

/**
 * Event args of a drill down in the report parts viewer: the object drilled on, its data context
 * and group, and the report parts shown after the drill.
 */
public class DrillReportPartsEventArgs extends ViewerEventArgs
{
    private String objectName = null;
    private String dataContext = null;
    private String groupName = null;
    private GroupPath groupPath = null;
    private ReportPartIDs drillDownParts = null;

    /**
     * Leaves all five drill values null, so a listener that reads a value nobody set gets null.
     */
    public DrillReportPartsEventArgs(Object source)
    {
        super(source);
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public String getDataContext()
    {
        return dataContext;
    }

    public void setDataContext(String dataContext)
    {
        this.dataContext = dataContext;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public GroupPath getGroupPath()
    {
        return groupPath;
    }

    public void setGroupPath(GroupPath groupPath)
    {
        this.groupPath = groupPath;
    }

    /**
     * Returns the same ReportPartIDs object that was stored, not a copy, so changes a listener
     * makes to it are seen by everyone holding that reference.
     */
    public ReportPartIDs getDrillDownParts()
    {
        return drillDownParts;
    }

    public void setDrillDownParts(ReportPartIDs drillDownParts)
    {
        this.drillDownParts = drillDownParts;
    }
}
