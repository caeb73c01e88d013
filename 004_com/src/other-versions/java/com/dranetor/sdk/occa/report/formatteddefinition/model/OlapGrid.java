/*
 * Report object combining a grid with a section head. It lists both as its children and searches
 * them through a children-based strategy built on itself.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.search.ISearchStrategy;
import com.dranetor.sdk.occa.report.search.SearchChildrenStrategy;

import java.util.ArrayList;

public class OlapGrid extends ReportObject implements IHasChildren, ISearchableElement
{
	private Grid grid;

	private OlapGridSectionHead olapGridSectionHead;

	public OlapGrid()
	{
		this.setObjectType(ReportObjectInstanceKind.olapGrid);
	}

	public Grid getGrid()
	{
		return grid;
	}

	public OlapGridSectionHead getOlapGridSectionHead()
	{
		return olapGridSectionHead;
	}

	public void setGrid(Grid newGrid)
	{
		grid = newGrid;
	}

	public void setOlapGridSectionHead(OlapGridSectionHead newOlapGridSectionHead)
	{
		olapGridSectionHead = newOlapGridSectionHead;
	}

	public String toString()
	{
		return super.toString();
	}

	public ISearchStrategy getSearchStrategy()
	{
		// Creates a new strategy object on every call.
		return new SearchChildrenStrategy(this);
	}

	public ArrayList<ReportObject> getChildren()
	{
		// Always two entries, grid first and section head second, even if either is still null.
		ArrayList<ReportObject> list = new ArrayList<ReportObject>();
		list.add(grid);
		list.add(olapGridSectionHead);
		return list;
	}

}
