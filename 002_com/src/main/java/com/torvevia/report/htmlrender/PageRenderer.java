/*
 * Lays a page out as one HTML table. collectBorderLines records each section's and visible
 * object's left and right edges as column coordinates and its top and bottom edges as row lines,
 * then finalizes both lists. layoutObjects maps every visible object onto those lines as a cell
 * with a start column, width and height counted in grid steps. writeTable then walks the row bands
 * and writes one cell per object, with padding cells for gaps. prepareLayout fixes this order,
 * because the lookups in layoutObjects need the lines from the first pass; all three steps share
 * the GridLayout in tableModel.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TooManyListenersException;

// Referenced classes of package com.torvevia.report.htmlrender:
//            GridLayout, GridCoordinate, GridCell, 
//            ColumnGrid, GridRowList, GridCellList, GridRowLine, 
//            CrystalHtmlTextWriter, ReportPageRenderer, ReportObjectRenderer, ReportContentRenderer, 
//            HtmlAttribute, HtmlElement

class PageRenderer
{

    PageRenderer()
    {
        tableModel = new GridLayout();
    }

    /**
     * Requires that collectBorderLines has already run on the same page, so rowIndexOf and
     * columnIndexOf find a line for every object edge.
     */
    void layoutObjects(Page page, ReportContentRenderer reportcontentrenderer)
    {
        Sections sections = page.getSections();
        ColumnGrid grid = tableModel.getColumns();
        GridRowList rows = tableModel.getRows();
        int i = 0;
        int j = sections.getCount();
        for(int k = 0; k < j; k++)
        {
            Section section = sections.getSection(k);
            // Unless page sections are forced on, a page header is skipped on every page but the
            // first, and a page footer on every page but the last. The skipped height still
            // accumulates in i, which is added to the y of all later sections. collectBorderLines
            // uses the identical rule and offset, and the two must stay identical for the lookups
            // to match. The cast requires a ReportPageRenderer.
            if(!((ReportPageRenderer)reportcontentrenderer).getNeedRenderPageSection() && (page.getPageNumber() != 1 && section.getSectionType() == AreaSectionKind.pageHeader || !page.isLastPage() && section.getSectionType() == AreaSectionKind.pageFooter))
            {
                i += section.getHeight();
                continue;
            }
            ReportObjects reportobjects = section.getReportObjects();
            for(int l = 0; l < reportobjects.getCount(); l++)
            {
                ReportObject reportobject = reportobjects.getReportObject(l);
                if(!reportobject.isVisible())
                    continue;
                // Each edge is converted to a grid index from its page position: object offset
                // plus section origin plus the skip offset. Width and height are differences of
                // indexes, so they count grid bands, not position units.
                int i1 = rows.rowIndexOf(reportobject.getY() + section.getY() + i);
                int j1 = rows.rowIndexOf(reportobject.getY() + reportobject.getHeight() + section.getY() + i);
                int k1 = grid.columnIndexOf(reportobject.getX() + section.getX());
                int l1 = grid.columnIndexOf(reportobject.getX() + reportobject.getWidth() + section.getX());
                GridCell gridcell = new GridCell();
                gridcell.setStartPosition(k1);
                gridcell.setWidth(l1 - k1);
                gridcell.setHeight(j1 - i1);
                gridcell.setObject(reportobject);
                // These receive the section's x and y positions, not the grid indexes computed
                // above.
                gridcell.setColumnIndex(section.getX());
                gridcell.setRowIndex(section.getY());
                rows.getLine(i1).getCells().addCell(gridcell);
                // Adds object-less placeholder cells with the same start and width to rows i1+1
                // through j1-1; writeTable moves past them without writing a cell. With i1 = 2 and
                // j1 = 5, rows 3 and 4 each get one, and the loop breaks when i2 reaches 4.
                int i2 = i1;
                do
                {
                    if(i2 >= j1 - 1)
                        break;
                    GridCellList gridcelllist = rows.getLine(i2 + 1).getCells();
                    GridCell gridcell1 = new GridCell();
                    gridcell1.setStartPosition(k1);
                    gridcell1.setWidth(gridcell.getWidth());
                    gridcelllist.addCell(gridcell1);
                    i2++;
                } while(true);
            }

        }

        // Every row's cell list is finished only after all objects are placed; writeTable later
        // sizes its gap cells from the start positions in that order.
        for(int j2 = 0; j2 < rows.size(); j2++)
            rows.getLine(j2).getCells().finish();
    }

    void collectBorderLines(Page page, ReportContentRenderer reportcontentrenderer)
    {
        Sections sections = page.getSections();
        ColumnGrid grid = tableModel.getColumns();
        GridRowList rows = tableModel.getRows();
        int i = 0;
        int j = sections.getCount();
        for(int k = 0; k < j; k++)
        {
            Section section = sections.getSection(k);
            if(!((ReportPageRenderer)reportcontentrenderer).getNeedRenderPageSection() && (page.getPageNumber() != 1 && section.getSectionType() == AreaSectionKind.pageHeader || !page.isLastPage() && section.getSectionType() == AreaSectionKind.pageFooter))
            {
                i += section.getHeight();
                continue;
            }
            ReportObjects reportobjects = section.getReportObjects();
            GridCoordinate gridcoordinate = new GridCoordinate();
            gridcoordinate.setPosition(section.getX());
            grid.addItem(gridcoordinate);
            GridRowLine gridrowline = new GridRowLine();
            gridrowline.setPosition(section.getY() + i);
            // Every row line takes its section's back color, which writeTable later applies as
            // that row's bgcolor.
            gridrowline.setColor(section.getBackColor());
            rows.addLine(gridrowline);
            for(int l = 0; l < reportobjects.getCount(); l++)
            {
                ReportObject reportobject = reportobjects.getReportObject(l);
                if(!reportobject.isVisible())
                    continue;
                GridCoordinate gridcoordinate1 = new GridCoordinate();
                gridcoordinate1.setPosition(reportobject.getX() + section.getX());
                grid.addItem(gridcoordinate1);
                gridcoordinate1 = new GridCoordinate();
                gridcoordinate1.setPosition(reportobject.getX() + reportobject.getWidth() + section.getX());
                grid.addItem(gridcoordinate1);
                gridrowline = new GridRowLine();
                gridrowline.setPosition(reportobject.getY() + section.getY() + i);
                gridrowline.setColor(section.getBackColor());
                rows.addLine(gridrowline);
                gridrowline = new GridRowLine();
                gridrowline.setPosition(reportobject.getY() + reportobject.getHeight() + section.getY() + i);
                gridrowline.setColor(section.getBackColor());
                rows.addLine(gridrowline);
            }

            gridcoordinate = new GridCoordinate();
            gridcoordinate.setPosition(section.getWidth() + section.getX());
            grid.addItem(gridcoordinate);
            gridrowline = new GridRowLine();
            gridrowline.setPosition(section.getHeight() + section.getY() + i);
            gridrowline.setColor(section.getBackColor());
            rows.addLine(gridrowline);
        }

        // Percentages and the finished row list are built only once every section has contributed,
        // which is why layoutObjects must come after this method.
        grid.computePercentages();
        rows.finish();
    }

    void prepareLayout(Page page, ReportContentRenderer reportcontentrenderer)
    {
        collectBorderLines(page, reportcontentrenderer);
        layoutObjects(page, reportcontentrenderer);
    }

    void render(Page page, ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
        throws IOException, ReportSDKExceptionBase
    {
        prepareLayout(page, reportcontentrenderer);
        writeTable(tableModel, reportcontentrenderer, crystalhtmltextwriter);
    }

    /**
     * As elsewhere, addAttribute calls decorate the element begun next. N column coordinates bound
     * N-1 columns and N row lines bound N-1 bands, hence the size-1 loop limits.
     */
    static void writeTable(GridLayout gridlayout, ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
        throws IOException, ReportSDKExceptionBase
    {
        crystalhtmltextwriter.addAttribute(HtmlAttribute.BORDER, "0");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.CELLPADDING, "0");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.CELLSPACING, "0");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.WIDTH, "100%");
        crystalhtmltextwriter.beginElement(HtmlElement.TABLE);
        // A first row of empty cells fixes each column's width as a percentage. US symbols keep a
        // dot as the decimal separator under any default locale, so 12.5 prints as "12.500%".
        if(gridlayout.getColumns().size() > 1)
        {
            crystalhtmltextwriter.beginElement(HtmlElement.TR);
            for(int i = 0; i < gridlayout.getColumns().size() - 1; i++)
            {
                DecimalFormat decimalformat = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
                crystalhtmltextwriter.addAttribute(HtmlAttribute.WIDTH, decimalformat.format(gridlayout.getColumns().getItem(i).getPercentage()) + "%");
                crystalhtmltextwriter.beginElement(HtmlElement.TD);
                crystalhtmltextwriter.endElement();
            }

            crystalhtmltextwriter.endElement();
        }
        for(int j = 0; j < gridlayout.getRows().size() - 1; j++)
        {
            GridCellList gridcelllist = gridlayout.getRows().getLine(j).getCells();
            // A band with no cells is written only when it is at least MIN_CELL_SPAN tall. It then
            // becomes one non-breaking-space cell of that height spanning all columns, with
            // colspan only when there is more than one column. For example, lines at 1000 and 1300
            // give height 300, while lines at 1000 and 1100 write nothing.
            if(gridcelllist.size() == 0)
            {
                int i1 = gridlayout.getRows().getLine(j + 1).getPosition() - gridlayout.getRows().getLine(j).getPosition();
                if(i1 >= 120)
                {
                    if(ReportObjectRenderer.isRenderableColor(gridlayout.getRows().getLine(j).getColor()))
                        crystalhtmltextwriter.addAttribute(HtmlAttribute.BGCOLOR, gridlayout.getRows().getLine(j).getColor().toHtml());
                    crystalhtmltextwriter.beginElement(HtmlElement.TR);
                    int j1 = gridlayout.getColumns().size() - 1;
                    crystalhtmltextwriter.addAttribute(HtmlAttribute.HEIGHT, i1);
                    if(j1 > 1)
                        crystalhtmltextwriter.addAttribute(HtmlAttribute.COLSPAN, Integer.toString(j1));
                    crystalhtmltextwriter.beginElement(HtmlElement.TD);
                    crystalhtmltextwriter.write("&nbsp;");
                    crystalhtmltextwriter.endElement();
                    crystalhtmltextwriter.endElement();
                }
                continue;
            }
            if(ReportObjectRenderer.isRenderableColor(gridlayout.getRows().getLine(j).getColor()))
                crystalhtmltextwriter.addAttribute(HtmlAttribute.BGCOLOR, gridlayout.getRows().getLine(j).getColor().toHtml());
            crystalhtmltextwriter.beginElement(HtmlElement.TR);
            // k1 is the next column still unfilled. With k1 = 1 and a cell starting at 3, a
            // padding td with colspan 2 is written first, and then k1 moves to 3 plus the cell's
            // width. A one-column gap gets no colspan.
            int k1 = 0;
            for(int l1 = 0; l1 < gridcelllist.size(); l1++)
            {
                GridCell gridcell = (GridCell)gridcelllist.getCell(l1);
                if(gridcell.getStartPosition() > k1)
                {
                    int j2 = gridcell.getStartPosition() - k1;
                    if(j2 > 1)
                        crystalhtmltextwriter.addAttribute(HtmlAttribute.COLSPAN, Integer.toString(j2));
                    crystalhtmltextwriter.beginElement(HtmlElement.TD);
                    crystalhtmltextwriter.write("&nbsp;");
                    crystalhtmltextwriter.endElement();
                }
                k1 = gridcell.getStartPosition() + gridcell.getWidth();
                // Placeholders only advance k1. If no renderer is found for an object, nothing is
                // written for it, though k1 has already moved past its columns.
                if(gridcell.getObject() == null)
                    continue;
                ReportObjectRenderer reportobjectrenderer = reportcontentrenderer.selectObjectRenderer(gridcell.getObject(), reportcontentrenderer);
                if(reportobjectrenderer != null)
                {
                    try
                    {
                        // The cell's tag listener, border hook and pre-border hook are set as the
                        // before-tag, before-detail and after-detail listeners. Any
                        // TooManyListenersException becomes a WebReportingException with the
                        // matching localized message.
                        reportobjectrenderer.setBeforeRenderObjectTagListener(gridcell.getTagListener());
                    }
                    catch(TooManyListenersException toomanylistenersexception) { 
                    	WebReportingException.throwWebReportingException(0,
                                CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectTagEvent", reportcontentrenderer.getProductLocale()),
                                                                     toomanylistenersexception);
                    }
                    try
                    {
                        reportobjectrenderer.setBeforeRenderDetailTagListener(gridcell.getBorderHook());
                    }
                    catch(TooManyListenersException toomanylistenersexception1) { 
                    	WebReportingException.throwWebReportingException(0,
                                CrystalReportViewerResourceManager.getString("Error_BeforeRenderDetailTagEvent", reportcontentrenderer.getProductLocale()),
                                                                     toomanylistenersexception1);
                    }
                    try
                    {
                        reportobjectrenderer.setAfterRenderDetailTagListener(gridcell.getPreBorderHook());
                    }
                    catch(TooManyListenersException toomanylistenersexception2) { 
                    	WebReportingException.throwWebReportingException(0,
                                CrystalReportViewerResourceManager.getString("Error_AfterRenderDetailTagEvent", reportcontentrenderer.getProductLocale()),
                                                                     toomanylistenersexception2);
                    }
                    reportobjectrenderer.setColumnIndex(gridcell.getColumnIndex());
                    reportobjectrenderer.setRowIndex(gridcell.getRowIndex());
                    reportobjectrenderer.writeObject(gridcell.getObject(), reportcontentrenderer, crystalhtmltextwriter);
                }
            }

            // Trailing padding runs from k1 to the last column: with 6 columns and k1 = 4, one td
            // with colspan 2 is written.
            if(k1 < gridlayout.getColumns().size() - 1)
            {
                int k2 = (gridlayout.getColumns().size() - 1) - k1;
                if(k2 > 1)
                    crystalhtmltextwriter.addAttribute(HtmlAttribute.COLSPAN, Integer.toString(k2));
                crystalhtmltextwriter.beginElement(HtmlElement.TD);
                crystalhtmltextwriter.write("&nbsp;");
                crystalhtmltextwriter.endElement();
            }
            crystalhtmltextwriter.endElement();
        }

        crystalhtmltextwriter.endElement();
    }

    private GridLayout tableModel;
    private static final String ZERO = "0";
    private static final String PERCENT = "%";
    /**
     * Minimum height, in row-line position units, for writeTable to emit a spacer row for an empty
     * band.
     */
    private static final int MIN_CELL_SPAN = 120;
}
