/*
 * Reads one crosstab grid line, its start and end points and a number that selects shared line
 * info from the factory, and turns it into a GridLine placed relative to its crosstab.
 * readGridLine must run before createGridLine or printDebugState, since both use gridLineInfo.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLine;

class GridLineInstance
{
  private int startX = 0;
  private int startY = 0;
  private int endX   = 0;
  private int endY   = 0;
  private GridLineInfo gridLineInfo = null;

  /**
   * Both points are shifted by the crosstab offset, and size is the end minus the start. Example:
   * start (100, 50), end (400, 50) and offset (40, 10) give x 60, y 40, width 300, height 0.
   */
  GridLine createGridLine(CrossTabInstance crossTabInstance)
  {
    GridLine gridLine = new GridLine();
    gridLine.setX(startX - crossTabInstance.getXOffset());
    gridLine.setY(startY - crossTabInstance.getYOffset());
    gridLine.setWidth(endX - crossTabInstance.getXOffset() - gridLine.getX());
    gridLine.setHeight(endY - crossTabInstance.getYOffset() - gridLine.getY());
    gridLine.setColor(gridLineInfo.getColor());
    gridLine.setLineStyle(gridLineInfo.getLineStyle());

    return gridLine;
  }
  
  /**
   * Returns true when a read fails, leaving the fields read before the failure set.
   */
  boolean readGridLine(EPFPageFactory factory, TSLVReader reader)
  {
		boolean[] errorOccurred = new boolean[1];
		errorOccurred[0] = false;
    startX = reader.read16_32(errorOccurred);
    if (errorOccurred[0])
      return errorOccurred[0];
		startY = reader.read16_32(errorOccurred);
		if (errorOccurred[0])
			return errorOccurred[0];
		endX = reader.read16_32(errorOccurred);
		if (errorOccurred[0])
			return errorOccurred[0];
		endY = reader.read16_32(errorOccurred);
		if (errorOccurred[0])
			return errorOccurred[0];

    // The number selects an entry in the factory's shared grid line info.
    short gridLineInfoNumber = reader.read8_16(errorOccurred);
		if (errorOccurred[0])
			return errorOccurred[0];
    gridLineInfo = factory.getGridLineInfo(gridLineInfoNumber);
    return errorOccurred[0];
  }

  void printDebugState()
  {
    System.out.println("EPFGridLineInstance.startX: " + startX);
    System.out.println("EPFGridLineInstance.startY: " + startY);
    System.out.println("EPFGridLineInstance.endX: " + endX);
    System.out.println("EPFGridLineInstance.endY: " + endY);
    System.out.println("EPFGridLineInstance.gridLine: " + gridLineInfo);
    gridLineInfo.printDebugState();
  }
    
}
