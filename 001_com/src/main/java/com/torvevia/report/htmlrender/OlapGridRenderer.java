/*
 * Renders an OLAP grid as an outer table with two parts. The section head is laid out in its own
 * matrix, olapCellMatrix, from the positions of its objects, and the inner Grid is handled by the
 * inherited GridRenderer code. writePrefix builds the head matrix (layoutSectionHead, then
 * computeSectionCells) and then the inner grid's matrix through super.writePrefix. writeExtras
 * draws the head with PageLayoutRenderer.renderGrid and the inner grid with super.writeExtras.
 * When the inner grid's Y is 0 the head and grid share one row; otherwise each gets its own row.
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
    private CellMatrix olapCellMatrix = new CellMatrix();

    /**
     * Collects the column boundaries: 0, the left and right edge of each visible object, and the
     * head width. It also collects the row edges: 0, the top and bottom of each visible object,
     * and the head height. For example, a head 1000 wide with one object at x 200, width 300 adds
     * boundaries 0, 200, 500 and 1000.
     */
    private void layoutSectionHead(OlapGrid grid)
    {
        if (grid == null || olapCellMatrix == null)
            return;

        OlapGridSectionHead sectionHead = grid.getOlapGridSectionHead();
        PercentChangeList pcList = olapCellMatrix.getColumns();
        LineGrid linegrid = olapCellMatrix.getRows();

        int position = 0;
        Boundary boundary = new Boundary();
        boundary.setPosition(position);
        pcList.addItem(boundary);

        position = 0;
        BorderEdge edge = new BorderEdge();
        edge.setPosition(position);
        // Each edge takes the head adornment's back colour, but only when an adornment exists.
        if (sectionHead.getAdornment() != null)
            edge.setBackColor(sectionHead.getAdornment().getBackColor());
        linegrid.addEdge(edge);

        ReportObjects renObj = sectionHead.getInSectHeadObjects();
        Adornment adorn = sectionHead.getAdornment();
        int c = renObj.getCount();

        for (int i = 0; i < c; i++)
        {
            ReportObject ro = renObj.getReportObject(i);
            // Null or invisible objects add no boundaries or edges, and computeSectionCells skips
            // them the same way.
            if (ro == null || !ro.isVisible())
                continue;

            boundary = new Boundary();
            boundary.setPosition(ro.getX());
            pcList.addItem(boundary);

            boundary = new Boundary();
            boundary.setPosition(ro.getX() + ro.getWidth());
            pcList.addItem(boundary);

            edge = new BorderEdge();
            // The top edge uses the object's own Y, and the bottom edge uses the object's own Y
            // plus its height.
            edge.setPosition(ro.getY());
            if (adorn != null)
            {
                edge.setBackColor(adorn.getBackColor());
            }
            linegrid.addEdge(edge);

            edge = new BorderEdge();
            edge.setPosition(ro.getY() + ro.getHeight());
            if (adorn != null)
            {
                edge.setBackColor(adorn.getBackColor());
            }
            linegrid.addEdge(edge);
        }

        boundary = new Boundary();
        boundary.setPosition(sectionHead.getWidth());
        pcList.addItem(boundary);

        edge = new BorderEdge();
        edge.setPosition(sectionHead.getHeight());
        if (adorn != null)
        {
            edge.setBackColor(adorn.getBackColor());
        }
        linegrid.addEdge(edge);

        // Both calls come after every boundary and edge has been added; computeSectionCells then
        // finds positions by index in these lists.
        pcList.computePercentages();
        linegrid.sortAscending();
    }

    private void computeSectionCells(OlapGrid grid)
    {
        if (grid == null || olapCellMatrix == null)
            return;

        OlapGridSectionHead sectionHead = grid.getOlapGridSectionHead();
        HorizontalGrid pattern = olapCellMatrix.getColumns();
        LineGrid linegrid = olapCellMatrix.getRows();

        ReportObjects renObj = sectionHead.getInSectHeadObjects();

        if (renObj != null)
        {
            // Spans left from an earlier layout are dropped before the new ones are added.
            int c = linegrid.getCount();
            for (int i = 0; i < c; i++)
            {
                BorderEdge edge = linegrid.getEdge(i);
                if (edge != null)
                {
                    CellList lst1 = edge.getCells();
                    if (lst1 != null)
                    {
                        lst1.clear();
                    }
                }
            }

            c = sectionHead.getInSectHeadObjects().getCount();

            for (int i = 0; i < c; i++)
            {
                ReportObject rObj = renObj.getReportObject(i);
                if (rObj == null || !rObj.isVisible())
                    continue;

                // These four positions are exactly the ones layoutSectionHead added for this
                // object, so the index lookups match them.
                int topEdge = linegrid.findIndex(rObj.getY());
                int bottomEdge = linegrid.findIndex(rObj.getY() + rObj.getHeight());
                int leftBoundary = pattern.findIndex(rObj.getX());
                int rightBoundary = pattern.findIndex(rObj.getX() + rObj.getWidth());

                // The span covers columns leftBoundary up to rightBoundary and rows topEdge up to
                // bottomEdge. For example, edge indexes 1 and 3 give rowSpan 2.
                CellSpan cs = new CellSpan();
                cs.setStartColumn(leftBoundary);
                cs.setColSpan(rightBoundary - leftBoundary);
                cs.setRowSpan(bottomEdge - topEdge);
                cs.setReportObject(rObj);

                BorderEdge edge = linegrid.getEdge(topEdge);
                if (edge != null)
                {
                    edge.getCells().addSpan(cs);
                }

                // continue the span on the following rows it covers
                for (int x = topEdge; x < bottomEdge - 1; x++)
                {
                    // Continuation spans copy the start column and column span but carry no report
                    // object and no row span. For rows 1 to 3 the loop runs once and adds a span
                    // on edge 2.
                    edge = linegrid.getEdge(x + 1);
                    CellList cs1 = null;
                    if (edge != null)
                    {
                        CellSpan nextSpan = new CellSpan();
                        nextSpan.setStartColumn(leftBoundary);
                        nextSpan.setColSpan(cs.getColSpan());
                        cs1 = (edge).getCells();
                        cs1.addSpan(nextSpan);
                    }
                }
            }// for i

        }
    }

    /**
     * @return true if the inner grid starts at the top of the OLAP grid object
     */
    private boolean isTopSection(ReportObject obj, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,
            ReportSDKExceptionBase
    {
        if (!(obj instanceof OlapGrid))
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));
        }

        // The head counts as "on top" only when the inner grid's Y is exactly 0.
        return (((OlapGrid) obj).getGrid()).getY() == 0;
    }

    protected void writePrefix(ReportObject obj, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
    {
        if (!(obj instanceof OlapGrid))
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));
        }

        OlapGrid grid = (OlapGrid) obj;
        // super.writePrefix receives the inner Grid, so the inherited cellMatrix describes that
        // grid rather than the OLAP object.
        layoutSectionHead(grid);
        computeSectionCells(grid);

        super.writePrefix(grid.getGrid(), renderer, writer);
    }

    protected void writeExtras(ReportObject obj, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,
            ReportSDKExceptionBase
    {
        if (!(obj instanceof OlapGrid))
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));
        }
        OlapGrid grid = (OlapGrid) obj;

        if (hasListenerKey(beforeDetailTagKey))
            fireBeforeRenderDetailTag(new RenderEventWithFlag(this, writer, false));

        boolean sectionOnTop = isTopSection(obj, renderer, writer);

        // write beginning of the outer table
        writer.setAttributeKey(HtmlAttribute.BORDER, "0");
        writer.setAttributeKey(HtmlAttribute.CELLPADDING, "0");
        writer.setAttributeKey(HtmlAttribute.CELLSPACING, "0");
        writer.setAttributeKey(HtmlAttribute.HEIGHT, "100%");
        writer.writeObject(HtmlElementType.TABLE);

        writer.setAttributeKey(HtmlAttribute.ALIGN, "left");
        writer.writeObject(HtmlElementType.ROW);
        writer.writeObject(HtmlElementType.CELL);

        // write the section head
        PageLayoutRenderer.renderGrid(olapCellMatrix, renderer, writer);
        writer.endElement(); // cell

        // If the inner grid does not start at Y 0, the row is closed and a new one opened, so the
        // grid goes below the head. Otherwise the grid's cell follows the head's cell in the same
        // row.
        if (!sectionOnTop)
        {
            writer.endElement(); // row
            writer.setAttributeKey(HtmlAttribute.ALIGN, "left");
            writer.writeObject(HtmlElementType.ROW);
        }

        writer.writeObject(HtmlElementType.CELL);

        // write inner drill grid table
        super.writeExtras(grid.getGrid(), renderer, writer);

        writer.endElement(); // cell
        writer.endElement(); // row
        writer.endElement(); // table

        if (hasListenerKey(afterDetailTagKey))
        {
            fireAfterRenderDetailTag(new RenderEventWithFlag(this, writer, false));
        }
    }

    /**
     * The inherited reset replaces the inner grid matrix; this one replaces the head matrix.
     */
    protected void resetState()
    {
        super.resetState();
        olapCellMatrix = new CellMatrix();
    }
}
