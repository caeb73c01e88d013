// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.GroupPath;

// Asks for the group tree below a root group, down to a number of levels.
public class TotallerRequestContext extends RequestContext {
    private static final long serialVersionUID = 1L;

    private GroupPath rootGroupPath;
    private int numberLevelsPastRoot;

    public TotallerRequestContext(RequestContext source) {
        super(source);
    }

    public void setRootGroupPath(GroupPath rootGroupPath) {
        this.rootGroupPath = rootGroupPath;
    }

    public void setNumberLevelsPastRoot(int levels) {
        numberLevelsPastRoot = levels;
    }
}
