/*
 * Holds one section's geometry, kind, group and style lookups and its report object readers, and
 * builds a Section model with its report objects from them. readSection parses the section record,
 * addReportObject collects object readers, and buildSection, called last, turns each reader into a
 * model object tagged with the section's group data. Group and name records come from the page
 * factory's last area, so the matching area must have been read first.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;

import java.util.Vector;

class SectionReader {
	private int xOffset = 0;

	private int yOffset = 0;

	private int width = 0;

	private int height = 0;

	private CrColor backColor = null;

	private AreaSectionKind sectionKind;

	private boolean underlay;

	private GroupSource groupRecord = null;

	private SectionNameSource sectionNameRecord = null;

	private SectionStyle sectionStyleRecord = null;

	/**
	 * Object readers in stream order; buildSection creates model objects in the same order.
	 */
	private Vector reportObjects = new Vector();

	/**
	 * Dash-joined group path, set by computeGroupNamePath during buildSection and used as each
	 * object's data context.
	 */
	private String groupNamePath;

	void addReportObject(ReportObjectInstanceBase reportobjectinstancebase) {
		reportObjects.addElement(reportobjectinstancebase);
	}

	int getReportObjectCount() {
		return reportObjects.size();
	}

	Section buildSection() throws Exception {
		Section section = new Section();
		if (section == null)
			return null;
		section.setX(xOffset);
		section.setY(yOffset);
		section.setWidth(width);
		section.setHeight(height);
		section.setBackColor(backColor);
		section.setSectionType(sectionKind);
		section.setUnderlay(underlay);
		if (sectionNameRecord != null)
			section.setName(sectionNameRecord.getName());
		if (sectionStyleRecord != null) {
			section.setStyleSheet(sectionStyleRecord.getStyleSheetName());
			section.setOverriddenInfo(sectionStyleRecord.getDefaults());
		}
		if (groupRecord != null) {
			// A group record that yields no group info stops the build with an exception.
			GroupInfo groupinfo = groupRecord.toGroupInfo();
			if (groupinfo == null)
				throw new Exception(
						"Error in EPFSection.getSection: getGroupInfo() returns null groupInfo");
			section.setGroupInfo(groupinfo);
		}
		// Must run before the loop, which hands groupNamePath to every object.
		computeGroupNamePath(section);
		if (reportObjects != null) {
			Vector vector = section.getReportObjects();
			for (int i = 0; i < reportObjects.size(); i++) {
				ReportObjectInstanceBase reportobjectinstancebase = (ReportObjectInstanceBase) reportObjects
						.elementAt(i);
				ReportObject reportobject = reportobjectinstancebase
						.createReportObject();
				if (reportobject == null)
					throw new Exception(
							"Error in EPFSection.getSection: getReportObjectInstance() returns null reportObject");
				// Objects in group sections take the group's name; others keep their default.
				if (groupRecord != null && groupRecord.toGroupInfo() != null)
					reportobject.setGroupName(groupRecord.toGroupInfo()
							.getName());
				reportobject.setDataContext(groupNamePath);
				reportobject.setGroupNamePath(section.getGroupNamePath());
				vector.addElement(reportobject);
			}
		}
		return section;
	}

	boolean readSection(EPFPageFactory epfpagefactory, TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		// Position and size come first, each as a 16- or 32-bit value, then the back color and the
		// kind byte.
		xOffset = tslvreader.read16_32(bool);
		if (bool[0])
			return bool[0];
		yOffset = tslvreader.read16_32(bool);
		if (bool[0])
			return bool[0];
		width = tslvreader.read16_32(bool);
		if (bool[0])
			return bool[0];
		height = tslvreader.read16_32(bool);
		if (bool[0])
			return bool[0];
		backColor = new CrColor(tslvreader.readColor(bool));
		if (bool[0])
			return bool[0];
		byte kindFlags = (byte) tslvreader.readByte(bool);
		if (bool[0])
			return bool[0];
		// low seven bits hold the section kind, the high bit the underlay flag
		switch (kindFlags & 0x7f) {
		// Kinds are single bits, so a combined value such as 3 falls to invalid; a byte of 0x81,
		// for example, gives a group header drawn as underlay.
		case 1:
			sectionKind = AreaSectionKind.groupHeader;
			break;
		case 2:
			sectionKind = AreaSectionKind.groupFooter;
			break;
		case 4:
			sectionKind = AreaSectionKind.reportHeader;
			break;
		case 8:
			sectionKind = AreaSectionKind.reportFooter;
			break;
		case 16:
			sectionKind = AreaSectionKind.pageHeader;
			break;
		case 32:
			sectionKind = AreaSectionKind.pageFooter;
			break;
		case 64:
			sectionKind = AreaSectionKind.detail;
			break;
		default:
			System.err.println("Unrecgonized AreaSectionKind!");
			sectionKind = AreaSectionKind.invalid;
		}
		underlay = (kindFlags & 0x80) != 0;
		short recordIndex;
		// Only group headers and footers carry a group index here; it indexes the last area's
		// group sources.
		if (sectionKind == AreaSectionKind.groupHeader
				|| sectionKind == AreaSectionKind.groupFooter) {
			recordIndex = tslvreader.read8_16(bool);
			if (bool[0])
				return bool[0];
			groupRecord = epfpagefactory.lastArea().getGroupSource(recordIndex);
		}
		// The trailing entries are positional and optional: each is read only while the record
		// still has bytes, so a shorter record leaves the later fields null.
		if (tslvreader.unreadBytesForCurRec() > 0) {
			recordIndex = tslvreader.read8_16(bool);
			if (bool[0])
				return bool[0];
			sectionNameRecord = epfpagefactory.lastArea().getSectionObject(recordIndex);
		}
		if (tslvreader.unreadBytesForCurRec() > 0) {
			recordIndex = tslvreader.read8_16(bool);
			if (bool[0])
				return bool[0];
			// Style records are looked up in the page factory itself, not in the last area.
			sectionStyleRecord = epfpagefactory.getSectionAt(recordIndex);
		}
		if (tslvreader.unreadBytesForCurRec() > 0) {
			// This index is read only to move past it.
			tslvreader.read8_16(bool);
			if (bool[0])
				return bool[0];
		}
		if (tslvreader.unreadBytesForCurRec() > 0) {
			byte groupFlags = (byte) tslvreader.readByte(bool);
			if (bool[0])
				return bool[0];
			// Bit 0x1 reads an index and looks it up without storing the result; bit 0x2 replaces
			// the group record set from the header index.
			if ((groupFlags & 0x1) == 1) {
				recordIndex = tslvreader.read8_16(bool);
				if (bool[0])
					return bool[0];
				epfpagefactory.lastArea().getGroupSource(recordIndex);
			}
			if ((groupFlags & 0x2) == 2) {
				recordIndex = tslvreader.read8_16(bool);
				if (bool[0])
					return bool[0];
				groupRecord = epfpagefactory.lastArea().getGroupSource(recordIndex);
			}
		}
		return bool[0];
	}

	void printDebugInfo() {
		System.out.println("EPFSection.xOffsetInPage: " + xOffset);
		System.out.println("EPFSection.yOffsetInPage: " + yOffset);
		System.out.println("EPFSection.width: " + width);
		System.out.println("EPFSection.height: " + height);
		System.out.println("EPFSection.backColor: " + backColor);
		System.out.println("EPFSection.kind: " + sectionKind.toString());
		System.out.println("EPFSection.isUnderlay: " + underlay);
		System.out.println("EPFSection.totallerNodeID: " + groupRecord);
		if (sectionNameRecord != null)
			System.out.println("EPFSection.sectionObject: "
					+ sectionNameRecord.getName());
		System.out.println("EPFSection.sectionOptions: " + sectionStyleRecord);
		System.out.println("EPFSection.reportObjectInstances: "
				+ reportObjects);
	}

	void removeReportObject(int objectIndex) {
		// Out-of-range indexes are ignored, so no exception is thrown.
		if (objectIndex >= 0 && objectIndex < reportObjects.size())
			reportObjects.removeElementAt(objectIndex);
	}

	/**
	 * A group section with group path {0, 2} gets "0-2"; other kinds, or a missing group info, get
	 * an empty string.
	 */
	void computeGroupNamePath(Section section) {
		String string = "";
		AreaSectionKind areasectionkind = section.getSectionType();
		if (areasectionkind == AreaSectionKind.groupHeader
				|| areasectionkind == AreaSectionKind.groupFooter) {
			GroupInfo groupinfo = section.getGroupInfo();
			if (groupinfo != null) {
				int[] groupPath = groupinfo.getGroupPath();
				for (int i = 0; i < groupPath.length; i++) {
					string = string + groupPath[i];
					if (i < groupPath.length - 1)
						string = string + "-";
				}
			}
		}
		groupNamePath = string;
	}
}
