/*
 * Renders an OLAP grid as a layout table for its section head, placed beside or above the grid's
 * own content. At render start, buildGridLayout collects column and row lines from the section
 * head bounds and from the edges of each visible object inside it. assignCellItems then places
 * each of those objects into a cell spanning those lines, and the inherited grid rendering handles
 * the inner grid. The layout field is shared by these steps and replaced in resetState, so each
 * grid starts from empty lines.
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

class OlapGridRenderer extends GridRenderer
{
    private GridLayout layout = new GridLayout();
    
    /**
     * Adds vertical lines at x 0, at the section head width and at each visible object's left and
     * right edges, and horizontal lines at y 0, at the section head height and at each object's
     * top and bottom edges. Every row line takes the section head's back color when it has an
     * adornment.
     */
    private void buildGridLayout(OlapGrid grid)
    {
        // The section head is used without a null check below; its adornment is checked before
        // each use.
        if(grid == null || layout == null)
        {
            return;
        }
        
        OlapGridSectionHead oclGridSectionHead = grid.getOlapGridSectionHead();
        ColumnGrid columnGrid = layout.getColumnGrid();
        GridRowList rowList = layout.getRowList();
        
        // First build the lines for bounds of the OlapGrid
        GridCoordinate column = new GridCoordinate();
        column.setPosition(0);
        columnGrid.add(column);
        
        GridLine2 row = new GridLine2();
        row.setPosition(0);
        if(oclGridSectionHead.getAdornment() != null)
        {
            row.setBackColor(oclGridSectionHead.getAdornment().getBackColor());
        }
        rowList.add(row);
        
        // Then build the lines based on the inside objects
        
        ReportObjects objects = oclGridSectionHead.getInSectHeadObjects();
        GridCoordinate cellColumn = null;
        GridLine2 border = null;
        int nCount = 0;
        ReportObject reportObject = null;
        
        Adornment adornment = oclGridSectionHead.getAdornment();
        
        //For each top level object, get its left and right columns and top and
        //bottom rows
        nCount = objects.getCount();
        for (int i = 0; i < nCount; ++i)
        {
            reportObject = objects.getReportObject(i);
            if (reportObject == null || !reportObject.isVisible())
            {
                continue;
            }

            cellColumn = new GridCoordinate();
            cellColumn.setPosition(reportObject.getX());
            columnGrid.add(cellColumn);
            
            cellColumn = new GridCoordinate();
            cellColumn.setPosition(reportObject.getX() + reportObject.getWidth());
            columnGrid.add(cellColumn);
            
            border = new GridLine2();
            // The top edge uses the same Y frame as the bottom edge below.
            border.setPosition(reportObject.getY());
            if(adornment != null)
            {
                border.setBackColor(adornment.getBackColor());
            }
            rowList.add(border);
            
            border = new GridLine2();
            border.setPosition(reportObject.getY() +reportObject.getHeight());
            if(adornment != null)
            {
                border.setBackColor(adornment.getBackColor());
            }
            rowList.add(border);
        }
        
        // Finally add the lines for the right and bottom bounds of the Olap Section Head
        column = new GridCoordinate();
        column.setPosition(oclGridSectionHead.getWidth());
        columnGrid.add(column);
        
        row = new GridLine2();
        row.setPosition(oclGridSectionHead.getHeight());
        if(adornment != null)
        {
            row.setBackColor(adornment.getBackColor());
        }
        rowList.add(row);
        
        // Both lists are finished after every line is added and before assignCellItems looks up
        // indices in them.
        columnGrid.finish();
        rowList.finish();
        
    }

    /**
     * Relies on the lines built by buildGridLayout: each visible object's edges are looked up with
     * findIndex to get its column and row span.
     */
    private void assignCellItems(OlapGrid grid)
    {
        if(grid == null || this.layout == null)
        {
            return;
        }
        OlapGridSectionHead oclGridSectionHead = grid.getOlapGridSectionHead();
        ColumnGrid columnGrid = layout.getColumnGrid();
        GridRowList rowList = layout.getRowList();
        
        ReportObjects objects = oclGridSectionHead.getInSectHeadObjects();
        if(objects == null)
        {
            return;
        }
        
        ReportObject aObject = null;
        GridCell cell = null;
        GridLine2 line = null;
        int nCount = oclGridSectionHead.getInSectHeadObjects().getCount();
        for(int i = 0; i < nCount; ++i)
        {
            aObject = objects.getReportObject(i);
            if(aObject == null || !aObject.isVisible())
            {
                continue;
            }
            // Looks rows up with the object Y, in the same frame as the edges added in
            // buildGridLayout.
            int rowIndexFrom = rowList.findIndex(aObject.getY());
            int rowIndexTo =  rowList.findIndex(aObject.getY() + aObject.getHeight());
            int columnIndexFrom = columnGrid.findIndex(aObject.getX());
            int columnIndexTo = columnGrid.findIndex(aObject.getX() + aObject.getWidth());
            cell= new GridCell();
            cell.setX(columnIndexFrom);
            // Width and height count spanned lines, e.g. an object whose left and right edges fall
            // at column indices 1 and 4 gets X 1 and width 3.
            cell.setWidth(columnIndexTo - columnIndexFrom);
            cell.setHeight(rowIndexTo - rowIndexFrom);
            cell.setReportObject(aObject);
            
            // The real cell goes only on the object's first row.
            line = rowList.getLine(rowIndexFrom);
            if(line != null)
            {
                GridCellList cells = line.getCells();
                cells.add(cell);
            }
            
            // Fill the rows spanned by the object with space cells
            for(int j=rowIndexFrom; j < rowIndexTo-1; ++j)
            {
                line = rowList.getLine(j+1);
                if(line != null)
                {
                    GridCell spaceCell = new GridCell();
                    spaceCell.setX(columnIndexFrom);
                    spaceCell.setWidth(cell.getWidth());
                    GridCellList cells = line.getCells();
                    cells.add(spaceCell);
                }
            }
        }
        
        GridCellList cells = null;
        nCount = rowList.getCount();
        // Each row's cell list is finished only after all objects have added their cells.
        for (int i = 0; i < nCount; ++i)
        {
            line = rowList.getLine(i);
            if(line != null)
            {
                cells = line.getCells();
                if(cells != null)
                {
                    cells.finish();
                }
            }
        }
    }
    
    /**
     * A grid whose inner grid sits at y 0 counts as top level; anything other than an OlapGrid
     * throws with a localized message.
     */
    private boolean isTopLevelGrid(ReportObject reportObject, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
        throws IOException, ReportSDKExceptionBase
    {
        if(reportObject instanceof OlapGrid)
        {
            return ((OlapGrid)reportObject).getGrid().getY() == 0;
        }
        else
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));
        }
    }
    
    @Override
    protected void onRenderObjectStart(ReportObject reportObject, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
    {
        if(!(reportObject instanceof OlapGrid))
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));
        }
        OlapGrid olapGrid = (OlapGrid)reportObject;
        // The layout must be built before cells are assigned, and both must happen before the
        // inherited start handling, which receives the inner grid rather than the OLAP wrapper.
        this.buildGridLayout(olapGrid);
        this.assignCellItems(olapGrid);
        super.onRenderObjectStart(olapGrid.getGrid(), renderer, writer);
    }
    
    @Override
    protected void writeObjectContent(ReportObject reportObject, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
        throws IOException, ReportSDKExceptionBase
    {
        if(!(reportObject instanceof OlapGrid))
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));
        }
        
        OlapGrid olapGrid = (OlapGrid)reportObject;
        
        if(hasListener(beforeRenderDetailKey))
        {
            ContentWrapper contentWrapper = new ContentWrapper(this, writer, false);
            fireBeforeRenderDetailTag(contentWrapper);
        }
        
        boolean isTopLevelGrid = this.isTopLevelGrid(reportObject, renderer, writer);

        // These attributes are added before the wrapper table tag that is opened next.
        writer.addAttribute(HtmlAttribute.cellSpacing, "0");
        writer.addAttribute(HtmlAttribute.cellPadding, "0");
        writer.addAttribute(HtmlAttribute.border, "0");
        writer.addAttribute(HtmlAttribute.width, "100%");
        
        //render the layout-wrapper table
        writer.renderBeginTag(HtmlElement.table);
        writer.addAttribute(HtmlAttribute.align, "left");
        writer.renderBeginTag(HtmlElement.tr);
        writer.renderBeginTag(HtmlElement.td);
        
        //render the layout table
        PageRenderer.writeGridLayout(this.layout, renderer, writer);
        writer.renderEndTag();
        
        // For a top-level grid, the layout cell and the content cell share one row; otherwise the
        // first row is closed and a new left-aligned row is started, putting the content below the
        // layout.
        if (!isTopLevelGrid)
        {
            writer.renderEndTag();
            writer.addAttribute(HtmlAttribute.align, "left");
            writer.renderBeginTag(HtmlElement.tr);
        }

        //render the grid table that contains the content
        writer.renderBeginTag(HtmlElement.td);
        super.writeObjectContent(olapGrid.getGrid(), renderer, writer);
        writer.renderEndTag();
        
        // Closes the row and then the wrapper table.
        writer.renderEndTag();
        writer.renderEndTag();
        
        if(hasListener(afterRenderDetailKey))
        {
            ContentWrapper contentWrapper = new ContentWrapper(this, writer, false);
            fireAfterRenderDetailTag(contentWrapper);
        }
    }
    
    @Override
    protected void resetState()
    {
        super.resetState();
        // A fresh layout keeps the lines and cells of the previous grid out of the next one.
        layout = new GridLayout();
    }
}
