// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.definition;

import java.io.Serializable;

public final class Alignment implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final Alignment useDefault       = new Alignment(0, "useDefault");
    public static final Alignment left             = new Alignment(1, "left");
    public static final Alignment horizontalCenter = new Alignment(2, "horizontalCenter");
    public static final Alignment right            = new Alignment(3, "right");
    public static final Alignment justified        = new Alignment(4, "justified");

    private static final Alignment[] ALL = {
        useDefault, left, horizontalCenter, right, justified
    };

    private final int value;
    private final String name;

    private Alignment(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static Alignment from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("Alignment: unknown code " + value);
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
