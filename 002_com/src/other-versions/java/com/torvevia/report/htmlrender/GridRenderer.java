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

/**
 * Class that handles rendering of Grid objects.
 */
class GridRenderer extends ReportObjectRenderer
{
	// This class builds a cell model to describe the grid layout, as
	// described in the FormattedReportDefinition Object.
	// This is necessary since objects can be in multiple places in the
	// table, such as objects that span columns and rows.

	/** Contains Table information to be rendered */
	private GridLayout cellModel = new GridLayout();

	/**
	 * Create the cell model that models cells in the grid.
	 * 
	 * @param grid
	 *            The Grid report object to render.
	 */
	private void buildGridCells(Grid grid)
	{
		// Grid size is the largest column and row index found, plus one; an empty grid still
		// yields one 1x1 cell.
		int maxColumn = 0;
		int maxRow = 0;

		// Find the maximum dimensions for the grid.
		for (int i = 0; i<grid.getInGridReportObjects().getCount(); ++i)
		{
			ReportObject ro = grid.getInGridReportObjects().getReportObject(i);
			int[] x = new int[1];
			int[] y = new int[1];
			x[0] = 0;
			y[0] = 0;
			getCellPosition(ro, x, y);

			if (maxColumn<x[0])
			{
				maxColumn = x[0];
			}
			if (maxRow<y[0])
			{
				maxRow = y[0];
			}
		}

		// Create the individual cells for the rows.
		for (int i = 0; i<=maxRow; ++i)
		{
			GridLine2 gridLine = new GridLine2();
			gridLine.setRowNumber(i);
			cellModel.getRows().add(gridLine);
			for (int j = 0; j<=maxColumn; ++j)
			{
				GridCell2 cell = new GridCell2();
				cell.setColumnNumber(j);

				gridLine.getCells().add(cell);
			}
		}

	}

	/**
	 * Determine the row and column number for the cell that contains the report
	 * object.
	 * 
	 * @param ro
	 *            The object whose coordinates we are seeking.
	 * @param x The column number.
	 * @param y The row number.
	 */
	void getCellPosition(ReportObject ro, int[] x, int[] y)
	{
		y[0] = 0;
		x[0] = 0;
		// Only object types 2, 4, 6 and 8 carry a position; any other type stays at cell 0,0.
		switch (ro.getObjectType().value())
		{
		case 2:
			FieldInGrid efg = (FieldInGrid) ro;
			x[0] = efg.getColumnNumber();
			y[0] = efg.getRowNumber();
			break;
		case 4:
			NumericFieldInGrid efg1 = (NumericFieldInGrid) ro;
			x[0] = efg1.getColumnNumber();
			y[0] = efg1.getRowNumber();
			break;
		case 6:
		case 8:
			TextInGrid efg2 = (TextInGrid) ro;
			x[0] = efg2.getColumnNumber();
			y[0] = efg2.getRowNumber();
			break;
		}
	}

