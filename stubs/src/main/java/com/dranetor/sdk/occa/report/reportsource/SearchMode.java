// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import java.io.Serializable;

public final class SearchMode implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final SearchMode forward  = new SearchMode(0, "forward");
    public static final SearchMode backward = new SearchMode(1, "backward");

    private static final SearchMode[] ALL = {
        forward, backward
    };

    private final int value;
    private final String name;

    private SearchMode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static SearchMode from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("SearchMode: unknown code " + value);
    }

    public int value() {
        return value;
    }

    public String toString() {
        return name;
    }

    private Object readResolve() {
        return from_int(value);
    }
}
