// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.IXMLSerializable;

public class ReportPartIDs extends ReportSDKVector implements IXMLSerializable {
    private static final long serialVersionUID = 1L;

    public ReportPartIDs() {
    }

    public ReportPartID getReportPartID(int index) {
        return (ReportPartID) get(index);
    }

    // Gives the data context to every part that has none yet.
    public void completeDataContext(String dataContext) {
        for (int i = 0; i < size(); i++) {
            ReportPartID id = getReportPartID(i);
            if (id.getDataContext() == null || id.getDataContext().length() == 0) {
                id.setDataContext(dataContext);
            }
        }
    }
}