	/**
	 * Associate background colors with the table cells, and add the list of
	 * individual cells to each cell.
	 * 
	 * @param grid
	 *            The Grid report object to render.
	 */
	private void applyCellBackgrounds(Grid grid)
	{

		GridAreas gridAreas = grid.getGridAreas();

		GridRowList rowList = cellModel.getRows();

		// Associate report objects with cells.
		ReportObject ro;
		int[] column = new int[1];
		int[] row = new int[1];
		// Every object is put into its computed cell; several objects may share one cell.
		for (int i = 0; i<grid.getInGridReportObjects().getCount(); ++i)
		{
			ro = grid.getInGridReportObjects().getReportObject(i);
			column[0] = 0;
			row[0] = 0;
			this.getCellPosition(ro, column, row);
			((GridCell2) (rowList.getRow(row[0]).getCells().getCell(column[0]))).getReportObjects()
					.add(ro);

		}

		// Rows are colored first and columns override them; the grand total row is applied last so
		// its color wins over the columns.
		int grandTotalRow = -1;

		// Color the row areas; the grand total row is handled last.
		for (int i = 0; i<gridAreas.getCount(); ++i)
		{
			if (gridAreas.getGridArea(i) instanceof GridRow)
			{
				if (((GridRow) gridAreas.getGridArea(i)).isGrandTotal())
				{
					// defer handling the grand total row until all others have
					// been colored.
					grandTotalRow = i;
				}
				else
				{
					// color every cell of the row
					GridLine2 gridLine = cellModel.getRows().getRow(
							((GridRow) gridAreas.getGridArea(i)).getRowNumber());
					// Row colors are set even when not visible, unlike the column colors, which
					// are filtered by visibility.
					for (int j = 0; j<gridLine.getCells().getCount(); ++j)
					{
						gridLine.getCells().getCell(j).setBackColor(
								gridAreas.getGridArea(i).getBackColor());// add RGB
					}

				}
			}
		}
		// Color the column areas.
		for (int i = 0; i<gridAreas.getCount(); ++i)
		{
			if ((gridAreas.getGridArea(i) instanceof GridColumn)
					&& hasVisibleColor(gridAreas.getGridArea(i).getBackColor()))
			{
				for (int j = 0; j<cellModel.getRows().getCount(); ++j)
				{
					cellModel.getRows().getRow(j).getCells().getCell(
							((GridColumn) gridAreas.getGridArea(i))
									.getColumnNumber()).setBackColor(gridAreas
							.getGridArea(i).getBackColor());
				}
			}
		}

		// If there is a Grand Total row, apply its color now.
		if (grandTotalRow>-1)
		{
			cellModel.getRows().getRow(
					((GridRow) gridAreas.getGridArea(grandTotalRow))
							.getRowNumber()).setBackColor(gridAreas.getGridArea(
					grandTotalRow).getBackColor());
		}

		// finally walk the results one last time and fill in label areas.

		for (int i = 0; i<gridAreas.getCount(); ++i)
		{
			if (gridAreas.getGridArea(i) instanceof GridLabel)
			{
				GridLabel label = (GridLabel) gridAreas.getGridArea(i);
				// Every cell in a label's range is colored and hidden; the start cell is then
				// shown again, spanning the range.
				for (int j = label.getStartRowNumber(); j<=label
						.getEndRowNumber(); ++j)
				{
					for (int k = label.getStartColumnNumber(); k<=label
							.getEndColumnNumber(); ++k)
					{
						cellModel.getRows().getRow(j).getCells().getCell(k)
								.setBackColor(label.getBackColor());// add RGB
						((GridCell2) (cellModel.getRows().getRow(j).getCells().getCell(k)))
								.setCovered(true);
					}
				}
				// Spans count both ends; rows 2 to 4 give a row span of 3.
				cellModel.getRows().getRow(label.getStartRowNumber()).getCells().getCell(
						label.getStartColumnNumber()).setRowSpan(label
						.getEndRowNumber()
						- label.getStartRowNumber() + 1);
				cellModel.getRows().getRow(label.getStartRowNumber()).getCells().getCell(
						label.getStartColumnNumber()).setColumnSpan(label
						.getEndColumnNumber()
						- label.getStartColumnNumber() + 1);
				((GridCell2) (cellModel.getRows().getRow(label.getStartRowNumber()).getCells().getCell(
						label.getStartColumnNumber()))).setCovered(false);
			}
		}

	}

	/**
	 * A grid can have a label field specifying column and row number. Find out
	 * if any of the label regions has an offset and fill in the appropriate
	 * blank cells
	 * 
	 */
	private void reserveLabelOffsets(Grid grid)
	{
		GridAreas gridAreas = grid.getGridAreas();
		// 10000 is a marker meaning no label was found; it is reset to 0 after the search.
		short startRow = 10000;// Maxwidth
		short startColumn = 10000;

		for (int i = 0, c = gridAreas.getCount(); i<c; ++i)
		{
			if (gridAreas.get(i) instanceof GridLabel)
			{
				GridLabel label = (GridLabel) gridAreas.get(i);
				if (label.getStartColumnNumber()<startColumn)
				{
					startColumn = label.getStartColumnNumber();
				}
				if (label.getStartRowNumber()<startRow)
				{
					startRow = label.getStartRowNumber();
				}

			}
		}
		if (startColumn==10000)
		{
			startColumn = 0;
		}
		if (startRow==10000)
		{
			startRow = 0;
		}

		// Only the top-left block above and left of the earliest label start is marked blank.
		for (int i = 0; i<startRow; ++i)
		{
			for (int j = 0; j<startColumn; ++j)
			{
				((GridCell2) (cellModel.getRows().getRow(i).getCells().getCell(j))).setBlank(true);
			}
		}
	}

