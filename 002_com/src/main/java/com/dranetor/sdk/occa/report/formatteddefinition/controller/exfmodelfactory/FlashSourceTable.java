/*
 * Collects the pieces of one report while it is read. Image readers, images and Flash images are
 * kept by Integer index in hashtables, and report objects, section objects and group sources are
 * kept in insertion order in vectors. Callers register entries through the add methods and look
 * them up later by the same index or position. read fills only the three header counts, and the
 * subreport flag is set from outside through setSubreport.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

import java.util.Hashtable;
import java.util.Vector;

class FlashSourceTable {
    /**
     * Header values filled by read; in the code shown they are only printed by printInfo.
     */
    private short reportBlockIndex = 0;
    private short nImages = 0;
    private short nGroups = 0;
    private Vector reportObjects = new Vector();
    private Vector sectionObjects = new Vector();
    /**
     * Holds the GroupSource objects passed to addGroupSource, indexed by insertion order.
     */
    private Vector totallerNodeIds = new Vector();
    /**
     * The three hashtables are keyed by boxed int index, so adding a second entry under the same
     * index replaces the first.
     */
    private Hashtable images = new Hashtable();
    private Hashtable imageReaders = new Hashtable();
    private Hashtable flashImages = new Hashtable();
    private boolean isSubreport = false;

    void addImageReader(int i, ImageReader imageReader1) {
        this.imageReaders.put(new Integer(i), imageReader1);
    }

    void addImage(int i, ImageReader imageReader1) {
        this.images.put(new Integer(i), imageReader1);
    }

    void addFlashImage(int i, FlashContentLink flashContentLink1) {
        this.flashImages.put(new Integer(i), flashContentLink1);
    }

    void addReportObject(FormatInstanceBase formatInstanceBase) {
        this.reportObjects.addElement(formatInstanceBase);
    }

    void addSectionObject(SectionNameSource sectionNameSource) {
        this.sectionObjects.addElement(sectionNameSource);
    }

    void addGroupSource(GroupSource groupSource) {
        this.totallerNodeIds.addElement(groupSource);
    }

    int getImageReaderCount() {
        return this.imageReaders.size();
    }

    int getFlashImageCount() {
        return this.flashImages.size();
    }

    int getImageCount() {
        return this.images.size();
    }

    /**
     * Returns null for an index that was never added.
     */
    ImageReader getImageReader(int i) {
        return (ImageReader) this.imageReaders.get(new Integer(i));
    }

    FlashContentLink getFlashImage(int i) {
        return (FlashContentLink) this.flashImages.get(new Integer(i));
    }

    ImageReader getImage(int i) {
        return (ImageReader) this.images.get(new Integer(i));
    }

    /**
     * Positions are zero-based insertion order; out-of-range values, negatives included, give null
     * rather than throwing.
     */
    FormatInstanceBase getReportObject(int i) {
        return i >= 0 && i < this.reportObjects.size() ? (FormatInstanceBase) this.reportObjects.elementAt(i) : null;
    }

    SectionNameSource getSectionObject(int i) {
        return i >= 0 && i < this.sectionObjects.size() ? (SectionNameSource) this.sectionObjects.elementAt(i) : null;
    }

    GroupSource getGroupSource(int i) {
        return i >= 0 && i < this.totallerNodeIds.size() ? (GroupSource) this.totallerNodeIds.elementAt(i) : null;
    }

    int getReportObjectCount() {
        return this.reportObjects.size();
    }

    int getSectionObjectCount() {
        return this.sectionObjects.size();
    }

    int getGroupSourceCount() {
        return this.totallerNodeIds.size();
    }

    boolean isSubreport() {
        return this.isSubreport;
    }

    /**
     * Returns true when a read failed, stopping at the first failing field so later fields keep
     * their earlier values.
     */
    boolean read(TSLVReader stream) {
        boolean[] flag1 = new boolean[]{false};
        this.reportBlockIndex = stream.read8_16(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.nImages = stream.read8_16(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        // The group count is optional: when the current record has no bytes left, nGroups keeps
        // its previous value, which is 0 on a fresh table.
        if (stream.unreadBytesForCurRec() > 0) {
            this.nGroups = stream.read8_16(flag1);
        }
        return flag1[0];
    }

    void printInfo() {
        System.out.println("EPFReport.reportBlockIndex: " + this.reportBlockIndex);
        System.out.println("EPFReport.nImages: " + this.nImages);
        System.out.println("EPFReport.nGroups: " + this.nGroups);
        System.out.println("EPFReport.reportObjects: " + this.reportObjects.size());
        System.out.println("EPFReport.sectionObjects: " + this.sectionObjects.size());
        System.out.println("EPFReport.totallerNodeIDs: " + this.totallerNodeIds.size());
        System.out.println("EPFReport.images: " + this.images.size());
        System.out.println("EPFReport.isSubreport: " + this.isSubreport);
    }

    void setSubreport(boolean flag) {
        this.isSubreport = flag;
    }
}
