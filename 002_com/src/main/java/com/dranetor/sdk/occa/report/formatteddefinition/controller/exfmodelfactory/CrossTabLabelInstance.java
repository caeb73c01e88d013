/*
 * Reads a cross-tab label's cell range from a binary record and turns it into a GridLabel model
 * object. readFrom first lets the base class read the shared grid-area fields, then reads start
 * row, start column, end row and end column, then an optional flag byte. createGridArea fills the
 * common grid-area values from the base class and the given cross-tab, then adds the range and the
 * empty-text flag.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridLabel;

class CrossTabLabelInstance extends GridAreaBuilder {
   private short startRowNumber = 0;
   private short endRowNumber = 0;
   private short startColumnNumber = 0;
   private short endColumnNumber = 0;
   private boolean isRowLabel = false;
   private boolean isColLabel = false;
   private boolean isEmptyText = false;

   /**
    * Beyond the shared grid-area values, only the four bounds and the empty-text flag are set on
    * the label.
    */
   @Override
   GridArea createGridArea(CrossTabInstance crossTab) {
      GridLabel label = new GridLabel();
      super.fillGridArea(label, crossTab);
      label.setStartRowNumber(this.startRowNumber);
      label.setEndRowNumber(this.endRowNumber);
      label.setStartColumnNumber(this.startColumnNumber);
      label.setEndColumnNumber(this.endColumnNumber);
      label.setIsEmptyText(this.isEmptyText);
      return label;
   }

   /**
    * Returns true at the first failed read, so fields already read keep their new values and later
    * ones keep their defaults. The record order is start row, start column, end row, end column,
    * which differs from the setter order in createGridArea, so the reads cannot be reordered to
    * match it.
    */
   boolean readFrom(TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      failed[0] = super.readGridArea(reader);
      if (failed[0]) {
         return failed[0];
      } else {
         this.startRowNumber = reader.read8_16(failed);
         if (failed[0]) {
            return failed[0];
         } else {
            this.startColumnNumber = reader.read8_16(failed);
            if (failed[0]) {
               return failed[0];
            } else {
               this.endRowNumber = reader.read8_16(failed);
               if (failed[0]) {
                  return failed[0];
               } else {
                  this.endColumnNumber = reader.read8_16(failed);
                  if (failed[0]) {
                     return failed[0];
                  } else {
                     // optional flag byte: bit 0 row label, bit 1 column label, bit 2 empty text
                     if (reader.unreadBytesForCurRec() > 0) {
                        // Reached only when the current record still has bytes, so a record that
                        // ends after the four bounds leaves all three flags false.
                        byte flags = (byte)reader.readByte(failed);
                        if (failed[0]) {
                           return failed[0];
                        }

                        this.isRowLabel = (flags & 1) != 0;
                        this.isColLabel = (flags & 2) != 0;
                        // For example, flags 5 sets the row-label and empty-text flags and leaves
                        // the column-label flag false.
                        this.isEmptyText = (flags & 4) != 0;
                     }

                     return failed[0];
                  }
               }
            }
         }
      }
   }

   @Override
   void dump() {
      System.out.println("EPFCrossTabLabel.startRowN: " + this.startRowNumber);
      System.out.println("EPFCrossTabLabel.endRowN: " + this.endRowNumber);
      System.out.println("EPFCrossTabLabel.startColumnN: " + this.startColumnNumber);
      System.out.println("EPFCrossTabLabel.endColumnN: " + this.endColumnNumber);
      System.out.println("EPFCrossTabLabel.isRowLabel: " + this.isRowLabel);
      System.out.println("EPFCrossTabLabel.isColLabel: " + this.isColLabel);
      System.out.println("EPFCrossTabLabel.isEmptyText: " + this.isEmptyText);
   }
}
