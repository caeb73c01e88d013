/*
 * A group node in a report's group tree. It adds a list of child nodes to the inherited group
 * name, level and path, along with a separately stored child count and flags for visibility,
 * expansion, drill-down and hierarchical grouping. Trees are built by appending nodes with
 * addSubGroup. GroupTree then searches them by comparing each node's path with isEqual.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

public class GroupTreeNode extends GroupInfo
{
	private boolean isVisible = true;

	/**
	 * Changed only through setNChildren, and not kept in step with the size of subGroups.
	 */
	private int nChildren = 0;

	/**
	 * Starts empty. addSubGroup appends to whatever list is current, including one installed by
	 * setSubGroups.
	 */
	private GroupTreeNodes subGroups = new GroupTreeNodes();

	private boolean isHierarchicalGroup = false;

	private boolean newQueryNeededForChildren = false;

	private boolean nodeExpanded = false;

	private boolean drillDownNode = false;

	private int levelInHierarchy = 0;

	public GroupTreeNode()
	{
	}

	public void addSubGroup(GroupTreeNode subGroup)
	{
		subGroups.addElement(subGroup);
	}

	/**
	 * Builds a fresh GroupInfo and sets only this node's level, name and path on it, leaving out
	 * the child list and all the flags.
	 */
	public GroupInfo getGroupInfo()
	{
		GroupInfo gInfo = new GroupInfo();
		gInfo.setGroupLevel(this.getGroupLevel());
		gInfo.setName(this.getName());
		gInfo.setGroupPath(this.getGroupPath());

		return gInfo;
	}

	public int getLevelInHierarchy()
	{
		return levelInHierarchy;
	}

	public int getNChildren()
	{
		return nChildren;
	}

	public GroupTreeNodes getSubGroups()
	{
		return subGroups;
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	public boolean isDrillDownNode()
	{
		return drillDownNode;
	}

	// compares a path with the group path of this instance.

	public boolean isEqual(int[] path)
	{
		// Compares element by element: {0, 2} matches {0, 2}, but {0, 2, 1} fails on length. If
		// either path is null the result is false, even when both are null.
		int[] mypath = this.getGroupPath();
		int len1 = 0;
		int len2 = 0;
		if (mypath != null && path != null)
		{
			len1 = mypath.length;
			len2 = path.length;

			if (len1 != len2)
				return false;
			for (int i = 0; i < len1; i++)
			{
				if (mypath[i] != path[i])
					return false;
			}
			return true;
		}
		return false;
	}

	public boolean isHierarchicalGroup()
	{
		return isHierarchicalGroup;
	}

	public boolean isNewQueryNeededForChildren()
	{
		return newQueryNeededForChildren;
	}

	public boolean isNodeExpanded()
	{
		return nodeExpanded;
	}

	public boolean isVisible()
	{
		return isVisible;
	}

	public void setDrillDownNode(boolean newDrillDownNode)
	{
		drillDownNode = newDrillDownNode;
	}

	public void setHierarchicalGroup(boolean newIsHierarchicalGroup)
	{
		isHierarchicalGroup = newIsHierarchicalGroup;
	}

	public void setLevelInHierarchy(int newLevelInHierarchy)
	{
		levelInHierarchy = newLevelInHierarchy;
	}

	public void setNChildren(int newNChildren)
	{
		nChildren = newNChildren;
	}

	public void setNewQueryNeededForChildren(boolean newNewQueryNeededForChildren)
	{
		newQueryNeededForChildren = newNewQueryNeededForChildren;
	}

	public void setNodeExpanded(boolean newNodeExpanded)
	{
		nodeExpanded = newNodeExpanded;
	}

	public void setSubGroups(GroupTreeNodes newSubGroups)
	{
		subGroups = newSubGroups;
	}

	public void setVisible(boolean newIsVisible)
	{
		isVisible = newIsVisible;
	}

	public String toString()
	{
		return super.toString();
	}

}
