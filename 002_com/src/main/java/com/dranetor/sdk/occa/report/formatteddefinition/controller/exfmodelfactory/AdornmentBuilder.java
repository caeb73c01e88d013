/*
 * Gathers the border and background settings of one report object from a record reader and turns
 * them into an Adornment model object. The constructor sets defaults, readFields overwrites them
 * from the current record in a fixed order, and buildAdornment copies every field into a new
 * Adornment. The last three fields are optional in the record, so a shorter record leaves them at
 * their defaults. The getters and dumpFields only read the fields.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.AdornmentDrawingType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FillStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;

/**
 * One builder can serve several buildAdornment calls; each call returns a new Adornment holding
 * the field values current at that moment.
 */
class AdornmentBuilder
{

   /**
    * Edge styles, one per side, stay noLine until readFields sets them from the record.
    */
   private LineStyle leftEdgeStyle;
   private LineStyle rightEdgeStyle;
   private LineStyle topEdgeStyle;
   private LineStyle bottomEdgeStyle;
   /**
    * These four flags all come from a single flags byte in readFields, one bit each.
    */
   private boolean tightHorizontal;
   private boolean tightVertical;
   private boolean hasDropShadow;
   private boolean padContentRect;
   /**
    * The constructor does not set these, so both colors are null until readFields reads them;
    * foreColor is passed on as the Adornment's border color.
    */
   private CrColor foreColor;
   private CrColor backColor;
   private int lineWidth;
   private FillStyle fillStyle;
   private AdornmentDrawingType drawingType;
   private int lineGap;
   private int thinPenWidth;
   private int singleLineBreadth;
   private int doubleLineSpacing;
   private int doubleLineBreadth;
   private int cornerEllipseWidth;
   private int cornerEllipseHeight;
   /**
    * The constructor leaves this out, so it starts at the Java default of 0 and is only replaced
    * when the record still has unread bytes after the corner ellipse height.
    */
   private int overriddenInfo;

   /**
    * The defaults describe an adornment with no edges, no fill and zero sizes, drawn as a drawing
    * object; the colors and overriddenInfo are not touched here.
    */
   AdornmentBuilder()
   {
      leftEdgeStyle = LineStyle.noLine;
      rightEdgeStyle = LineStyle.noLine;
      topEdgeStyle = LineStyle.noLine;
      bottomEdgeStyle = LineStyle.noLine;
      tightHorizontal = false;
      tightVertical = false;
      hasDropShadow = false;
      padContentRect = false;
      lineWidth = 0;
      fillStyle = FillStyle.nullFill;
      drawingType = AdornmentDrawingType.drawingObject;
      lineGap = 0;
      thinPenWidth = 0;
      singleLineBreadth = 0;
      doubleLineSpacing = 0;
      doubleLineBreadth = 0;
      cornerEllipseWidth = 0;
      cornerEllipseHeight = 0;
   }

   /**
    * Builds a fresh Adornment from the current field values without changing the builder, so
    * calling it before readFields yields the constructor defaults with null colors.
    */
   Adornment buildAdornment()
      throws Exception
   {
      Adornment adornment = new Adornment();
      if(adornment == null)
         throw new Exception("Error in EPFAdornment.getAdornment: null adornment");
      adornment.setLeftEdgeStyle(leftEdgeStyle);
      adornment.setRightEdgeStyle(rightEdgeStyle);
      adornment.setTopEdgeStyle(topEdgeStyle);
      adornment.setBottomEdgeStyle(bottomEdgeStyle);
      adornment.setTightHorizontal(tightHorizontal);
      adornment.setTightVertical(tightVertical);
      adornment.setHasDropShadow(hasDropShadow);
      adornment.setPadContentRect(padContentRect);
      // The builder's fore color becomes the adornment's border color, while the back color keeps
      // its role.
      adornment.setBorderColor(foreColor);
      adornment.setBackColor(backColor);
      adornment.setLineWidth(lineWidth);
      adornment.setFillStyle(fillStyle);
      adornment.setDrawingType(drawingType);
      adornment.setLineGap(lineGap);
      adornment.setThinPenWidth(thinPenWidth);
      adornment.setSingleLineBreadth(singleLineBreadth);
      adornment.setDoubleLineSpacing(doubleLineSpacing);
      adornment.setDoubleLineBreadth(doubleLineBreadth);
      adornment.setCornerEllipseWidth(cornerEllipseWidth);
      adornment.setCornerEllipseHeight(cornerEllipseHeight);
      adornment.setOverriddenInfo(overriddenInfo);
      return adornment;
   }

