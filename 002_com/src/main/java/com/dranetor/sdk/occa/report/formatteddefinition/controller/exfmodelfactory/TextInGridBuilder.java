/*
 * Reads a text or field object placed in a grid cell and builds the matching grid text model
 * object. readInstance follows the plain text layout but inserts row and column numbers right
 * after the line numbers. The full order is body, line numbers, row, column, tooltip, hyperlink, y
 * offset, sort status, an optional value and an optional bookmark. createInstance chooses
 * TextFieldInGrid for field objects and TextInGrid for all other kinds, then applies the cell, the
 * shared text properties and a position relative to the given container.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextInGrid;

class TextInGridBuilder extends TextInstance {
   /**
    * Row and column are 8- or 16-bit cell coordinates and stay zero until read.
    */
   private short rowNumber = 0;
   private short columnNumber = 0;

   TextInGridBuilder() {
      super.kind = ReportObjectInstanceKind.textInGrid;
   }

   /**
    * Copies the same field metadata as applyFieldProperties in the parent class, but onto the grid
    * field type; the report object must be a FieldObjectReader or the cast throws.
    */
   void applyGridFieldProperties(TextFieldInGrid field) {
      FieldObjectReader fieldObject = (FieldObjectReader)super.reportObject;
      field.setDescription(fieldObject.getFieldName());
      field.setValueType(fieldObject.getValueType());
      field.setFieldType(fieldObject.getFieldType());
      field.setConstant(fieldObject.isConstant());
      field.setPrintTimeField(fieldObject.isPrintTime());
   }

   /**
    * The container supplies the origin: with this instance at x offset 500 and the container at
    * 200, the text gets x 300, and y is worked out the same way. A negative result comes out when
    * this instance's offset is smaller than the container's.
    */
   ReportObject createInstance(ReportObjectInstanceBase container) throws Exception {
      Object text;
      // Field objects receive field metadata as well as the cell position; every other kind
      // receives only the cell position.
      if (super.reportObject.getObjectType() == ReportObjectType.FIELD_KIND) {
         text = new TextFieldInGrid();
         this.applyGridFieldProperties((TextFieldInGrid)text);
         ((TextFieldInGrid)text).setRowNumber(this.rowNumber);
         ((TextFieldInGrid)text).setColumnNumber(this.columnNumber);
      } else {
         text = new TextInGrid();
         ((TextInGrid)text).setRowNumber(this.rowNumber);
         ((TextInGrid)text).setColumnNumber(this.columnNumber);
      }

      // The relative position is set after applyTo, so the returned object keeps it even if
      // applyTo assigned X or Y.
      this.applyTo((ReportObject)text);
      // position relative to the containing object
      int x = this.getXOffset() - container.getXOffset();
      int y = this.getYOffset() - container.getYOffset();
      ((ReportObject)text).setX(x);
      ((ReportObject)text).setY(y);
      return (ReportObject)text;
   }

   @Override
   boolean readInstance(EPFPageFactory factory, TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      failed[0] = super.readLineNumbers(factory, reader);
      if (failed[0]) {
         return failed[0];
      } else {
         this.rowNumber = reader.read8_16(failed);
         if (failed[0]) {
            return failed[0];
         } else {
            this.columnNumber = reader.read8_16(failed);
            if (failed[0]) {
               return failed[0];
            } else {
               failed[0] = super.readToolTip(reader);
               if (failed[0]) {
                  return failed[0];
               } else {
                  failed[0] = super.readHyperLink(reader);
                  if (failed[0]) {
                     return failed[0];
                  } else {
                     failed[0] = super.readYOffset(reader);
                     if (failed[0]) {
                        return failed[0];
                     } else {
                        failed[0] = super.readSortStatus(reader);
                        if (failed[0]) {
                           return failed[0];
                        } else {
                           if (this.isSortable) {
                              failed[0] = super.readValue(reader);
                              if (failed[0]) {
                                 return failed[0];
                              }
                           }

                           if ((super.bookmarkFlag || super.drilldownFlag) && reader.unreadBytesForCurRec() > 0) {
                              failed[0] = super.readBookmark(factory, reader);
                           }

                           return failed[0];
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   void printDebugState() {
      super.printDebugState();
      System.out.println("EPFTextInCrossTab.rowNumber: " + this.rowNumber);
      System.out.println("EPFTextInCrossTab.columnNumber: " + this.columnNumber);
   }
}
