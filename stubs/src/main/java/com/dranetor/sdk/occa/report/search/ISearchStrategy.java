// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.search;

// Finds the next hit of a text in a page element. Each call continues after the hits already
// returned; on a hit the path holds the position of the element found.
public interface ISearchStrategy {
    boolean searchForString(SearchPath path, SearchOptions options, String text);
}
