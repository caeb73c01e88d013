// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKParameterFieldException extends ReportSDKException {
    private static final long serialVersionUID = 1L;

    public ReportSDKParameterFieldException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ReportSDKParameterFieldException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public static void throwReportSDKParameterFieldException(int errorCode, String message, Exception cause)
            throws ReportSDKParameterFieldException {
        throw new ReportSDKParameterFieldException(errorCode, message, cause);
    }
}
