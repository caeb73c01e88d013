/*
 * Holds the data of one cross-tab row. readRowFields reads the shared grid-area fields through the
 * base class, then the row number and an optional flags byte. createRow turns these into a
 * GridRow, which also gets the common values from its parent cross-tab through fillCommon.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridRow;

class CrossTabRowInstance extends GridAreaBuilder
{

   protected short rowNumber = 0;
   protected boolean grandTotal = false;


   CrossTabRowInstance()
   {
   }

   @Override
   GridArea createRow(CrossTabInstance parent)
   {
      GridRow row = new GridRow();
      super.fillCommon(row, parent);
      row.setRowNumber(rowNumber);
      row.setGrandTotal(grandTotal);
      return row;
   }

   boolean readRowFields(TSLVReader appInfoTableReader)
   {
      boolean[] result_error = new boolean[1];
      result_error[0] = false;
      // The base read returns true on error, and in that case the row fields are skipped.
      result_error[0] = super.readBaseFields(appInfoTableReader);
      if(result_error[0])
         return result_error[0];
      rowNumber = appInfoTableReader.read8_16(result_error);
      if(result_error[0])
         return result_error[0];
      // The flags byte may be absent, in which case grandTotal keeps its false default; only bit 1
      // is used.
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
      {
         byte flags = (byte)appInfoTableReader.readByte(result_error);
         if(result_error[0])
            return result_error[0];
         grandTotal = (flags & 1) != 0;
      }
      return result_error[0];
   }

   @Override
   void dumpFields()
   {
      // Exceptions from the base dump or from printing go to standard error instead of reaching
      // the caller.
      try
      {
         super.dumpFields();
         System.out.println((new StringBuilder("EPFCrossTabRow.rowNumber: ")).append(rowNumber).toString());
         System.out.println((new StringBuilder("EPFCrossTabRow.isGrandTotal: ")).append(grandTotal).toString());
      }
      catch(Exception x)
      {
         System.err.println((new StringBuilder("Exception: ")).append(x).toString());
      }
   }
}
