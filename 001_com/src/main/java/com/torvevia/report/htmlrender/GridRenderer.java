/*
 * Lays out a Grid's in-grid objects in a matrix of rows and cells, then writes that matrix as an
 * HTML table. writePrefix builds the matrix in three steps: ensureCellGrid sizes it, fillCells
 * places objects and applies colours and label spans, and markLabelCells marks the margin cells as
 * covered. writeExtras reads the same cellMatrix field, so writePrefix must run first for the same
 * Grid. resetState swaps in a fresh matrix so nothing carries over to the next object.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridAreas;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridColumn;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLabel;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridRow;
import com.dranetor.sdk.occa.report.formatteddefinition.model.NumericFieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextInGrid;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class GridRenderer extends ReportObjectRenderer
{
    private CellMatrix cellMatrix = new CellMatrix();

    /**
     * Sizes the matrix to (highest row + 1) rows of (highest column + 1) cells. For example,
     * objects at column 2 row 1 and column 0 row 3 give 4 rows of 3 cells. With no objects the
     * result is one row of one cell, and objects of unmatched types count as column 0, row 0.
     */
    private void ensureCellGrid(Grid grid)
    {
        int maxColumn = 0;
        int maxRow = 0;
        for (int i = 0; i < grid.getInGridReportObjects().getCount(); i++)
        {
            ReportObject rp = grid.getInGridReportObjects().getReportObject(i);
            // One-element arrays serve as out parameters that getCellIndexes fills in.
            int[] columnIndex = new int[1];
            int[] rowIndex = new int[1];
            columnIndex[0] = 0;
            rowIndex[0] = 0;

            getCellIndexes(rp, columnIndex, rowIndex);

            if (maxColumn < columnIndex[0])
                maxColumn = columnIndex[0];

            if (maxRow < rowIndex[0])
                maxRow = rowIndex[0];
        }

        for (int i = 0; i <= maxRow; i++)
        {
            // Each row is a BorderEdge whose position is its row index, and it holds one Cell per
            // column.
            BorderEdge edge = new BorderEdge();
            edge.setPosition((int)i);
            cellMatrix.getRows().addEdge(edge);
            for (int j = 0; j <= maxColumn; j++)
            {
                Cell cell = new Cell();
                edge.getCells().addSpan(cell);
            }
        }
    }

    /**
     * Reads the column and row of an object placed in the grid; other object kinds stay at 0, 0.
     */
    void getCellIndexes(ReportObject rp, int[] columnIndex, int[] rowIndex)
    {
        rowIndex[0] = 0;
        columnIndex[0] = 0;
        // Type codes 6 and 8 both read their position through the TextInGrid cast; any other code
        // leaves the indexes at 0, 0.
        switch (rp.getObjectType().value())
        {
        case 2:
            columnIndex[0] = ((FieldInGrid) rp).getColumnNumber();
            rowIndex[0] = ((FieldInGrid) rp).getRowNumber();
            break;
        case 4:
            columnIndex[0] = ((NumericFieldInGrid) rp).getColumnNumber();
            rowIndex[0] = ((NumericFieldInGrid) rp).getRowNumber();
            break;
        case 6:
        case 8:
            columnIndex[0] = ((TextInGrid) rp).getColumnNumber();
            rowIndex[0] = ((TextInGrid) rp).getRowNumber();
            break;
        default:
            break;
        }
    }

    /**
     * Every in-grid object is added to the object list of its cell, so several objects may share a
     * cell. Colours are then applied in a fixed order, and later passes overwrite earlier ones on
     * the same cell: first rows, then columns, then labels. The grand total colour goes on the row
     * edge instead of the cells.
     */
    private void fillCells(Grid grid)
    {
        LineGrid lineGrid = cellMatrix.getRows();
        for (int i = 0; i < grid.getInGridReportObjects().getCount(); i++)
        {
            ReportObject rp = grid.getInGridReportObjects().getReportObject(i);
            int[] columnIndex = new int[1];
            int[] rowIndex = new int[1];
            columnIndex[0] = 0;
            rowIndex[0] = 0;

            getCellIndexes(rp, columnIndex, rowIndex);

            // The indexes come from the same getCellIndexes used by ensureCellGrid, so they always
            // fall inside the matrix it built.
            Cell cell = (Cell) (lineGrid.getEdge(rowIndex[0]).getCells()).get(columnIndex[0]);
            cell.getObjects().add(rp);
        }

        GridAreas gridAreas = grid.getGridAreas();
        // Only the last grand total row in the area list is kept, and it is applied after the
        // column pass.
        int grandTotalRow = -1;

        for (int i = 0; i < gridAreas.getCount(); i++)
        {
            if (gridAreas.getGridArea(i) instanceof GridRow)
            {
                if (((GridRow) gridAreas.getGridArea(i)).isGrandTotal())
                {
                    grandTotalRow = i;
                }
                else
                {
                    // Ordinary rows set their colour on every cell of the row without a hasColor
                    // check; columns below only set theirs when hasColor is true.
                    BorderEdge edge = cellMatrix.getRows().getEdge(((GridRow) gridAreas.getGridArea(i)).getRowNumber());
                    for (int j = 0; j < edge.getCells().getCount(); j++)
                    {
                        edge.getCells().get(j).setBackColor(gridAreas.getGridArea(i).getBackColor());
                    }
                }
            }
        }

        for (int i = 0; i < gridAreas.getCount(); i++)
        {
            if (gridAreas.getGridArea(i) instanceof GridColumn && hasColor(gridAreas.getGridArea(i).getBackColor()))
            {
                for (int j = 0; j < cellMatrix.getRows().getCount(); j++)
                {
                    cellMatrix.getRows().getEdge(j).getCells()
                            .get(((GridColumn) gridAreas.getGridArea(i)).getColumnNumber())
                            .setBackColor(gridAreas.getGridArea(i).getBackColor());
                }
            }
        }

        // This colour lands on the row's BorderEdge, which writeExtras emits as the tr bgcolor.
        if (grandTotalRow > -1)
            cellMatrix.getRows().getEdge(((GridRow) gridAreas.getGridArea(grandTotalRow)).getRowNumber()).setBackColor(
                    gridAreas.getGridArea(grandTotalRow).getBackColor());

        for (int i = 0; i < gridAreas.getCount(); i++)
        {
            if (gridAreas.getGridArea(i) instanceof GridLabel)
            {
                GridLabel gLabel = (GridLabel) gridAreas.getGridArea(i);
                // Label bounds are inclusive, and every cell inside gets the label colour and is
                // marked spanned. Afterwards only the start cell is unmarked and given the spans.
                // For example, rows 1..2 and columns 0..2 give rowspan 2 and colspan 3 on cell
                // (1,0), and the other 5 cells emit nothing.
                for (int row = gLabel.getStartRowNumber(); row <= gLabel.getEndRowNumber(); row++)
                {
                    for (int column = gLabel.getStartColumnNumber(); column <= gLabel.getEndColumnNumber(); column++)
                    {
                        cellMatrix.getRows().getEdge(row).getCells().get(column).setBackColor(gLabel.getBackColor());
                        ((Cell) cellMatrix.getRows().getEdge(row).getCells().get(column)).setSpanned(true);
                    }
                }
                cellMatrix.getRows().getEdge(gLabel.getStartRowNumber()).getCells().get(gLabel.getStartColumnNumber())
                        .setRowSpan((gLabel.getEndRowNumber() - gLabel.getStartRowNumber()) + 1);
                cellMatrix.getRows().getEdge(gLabel.getStartRowNumber()).getCells().get(gLabel.getStartColumnNumber())
                        .setColSpan((gLabel.getEndColumnNumber() - gLabel.getStartColumnNumber()) + 1);
                ((Cell) cellMatrix.getRows().getEdge(gLabel.getStartRowNumber()).getCells().get(gLabel.getStartColumnNumber()))
                        .setSpanned(false);
            }
        }
    }

    private void markLabelCells(Grid grid)
    {
        // acquire the minimum start values of the labels
        // cells between 0 and minimum will be covered
        GridAreas gridAreas = grid.getGridAreas();
        // 10000 acts as a "no label seen" marker. Without labels both minimums fall back to 0, so
        // the loop below covers no cells. The row minimum and the column minimum may come from
        // different labels.
        int minColumn = 10000;
        int minRow = 10000;
        int n = gridAreas.getCount();
        for (int i = 0; i < n; i++)
        {
            if (gridAreas.get(i) instanceof GridLabel)
            {
                GridLabel gridLabel = (GridLabel) gridAreas.get(i);
                if (gridLabel.getStartColumnNumber() < minColumn)
                {
                    minColumn = gridLabel.getStartColumnNumber();
                }
                if (gridLabel.getStartRowNumber() < minRow)
                {
                    minRow = gridLabel.getStartRowNumber();
                }
            }
        }

        if (minColumn == 10000)
        {
            minColumn = 0;
        }
        if (minRow == 10000)
        {
            minRow = 0;
        }

        // mark the margin cells as covered
        for (int row = 0; row < minRow; row++)
        {
            for (int col = 0; col < minColumn; col++)
            {
                ((Cell) cellMatrix.getRows().getEdge(row).getCells().get(col)).setCovered(true);
            }
        }

    }

    /**
     * The order matters: the matrix must exist before fillCells indexes into it, and
     * markLabelCells reads cells that fillCells has already populated.
     */
    protected void writePrefix(ReportObject obj, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
    {
        if (!(obj instanceof Grid))
            throw new IllegalArgumentException("ID_InvalidReportObject");

        Grid grid = (Grid) obj;

        // compute the grid
        ensureCellGrid(grid);
        fillCells(grid);

        // mark the cells above and left of the labels as covered
        markLabelCells(grid);
    }

    protected void writeExtras(ReportObject obj, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,
            ReportSDKExceptionBase
    {
        if (!(obj instanceof Grid))
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));

        if (hasListenerKey(beforeDetailTagKey))
        {
            fireBeforeRenderDetailTag(new RenderEventWithFlag(obj, writer, false));
        }

        //see if there are any lines to draw
        if (((Grid) obj).getGridLines().getCount() > 0)
        {
            // A border and zero cell spacing are set only when the grid has lines to draw.
            writer.setAttributeKey(HtmlAttribute.BORDER, "1");
            writer.setAttributeKey(HtmlAttribute.CELLSPACING, "0");
        }
        writer.setAttributeKey(HtmlAttribute.HEIGHT, "100%");
        writer.setAttributeKey(HtmlAttribute.WIDTH, "100%");
        writer.writeObject(HtmlElementType.TABLE);

        // The percentage is 100 divided by the matrix row count and is set as the width of each
        // tr. For example, 4 rows give "25.0%" and 3 rows give "33.333332%" through
        // Float.toString.
        float colWidth = 100f / cellMatrix.getRows().getCount();
        String colWidthString = new StringBuffer(Float.toString(colWidth)).append("%").toString();

        for (int i = 0; i < cellMatrix.getRows().getCount(); i++)
        {
            CellList cells = cellMatrix.getRows().getEdge(i).getCells();

            writer.setAttributeKey(HtmlAttribute.WIDTH, colWidthString);
            // A row bgcolor is written only when the edge colour passes hasColor; the grand total
            // colour arrives here.
            if (hasColor(cellMatrix.getRows().getEdge(i).getBackColor()))
            {
                writer.setAttributeKey(HtmlAttribute.BGCOLOR, cellMatrix.getRows().getEdge(i).getBackColor().toHtml());
            }
            writer.writeObject(HtmlElementType.ROW);

            for (int j = 0; j < cells.getCount(); j++)
            {
                Cell cell = (Cell) cells.get(j);
                // Covered and spanned cells emit no td at all, which keeps neighbouring row and
                // column spans aligned.
                if (cell.isCovered() || cell.isSpanned())
                    continue;

                // Attributes set with setAttributeKey come before the writeObject call that opens
                // the element they are meant for.
                if (cell.getColSpan() > 1)
                {
                    writer.setAttributeKey(HtmlAttribute.COLSPAN, Integer.toString(cell.getColSpan()));
                }

                if (cell.getRowSpan() > 1)
                {
                    writer.setAttributeKey(HtmlAttribute.ROWSPAN, Integer.toString(cell.getRowSpan()));
                }
                if (hasColor(cell.getBackColor()))
                {
                    writer.setAttributeKey(HtmlAttribute.BGCOLOR, cell.getBackColor().toHtml());
                }

                // A cell with no objects becomes an empty td.
                if (cell.getObjects().getCount() == 0)
                {
                    writer.writeObject(HtmlElementType.CELL);
                    writer.endElement();
                }
                else
                {
                    // write subobjects from cell
                    writer.setAttributeKey(HtmlAttribute.NOWRAP, "true");
                    writer.writeObject(HtmlElementType.CELL);

                    // write another table from subobjects
                    writer.setAttributeKey(HtmlAttribute.CELLSPACING, "0");
                    writer.setAttributeKey(HtmlAttribute.HEIGHT, "100%");
                    writer.writeObject(HtmlElementType.TABLE);

                    for (int k = 0; k < cell.getObjects().getCount(); k++)
                    {
                        writer.writeObject(HtmlElementType.ROW);
                        ReportObject oinner = cell.getObjects().getReportObject(k);
                        ReportObjectRenderer rEvent = renderer.selectObjectRenderer(oinner, renderer);
                        if (rEvent != null)
                        {
                            rEvent.renderObject(oinner, renderer, writer);
                        }

                        writer.endElement();
                    }

                    writer.endElement(); // table
                    writer.endElement(); // cell
                }
            }

            writer.endElement(); // row
        }
        writer.endElement(); // table

        if (hasListenerKey(afterDetailTagKey))
        {
            fireAfterRenderDetailTag(new RenderEventWithFlag(obj, writer, false));
        }
    }

    /**
     * A new matrix is needed because ensureCellGrid only appends rows and cells.
     */
    protected void resetState()
    {
        super.resetState();
        cellMatrix = new CellMatrix();
    }
}
