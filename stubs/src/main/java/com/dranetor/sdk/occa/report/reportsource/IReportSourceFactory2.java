// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import java.util.Locale;

// Made by name with a public no-argument constructor; returns an IReportSource.
public interface IReportSourceFactory2 {
    Object createReportSource(String reportSourceName, Locale locale) throws ReportSDKExceptionBase;
}
