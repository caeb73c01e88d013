/*
 * Renders a GroupTree's debug data inside an HTML comment in the inherited buffer. The view
 * context and debug information go under a grouptree element, and when a group path filter is set
 * a groupinfo section follows. The filter is a dash-separated list of subgroup indexes. Starting
 * at the tree root, each level lists the group paths of all its subgroups and descends only into
 * the subgroup whose index matches the next token. render returns null when the object is not a
 * GroupTree or has no debug information.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNode;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class responsible for bringing debug information to HTML/XMl form.
 */
public class GroupTreeRenderer extends DebugInfoRendererBase
{
    private String groupPathFilter;

    public String render(Object object) throws IOException
    {
        String result = null;
        if (object != null && object instanceof GroupTree)
        {
            GroupTree groupTree = (GroupTree) object;

            if (groupTree.getDebugInformation() != null)
            {
                buffer.append("\r\n" + "<!--\r\n");
                String tagName = "grouptree";
                openTag(tagName);
                appendViewContext(groupTree.getViewContext());
                appendDebugInformation(groupTree.getDebugInformation());
                if (getGroupPathFilter() != null)
                {

                    // Example: filter "2-0" lists the root's subgroups, descends into the third of
                    // them, lists its subgroups, and descends into the first of those.
                    renderGroupInfo(groupTree, new StringTokenizer(getGroupPathFilter(), "-"));
                }
                closeTag(tagName);
                buffer.append("\r\n" + "-->\r\n");
                result = buffer.toString();
            }
        }
        return result;
    }

    private void renderGroupInfo(GroupTree groupTree, StringTokenizer pathTokens)
    {
        if (groupTree != null)
        {
            String tagName = "groupinfo";
            openTag(tagName);
            renderGroupNode(groupTree.getTreeRoot(), pathTokens);
            closeTag(tagName);
        }
    }

    private void renderGroupNode(GroupTreeNode node, StringTokenizer pathTokens)
    {
        if (node != null)
        {
            Vector subgroups = node.getSubGroups();
            int selectedGroup = -1;
            if (subgroups != null)
            {

                // Once the tokens run out, selectedGroup stays -1, so no subgroup matches and
                // recursion stops after this level. A non-integer token makes parseInt throw
                // NumberFormatException, while an index past the end simply matches nothing.
                if (pathTokens.hasMoreTokens())
                {
                    selectedGroup = Integer.parseInt(pathTokens.nextToken());
                }
                int subgroupsSize = subgroups.size();

                for (int i=0; i < subgroupsSize; i++)
                {
                    GroupTreeNode currentNode = (GroupTreeNode) subgroups.get(i);
                    appendGroupPath(currentNode.getGroupPath());
                    // The selected subgroup is expanded right after its own path is appended, so
                    // its descendants appear before its later siblings.
                    if (i == selectedGroup)
                    {
                        renderGroupNode(currentNode, pathTokens);
                    }
                }

            }

        }
    }

    private String getGroupPathFilter()
    {
        return groupPathFilter;
    }

    public void setGroupPathFilter(String groupPathFilter)
    {
        this.groupPathFilter = groupPathFilter;
    }
}
