/*
 * A Map is an Image whose constructor sets its object type to map, and which adds the analysis
 * data source and a drill-down flag.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.AnalysisGridType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/**
 * A map object; it is drawn as an image.
 */
public class Map extends Image
{
    private boolean allowDrillDown = false;
    /**
     * Defaults to group; setAnalysisType stores any value it is given, including null.
     */
    private AnalysisGridType analysisType = AnalysisGridType.group;

    public Map()
    {
        setObjectType(ReportObjectInstanceKind.map);
    }

    public AnalysisGridType getAnalysisType()
    {
        return analysisType;
    }

    public void setAllowDrillDown(boolean allowDrillDown)
    {
        this.allowDrillDown = allowDrillDown;
    }

    public void setAnalysisType(AnalysisGridType analysisType)
    {
        this.analysisType = analysisType;
    }
}
