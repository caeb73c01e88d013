/*
 * Reads an OLAP grid section head and collects the in-grid text and field readers added to it as
 * children. When the head is built, each child becomes a report object placed relative to this
 * head and is added to the head's in-section object list. Children are added through addChild, so
 * they must be in place before createReportObject or applyTo runs.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGridSectionHead;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;

import java.util.Vector;

class OlapSectionHeadReader extends ReportObjectInstanceBase
{
	OlapSectionHeadReader()
	{
		children = new Vector();
		kind = ReportObjectInstanceKind.olapGridSectionHead;
	}

	void addChild(ReportObjectInstanceBase child)
	{
		children.addElement(child);
	}

	Vector getChildren()
	{
		return children;
	}

	int getChildCount()
	{
		return children.size();
	}

	/**
	 * Copies the inherited state first, then builds the child objects. A null argument is caught
	 * by the check below, while a object of the wrong type fails at the cast.
	 */
	@Override
	void applyTo(ReportObject sectionHeadObject)
	throws Exception
	{
		super.applyTo(sectionHeadObject);
		OlapGridSectionHead olapSectionHead = (OlapGridSectionHead) sectionHeadObject;
		if (olapSectionHead == null)
			throw new Exception("Error in EPFOlapSectionHead.getInstanceProperties: null olapSectHeadInstance");
		ReportObjects reportObjects = olapSectionHead.getInSectHeadObjects();
		ReportObject reportObject = null;
		// Children become objects in the order they were added, and each receives this head so its
		// offsets are relative to it.
		for (int i = 0; i < children.size(); i++)
		{
			ReportObjectInstanceBase childInstance = (ReportObjectInstanceBase) children.elementAt(i);
			if (childInstance.getKind() == ReportObjectInstanceKind.textInGrid)
			{
				TextInGridBuilder gridTextObject = (TextInGridBuilder) childInstance;
				reportObject = gridTextObject.createInstance(this);
			}
			else if (childInstance.getKind() == ReportObjectInstanceKind.fieldInGrid)
			{
				FieldInGridReader fieldInGridInstance = (FieldInGridReader) childInstance;
				reportObject = fieldInGridInstance.createInstance(this);
			}
			// If the first child is of neither handled kind, reportObject is still null here and
			// an exception is thrown.
			if (reportObject == null)
				throw new Exception("Error in EPFOlapSectionHead.getInstanceProperties: getReportObjectInstance() returns null reportObject");
			reportObjects.addElement(reportObject);
		}
	}

	/**
	 * Returns null for an index out of range, for example an index equal to getChildCount().
	 */
	ReportObjectInstanceBase getChild(int index)
	{
		if (index >= 0 && index < children.size())
			return (ReportObjectInstanceBase) children.elementAt(index);
		return null;
	}

	@Override
	ReportObject createReportObject()
	throws Exception
	{
		OlapGridSectionHead olapGridSectHead = new OlapGridSectionHead();
		applyTo((ReportObject) olapGridSectHead);
		return olapGridSectHead;
	}

	/**
	 * Reads the body, then the tool tip and hyperlink, then an optional bookmark; it returns true
	 * at the first failure.
	 */
	boolean readFields(EPFPageFactory pageFactory, TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		bhasException[0] = super.readBody(pageFactory, tslvReader);
		if (bhasException[0])
			return bhasException[0];
		bhasException[0] = super.readToolTip(tslvReader);
		if (bhasException[0])
			return bhasException[0];
		bhasException[0] = super.readHyperLink(tslvReader);
		if (bhasException[0])
			return bhasException[0];
		if ((bookmarkFlag || drilldownFlag) && tslvReader.unreadBytesForCurRec() > 0)
			bhasException[0] = super.readBookmark(pageFactory, tslvReader);
		return bhasException[0];
	}

	/**
	 * A raw Vector of ReportObjectInstanceBase elements; getChildren returns it directly, so
	 * changes made through that vector affect this head.
	 */
	private Vector children;
}
