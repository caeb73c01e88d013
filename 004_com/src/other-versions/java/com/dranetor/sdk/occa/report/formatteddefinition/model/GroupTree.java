/*
 * Holds a report group tree under a root node and extracts subtrees by group path. findSubtree
 * searches below the root depth first with findNodeInPhysicalTree, matching paths through
 * GroupTreeNode.isEqual. createSubtree then wraps the found node in a new tree under a fresh root.
 * The new tree gets this tree's hierarchical flag and shares its view context and debug
 * information objects, so changes made to those through either tree are seen by both.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

public class GroupTree implements IDebugInfo
{
	private GroupTreeNode treeRoot = null;

	private boolean isHierarchicalTree = false;

	private ViewContext m_ViewContext = new ViewContext();

	private DebugInformation m_DebugInformation = new DebugInformation();

	public GroupTree()
	{
	}

	// wrap the given node under a new synthetic root, sharing this tree's settings.

	private GroupTree createSubtree(GroupTreeNode node)
	{
		GroupTree newTree = new GroupTree();

		// The new root has a null path and level 0, so isEqual never matches it. The found node is
		// attached, not copied, and stays a child in this tree as well.
		GroupTreeNode newRoot = new GroupTreeNode();
		newRoot.setName("Crystal Report SubGroup Root");
		newRoot.setGroupPath(null);
		newRoot.setGroupLevel(0);
		newRoot.setVisible(true);
		newRoot.setNewQueryNeededForChildren(false);
		newRoot.setHierarchicalGroup(false);

		newRoot.addSubGroup(node);

		newTree.setTreeRoot(newRoot);
		newTree.setHierarchicalTree(isHierarchicalTree);
		newTree.setViewContext(m_ViewContext);
		newTree.setDebugInformation(m_DebugInformation);

		return newTree;

	}

	// walk the tree recursively looking for the node with the specified path.

	private GroupTreeNode findNodeInPhysicalTree(GroupTreeNode startNode, int[] path)
	{
		// Only descendants of startNode are compared, never startNode itself. The search runs in
		// pre-order, so each child is tested before its own subtree, and the first match is
		// returned.
		if (startNode != null && path != null)
		{
			GroupTreeNode node = startNode;
			GroupTreeNodes subNodes = null;
			subNodes = node.getSubGroups();
			if (subNodes != null)
			{
				for (int i = 0; i < subNodes.getCount(); i++)
				{
					node = subNodes.getGroupTreeNode(i);
					if (node.isEqual(path) == true)
						return node;
					else
					{
						node = findNodeInPhysicalTree(node, path);
						if (node != null)
							return node;
					}
				}

			}
			return null; // no node below startNode matched
		}
		else
			return null; // nothing to search
	}

	// find a node in the Tree based on its group path (might be a physical or a Hierarchical
	// path)
	public GroupTree findSubtree(int[] logicalPath)
	{
		int nLevel = 0;
		GroupTreeNode node = null;

		// An empty path returns null without searching. For {1, 0}, the result wraps the first
		// node whose path is exactly {1, 0}, or is null if none matches.
		nLevel = logicalPath.length;
		if (nLevel > 0)
			node = findNodeInPhysicalTree(treeRoot, logicalPath);

		if (node == null)
			return null;
		else
		{
			GroupTree newTree = this.createSubtree(node);
			return newTree;
		}
	}

	public GroupTree findSubtree(GroupInfo groupInfo)
	{
		int[] logicalGroupPath = groupInfo.getGroupPath();
		return this.findSubtree(logicalGroupPath);
	}

	public DebugInformation getDebugInformation()
	{
		return m_DebugInformation;
	}

	public GroupTreeNode getTreeRoot()
	{
		return treeRoot;
	}

	public ViewContext getViewContext()
	{
		return m_ViewContext;
	}

	public boolean isHierarchicalTree()
	{
		return isHierarchicalTree;
	}

	public void setDebugInformation(DebugInformation newM_DebugInformation)
	{
		m_DebugInformation = newM_DebugInformation;
	}

	public void setHierarchicalTree(boolean newIsHierarchicalTree)
	{
		isHierarchicalTree = newIsHierarchicalTree;
	}

	public void setTreeRoot(GroupTreeNode newTreeRoot)
	{
		treeRoot = newTreeRoot;
	}

	public void setViewContext(ViewContext newM_ViewContext)
	{
		m_ViewContext = newM_ViewContext;
	}

	public String toString()
	{
		return super.toString();
	}

}
