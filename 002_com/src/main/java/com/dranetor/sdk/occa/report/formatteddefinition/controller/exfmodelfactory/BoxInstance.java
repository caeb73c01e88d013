/*
 * Builds a Box model object from layout state read out of a binary record. read lets the base
 * class consume its share of the record, then takes one flag byte that says whether the top and
 * bottom edges are closed. createBox later copies the bounding corners, those two flags and any
 * adornment, report-object and format values onto a new Box. read must run before createBox for
 * the flags to carry record data; otherwise both stay false.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;

class BoxInstance extends LayoutObjectBase {
   private boolean isTopClosed = false;
   private boolean isBottomClosed = false;

   /**
    * Width and height are the differences of the stored corners, so a box from (10,20) to (110,70)
    * becomes x 10, y 20, width 100, height 50. Adornment, name and style sheet are copied only
    * when their source is non-null, so otherwise the Box keeps its own defaults.
    */
   Box createBox() throws Exception {
      Box box = new Box();
      if (box == null) {
         throw new Exception("Error in EPFBox.getBox: null box");
      } else {
         box.setX(this.topLeftX);
         box.setY(this.topLeftY);
         box.setWidth(this.bottomRightX - this.topLeftX);
         box.setHeight(this.bottomRightY - this.topLeftY);
         box.setTopClosed(this.isTopClosed);
         box.setBottomClosed(this.isBottomClosed);
         if (this.adornment != null) {
            box.setColor(this.adornment.getForeColor());
            box.setFillColor(this.adornment.getBackColor());
            box.setLineStyle(this.adornment.getTopEdgeStyle());
            box.setLineWidth(this.adornment.getLineWidth());
            box.setHasDropShadow(this.adornment.hasDropShadow());
            box.setCornerEllipseWidth(this.adornment.getCornerEllipseWidth());
            box.setCornerEllipseHeight(this.adornment.getCornerEllipseHeight());
         }

         if (this.reportObject != null) {
            box.setName(this.reportObject.getObjectName());
         }

         if (this.objectFormat != null) {
            box.setStyleSheet(this.objectFormat.getStyleSheetName());
         }

         return box;
      }
   }

   /**
    * Follows the reader's failed-flag convention and returns true on failure, leaving both edge
    * flags unchanged when the flag byte cannot be read.
    */
   @Override
   boolean read(EPFPageFactory factory, TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      super.read(factory, reader);
      byte flags = (byte)reader.readByte(failed);
      if (failed[0]) {
         return failed[0];
      } else {
         // Bit 0 closes the top and bit 1 the bottom: flags 3 sets both, and flags 2 sets only the
         // bottom.
         this.isTopClosed = (flags & 1) != 0;
         this.isBottomClosed = (flags & 2) != 0;
         return failed[0];
      }
   }

   @Override
   void printInfo() {
      super.printInfo();
      System.out.println("EPFBox.isTopClosed: " + this.isTopClosed);
      System.out.println("EPFBox.isBottomClosed: " + this.isBottomClosed);
   }
}
