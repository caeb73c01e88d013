// Stand-in for the absent report-engine SDK type, written from the viewer's calls: the default report source factory.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSourceFactory2;
import java.io.IOException;
import java.util.Locale;

/**
 * The viewer state makes this class by name and asks it for the report the page named with
 * setReportSource(String): the path of a plain report file (see PlainReport).
 */
public class RasReportSourceFactory implements IReportSourceFactory2 {

    public Object createReportSource(String reportSourceName, Locale locale) throws ReportSDKExceptionBase {
        try {
            return new PlainReportSource(PlainReport.open(reportSourceName), locale);
        } catch (IOException e) {
            throw new ReportSDKException(0, "Cannot open the report " + reportSourceName + ": " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new ReportSDKException(0, "Cannot open the report " + reportSourceName + ": " + e, e);
        }
    }
}
