/*
 * Collects the global data of one report as it is built up. read() fills the three header counters
 * from a single record of a TSLVReader, and callers fill the collections through the add methods.
 * Report objects, section objects and totaller nodes sit in Vectors in the order they were added,
 * and are fetched by position. Images and groups sit in Hashtables and are fetched by Integer key.
 * Every getter returns null rather than throwing when nothing is found.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

import java.util.Hashtable;
import java.util.Vector;

/*
 * class to store all the global report data for the report
 */
class EpfReportContents
{
    /**
     * Set only by read(); the value from read8_16 is cast to short, so bits above 16 are lost.
     */
    private short reportBlockIndex = 0; // the report block index

    /**
     * The image count as read from the record; it is never compared with the size of images or
     * imageMap.
     */
    private short nImages = 0; // this is the number of images
    /**
     * Stays 0 when the record ends after the image count, because read() then skips it.
     */
    private short nGroups = 0; // number of groups, only read if the record has more data

    /**
     * The order of addReportObject calls fixes the index that getReportObject expects.
     */
    private Vector reportObjects       = new Vector(); // the report objects
    private Vector sectionObjects      = new Vector(); // the section objects

    private Vector totallerNodes = new Vector(); // Vector<EpfTotallerNode>

    /**
     * Keyed by image ID through addImage/getImage/getImageCount; kept apart from imageMap, so the
     * same image can be stored under both keys.
     */
    private Hashtable images           = new Hashtable(); // Crystal images in the report
    /**
     * Keyed by image index through addImageByIndex/getImageByIndex/countImageIndexes.
     */
    private Hashtable imageMap         = new Hashtable(); // images by image index

    /**
     * Keyed by group ID; getGroupCount reports the entries added here, not nGroups.
     */
    private Hashtable groups           = new Hashtable();

    private boolean isSubreport        = false;

    // a new group
    void addGroup(int groupID, EpfGroup eachGroup)
    {
        // Adding an existing ID replaces the earlier group, and a null group makes Hashtable throw
        // NullPointerException.
        this.groups.put(new Integer(groupID), eachGroup);
    }

    // a new image in the global contents pool
    void addImage(int imageID, EpfImage eachImage)
    {
        this.images.put(new Integer(imageID), eachImage);
    }

    // the real image index
    void addImageByIndex(int imageIndex, EpfImage eachImage)
    {
        this.imageMap.put(new Integer(imageIndex), eachImage);
    }

    // a new report object
    void addReportObject(EpfReportObject eachRO)
    {
        this.reportObjects.addElement(eachRO);
    }

    // a new section object
    void addSectionObject(EpfSectionObject eachSO)
    {
        this.sectionObjects.addElement(eachSO);
    }

    // a new totaller node for a report or a subreport
    void addTotallerNode(EpfTotallerNode eachTN)
    {
        this.totallerNodes.addElement(eachTN);
    }

    /**
     * Counts only the index-keyed map, so it can differ from getImageCount.
     */
    int countImageIndexes()
    {
        return this.imageMap.size();
    }

    int getGroupCount()
    {
        return this.groups.size();
    }

    int getImageCount()
    {
        return this.images.size();
    }

    EpfImage getImageByIndex(int i)
    {
        EpfImage retImage = null;
        Integer key = new Integer(i);

        // Null when no image was added under this index.
        retImage = (EpfImage) this.imageMap.get(key);
        return retImage;
    }

    EpfGroup getGroup(int groupNum)
    {
        EpfGroup retGroup = null;
        Integer key = new Integer(groupNum);

        retGroup = (EpfGroup) this.groups.get(key);

        return retGroup;
    }

    EpfImage getImage(int imageNum)
    {
        EpfImage retImage = null;
        Integer key = new Integer(imageNum);

        retImage = (EpfImage) this.images.get(key);

        return retImage;
    }

    EpfReportObject getReportObject(int index)
    {
        EpfReportObject eachRO = null;

        // An index below 0 or at or past the size gives null instead of an
        // ArrayIndexOutOfBoundsException.
        if ((index >= 0) && (index < this.reportObjects.size()))
            eachRO = (EpfReportObject) this.reportObjects.elementAt(index);

        return eachRO;
    }

    EpfSectionObject getSectionObject(int index)
    {
        EpfSectionObject eachSO = null;
        if ((index >= 0) && (index < this.sectionObjects.size()))
            eachSO = (EpfSectionObject) this.sectionObjects.elementAt(index);

        return eachSO;
    }

    EpfTotallerNode getTotallerNode(int i)
    {
        EpfTotallerNode retTotallerNodeID = null;

        if ((i >= 0) && (i < this.totallerNodes.size()))
            retTotallerNodeID = (EpfTotallerNode) this.totallerNodes.elementAt(i);

        return retTotallerNodeID;
    }

    int getReportObjectCount()
    {
        return this.reportObjects.size();
    }

    int getSectionObjectCount()
    {
        return this.sectionObjects.size();
    }

    int getTotallerNodeCount()
    {
        return this.totallerNodes.size();
    }

    boolean isSubreportFlag()
    {
        return this.isSubreport;
    }

    /*
     * Reads the report record; returns the reader's error flag.
     */
    boolean read(TSLVReader reader)
    {
        // A one-element array serves as an out-parameter that read8_16 can set to true; it is
        // checked after each call.
        boolean[] status = new boolean[1];
        status[0] = false;

        // The fields are read in record order, and an error returns at once, so the later fields
        // keep their earlier values.
        this.reportBlockIndex = (short) reader.read8_16(status);
        if (status[0] == true)
            return status[0];

        this.nImages = (short) reader.read8_16(status);
        if (status[0] == true)
            return status[0];

        // The group count is optional: it is read only while the current record still has unread
        // bytes.
        if (reader.unreadBytesForCurRec() > 0)
        {
            this.nGroups = (short) reader.read8_16(status);
        }

        // True means the reader reported an error, so callers test for true to detect failure.
        return status[0];
    }

    /**
     * Prints the header fields, the flag and the sizes of the Vectors and of images to standard
     * output; groups and imageMap are not printed.
     */
    void dump()
    {
        String tmpString = null;

        tmpString = "EPFReport.reportBlockIndex: " + reportBlockIndex;
        System.out.println(tmpString);
        tmpString = "EPFReport.nImages: " + nImages;
        System.out.println(tmpString);
        tmpString = "EPFReport.nGroups: " + nGroups;
        System.out.println(tmpString);
        tmpString = "EPFReport.reportObjects: " + reportObjects.size();
        System.out.println(tmpString);
        tmpString = "EPFReport.sectionObjects: " + sectionObjects.size();
        System.out.println(tmpString);
        tmpString = "EPFReport.totallerNodeIDs: " + totallerNodes.size();
        System.out.println(tmpString);
        tmpString = "EPFReport.images: " + images.size();
        System.out.println(tmpString);
        tmpString = "EPFReport.isSubreport: " + isSubreport;
        System.out.println(tmpString);

        return;
    }

    void setSubreport(boolean isSubreport)
    {
        this.isSubreport = isSubreport;
    }
}
