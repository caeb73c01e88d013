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
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TooManyListenersException;

/**
* A class that handles the layout of a page into cells, spans, edges and boundaries.
*/
class PageLayoutRenderer 
{
    private CellMatrix pageLayout = new CellMatrix();
    private static final String ZERO = "0";
    private static final String PERCENT = "%";
    /**
     * Gap rows shorter than this many twips are dropped from the output rather than written as
     * spacer rows.
     */
    private static final int MIN_GAP_TWIPS = 120;


     /**
     * This function places the visible report objects into the rows
     * of the page grid
     *
     * @param page current page
     * @param pageRenderer ReportPageRenderer
     */
    void layoutReportObjects(Page page, ReportContentRenderer pageRenderer)
    {
        Sections sections = page.getSections();
        HorizontalGrid horizontalGrid = pageLayout.getColumns();
        LineGrid lineGrid = pageLayout.getRows();

        // first layout the section items
        int height = 0;

        for (int i = 0, sectionCount = sections.getCount(); i < sectionCount; i++)
        {
            Section section = sections.getSection(i);
            // Unless page sections must be rendered, the page header is skipped on every page but
            // the first and the page footer on every page but the last. A skipped section's height
            // still goes into the vertical offset so later sections keep their place.
            if (!((ReportPageRenderer)pageRenderer).getNeedRenderPageSection() &&
                ((page.getPageNumber() != 1) && (section.getSectionType() == 
                AreaSectionKind.pageHeader) || (!page.isLastPage() && section.getSectionType() == 
                AreaSectionKind.pageFooter)))
            {
                height += section.getHeight();
                continue;
            }

            ReportObjects reportObjects = section.getReportObjects();
            for (int j = 0; j < reportObjects.getCount(); j++)
            {
                ReportObject reportObject = reportObjects.getReportObject(j);
                if (reportObject.isVisible())
                {
                    // The vertical position adds the height of skipped sections, matching the
                    // offsets used when the edges were collected.
                    int startY = lineGrid.findIndex(reportObject.getY() + section.getY() + height);
                    int endY = lineGrid.findIndex(reportObject.getY() + reportObject.getHeight() + section.getY() + height);
                    int startX = horizontalGrid.findIndex(reportObject.getX() + section.getX());
                    int endX = horizontalGrid.findIndex(reportObject.getX() + reportObject.getWidth() + section.getX());

                    CellSpan cellSpan = new CellSpan();
                    // assigns the start coordinate and the width to the newly created span
                    cellSpan.setStartColumn(startX);
                    // Spans are half-open index ranges: an object from boundary 2 to boundary 5
                    // covers 3 columns.
                    cellSpan.setColSpan(endX - startX);
                    cellSpan.setRowSpan(endY - startY);
                    // assign the format object to the span
                    cellSpan.setReportObject(reportObject);

                    // store the span's position on the page
                    cellSpan.setLeftOffset(section.getX());
                    cellSpan.setTopOffset(section.getY());

                    // add the span in the vertical line
                    lineGrid.getEdge(startY).getCells().addSpan(cellSpan);

                    // Each row after the first that the object covers gets a placeholder with no
                    // report object, so renderGrid counts those columns as taken. A 3-row span
                    // adds placeholders to rows startY+1 and startY+2.
                    for (int k = startY; k < endY - 1; k++)
                    {
                        // if it's not a one line high span then a place holder has to be created also in the vertical line
                        CellList cellList = lineGrid.getEdge(k + 1).getCells();
                        // create a place holder
                        CellSpan placeHolder = new CellSpan();
                        placeHolder.setStartColumn(startX);
                        placeHolder.setColSpan(cellSpan.getColSpan());
                        // add the place holder in the vertical line
                        cellList.addSpan(placeHolder);
                    }
                }
            }
        }

        // Spans must be ordered by column in each row, because renderGrid fills the gaps between
        // them left to right.
        for (int i = 0; i < lineGrid.getCount(); i++)
            lineGrid.getEdge(i).getCells().sortSpans();

    }

