/*
 * Serializable bean in which each node holds a part's ID and the nodes reached by drilling on that
 * part, so nested drillDownPath lists form a tree. Both fields start as empty, non-null objects,
 * but the setters store whatever they are given, null included.
 */
package com.dranetor.sdk.occa.report.partsdefinition;

import com.dranetor.sdk.occa.report.definition.ReportPartID;
import java.io.Serializable;

// A report part of the parts definition and the parts a drill on it leads to.
public class ReportPartNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private ReportPartID reportPartID = new ReportPartID();
    private ReportPartNodes drillDownPath = new ReportPartNodes();

    public ReportPartNode() {
    }

    /**
     * Checks for a null ID because setReportPartID may have stored null; the name is then null
     * too.
     */
    public String getName() {
        return reportPartID == null ? null : reportPartID.getName();
    }

    public ReportPartID getReportPartID() {
        return reportPartID;
    }

    public void setReportPartID(ReportPartID reportPartID) {
        this.reportPartID = reportPartID;
    }

    public ReportPartNodes getDrillDownPath() {
        return drillDownPath;
    }

    public void setDrillDownPath(ReportPartNodes drillDownPath) {
        this.drillDownPath = drillDownPath;
    }
}
