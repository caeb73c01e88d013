/*
 * Holds the state shared by placed report object instances and copies it onto a model
 * ReportObject. readBody fills the flags, format, border and referenced object from a TSLV record,
 * and readToolTip, readHyperLink and readBookmark read optional trailing fields. applyTo then
 * writes placement, size, tool tip, link, adornment, format settings and bookmark onto the target.
 * readBody must run before applyTo, which builds the adornment from the border it looked up.
 * createReportObject returns null here.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVHeaderData;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportPartBookmarkType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;

class ReportObjectInstanceBase
{

	/**
	 * These flags are decoded from the first byte read by readBody.
	 */
	protected boolean splitAtTop = false;
	protected boolean splitAtBottom = false;
	/**
	 * When false, position and size are copied from reportObject rather than read from the record.
	 */
	protected boolean hasSavedSizeLocation = false;
	protected boolean visible = true;
	protected boolean bookmarkFlag = false;
	protected boolean drilldownFlag = false;
  
	protected ObjectFormat exfObjectFormat = null;
  protected AdornmentBuilder borderAdornment = null;
  /**
   * The definition object the record refers to. Its tool tip is the fallback for this instance,
   * and its name is given to the built object.
   */
  protected FormatInstanceBase reportObject = null;
  /**
   * Position inside the section, read from the record or copied from reportObject.
   */
  protected int xOffsetInSection = 0;
  protected int yOffsetInSection = 0;
  protected int width = 0;
  protected int height = 0;
  protected String toolTip = null;
  protected String hyperLink = null;
  protected ReportObjectInstanceKind kind = ReportObjectInstanceKind.defaultKind;
	protected ReportPartBookmarkRecord bookmarkInfo = null;

  AdornmentBuilder getAdornment () { return borderAdornment; }
  boolean hasSavedSizeLocation() { return hasSavedSizeLocation; }
  int getHeight() { return height; }
  String getHyperLink() { return hyperLink; }

  /**
   * Copies the instance state onto the target. A format, when present, overrides some settings,
   * and a bookmark record, when present, is built and attached.
   */
  void applyTo (ReportObject reportObject) throws Exception
  {
    reportObject.setSplitAtTop (splitAtTop);
    reportObject.setSplitAtBottom (splitAtBottom);
    reportObject.setVisible (visible);

    reportObject.setX (xOffsetInSection);
    reportObject.setY (yOffsetInSection);
    reportObject.setWidth (width);
    reportObject.setHeight (height);
    reportObject.setToolTip (getToolTip ());
    reportObject.setHyperLink (hyperLink);

    // borderAdornment must have been set by readBody, or this throws NullPointerException.
    reportObject.setAdornment (borderAdornment.buildAdornment ());

    if (this.reportObject != null)
      reportObject.setName (this.reportObject.getObjectName ());

   // Apply any extra settings from the format
    if(exfObjectFormat != null)
    {
      reportObject.setStyleSheet (exfObjectFormat.getStyleSheetName ());
    	reportObject.setEnableSplitAdornment(exfObjectFormat.isSplitAdornment());
    	reportObject.setHorizontalAlignment( exfObjectFormat.getHorAlignment() );
    	reportObject.setCanGrow( exfObjectFormat.canGrowFlag() );
    	reportObject.setRotation( exfObjectFormat.getRotation() );
      // Visibility is written again as the record flag ANDed with the format's visibility, so a
      // hidden format hides an otherwise visible instance.
      reportObject.setVisible(visible && exfObjectFormat.isVisibility());
      reportObject.setOverriddenInfo( exfObjectFormat.getDefaultsVector());
    }
      
    if ( bookmarkInfo != null )
    {
      ReportPartBookmark reportPartBookmark = bookmarkInfo.buildReportPartBookmark();
      // The bookmark flag wins when both flags are set; with neither, the type stays as
      // buildReportPartBookmark made it.
      if ( bookmarkFlag )
      {
        reportPartBookmark.setBookmarkType( ReportPartBookmarkType.bookmark );
      }                
      else if ( drilldownFlag )
      {
        reportPartBookmark.setBookmarkType( ReportPartBookmarkType.drilldown );
      }
      reportObject.setReportPartBookmark( reportPartBookmark );
    }
  }
  
  boolean isVisible() { return visible; };
  
  ReportObjectInstanceKind getKind ()
  {
    return kind;
  }
  ObjectFormat getObjectFormat () { return exfObjectFormat; }
  FormatInstanceBase getReportObject () { return reportObject; }

  ReportObject createReportObject () throws Exception
  {
    return null;
  }
  boolean isSplitAtBottom() { return this.splitAtBottom; }
  boolean isSplitAtTop() { return this.splitAtTop; }
  int getWidth ()
  {
    return width;
  }
  int getXOffset ()
  {
    return xOffsetInSection;
  }
  int getYOffset ()
  {
    return yOffsetInSection;
  }
  /**
   * Uses this instance's own tool tip when it is non-empty, otherwise the referenced object's tool
   * tip; an empty string counts as missing.
   */
  String getToolTip ()
  {
    if (toolTip != null && toolTip.length () > 0)
      return toolTip;
    else if (reportObject != null)
      return reportObject.getToolTip ();
    else
      return null;

  }

  /**
   * Reads the flags, format, adornment and report object of this instance,
   * and its position and size when they are saved in the record.
   *
   * @param factory The page factory
   * @param reader The TSLVReader
   * @return errorOccurred
   */
  boolean readBody (EPFPageFactory factory, TSLVReader reader)
  {
    // false means success, as for every read method here.
    boolean[] errorOccurred = new boolean[1];
    errorOccurred[0] = false;

    //		 Bit 0x01 means we split at the top of the section band,
    //		 Bit 0x02 means we split at the bottom of the section band,
    //		 Bit 0x04 means our location and size are saved in this record,
    //		 Bit 0x08 means we are visible,
    //		 Bit 0x10 means bookmark,
    //		 Bit 0x20 means drilldown
    byte flags = (byte) reader.readByte (errorOccurred);
    if (errorOccurred[0])
      return errorOccurred[0];
    // Example: flags 0x0C mean the size and location are saved and the object is visible, with no
    // split, bookmark or drilldown.
    splitAtTop = ((flags & 0x01) != 0);
    splitAtBottom = ((flags & 0x02) != 0);
    hasSavedSizeLocation = ((flags & 0x04) != 0);
    visible = ((flags & 0x08) != 0);
		bookmarkFlag = ((flags & 0x10) != 0);
		drilldownFlag = ((flags & 0x20) != 0);

    short objectFormatNumber = reader.read8_16 (errorOccurred);
    if (errorOccurred[0])
      return errorOccurred[0];
    // The format, border and object numbers index tables the factory already holds. The object
    // comes from the factory's last area, so that area must be read first.
    exfObjectFormat = factory.getSubreportAt (objectFormatNumber);

    short adornmentNumber = reader.read8_16 (errorOccurred);
    if (errorOccurred[0])
      return errorOccurred[0];
    borderAdornment = factory.getBorderAt (adornmentNumber);

    short objectNumber = reader.read8_16 (errorOccurred);
    if (errorOccurred[0])
      return errorOccurred[0];
    reportObject = factory.lastArea ().getReportObject (objectNumber);

    // With bit 0x04 clear, reportObject is used directly, so the object number must resolve to an
    // object.
    if (hasSavedSizeLocation)
    {
      xOffsetInSection = reader.read16_32(errorOccurred);
      if (errorOccurred[0])
        return errorOccurred[0];

      yOffsetInSection = reader.read16_32(errorOccurred);
      if (errorOccurred[0])
        return errorOccurred[0];

      width = reader.read16_32(errorOccurred);
      if (errorOccurred[0])
        return errorOccurred[0];

      height = reader.read16_32(errorOccurred);
      if (errorOccurred[0])
        return errorOccurred[0];
    }
    else
    {
      xOffsetInSection = reportObject.getXOffsetInSection ();
      yOffsetInSection = reportObject.getYOffsetInSection ();
      width = reportObject.getWidth ();
      height = reportObject.getHeight ();
    }
    return errorOccurred[0];
  }

  /**
   * The hyperlink is optional: with no bytes left in the record it keeps its previous value and no
   * error is reported. readToolTip treats the tool tip the same way.
   */
  boolean readHyperLink(TSLVReader reader)
  {
    boolean[] errorOccurred = new boolean[1];
    errorOccurred[0] = false;
    if (reader.unreadBytesForCurRec() > 0)
    {
      hyperLink = reader.readUTF8String (errorOccurred);
    }
    return errorOccurred[0];
  }

	/**
	 * Reads an optional nested record; only the bookmark record type with payload left creates
	 * bookmarkInfo, and any other nested type is left unread here.
	 */
	boolean readBookmark( EPFPageFactory epfPageFactory, TSLVReader reader )
	{
		boolean[] errorOccurred = new boolean[1];
		errorOccurred[0] = false;
    if (reader.unreadBytesForCurRec() > 0)
    {
      TSLVHeaderData recordHeader;
      try
      {
        recordHeader = reader.readNestedHeader( errorOccurred );
        if (errorOccurred[0])
          return errorOccurred[0];
      }
      catch ( Exception exc )
      {
        return errorOccurred[0];
      }
      // 107 is the bookmark info record
      if ( reader.unreadBytesForCurRec() > 0 && recordHeader.recordType == 107 )
			{
				bookmarkInfo = new ReportPartBookmarkRecord();
				// read returns the error flag directly.
				errorOccurred[0] = bookmarkInfo.read(reader);
			}
    }
    return errorOccurred[0];
	}


  boolean readToolTip(TSLVReader reader)
  {
    boolean[] errorOccurred = new boolean[1];
    errorOccurred[0] = false;
    if (reader.unreadBytesForCurRec() > 0)
    {
      toolTip = reader.readUTF8String (errorOccurred);
    }
    return errorOccurred[0];
  }

  /**
   * Prints to standard output; the bookmark and drilldown flags and bookmarkInfo are not included.
   */
  void printDebugState()
  {
    System.out.println ("EPFReportObjectInstanceBase.isSplitAtTop: " + splitAtTop);
    System.out.println ("EPFReportObjectInstanceBase.isSplitAtBottom: " + splitAtBottom);
    System.out.println ("EPFReportObjectInstanceBase.hasSavedSizeLocation: " + hasSavedSizeLocation);
    System.out.println ("EPFReportObjectInstanceBase.isVisible: " + visible);
    System.out.println ("EPFReportObjectInstanceBase.objectFormat: " + exfObjectFormat);
    System.out.println ("EPFReportObjectInstanceBase.adornment: " + borderAdornment);
    System.out.println ("EPFReportObjectInstanceBase.reportObject: " + reportObject);
    System.out.println ("EPFReportObjectInstanceBase.xOffsetInSection: " + xOffsetInSection);
    System.out.println ("EPFReportObjectInstanceBase.yOffsetInSection: " + yOffsetInSection);
    System.out.println ("EPFReportObjectInstanceBase.width: " + width);
    System.out.println ("EPFReportObjectInstanceBase.height: " + height);
    System.out.println ("EPFReportObjectInstanceBase.toolTip: " + toolTip);
    System.out.println ("EPFReportObjectInstanceBase.hyperLink: " + hyperLink);
    System.out.println ("EPFReportObjectInstanceBase.kind: " + kind.toString ());
  }
	void setXOffset(int offset){this.xOffsetInSection = offset;;}
	void setYOffset(int offset){this.yOffsetInSection = offset;}
}
