// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.GroupPath;

public interface ITotallerNodeID {
    String getGroupName();

    void setGroupName(String groupName);

    String getGroupNamePath();

    void setGroupNamePath(String groupNamePath);

    GroupPath getGroupPath();

    void setGroupPath(GroupPath groupPath);
}
