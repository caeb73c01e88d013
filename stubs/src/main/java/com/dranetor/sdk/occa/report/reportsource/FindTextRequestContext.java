// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

// A text search starting at the page number, in the given direction.
public class FindTextRequestContext extends PageRequestContext {
    private static final long serialVersionUID = 1L;

    private String text;
    private SearchMode searchDirection = SearchMode.forward;

    public FindTextRequestContext(RequestContext source) {
        super(source);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SearchMode getSearchDirection() {
        return searchDirection;
    }

    public void setSearchDirection(SearchMode searchDirection) {
        this.searchDirection = searchDirection;
    }
}
