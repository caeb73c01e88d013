// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Where a search hit is: the page, the group it was searched in and the child indices leading from
// the page down to the element found.
public class SearchPath implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNumber;
    private SearchGroupPath groupPath;
    private final List<Integer> objectPath = new ArrayList<Integer>();
    private transient int depth;

    public SearchPath() {
    }

    public SearchPath(SearchPath source) {
        pageNumber = source.pageNumber;
        groupPath = source.groupPath;
        objectPath.addAll(source.objectPath);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public SearchGroupPath getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(SearchGroupPath groupPath) {
        this.groupPath = groupPath;
    }

    // The child indices joined with hyphens, e.g. "0-3-1".
    public String getObjectPathString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < objectPath.size(); i++) {
            if (i > 0) {
                text.append('-');
            }
            text.append(objectPath.get(i));
        }
        return text.toString();
    }

    // Used by the strategies while they walk down the element tree.
    void enterChild(int index) {
        while (objectPath.size() > depth) {
            objectPath.remove(objectPath.size() - 1);
        }
        objectPath.add(Integer.valueOf(index));
        depth++;
    }

    void leaveChild() {
        depth--;
    }

    void dropBelowCurrent() {
        while (objectPath.size() > depth) {
            objectPath.remove(objectPath.size() - 1);
        }
    }
}