	@Override
	protected void onRenderObjectStart(ReportObject object,
			ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
	{
		if (!(object instanceof Grid))
			throw new IllegalArgumentException("ID_InvalidReportObject");
		Grid grid = (Grid) object;

		// The order matters: cells must exist before they are colored, and labels must be resolved
		// before blanks are reserved.
		buildGridCells(grid);

		applyCellBackgrounds(grid);

		reserveLabelOffsets(grid);
	}

	/**
	 * Write HTML content to represent the content inside an object.
	 * 
	 * @param object
	 *            The object we are to render.
	 * @param renderer
	 *            The renderer that drives this rendering pass.
	 * @param writer
	 *            The html text writer to use to write html content.
	 */
	@Override
	protected void writeObjectContent(ReportObject object,
			ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
			throws IOException, ReportSDKExceptionBase
	{
		if (!(object instanceof Grid))
			throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString(
					"Error_InvalidReportObject",
					renderer.getProductLocale()));

		if(hasListener(beforeRenderDetailKey))
		{
			fireBeforeRenderDetailTag(new ContentWrapper(object, writer, false));
		}		
		
		
		Grid grid = (Grid) object;

		// Begin the table.
		// write starting table tag.
		if (grid.getGridLines().getCount()>0)
		{
			writer.addAttribute(HtmlAttributeNames.BORDER, "1");
			writer.addAttribute(HtmlAttributeNames.CELLPADDING, "0");
		}

		writer.addAttribute(HtmlAttributeNames.WIDTH, "100%");
		writer.addAttribute(HtmlAttributeNames.HEIGHT, "100%");
		writer.writeStartTag(HtmlTagConstants.TABLE);

		// Iterate over the cells in the model, writing Html for one cell at
		// a time.
		String colWidth = null;
		float cw = 100;

		// The share is by row count, applied as each row's height; four rows give "25.0%".
		cw = cw/cellModel.getRows().getCount();
		colWidth = Float.toString(cw)+"%";

		for (int i = 0; i<cellModel.getRows().getCount(); ++i)
		{

			GridCellList oCellList = cellModel.getRows().getRow(i).getCells();
			writer.addAttribute(HtmlAttributeNames.HEIGHT, colWidth);
			// Start each row.
			writer.writeStartTag(HtmlTagConstants.TR);
			for (int k = 0; k<oCellList.getCount(); k++)
			{
				GridCell2 currentCell = (GridCell2) oCellList.getCell(k);
				// Covered cells belong to a spanning label cell and are skipped so the row does
				// not gain extra cells.
				if (currentCell.isCovered())
				{
					continue;
				}
				else if (currentCell.isBlank())
				{
					// empty cell
				}
				else
				{
					if (currentCell.getRowSpan()>1)
					{
						writer.addAttribute(HtmlAttributeNames.ROWSPAN,
								Integer.toString(currentCell.getRowSpan()));
					}
					if (currentCell.getColumnSpan()>1)
					{
						writer.addAttribute(HtmlAttributeNames.COLSPAN,
								Integer.toString(currentCell.getColumnSpan()));
					}
					if (hasVisibleColor(currentCell.getBackColor()))
					{
						writer.addAttribute(HtmlAttributeNames.BGCOLOR, currentCell.getBackColor().toHtml());
					}
				}
				// Each cell with objects holds an inner table with one row per object.
				if (currentCell.getReportObjects().getCount()==0)
				{
					// we still have to write a table cell to have
					// consistent
					// table formatting.
					writer.writeStartTag(HtmlTagConstants.TD);
					writer.writeEndTag();
				}
				else
				{
					// Write the cell element.

					writer.addAttribute(HtmlAttributeNames.NOWRAP, "true");
					writer.writeStartTag(HtmlTagConstants.TD);
					writer.addAttribute(HtmlAttributeNames.CELLPADDING, "0");
					writer.addAttribute(HtmlAttributeNames.WIDTH, "100%");
					writer.writeStartTag(HtmlTagConstants.TABLE);

					for (int ctr = 0; ctr<currentCell.getReportObjects().getCount(); ctr++)
					{
						writer.writeStartTag(HtmlTagConstants.TR);
						ReportObjectRenderer r = renderer.getObjectRenderer(
								currentCell.getReportObjects().getReportObject(ctr),
								renderer);
						// Objects with no renderer still get an empty row.
						if (r!=null)
						{
							r.writeObject(currentCell.getReportObjects().getReportObject(ctr),
									renderer, writer);
						}

						writer.writeEndTag();// </tr>
					}
					writer.writeEndTag();// </table>
					writer.writeEndTag();// </td>
				}

			}// end for cell k

			writer.writeEndTag(); // </tr>
		}// end for row i
		writer.writeEndTag();// </table>

		if(hasListener(afterRenderDetailKey))
		{
			fireAfterRenderDetailTag(new ContentWrapper(object, writer, false));
		}		
	}

	@Override
	protected void resetState()
	{
		super.resetState();
		// A fresh layout per use keeps cells from a previous grid out of the next one.
		cellModel = new GridLayout();
	}

}
