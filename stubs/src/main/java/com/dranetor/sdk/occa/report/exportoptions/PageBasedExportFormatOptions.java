// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

import java.io.Serializable;

/**
 * Page range state shared by the page-based format options.
 */
abstract class PageBasedExportFormatOptions implements IPageBasedExportFormatOptions, Serializable {

    private int startPageNumber;
    private int endPageNumber;

    public int getStartPageNumber() {
        return startPageNumber;
    }

    public void setStartPageNumber(int pageNumber) {
        this.startPageNumber = pageNumber;
    }

    public int getEndPageNumber() {
        return endPageNumber;
    }

    public void setEndPageNumber(int pageNumber) {
        this.endPageNumber = pageNumber;
    }
}
