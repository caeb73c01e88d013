// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

public interface IReportPartNavigationResult {
    int getPageNumber();

    int getSectionNumber();

    ITotallerNodeID getDrillDownContext();
}
