/*
 * Decodes the general format of a report object: the visibility, split adornment and can-grow
 * flags, the horizontal alignment, and the optional rotation, style sheet name and defaults
 * vector. readFields fills the fields from the current record and resolves the style sheet through
 * the page factory; the getters and dumpFields read the values back.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.Alignment;

class ObjectFormat
{

   private boolean visibility;
   private boolean splitAdornment;
   private boolean canGrow;
   private Alignment horAlignment;
   private short rotation;
   private String styleSheetName;
   /**
    * The constructor does not set this, so it is 0 unless the record carries it.
    */
   private int defaultsVector;

   ObjectFormat()
   {
      visibility = false;
      splitAdornment = false;
      canGrow = false;
      horAlignment = Alignment.useDefault;
      rotation = 0;
      styleSheetName = null;
   }

   int getDefaultsVector()
   {
      return defaultsVector;
   }

   Alignment getHorAlignment()
   {
      return horAlignment;
   }

   short getRotation()
   {
      return rotation;
   }

   String getStyleSheetName()
   {
      return styleSheetName;
   }

   boolean canGrowFlag()
   {
      return canGrow;
   }

   boolean isSplitAdornment()
   {
      return splitAdornment;
   }

   boolean isVisibility()
   {
      return visibility;
   }

   /**
    * Returns true on the first failed read and false otherwise; fields already read keep their new
    * values.
    */
   boolean readFields(EPFPageFactory epf, TSLVReader appInfoTableReader)
   {
      boolean[] result_error = new boolean[1];
      result_error[0] = false;
      int objectFlags = appInfoTableReader.readByte(result_error);
      if(result_error[0])
         return result_error[0];
      // These are bits 1, 2 and 4 of the flags byte; for example, 5 gives visible and can grow
      // without split adornment.
      visibility = (objectFlags & 1) != 0;
      splitAdornment = (objectFlags & 2) != 0;
      canGrow = (objectFlags & 4) != 0;
      horAlignment = Alignment.from_int(appInfoTableReader.read8_16(result_error));
      if(result_error[0])
         return result_error[0];
      // Rotation, style sheet and defaults vector are each optional and are read in this order,
      // only while the record has unread bytes; a missing one keeps its constructor value.
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
      {
         rotation = appInfoTableReader.read8_16(result_error);
         if(result_error[0])
            return result_error[0];
      }
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
      {
         short styleSheetRecordNumber = appInfoTableReader.readInt16(result_error);
         if(result_error[0])
            return result_error[0];
         // A negative record number means no style sheet and clears the name. A non-negative one
         // is looked up in the page factory, and if no record is found the previous name is kept.
         // For example, -1 gives null, while 2 gives the name of record 2.
         if(styleSheetRecordNumber > -1)
         {
            StyleSheetRecord styleSheet = epf.getSeriesRecordAt(styleSheetRecordNumber);
            if(styleSheet != null)
               styleSheetName = styleSheet.getName();
         } else
         {
            styleSheetName = null;
         }
      }
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
      {
         defaultsVector = appInfoTableReader.readInt32(result_error);
         if(result_error[0])
            return result_error[0];
      }
      return result_error[0];
   }

   void dumpFields()
   {
      System.out.println((new StringBuilder("EPFObjectFormat.visibility: ")).append(visibility).toString());
      System.out.println((new StringBuilder("EPFObjectFormat.splitAdornment: ")).append(splitAdornment).toString());
      System.out.println((new StringBuilder("EPFObjectFormat.canGrow: ")).append(canGrow).toString());
      System.out.println((new StringBuilder("EPFObjectFormat.horAlignment: ")).append(horAlignment.toString()).toString());
      System.out.println((new StringBuilder("EPFObjectFormat.rotation: ")).append(rotation).toString());
      System.out.println((new StringBuilder("EPFObjectFormat.styleSheetName: ")).append(styleSheetName).toString());
      System.out.println((new StringBuilder("EPFObjectFormat.defaultsVector: ")).append(defaultsVector).toString());
   }
}
