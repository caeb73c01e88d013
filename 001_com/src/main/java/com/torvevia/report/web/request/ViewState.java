/*
 * Tracks where the user is in the group tree: the selected group path and a nested map of the
 * expanded path nodes, which restoreState and saveState copy from and to the viewer state. Setting
 * the selected path splits it on dashes and adds one map level per segment, so the nested map
 * always contains the selected path. getDepth walks that map recursively, and queueModelEvents
 * queues a GroupTreeEvent carrying this object.
 */
package com.torvevia.report.web.request;

import com.torvevia.report.web.event.GroupTreeEvent;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.GroupTreeRenderer;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewState extends MvcObject
{

    private GroupTree groupTree;
    private String selectedPath;
    /**
     * Nested map in which each key is one path segment and each value is the HashMap of that
     * segment's children, so a leaf is an empty map.
     */
    private HashMap pathTree;
    private static final int INITIAL_CAPACITY = 3;

    public ViewState()
    {
        groupTree = null;
        selectedPath = "";
        pathTree = new HashMap();
    }

    @Override
    public void restoreState(ReportViewerState state)
    {
        if(state != null)
        {
            setSelectedPath(state.getDispGroupPath());
            setPathTree(state.getExpandedPaths());
        }
    }

    @Override
    public void queueModelEvents(IEventQueue queue)
    {
        queue.queueEvent(new GroupTreeEvent(this));
    }

    @Override
    public void saveState(ReportViewerState state)
    {
        state.setExpandedPaths(getPathTree());
        state.setDispGroupPath(getSelectedPath());
    }

    public void setGroupTree(GroupTree groupTree)
    {
        this.groupTree = groupTree;
    }

    public GroupTree getGroupTree()
    {
        return groupTree;
    }

    public String getSelectedPath()
    {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath)
    {
        this.selectedPath = selectedPath;
        rebuildPathTree();
    }

    public HashMap getPathTree()
    {
        return pathTree;
    }

    /**
     * Replaces the tree without rebuilding it, so it runs after setSelectedPath in restoreState and
     * the saved tree wins over the path added there.
     */
    private void setPathTree(HashMap pathTree)
    {
        this.pathTree = pathTree;
    }

    public void reset()
    {
        // An empty path adds nothing, because rebuildPathTree skips it. The clear then empties the
        // current map in place, so a map handed out earlier by getPathTree is emptied too.
        setSelectedPath("");
        getPathTree().clear();
    }

    // Adds every node of the dash-separated selected path to the nested path tree
    private void rebuildPathTree()
    {
        if(getSelectedPath() != null && !getSelectedPath().equals(""))
        {
            HashMap currentNode = null;
            // Example: "0-2-1" gives the segments 0, 2 and 1, so the tree gains 0, then 2 under
            // it, then 1 under that. Nodes that already exist are reused, not replaced.
            String paths[] = getSelectedPath().split("-");
            currentNode = getPathTree();
            for(int n = 0; n < paths.length; n++)
            {
                if(!currentNode.containsKey(paths[n]))
                    currentNode.put(paths[n], new HashMap(3));
                currentNode = (HashMap)currentNode.get(paths[n]);
            }

        }
    }

    public int getDepth()
    {
        return computeDepth(pathTree);
    }

    private int computeDepth(HashMap node)
    {
        int maxDepth = 0;
        Set children = node.entrySet();
        for(Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            // Casts each value to HashMap, so every node value must be a map, as rebuildPathTree
            // creates them.
            int subTreeDepth = computeDepth((HashMap)entry.getValue());
            if(subTreeDepth > maxDepth)
                maxDepth = subTreeDepth;
        }

        // Counts this node as one level, so an empty tree gives 1. The tree built from "0-2-1"
        // gives 4: the leaf 1, then 2, 3 and the root 4.
        return maxDepth + 1;
    }

    @Override
    public PageJsonProvider getRenderer()
    {
        return new GroupTreeRenderer();
    }
}
