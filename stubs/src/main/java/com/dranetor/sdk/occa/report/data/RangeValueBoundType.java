// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;

public final class RangeValueBoundType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final RangeValueBoundType noBound   = new RangeValueBoundType(0, "noBound");
    public static final RangeValueBoundType exclusive = new RangeValueBoundType(1, "exclusive");
    public static final RangeValueBoundType inclusive = new RangeValueBoundType(2, "inclusive");

    private static final RangeValueBoundType[] ALL = {
        noBound, exclusive, inclusive
    };

    private final int value;
    private final String name;

    private RangeValueBoundType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static RangeValueBoundType from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("RangeValueBoundType: unknown code " + value);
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
