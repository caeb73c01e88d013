// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.definition;

import java.io.Serializable;

public final class ImageFormat implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final ImageFormat emf    = new ImageFormat(0, "emf");
    public static final ImageFormat bitmap = new ImageFormat(1, "bitmap");

    private static final ImageFormat[] ALL = {
        emf, bitmap
    };

    private final int value;
    private final String name;

    private ImageFormat(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static ImageFormat from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("ImageFormat: unknown code " + value);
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
