package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridColumn;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridRow;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders a Grid in order: opaque area backgrounds, then child objects, then grid lines.
 */
class GridRenderer2 extends ReportObjectRenderer
{        
    protected int getObjectCode(ReportObject object) 
    { 
        return 501;
    }
    
    protected boolean needsWrapper(ReportObject object) { return false; }
    
    /**
     * An empty grid writes no markup and only sets layer 15.
     */
    protected void writeEmpty(ReportObject object, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
    {
        setLayer(15);
    }
    
    protected void writeExtras(ReportObject object, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,ReportSDKExceptionBase
    {                    
        if (object instanceof Grid) 
        {
            Grid grid = (Grid) object;
                        
            for (int i=0;i<grid.getGridAreas().getCount();i++) 
            {
                GridArea currentGridArea = grid.getGridAreas().getGridArea(i);
                // Area positions are relative to the grid, so the grid origin is passed along and
                // added to the renderer offset.
                renderGridArea(currentGridArea, grid.getX(), grid.getY(), writer);
            }
            
            for (int i=0;i<grid.getInGridReportObjects().getCount();i++) 
            {
                ReportObject currentChild = grid.getInGridReportObjects().getReportObject(i);
                ReportObjectRenderer r = renderer.selectObjectRenderer(currentChild, renderer);
                
                // Children share this renderer's container and render state. Their offsets
                // accumulate: parent offset plus grid origin.
                r.setContainer(getContainer());
                r.setRenderState(getRenderState());                
                r.setXOffset(getXOffset()+grid.getX());
                r.setYOffset(getYOffset()+grid.getY());                
                r.renderObject(currentChild, renderer, writer);
            }   
            //render the gridlines                   
            GridLineRenderer gridLineRenderer = new GridLineRenderer();                                    
            // One line renderer is reused for every line, at layer 30, with the same offsets as
            // the children.
            gridLineRenderer.setLayer(30);
            gridLineRenderer.setContainer(getContainer());
            gridLineRenderer.setRenderState(getRenderState());
            gridLineRenderer.setXOffset(getXOffset()+grid.getX());
            gridLineRenderer.setYOffset(getYOffset()+grid.getY());
            for (int i=0;i<grid.getGridLines().getCount();i++) 
            {                                 
                gridLineRenderer.renderLine(grid.getGridLines().getGridLine(i), renderer, writer);                
            }           
                       
        } 
        else 
        {            
            // Only Grid objects are accepted.
            throw new IllegalArgumentException("Invalid report object");
        }
    }
    
    protected void renderGridArea(GridArea area, int gridX, int gridY, CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase
    {
       //Draw only the areas that are not transparent
       if (!ReportObjectRenderer.hasColor(area.getBackColor())) return;
        
        // Grand-total rows and columns sit one layer above other areas. At layer 15 that is 18
        // against 17.
        if ( ( (area instanceof GridColumn) && 
               ( ((GridColumn)area).isGrandTotal()) ) ||
             ( (area instanceof GridRow) &&
               ( ((GridRow)area).isGrandTotal()) ) )
            writer.setStyle(500, Integer.toString (getLayer()+3));
        else
            writer.setStyle(500, Integer.toString (getLayer()+2));  
                       
        int x = (area.getX()+getXOffset()+gridX);
        int y = (area.getY()+getYOffset()+gridY);
        
        // Clip takes height before width.
        writer.setRectClip (0,0,area.getHeight(),area.getWidth());
        
        // Top-left takes y before x.
        writer.setTopLeft (y, x);
        writer.setWidthHeight (area.getWidth(), area.getHeight());
        
        writer.setProperty(HtmlStyles.BACKGROUND_COLOR, area.getBackColor().toHtml());
        
        writer.setStyle(519, area.getBackColor().toHtml());
        
        writer.writeObject(HtmlElementType.DIV);        
        writer.endElement();
    }
    
}
