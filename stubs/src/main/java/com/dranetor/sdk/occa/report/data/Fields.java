// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;
import com.dranetor.xml.serialization.IXMLSerializable;

public class Fields extends ReportSDKVector implements IXMLSerializable {
    private static final long serialVersionUID = 1L;

    public Fields() {
    }

    public IField getField(int index) {
        return (IField) get(index);
    }
}
