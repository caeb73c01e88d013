// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.definition;

import java.io.Serializable;

public final class LineStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final LineStyle noLine     = new LineStyle(0, "noLine");
    public static final LineStyle singleLine = new LineStyle(1, "singleLine");
    public static final LineStyle doubleLine = new LineStyle(2, "doubleLine");
    public static final LineStyle dashedLine = new LineStyle(3, "dashedLine");
    public static final LineStyle dottedLine = new LineStyle(4, "dottedLine");
    public static final LineStyle blank      = new LineStyle(5, "blank");

    private static final LineStyle[] ALL = {
        noLine, singleLine, doubleLine, dashedLine, dottedLine, blank
    };

    private final int value;
    private final String name;

    private LineStyle(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static LineStyle from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("LineStyle: unknown code " + value);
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
