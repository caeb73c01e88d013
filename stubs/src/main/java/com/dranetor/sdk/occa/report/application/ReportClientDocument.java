// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.application;

import java.io.Serializable;

// The engine's document behind an IAdvancedReportSource; the viewer only keeps and hands it on.
public class ReportClientDocument implements Serializable {
    private static final long serialVersionUID = 1L;

    public ReportClientDocument() {
    }
}
