// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

// Implemented by the SDK data objects so that ReportSDKVector.clone(true) can copy them deeply.
public interface IClone {
    Object clone(boolean deep);
}
