/*
 * Reads a text object's instance record and builds a Text or TextField model from it. readInstance
 * reads, in order, the body with line numbers, a tooltip, a hyperlink, an optional y offset, an
 * optional sort flag byte, a stored value when the object is sortable, and an optional bookmark.
 * Each step returns true on failure, and the chain stops at that step. createReportObject chooses
 * the model type from the report object's kind, and applyTo copies the line range, y offset, sort
 * status and paragraphs onto it. Subclasses call the individual read steps to insert their own
 * fields between them.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.SortStatusType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraphs;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;

import java.util.Vector;

class TextInstance extends ReportObjectInstanceBase {
   /**
    * Start and end line numbers come from 8- or 16-bit reads and stay zero until read.
    */
   protected short startLineNumber = 0;
   protected short endLineNumber = 0;
   /**
    * Stays zero when the record ends before the y offset.
    */
   protected int yOffset = 0;
   /**
    * Taken from bit 0 of the sort flag byte; it decides whether readValue runs.
    */
   protected boolean isSortable = false;
   /**
    * Paragraph readers held by this instance; when the vector is empty, applyTo falls back to the
    * text object's paragraphs.
    */
   protected Vector paragraphs = new Vector();
   /**
    * Stays notSortable until a sort flag byte carrying a known status is read.
    */
   protected SortStatusType sortStatus;

   TextInstance() {
      this.sortStatus = SortStatusType.notSortable;
      super.kind = ReportObjectInstanceKind.text;
   }

   @Override
   void applyTo(ReportObject object) throws Exception {
      super.applyTo(object);
      Text text = (Text)object;
      if (text == null) {
         throw new Exception("Error in EPFText.getInstanceProperties: null textInstance");
      } else {
         text.setStartLineNumber(this.startLineNumber);
         text.setEndLineNumber(this.endLineNumber);
         text.setYOffset(this.yOffset);
         text.setSortStatus(this.sortStatus);
         Vector paragraphReaders = new Vector();
         if (this.paragraphs.size() > 0) {
            paragraphReaders = this.paragraphs;
         } else if (super.reportObject.getObjectType() == ReportObjectType.TEXT_KIND) {
            paragraphReaders = ((TextObjectBuilder)super.reportObject).getParagraphs();
         }

         // The sort field formula name and sort group number come from the text object's trailing
         // values, and are set only for text-kind objects.
         if (super.reportObject.getObjectType() == ReportObjectType.TEXT_KIND) {
            TextObjectBuilder textObject = (TextObjectBuilder)super.reportObject;
            text.setSortFieldFormulaName(textObject.getTrailingText());
            text.setSortGroupNumber(textObject.getTrailingInt());
         }

         Paragraphs targetParagraphs = text.getParagraphs();

         for(int i = 0; i < paragraphReaders.size(); ++i) {
            ParagraphReader paragraphReader = (ParagraphReader)paragraphReaders.elementAt(i);
            Paragraph paragraph = paragraphReader.buildParagraph();
            if (paragraph == null) {
               throw new Exception("Error in EPFText.getInstanceProperties: getParagraph() returns null paragraph");
            }

            targetParagraphs.addElement(paragraph);
         }

      }
   }

   Vector getParagraphs() {
      return this.paragraphs;
   }

   @Override
   ReportObject createReportObject() throws Exception {
      Object text;
      if (super.reportObject.getObjectType() == ReportObjectType.FIELD_KIND) {
         text = new TextField();
         this.applyFieldProperties((TextField)text);
      } else {
         text = new Text();
      }

      this.applyTo((ReportObject)text);
      return (ReportObject)text;
   }

   /**
    * The report object must be a FieldObjectReader, or the cast throws.
    */
   void applyFieldProperties(TextField field) {
      FieldObjectReader fieldObject = (FieldObjectReader)super.reportObject;
      field.setDescription(fieldObject.getFieldName());
      field.setValueType(fieldObject.getValueType());
      field.setFieldType(fieldObject.getFieldType());
      field.setConstant(fieldObject.isConstant());
      field.setPrintTimeField(fieldObject.isPrintTime());
   }

   /**
    * Optional steps that find no bytes left in the record leave their fields unchanged and report
    * success, so a short record is not an error.
    */
   boolean readInstance(EPFPageFactory factory, TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      failed[0] = this.readLineNumbers(factory, reader);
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
               failed[0] = this.readYOffset(reader);
               if (failed[0]) {
                  return failed[0];
               } else {
                  failed[0] = this.readSortStatus(reader);
                  if (failed[0]) {
                     return failed[0];
                  } else {
                     if (this.isSortable) {
                        failed[0] = this.readValue(reader);
                        if (failed[0]) {
                           return failed[0];
                        }
                     }

                     if ((super.bookmarkFlag || super.drilldownFlag) && reader.unreadBytesForCurRec() > 0) {
                        failed[0] = super.readBookmark(factory, reader);
                     }

                     return failed[0];
                  }
               }
            }
         }
      }
   }

   /**
    * When the record has no bytes left, nothing is read and false is returned, so isSortable and
    * sortStatus keep their values. For example, flags 5 (binary 101) makes the object sortable
    * with status (5 & 6) >> 1 = 2.
    */
   boolean readSortStatus(TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      byte flags = 0;
      if (reader.unreadBytesForCurRec() > 0) {
         flags = (byte)reader.readByte(failed);
         if (failed[0]) {
            return failed[0];
         }

         // bit 0 is the sortable flag, bits 1-2 hold the sort status
         this.isSortable = (flags & 1) != 0;
         // The mask keeps bits 1 and 2, so status ranges from 0 to 3; for example, flags 7 gives 6
         // >> 1 = 3.
         byte status = (byte)((flags & 6) >> 1);

         try {
            this.sortStatus = SortStatusType.from_int(status);
         } catch (Exception e) {
            // an unknown status keeps the previous value
         }
      }

      return failed[0];
   }

   // skips the stored field value; its size depends on the field's value type
   boolean readValue(TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      FieldObjectReader fieldObject = (FieldObjectReader)super.reportObject;
      // Value type codes 0 and 1 read one byte, 2, 3 and 8 read 16 bits, 4, 5, 9 and 10 read 32
      // bits, 6 and 7 read a double, 11 reads a UTF-8 string, and 15 reads two 32-bit values; any
      // other code reads nothing. The values are discarded, and the reads only advance the reader
      // to the next field. The report object must be a FieldObjectReader.
      switch (fieldObject.getValueType().value()) {
         case 0:
            reader.readSignedByte(failed);
            break;
         case 1:
            reader.readByte(failed);
            break;
         case 2:
            reader.readInt16(failed);
            break;
         case 3:
            reader.readInt16(failed);
            break;
         case 4:
            reader.readInt32(failed);
            break;
         case 5:
            reader.readInt32(failed);
            break;
         case 6:
         case 7:
            reader.readDouble(failed);
            break;
         case 8:
            reader.readInt16(failed);
            break;
         case 9:
         case 10:
            reader.readInt32(failed);
            break;
         case 11:
            reader.readUTF8String(failed);
            break;
         case 15:
            reader.readInt32(failed);
            reader.readInt32(failed);
      }

      return failed[0];
   }

   /**
    * Reads the base body first, then the start and end line numbers. Returns true on failure, and
    * the end line is not read when the start line fails.
    */
   boolean readLineNumbers(EPFPageFactory factory, TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      failed[0] = super.readBody(factory, reader);
      if (failed[0]) {
         return failed[0];
      } else {
         this.startLineNumber = reader.read8_16(failed);
         if (failed[0]) {
            return failed[0];
         } else {
            this.endLineNumber = reader.read8_16(failed);
            return failed[0];
         }
      }
   }

   /**
    * The offset is read only when bytes remain in the record; otherwise yOffset keeps its value
    * and false is returned.
    */
   boolean readYOffset(TSLVReader reader) {
      boolean[] failed = new boolean[1];
      failed[0] = false;
      if (reader.unreadBytesForCurRec() > 0) {
         this.yOffset = reader.read16_32(failed);
      }

      return failed[0];
   }

   /**
    * Prints the line range, the y offset and only the number of paragraphs held by this instance.
    */
   @Override
   void printDebugState() {
      super.printDebugState();
      System.out.println("EPFText.startLineNumber: " + this.startLineNumber);
      System.out.println("EPFText.endLineNumber: " + this.endLineNumber);
      System.out.println("EPFText.yOffset: " + this.yOffset);
      System.out.println("EPFText.paragraphs: " + this.paragraphs.size());
   }
}
