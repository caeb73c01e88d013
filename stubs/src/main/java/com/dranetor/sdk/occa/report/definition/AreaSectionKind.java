// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.definition;

import java.io.Serializable;

public final class AreaSectionKind implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final AreaSectionKind invalid      = new AreaSectionKind(0, "invalid");
    public static final AreaSectionKind groupHeader  = new AreaSectionKind(1, "groupHeader");
    public static final AreaSectionKind groupFooter  = new AreaSectionKind(2, "groupFooter");
    public static final AreaSectionKind reportHeader = new AreaSectionKind(4, "reportHeader");
    public static final AreaSectionKind reportFooter = new AreaSectionKind(8, "reportFooter");
    public static final AreaSectionKind pageHeader   = new AreaSectionKind(16, "pageHeader");
    public static final AreaSectionKind pageFooter   = new AreaSectionKind(32, "pageFooter");
    public static final AreaSectionKind detail       = new AreaSectionKind(64, "detail");

    private static final AreaSectionKind[] ALL = {
        invalid, groupHeader, groupFooter, reportHeader, reportFooter, pageHeader, pageFooter, detail
    };

    private final int value;
    private final String name;

    private AreaSectionKind(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static AreaSectionKind from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("AreaSectionKind: unknown code " + value);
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
