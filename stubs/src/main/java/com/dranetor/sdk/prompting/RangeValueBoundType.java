// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * How a range bound applies, an enum-like type compared with ==: 0 no bound (open), 1 the bound
 * value is excluded, 2 it is included.
 */
public final class RangeValueBoundType implements Serializable {

    public static final int _noBound = 0;
    public static final int _exclusive = 1;
    public static final int _inclusive = 2;

    public static final RangeValueBoundType noBound = new RangeValueBoundType(_noBound, "noBound");
    public static final RangeValueBoundType exclusive = new RangeValueBoundType(_exclusive, "exclusive");
    public static final RangeValueBoundType inclusive = new RangeValueBoundType(_inclusive, "inclusive");

    private final int value;
    private final String name;

    private RangeValueBoundType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int value() {
        return value;
    }

    public String toString() {
        return name;
    }

    private Object readResolve() throws ObjectStreamException {
        return value == _noBound ? noBound : value == _exclusive ? exclusive : inclusive;
    }
}
