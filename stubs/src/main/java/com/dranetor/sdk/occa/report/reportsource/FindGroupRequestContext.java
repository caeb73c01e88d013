// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.GroupPath;

// Asks for the page on which a group starts.
public class FindGroupRequestContext extends RequestContext {
    private static final long serialVersionUID = 1L;

    private GroupPath groupPath;

    public FindGroupRequestContext(RequestContext source) {
        super(source);
    }

    public GroupPath getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(GroupPath groupPath) {
        this.groupPath = groupPath;
    }
}
