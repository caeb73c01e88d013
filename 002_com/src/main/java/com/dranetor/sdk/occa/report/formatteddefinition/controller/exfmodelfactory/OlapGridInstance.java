/*
 * Builds an OlapGrid report object from a cross-tab grid instance and an OLAP section head reader.
 * The two-argument constructor copies the grid's placement, format and link properties.
 * createReportObject then calls applyTo, which creates the section head and the grid, rewrites
 * their coordinates relative to the OLAP grid and attaches them. The grid is attached only when a
 * section head source is also present.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridAreas;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLabel;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLine;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLines;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGridSectionHead;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;

class OlapGridInstance extends ReportObjectInstanceBase
{

   /**
    * With no sources set, applyTo adds only the common properties, without a section head or grid.
    */
   OlapGridInstance()
   {
      super();
      gridSource = null;
      sectionSource = null;
      kind = ReportObjectInstanceKind.olapGrid;
   }

   /**
    * Takes the common properties from the cross-tab instance, so the OLAP grid gets the same
    * offsets and size, and keeps both sources for applyTo.
    */
   OlapGridInstance(CrossTabInstance grid, OlapSectionHeadReader section)
   {
      super();
      gridSource = null;
      sectionSource = null;
      kind = ReportObjectInstanceKind.olapGrid;
      splitAtTop = grid.isSplitAtTop();
      splitAtBottom = grid.isSplitAtBottom();
      hasSavedSizeLocation = grid.hasSavedSizeLocation();
      visible = grid.isVisible();
      objectFormat = grid.getObjectFormat();
      adornment = grid.getAdornment();
      reportObject = grid.getReportObject();
      xOffset = grid.getXOffset();
      yOffset = grid.getYOffset();
      width = grid.getWidth();
      height = grid.getHeight();
      toolTip = grid.getToolTip();
      hyperLink = grid.getHyperLink();
      gridSource = grid;
      sectionSource = section;
   }

   // Moves the grid next to the section head and makes its areas, objects and lines relative to the grid
   void adjustGridPositions(Grid grid, OlapGridSectionHead section)
   {
      // Starts from the grid's own origin and lets labels override it: a label covering only row 0
      // gives the y, and one covering only column 0 gives the x; if several labels match, the last
      // one wins.
      int gridX = grid.getX();
      int gridY = grid.getY();
      GridAreas areas = grid.getGridAreas();
      GridArea gridArea = null;
      for(int i = 0; i < areas.getCount(); i++)
      {
         gridArea = areas.getGridArea(i);
         if(gridArea instanceof GridLabel)
         {
            GridLabel gridLabel = (GridLabel)gridArea;
            if(gridLabel.getStartRowNumber() == 0 && gridLabel.getEndRowNumber() == 0)
               gridY = gridLabel.getY();
            if(gridLabel.getStartColumnNumber() == 0 && gridLabel.getEndColumnNumber() == 0)
               gridX = gridLabel.getX();
         }
      }

      int localGridX = 0;
      int localGridY = 0;
      int localGridW = grid.getWidth();
      int localGridH = grid.getHeight();
      // A matching x makes the grid start below the section head and lose its height, and a
      // matching y makes it start after the head and lose its width; both can apply. For example,
      // a grid 300 high under a head 40 high gets y 40 and height 260.
      if(section.getX() == gridX)
      {
         localGridY = section.getHeight();
         localGridH -= section.getHeight();
      }
      if(section.getY() == gridY)
      {
         localGridX = section.getWidth();
         localGridW -= section.getWidth();
      }
      // From here on, the grid's x and y are local values, either 0 or a section head size, not
      // its original position.
      grid.setX(localGridX);
      grid.setY(localGridY);
      grid.setWidth(localGridW);
      grid.setHeight(localGridH);
      GridArea childArea = null;
      // Children are shifted by the new local x and y, not by the label-derived origin; for
      // example, an area at x 120 becomes 80 when the grid's x is 40.
      for(int i = 0; i < areas.getCount(); i++)
      {
         childArea = areas.getGridArea(i);
         int childX = childArea.getX() - grid.getX();
         int childY = childArea.getY() - grid.getY();
         childArea.setX(childX);
         childArea.setY(childY);
      }

      ReportObjects childObjects = grid.getInGridReportObjects();
      ReportObject childObject = null;
      for(int i = 0; i < childObjects.size(); i++)
      {
         childObject = (ReportObject)childObjects.elementAt(i);
         int childX = childObject.getX() - grid.getX();
         int childY = childObject.getY() - grid.getY();
         childObject.setX(childX);
         childObject.setY(childY);
      }

      GridLines lines = grid.getGridLines();
      GridLine childLine = null;
      for(int i = 0; i < lines.getCount(); i++)
      {
         childLine = lines.getGridLine(i);
         int childX = childLine.getX() - grid.getX();
         int childY = childLine.getY() - grid.getY();
         childLine.setX(childX);
         childLine.setY(childY);
      }

   }

   CrossTabInstance getGridSource()
   {
      return gridSource;
   }

   OlapSectionHeadReader getSectionSource()
   {
      return sectionSource;
   }

   @Override
   void applyTo(ReportObject reportObj)
      throws Exception
   {
      super.applyTo(reportObj);
      OlapGrid olapGrid = (OlapGrid)reportObj;
      if(olapGrid == null)
         throw new Exception("Error in EPFOlapGrid.getInstanceProperties: null olapGridInstance");
      // The grid is only added inside this branch, so a grid source without a section source
      // yields an OlapGrid with neither.
      if(sectionSource != null)
      {
         OlapGridSectionHead olapGridSection = (OlapGridSectionHead)sectionSource.createReportObject();
         // The section head position becomes relative to the OLAP grid by subtracting the grid
         // object's x and y.
         int childX = olapGridSection.getX() - reportObj.getX();
         int childY = olapGridSection.getY() - reportObj.getY();
         olapGridSection.setX(childX);
         olapGridSection.setY(childY);
         olapGrid.setOlapGridSectionHead(olapGridSection);
         if(gridSource != null)
         {
            Grid grid = (Grid)gridSource.createReportObject();
            // The new grid is positioned against the section head after its coordinates were
            // already made relative.
            adjustGridPositions(grid, olapGridSection);
            olapGrid.setGrid(grid);
         }
      }
   }

   @Override
   ReportObject createReportObject()
      throws Exception
   {
      OlapGrid olapGrid = new OlapGrid();
      applyTo(olapGrid);
      return olapGrid;
   }

   private CrossTabInstance gridSource;
   private OlapSectionHeadReader sectionSource;
}
