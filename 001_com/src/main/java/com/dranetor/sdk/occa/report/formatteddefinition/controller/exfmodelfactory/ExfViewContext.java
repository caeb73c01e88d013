/*
 * Holds an optional view context read from a TSLVReader: a group path and name, drill-down level,
 * report name, the containing page number, containing group path and name, and an x and y offset.
 * read fills all of them in that order, and getViewContext copies them into a model ViewContext.
 * Fields that are never read keep their defaults, null for strings and -1 for numbers.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ViewContext;

//**************************************************************************
//* CLASS: EPFViewContext
//**************************************************************************

class ExfViewContext
{

  ////////////////////////////////////////////////////////////////////////////
  //
  // EPFViewContext Members
  //
  ////////////////////////////////////////////////////////////////////////////
  private String groupPath = null;

  private String groupName = null;
  /**
   * The -1 defaults remain when no context was read and are handed to the ViewContext as they are.
   */
  private short drillDownLevel = -1;
  private String reportName = null;
  private int containingPageN = -1;
  private String containingGroupPath = null;
  private String containingGroupName = null;
  private int xOffset = -1;
  private int yOffset = -1;

  ////////////////////////////////////////////////////////////////////////////
  //
  // EPFViewContext Methods
  //
  ////////////////////////////////////////////////////////////////////////////

  String getContainingGroupName()
  {
    return containingGroupName;
  }

  String getContainingGroupPath()
  {
    return containingGroupPath;
  }

  int getContainingPageN()
  {
    return containingPageN;
  }

  short getDrillDownLevel()
  {
    return drillDownLevel;
  }

  String getGroupName()
  {
    return groupName;
  }

  String getGroupPath()
  {
    return groupPath;
  }

  String getReportName()
  {
    return reportName;
  }

  ViewContext getViewContext() throws Exception
  {
    ViewContext viewContext = new ViewContext();

    // create viewContext
    if (viewContext == null)
        throw new Exception("Error in EPFViewContext.getViewContext: null viewContext");

    // Copies all nine fields, including the null and -1 defaults when read found no data.
    viewContext.setGroupPath(groupPath);
    viewContext.setGroupName(groupName);
    viewContext.setDrillDownLevel(drillDownLevel);
    viewContext.setReportName(reportName);
    viewContext.setContainingPageN(containingPageN);
    viewContext.setContainingGroupPath( containingGroupPath);
    viewContext.setContainingGroupName(containingGroupName);
    viewContext.setXOffset(xOffset);
    viewContext.setYOffset(yOffset);

    return viewContext;
  }

  int getXOffset()
  {
    return xOffset;
  }

  int getYOffset()
  {
    return yOffset;
  }

  boolean read(com.dranetor.report.tslvreader.TSLVReader rdr)
  {

    // Returns element 0 of this flag array, which the reader sets on failure, so true means error.
    boolean readerError[] = new boolean[1];
    readerError[0] = false;

    // optional
    if (rdr.unreadBytesForCurRec() > 0)
    {
      // The whole group is optional but decided once at entry: if any bytes remain, all nine
      // fields are read in order; if none remain, nothing is read and false is returned. A failure
      // partway stops reading and leaves the earlier fields updated.
      groupPath = rdr.readUTF8String(readerError);
      if (readerError[0])
        return readerError[0];

      groupName = rdr.readUTF8String(readerError);
      if (readerError[0])
        return readerError[0];
      drillDownLevel = rdr.read8_16(readerError);
      if (readerError[0])
        return readerError[0];
      reportName = rdr.readUTF8String(readerError);
      if (readerError[0])
        return readerError[0];
      containingPageN = rdr.read16_32(readerError);
      if (readerError[0])
        return readerError[0];
      containingGroupPath = rdr.readUTF8String(readerError);
      if (readerError[0])
        return readerError[0];
      containingGroupName = rdr.readUTF8String(readerError);
      if (readerError[0])
        return readerError[0];
      xOffset = rdr.read16_32(readerError);
      if (readerError[0])
        return readerError[0];
      yOffset = rdr.read16_32(readerError);
    }

    return readerError[0];
  }

}

////////////////////////////////////////////////////////////////////////////////
//
// Description: Report Formatted File Definition helper class, this helper is used to parse EPF binary stream.
//
////////////////////////////////////////////////////////////////////////////////
