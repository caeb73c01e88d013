/*
 * Turns a report's group tree into nested JSON node components for the viewer's tool panel. The
 * full render needs an HTML sink and uses the report's map of expanded nodes. In print mode it
 * also appends the tree as static HTML after the page. The lite render takes no sink and expands
 * only the single branch named by the report's current group path. Both paths build each node
 * through buildGroupTreeNode, so node fields match in every case.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.GroupTreeHtmlRenderer;
import com.torvevia.report.web.handler.JsonComponent;
import com.torvevia.report.web.handler.ReportFormat;
import com.torvevia.report.web.handler.ViewerRequest;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNodes;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

public class GroupTreeRenderer
  implements ContentRenderer
{
  @Override
  public JSONObject render(HtmlSink sink, ViewerRequest request, ReportViewerState state)
    throws ReportSDKExceptionBase, IOException
  {
    // The cast in buildGroupTree relies on this ReportFormat check; a missing sink or state yields
    // null.
    if ((request instanceof ReportFormat) && (state != null) && (sink != null))
    {
      return buildGroupTree(sink, request, state, false).toJSONObject();
    }
    return null;
  }

  @Override
  public JSONObject renderLite(ViewerRequest request, ReportViewerState state)
    throws ReportSDKExceptionBase, IOException
  {
    if ((request instanceof ReportFormat) && (state != null))
    {
      // A null sink is safe here because the mobile path never reaches addTreeHtml.
      return buildGroupTree(null, request, state, true).toJSONObject();
    }
    return null;
  }

  private JsonComponent buildGroupTree(HtmlSink sink, ViewerRequest request, ReportViewerState state, boolean isMobile)
    throws ReportSDKExceptionBase, IOException
  {
    // Navigation is enabled exactly when the viewer shows separate pages.
    boolean isNavEnabled = state.isSeparatePages();
    boolean isDrillDownEnabled = state.isDrillDownEnabled();

    ReportFormat reportFormat = (ReportFormat)request;

    JsonComponent groupTreeComponent = new JsonComponent("bobj.crv.newGroupTree");

    groupTreeComponent.put("toolPanelType", CrToolPanelViewTypeEnum.groupTree.toString());
    groupTreeComponent.put("enableNavigation", Boolean.valueOf(isNavEnabled));
    groupTreeComponent.put("enableDrilldown", Boolean.valueOf(isDrillDownEnabled));
    // The label is looked up from the resource bundle in the state's locale.
    groupTreeComponent.put("label", CrystalReportViewerResourceManager.getString("Str_GroupTree", state.getLocale2()));

    GroupTree groupTree = reportFormat.getGroupTree();
    if (groupTree != null)
    {
      GroupTreeNode groupTreeRoot = groupTree.getTreeRoot();
      if (!isMobile)
      {
        HashMap linkMap = reportFormat.getExpandedNodeMap();
        appendNodesByMap(groupTreeRoot, linkMap, groupTreeComponent);
      }
      else {
        String path = reportFormat.getCurrentGroupPath();
        StringTokenizer tokens = new StringTokenizer(path, "-");
        appendNodesByPath(groupTreeRoot, tokens, groupTreeComponent);
      }
      // The sink is null on the mobile path, so the HTML tree is added only for full renders.
      if ((state.isPrintMode()) && (!isMobile))
      {
        HashMap linkMap = reportFormat.getExpandedNodeMap();
        addTreeHtml(sink, groupTree, linkMap);
      }
    }
    return groupTreeComponent;
  }

  private JsonComponent buildGroupTreeNode(GroupTreeNode node)
  {
    // Despite its name, isLeaf is true when the node has children or non-empty subgroups, and the
    // "leaf" key below receives its negation.
    boolean isLeaf = (node.getNChildren() > 0) || ((node.getSubGroups() != null) && (node.getSubGroups().size() > 0));

    JsonComponent groupTreeNode = new JsonComponent("bobj.crv.newGroupTreeNode");

    String groupPath = formatGroupPath(node);
    groupTreeNode.put("groupPath", groupPath);
    groupTreeNode.put("groupName", node.getName());
    groupTreeNode.put("leaf", Boolean.valueOf(!isLeaf));
    groupTreeNode.put("isVisible", Boolean.valueOf(node.isVisible()));

    return groupTreeNode;
  }

  // Follows the "-" separated child indexes down from the root, then lists all children of the last node reached.
  private void appendNodesByPath(GroupTreeNode node, StringTokenizer tokens, JsonComponent component)
  {
    if (node != null)
    {
      GroupTreeNode currentNode = node;
      JsonComponent currentComponent = component;
      while (tokens.hasMoreTokens())
      {
        // Each token must be a decimal index; a non-numeric token throws NumberFormatException,
        // and an out-of-range index fails in getGroupTreeNode.
        int index = Integer.parseInt(tokens.nextToken());
        // For path "2-0", the loop adds root subgroup 2 as a child, then its subgroup 0 under
        // that, building one nested chain.
        currentNode = currentNode.getSubGroups().getGroupTreeNode(index);
        JsonComponent component1 = buildGroupTreeNode(currentNode);
        currentComponent.addChild(component1);
        currentComponent = component1;
      }
      // An empty path adds no chain, so the root's own subgroups are listed directly under the
      // tree component.
      GroupTreeNodes subGroups = currentNode.getSubGroups();
      for (int i = 0; (subGroups != null) && (i < subGroups.size()); i++)
      {
        GroupTreeNode node1 = subGroups.getGroupTreeNode(i);
        JsonComponent component1 = buildGroupTreeNode(node1);
        currentComponent.addChild(component1);
      }
    }
  }

  // The map is keyed by child index; a nested map means that child's subgroups are included as well.
  private void appendNodesByMap(GroupTreeNode node, HashMap map, JsonComponent component)
  {
    if (node != null)
    {
      GroupTreeNodes subGroups = node.getSubGroups();
      if (subGroups != null)
      {
        // The map must be non-null whenever the node has subgroups, because containsKey is called
        // on it for each child.
        int size = subGroups.getCount();
        for (int i = 0; i < size; i++)
        {
          JsonComponent childComponent = buildGroupTreeNode(subGroups.getGroupTreeNode(i));
          component.addChild(childComponent);
          // Keys are decimal strings such as "0" or "3", not Integers.
          if (map.containsKey(Integer.toString(i)))
          {
            // Each value must itself be a HashMap; another type here throws ClassCastException.
            HashMap childMap = (HashMap)map.get(Integer.toString(i));
            appendNodesByMap(subGroups.getGroupTreeNode(i), childMap, childComponent);
          }
        }
      }
    }
  }

  private String formatGroupPath(GroupTreeNode node)
  {
    // For a path of {1, 0, 3}, the result is "1-0-3", and an empty or null array gives "".
    int[] pathArray = node.getGroupPath();
    if (pathArray == null)
    {
      return "";
    }
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < pathArray.length; i++)
    {
      if (i == 0)
      {
        result.append(pathArray[0]); continue;
      }
      result.append("-");
      result.append(pathArray[i]);
    }

    return result.toString();
  }

  private void addTreeHtml(HtmlSink sink, GroupTree tree, HashMap linkURLs)
  {
    if ((sink == null) || (tree == null)) return;
    GroupTreeHtmlRenderer treeRenderer = new GroupTreeHtmlRenderer();
    // The HTML renderer receives the same expanded-node map as the JSON, so both show the same
    // branches open.
    treeRenderer.setExpandedNodeMap(linkURLs);
    String html = null;
    try
    {
      html = treeRenderer.render(tree);
    }
    catch (IOException e)
    {
      // the tree HTML is left out when it cannot be rendered
    }
    // The tree markup goes after the sink's existing content.
    if (html != null)
      sink.addHtmlAfter(html);
  }
}
