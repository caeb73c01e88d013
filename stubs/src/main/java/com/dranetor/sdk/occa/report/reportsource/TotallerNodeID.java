// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.GroupPath;
import java.io.Serializable;
import java.util.Objects;

// A node of the group tree: its index path, its name and the path of group names leading to it.
public class TotallerNodeID implements ITotallerNodeID, Serializable {
    private static final long serialVersionUID = 1L;

    private String groupName;
    private String groupNamePath;
    private GroupPath groupPath = new GroupPath();

    public TotallerNodeID() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNamePath() {
        return groupNamePath;
    }

    public void setGroupNamePath(String groupNamePath) {
        this.groupNamePath = groupNamePath;
    }

    public GroupPath getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(GroupPath groupPath) {
        this.groupPath = groupPath;
    }

    public boolean equals(Object other) {
        if (!(other instanceof TotallerNodeID)) {
            return false;
        }
        TotallerNodeID that = (TotallerNodeID) other;
        return Objects.equals(groupName, that.groupName) && Objects.equals(groupNamePath, that.groupNamePath)
                && Objects.equals(groupPath, that.groupPath);
    }

    public int hashCode() {
        return Objects.hash(groupName, groupNamePath, groupPath);
    }
}
