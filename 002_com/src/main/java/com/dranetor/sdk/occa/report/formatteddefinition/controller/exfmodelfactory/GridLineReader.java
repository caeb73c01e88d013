/*
 * Holds one grid line's style and color, read from a record as an 8- or 16-bit style code followed
 * by a color. Until readFrom succeeds, the style is noLine and the color is null. readFrom returns
 * true on failure and does not read the color when the style read fails.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

class GridLineReader {
   private LineStyle style = LineStyle.noLine;
   private CrColor color = null;

   CrColor getColor() {
      return this.color;
   }

   LineStyle getStyle() {
      return this.style;
   }

   boolean readFrom(TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      this.style = LineStyle.from_int(reader.read8_16(failed));
      if (failed[0]) {
         return failed[0];
      } else {
         this.color = new CrColor(reader.readColor(failed));
         return failed[0];
      }
   }

   void dump() {
      System.out.println("EPFGridLine.style: " + this.style.toString());
      System.out.println("EPFGridLine.color: " + this.color);
   }
}