   CrColor getBackColor()
   {
      return backColor;
   }

   LineStyle getBottomEdgeStyle()
   {
      return bottomEdgeStyle;
   }

   int getCornerEllipseHeight()
   {
      return cornerEllipseHeight;
   }

   int getCornerEllipseWidth()
   {
      return cornerEllipseWidth;
   }

   int getDoubleLineBreadth()
   {
      return doubleLineBreadth;
   }

   int getDoubleLineSpacing()
   {
      return doubleLineSpacing;
   }

   AdornmentDrawingType getDrawingType()
   {
      return drawingType;
   }

   FillStyle getFillStyle()
   {
      return fillStyle;
   }

   /**
    * Returns null if readFields has not read a color yet.
    */
   CrColor getForeColor()
   {
      return foreColor;
   }

   LineStyle getLeftEdgeStyle()
   {
      return leftEdgeStyle;
   }

   int getLineGap()
   {
      return lineGap;
   }

   int getLineWidth()
   {
      return lineWidth;
   }

   LineStyle getRightEdgeStyle()
   {
      return rightEdgeStyle;
   }

   int getSingleLineBreadth()
   {
      return singleLineBreadth;
   }

   int getThinPenWidth()
   {
      return thinPenWidth;
   }

   LineStyle getTopEdgeStyle()
   {
      return topEdgeStyle;
   }

   boolean hasDropShadow()
   {
      return hasDropShadow;
   }

   boolean isPadContentRect()
   {
      return padContentRect;
   }

   boolean isTightHorizontal()
   {
      return tightHorizontal;
   }

   boolean isTightVertical()
   {
      return tightVertical;
   }

   /**
    * Reads the adornment from the current record of the reader and returns true on a read error,
    * false on success. The reads must follow the record layout exactly, because each value is
    * taken from where the previous one ended. On the first failed read the method returns at once,
    * so fields read before it hold new values and later ones keep their earlier values.
    */
   boolean readFields(TSLVReader appInfoTableReader)
   {
      // A one-element array lets every reader call report failure through the same shared slot,
      // which is checked after each read.
      boolean[] result_error = new boolean[1];
      result_error[0] = false;
      leftEdgeStyle = LineStyle.from_int(appInfoTableReader.read8_16(result_error));
      if(result_error[0])
         return result_error[0];
      rightEdgeStyle = LineStyle.from_int(appInfoTableReader.read8_16(result_error));
      if(result_error[0])
         return result_error[0];
      topEdgeStyle = LineStyle.from_int(appInfoTableReader.read8_16(result_error));
      if(result_error[0])
         return result_error[0];
      bottomEdgeStyle = LineStyle.from_int(appInfoTableReader.read8_16(result_error));
      if(result_error[0])
         return result_error[0];
      // Flag bits are 1 tight horizontal, 2 tight vertical, 4 drop shadow and 8 pad content rect;
      // higher bits are ignored. For example, 0x05 sets tightHorizontal and hasDropShadow and
      // clears the other two.
      byte adornmentFlags = (byte)appInfoTableReader.readByte(result_error);
      if(result_error[0])
         return result_error[0];
      tightHorizontal = (adornmentFlags & 1) != 0;
      tightVertical = (adornmentFlags & 2) != 0;
      hasDropShadow = (adornmentFlags & 4) != 0;
      padContentRect = (adornmentFlags & 8) != 0;
      // The color is wrapped in a new CrColor before the error check, and the check right after it
      // then ends the method on failure.
      foreColor = new CrColor(appInfoTableReader.readColor(result_error));
      if(result_error[0])
         return result_error[0];
      backColor = new CrColor(appInfoTableReader.readColor(result_error));
      if(result_error[0])
         return result_error[0];
      lineWidth = appInfoTableReader.read16_32(result_error);
      if(result_error[0])
         return result_error[0];
      fillStyle = FillStyle.from_int(appInfoTableReader.read8_16(result_error));
      if(result_error[0])
         return result_error[0];
      drawingType = AdornmentDrawingType.from_int(appInfoTableReader.read8_16(result_error));
      if(result_error[0])
         return result_error[0];
      lineGap = appInfoTableReader.read16_32(result_error);
      if(result_error[0])
         return result_error[0];
      thinPenWidth = appInfoTableReader.read16_32(result_error);
      if(result_error[0])
         return result_error[0];
      singleLineBreadth = appInfoTableReader.read16_32(result_error);
      if(result_error[0])
         return result_error[0];
      doubleLineSpacing = appInfoTableReader.read16_32(result_error);
      if(result_error[0])
         return result_error[0];
      doubleLineBreadth = appInfoTableReader.read16_32(result_error);
      if(result_error[0])
         return result_error[0];
      // This is an optional tail: each of the next three values is read only while the current
      // record still has unread bytes, so a record ending after doubleLineBreadth leaves
      // cornerEllipseWidth, cornerEllipseHeight and overriddenInfo unchanged.
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
      {
         cornerEllipseWidth = appInfoTableReader.read16_32(result_error);
         if(result_error[0])
            return result_error[0];
      }
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
      {
         cornerEllipseHeight = appInfoTableReader.read16_32(result_error);
         if(result_error[0])
            return result_error[0];
      }
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
      {
         overriddenInfo = appInfoTableReader.readInt32(result_error);
         if(result_error[0])
            return result_error[0];
      }
      // Reaching this point means every read succeeded, so this returns false.
      return result_error[0];
   }

