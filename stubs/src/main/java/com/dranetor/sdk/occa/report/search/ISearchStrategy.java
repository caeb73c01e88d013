// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.search;

// The search strategy of a page element; the viewer only names the type.
public interface ISearchStrategy {
}
