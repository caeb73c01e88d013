// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.definition;

import java.io.Serializable;

public final class LineSpacingType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final LineSpacingType multipleSpacing = new LineSpacingType(0, "multipleSpacing");
    public static final LineSpacingType exactSpacing    = new LineSpacingType(1, "exactSpacing");

    private static final LineSpacingType[] ALL = {
        multipleSpacing, exactSpacing
    };

    private final int value;
    private final String name;

    private LineSpacingType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static LineSpacingType from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("LineSpacingType: unknown code " + value);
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
