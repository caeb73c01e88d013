/*
 * Holds boolean settings: a visible flag, ten show flags, and expanded and collapsed flags, plus a
 * title, a position and an id that defaults to "_toptoolbar". saveState writes visible and the ten
 * show flags to the state object, while restoreState reads back only the ten show flags. Title,
 * position, id, expanded and collapsed never pass through state. Accessor names don't follow field
 * names, so check which field each one touches.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.aq;

public class e extends l {
    /**
     * visible and every show flag start true except showRefresh.
     */
    private boolean visible = true;
    private boolean showExport = true;
    private boolean showZoom = true;
    private boolean showRefresh = false;
    private boolean showParameters = true;
    private boolean showGroupTree = true;
    private boolean showFind = true;
    private boolean showPrint = true;
    private boolean showThumbnails = true;
    private boolean showStatus = true;
    private boolean showNavigation = true;
    private boolean expanded = false;
    private boolean collapsed = false;
    private String title = null;
    private int position = 0;
    private String id = "_toptoolbar";

    public e() {
    }

    public void restoreState(com.torvevia.report.web.b.a state) {
        if (state == null) {
            return;
        }
        // Each flag is set through its setter: a3 to showParameters, f to showExport, av to
        // showZoom, aB to showGroupTree, t to showFind, V to showStatus, D to showPrint, az to
        // showThumbnails, ai to showRefresh, and for__4 to showNavigation. visible is not read, so
        // it keeps its current value.
        void_(state.a3());
        c(state.f());
        byte_(state.av());
        new_(state.aB());
        case_(state.t());
        try_(state.V());
        for__2(state.D());
        b(state.az());
        long_(state.ai());
        char_(state.for__4());

    }

    public void queueModelEvents(IEventQueue queue) {
        queue.queueEvent(new aq(this));
    }

    public void saveState(com.torvevia.report.web.b.a state) {
        if (state == null) {
            return;
        }
        // visible goes through l, and each show flag goes through its own state setter, e.g.
        // showParameters through new__3 and showRefresh through g.
        state.l(visible);
        state.new__3(showParameters);
        state.a(showExport);
        state.long__4(showZoom);
        state.s(showGroupTree);
        state.n(showFind);
        state.m(showStatus);
        state.e(showPrint);
        state.i(showThumbnails);
        state.g(showRefresh);
        state.d(showNavigation);

    }

    /**
     * Getter and setter pairs by field: n and void_ for showParameters, s and c for showExport, j
     * and byte_ for showZoom, m and new_ for showGroupTree, k and case_ for showFind, h and char_
     * for showNavigation.
     */
    public boolean n() {
        return showParameters;
    }

    public boolean s() {
        return showExport;
    }

    public boolean q() {
        return showStatus;
    }

    public boolean e() {
        return showPrint;
    }

    public boolean p() {
        return showThumbnails;
    }

    public boolean l() {
        return showRefresh;
    }

    public boolean j() {
        return showZoom;
    }

    public boolean m() {
        return showGroupTree;
    }

    public boolean k() {
        return showFind;
    }

    public boolean h() {
        return showNavigation;
    }

    public void void_(boolean showParameters) {
        this.showParameters = showParameters;
    }

    public void c(boolean showExport) {
        this.showExport = showExport;
    }

    public void try_(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public void for__2(boolean showPrint) {
        this.showPrint = showPrint;
    }

    public void b(boolean showThumbnails) {
        this.showThumbnails = showThumbnails;
    }

    public void long_(boolean showRefresh) {
        this.showRefresh = showRefresh;
    }

    public void byte_(boolean showZoom) {
        this.showZoom = showZoom;
    }

    public void new_(boolean showGroupTree) {
        this.showGroupTree = showGroupTree;
    }

    public void case_(boolean showFind) {
        this.showFind = showFind;
    }

    public void char_(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    public String i() {
        return title;
    }

    public void goto_(boolean visible) {
        this.visible = visible;
    }

    public boolean t() {
        return visible;
    }

    public boolean g() {
        return expanded;
    }

    public void int__2(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean f() {
        return collapsed;
    }

    public void else_(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void do__2(String title) {
        this.title = title;
    }

    public com.torvevia.report.web.render.a getRenderer() {
        return new com.torvevia.report.web.render.b();
    }

    public int r() {
        return position;
    }

    public void do__3(int position) {
        this.position = position;
    }

    public String o() {
        return id;
    }

    public void if__4(String id) {
        this.id = id;
    }

}
