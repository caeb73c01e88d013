// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKServerException extends ReportSDKException {
    private static final long serialVersionUID = 1L;

    public ReportSDKServerException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ReportSDKServerException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
