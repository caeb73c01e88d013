// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.lib.IClone;
import java.io.Serializable;
import java.util.Objects;

// An interactive sort chosen by the user for one group.
public class SortInfo implements IClone, Serializable {
    private static final long serialVersionUID = 1L;

    private int groupNumber;
    private SortDirection sortDirection = SortDirection.ascendingOrder;
    private String sortFieldName;

    public SortInfo() {
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    public String getSortFieldName() {
        return sortFieldName;
    }

    public void setSortFieldName(String sortFieldName) {
        this.sortFieldName = sortFieldName;
    }

    public Object clone(boolean deep) {
        SortInfo copy = new SortInfo();
        copy.groupNumber = groupNumber;
        copy.sortDirection = sortDirection;
        copy.sortFieldName = sortFieldName;
        return copy;
    }

    public boolean equals(Object other) {
        if (!(other instanceof SortInfo)) {
            return false;
        }
        SortInfo that = (SortInfo) other;
        return groupNumber == that.groupNumber && Objects.equals(sortDirection, that.sortDirection)
                && Objects.equals(sortFieldName, that.sortFieldName);
    }

    public int hashCode() {
        return Objects.hash(Integer.valueOf(groupNumber), sortDirection, sortFieldName);
    }
}
