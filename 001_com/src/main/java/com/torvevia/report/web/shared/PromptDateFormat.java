/*
 * Describes how prompt dates are laid out: the order of day, month and year, plus the separator
 * between them. The constructor is private, so the only instances are the constants below, one of
 * which is an anonymous subclass. The three getters unpack the 1-based positions from the packed
 * layout, and toString uses them to build a date pattern with the separator in quotes. Crystal
 * keeps the YMD positions and a comma separator but returns a fixed pattern from toString.
 */
package com.torvevia.report.web.shared;

class PromptDateFormat
{
   // each layout packs the 1-based positions of day, month and year into one hex digit each
   private static final int DMY_LAYOUT = 1 << 8 | 2 << 4 | 3;
   /**
    * MDY_LAYOUT is 0x213: day in position 2, month in 1, year in 3.
    */
   private static final int MDY_LAYOUT = 2 << 8 | 1 << 4 | 3;
   private static final int YMD_LAYOUT = 3 << 8 | 2 << 4 | 1;

   public static final PromptDateFormat DMYDash = new PromptDateFormat(DMY_LAYOUT, '-');
   public static final PromptDateFormat DMYPeriod = new PromptDateFormat(DMY_LAYOUT, '.');
   public static final PromptDateFormat DMYSlash = new PromptDateFormat(DMY_LAYOUT, '/');
   public static final PromptDateFormat MDYSlash = new PromptDateFormat(MDY_LAYOUT, '/');
   public static final PromptDateFormat YMDDash = new PromptDateFormat(YMD_LAYOUT, '-');
   public static final PromptDateFormat YMDSlash = new PromptDateFormat(YMD_LAYOUT, '/');
   /**
    * Crystal's getters still report YMD positions and a comma, while its toString ignores them and
    * returns the fixed pattern.
    */
   public static final PromptDateFormat Crystal = new PromptDateFormat(YMD_LAYOUT, ',')
   {
      @Override
      public String toString()
      {
         return "'Date('yyyy,MM,dd')'";
      }
   };

   /**
    * These defaults are always replaced, because the only constructor sets both fields.
    */
   private int layout = YMD_LAYOUT;
   private char separator = '-';

   private PromptDateFormat(int layout, char separator)
   {
      this.layout = layout;
      this.separator = separator;
   }

   public int getDayPos()
   {
      // For MDY_LAYOUT 0x213 this yields 2, getMonthPos yields 1 and getYearPos yields 3.
      return (layout & 0xF00) >> 8;
   }

   public int getMonthPos()
   {
      return (layout & 0x0F0) >> 4;
   }

   public int getYearPos()
   {
      return layout & 0x00F;
   }

   public char getSeparator()
   {
      return separator;
   }

   @Override
   public String toString()
   {
      String[] formatArray = new String[]
      {
         "", "", ""
      };

      // Positions are 1-based, hence the minus one; each layout uses 1, 2 and 3 once, so all three
      // slots get filled.
      formatArray[getDayPos() - 1] = "d";
      formatArray[getMonthPos() - 1] = "M";
      formatArray[getYearPos() - 1] = "yyyy";
      StringBuffer sb = new StringBuffer();
      // The separator is wrapped in single quotes so that it is read as literal text; DMYPeriod
      // gives d'.'M'.'yyyy and MDYSlash gives M'/'d'/'yyyy.
      sb.append(formatArray[0]).append('\'').append(separator).append('\'').append(formatArray[1]).append('\'').append(
            separator).append('\'').append(formatArray[2]);
      return sb.toString();
   }
}
