// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;

public final class ParameterDefaultValueDisplayType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final ParameterDefaultValueDisplayType displayValue               = new ParameterDefaultValueDisplayType(0, "displayValue");
    public static final ParameterDefaultValueDisplayType displayDescriptionAndValue = new ParameterDefaultValueDisplayType(1, "displayDescriptionAndValue");
    public static final ParameterDefaultValueDisplayType displayDescription         = new ParameterDefaultValueDisplayType(2, "displayDescription");

    private static final ParameterDefaultValueDisplayType[] ALL = {
        displayValue, displayDescriptionAndValue, displayDescription
    };

    private final int value;
    private final String name;

    private ParameterDefaultValueDisplayType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static ParameterDefaultValueDisplayType from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("ParameterDefaultValueDisplayType: unknown code " + value);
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
