/*
 * Reads one section record of a formatted page from a TSLV stream and later turns it, together
 * with the report object instances added to it, into a Section model object. readFields must run
 * first: it stores geometry, back color, section kind and underlay flag, and it resolves group,
 * name and style indices through the page factory and its current area. createSection copies those
 * values onto a new Section, computes the group name path, then converts each added report object
 * in order and tags it with the group name and path. Reads use the same one-element boolean
 * out-flag as the object readers, where true stops reading.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;

import java.util.Vector;

class SectionBuilder {
    /**
     * Group source, name source and style stay null until readFields finds them, and createSection
     * skips each one that is still null.
     */
    private GroupSource groupSource = null;
    private String groupNamePath;
    private AreaSectionKind sectionKind;
    private boolean underlay;
    private int xOffsetInPage = 0;
    private int yOffsetInPage = 0;
    private int width = 0;
    private int height = 0;
    private CrColor backColor = null;
    private SectionNameSource sectionObject = null;
    private SectionStyle sectionOptions = null;
    /**
     * Report object instances in insertion order; createSection converts them in this order, and
     * removeReportObject shifts the later ones down.
     */
    private Vector reportObjects = new Vector();

    void addReportObject(ReportObjectInstanceBase reportObjectInstanceBase) {
        this.reportObjects.addElement(reportObjectInstanceBase);
    }

    int getReportObjectCount() {
        return this.reportObjects.size();
    }

    /**
     * Geometry, color and the kind byte are required; after them only a group section's group
     * index is required, and everything else is positional and optional, so a record that ends
     * early leaves the remaining fields as they were.
     */
    boolean readFields(EPFPageFactory epfPageFactory, TSLVReader tSLVReader) {
        boolean[] zArr = new boolean[1];
        zArr[0] = false;
        this.xOffsetInPage = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        this.yOffsetInPage = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        this.width = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        this.height = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        this.backColor = new CrColor(tSLVReader.readColor(zArr));
        if (zArr[0]) {
            return zArr[0];
        }
        // The cast to byte makes codes 128 to 255 negative, e.g. 0xC0 becomes -64; masking still
        // gives the low 7 bits (64, detail), and bit 128 is still set, so underlay is true.
        byte readByte = (byte) tSLVReader.readByte(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        // low 7 bits: section kind; high bit: underlay flag
        switch (readByte & Byte.MAX_VALUE) {
            // Only a single set bit maps to a kind; zero or combined bits such as 3 give invalid.
            case 1:
                this.sectionKind = AreaSectionKind.groupHeader;
                break;
            case 2:
                this.sectionKind = AreaSectionKind.groupFooter;
                break;
            case 4:
                this.sectionKind = AreaSectionKind.reportHeader;
                break;
            case 8:
                this.sectionKind = AreaSectionKind.reportFooter;
                break;
            case 16:
                this.sectionKind = AreaSectionKind.pageHeader;
                break;
            case 32:
                this.sectionKind = AreaSectionKind.pageFooter;
                break;
            case 64:
                this.sectionKind = AreaSectionKind.detail;
                break;
            default:
                this.sectionKind = AreaSectionKind.invalid;
                break;
        }
        this.underlay = (readByte & 128) != 0;
        // Only group header and footer records carry this group index, and for them it is
        // required; it is resolved in the factory's current area, so that area must be the one
        // this section belongs to.
        if (this.sectionKind == AreaSectionKind.groupHeader || this.sectionKind == AreaSectionKind.groupFooter) {
            short read8_16 = tSLVReader.read8_16(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
            this.groupSource = epfPageFactory.lastArea().getGroupSource(read8_16);
        }
        // Each item from here on is read only while the record still has bytes, and the items must
        // stay in this order: name index, style index, a value read and not kept, then a flags
        // byte.
        if (tSLVReader.unreadBytesForCurRec() > 0) {
            short read8_162 = tSLVReader.read8_16(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
            this.sectionObject = epfPageFactory.lastArea().getSectionObject(read8_162);
        }
        if (tSLVReader.unreadBytesForCurRec() > 0) {
            short read8_163 = tSLVReader.read8_16(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
            // Unlike the other indices, the style index is resolved by the factory itself, not by
            // its current area.
            this.sectionOptions = epfPageFactory.getSectionAt(read8_163);
        }
        if (tSLVReader.unreadBytesForCurRec() > 0) {
            tSLVReader.read8_16(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
        }
        if (tSLVReader.unreadBytesForCurRec() > 0) {
            byte readByte2 = (byte) tSLVReader.readByte(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
            // The bit-1 index is looked up without storing the result, but it must still be read
            // so that a following bit-2 index comes from the right position; bit 2 replaces any
            // group source set above.
            if ((readByte2 & 1) == 1) {
                short read8_164 = tSLVReader.read8_16(zArr);
                if (zArr[0]) {
                    return zArr[0];
                }
                epfPageFactory.lastArea().getGroupSource(read8_164);
            }
            if ((readByte2 & 2) == 2) {
                short read8_165 = tSLVReader.read8_16(zArr);
                if (zArr[0]) {
                    return zArr[0];
                }
                this.groupSource = epfPageFactory.lastArea().getGroupSource(read8_165);
            }
        }
        return zArr[0];
    }

    void dump() {
        System.out.println("EPFSection.xOffsetInPage: " + this.xOffsetInPage);
        System.out.println("EPFSection.yOffsetInPage: " + this.yOffsetInPage);
        System.out.println("EPFSection.width: " + this.width);
        System.out.println("EPFSection.height: " + this.height);
        System.out.println("EPFSection.backColor: " + this.backColor);
        System.out.println("EPFSection.kind: " + this.sectionKind.toString());
        System.out.println("EPFSection.isUnderlay: " + this.underlay);
        System.out.println("EPFSection.totallerNodeID: " + this.groupSource);
        if (this.sectionObject != null) {
            System.out.println("EPFSection.sectionObject: " + this.sectionObject.getName());
        }
        System.out.println("EPFSection.sectionOptions: " + this.sectionOptions);
        System.out.println("EPFSection.reportObjectInstances: " + this.reportObjects);
    }

    /**
     * An index outside the list is ignored rather than raising an error.
     */
    void removeReportObject(int i) {
        if (i >= 0 && i < this.reportObjects.size()) {
            this.reportObjects.removeElementAt(i);
        }
    }

    /**
     * Expects readFields to have run; a group source whose toGroupInfo returns null aborts with an
     * exception before any report object is built.
     */
    Section createSection() throws Exception {
        Section section = new Section();
        if (section == null) {
            return null;
        }
        section.setX(this.xOffsetInPage);
        section.setY(this.yOffsetInPage);
        section.setWidth(this.width);
        section.setHeight(this.height);
        section.setBackColor(this.backColor);
        section.setSectionType(this.sectionKind);
        section.setUnderlay(this.underlay);
        if (this.sectionObject != null) {
            section.setName(this.sectionObject.getName());
        }
        if (this.sectionOptions != null) {
            section.setStyleSheet(this.sectionOptions.getStyleSheetName());
            section.setOverriddenInfo(this.sectionOptions.getDefaults());
        }
        if (this.groupSource != null) {
            GroupInfo groupInfo = this.groupSource.toGroupInfo();
            if (groupInfo == null) {
                throw new Exception("Error in EPFSection.getSection: getGroupInfo() returns null groupInfo");
            }
            section.setGroupInfo(groupInfo);
        }
        // Must come after setSectionType and setGroupInfo, because the path is derived from what
        // the section now holds; the result goes into groupNamePath and is used below as each
        // object's data context.
        computeGroupNamePath(section);
        if (this.reportObjects != null) {
            ReportObjects reportObjects = section.getReportObjects();
            ReportObjectInstanceBase reportObjectInstance = null;
            ReportObject reportObject = null;
            for (int i = 0; i < this.reportObjects.size(); i++) {
                reportObjectInstance = (ReportObjectInstanceBase) this.reportObjects.elementAt(i);
                // Each object is built by its own instance; a null result throws, and the objects
                // already converted stay in the section.
                reportObject = reportObjectInstance.createReportObject();
                if (reportObject == null) {
                    throw new Exception("Error in EPFSection.getSection: getReportObjectInstance() returns null reportObject");
                }
                // toGroupInfo is called again for each object; objects in a section without a
                // group source never get setGroupName called.
                if (this.groupSource != null && this.groupSource.toGroupInfo() != null) {
                    reportObject.setGroupName(this.groupSource.toGroupInfo().getName());
                }
                reportObject.setDataContext(this.groupNamePath);
                // The data context comes from this builder's computed path, while the group name
                // path is whatever the Section itself reports.
                reportObject.setGroupNamePath(section.getGroupNamePath());
                reportObjects.addElement(reportObject);
            }
        }
        return section;
    }

    // builds the group path as dash-separated indices, empty for non-group sections
    void computeGroupNamePath(Section section) {
        // Example: a group path of {0, 2, 1} gives "0-2-1", {3} gives "3", and an empty path or a
        // group section with no group info gives an empty string; the result is stored in the
        // builder's field, not on the section.
        String str = "";
        int[] iArr = null;
        AreaSectionKind sectionType = section.getSectionType();
        if (sectionType == AreaSectionKind.groupHeader || sectionType == AreaSectionKind.groupFooter) {
            GroupInfo groupInfo = section.getGroupInfo();
            if (groupInfo != null) {
                iArr = groupInfo.getGroupPath();
                for (int i = 0; i < iArr.length; i++) {
                    str = str + iArr[i];
                    if (i < iArr.length - 1) {
                        str = str + "-";
                    }
                }
            }
        }
        this.groupNamePath = str;
    }
}
