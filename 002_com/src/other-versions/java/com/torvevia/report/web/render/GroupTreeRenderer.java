/*
 * Builds the JSON for the group tree tool panel from a GroupTreeComponent. The entry point with an
 * inserter expands the nodes recorded in the component's path-tree map. It can also append a
 * server-rendered HTML tree. The entry point without an inserter expands only along the
 * component's selected path. Both share buildGroupTree, and each node is built by
 * createNodeElement with a dash-separated group path string.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.GroupTreeComponent;
import com.torvevia.report.web.command.ViewComponent;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNodes;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Renders the group tree tool panel.
 * 
 */
public class GroupTreeRenderer implements RenderComponent {
	public GroupTreeRenderer() {
	}

	public JSONObject render(HtmlInserter htmlInserter, ViewComponent html,
			ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {
		// This mode needs an inserter, because addHtmlTree may write through it.
		if (html instanceof GroupTreeComponent && viewerState != null && htmlInserter != null) {
			ClientObjectBuilder co = buildGroupTree(htmlInserter, html,
					viewerState, false);

			return co.toJson();
		}
		return null;
	}

	public JSONObject render(ViewComponent html, ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {
		if (html instanceof GroupTreeComponent && viewerState != null) {

			// Passing a null inserter is fine here, because addHtmlTree is only reached when
			// isAlternate is false.
			ClientObjectBuilder cob = buildGroupTree(null, html, viewerState,
					true);

			return cob.toJson();
		}

		return null;
	}

	private ClientObjectBuilder buildGroupTree(HtmlInserter htmlInserter,
			ViewComponent html, ViewerState viewerState, boolean isAlternate)
			throws ReportSDKExceptionBase, IOException {

		boolean isSeparatePage = viewerState.isSeparatePages();
		boolean isDrillEnabled = viewerState.isEnableDrillDown();

		GroupTreeComponent gTree = (GroupTreeComponent) html;

		ClientObjectBuilder cob = new ClientObjectBuilder("bobj.crv.newGroupTree");
		cob.put("toolPanelType", CrToolPanelViewTypeEnum.groupTree.toString());
		// Navigation is enabled only when the viewer shows separate pages.
		cob.put("enableNavigation", Boolean.valueOf(isSeparatePage));
		cob.put("enableDrilldown", Boolean.valueOf(isDrillEnabled));

		cob.put("label", (CrystalReportViewerResourceManager.getString(
				"Str_GroupTree", viewerState.getLocale2())));

		GroupTree groupTree = gTree.getGroupTree();
		// Without a group tree, only the panel settings and label are sent, with no nodes.
		if (groupTree != null) {
			GroupTreeNode rootnode = groupTree.getTreeRoot();

			if (!isAlternate) {
				// Keys are child index strings, each mapping to a nested map for that child's
				// expanded children.
				HashMap mp = gTree.getPathTree();
				addNodesByMap(rootnode, mp, cob);
			} else {
				// For GroupTree Alternate Output, only the selected path is
				// expanded
				String selectedPath = gTree.getSelectedPath();
				// A selected path such as "0-2" gives the tokens 0 and 2, which are child indexes
				// at successive depths.
				StringTokenizer tokens = new StringTokenizer(selectedPath, "-");
				addNodesByPath(rootnode, tokens, cob);
			}

			// The HTML tree is added only in display mode one and only in the inserter mode.
			if (viewerState.isDisplayModeOne() && !isAlternate) {
				addHtmlTree(htmlInserter, groupTree, gTree.getPathTree());
			}
		}

		return cob;
	}

	private ClientObjectBuilder createNodeElement(GroupTreeNode node) {

		ClientObjectBuilder cob;
		boolean isFolder = false;

		// A node counts as a folder if it reports children or has a non-empty subgroup list;
		// otherwise it is sent as a leaf.
		if (node.getNChildren() > 0
				|| (node.getSubGroups() != null && node.getSubGroups().size() > 0))
			isFolder = true;

		cob = new ClientObjectBuilder("bobj.crv.newGroupTreeNode");
		cob.put("groupPath", groupPathString(node));
		cob.put("groupName", node.getName());

		cob.put("leaf", Boolean.valueOf(!isFolder));
		cob.put("isVisible", Boolean.valueOf(node.isVisible()));

		return cob;
	}

	// Add group tree nodes by the selected path
	private void addNodesByPath(GroupTreeNode node, StringTokenizer path,
			ClientObjectBuilder parentCob) {

		if (node != null) {
			GroupTreeNode temp = node;
			ClientObjectBuilder cob = parentCob;

			// Each token descends one level and nests the new node under the previous one. A
			// non-numeric token makes Integer.parseInt throw NumberFormatException.
			while (path.hasMoreTokens()) {
				String nextToken = path.nextToken();
				int index = Integer.parseInt(nextToken);
				GroupTreeNode nextNode = temp.getSubGroups().getGroupTreeNode(
						index);

				ClientObjectBuilder nextCob = createNodeElement(nextNode);
				cob.add(nextCob);

				cob = nextCob;
				temp = nextNode;
			}

			// After the descent, all children of the last node are listed. For "0-2" that means
			// root child 0, its child 2, then every child of that node.
			GroupTreeNodes groups = temp.getSubGroups();
			for (int i = 0; groups != null && i < groups.size(); i++) {
				node = groups.getGroupTreeNode(i);
				ClientObjectBuilder c = createNodeElement(node);
				cob.add(c);
			}
		}
	}

	// Add group tree nodes by the HashMap
	private void addNodesByMap(GroupTreeNode parent, HashMap map,
			ClientObjectBuilder parentCob) {
		if (parent != null) {
			GroupTreeNodes childs = parent.getSubGroups();
			if (childs != null) {
				// Every child is emitted. Only children whose index key is in the map are recursed
				// into, so {"1": {}} lists child 1's children one level deep.
				for (int i = 0, count = childs.getCount(); i < count; i++) {
					ClientObjectBuilder cob = createNodeElement(childs
							.getGroupTreeNode(i));
					parentCob.add(cob);

					if (map.containsKey(Integer.toString(i))) {
						HashMap childMap = (HashMap) map.get(Integer
								.toString(i));
						addNodesByMap(childs.getGroupTreeNode(i), childMap, cob);
					}
				}
			}
		}
	}

	private String groupPathString(GroupTreeNode node) {

		// A path of [0,3,1] gives "0-3-1", the same format that addNodesByPath splits; a null path
		// gives "".
		int[] path = node.getGroupPath();
		if (path == null)
			return "";

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < path.length; i++) {
			if (i == 0)
				sb.append(path[0]);

			else {
				sb.append("-");
				sb.append(path[i]);
			}
		}
		return sb.toString();
	}

	private void addHtmlTree(HtmlInserter htmlInserter, GroupTree groupTree,
			HashMap groupTreeInfo) {

		if (htmlInserter == null || groupTree == null)
			return;

		// The fully qualified name is needed because it shares its simple name with this class.
		com.torvevia.report.htmlrender.GroupTreeRenderer htmlTreeRenderer = new com.torvevia.report.htmlrender.GroupTreeRenderer();
		htmlTreeRenderer.setGroupInfoMap(groupTreeInfo);
		String groupHtml = null;
		try {
			// On an IOException groupHtml stays null, so nothing is appended.
			groupHtml = htmlTreeRenderer.render(groupTree);
		} catch (IOException e) {

		}
		if (groupHtml != null) {

			htmlInserter.addHtmlAfter(groupHtml);
		}
	}

}
