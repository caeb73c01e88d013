// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;

public final class FieldValueType implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final FieldValueType int8sField          = new FieldValueType(0, "int8sField");
    public static final FieldValueType int8uField          = new FieldValueType(1, "int8uField");
    public static final FieldValueType int16sField         = new FieldValueType(2, "int16sField");
    public static final FieldValueType int16uField         = new FieldValueType(3, "int16uField");
    public static final FieldValueType int32sField         = new FieldValueType(4, "int32sField");
    public static final FieldValueType int32uField         = new FieldValueType(5, "int32uField");
    public static final FieldValueType numberField         = new FieldValueType(6, "numberField");
    public static final FieldValueType currencyField       = new FieldValueType(7, "currencyField");
    public static final FieldValueType booleanField        = new FieldValueType(8, "booleanField");
    public static final FieldValueType dateField           = new FieldValueType(9, "dateField");
    public static final FieldValueType timeField           = new FieldValueType(10, "timeField");
    public static final FieldValueType stringField         = new FieldValueType(11, "stringField");
    public static final FieldValueType transientMemoField  = new FieldValueType(12, "transientMemoField");
    public static final FieldValueType persistentMemoField = new FieldValueType(13, "persistentMemoField");
    public static final FieldValueType blobField           = new FieldValueType(14, "blobField");
    public static final FieldValueType dateTimeField       = new FieldValueType(15, "dateTimeField");
    public static final FieldValueType unknownField        = new FieldValueType(255, "unknownField");

    private static final FieldValueType[] ALL = {
        int8sField, int8uField, int16sField, int16uField, int32sField, int32uField, numberField,
        currencyField, booleanField, dateField, timeField, stringField, transientMemoField,
        persistentMemoField, blobField, dateTimeField, unknownField
    };

    private final int value;
    private final String name;

    private FieldValueType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static FieldValueType from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("FieldValueType: unknown code " + value);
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
