// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.toolbar;

import java.util.Vector;

// The controls of a Toolbar, in order.
public class ToolbarControls extends Vector<Object> {
    private static final long serialVersionUID = 1L;

    public ToolbarControls() {
    }
}