   /**
    * Prints one labelled line per field to standard output for debugging; the overriddenInfo value
    * appears under the defaultsVector label. The style and type fields are printed through a
    * direct toString call, while the colors are appended as objects, so null colors print as null.
    */
   void dumpFields()
   {
      System.out.println((new StringBuilder("EPFAdornment.leftEdgeStyle: ")).append(leftEdgeStyle.toString()).toString());
      System.out.println((new StringBuilder("EPFAdornment.rightEdgeStyle: ")).append(rightEdgeStyle.toString()).toString());
      System.out.println((new StringBuilder("EPFAdornment.topEdgeStyle: ")).append(topEdgeStyle.toString()).toString());
      System.out.println((new StringBuilder("EPFAdornment.bottomEdgeStyle: ")).append(bottomEdgeStyle.toString()).toString());
      System.out.println((new StringBuilder("EPFAdornment.hasTightHorizontal: ")).append(tightHorizontal).toString());
      System.out.println((new StringBuilder("EPFAdornment.hasTightVertical: ")).append(tightVertical).toString());
      System.out.println((new StringBuilder("EPFAdornment.hasDropShadow: ")).append(hasDropShadow).toString());
      System.out.println((new StringBuilder("EPFAdornment.hasPadContentRect: ")).append(padContentRect).toString());
      System.out.println((new StringBuilder("EPFAdornment.foreColor: ")).append(foreColor).toString());
      System.out.println((new StringBuilder("EPFAdornment.backColor: ")).append(backColor).toString());
      System.out.println((new StringBuilder("EPFAdornment.lineWidth: ")).append(lineWidth).toString());
      System.out.println((new StringBuilder("EPFAdornment.fillStyle: ")).append(fillStyle.toString()).toString());
      System.out.println((new StringBuilder("EPFAdornment.drawingType: ")).append(drawingType.toString()).toString());
      System.out.println((new StringBuilder("EPFAdornment.lineGap: ")).append(lineGap).toString());
      System.out.println((new StringBuilder("EPFAdornment.singleLineBreadth: ")).append(singleLineBreadth).toString());
      System.out.println((new StringBuilder("EPFAdornment.doubleLineSpacing: ")).append(doubleLineSpacing).toString());
      System.out.println((new StringBuilder("EPFAdornment.doubleLineBreadth: ")).append(doubleLineBreadth).toString());
      System.out.println((new StringBuilder("EPFAdornment.cornerEllipseWidth ")).append(cornerEllipseWidth).toString());
      System.out.println((new StringBuilder("EPFAdornment.cornerEllipseHeight: ")).append(cornerEllipseHeight).toString());
      System.out.println((new StringBuilder("EPFAdornment.defaultsVector: ")).append(overriddenInfo).toString());
   }
}
