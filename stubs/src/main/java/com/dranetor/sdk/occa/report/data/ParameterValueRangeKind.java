// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;

public final class ParameterValueRangeKind implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final ParameterValueRangeKind range            = new ParameterValueRangeKind(0, "range");
    public static final ParameterValueRangeKind discrete         = new ParameterValueRangeKind(1, "discrete");
    public static final ParameterValueRangeKind discreteAndRange = new ParameterValueRangeKind(2, "discreteAndRange");

    private static final ParameterValueRangeKind[] ALL = {
        range, discrete, discreteAndRange
    };

    private final int value;
    private final String name;

    private ParameterValueRangeKind(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static ParameterValueRangeKind from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("ParameterValueRangeKind: unknown code " + value);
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
