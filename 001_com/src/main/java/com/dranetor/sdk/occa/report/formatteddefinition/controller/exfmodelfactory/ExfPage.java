/*
 * Holds one parsed page: its geometry, numbering flags and optional physical size, plus the
 * sections, lines, boxes and place holders that callers attach with the add methods. read fills
 * the scalar attributes from one TSLVReader record and resets isSubreport, so setSubreport must be
 * called after read to mark a subreport page. getPage then builds a model Page, copying the
 * attributes and converting each stored section, line and box through its own builder method in
 * insertion order. Place holders, physical size, the subreport instance count and the
 * missing-count and place-holder flags are kept here but not copied into the Page.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;

import java.util.Vector;

class ExfPage
{

  ////////////////////////////////////////////////////////////////////////////
  //
  // EPFPage Members
  //
  ////////////////////////////////////////////////////////////////////////////
  private Vector sections = new Vector();
  /**
   * The Vectors are untyped; getPage casts sections to SectionBuilder, lines to LayoutObjectBase
   * and boxes to BoxInstance, matching the types the add methods accept.
   */
  private Vector lines = new Vector();
  private Vector boxes = new Vector();
  private Vector placeHolders = new Vector();
  // attributes:
  private int     width = 0;
  private int     height = 0;
  private PageMargins  margins = new PageMargins (0, 0, 0, 0);
  private int     pageNumber = 0;
  private int     lastPageNumber = 0;
  private boolean isLastPage = false;
  private boolean isLastPageKnown = false;
  /**
   * Stays true until read sets it from bit 0x04 of the flag byte.
   */
  private boolean isMissingTotalPageCount = true;
  private boolean containPlaceHolders = false;
  private boolean isSubreport = false;
  private short   nSubreportInstances = 0;
  private int     physWidth = 0;
  private int     physHeight = 0;

   ////////////////////////////////////////////////////////////////////////////
  //
  // EPFPage Methods
  //
  ////////////////////////////////////////////////////////////////////////////
    void addBox(BoxInstance exfBox)
    {
        boxes.addElement(exfBox);
    }
    void addLine(LayoutObjectBase exfLine)
    {
        lines.addElement(exfLine);
    }
    void addPlaceHolder(PlaceHolder exfPlaceHolder)
    {
        placeHolders.addElement(exfPlaceHolder);
    }
    void addSection(SectionBuilder exfSection)
    {
        sections.addElement(exfSection);
    }

  /**
   * Returns the internal Vector itself, not a copy, so changes made through it alter what getPage
   * converts; the other Vector getters behave the same way.
   */
  Vector getBoxes()
  {
    return boxes;
  }

  int getHeight()
  {
    return height;
  }

  int getLastPageNumber()
  {
    return lastPageNumber;
  }

  Vector getLineEntries()
  {
    return lines;
  }

  PageMargins getPageMargins()
  {
    return margins;
  }

  short getNSubreportInstances()
  {
    return nSubreportInstances;
  }

  Page getPage() throws Exception
  {
    // page
    Page page = new Page();

    if (page == null)
        throw new Exception("Error in EPFPage.getPage: null page!");

    // set width and height
    // todo: what's the difference between page.width and page.physHeight?
    page.setWidth(width);
    page.setHeight(height);

    // set margins
    page.setPageMargins(margins);

    // set page specs
    page.setPageNumber(pageNumber);
    page.setLastPageNumber(lastPageNumber);
    page.setLastPage(isLastPage);
    page.setLastPageKnown(isLastPageKnown);

    // set attributes
    page.setSubreportPage(isSubreport);


    // sections
    Vector sectionVec = page.getSections();

    // Each SectionBuilder produces a Section appended to the Page's own section Vector; a null
    // result throws, so no partly filled page is returned.
    for (int i=0; i<sections.size(); i++)
    {
        Section onesection = ((SectionBuilder)sections.elementAt(i)).createSection();
        if (onesection != null)
            sectionVec.addElement(onesection);
        else
            throw new Exception("Error in EPFPage.getPage: getSection() returns null section");
    }

    // lines
    Vector lineVec = page.getLines();

    // Same pattern for lines: a null from getLine throws rather than skipping the entry.
    for (int i=0; i<lines.size(); i++)
    {
        Line oneLine = ((LayoutObjectBase)lines.elementAt(i)).getLine();
        if (oneLine != null)
            lineVec.addElement(oneLine);
        else
            throw new Exception("Error in EPFPage.getPage: getLine() returns null line");
    }

    // boxes
    Vector boxVec = page.getBoxes();

    for (int i=0; i<boxes.size(); i++)
    {
        // Boxes are converted last; a null box also throws and discards the page built so far.
        Box oneBox = ((BoxInstance)boxes.elementAt(i)).createBox();
        if (oneBox != null)
            boxVec.addElement(oneBox);
        else
            throw new Exception("Error in EPFPage.getPage: getBox() returns null box");
    }

    return page;
  }

  int getPageNumber()
  {
    return pageNumber;
  }

  int getPhysHeight()
  {
    return physHeight;
  }

  int getPhysWidth()
  {
    return physWidth;
  }

  Vector getPlaceHolders()
  {
    return placeHolders;
  }

  Vector getSectionEntries()
  {
    return sections;
  }

  int getWidth()
  {
    return width;
  }

  boolean containsPlaceHolders()
  {
    return containPlaceHolders;
  }

  boolean isLastPage()
  {
    return isLastPage;
  }

  boolean isLastPageKnown()
  {
    return isLastPageKnown;
  }

  boolean isMissingTotalPageCount()
  {
    return isMissingTotalPageCount;
  }

  boolean isSubreport()
  {
    return isSubreport;
  }

  boolean read(com.dranetor.report.tslvreader.TSLVReader rdr)
  {
      // Element 0 of this array is set by the reader on failure; the method returns it, so true
      // means error and parsing stopped at that field.
      boolean readerError[] = new boolean[1];
      readerError[0] = false;

      //through TSLVReader class to read record
      width = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      height = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      margins.leftMargin = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      margins.topMargin = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      margins.rightMargin = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      margins.bottomMargin = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      pageNumber = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      lastPageNumber = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      int iFlag = rdr.readByte(readerError);
      if (readerError[0]) return readerError[0];

      // Flag bits: 0x01 last page, 0x02 last page known, 0x04 total page count missing, 0x08
      // contains place holders. For example, 0x05 sets isLastPage and isMissingTotalPageCount and
      // clears the other two.
      isLastPage = ((iFlag & 0x01) != 0);
      isLastPageKnown = ((iFlag & 0x02) != 0);
      isMissingTotalPageCount = ((iFlag & 0x04) != 0);
      containPlaceHolders = ((iFlag & 0x08) != 0);

      nSubreportInstances = rdr.read8_16(readerError);
      if (readerError[0]) return readerError[0];

      //Read Optional Attributes
      if (rdr.unreadBytesForCurRec() > 0)
      {
          // Physical width and height are optional and read together only when the record has
          // bytes left; otherwise both keep their prior values, 0 for a new page.
          physWidth = rdr.read16_32(readerError);
          if (readerError[0]) return readerError[0];
          physHeight = rdr.read16_32(readerError);
      }
      // Cleared on every read because the record carries no subreport flag; callers mark subreport
      // pages with setSubreport afterwards.
      isSubreport = false;
      return readerError[0];
  }

  void printInfo()
  {

     // Output goes to standard output; any exception while printing is caught and reported on
     // standard error instead of propagating.
     try
     {
      System.out.println("EPFPage.width: " + width);
      System.out.println("EPFPage.height: " + height);
      System.out.println("EPFPage.margins: " + margins);
      System.out.println("EPFPage.pageNumber: " + pageNumber);
      System.out.println("EPFPage.lastPageNumber: " + lastPageNumber);

      System.out.println("EPFPage.isLastPage: " + isLastPage);
      System.out.println("EPFPage.isLastPageKnown: " + isLastPageKnown);
      System.out.println("EPFPage.isMissingTotalPageCount: " + isMissingTotalPageCount);
      System.out.println("EPFPage.containPlaceHolders: " + containPlaceHolders);
      System.out.println("EPFPage.isSubreport: " + isSubreport);
      System.out.println("EPFPage.nSubreportInstances: " + nSubreportInstances);

      System.out.println("EPFPage.physWidth: " + physWidth);
      System.out.println("EPFPage.physHeight: " + physHeight);

      System.out.println("EPFPage.sections: " + sections.size());
      System.out.println("EPFPage.lines: " + lines.size());
      System.out.println("EPFPage.boxes: " + boxes.size());
      System.out.println("EPFPage.placeHolders: " + placeHolders.size());

      }catch (Exception e)
      {
          System.err.println("Exception at print page info: " + e);
      }

  }

  void setSubreport(boolean isSubreport)
  {
    this.isSubreport = isSubreport;
  }

}

//Description: Report Formatted File Definition helper class, this helper is used
//             to parse EPF binary stream.
