// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;
import java.io.Serializable;
import java.util.Objects;

// A report part: the name of a report object and the data context (group path) of the instance shown.
public class ReportPartID implements IClone, Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String dataContext;

    public ReportPartID() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataContext() {
        return dataContext;
    }

    public void setDataContext(String dataContext) {
        this.dataContext = dataContext;
    }

    public Object clone(boolean deep) {
        ReportPartID copy = new ReportPartID();
        copy.name = name;
        copy.dataContext = dataContext;
        return copy;
    }

    public boolean equals(Object other) {
        if (!(other instanceof ReportPartID)) {
            return false;
        }
        ReportPartID that = (ReportPartID) other;
        return Objects.equals(name, that.name) && Objects.equals(dataContext, that.dataContext);
    }

    public int hashCode() {
        return Objects.hash(name, dataContext);
    }
}
