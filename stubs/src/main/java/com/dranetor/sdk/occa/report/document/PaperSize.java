// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.document;

import java.io.Serializable;

public final class PaperSize implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final PaperSize useDefault     = new PaperSize(0, "useDefault");
    public static final PaperSize paperLetter    = new PaperSize(1, "paperLetter");
    public static final PaperSize paperTabloid   = new PaperSize(3, "paperTabloid");
    public static final PaperSize paperLedger    = new PaperSize(4, "paperLedger");
    public static final PaperSize paperLegal     = new PaperSize(5, "paperLegal");
    public static final PaperSize paperStatement = new PaperSize(6, "paperStatement");
    public static final PaperSize paperExecutive = new PaperSize(7, "paperExecutive");
    public static final PaperSize paperA3        = new PaperSize(8, "paperA3");
    public static final PaperSize paperA4        = new PaperSize(9, "paperA4");
    public static final PaperSize paperA5        = new PaperSize(11, "paperA5");
    public static final PaperSize paperB4        = new PaperSize(12, "paperB4");
    public static final PaperSize paperB5        = new PaperSize(13, "paperB5");

    private static final PaperSize[] ALL = {
        useDefault, paperLetter, paperTabloid, paperLedger, paperLegal, paperStatement, paperExecutive,
        paperA3, paperA4, paperA5, paperB4, paperB5
    };

    private final int value;
    private final String name;

    private PaperSize(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static PaperSize from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        return new PaperSize(value, "paperSize" + value);
    }

    public int value() {
        return value;
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof PaperSize && ((PaperSize) other).value == value;
    }

    public int hashCode() {
        return value;
    }

    private Object readResolve() {
        return from_int(value);
    }
}
