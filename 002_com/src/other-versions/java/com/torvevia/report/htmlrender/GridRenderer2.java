/*
 * Renders a grid object as HTML in two steps that share the gridLayout field, so
 * onRenderObjectStart must run before writeObjectContent for each grid. onRenderObjectStart fills
 * a new GridLayout from the grid's labels and in-grid objects, which are keyed by row number and
 * then by column number, and it tracks the lowest and highest row and column seen.
 * writeObjectContent writes that layout as a table, with one TR per row from the lowest to the
 * highest row. It then clears the layout and drops it. Unless crosstabs are drawn as tables, it
 * also draws the grid lines and a colored div for each grid area, placed absolutely.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridColumn;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLabel;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridRow;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ObjectInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.Hashtable;

class GridRenderer2 extends ReportObjectRenderer
{
    /**
     * Pending layout for the grid being rendered. It is set by onRenderObjectStart and set to null
     * again after writeObjectContent writes it. While it is null, no table is written.
     */
    private GridLayout gridLayout;

    @Override
    protected int getRenderLayer(ReportObject reportobject)
    {
		// The same layer is returned for every object, and the argument is ignored.
		return 501;
    }

    @Override
    protected boolean needsClosingTag(ReportObject reportobject)
    {
        return false;
    }

    @Override
    protected void onRenderObjectStart(ReportObject reportobject, ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
    {
        // A non-Grid argument throws before any state changes, so an earlier layout stays in
        // place.
        if(!(reportobject instanceof Grid))
            throw new IllegalArgumentException("Invalid report object" );
        // The other layers are derived from this z-index: grid areas get 17, grand-total areas 18,
        // the table 19 (getZIndex() + 4), and the lines are set to 30.
        setZIndex(15);
        Grid grid = (Grid)reportobject;
        // A new layout replaces any earlier one that was never written.
        gridLayout = new GridLayout();
        // This is the grid's absolute origin. For example, an X offset of 100 and a grid x of 250
        // give left 350. Cell objects are later offset by this value.
        gridLayout.setLeft(getOffsetX() + grid.getX());
        gridLayout.setTop(getOffsetY() + grid.getY());
        gridLayout.setColumnGroupCount(grid.getNColumnGroups());
        gridLayout.setRowGroupCount(grid.getNRowGroups());
        gridLayout.setRowGroupIndentation(grid.getColumnGroupIndentationEnabled());
        gridLayout.setColumnGroupIndentation(grid.getRowGroupIndentationEnabled());
        // Only GridLabel areas add spans to the layout. Every area, of any type, is painted later
        // by renderGridArea.
        int i = grid.getGridAreas().getCount();
        for(int j = 0; j < i; j++)
        {
            GridArea gridarea = grid.getGridAreas().getGridArea(j);
            if(gridarea instanceof GridLabel)
                gridLayout.addLabel((GridLabel)gridarea);
        }

        // Report objects that are not ObjectInGrid are skipped and never rendered as cells.
        int k = grid.getInGridReportObjects().getCount();
        for(int l = 0; l < k; l++)
        {
            ReportObject reportobject1 = grid.getInGridReportObjects().getReportObject(l);
            if(reportobject1 instanceof ObjectInGrid)
                gridLayout.addObject((ObjectInGrid)reportobject1);
        }

    }

    @Override
    protected void writeObjectContent(ReportObject reportobject, ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
        throws IOException, ReportSDKExceptionBase
    {
        if(!(reportobject instanceof Grid))
            throw new IllegalArgumentException("Invalid report object" );
        // The layout is written once and then reset and nulled. A second call without a new
        // onRenderObjectStart writes no table, but it still draws lines and areas.
        if(gridLayout != null)
        {
            gridLayout.renderContent(reportcontentrenderer, crystalhtmltextwriter);
            gridLayout.reset();
            gridLayout = null;
        }
        // In table mode the table is the whole output. Otherwise lines and area backgrounds are
        // drawn absolutely around it.
        if(!reportcontentrenderer.isRenderCrosstabAsTable())
        {
            Grid grid = (Grid)reportobject;
            LineRenderer linerenderer = new LineRenderer();
            linerenderer.setZIndex(30);
            linerenderer.setClipWidth(getClipWidth());
            linerenderer.setClipHeight(getClipHeight());
            // Line coordinates are relative to the grid, so the line renderer gets the grid's
            // origin as its offset.
            linerenderer.setOffsetX(getOffsetX() + grid.getX());
            linerenderer.setOffsetY(getOffsetY() + grid.getY());
            for(int i = 0; i < grid.getGridLines().getCount(); i++)
                linerenderer.renderLine(grid.getGridLines().getGridLine(i), reportcontentrenderer, crystalhtmltextwriter);

            // The grid's x and y are passed as an extra offset, because area coordinates are
            // relative to the grid.
            for(int j = 0; j < grid.getGridAreas().getCount(); j++)
                renderGridArea(grid.getGridAreas().getGridArea(j), grid.getX(), grid.getY(), crystalhtmltextwriter);

        }
    }

    /**
     * Draws one grid area as an empty div that has its bounds and background color. The arguments
     * i and j are the grid's x and y.
     */
    protected void renderGridArea(GridArea gridarea, int i, int j, CrystalHtmlTextWriter crystalhtmltextwriter)
        throws ReportSDKExceptionBase
    {
        // An area whose back color is not visible writes nothing at all.
        if(!hasVisibleColor(gridarea.getBackColor()))
            return;
        // Grand-total columns and rows get one layer above the other areas. With z-index 15, that
        // is 18 against 17, passed as property 500.
        if(gridarea instanceof GridColumn && ((GridColumn)gridarea).isGrandTotal() || gridarea instanceof GridRow && ((GridRow)gridarea).isGrandTotal())
            crystalhtmltextwriter.addProperty(500 , Integer.toString(getZIndex() + 3));
        else
            crystalhtmltextwriter.addProperty(500 , Integer.toString(getZIndex() + 2));
        // The absolute position adds the renderer offset, the area position and the grid position.
        // For example, 10 + 40 + 200 gives 250.
        int k = getOffsetX() + gridarea.getX() + i;
        int l = getOffsetY() + gridarea.getY() + j;
        crystalhtmltextwriter.addBounds(gridarea.getWidth(),gridarea.getHeight(),k,l);
        crystalhtmltextwriter.addStyleAttribute(StyleProperty.BACKGROUND_COLOR, gridarea.getBackColor().toHtml());
        // The same HTML color is also passed as property 519.
        crystalhtmltextwriter.addProperty(519, gridarea.getBackColor().toHtml());
        crystalhtmltextwriter.renderBeginTag(HtmlTagConstants.DIV);
        crystalhtmltextwriter.renderEndTag();
    }

    /**
     * Collects the labels and objects of a grid by row and column and
     * renders them as a table.
     */
    class GridLayout
    {
        /**
         * The cells of one grid row, keyed by column number.
         */
        class RowLayout
        {
            /**
             * One table cell holding the objects placed at its row and column.
             */
            class CellLayout
            {
                /**
                 * Objects placed at this cell, written in the order they were added. The spans
                 * start at 1 and are changed only by setSpan and adjustSpan. columnIndex holds the
                 * column key the cell was constructed with.
                 */
                private ReportObjects objects;
                private int rowSpan;
                private int columnSpan;
                private int columnIndex;

                public void addObject(ObjectInGrid objectingrid)
                {
                    objects.add(objectingrid);
                }

                /**
                 * Compares getRowIndex(), which returns the column key, with the row-group count.
                 * Cells below that count are header cells.
                 */
                private boolean hasRowSpace()
                {
                    return getRowIndex() < GridLayout.this.getRowGroupCount();
                }

                /**
                 * Compares getColumnIndex(), which returns the enclosing row's index, with the
                 * column-group count. For example, with a count of 2, the cells of rows 0 and 1
                 * are header cells.
                 */
                private boolean hasColumnSpace()
                {
                    return getColumnIndex() < GridLayout.this.getColumnGroupCount();
                }

                private boolean isEmpty()
                {
                    return objects.isEmpty();
                }

                public void setSpan(int i, int j)
                {
                    rowSpan = i;
                    columnSpan = j;
                }

                /**
                 * Spans are adjusted first, so that renderAttributes sees the final values. The
                 * attributes are added before renderBody begins the cell tag, which matches the
                 * add-then-renderBeginTag order used throughout this class.
                 */
                public void renderCell(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
                    throws IOException, ReportSDKExceptionBase
                {
                    adjustSpan(reportcontentrenderer, crystalhtmltextwriter);
                    renderAttributes(reportcontentrenderer, crystalhtmltextwriter);
                    renderBody(reportcontentrenderer, crystalhtmltextwriter);
                }

                public void adjustSpan(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
                {
                    // Outside the column-group header rows, the span grows while the next key
                    // (getRowIndex() + span), up to the row-group count, has no cell in this row.
                    // For example, with a row-group count of 3, a cell at key 0 in a row that also
                    // has key 2: key 1 is absent, so the span becomes 2, and key 2 stops the loop.
                    if(GridLayout.this.getColumnGroupIndentation() && getColumnIndex() >= GridLayout.this.getColumnGroupCount())
                    {
                        // widen the cell over the following empty columns
                        for(int i = getRowIndex() + getColumnSpan(); i <= GridLayout.this.getRowGroupCount() && !containsColumn(i); i = getRowIndex() + getColumnSpan())
                            columnSpan++;

                    }
                    // With row-group indentation, cells in the column-group header rows never span
                    // rows.
                    if(GridLayout.this.getRowGroupIndentation() && getColumnIndex() < GridLayout.this.getColumnGroupCount())
                        rowSpan = 1;
                }

                private void renderAttributes(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
                    throws IOException, ReportSDKExceptionBase
                {
                    // Spans are written only above 1, because 1 is the HTML default.
                    if(columnSpan > 1)
                        crystalhtmltextwriter.addAttribute(HtmlAttribute.COLSPAN , Integer.toString(columnSpan));
                    if(rowSpan > 1)
                        crystalhtmltextwriter.addAttribute(HtmlAttribute.ROWSPAN , Integer.toString(rowSpan));
                    if(reportcontentrenderer.isRenderCrosstabAsTable())
                    {
                        // The name is getColumnIndex(), then a space, then getRowIndex(). For a
                        // cell in row 2 at column key 0, that gives "2 0".
                        crystalhtmltextwriter.addAttribute(HtmlAttribute.NAME , getColumnIndex() + " " + getRowIndex());
                        crystalhtmltextwriter.addStyleAttribute(StyleProperty.POSITION,"relative");
                        crystalhtmltextwriter.addStyleAttribute(StyleProperty.BORDER_COLOR,"#000000");
                        crystalhtmltextwriter.addStyleAttribute(StyleProperty.BORDER_WIDTH,"1px");
                        crystalhtmltextwriter.addStyleAttribute(StyleProperty.BORDER_STYLE,"solid");
                        crystalhtmltextwriter.addStyle("vertical-align","top");
                    }
                    // Only non-empty cells get a scope. "col" wins when a cell is inside both
                    // header ranges.
                    if(!isEmpty())
                        if(hasColumnSpace())
                            crystalhtmltextwriter.addAttribute(HtmlAttribute.SCOPE , "col" );
                        else
                        if(hasRowSpace())
                            crystalhtmltextwriter.addAttribute(HtmlAttribute.SCOPE , "row" );
                }

                private void renderBody(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
                    throws IOException, ReportSDKExceptionBase
                {
                    // A cell is a TD only when it is outside both header ranges, and a TH
                    // otherwise.
                    if(!hasColumnSpace() && !hasRowSpace())
                        crystalhtmltextwriter.renderBeginTag(HtmlTagConstants.TD );
                    else
                        crystalhtmltextwriter.renderBeginTag(HtmlTagConstants.TH );
                    if(!isEmpty())
                    {
                        for(int i = 0; i < objects.size(); i++)
                        {
                            ReportObject reportobject = (ReportObject)objects.get(i);
                            // A renderer is chosen for each object and clipped to the grid's clip
                            // size.
                            ReportObjectRenderer reportobjectrenderer = reportcontentrenderer.selectObjectRenderer(reportobject, reportcontentrenderer);
                            reportobjectrenderer.setClipWidth(getClipWidth());
                            reportobjectrenderer.setClipHeight(getClipHeight());
                            // Table mode sets the object's own x and y to 0 so it sits at the
                            // cell's origin. This changes the model object. In the other mode, the
                            // layout's left and top are used as the offset.
                            if(reportcontentrenderer.isRenderCrosstabAsTable())
                            {
                                reportobject.setX(0);
                                reportobject.setY(0);
                            } else
                            {
                                reportobjectrenderer.setOffsetX(GridLayout.this.getLeft());
                                reportobjectrenderer.setOffsetY(GridLayout.this.getTop());
                            }
                            reportobjectrenderer.writeObject(reportobject, reportcontentrenderer, crystalhtmltextwriter);
                        }

                    } else
                    {
                        // An empty cell still gets content, so that the cell keeps its size.
                        crystalhtmltextwriter.write("&nbsp;");
                    }
                    crystalhtmltextwriter.renderEndTag();
                }

                public int getColumnIndex()
                {
                    // Returns the enclosing RowLayout's row index, not the column key.
                    return RowLayout.this.rowIndex;
                }

                public int getRowIndex()
                {
                    // Returns the column key the cell was constructed with.
                    return columnIndex;
                }

                public int getColumnSpan()
                {
                    return columnSpan;
                }

                public int getRowSpan()
                {
                    return rowSpan;
                }

                public void clear()
                {
                    objects.clear();
                }

                public CellLayout(int i)
                {
                    rowSpan = 1;
                    columnSpan = 1;
                    columnIndex = 0;
                    columnIndex = i;
                    // The list is created with capacity arguments 4 and 4. It grows as objects are
                    // added.
                    objects = new ReportObjects(4, 4);
                }
            }

            /**
             * Cells of this row keyed by Integer column number. rowIndex is this row's key in
             * GridLayout's rowMap.
             */
            private Hashtable columnMap;
            protected int rowIndex;

            public void addObject(ObjectInGrid objectingrid)
            {
                // Objects with the same column number accumulate in one cell.
                int i = objectingrid.getColumnNumber();
                if(!containsColumn(i))
                    ensureColumn(i);
                getCell(i).addObject(objectingrid);
            }

            public void addLabel(GridLabel gridlabel)
            {
                // Spans are inclusive. For example, columns 1 to 3 give a span of 3, and rows 0 to
                // 1 give 2. Only the span is stored at the start column, and a later label that
                // starts at the same cell overwrites it. The label text itself is not placed as an
                // object.
                short word0 = gridlabel.getStartColumnNumber();
                int i = (gridlabel.getEndColumnNumber() - gridlabel.getStartColumnNumber()) + 1;
                int j = (gridlabel.getEndRowNumber() - gridlabel.getStartRowNumber()) + 1;
                if(!containsColumn(word0))
                    ensureColumn(word0);
                getCell(word0).setSpan(j, i);
            }

            public int getRowIndex()
            {
                return rowIndex;
            }

            public CellLayout getCell(int i)
            {
                // Returns null when the column has no cell.
                return (CellLayout)columnMap.get(new Integer(i));
            }

            public boolean containsColumn(int i)
            {
                return columnMap.containsKey(new Integer(i));
            }

            public void ensureColumn(int i)
            {
                // This does nothing if the column already has a cell, so the cell's objects and
                // spans are kept.
                if(!containsColumn(i))
                    columnMap.put(new Integer(i), new CellLayout(i));
            }

            /**
             * Whether the given column of this row is covered by the row span
             * of a cell in a row above.
             */
            public boolean isColumnSpanStart(int i)
            {
                if(containsColumn(i))
                    return false;
                // j is the distance to row k plus one. It is the row span a cell in row k needs to
                // reach this row. For example, in row 5, a cell in row 3 with rowSpan 3 gives
                // true. The nearest row above that has this column decides the result.
                int j = 2;
                for(int k = getRowIndex() - 1; k >= GridLayout.this.getMinRow(); k--)
                {
                    RowLayout rowlayout = GridLayout.this.getRow(k);
                    if(rowlayout != null && rowlayout.containsColumn(i))
                    {
                        if(rowlayout.getCell(i).getRowSpan() >= j)
                            return true;
                        return false;
                    }
                    j++;
                }

                return false;
            }

            /**
             * Whether the given column of this row is covered by the column
             * span of a cell further left in the same row.
             */
            public boolean isRowSpanStart(int i)
            {
                if(containsColumn(i))
                    return false;
                // Walks left, and the nearest cell decides the result. For example, at column 4, a
                // cell at column 2 with columnSpan 3 needs j = 3, so the result is true.
                int j = 2;
                for(int k = i - 1; k >= GridLayout.this.getMinColumn(); k--)
                {
                    if(containsColumn(k))
                    {
                        if(getCell(k).getColumnSpan() >= j)
                            return true;
                        return false;
                    }
                    j++;
                }

                return false;
            }

            public void renderSpanned(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
            {
                // Only the first row can hold the merged corner, and only when that row has no
                // cell at the lowest column.
                if(getRowIndex() == GridLayout.this.getMinRow() && !containsColumn(GridLayout.this.getMinColumn()))
                    mergeEmptyCells();
            }

            // fills the empty top-left corner of the grid with one spanning cell
            private void mergeEmptyCells()
            {
                if(getRowIndex() != GridLayout.this.getMinRow() || containsColumn(GridLayout.this.getMinColumn()))
                    return;
                int i = 0;
                int j = 0;
                // With row-group indentation the corner spans one row. Otherwise it spans every
                // row from the first that lacks a cell at the lowest column. For example, if rows
                // 0 and 1 lack it and row 2 has it, j = 2.
                if(GridLayout.this.getRowGroupIndentation())
                {
                    j = 1;
                } else
                {
                    int k = GridLayout.this.getMinRow();
                    do
                    {
                        if(k > GridLayout.this.getMaxRow())
                            break;
                        if(GridLayout.this.getRow(k) != null && GridLayout.this.getRow(k).containsColumn(GridLayout.this.getMinColumn()))
                            break;
                        j++;
                        k++;
                    } while(true);
                }
                // Counts the empty columns at the left of this row. For example, if the first cell
                // is at column 2 and the lowest column is 0, i = 2.
                int l = GridLayout.this.getMinColumn();
                do
                {
                    if(l > GridLayout.this.getMaxColumn())
                        break;
                    if(containsColumn(l))
                        break;
                    i++;
                    l++;
                } while(true);
                // The corner becomes one empty cell with those spans. It is written as a
                // non-breaking space.
                ensureColumn(GridLayout.this.getMinColumn());
                getCell(GridLayout.this.getMinColumn()).setSpan(j, i);
            }

            public void renderContent(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
                throws IOException, ReportSDKExceptionBase
            {
                // The corner merge must run before renderCells, so that the merged cell exists
                // when the columns are walked.
                renderSpanned(reportcontentrenderer, crystalhtmltextwriter);
                renderNothing(reportcontentrenderer, crystalhtmltextwriter);
                renderCells(reportcontentrenderer, crystalhtmltextwriter);
            }

            public void renderNothing(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
                throws IOException, ReportSDKExceptionBase
            {
            }

            private void renderCells(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
                throws IOException, ReportSDKExceptionBase
            {
                crystalhtmltextwriter.renderBeginTag(HtmlTagConstants.TR );
                // Every row walks the whole grid's column range, not only its own cells.
                for(int i = GridLayout.this.getMinColumn(); i <= GridLayout.this.getMaxColumn(); i++)
                    if(containsColumn(i))
                    {
                        getCell(i).renderCell(reportcontentrenderer, crystalhtmltextwriter);
                    } else
                    {
                        // Missing columns are skipped, unless three conditions all hold: row-group
                        // indentation is on, this is a column-group header row, and no cell
                        // further left spans over the column. In that case an empty cell is
                        // created and written.
                        if(!GridLayout.this.getRowGroupIndentation() || getRowIndex() >= GridLayout.this.getColumnGroupCount() || isRowSpanStart(i))
                            continue;
                        ensureColumn(i);
                        getCell(i).renderCell(reportcontentrenderer, crystalhtmltextwriter);
                    }

                crystalhtmltextwriter.renderEndTag();
            }

            public void reset()
            {
                // Each cell's object list is cleared before the map is dropped.
                for(int i = GridLayout.this.getMinColumn(); i <= GridLayout.this.getMaxColumn(); i++)
                    if(containsColumn(i))
                        getCell(i).clear();

                columnMap.clear();
            }

            public RowLayout(int i)
            {
                columnMap = null;
                rowIndex = 0;
                // Hashtable with initial capacity 10 and load factor 10.
                columnMap = new Hashtable(10, 10F);
                rowIndex = i;
            }
        }


        /**
         * Rows keyed by Integer row number. The min and max fields bound the rows and columns the
         * table covers.
         */
        private Hashtable rowMap;
        private int left;
        private int top;
        private short rowGroupCount;
        private short columnGroupCount;
        private boolean rowGroupIndentation;
        private boolean columnGroupIndentation;
        private int maxRow;
        private int maxColumn;
        private int minRow;
        private int minColumn;

        public void addLabel(GridLabel gridlabel)
        {
            // Only the label's start row and start column extend the bounds. Its end row and end
            // column do not.
            short word0 = gridlabel.getStartRowNumber();
            short word1 = gridlabel.getStartColumnNumber();
            if(!containsRow(word0))
                ensureRow(word0);
            updateBounds(word0, word1);
            getRow(word0).addLabel(gridlabel);
        }

        public void setColumnGroupIndentation(boolean flag)
        {
            columnGroupIndentation = flag;
        }

        public boolean getColumnGroupIndentation()
        {
            return columnGroupIndentation;
        }

        public void setRowGroupIndentation(boolean flag)
        {
            rowGroupIndentation = flag;
        }

        public boolean getRowGroupIndentation()
        {
            return rowGroupIndentation;
        }

        public void addObject(ObjectInGrid objectingrid)
        {
            int i = objectingrid.getRowNumber();
            int j = objectingrid.getColumnNumber();
            if(!containsRow(i))
                ensureRow(i);
            updateBounds(i, j);
            getRow(i).addObject(objectingrid);
        }

        public void setRowGroupCount(short word0)
        {
            rowGroupCount = word0;
        }

        public void setColumnGroupCount(short word0)
        {
            columnGroupCount = word0;
        }

        public short getRowGroupCount()
        {
            return rowGroupCount;
        }

        public short getColumnGroupCount()
        {
            return columnGroupCount;
        }

        public void renderContent(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
            throws IOException, ReportSDKExceptionBase
        {
            // The wrapper attributes are added before renderCells begins the TABLE tag, so that
            // they are applied to that table.
            renderPrologue(reportcontentrenderer, crystalhtmltextwriter);
            renderWrapper(reportcontentrenderer, crystalhtmltextwriter);
            renderCells(reportcontentrenderer, crystalhtmltextwriter);
        }

        private void renderPrologue(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
        {
        }

        public int getMinRow()
        {
            return minRow;
        }

        public int getMaxRow()
        {
            return maxRow;
        }

        public int getMinColumn()
        {
            return minColumn;
        }

        public int getMaxColumn()
        {
            return maxColumn;
        }

        private void renderCells(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
            throws IOException, ReportSDKExceptionBase
        {
            crystalhtmltextwriter.renderBeginTag(HtmlTagConstants.TABLE );
            // Missing rows are created empty only for the column-group header rows, and skipped
            // otherwise. With no labels or objects, minRow is above maxRow, so the table has no
            // rows.
            for(int i = getMinRow(); i <= getMaxRow(); i++)
                if(getRow(i) != null)
                {
                    getRow(i).renderContent(reportcontentrenderer, crystalhtmltextwriter);
                } else
                {
                    if(i >= getColumnGroupCount())
                        continue;
                    ensureRow(i);
                    getRow(i).renderContent(reportcontentrenderer, crystalhtmltextwriter);
                }

            crystalhtmltextwriter.renderEndTag();
        }

        private void renderWrapper(ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
            throws IOException, ReportSDKExceptionBase
        {
            if(reportcontentrenderer.isRenderCrosstabAsTable())
            {
                // The style block is written straight into the output in table mode. The class
                // crossTab ties it to this table.
                crystalhtmltextwriter.write("<style>table.crossTab td div{position:relative;}</style>");
                crystalhtmltextwriter.addStyleAttribute(StyleProperty.BORDER_COLLAPSE , "collapse"  );
                crystalhtmltextwriter.addPosition(getTop(), getLeft());
                crystalhtmltextwriter.addAttribute(HtmlAttribute.CLASS , "crossTab");
            }
            // The table's z value is the renderer's z-index plus 4. For example, 15 gives 19,
            // which places it above the area divs.
            String s = Integer.toString(getZIndex() + 4);
            crystalhtmltextwriter.addAttribute(HtmlAttribute.FRAME , "1");
            crystalhtmltextwriter.addProperty(500 , s);
            crystalhtmltextwriter.addStyleAttribute(StyleProperty.POSITION,"absolute");
        }

        private boolean containsRow(int i)
        {
            return rowMap.containsKey(new Integer(i));
        }

        public RowLayout getRow(int i)
        {
            return (RowLayout)rowMap.get(new Integer(i));
        }

        private void ensureRow(int i)
        {
            if(!containsRow(i))
                rowMap.put(new Integer(i), new RowLayout(i));
        }

        private void updateBounds(int i, int j)
        {
            // Each call widens the bounds to include the given row and column.
            maxRow = Math.max(i, maxRow);
            maxColumn = Math.max(j, maxColumn);
            minRow = Math.min(i, minRow);
            minColumn = Math.min(j, minColumn);
        }

        public void reset()
        {
            // Each row's cells are cleared before the row map is dropped. The bounds themselves
            // are not reset.
            for(int i = getMinRow(); i <= getMaxRow(); i++)
                if(getRow(i) != null)
                    getRow(i).reset();

            rowMap.clear();
        }

        public void setTop(int i)
        {
            top = i;
        }

        public void setLeft(int i)
        {
            left = i;
        }

        public int getLeft()
        {
            return left;
        }

        public int getTop()
        {
            return top;
        }

        public GridLayout()
        {
            left = 0;
            top = 0;
            rowGroupCount = 0;
            columnGroupCount = 0;
            rowGroupIndentation = false;
            columnGroupIndentation = false;
            // The maximums start at Integer.MIN_VALUE and the minimums at Integer.MAX_VALUE, so
            // the first updateBounds call sets all four bounds.
            maxRow = 0x80000000;
            maxColumn = 0x80000000;
            minRow = 0x7fffffff;
            minColumn = 0x7fffffff;
            rowMap = new Hashtable(10, 10F);
        }
    }

}
