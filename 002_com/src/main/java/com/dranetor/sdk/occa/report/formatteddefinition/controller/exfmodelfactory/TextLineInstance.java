/*
 * Holds one line of formatted text as a baseline and two lists of builders, one for paragraph
 * elements and one for tab units, and turns them into a TextLine model. buildTextLine converts
 * each builder in list order and appends the result, so the output order matches the insertion
 * order. Empty lists give a TextLine with only the baseline set.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElements;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnit;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnits;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;

import java.util.Vector;

class TextLineInstance
{

   private int baseLine;
   /**
    * These are raw Vectors: their entries must be ParagraphElementBuilder and TabUnitBuilder
    * objects, or the casts in buildTextLine throw ClassCastException.
    */
   private Vector paragraphElements;
   private Vector tabUnits;

   TextLineInstance()
   {
      baseLine = 0;
      paragraphElements = new Vector();
      tabUnits = new Vector();
   }

   int getBaseLine()
   {
      return baseLine;
   }

   /**
    * Returns the list itself, so changes made by the caller show up in later buildTextLine
    * results.
    */
   Vector getParagraphElements()
   {
      return paragraphElements;
   }

   Vector getTabUnits()
   {
      return tabUnits;
   }

   TextLine buildTextLine()
      throws Exception
   {
      TextLine textLine = new TextLine();
      if(textLine == null)
         return null;
      textLine.setBaseLine(baseLine);
      ParagraphElementBuilder para = null;
      ParagraphElements paraElements = textLine.getParagraphElements();
      for(int i = 0; i < paragraphElements.size(); i++)
      {
         para = (ParagraphElementBuilder)paragraphElements.elementAt(i);
         ParagraphElement paraElement = para.createElement();
         if(paraElements == null)
            throw new Exception("Error in EPFTextLine.getTextLine: getParagraphElement() returns null Paragraph Element");
         paraElements.addElement(paraElement);
      }

      TabUnitBuilder tab = null;
      TabUnits tbUnts = textLine.getTabUnits();
      for(int i = 0; i < tabUnits.size(); i++)
      {
         tab = (TabUnitBuilder)tabUnits.elementAt(i);
         TabUnit tabUnit = tab.toTabUnit();
         if(tbUnts == null)
            throw new Exception("Error in EPFTextLine.getTextLine: getTabUnit() returns null TabUnit");
         tbUnts.addElement(tabUnit);
      }

      return textLine;
   }

   /**
    * The baseline is optional in the record; with no unread bytes it keeps its value, which is 0
    * for a new instance, and false is returned.
    */
   boolean readBaseLine(TSLVReader appInfoTableReader)
   {
      boolean[] result_error = new boolean[1];
      result_error[0] = false;
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
         baseLine = appInfoTableReader.read16_32(result_error);
      return result_error[0];
   }

   /**
    * Prints the baseline and both Vectors, through their toString, to standard output.
    */
   void dumpFields()
   {
      System.out.println((new StringBuilder("EPFTextLine.baseLine: ")).append(baseLine).toString());
      System.out.println((new StringBuilder("EPFTextLine.paragraphElements: ")).append(paragraphElements).toString());
      System.out.println((new StringBuilder("EPFTextLine.tabUnits: ")).append(tabUnits).toString());
   }
}
