/*
 * Holds a visible flag, another boolean flag, a Vector, a Hashtable, a panel object and
 * PageMargins. Only visible goes through state: restoreState reads it from a0() and saveState
 * writes it through p(). The other fields are carried by neither method.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.bq;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;

import java.util.Hashtable;
import java.util.Vector;

public class c extends l {
    private static final int DEFAULT_PRIMARY = 500;
    private static final int DEFAULT_SECONDARY = 600;
    private boolean flag = false;
    private boolean visible = true;
    private Vector items = new Vector();
    private com.torvevia.report.web.c.a panel;
    private Hashtable table = new Hashtable();
    private PageMargins margins = null;

    /**
     * Passes DEFAULT_SECONDARY to if__2 and DEFAULT_PRIMARY to the int overload of a, both
     * inherited from l.
     */
    public c() {
        if__2(DEFAULT_SECONDARY);
        a(DEFAULT_PRIMARY);
    }

    public boolean b() {
        return flag;
    }

    public void do__2(boolean flag) {
        this.flag = flag;
    }

    /**
     * goto_ and d return the live collections, so callers edit them in place.
     */
    public Vector goto_() {
        return items;
    }

    public com.torvevia.report.web.c.a void_() {
        return panel;
    }

    public void a(com.torvevia.report.web.c.a panel) {
        this.panel = panel;
    }

    public Hashtable d() {
        return table;
    }

    public void restoreState(com.torvevia.report.web.b.a state) {
        if (state != null) {
            if__4(state.a0());
        }
    }

    public void queueModelEvents(IEventQueue queue) {
        queue.queueEvent(new bq(this));
    }

    /**
     * A null state is ignored here, as in restoreState.
     */
    public void saveState(com.torvevia.report.web.b.a state) {
        if (state != null) {
            state.p(visible);
        }
    }

    public com.torvevia.report.web.render.a getRenderer() {
        return new com.torvevia.report.web.render.c();
    }

    public void if__4(boolean visible) {
        this.visible = visible;
    }

    public boolean long_() {
        return visible;
    }

    public PageMargins c() {
        return margins;
    }

    public void a(PageMargins margins) {
        this.margins = margins;
    }

}
