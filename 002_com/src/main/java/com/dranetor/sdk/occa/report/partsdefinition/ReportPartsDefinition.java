package com.dranetor.sdk.occa.report.partsdefinition;

import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import java.io.Serializable;

// The report parts of a report as a tree of drill-down paths, with the report title and data context.
public class ReportPartsDefinition implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty node list; title and dataContext start null.
     */
    private ReportPartNodes reportPartNodes = new ReportPartNodes();
    private String title;
    private String dataContext;

    public ReportPartsDefinition() {
    }

    public ReportPartNodes getReportPartNodes() {
        return reportPartNodes;
    }

    public void setReportPartNodes(ReportPartNodes reportPartNodes) {
        this.reportPartNodes = reportPartNodes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataContext() {
        return dataContext;
    }

    public void setDataContext(String dataContext) {
        this.dataContext = dataContext;
    }

    // The top-level parts.
    public ReportPartIDs getReportPartIDs() {
        // Throws a NullPointerException if setReportPartNodes was given null.
        return reportPartNodes.getReportPartIDs();
    }

    // The parts a drill on the named part leads to.
    public ReportPartIDs findDrillDownParts(String name) {
        // The same null rule as getReportPartIDs applies.
        return reportPartNodes.findDrillDownParts(name);
    }
}
