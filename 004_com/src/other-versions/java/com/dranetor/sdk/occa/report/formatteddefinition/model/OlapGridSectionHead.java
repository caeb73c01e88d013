/*
 * Report object holding the report objects of a section head and exposing them as children for
 * searching. The list starts empty and can be replaced.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.search.ISearchStrategy;
import com.dranetor.sdk.occa.report.search.SearchChildrenStrategy;

import java.util.ArrayList;

public class OlapGridSectionHead extends ReportObject implements IHasChildren, ISearchableElement
{
	private ReportObjects inSectHeadObjects = new ReportObjects();

	public OlapGridSectionHead()
	{
		this.setObjectType(ReportObjectInstanceKind.olapGridSectionHead);
	}

	public ReportObjects getInSectHeadObjects()
	{
		return inSectHeadObjects;
	}

	public void setInSectHeadObjects(ReportObjects newInSectHeadObjects)
	{
		inSectHeadObjects = newInSectHeadObjects;
	}

	public String toString()
	{
		return super.toString();
	}

	public ISearchStrategy getSearchStrategy()
	{
		return new SearchChildrenStrategy(this);
	}

	public ArrayList getChildren()
	{
		// Returns a new list holding the current objects, so adding to or removing from it leaves
		// inSectHeadObjects unchanged.
		ArrayList list = new ArrayList();
		list.addAll(inSectHeadObjects);
		return list;
	}

}
