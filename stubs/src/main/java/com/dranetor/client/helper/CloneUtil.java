// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.client.helper;

import java.util.Objects;

public final class CloneUtil {

    private CloneUtil() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equalObjects(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
