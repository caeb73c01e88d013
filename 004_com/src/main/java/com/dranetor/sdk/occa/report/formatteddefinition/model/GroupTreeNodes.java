/*
 * Typed Vector of group tree nodes, used as a node's child list, with count and index accessors
 * that map directly onto Vector calls.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Collection;
import java.util.Vector;

public class GroupTreeNodes extends Vector<GroupTreeNode>
{

	public GroupTreeNodes()
	{
		super();
	}

	public GroupTreeNodes(int initialCapacity)
	{
		super(initialCapacity);
	}

	public GroupTreeNodes(int initialCapacity, int capacityIncrement)
	{
		super(initialCapacity, capacityIncrement);
	}

	public GroupTreeNodes(Collection<GroupTreeNode> c)
	{
		super(c);
	}

	public int getCount()
	{
		return super.size();
	}

	public GroupTreeNode getGroupTreeNode(int index)
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus 1.
		return super.elementAt(index);
	}

	public GroupTreeNode getLastGroupTreeNode()
	{
		// Throws NoSuchElementException when the list is empty.
		return super.lastElement();
	}

	public String toString()
	{
		return super.toString();
	}

}
