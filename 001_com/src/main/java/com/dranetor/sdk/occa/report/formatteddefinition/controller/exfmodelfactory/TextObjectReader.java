/*
 * Reads a text or text-field object from a TSLV record stream and builds the matching Text or
 * TextField model object. readRecord consumes, in order, the position and line range, format,
 * font, an optional y offset, an optional sort-status byte, an optional stored value and any child
 * records, keeping the results in fields. createReportObject picks TextField when the record's
 * kind is FIELD and Text otherwise, and getInstanceProperties copies the kept values and
 * paragraphs into it. TextInGridReader reuses these read helpers with its own row and column data
 * inserted.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.SortStatusType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;

import java.util.Vector;

class TextObjectReader extends ReportObjectInstanceBase
{
    /**
     * The start and end line values are read by readLineNumbers; both stay 0 until then.
     */
    protected short startLineNumber;
    protected short endLineNumber;
    protected int yOffset;
    /**
     * Set from bit 0 of the sort-status byte. When true, readRecord must also consume a stored
     * value.
     */
    protected boolean hasSortInfo;
    /**
     * When this stays empty, getInstanceProperties takes paragraph records from the group sort
     * record instead.
     */
    protected Vector paragraphs;
    protected SortStatusType sortStatus;

    TextObjectReader()
    {
        super();
        this.startLineNumber = (short)0;
        this.endLineNumber = (short)0;
        this.yOffset = 0;
        this.hasSortInfo = false;
        this.paragraphs = new Vector();
        this.sortStatus = SortStatusType.notSortable;
        this.instanceKind = ReportObjectInstanceKind.text;
    }

    void getInstanceProperties(ReportObject object) throws Exception
    {
        super.getInstanceProperties(object);
        Text text = (Text)object;
        if (text == null)
        {
            throw new Exception("Error in EPFText.getInstanceProperties: null textInstance");
        }
        else
        {
            text.setStartLineNumber(this.startLineNumber);
            text.setEndLineNumber(this.endLineNumber);
            text.setYOffset(this.yOffset);
            text.setSortStatus(this.sortStatus);
            Vector paragraphRecords = new Vector();
            // Paragraphs collected on this reader win. Only when there are none and the record is
            // of TEXT kind does the record itself supply the paragraphs, the sort formula name and
            // the sort group number. In every other case no paragraphs are added.
            if (this.paragraphs.size() > 0)
            {
                paragraphRecords = this.paragraphs;
            }
            else
            {
                if (this.record.getObjectKind() == ObjectKind.TEXT)
                {
                    GroupSortRecord sortRecord = (GroupSortRecord)this.record;
                    paragraphRecords = sortRecord.getParagraphRecords();
                    text.setSortFieldFormulaName(sortRecord.getSortFieldFormulaName());
                    text.setSortGroupNumber(sortRecord.getSortGroupNumber());
                }
            }

            Vector textParagraphs = text.getParagraphs();
            for (int i = 0; i < paragraphRecords.size(); ++i)
            {
                // Each record builds one paragraph. A null result stops the build with an
                // exception, and paragraphs already appended stay in the Text.
                Paragraph paragraph = ((ParagraphRecord)paragraphRecords.elementAt(i)).buildParagraph();
                if (paragraph != null)
                {
                    textParagraphs.addElement(paragraph);
                }
                else
                {
                    throw new Exception("Error in EPFText.getInstanceProperties: getParagraph() returns null paragraph");
                }
            }

        }
    }

    Vector getParagraphs()
    {
        return this.paragraphs;
    }

    ReportObject createReportObject() throws Exception
    {
        // For a FIELD record, the field data is applied first, then the shared text properties.
        if (this.record.getObjectKind() == ObjectKind.FIELD)
        {
            TextField field = new TextField();
            this.applyFieldProperties(field);
            this.getInstanceProperties(field);
            return field;
        }
        else
        {
            Text text = new Text();
            this.getInstanceProperties(text);
            return text;
        }
    }

    void applyFieldProperties(TextField field)
    {
        FieldObjectRecord fieldRecord = (FieldObjectRecord)this.record;
        field.setDescription(fieldRecord.getFieldName());
        field.setValueType(fieldRecord.getValueType());
        field.setFieldType(fieldRecord.getFieldType());
        field.setConstant(fieldRecord.isConstant());
        field.setPrintTimeField(fieldRecord.isPrintTime());
    }

    /**
     * Returns true at the first failure. The read order follows the record layout and must not
     * change, because each read consumes bytes of the current record.
     */
    boolean readRecord(EPFPageFactory factory, TSLVReader reader)
    {
        boolean result = this.readLineNumbers(factory, reader);
        if (result) return result;

        result = super.readFormatRecord(reader);
        if (result) return result;

        result = super.readFontRecord(reader);
        if (result) return result;

        result = this.readYOffset(reader);
        if (result) return result;

        result = this.readSortStatus(reader);
        if (result) return result;

        if (this.hasSortInfo)
        {
            result = this.readValueByType(reader);
            if (result) return result;
        }

        if ((this.hasExtraRecords || this.hasChildRecords) && reader.unreadBytesForCurRec() > 0)
        {
            result = super.readChildRecords(factory, reader);
        }

        return result;
    }

    boolean readSortStatus(TSLVReader reader)
    {
        boolean result = false;
        boolean[] error = new boolean[]{false};
        // The byte is optional. With no bytes left, hasSortInfo and sortStatus keep their current
        // values and the method reports success. result is never changed, so only a failed byte
        // read returns true.
        if (reader.unreadBytesForCurRec() > 0)
        {
            byte flags = (byte)reader.readByte(error);
            if (error[0]) return error[0];

            // Bit 0 is the sort-info flag and bits 1 and 2 hold the sort status. For flags 0x05,
            // hasSortInfo is true and (5 & 6) >> 1 gives 2.
            this.hasSortInfo = (flags & 1) != 0;
            int sortStatusValue = (flags & 6) >> 1;
            try
            {
                this.sortStatus = SortStatusType.from_int(sortStatusValue);
            }
            catch (Exception ignored)
            {
                // an unknown sort status keeps the previous value
            }
        }

        return result;
    }

    // Skips the stored value; its size depends on the field's value type.
    boolean readValueByType(TSLVReader reader)
    {
        boolean result = false;
        boolean[] error = new boolean[]{false};
        // The value is read only to move the reader past it, and the record must be a
        // FieldObjectRecord because the switch uses its value type. Codes 0 and 1 take one byte;
        // 2, 3 and 8 take 16 bits; 4, 5, 9 and 10 take 32 bits; 6 and 7 take a double; 11 takes a
        // UTF-8 string; 15 takes two 32-bit values. Any other code reads nothing.
        switch (((FieldObjectRecord)this.record).getValueType().value())
        {
            case 0:
                reader.readSignedByte(error);
                break;
            case 1:
                reader.readByte(error);
                break;
            case 2:
                reader.readInt16(error);
                break;
            case 3:
                reader.readInt16(error);
                break;
            case 4:
                reader.readInt32(error);
                break;
            case 5:
                reader.readInt32(error);
                break;
            case 6:
            case 7:
                reader.readDouble(error);
                break;
            case 8:
                reader.readInt16(error);
                break;
            case 9:
            case 10:
                reader.readInt32(error);
                break;
            case 11:
                reader.readUTF8String(error);
                break;
            case 15:
                reader.readInt32(error);
                reader.readInt32(error);
        }

        result = error[0];
        return result;
    }

    boolean readLineNumbers(EPFPageFactory factory, TSLVReader reader)
    {
        boolean result = false;
        boolean[] error = new boolean[]{false};
        // Position comes first, then the start and end line values, each read by read8_16.
        result = super.readPosition(factory, reader);
        if (result) return result;

        this.startLineNumber = reader.read8_16(error);
        if (error[0]) return error[0];

        this.endLineNumber = reader.read8_16(error);

        result = error[0];
        return result;
    }

    boolean readYOffset(TSLVReader reader)
    {
        boolean[] error = new boolean[]{false};
        // The y offset is optional. Without remaining bytes it keeps its earlier value, which is 0
        // after construction.
        if (reader.unreadBytesForCurRec() > 0)
        {
            this.yOffset = reader.read16_32(error);
        }

        return error[0];
    }

    void printDebugInfo()
    {
        super.printDebugInfo();
        System.out.println("EPFText.startLineNumber: " + this.startLineNumber);
        System.out.println("EPFText.endLineNumber: " + this.endLineNumber);
        System.out.println("EPFText.yOffset: " + this.yOffset);
        // Prints only the number of paragraphs, not their contents.
        System.out.println("EPFText.paragraphs: " + this.paragraphs.size());
    }
}
