/*
 * Renders a grid object in three passes: its coloured areas as positioned empty DIVs, then each
 * child report object through the renderer chosen by the content renderer, then its grid lines
 * through one shared line renderer. Children and lines are placed at this renderer's offset plus
 * the grid's own X and Y, and take on its clip width and height. writePrefix sets the z-index to
 * 15. Ordinary areas are layered at that value plus 2 (17), grand-total areas at plus 3 (18), and
 * grid lines at a fixed 30. Other object types are rejected with an IllegalArgumentException.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridColumn;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLine;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridRow;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class GridRenderer2 extends ReportObjectRenderer
{        
    protected int getTagCode(ReportObject object) 
    { 
        return 501;
    }
    
    /**
     * Returns false for every object, so the grid reports that it needs no end element.
     */
    protected boolean needsEndElement(ReportObject object) { return false; }
    
    /**
     * Before the grid tag, only the z-index is set, to 15.
     */
    protected void writePrefix(ReportObject object, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
    {
        setZIndex(15);
    }
    
    protected void writeExtras(ReportObject object, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,ReportSDKExceptionBase
    {                    
        // Non-Grid objects fall through to an IllegalArgumentException with a fixed, unlocalized
        // message.
        if (object instanceof Grid) 
        {
            Grid grid = (Grid) object;
                        
            // Output order is areas first, then children, then lines.
            for (int i=0;i<grid.getGridAreas().getCount();i++) 
            {
                GridArea currentGridArea = grid.getGridAreas().getGridArea(i);
                // The grid's origin is passed so that each area is placed relative to the grid as
                // well as to this renderer's offset.
                renderGridArea(currentGridArea, grid.getX(), grid.getY(), writer);
            }
            
            for (int i=0;i<grid.getInGridReportObjects().getCount();i++) 
            {
                ReportObject currentChild = grid.getInGridReportObjects().getReportObject(i);
                // The content renderer picks the object renderer for each child, so children of
                // any supported type are drawn here.
                ReportObjectRenderer r = renderer.selectObjectRenderer(currentChild, renderer);
                
                // Children share this renderer's clip limits. Their offsets accumulate: parent
                // offset plus grid origin.
                r.setClipWidth(getClipWidth());
                r.setClipHeight(getClipHeight());                
                // Example: offset X 100 and grid X 400 give the child an offset X of 500.
                r.setOffsetX(getOffsetX()+grid.getX());
                r.setOffsetY(getOffsetY()+grid.getY());                
                r.renderObject(currentChild, renderer, writer);
            }   
            //render the gridlines                   
            LineRenderer gridLineRenderer = new LineRenderer();                                    
            // One line renderer is reused for every line, at layer 30, with the same offsets and
            // clip limits as the children.
            gridLineRenderer.setZIndex(30);
            gridLineRenderer.setClipWidth(getClipWidth());
            gridLineRenderer.setClipHeight(getClipHeight());
            gridLineRenderer.setOffsetX(getOffsetX()+grid.getX());
            gridLineRenderer.setOffsetY(getOffsetY()+grid.getY());
            for (int i=0;i<grid.getGridLines().getCount();i++) 
            {                                 
                GridLine gridLine = grid.getGridLines().getGridLine(i);
                // Each grid line is copied into a fresh Line model object so that the shared
                // LineRenderer can draw it with renderLine.
                Line line = new Line();
                line.setX(gridLine.getX());
                line.setY(gridLine.getY());
                line.setWidth(gridLine.getWidth());
                line.setHeight(gridLine.getHeight());
                line.setColor(gridLine.getColor());
                line.setLineStyle(gridLine.getLineStyle());
                gridLineRenderer.renderLine(line, renderer, writer);                
            }           
                       
        } 
        else 
        {            
            throw new IllegalArgumentException("Invalid report object");
        }
    }
    
    /**
     * Draws one area as an empty DIV filled with its back colour. Its absolute position is the
     * area's X and Y plus this renderer's offset plus the grid origin.
     */
    protected void renderGridArea(GridArea area, int gridX, int gridY, CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase
    {
       //Draw only the areas that are not transparent
       if (!ReportObjectRenderer.hasColor(area.getBackColor())) return;
        
        // Grand-total columns and rows sit one layer above ordinary areas: with the z-index of 15
        // from writePrefix, style 500 gets 18 instead of 17.
        if ( ( (area instanceof GridColumn) && 
               ( ((GridColumn)area).isGrandTotal()) ) ||
             ( (area instanceof GridRow) &&
               ( ((GridRow)area).isGrandTotal()) ) )
            writer.setStyle(500, Integer.toString (getZIndex()+3));
        else
            writer.setStyle(500, Integer.toString (getZIndex()+2));  
                       
        // Example: area X 120, offset X 100 and grid X 400 give x = 620.
        int x = (area.getX()+getOffsetX()+gridX);
        int y = (area.getY()+getOffsetY()+gridY);
        
        // setRectClip receives height then width, while setWidthHeight below receives width then
        // height.
        writer.setRectClip (0,0,area.getHeight(),area.getWidth());
        
        // setTopLeft takes y before x.
        writer.setTopLeft (y, x);
        writer.setWidthHeight (area.getWidth(), area.getHeight());
        
        // The colour is written both as the background-color property and as style 519.
        writer.setProperty(HtmlStyles.BACKGROUND_COLOR, area.getBackColor().toHtml());
        
        writer.setStyle(519, area.getBackColor().toHtml());
        
        // The DIV has no content and is closed straight away.
        writer.writeObject(HtmlElementType.DIV);        
        writer.endElement();
    }
    
}
