// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IParameterFieldValue extends IValue, IClone {
    String getDescription();

    void setDescription(String description);
}