    /**
     * This function populates the vertical and horizontal boundary lists
     * according to the information in the format tree
     *
     * @param page current page
     * @param pageRenderer ReportPageRenderer
     */
    void collectBorderEdges(Page page,ReportContentRenderer pageRenderer)
    {
        Sections sections = page.getSections();
        // Every section adds its left and right edges and every visible object adds its own, so
        // column boundaries come from all of them together.
        PercentChangeList percentChangeList = pageLayout.getColumns();
        LineGrid lineGrid = pageLayout.getRows();
        Boundary boundary;

        // first layout the section items
        int height = 0;

        for (int i = 0, sectionCount = sections.getCount(); i < sectionCount; i++)
        {
            Section section = sections.getSection(i);
            // Must use the same skip rule as layoutReportObjects; otherwise object positions would
            // not match the collected edges.
            if (!((ReportPageRenderer)pageRenderer).getNeedRenderPageSection() &&
                ((page.getPageNumber() != 1) && (section.getSectionType() == 
                AreaSectionKind.pageHeader) || (!page.isLastPage() && section.getSectionType() == 
                AreaSectionKind.pageFooter)))
            {
                height += section.getHeight();
                continue;
            }

            ReportObjects reportObjects = section.getReportObjects();

            // Place the first border
            boundary = new Boundary();
            boundary.setPosition(section.getX());
            percentChangeList.addItem(boundary);

            // add the edge for the top of the section
            BorderEdge edgeList = new BorderEdge();
            // Each edge takes the color of its section, which renderGrid uses as the row
            // background.
            edgeList.setPosition(section.getY() + height);
            edgeList.setBackColor(section.getBackColor());

            lineGrid.addEdge(edgeList);

            for (int j = 0; j < reportObjects.getCount(); j++)
            {
                ReportObject reportObject = reportObjects.getReportObject(j);
                if (reportObject.isVisible())
                {
                    // update the vertical boundaries list
                    boundary = new Boundary();
                    boundary.setPosition(reportObject.getX() + section.getX());
                    percentChangeList.addItem(boundary);

                    // Place the last border
                    boundary = new Boundary();
                    boundary.setPosition(reportObject.getX() + reportObject.getWidth() + section.getX());
                    percentChangeList.addItem(boundary);

                    // add the edge for the top of the object
                    edgeList = new BorderEdge();
                    edgeList.setPosition(reportObject.getY() + section.getY() + height);
                    edgeList.setBackColor(section.getBackColor());

                    // add the Edge in the vertical grid
                    lineGrid.addEdge(edgeList);

                    // the edge for the end
                    edgeList = new BorderEdge();
                    edgeList.setPosition(reportObject.getY() + reportObject.getHeight() + section.getY() + height);
                    edgeList.setBackColor(section.getBackColor());

                    // add the Edge in the vertical grid
                    lineGrid.addEdge(edgeList);
                }
            }

            // Place the last border
            boundary = new Boundary();
            boundary.setPosition(section.getWidth() + section.getX());
            percentChangeList.addItem(boundary);

            // add the Edge for the bottom of the section
            edgeList = new BorderEdge();
            edgeList.setPosition(section.getHeight() + section.getY() + height);
            edgeList.setBackColor(section.getBackColor());

            // add the Edge in the vertical grid
            lineGrid.addEdge(edgeList);
        }

        // compute the percentages in the vertical boundaries list
        percentChangeList.computePercentages();
        lineGrid.sortAscending();
    }

    /**
     * This function converts the given page into an internal "cell" representation
     *
     * @param page Page to convert
     * @param pageRenderer ReportPageRenderer
     */
    void layoutPage(Page page,ReportContentRenderer pageRenderer)
    {
        // first populate the vertical and horizontal Edges and Boundaries
        collectBorderEdges(page,pageRenderer);

        // then put the objects in the line list
        layoutReportObjects(page,pageRenderer);
    }

    /**
     * This function extend and render the internal representation of the page into html
     *
     * @param page Page to render
     * @param pageRenderer ReportPageRenderer
     * @param hw CrystalHtmlTextWriter
     * @exception IOException
     * @exception ReportSDKExceptionBase
     */
    void renderPage(Page page,ReportContentRenderer pageRenderer, CrystalHtmlTextWriter hw)
        throws IOException, ReportSDKExceptionBase
    {        
        // layout the page first
        layoutPage(page, pageRenderer);

        // render the grid created
        renderGrid(pageLayout ,pageRenderer, hw);
    }

