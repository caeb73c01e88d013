/*
 * Holds a GroupTree, a path string of '-'-separated segments, and groups, a nested HashMap tree.
 * Setting the path through a(String) adds any missing segments to groups, so groups collects every
 * path set since the last char_ or restoreState. case_ reports the tree's depth. saveState writes
 * groups and the path, while restoreState calls a with E() and then replaces groups with ah().
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class b extends l {

    private GroupTree tree = null;
    private String path = "";
    // nested maps holding the group paths, one map level per group level
    private HashMap groups = new HashMap();

    /**
     * Initial capacity of every nested map created by ensureGroupPath.
     */
    private static final int INITIAL_CAPACITY = 3;

    public b() {
    }

    public void restoreState(com.torvevia.report.web.b.a rss) {
        if (rss != null) {
            a(rss.E());
            setGroups(rss.ah());
        }
    }

    public void queueModelEvents(IEventQueue eventQueue) {
        eventQueue.queueEvent(new com.torvevia.report.web.event.b(this));
    }

    public void saveState(com.torvevia.report.web.b.a rss) {
        rss.a(new_());
        rss.n(byte_());
    }

    public void a(GroupTree tree) {
        this.tree = tree;
    }

    public GroupTree try_() {
        return tree;
    }

    public String byte_() {
        return path;
    }

    public void a(String path) {
        this.path = path;
        ensureGroupPath();
    }

    /**
     * Returns the live map, not a copy, so char_ and callers modify groups itself.
     */
    public HashMap new_() {
        return groups;
    }

    private void setGroups(HashMap groups) {
        this.groups = groups;
    }

    /**
     * a("") adds nothing, and clear then empties the shared map.
     */
    public void char_() {
        a("");
        this.new_().clear();
    }

    /**
     * A null or empty path adds nothing. Path "0-2-1" on empty groups gives {0={2={1={}}}}, and
     * setting "0-3" afterwards adds 3 beside 2 under 0. String.split drops trailing empty
     * segments, so "0-" adds only 0.
     */
    private void ensureGroupPath() {
        if (byte_() != null && !byte_().equals("")) {
            HashMap lastLevel = null;
            String ats[] = byte_().split("-");
            lastLevel = new_();
            for (int i = 0; i < ats.length; i++) {
                if (!lastLevel.containsKey(ats[i])) {
                    lastLevel.put(ats[i], new HashMap(b.INITIAL_CAPACITY));
                }
                lastLevel = (HashMap) lastLevel.get(ats[i]);
            }
        }
    }

    public int case_() {
        return depthOf(groups);
    }

    // this is a recursive method to compute the depth of the group tree. Each
    // branch is run through and each level downstream from the root counts for
    // 1
    private int depthOf(HashMap branch) {
        // An empty map counts 1, so empty groups give 1 and {0={2={1={}}}} gives 4.
        int maxDepthFound = 0;
        for (Iterator i = branch.entrySet().iterator(); i.hasNext();) {
            Map.Entry me = (Map.Entry) i.next();
            int mine = depthOf((HashMap) me.getValue());
            if (mine > maxDepthFound) maxDepthFound = mine;
        }
        return maxDepthFound + 1;
    }

    public com.torvevia.report.web.render.a getRenderer() {
        return new com.torvevia.report.web.render.l();
    }

}
