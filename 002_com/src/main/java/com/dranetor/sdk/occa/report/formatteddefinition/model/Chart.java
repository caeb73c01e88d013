/*
 * Image report object tagged as a chart, which carries an analysis grid type and a drill-down
 * permission.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.AnalysisGridType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class Chart extends Image
{

    public Chart()
    {
        analysisType = AnalysisGridType.group;
        allowDrillDown = false;
        setObjectType(ReportObjectInstanceKind.chart);
    }

    /**
     * Drill-down is allowed when it is explicitly enabled or when the analysis type is group.
     * Because the constructor picks group, a new chart can drill down even though allowDrillDown
     * starts false; the flag only matters once the type is changed away from group.
     */
    public boolean canDrilldown()
    {
        return allowDrillDown || analysisType == AnalysisGridType.group;
    }

    public boolean equals(Object other)
    {
        return super.equals(other);
    }

    public AnalysisGridType getAnalysisType()
    {
        return analysisType;
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    public void setAnalysisType(AnalysisGridType newAnalysisType)
    {
        analysisType = newAnalysisType;
    }

    public void setAllowDrillDown(boolean b)
    {
        allowDrillDown = b;
    }

    public String toString()
    {
        return super.toString();
    }

    private AnalysisGridType analysisType;
    private boolean allowDrillDown;

}
