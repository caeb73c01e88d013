// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.document;

import java.io.Serializable;

public final class PaperOrientation implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final PaperOrientation useDefault = new PaperOrientation(0, "useDefault");
    public static final PaperOrientation portrait   = new PaperOrientation(1, "portrait");
    public static final PaperOrientation landscape  = new PaperOrientation(2, "landscape");

    private static final PaperOrientation[] ALL = {
        useDefault, portrait, landscape
    };

    private final int value;
    private final String name;

    private PaperOrientation(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static PaperOrientation from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("PaperOrientation: unknown code " + value);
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
