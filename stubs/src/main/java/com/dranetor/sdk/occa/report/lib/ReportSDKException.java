// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKException extends ReportSDKExceptionBase {
    private static final long serialVersionUID = 1L;

    public ReportSDKException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ReportSDKException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public static void throwReportSDKException(int errorCode, String message, Exception cause)
            throws ReportSDKException {
        throw new ReportSDKException(errorCode, message, cause);
    }
}
