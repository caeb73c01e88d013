/*
 * Reads report view options, a group-tree flag and a zoom factor, and copies them onto a
 * ViewOptions object. Before readFrom runs, the zoom factor is 1 and the group tree is on.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ViewOptions;

class ReportOptionsReader {
   private short zoomFactor = 1;
   private boolean withGroupTree = true;

   ViewOptions createViewOptions() {
      ViewOptions options = new ViewOptions();
      if (options == null) {
         return null;
      } else {
         options.setZoomFactor(this.zoomFactor);
         options.setWithGroupTree(this.withGroupTree);
         return options;
      }
   }

   short getZoomFactor() {
      return this.zoomFactor;
   }

   boolean isWithGroupTree() {
      return this.withGroupTree;
   }

   /**
    * The record holds one flag byte, whose bit 0 is the group tree, then a signed 16-bit zoom. If
    * the zoom read fails, withGroupTree has already been updated. Returns true on failure.
    */
   boolean readFrom(TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      byte flags = (byte)reader.readByte(failed);
      if (failed[0]) {
         return failed[0];
      } else {
         this.withGroupTree = (flags & 1) != 0;
         this.zoomFactor = reader.readInt16(failed);
         return failed[0];
      }
   }

   void dump() {
      System.out.println("EPFReportOptions.zoomFactor: " + this.zoomFactor);
      System.out.println("EPFReportOptions.withGroupTree: " + this.withGroupTree);
   }
}
