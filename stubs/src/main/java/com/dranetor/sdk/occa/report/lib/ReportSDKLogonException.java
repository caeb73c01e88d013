// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKLogonException extends ReportSDKException {
    private static final long serialVersionUID = 1L;

    public ReportSDKLogonException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ReportSDKLogonException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
