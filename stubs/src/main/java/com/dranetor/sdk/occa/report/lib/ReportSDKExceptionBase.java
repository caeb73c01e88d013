// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKExceptionBase extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public ReportSDKExceptionBase(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ReportSDKExceptionBase(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int errorCode() {
        return errorCode;
    }
}
