package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.request.ViewState;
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

/**
 * <code>GroupTreeRenderer</code>
 *
 */
public class GroupTreeRenderer implements PageJsonProvider {

  /**
   * @see com.torvevia.report.web.render.PageJsonProvider#buildComponentJSON(HtmlDocumentTarget, ReportItem,
   *      ReportViewerState)
   */
  public JSONObject buildComponentJSON(HtmlDocumentTarget page, ReportItem view, ReportViewerState context) throws ReportSDKExceptionBase, IOException {
    // Any other kind of view part, or a missing page or context, yields null instead of a
    // component.
    if (!(view instanceof ViewState) || null == context || null == page) {
      return null;
    }
    return buildGroupTree(page, view, context, false).build();
  }

  /*
   * Renders the group tree without a page (cross browser flow).
   */
  public JSONObject buildContentJSON(ReportItem viewPart, ReportViewerState context) throws ReportSDKExceptionBase, IOException {
    if (!(viewPart instanceof ViewState) || null == context) {
      return null;
    }
    // With no page there is nowhere to write tree HTML, so the tree is built from the expanded
    // path rather than the node map.
    return buildGroupTree(null, viewPart, context, true).build();
  }

  /**
   * Builds the grouptree from the given grouptree view part and context. This fetches the enablenavigation param from the context and
   * that goes to the client.
   *
   * @param page
   *            the HtmlDocumentTarget
   * @param view
   *            the <code>ViewState</code> item
   * @param context
   *            the {@link ReportViewerState}
   * @return The {@link ComponentJSON}representing the grouptree
   * @throws ReportSDKExceptionBase
   * @throws IOException
   */
  private ComponentJSON buildGroupTree(HtmlDocumentTarget page, ReportItem view, ReportViewerState context, boolean crossBrowserFlow) throws ReportSDKExceptionBase,
      IOException {
    // Flags that are sent to the client from here.
    boolean enableGroupTreeImg = context.isAutoRefresh();
    // Both flags are read from the context on every call, so the client always gets the current
    // settings.
    boolean enableGrpDrillDown = context.isDrillDownEnabled();

    ViewState groupTreeViewPart = (ViewState) view;
    // The node map and path walks below attach every node component to this one, so it is the root
    // of the client tree.
    ComponentJSON groupTreeComponent = new ComponentJSON("bobj.crv.newGroupTree");
    groupTreeComponent.put("toolPanelType", (CrToolPanelViewTypeEnum.groupTree).toString());
    groupTreeComponent.put("enableNavigation", Boolean.valueOf(enableGroupTreeImg));
    groupTreeComponent.put("enableDrilldown", Boolean.valueOf(enableGrpDrillDown));

    /*
     * The label is localized.
     */
    String groupTreeString = CrystalReportViewerResourceManager.getString("Str_GroupTree", context.getUserLocale());
    groupTreeComponent.put("label", groupTreeString);

    // Traverse through the grouptree
    GroupTree groupTree = groupTreeViewPart.getGroupTree();
    // A view part with no group tree still returns the component, carrying only the flags and the
    // label.
    if (null != groupTree) {
      GroupTreeNode rootNode = groupTree.getTreeRoot();
      if (!crossBrowserFlow) {
        HashMap nodeMap = groupTreeViewPart.getPathTree();
        addNodesByMap(rootNode, nodeMap, groupTreeComponent);
      } else {
        String expandedPath = groupTreeViewPart.getSelectedPath();
        // The expanded path is a hyphen-joined list of sub-group indexes, e.g. "0-3" means
        // sub-group 3 of top-level group 0.
        StringTokenizer tokener = new StringTokenizer(expandedPath, "-");
        addNodesByPath(rootNode, tokener, groupTreeComponent);
      }

      // HTML is only written in the page flow, because the cross browser flow passes a null page.
      if (context.isSingleViewMode() && !crossBrowserFlow) {
        // Add the html rendering of the group tree
        HashMap nodeMap = groupTreeViewPart.getPathTree();
        addTreeHtml(page, groupTree, nodeMap);
      }
    }
    return groupTreeComponent;
  }

  /**
   * Helper to convert a <code>GroupTreeNode</code> object to a <code>ComponentJSON</code> object
   *
   * @param node
   *            <code>GroupTreeNode</code> object to be converted
   * @return <code>ComponentJSON</code> object containing the information from the node
   */
  private ComponentJSON buildGroupTreeNode(GroupTreeNode node) {
    boolean isLeaf = false;
    // The local named isLeaf is true when the node has children or sub-groups, which is the
    // opposite of a leaf.
    if (node.getNChildren() > 0 || (null != node.getSubGroups() && node.getSubGroups().size() > 0)) {
      isLeaf = true;
    }

    ComponentJSON nodeComponent = new ComponentJSON("bobj.crv.newGroupTreeNode");
    nodeComponent.put("groupPath", groupPathToString(node));
    nodeComponent.put("groupName", node.getName());

    /*
     * Tells the client whether the node has no children or subgroups.
     */
    nodeComponent.put("leaf", Boolean.valueOf(!isLeaf));
    nodeComponent.put("isVisible", Boolean.valueOf(node.isVisible()));

    return nodeComponent;
  }

