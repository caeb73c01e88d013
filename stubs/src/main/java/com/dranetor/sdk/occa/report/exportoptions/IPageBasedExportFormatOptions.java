// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Options of a format that can export a page range. Page numbers are 1-based; 0 for both means
 * the whole report.
 */
public interface IPageBasedExportFormatOptions extends IExportFormatOptions {

    int getStartPageNumber();

    void setStartPageNumber(int pageNumber);

    int getEndPageNumber();

    void setEndPageNumber(int pageNumber);
}
