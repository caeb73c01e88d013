/*
 * Holds printer settings read from a binary record and copies them onto a PrinterInfo model
 * object. readFrom reads the driver, printer and port names as UTF-8 strings, then orientation,
 * paper size, height and width as unsigned 16-bit values, then an optional flag byte.
 * createPrinterInfo copies every field unchanged. Called before readFrom, it yields null names,
 * the default orientation and size, zero dimensions and both flags false. The getters only expose
 * the current field values.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.document.PaperOrientation;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;

class PrinterInfoReader {
   private String driverName = null;
   private String printerName = null;
   private String portName = null;
   private PaperOrientation paperOrientation;
   private PaperSize paperSize;
   /**
    * Both dimensions are stored as short after an unsigned 16-bit read, so values above 32767 turn
    * negative: 40000 comes back as -25536.
    */
   private short paperHeight;
   private short paperWidth;
   private boolean useDefaultPrinter;
   private boolean useDefaultPrinterSettings;

   PrinterInfoReader() {
      this.paperOrientation = PaperOrientation.useDefault;
      this.paperSize = PaperSize.useDefault;
      this.paperHeight = 0;
      this.paperWidth = 0;
      this.useDefaultPrinter = false;
      this.useDefaultPrinterSettings = false;
   }

   String getDriverName() {
      return this.driverName;
   }

   short getPaperHeight() {
      return this.paperHeight;
   }

   PaperOrientation getPaperOrientation() {
      return this.paperOrientation;
   }

   PaperSize getPaperSize() {
      return this.paperSize;
   }

   short getPaperWidth() {
      return this.paperWidth;
   }

   String getPortName() {
      return this.portName;
   }

   /**
    * No defaults are filled in, so null names stay null on the PrinterInfo.
    */
   PrinterInfo createPrinterInfo() {
      PrinterInfo info = new PrinterInfo();
      if (info == null) {
         return null;
      } else {
         info.setDriver(this.driverName);
         info.setName(this.printerName);
         info.setPort(this.portName);
         info.setPaperOrientation(this.paperOrientation);
         info.setPaperSize(this.paperSize);
         info.setPaperHeight(this.paperHeight);
         info.setPaperWidth(this.paperWidth);
         info.setUseDefaultPrinter(this.useDefaultPrinter);
         info.setUseDefaultPrinterSettings(this.useDefaultPrinterSettings);
         return info;
      }
   }

   String getPrinterName() {
      return this.printerName;
   }

   public boolean isUseDefaultPrinter() {
      return this.useDefaultPrinter;
   }

   public boolean isUseDefaultPrinterSettings() {
      return this.useDefaultPrinterSettings;
   }

   /**
    * Returns true at the first failed read. Fields read before the failure keep their new values
    * and later ones keep what they held before, so a failed call can leave old and new settings
    * mixed.
    */
   boolean readFrom(TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      this.driverName = reader.readUTF8String(failed);
      if (failed[0]) {
         return failed[0];
      } else {
         this.printerName = reader.readUTF8String(failed);
         if (failed[0]) {
            return failed[0];
         } else {
            this.portName = reader.readUTF8String(failed);
            if (failed[0]) {
               return failed[0];
            } else {
               this.paperOrientation = PaperOrientation.from_int(reader.readUInt16(failed));
               if (failed[0]) {
                  return failed[0];
               } else {
                  this.paperSize = PaperSize.from_int(reader.readUInt16(failed));
                  if (failed[0]) {
                     return failed[0];
                  } else {
                     // Height is read before width; swapping these two reads would exchange the
                     // dimensions.
                     this.paperHeight = (short)reader.readUInt16(failed);
                     if (failed[0]) {
                        return failed[0];
                     } else {
                        this.paperWidth = (short)reader.readUInt16(failed);
                        if (failed[0]) {
                           return failed[0];
                        } else {
                           // optional flag byte: bit 0 default printer, bit 1 default printer settings
                           if (reader.unreadBytesForCurRec() > 0) {
                              // Reached only when bytes remain in the current record, so a record
                              // that stops after the width leaves both default-printer flags
                              // false.
                              byte flags = (byte)reader.readByte(failed);
                              if (failed[0]) {
                                 return failed[0];
                              }

                              this.useDefaultPrinter = (flags & 1) != 0;
                              // Bit 0 sets useDefaultPrinter and bit 1 sets
                              // useDefaultPrinterSettings: flags 3 sets both, and flags 2 sets
                              // only the settings flag.
                              this.useDefaultPrinterSettings = (flags & 2) != 0;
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

   /**
    * Writes each field on its own line to standard output, with orientation and paper size in
    * their toString forms.
    */
   void dump() {
      System.out.println("EPFPrinterInfo.driverName: " + this.driverName);
      System.out.println("EPFPrinterInfo.printerName: " + this.printerName);
      System.out.println("EPFPrinterInfo.portName: " + this.portName);
      System.out.println("EPFPrinterInfo.paperOrientation: " + this.paperOrientation.toString());
      System.out.println("EPFPrinterInfo.paperSize: " + this.paperSize.toString());
      System.out.println("EPFPrinterInfo.paperLenth: " + this.paperHeight);
      System.out.println("EPFPrinterInfo.paperWidth: " + this.paperWidth);
      System.out.println("EPFPrinterInfo.useDefaultPrinter: " + this.useDefaultPrinter);
      System.out.println("EPFPrinterInfo.useDefaultPrinterSettings: " + this.useDefaultPrinterSettings);
   }
}
