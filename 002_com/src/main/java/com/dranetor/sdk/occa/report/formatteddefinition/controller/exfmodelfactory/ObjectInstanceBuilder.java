/*
 * Reads the instance data shared by image-like report objects and applies the matching image to a
 * model object. readImageInstance reads the body, an image index, a tooltip, a hyperlink and an
 * optional bookmark, then records the factory's last area as the table that supplies images.
 * applyTo looks the index up in that table, so readImageInstance or setReport must run before it.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class ObjectInstanceBuilder extends ReportObjectInstanceBase {
   /**
    * Stays -1 until an index is read from the record or set.
    */
   protected short imageIndex = -1;
   protected FlashSourceTable report;

   short getImageIndex() {
      return this.imageIndex;
   }

   @Override
   void applyTo(ReportObject object) throws Exception {
      super.applyTo(object);
      Image image = (Image)object;
      ImageReader imageReader = this.report.getImage(this.imageIndex);
      if (imageReader == null) {
         imageReader = this.report.getImageReader(this.imageIndex);
      } else {
         // an image that is not usable is replaced by the alternate one when available
         MetafileImageBuilder metafile = (MetafileImageBuilder)imageReader;
         if (!metafile.isUsable()) {
            ImageReader alternate = this.report.getImageReader(this.imageIndex);
            if (alternate != null) {
               imageReader = alternate;
            }
         }
      }

      if (imageReader == null) {
         ImageReader alternate = this.report.getImageReader(this.imageIndex);
         if (alternate != null) {
            imageReader = alternate;
         }
      }

      if (imageReader != null) {
         imageReader.applyTo(image);
      }

   }

   FlashSourceTable getReport() {
      return this.report;
   }

   boolean readImageInstance(EPFPageFactory factory, TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      failed[0] = super.readBody(factory, reader);
      if (failed[0]) {
         return failed[0];
      } else {
         this.imageIndex = reader.read8_16(failed);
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
                  // The bookmark is read only when the body set the bookmark or drill-down flag
                  // and the record has bytes left; otherwise failed stays false.
                  if ((this.bookmarkFlag || this.drilldownFlag) && reader.unreadBytesForCurRec() > 0) {
                     failed[0] = super.readBookmark(factory, reader);
                  }

                  // Assigned whether or not a bookmark was read, so report is whichever area the
                  // factory last produced at read time.
                  this.report = factory.lastArea();
                  return failed[0];
               }
            }
         }
      }
   }

   /**
    * Calls printInfo on report, so report must have been set first.
    */
   @Override
   void printDebugState() {
      super.printDebugState();
      System.out.println("EPFImageObjectInstanceBase.imageIndex: " + this.imageIndex);
      System.out.println("EPFImageObjectInstanceBase.report: " + this.report);
      this.report.printInfo();
   }

   void setImageIndex(short imageIndex) {
      this.imageIndex = imageIndex;
   }

   void setReport(FlashSourceTable report) {
      this.report = report;
   }
}
