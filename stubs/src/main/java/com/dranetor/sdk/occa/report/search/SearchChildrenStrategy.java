// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.search;

import com.dranetor.sdk.occa.report.formatteddefinition.model.IHasChildren;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ISearchableElement;
import java.util.List;

// Searches the searchable children of an element in order.
public class SearchChildrenStrategy implements ISearchStrategy {
    private final IHasChildren element;

    public SearchChildrenStrategy(IHasChildren element) {
        this.element = element;
    }

    public boolean searchForString(SearchPath path, SearchOptions options, String text) {
        List<?> children = element.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Object child = children.get(i);
                if (!(child instanceof ISearchableElement)) {
                    continue;
                }
                ISearchStrategy strategy = ((ISearchableElement) child).getSearchStrategy();
                if (strategy == null) {
                    continue;
                }
                path.enterChild(i);
                boolean found;
                try {
                    found = strategy.searchForString(path, options, text);
                } finally {
                    path.leaveChild();
                }
                if (found) {
                    return true;
                }
            }
        }
        path.dropBelowCurrent();
        return false;
    }
}
