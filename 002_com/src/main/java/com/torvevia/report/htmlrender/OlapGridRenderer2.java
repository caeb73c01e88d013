package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGridSectionHead;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renderer for an OLAP grid inside a section.
 */
class OlapGridRenderer2 extends ReportObjectRenderer
{
    /*
     * @see ReportObjectRenderer#getTagCode(ReportObject)
     */
    @Override
    protected int getTagCode(ReportObject reportObject)
    {
        // Tag code 501, one above the 500 returned by TopLevelObjectRenderer.
        return 501;
    }

    /**
     * @see ReportObjectRenderer#needsEndElement(ReportObject)
     */
    @Override
    protected boolean needsEndElement(ReportObject reportObject)
    {
        // No closing tag, because the content is made entirely of children written by their own
        // renderers.
        return false;
    }

    /**
     * OLAP grid objects in a section are written as a series of calls to individual renderers.
     * 
     * @see ReportObjectRenderer#writeExtras(ReportObject,ReportContentRenderer,CrystalHtmlTextWriter)
     */
    @Override
    protected void writeExtras(ReportObject reportObject, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
        throws IOException, ReportSDKExceptionBase
    {
        // sanity check
        if (!(reportObject instanceof OlapGrid))
            throw new IllegalArgumentException(
                CrystalReportViewerResourceManager.getString(
                    "Error_InvalidReportObject",
                    renderer.getProductLocale()
            ));

        // get grid head
        OlapGrid grid = (OlapGrid)reportObject;
        // Children are written in this order: section head, its in-head objects, then the grid
        // body. Later writes appear later in the output.
        OlapGridSectionHead section = grid.getOlapGridSectionHead();

        // render head and section head objects
        renderGridChild(section, grid, renderer, writer);
        for (int i = 0; i < section.getInSectHeadObjects().getCount(); i++)
        {
            renderGridChild(section.getInSectHeadObjects().getReportObject(i), grid, renderer, writer);
        }
        
        // render grid body
        renderGridChild(grid.getGrid(), grid, renderer, writer);
    }

    /**
     * Renders each child in an OLAP grid using a separate renderer.
     * 
     * @param childObject The OLAP grid child to render.
     * @param grid The parent grid of this object
     * @param renderer The top-level renderer.
     * @param writer The HTML output writer.
     * @throws IOException Indicates an I/O failure.
     * @throws ReportSDKExceptionBase Indicates a report SDK failure.
     */
    void renderGridChild(ReportObject childObject, OlapGrid grid, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
    {
        // pick renderer
        ReportObjectRenderer renderer2 = renderer.selectObjectRenderer(childObject,renderer);
        
        // render sub-elements at new coordinates (but same clipping)
        renderer2.setClipWidth(getClipWidth());
        renderer2.setClipHeight(getClipHeight());
        renderer2.setOffsetX(getOffsetX() + grid.getX());
        renderer2.setOffsetY(getOffsetY() + grid.getY());
        
        // write object
        renderer2.renderObject(childObject, renderer, writer);
    }
}
