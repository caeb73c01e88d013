/*
 * Renders an OLAP grid as a two-part HTML table: a heading built from the objects in the grid's
 * section head, followed by the inner grid, which the superclass renders. preRender must run
 * first. It fills the shared m_HeadingTable with row and column offsets taken from every visible
 * heading object's edges, sorts them, and then places one cell per object with spans taken from
 * the sorted positions. renderContent then writes an outer table, renders the heading table into
 * its first cell, and puts the grid either beside it or in a new row. reset replaces the heading
 * table so the next object starts empty.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGridSectionHead;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class OlapGridObjectRenderer32 extends GridObjectRenderer32
{
  /**
   * Filled by preRender, read by renderContent and replaced by reset; the build methods only
   * append to it, so without a reset a second preRender would add to the previous object's rows
   * and columns.
   */
  private PageLayoutTable32 m_HeadingTable;
  
  OlapGridObjectRenderer32()
  {
    m_HeadingTable = new PageLayoutTable32();
  }

  private void createHeadingTable(OlapGrid olapGrid)
  {
    // Returns quietly, leaving the table as it is, when there is no grid.
    if ((olapGrid == null) || (m_HeadingTable == null))
      return;

    OlapGridSectionHead olapSectHead = olapGrid.getOlapGridSectionHead();
    
    PageTableColumns32 cols = m_HeadingTable.getColumns();
    PageTableRows32    rows = m_HeadingTable.getRows();

    // Offset 0 for both the first column and the first row keeps the table anchored at the section
    // head's top-left corner, whether or not any object sits there.
    PageTableColumn32 columnBegin = new PageTableColumn32();
    columnBegin.setOffset(0);
    cols.add(columnBegin);
    PageTableRow32 rowBegin = new PageTableRow32();
    rowBegin.setOffset(0);
    rowBegin.setBGColor(olapSectHead.getAdornment().getBackColor());
    rows.add(rowBegin);
    
    ReportObjects rptObjects = olapSectHead.getInSectHeadObjects();
    Adornment adornment = olapSectHead.getAdornment();
    
    ReportObject instance = null;
    int nCount = rptObjects.getCount();
    boolean isVisible = false;
    // Each visible object contributes its left and right edges as columns and its top and bottom
    // edges as rows. Example: with one object at x 10, y 5, width 100, height 20 in a 300 by 50
    // head, the columns are 0, 10, 110, 300 and the rows are 0, 5, 25, 50.
    for (int nObj=0; nObj<nCount; nObj++)
    {
      instance = rptObjects.getReportObject(nObj);
      if (instance == null)
        continue;
      isVisible = instance.isVisible();
      if (!isVisible)
        continue;
      columnBegin = new PageTableColumn32();
      columnBegin.setOffset(instance.getX());
      cols.add(columnBegin);
      columnBegin = new PageTableColumn32();
      columnBegin.setOffset(instance.getX() + instance.getWidth());
      cols.add(columnBegin);
      rowBegin = new PageTableRow32();
      // The start row and the end row use the same coordinate rule as the object's Y.
      rowBegin.setOffset(instance.getY());
      if (adornment != null)
        rowBegin.setBGColor(adornment.getBackColor());
      rows.add(rowBegin);
      PageTableRow32 rowEnd = new PageTableRow32();
      rowEnd.setOffset(instance.getY() + instance.getHeight());
      if (adornment != null)
        rowEnd.setBGColor(adornment.getBackColor());
      rows.add(rowEnd);
    }
    // The closing column and row sit at the section head's width and height, so the table spans
    // the whole head.
    PageTableColumn32 columnEnd = new PageTableColumn32();
    columnEnd.setOffset(olapSectHead.getWidth());
    cols.add(columnEnd);
    rowBegin = new PageTableRow32();
    rowBegin.setOffset(olapSectHead.getHeight());
    if (adornment != null)
      rowBegin.setBGColor(adornment.getBackColor());
    rows.add(rowBegin);

    // Objects are added in collection order, not by position, so sorting is needed before
    // createHeadingTableCells converts coordinates into positions.
    cols.sort();
    rows.sort();
  }

  // Decompose inSectHead ReportObjects into TableCell object
  private void createHeadingTableCells(OlapGrid olapGrid)
  {
    if ((olapGrid == null) || (m_HeadingTable == null))
      return;
    
    OlapGridSectionHead olapSectHead = olapGrid.getOlapGridSectionHead();
    
    PageTableColumns32 cols = m_HeadingTable.getColumns();
    PageTableRows32    rows = m_HeadingTable.getRows();
    
    // Decompose inSectHead ReportObjects into TableCell object
    ReportObjects objectsInSection = olapSectHead.getInSectHeadObjects();
    if( objectsInSection != null )
    {
      int nCount = olapSectHead.getInSectHeadObjects().getCount();
      
      ReportObject instance = null;
      boolean isVisible = false;
      for (int nObj=0; nObj<nCount; nObj++)
      {
        instance = objectsInSection.getReportObject(nObj);
        if (instance == null)
          continue;
        isVisible = instance.isVisible();
        if (!isVisible)
          continue;
        // The lookups use the same Y as the row offsets, so the indices match.
        int startRowN = rows.getPositionIndex(instance.getY());
        int endRowN   = rows.getPositionIndex(instance.getY() + instance.getHeight());
        int startColN = cols.getPositionIndex(instance.getX());
        int endColN   = cols.getPositionIndex(instance.getX() + instance.getWidth());
  
        PageTableCell32 cell = new PageTableCell32();
        cell.setOffset(startColN);
        cell.setColSpan(endColN - startColN);
        cell.setRowSpan(endRowN - startRowN);
        cell.setReportObject(instance);
        // The cell that carries the report object goes only into its starting row.
        PageTableRow32 row = rows.getRow(startRowN);
        if (row != null)
        {
          PageTableCells32 cells = row.getCells();
          cells.add(cell);
        }
        // Adds a placeholder cell, with the same column offset and span but no report object, to
        // each later row the object covers. For start row 1 and end row 4 this fills rows 2 and 3.
        for (int j = startRowN; j < endRowN-1; j++)
        {
          PageTableRow32    tmpRow = rows.getRow(j + 1);
          PageTableCells32  followingcells = null;
          if (tmpRow != null)
          {
            PageTableCell32   dummyCell = new PageTableCell32();
            dummyCell.setOffset(startColN);
            dummyCell.setColSpan(cell.getColSpan());
            followingcells = tmpRow.getCells();
            followingcells.add(dummyCell);
          } 
        }
      }
      
      // Cells arrive in object order, including placeholders from earlier objects, so each row is
      // sorted before rendering.
      int iCount = rows.getCount();
      PageTableRow32 tempRow = null;
      PageTableCells32 cells = null;
      for (int i = 0; i < iCount; i++)
      {
        tempRow = rows.getRow(i);
        if (tempRow != null)
        {
          cells = tempRow.getCells();
          if (cells != null)
            cells.sort();
        }
      }
    }
  }

  /**
   * The writer argument is not used; the result depends only on whether the inner grid's Y is 0.
   */
  private boolean isHeadingInSameRow(ReportObject reportObject, ReportContentRenderer topRenderer, CrystalHtmlTextWriter writer)
    throws IOException, ReportSDKExceptionBase
  {
    if (!(reportObject instanceof OlapGrid))
      throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString(
                                            "Error_InvalidReportObject",
                                            topRenderer.getProductLocale())
                                            + " ---- [" + "CRWEB00000080" + "]");
    OlapGrid olapObject = (OlapGrid)reportObject;
     
    return (olapObject.getGrid().getY() == 0);
  }

  /**
   * Builds the heading table and cells in that order, then hands only the inner grid, not the
   * OlapGrid, to the superclass. A non-OlapGrid argument gets a localized
   * IllegalArgumentException.
   */
  @Override
  protected void preRender(ReportObject reportObject, ReportContentRenderer topRenderer, CrystalHtmlTextWriter writer)
  { 
    if (!(reportObject instanceof OlapGrid))
      throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString(
                                            "Error_InvalidReportObject",
                                            topRenderer.getProductLocale())
                                            + " ---- [" + "CRWEB00000081" + "]");
    OlapGrid olapObject = (OlapGrid)reportObject;
    
    // create header table and cells
    createHeadingTable(olapObject);
    createHeadingTableCells(olapObject);
    // render the grid as usual, except the heading part
    super.preRender(olapObject.getGrid(), topRenderer, writer);
  }

  /**
   * Tag nesting, with the three closing calls at the end matching table, row and cell. Same row:
   * table > tr > td(heading) + td(grid). Otherwise the first row is closed after the heading cell
   * and a new left-aligned row holds the grid cell.
   */
  @Override
  protected void renderContent(ReportObject reportObject, ReportContentRenderer topRenderer, CrystalHtmlTextWriter writer)
    throws IOException, ReportSDKExceptionBase
  {
    if (!(reportObject instanceof OlapGrid))
      throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString(
                                            "Error_InvalidReportObject",
                                            topRenderer.getProductLocale())
                                            + " ---- [" + "CRWEB00000082" + "]");
    OlapGrid olapObject = (OlapGrid)reportObject;

    if (hasListener(eventBeforeRenderDetailTag))
    {
      RenderDetailTagEvent beforeRenderDetailTag = new RenderDetailTagEvent(this, writer, false);
      onBeforeRenderDetailTag(beforeRenderDetailTag);
    }

    // render the header/grid table
    boolean bOneRow = isHeadingInSameRow(reportObject, topRenderer, writer);

    writer.addAttribute(HtmlPrintWriterProperty.border, "0");
    writer.addAttribute(HtmlPrintWriterProperty.cellpadding, "0");
    writer.addAttribute(HtmlPrintWriterProperty.cellspacing, "0");
    writer.addAttribute(HtmlPrintWriterProperty.width, "100%");
    writer.renderBeginTag(HtmlPrintWriterTag.table);
    // Each addAttribute call here precedes the renderBeginTag it belongs to, so the alignment is
    // written on the row tag, not on the table.
    writer.addAttribute(HtmlPrintWriterProperty.align, "left");
    writer.renderBeginTag(HtmlPrintWriterTag.tr);
    writer.renderBeginTag(HtmlPrintWriterTag.td);
    
    // render header at first
    // if the grid starts at the top, the grid goes into the same row as the header, otherwise a new row is started
    PageRenderer32.renderTable(m_HeadingTable, topRenderer, writer);
    writer.renderEndTag();
    
    if (!bOneRow)
    {
      writer.renderEndTag();
      writer.addAttribute(HtmlPrintWriterProperty.align, "left");
      writer.renderBeginTag(HtmlPrintWriterTag.tr);
    }
    writer.renderBeginTag(HtmlPrintWriterTag.td);
    // render grid
    super.renderContent(olapObject.getGrid(), topRenderer, writer);
    writer.renderEndTag();
    writer.renderEndTag();
    writer.renderEndTag();

    if (hasListener(eventAfterRenderDetailTag))
    {
      RenderDetailTagEvent afterRenderDetailTag = new RenderDetailTagEvent(this, writer, false);
      onAfterRenderDetailTag(afterRenderDetailTag);
    }
  }
  
  /**
   * Calls the superclass reset first, then gives the next OlapGrid an empty heading table, so
   * offsets from the previous object do not carry over.
   */
  @Override
  protected void reset()
  {
    super.reset();
    m_HeadingTable = new PageLayoutTable32();
  }

}
