/*
 * Carries a subreport object's instance data from reading to model building. readSubreportFields
 * reads the common body through the base class and then a font record number, which the page
 * factory resolves to a font color source; readTabText optionally adds the tab text.
 * applyToSubreport later copies the common properties, the font color, the tab text and the
 * subreport name onto a SubreportBase, so it relies on readSubreportFields having set the font
 * color source.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SubreportBase;

class SubreportObjectInstance extends ReportObjectInstanceBase
{

   private SubreportFontRecord fontColorSource;
   private String tabText;

   SubreportObjectInstance()
   {
      fontColorSource = null;
      tabText = null;
      kind = ReportObjectInstanceKind.subreport;
   }

   void applyToSubreport(SubreportBase subreport)
      throws Exception
   {
      super.applyTo(subreport);
      // fontColorSource is null until readSubreportFields has run, so this call needs that read
      // first.
      subreport.setFontColor(fontColorSource.toFontColor());
      subreport.setTabText(tabText);
      // reportObject must be a SubreportReference, because the report name is read through this
      // cast.
      subreport.setSubreportName(((SubreportReference)reportObject).getReportName());
   }

   boolean readSubreportFields(EPFPageFactory epf, TSLVReader appInfoTableReader)
   {
      boolean[] result_error = new boolean[1];
      result_error[0] = false;
      // A true result from the base body read means an error, and the font record is then not
      // read.
      result_error[0] = super.readBody(epf, appInfoTableReader);
      if(result_error[0])
         return result_error[0];
      short fontRecordNo = appInfoTableReader.read8_16(result_error);
      fontColorSource = epf.getFontColorRecordAt(fontRecordNo);
      return result_error[0];
   }

   boolean readTabText(TSLVReader appInfoTableReader)
   {
      boolean[] result_error = new boolean[1];
      result_error[0] = false;
      // With no unread bytes, tabText stays as it was, which is null for a new instance.
      if(appInfoTableReader.unreadBytesForCurRec() > 0)
         tabText = appInfoTableReader.readUTF8String(result_error);
      return result_error[0];
   }

   /**
    * Prints the inherited state to standard output, followed by the font color source and the tab
    * text.
    */
   @Override
   void printDebugState()
   {
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.isSplitAtTop: ")).append(super.splitAtTop).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.isSplitAtBottom: ")).append(super.splitAtBottom).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.hasSavedSizeLocation: ")).append(super.hasSavedSizeLocation).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.isVisible: ")).append(super.visible).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.objectFormat: ")).append(super.exfObjectFormat).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.adornment: ")).append(super.borderAdornment).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.reportObject: ")).append(super.reportObject).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.xOffsetInSection: ")).append(super.xOffsetInSection).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.yOffsetInSection: ")).append(super.yOffsetInSection).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.width: ")).append(super.width).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.height: ")).append(super.height).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.fontColor: ")).append(fontColorSource).toString());
      System.out.println((new StringBuilder("EPFSubreportObjectInstanceBase.tabText: ")).append(tabText).toString());
   }
}
