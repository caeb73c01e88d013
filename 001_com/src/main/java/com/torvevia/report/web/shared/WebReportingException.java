package com.torvevia.report.web.shared;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Error raised by the viewer itself (as opposed to the report engine); the message is already
 * localized by the caller.
 */
public class WebReportingException extends ReportSDKException {
    private static final long serialVersionUID = 1L;

    public WebReportingException(int errorCode, String message) {
        super(errorCode, message);
    }

    public WebReportingException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    /**
     * This method always throws but is declared void, and the compiler does not know it never
     * returns. A caller in a method that returns a value still needs a return or throw after the
     * call.
     */
    public static void throwWebReportingException(int errorCode, String message) throws WebReportingException {
        throw new WebReportingException(errorCode, message);
    }

    public static void throwWebReportingException(int errorCode, String message, Throwable cause)
            throws WebReportingException {
        throw new WebReportingException(errorCode, message, cause);
    }
}
