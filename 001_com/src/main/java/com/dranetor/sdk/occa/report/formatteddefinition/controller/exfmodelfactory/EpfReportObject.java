/*
 * Holds and parses the layout header shared by report objects: position inside a section, size and
 * four page margins, plus an optional name and tool tip. Each read method pulls fields in a fixed
 * order from a TSLVReader and returns true as soon as a read sets the reader's error flag, false
 * otherwise. read handles the mandatory header, while readObjectName and readToolTip each read one
 * string only when the reader's current record still has unread bytes. The shown subclasses set
 * objectType in their constructors and read their own fields after this header.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;

//**************************************************************************
//* CLASS: EPFReportObjectBase
//**************************************************************************

class EpfReportObject
{
    /////////////////////////////////////////////////////////////////////////
    //
    // Members
    //
    /////////////////////////////////////////////////////////////////////////
    protected int xOffsetInSection = 0;
    protected int yOffsetInSection = 0;
    protected int width = 0;
    protected int height = 0;
    /**
     * Starts as all-zero margins; read overwrites the four fields of this same object in place
     * rather than replacing it, so a reference obtained from getPageMargins reflects later reads.
     */
    protected PageMargins pageMargins = new PageMargins(0, 0, 0, 0);

    protected String toolTip = null;
    protected String objectName = null;
    /**
     * Not assigned in this class; each subclass constructor sets it, and printInfo calls toString
     * on it, so it must be non-null before printing.
     */
    protected ObjectKind objectType;

    /////////////////////////////////////////////////////////////////////////
    //
    // Methods
    //
    /////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////
    //
    // get info from report object header
    //
    //////////////////////////////////////////////////////////////
    int getHeight()
    {
      return height;
    }

    String getObjectName()
    {
      return objectName;
    }

    ObjectKind getObjectType()
    {
      return objectType;
    }

    PageMargins getPageMargins()
    {
      return pageMargins;
    }

    String getToolTip()
    {
      return toolTip;
    }

    int getWidth()
    {
      return width;
    }

    int getXOffsetInSection()
    {
      return xOffsetInSection;
    }

    int getYOffsetInSection()
    {
      return yOffsetInSection;
    }

    //////////////////////////////////////////////////////////////
    //
    // read object
    //
    //////////////////////////////////////////////////////////////
    boolean read(com.dranetor.report.tslvreader.TSLVReader rdr)
    {
      // A one-element array serves as an out parameter: the reader sets element 0 to true when a
      // read fails, and this method returns that flag, so true means error.
      boolean bReadError[] = new boolean[1];
      bReadError[0] = false;

      // mandatory record
      xOffsetInSection = rdr.read16_32(bReadError);
      // Each field is checked right after it is read; on failure the method stops, leaving earlier
      // fields updated and later ones at their previous values.
      if (bReadError[0]) return bReadError[0];
      yOffsetInSection = rdr.read16_32(bReadError);
      if (bReadError[0]) return bReadError[0];
      width = rdr.read16_32(bReadError);
      if (bReadError[0]) return bReadError[0];
      height = rdr.read16_32(bReadError);
      if (bReadError[0]) return bReadError[0];

      // The four margins follow the size in the record in left, top, right, bottom order; reading
      // them in another order would shift every value into the wrong field.
      pageMargins.leftMargin = rdr.read16_32(bReadError);
      if (bReadError[0]) return bReadError[0];
      pageMargins.topMargin = rdr.read16_32(bReadError);
      if (bReadError[0]) return bReadError[0];
      pageMargins.rightMargin = rdr.read16_32(bReadError);
      if (bReadError[0]) return bReadError[0];
      pageMargins.bottomMargin = rdr.read16_32(bReadError);
      if (bReadError[0]) return bReadError[0];

      return bReadError[0];
    }

    boolean readObjectName(com.dranetor.report.tslvreader.TSLVReader rdr)
    {
      boolean bReadError[] = new boolean[1];
      bReadError[0] = false;

      // optional record
      if (rdr.unreadBytesForCurRec() > 0)
      {
        // The name is optional: it is read only if the current record has bytes left, otherwise
        // objectName keeps its prior value, null by default.
        objectName = rdr.readUTF8String(bReadError);
        if (bReadError[0]) return bReadError[0];
      }
      return bReadError[0];
    }

    boolean readToolTip(com.dranetor.report.tslvreader.TSLVReader rdr)
    {
      boolean bReadError[] = new boolean[1];
      bReadError[0] = false;

      // optional record
      if (rdr.unreadBytesForCurRec() > 0)
      {
        // Same optional-field rule as readObjectName; when no bytes remain nothing is read and
        // false is returned.
        toolTip = rdr.readUTF8String(bReadError);
      }
      return bReadError[0];
    }
    // for debug purposes:
    //////////////////////////////////////////////////////////////
    //
    // print Report object attributes
    //
    //////////////////////////////////////////////////////////////
    void printInfo()
    {
      // Debug dump of the header fields to standard output.
      System.out.println("EPFReportObjectBase.xOffsetInSection: " + xOffsetInSection);
      System.out.println("EPFReportObjectBase.yOffsetInSection: " + yOffsetInSection);
      System.out.println("EPFReportObjectBase.width: " + width);
      System.out.println("EPFReportObjectBase.height: " + height);
      System.out.println("EPFReportObjectBase.pageMargins.leftMargin: " + pageMargins.leftMargin);
      System.out.println("EPFReportObjectBase.pageMargins.topMargin: " + pageMargins.topMargin);
      System.out.println("EPFReportObjectBase.pageMargins.rightMargin: " + pageMargins.rightMargin);
      System.out.println("EPFReportObjectBase.pageMargins.bottomMargin: " + pageMargins.bottomMargin);
      System.out.println("EPFReportObjectBase.toolTip: " + toolTip);
      System.out.println("EPFReportObjectBase.objectName: " + objectName);
      System.out.println("EPFReportObjectBase.objectType: " + objectType.toString());
    }
}
