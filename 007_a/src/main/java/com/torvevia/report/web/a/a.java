/*
 * Keeps an ordered list of m views with one current view, numbering views through F() while maxId
 * tracks the largest id so far. Views enter only through if__4, including those made by
 * findOrAddView when case__2 switches views by the name derived from the state object. When the
 * current view changes in case__2 or byte_, the objects from I() and H() move to the new view and
 * the old one's c and u are cleared, so only one view holds them. saveState and restoreState carry
 * keepHistory, the id list and the current view's own state.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.am;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.shared.ReportViewComponentHelper;
import com.torvevia.report.web.shared.WebReportingException;

import java.util.ArrayList;
import java.util.Iterator;

public class a extends l {
    private ArrayList views = new ArrayList();
    private m current = null;

    private int maxId = 0;
    private boolean keepHistory = true;

    public a() {
    }

    /**
     * A view without an id gets maxId+1, and a larger id raises maxId. For example, with maxId 3
     * an unnumbered view gets 4; a view with id 7 then sets maxId to 7, and the next unnumbered
     * view gets 8. The first view added while current is null becomes current, and null is
     * ignored.
     */
    public void if__4(m view) {
        if (null != view) {
            if (view.F() == null) {
                view.a(new Integer(maxId + 1));
            }

            if (maxId < view.F().intValue()) {
                maxId = view.F().intValue();
            }

            views.add(view);

            if (current == null) {
                current = view;
            }

        }
    }

    /**
     * Returns a list index, not an id. Names match case-insensitively, and views whose G() is null
     * never match. On a miss, a new view named viewName is added through if__4 and its index is
     * looked up with indexOf.
     */
    private int findOrAddView(String viewName) {
        int viewId = -1;
        int count = views.size();
        for (int i = 0; i < count; i++) {
            m view = (m) views.get(i);
            if (view.G() != null) {
                if (view.G().equalsIgnoreCase(viewName)) {
                    viewId = i;
                    break;
                }
            }
        }
        if (viewId < 0) {
            m view = new m();
            view.case_(viewName);
            if__4(view);
            viewId = views.indexOf(view);
        }
        return viewId;
    }

    /**
     * Out-of-range indexes give null rather than throwing.
     */
    public m case_(int index) {
        if (index < views.size() && index >= 0) {
            return ((m) views.get(index));
        }
        return null;
    }

    /**
     * ArrayList.clone is shallow, so callers get a separate list but the same m objects.
     */
    public ArrayList an() {
        return (ArrayList) views.clone();
    }


    public void a(m targetView) {
        if (views.indexOf(targetView) != -1) {
            current = targetView;
        }
    }

    public m al() {
        return current;
    }

    public void case__2(com.torvevia.report.web.b.a rss) {
        if (rss != null) {
            String viewName = ReportViewComponentHelper.getViewName(rss.U(), rss.d());
            if (current.G() == null) {
                current.case_(viewName);
            } else {
                // find or add the view with this name
                m targetView = case_(findOrAddView(viewName));
                if (targetView != current) {
                    targetView.a(current.I());
                    targetView.a(current.H());
                    // The null casts select the c and u overloads of a.
                    current.a((c) null);
                    current.a((u) null);
                }
                a(targetView);
            }

            if (current.F() != null) {
                rss.c(current.F().toString());
            }
        }
    }

    public void byte_(com.torvevia.report.web.b.a rss) {
        if (views == null) {
            return;
        }
        // find view with id=1
        m firstView = null;
        // Only the first view with id 1 survives. If current is a different view, its I() and H()
        // objects move there and rss receives id 1. Without such a view, nothing changes.
        for (Iterator it = views.listIterator(); it.hasNext();) {
            m tmpView = (m) it.next();
            if ((tmpView.F() != null) && (tmpView.F().intValue() == 1)) {
                firstView = tmpView;
                if (al() != null && al() != firstView) {
                    firstView.a(al().I());
                    firstView.a(al().H());
                    al().a((c) null);
                    al().a((u) null);
                    if (rss != null) {
                        rss.c(firstView.F().toString());
                    }
                }
                break;
            }
        }
        if (firstView != null) {
            views.clear();
            current = null;
            // Nulling current and setting maxId to 1 lets if__4 re-add the kept view as current
            // without renumbering it.
            maxId = 1;
            if__4(firstView);
        }

    }

    public boolean am() {
        return keepHistory;
    }

    public com.torvevia.report.web.render.a getRenderer() {
        return new com.torvevia.report.web.render.d();
    }


    public void queueModelEvents(IEventQueue eventQueue) {
        if (null != eventQueue) {
            // This object's event is queued before the current view's events.
            eventQueue.queueEvent(new am(this));

            if (null != current) {
                current.queueModelEvents(eventQueue);
            }

        }
    }

    public void restoreState(com.torvevia.report.web.b.a rss) throws WebReportingException {
        if (null != rss) {
            keepHistory = rss.Z();

            views.clear();

            JSONArray ids = rss.aJ();
            if (null != ids) {
                Iterator i = ids.iterator();
                while (i.hasNext()) {
                    // Each element must be a String holding a decimal integer, else the cast or
                    // Integer.valueOf throws. A null element gives a view without an id, which
                    // if__4 then numbers as maxId+1.
                    String idString = (String) i.next();
                    m view = new m();

                    if (null != idString) {
                        view.a(Integer.valueOf(idString));
                        view.case_(rss.q(idString));
                        // Only the view whose id equals k() gets new c and u objects and its full
                        // state, and becomes current; the others get just an id and the name from
                        // q().
                        if (idString.equals(rss.k())) {
                            view.a(new c());
                            view.a(new u());
                            view.restoreState(rss);
                            current = view;
                        }
                    }
                    if__4(view);
                }
            } else {
                // no id list: restore a single view
                m view = new m();
                view.a(new c());
                view.a(new u());
                view.restoreState(rss);
                if__4(view);
            }
        }
    }

    public void saveState(com.torvevia.report.web.b.a rss) throws WebReportingException {

        rss.j(keepHistory);

        JSONArray viewIds = new JSONArray();
        for (Iterator it = views.listIterator(); it.hasNext();) {
            m tmpView = (m) it.next();
            // Views without an id are skipped, and ids are written as strings in list order.
            if (tmpView.F() != null) viewIds.add(tmpView.F().toString());
        }
        rss.a(viewIds);
        if (null != current) {
            current.saveState(rss);
        }
    }

}
