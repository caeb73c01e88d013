// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.IXMLSerializable;

public class ConnectionInfos extends ReportSDKVector implements IXMLSerializable {
    private static final long serialVersionUID = 1L;

    public ConnectionInfos() {
    }

    public IConnectionInfo getConnectionInfo(int index) {
        return (IConnectionInfo) get(index);
    }
}
