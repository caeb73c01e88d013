// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.search;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ISearchableTextElement;
import java.util.Locale;

// Searches the display text of an element (its toString()). A hit highlights the element, and a
// highlighted element is not reported again.
public class SearchTextStrategy implements ISearchStrategy {
    private final ISearchableTextElement element;

    public SearchTextStrategy(ISearchableTextElement element) {
        this.element = element;
    }

    public boolean searchForString(SearchPath path, SearchOptions options, String text) {
        if (element.isHighLight() || text == null || text.length() == 0) {
            return false;
        }
        String content = element.toString();
        if (content == null || !contains(content, text, options)) {
            return false;
        }
        element.setHighLight(true);
        path.dropBelowCurrent();
        return true;
    }

    static boolean contains(String content, String text, SearchOptions options) {
        boolean matchCase = options != null && options.isMatchCase();
        boolean wholeWord = options != null && options.isMatchWholeWord();
        String haystack = matchCase ? content : content.toLowerCase(Locale.ROOT);
        String needle = matchCase ? text : text.toLowerCase(Locale.ROOT);
        int from = 0;
        while (true) {
            int at = haystack.indexOf(needle, from);
            if (at < 0) {
                return false;
            }
            int end = at + needle.length();
            if (!wholeWord || (isBoundary(haystack, at - 1) && isBoundary(haystack, end))) {
                return true;
            }
            from = at + 1;
        }
    }

    private static boolean isBoundary(String s, int index) {
        return index < 0 || index >= s.length() || !Character.isLetterOrDigit(s.charAt(index));
    }
}
