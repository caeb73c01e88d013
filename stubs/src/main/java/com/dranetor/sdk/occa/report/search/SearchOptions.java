// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.search;

import java.io.Serializable;

public class SearchOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean matchCase;
    private boolean matchWholeWord;

    public SearchOptions() {
    }

    public boolean isMatchCase() {
        return matchCase;
    }

    public void setMatchCase(boolean matchCase) {
        this.matchCase = matchCase;
    }

    public boolean isMatchWholeWord() {
        return matchWholeWord;
    }

    public void setMatchWholeWord(boolean matchWholeWord) {
        this.matchWholeWord = matchWholeWord;
    }
}
