package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNodes;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes a group tree's debug information as markup inside an HTML comment. It optionally adds the
 * group paths of the nodes named in the group info map.
 */
public class GroupTreeRenderer
    extends HtmlElementWriter
{
    /**
     * Nested maps whose keys are child indices as decimal strings and whose values are HashMaps of
     * the same shape. Example: {"1": {"0": {}}} writes every top-level path, then the children of
     * child 1, then those of its child 0.
     */
    private HashMap groupInfoMap;

    /**
     * Renders the debug information of a group tree inside an HTML comment.
     * Returns null if the value is not a group tree or has no debug information.
     */
    @Override
    public String render(Object value) throws IOException
    {
        String result = null; 
        
        if(value != null && value instanceof GroupTree)
        {
            GroupTree groupTree = (GroupTree) value;
            if(groupTree.getDebugInformation() != null)
            {
                // The output is wrapped in an HTML comment so the page does not show it.
                buffer.append("\r\n<!--\r\n");
                
                String entityType = "grouptree";

                openTag(entityType);
                renderViewContext(groupTree.getViewContext());
                renderDebugInformation(groupTree.getDebugInformation());
                // Without a map, no groupinfo element is written.
                if(getGroupInfoMap() != null)               
                    writeGroupInfo(groupTree, getGroupInfoMap());
                closeTag(entityType);
                buffer.append("\r\n-->\r\n");
                // Returns the whole content of buffer, not only what this call appended.
                result = buffer.toString();
            }
        }
        return result;
    }

    /**
     * 
     * Writes the group paths of the group tree inside a groupinfo element.
     * 
     * @param groupTree Group tree whose group paths are written. 
     * @param curNodeMap HashMap mapping child indices to the maps of their children.
     */
    private void writeGroupInfo(GroupTree groupTree, HashMap curNodeMap)
    {
        if(groupTree != null)
        {
            String entityType = "groupinfo";
                
            openTag(entityType);        
            writeGroupNodes(groupTree.getTreeRoot(), curNodeMap);
            closeTag(entityType);              
        }
    }
    
    /**
     * 
     * Writes out the group paths of the child groups, descending into the
     * children whose index is a key of the map.
     * 
     * @param root Node whose child groups are written.
     * @param curNodeMap HashMap mapping child indices to the maps of their children.     
     */
    private void writeGroupNodes(GroupTreeNode root, HashMap curNodeMap)
    {       
        if(root != null)
        {
            GroupTreeNodes groupNodes = root.getSubGroups();
            if(groupNodes != null)
            {
                int count = groupNodes.size();                          
                for(int i=0; i< count; i++)
                {
                    GroupTreeNode currentChild = (GroupTreeNode) groupNodes.get(i);
                    // Every child's path is written, whether or not that child is descended into.
                    renderGroupPath(currentChild.getGroupPath()); 
                    // Keys are compared as strings, so Integer keys never match and that child is
                    // not descended into.
                    if(curNodeMap.containsKey(Integer.toString(i)))
                    {
                        writeGroupNodes(currentChild, (HashMap) 
                                curNodeMap.get(Integer.toString(i)));
                    }   
                }   
            }   
        }
    }
    
    /**
     * Returns a HashMap that gives the mapping of nodes to indices
     * 
     * @return a HashMap that gives mapping of nodes to indices.
     */
    private HashMap getGroupInfoMap()
    {
        return groupInfoMap;
    }
    /**
     * Sets a HashMap that gives the mapping of nodes to indices to
     * the groupInfoMap variable
     * 
     * @param groupInfoMap a HashMap that gives mapping of nodes to indices.
     */
    public void setGroupInfoMap(HashMap groupInfoMap)
    {
        this.groupInfoMap = groupInfoMap;
    }
    
}
