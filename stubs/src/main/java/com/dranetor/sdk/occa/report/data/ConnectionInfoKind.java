// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;

public final class ConnectionInfoKind implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final ConnectionInfoKind unknown     = new ConnectionInfoKind(0, "unknown");
    public static final ConnectionInfoKind direct      = new ConnectionInfoKind(1, "direct");
    public static final ConnectionInfoKind queryEngine = new ConnectionInfoKind(2, "queryEngine");
    public static final ConnectionInfoKind metadata    = new ConnectionInfoKind(3, "metadata");
    public static final ConnectionInfoKind olap        = new ConnectionInfoKind(4, "olap");
    public static final ConnectionInfoKind semantic    = new ConnectionInfoKind(5, "semantic");
    public static final ConnectionInfoKind dataLink    = new ConnectionInfoKind(6, "dataLink");

    private static final ConnectionInfoKind[] ALL = {
        unknown, direct, queryEngine, metadata, olap, semantic, dataLink
    };

    private final int value;
    private final String name;

    private ConnectionInfoKind(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static ConnectionInfoKind from_int(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("ConnectionInfoKind: unknown code " + value);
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
