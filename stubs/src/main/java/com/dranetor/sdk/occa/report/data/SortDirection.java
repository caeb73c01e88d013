// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;

public final class SortDirection implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final SortDirection ascendingOrder  = new SortDirection(0, "ascendingOrder");
    public static final SortDirection descendingOrder = new SortDirection(1, "descendingOrder");
    public static final SortDirection originalOrder   = new SortDirection(2, "originalOrder");
    public static final SortDirection specifiedOrder  = new SortDirection(3, "specifiedOrder");

    private static final SortDirection[] ALL = {
        ascendingOrder, descendingOrder, originalOrder, specifiedOrder
    };

    private final int value;
    private final String name;

    private SortDirection(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static SortDirection from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("SortDirection: unknown code " + value);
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
