package com.torvevia.report.htmlrender;

import java.util.EventObject;

/**
 * Base of the render events: the source that raised the event and, where the renderer hands one
 * over, the writer a listener may use to add markup at that point.
 */
public class RenderEventObjectBase extends EventObject {
    /**
     * Null when built without a writer. Being transient, it is also null after deserialization.
     */
    private transient CrystalHtmlTextWriter writer = null;

    public RenderEventObjectBase(Object source) {
        super(source);
    }

    public RenderEventObjectBase(Object source, CrystalHtmlTextWriter writer) {
        super(source);
        this.writer = writer;
    }

    public CrystalHtmlTextWriter getWriter() {
        return writer;
    }
}