     /**
      * Draws one table row per gap between neighbouring row edges. With N boundaries there are N-1
      * columns, so loops stop at count-1.
      */
     static void renderGrid(CellMatrix pageGrid,ReportContentRenderer pageRenderer,CrystalHtmlTextWriter hw)
        throws IOException, ReportSDKExceptionBase
    {
        hw.setAttributeKey(HtmlAttribute.BORDER,ZERO);
        hw.setAttributeKey(HtmlAttribute.CELLPADDING,ZERO);
        hw.setAttributeKey(HtmlAttribute.CELLSPACING,ZERO);
        hw.setAttributeKey(HtmlAttribute.WIDTH, "100%");

        hw.writeObject(HtmlElementType.TABLE);

        // create the COL list if needed
        if (pageGrid.getColumns().getCount() > 1)
        {
            hw.writeObject(HtmlElementType.TR);
            for (int i = 0; i < pageGrid.getColumns().getCount() - 1; i++)
            {
                NumberFormat nf = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
                hw.setAttributeKey(HtmlAttribute.WIDTH,nf.format(pageGrid.getColumns().getItem(i).getPercent()) + PERCENT);
                hw.writeObject(HtmlElementType.TD);
                hw.endElement();
            }
            hw.endElement();
        }

        for (int i = 0; i < pageGrid.getRows().getCount() - 1; i++)
        {
            CellList objList = pageGrid.getRows().getEdge(i).getCells();

            // An empty row holds no spans and no placeholders; it becomes one spacer cell across
            // all columns with a height equal to the edge gap.
            if (objList.getCount() == 0)
            {
                // create a cell of length equal with the difference between the current edge and the next one
                int evenSpan = pageGrid.getRows().getEdge(i+1).getPosition() -
                               pageGrid.getRows().getEdge(i).getPosition();

                if (evenSpan >= MIN_GAP_TWIPS)
                {
                    // this is not a span but a even cell in the grid
                    if (ReportObjectRenderer.hasColor(pageGrid.getRows().getEdge(i).getBackColor()) )
                        hw.setAttributeKey(HtmlAttribute.BGCOLOR, pageGrid.getRows().getEdge(i).getBackColor().toHtml());

                    hw.writeObject(HtmlElementType.TR);

                    int colSpan = pageGrid.getColumns().getCount() - 1;
                    hw.setAttributePixels(HtmlAttribute.HEIGHT, evenSpan);
                    if (colSpan > 1)
                        hw.setAttributeKey(HtmlAttribute.COLSPAN, Integer.toString(colSpan));

                    hw.writeObject(HtmlElementType.TD);
                    hw.write("&nbsp;");
                    hw.endElement();
                    hw.endElement();
                }
            }
            else
            {
                if (ReportObjectRenderer.hasColor(pageGrid.getRows().getEdge(i).getBackColor()) )
                    hw.setAttributeKey(HtmlAttribute.BGCOLOR, pageGrid.getRows().getEdge(i).getBackColor().toHtml());

                hw.writeObject(HtmlElementType.TR);

                int obj = 0;

                for (int j = 0; j < objList.getCount(); j++)
                {
                    CellSpan cellspan = (CellSpan)objList.get(j);

                    // Columns not covered between the previous span and this one are filled with
                    // one spacer cell.
                    if (cellspan.getStartColumn() > obj)
                    {
                        int spanSpan = cellspan.getStartColumn() - obj;

                        if (spanSpan > 1)
                            hw.setAttributeKey(HtmlAttribute.COLSPAN, Integer.toString(spanSpan));
                        hw.writeObject(HtmlElementType.TD);
                        hw.write("&nbsp;");
                        hw.endElement();
                    }

                    obj = cellspan.getStartColumn() + cellspan.getColSpan();

                    // Placeholders take up columns in the row but render nothing; the report
                    // object is drawn from the row where it starts.
                    if (cellspan.getReportObject() == null)
                        continue;

                    ReportObjectRenderer reportObjectRenderer =
                        pageRenderer.selectObjectRenderer(cellspan.getReportObject(),pageRenderer);

                    if (reportObjectRenderer != null)
                    {
                        // If a listener cannot be added, a WebReportingException is raised with a
                        // message in the product locale.
                        try
                        {
                            reportObjectRenderer.addBeforeRenderObjectTagListener(
                                cellspan.getTagListener());
                        }
                        catch (TooManyListenersException ex1)
                        {
                            WebReportingException.throwWebReportingException(
                                0,
                                CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectTagEvent",pageRenderer.getProductLocale()),
                                ex1);
                        }
                        try
                        {
                            reportObjectRenderer.addBeforeRenderDetailTagListener(
                                cellspan.getOpenWriter());
                        }
                        catch (TooManyListenersException ex3)
                        {
                            WebReportingException.throwWebReportingException(
                                0,
                                CrystalReportViewerResourceManager.getString("Error_BeforeRenderDetailTagEvent",pageRenderer.getProductLocale()),
                                ex3);
                        }
                        try
                        {
                            reportObjectRenderer.addAfterRenderDetailTagListener(
                                cellspan.getCloseWriter());
                        }
                        catch (TooManyListenersException ex5)
                        {
                            WebReportingException.throwWebReportingException(
                                0,
                                CrystalReportViewerResourceManager.getString("Error_AfterRenderDetailTagEvent",pageRenderer.getProductLocale()),
                                ex5);
                        }
                        reportObjectRenderer.setOffsetX(
                            cellspan.getLeftOffset());
                        reportObjectRenderer.setOffsetY(
                            cellspan.getTopOffset());
                        reportObjectRenderer.renderObject(
                            cellspan.getReportObject(),
                            pageRenderer,
                            hw);
                    }
                }

                // Columns left over at the end of the row are filled with one last spacer cell.
                if (obj < (pageGrid.getColumns().getCount() - 1))
                {
                    int spanSpan = pageGrid.getColumns().getCount() - 1 - obj;

                    if (spanSpan > 1)
                        hw.setAttributeKey(HtmlAttribute.COLSPAN, Integer.toString(spanSpan));
                    hw.writeObject(HtmlElementType.TD);
                    hw.write("&nbsp;");
                    hw.endElement();
                }
                hw.endElement();
            }
        }
        hw.endElement();
    }
}
