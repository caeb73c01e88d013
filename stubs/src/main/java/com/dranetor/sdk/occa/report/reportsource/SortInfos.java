// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.IXMLSerializable;

public class SortInfos extends ReportSDKVector implements IXMLSerializable {
    private static final long serialVersionUID = 1L;

    public SortInfos() {
    }

    // The index of the sort of the given group, or -1.
    public int find(int groupNumber) {
        for (int i = 0; i < size(); i++) {
            Object element = get(i);
            if (element instanceof SortInfo && ((SortInfo) element).getGroupNumber() == groupNumber) {
                return i;
            }
        }
        return -1;
    }
}