  /*
   * This method handles the nodes of the grouptree by parsing the group path. The group path helps us to reach the node
   * which has to be expanded.
   */
  /**
   * Helper to go down the grouptree along the path and add the nodes that have been expanded to the client component.
   *
   * @param node
   *            the root group tree node.
   * @param path
   *            the tokens of the group path.
   * @param treeComponent
   *            the client component that represents the root of our grouptree.
   */
  private void addNodesByPath(GroupTreeNode node, StringTokenizer path, ComponentJSON treeComponent) {
    // Each path token selects one sub-group by index, and every node on the path is added under
    // its parent. After the walk, all direct sub-groups of the last node are added as its
    // children. An empty path therefore lists only the root's sub-groups.
    if (node == null) {
      return;
    }

    GroupTreeNode currentNode = node;
    GroupTreeNodes subGroups;
    ComponentJSON currentTreeComponent = treeComponent;

    // Walk down the tree along the path
    while (path.hasMoreTokens()) {
      // We need the group node for which the subgroups have to be put to the NodeTree
      int i = Integer.parseInt(path.nextToken());
      GroupTreeNode incrementalRoot = currentNode.getSubGroups().getGroupTreeNode(i);
      ComponentJSON nodeComponent = buildGroupTreeNode(incrementalRoot);
      currentTreeComponent.add(nodeComponent);
      // The next level nests under the node just added, giving the client a chain down to the
      // expanded node.
      currentTreeComponent = nodeComponent;
      currentNode = incrementalRoot;
    }

    // Here we need to build the client component only for the current node whose subgroups are to be
    // put to the NodeTree
    subGroups = currentNode.getSubGroups();
    for (int i = 0; subGroups != null && i < subGroups.size(); i++) {
      ComponentJSON subNodeComponent = buildGroupTreeNode(subGroups.getGroupTreeNode(i));
      currentTreeComponent.add(subNodeComponent);
    }
  }

  /**
   * Helper to recursively go through the grouptree and add all nodes to the client component
   *
   * @param nodeMap
   *            the <code>nodeMap</code>for the group tree.
   * @param treeComponent
   *            the client component that represents the root of our grouptree.
   */
  private void addNodesByMap(GroupTreeNode node, HashMap nodeMap, ComponentJSON treeComponent) {
    // The node map mirrors the tree: each key is a sub-group index as a string, and its value is
    // the map for that sub-group. Only sub-groups that have a key are expanded. The walk stops at
    // a null node or at null sub-groups.
    if (node == null) {
      return;
    }

    GroupTreeNodes subGroups = node.getSubGroups();
    if (subGroups == null) {
      return;
    }

    int size = subGroups.getCount();
    for (int i = 0; i < size; i++) {
      ComponentJSON nodeComponent = buildGroupTreeNode(subGroups.getGroupTreeNode(i));
      treeComponent.add(nodeComponent);
      // Keys are compared as strings, so index 2 matches only the key "2".
      if ((nodeMap.containsKey(Integer.toString(i)))) {
        // This node has to be expanded
        HashMap subnodeMap = (HashMap) nodeMap.get(Integer.toString(i));
        addNodesByMap(subGroups.getGroupTreeNode(i), subnodeMap, nodeComponent);
      }
    }
  }

  /**
   * Helper of the method <code>buildGroupTreeNode(GroupTreeNode)</code>. Converts the path for a <code>GroupTreeNode</code> to a <code>String</code>.
   * A hyphen is inserted between different values on the path, e.g. "1-2-4-2".
   *
   * @param node
   *            <code>GroupTreeNode</code> of which to take the path
   * @return the <code>String</code> representation of the path
   */
  private String groupPathToString(GroupTreeNode node) {
    // Indexes are joined with hyphens, e.g. {1,2,4} becomes "1-2-4". A null path gives "".
    int[] intPath = node.getGroupPath();

    if (null == intPath) {
      return "";
    }

    // temporarily build the path as StringBuffer
    StringBuffer path = new StringBuffer();
    for (int i = 0; i < intPath.length; i++) {
      if (i == 0) {
        path.append(intPath[0]);
      } else {
        path.append("-");
        path.append(intPath[i]);
      }
    }

    return path.toString();
  }

  /**
   * Add the html rendering of the group tree after the page content.
   *
   * @param page
   *            the HtmlDocumentTarget
   * @param gtv
   *            the GroupTree to render
   * @param nodeMap
   *            a per node hashmap for the grouptree
   */
  private void addTreeHtml(HtmlDocumentTarget page, GroupTree gtv, HashMap nodeMap) {

    // Sanity check
    if (page == null || gtv == null) {
      return;
    }
    // Tree HTML is added after the page content. An IOException from the HTML renderer drops only
    // this HTML and leaves the JSON unaffected.
    String htmlGroupTree = null;
    com.torvevia.report.htmlrender.GroupTreeRenderer grpTreeRenderer = new com.torvevia.report.htmlrender.GroupTreeRenderer();
    grpTreeRenderer.setGroupInfoMap(nodeMap);

    try {
      htmlGroupTree = grpTreeRenderer.render(gtv);
    } catch (IOException e) {
      // Ignore
    }
    if (htmlGroupTree != null) {
      page.addHtmlAfter(htmlGroupTree);
    }
  }

}
