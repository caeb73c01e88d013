// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names a report parameter: the parameter name and the (sub)report it belongs to, null for the
 * main report.
 */
public class ParameterID implements Serializable {

    private final String name;
    private final String reportName;

    public ParameterID(String name, String reportName) {
        this.name = name;
        this.reportName = reportName;
    }

    public String getName() {
        return name;
    }

    public String getReportName() {
        return reportName;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ParameterID)) {
            return false;
        }
        ParameterID other = (ParameterID) o;
        return Objects.equals(name, other.name) && Objects.equals(reportName, other.reportName);
    }

    public int hashCode() {
        return Objects.hash(name, reportName);
    }

    public String toString() {
        return reportName == null ? String.valueOf(name) : reportName + ":" + name;
    }
}
