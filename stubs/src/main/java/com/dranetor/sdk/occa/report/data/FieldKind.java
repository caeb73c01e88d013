// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;

public final class FieldKind implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final FieldKind unknown           = new FieldKind(0, "unknown");
    public static final FieldKind databaseField     = new FieldKind(1, "databaseField");
    public static final FieldKind formulaField      = new FieldKind(2, "formulaField");
    public static final FieldKind summaryField      = new FieldKind(3, "summaryField");
    public static final FieldKind parameterField    = new FieldKind(4, "parameterField");
    public static final FieldKind specialField      = new FieldKind(5, "specialField");
    public static final FieldKind groupNameField    = new FieldKind(6, "groupNameField");
    public static final FieldKind runningTotalField = new FieldKind(7, "runningTotalField");
    public static final FieldKind expressionField   = new FieldKind(8, "expressionField");

    private static final FieldKind[] ALL = {
        unknown, databaseField, formulaField, summaryField, parameterField, specialField, groupNameField,
        runningTotalField, expressionField
    };

    private final int value;
    private final String name;

    private FieldKind(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static FieldKind from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("FieldKind: unknown code " + value);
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
