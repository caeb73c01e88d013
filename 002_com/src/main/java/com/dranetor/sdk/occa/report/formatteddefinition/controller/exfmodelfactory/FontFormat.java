/*
 * Reads a font format record after the common format-instance fields: a style flags byte, a color,
 * a weight and a char set, followed by a tooltip and an object name read through base-class
 * helpers. The getters then expose the decoded values.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

class FontFormat extends FormatInstanceBase
{

   private boolean bold;
   private boolean italic;
   private boolean underline;
   private boolean strikeout;
   private boolean smallCaps;
   private boolean doubleUnderline;
   /**
    * Null until readFields reads a color.
    */
   private CrColor color;
   private short weight;
   private short charSet;

   FontFormat()
   {
      bold = false;
      italic = false;
      underline = false;
      strikeout = false;
      smallCaps = false;
      doubleUnderline = false;
      color = null;
      weight = 0;
      charSet = 0;
      objectType = ReportObjectType.CROSS_TAB_KIND;
   }

   CrColor getColor()
   {
      return color;
   }

   short getCharSet()
   {
      return charSet;
   }

   short getWeight()
   {
      return weight;
   }

   boolean isItalic()
   {
      return italic;
   }

   boolean isSmallCaps()
   {
      return smallCaps;
   }

   boolean isDoubleUnderline()
   {
      return doubleUnderline;
   }

   boolean isUnderline()
   {
      return underline;
   }

   boolean isBold()
   {
      return bold;
   }

   boolean isStrikeout()
   {
      return strikeout;
   }

   boolean readFields(TSLVReader appInfoTableReader)
   {
      boolean[] result_error = new boolean[1];
      result_error[0] = false;
      super.read(appInfoTableReader);
      // Style bits are 1 bold, 2 italic, 4 underline, 8 strikeout, 0x20 small caps and 0x40 double
      // underline; 0x10 and 0x80 are not decoded. For example, 0x23 gives bold, italic and small
      // caps.
      byte fontFlags = (byte)appInfoTableReader.readByte(result_error);
      if(result_error[0])
         return result_error[0];
      bold = (fontFlags & 1) != 0;
      italic = (fontFlags & 2) != 0;
      underline = (fontFlags & 4) != 0;
      strikeout = (fontFlags & 8) != 0;
      smallCaps = (fontFlags & 0x20) != 0;
      doubleUnderline = (fontFlags & 0x40) != 0;
      color = new CrColor(appInfoTableReader.readColor(result_error));
      if(result_error[0])
         return result_error[0];
      weight = appInfoTableReader.read8_16(result_error);
      if(result_error[0])
         return result_error[0];
      charSet = appInfoTableReader.read8_16(result_error);
      if(result_error[0])
         return result_error[0];
      // The tooltip and object name come after the char set in the record, so these calls must
      // stay last; the value returned below reflects only the reads from the flags byte to the
      // char set.
      super.readToolTip(appInfoTableReader);
      super.readObjectName(appInfoTableReader);
      return result_error[0];
   }
}
