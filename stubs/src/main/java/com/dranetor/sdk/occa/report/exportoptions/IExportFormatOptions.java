// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Common type of the format option objects that ExportOptions.setFormatOptions accepts.
 */
public interface IExportFormatOptions {
}
