/*
 * Reads a field record from a TSLV stream and turns it into a Field or NumericField model object.
 * readFieldData drives the read: readBody reads the inherited base data, then the header resolves
 * format and font-color records through the page factory, sets five flag bits, reads the ten
 * formatting strings for numeric fields and collects the text lines; a typed raw value follows
 * when the flags say so. createReportObject later picks the model class from isNumeric and copies
 * the read state onto it, together with the name and type data held by the FieldObjectReader in
 * reportObject. Date and timestamp values go through one static GMT calendar shared by all
 * instances.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.NumericField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/*
 * This class encapsulates data read from EPF Field objects.
 */

class FieldInstanceBuilder extends ReportObjectInstanceBase
{
    // Data
    protected FieldFormatBuilder             fieldFormat;
    /**
     * Looked up in the page factory's font color table by the index read in readFieldHeader;
     * applyTo skips it while it is null.
     */
    protected SubreportFontRecord            fontColor;
    /**
     * Number of text lines declared in the header; linesOfText can hold fewer because empty lines
     * are dropped.
     */
    protected short                          lineCount;

    protected boolean                        leftAlignFixedLeft;
    protected boolean                        rightAlignFixedRight;
    protected boolean                        isNumeric;
    /**
     * Set from flag bit 0x08; readFieldData reads a typed raw value only when it is true.
     */
    protected boolean                        hasRawValue;
    protected boolean                        allowClipping;

    protected String                         prefix;
    protected String                         prefixReserve;
    protected String                         suffix;
    protected String                         suffixReserve;
    protected String                         fixedLeft;
    protected String                         fixedLeftReserve;
    protected String                         fixedRight;
    protected String                         fixedRightReserve;
    protected String                         leftFill;
    protected String                         rightFill;

    /**
     * Non-empty text lines in record order, appended by readFieldHeader and passed to the Field as
     * is.
     */
    protected Vector                         linesOfText;

    /**
     * Holds an Integer, Double, Boolean, String, or a java.sql Date, Time or Timestamp, depending
     * on the value type; it is null when no value was read or the read failed.
     */
    private Object rawValue;
    /**
     * Shared by every instance and every thread, so each use locks it and clears it first.
     */
    private static Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));

    // Methods
    FieldInstanceBuilder()
    {
        // Set premanent data members
        fieldFormat = null;
        fontColor = null;

        // Defaults only; readFieldHeader overwrites all five flags from the flags byte.
        leftAlignFixedLeft = true;
        rightAlignFixedRight = false;
        isNumeric = false;
        hasRawValue = false;
        allowClipping = false;
        prefix = null;
        prefixReserve = null;
        suffix = null;
        suffixReserve = null;
        fixedLeft = null;
        fixedLeftReserve = null;
        fixedRight = null;
        fixedRightReserve = null;
        leftFill = null;
        rightFill = null;

        linesOfText = new Vector();


        kind = ReportObjectInstanceKind.field;
        // End Constructor
    }

    /**
     * Copies the ten strings read by readStringProperties; they stay null unless the field was
     * numeric.
     */
    void applyNumericFormat(NumericField field) {
        field.setFixedLeft(fixedLeft);
        field.setFixedLeftReserve(fixedLeftReserve);
        field.setFixedRight(fixedRight);
        field.setFixedRightReserve(fixedRightReserve);
        field.setLeftFill(leftFill);
        field.setRightFill(rightFill);
        field.setPrefix(prefix);
        field.setPrefixReserve(prefixReserve);
        field.setSuffix(suffix);
        field.setSuffixReserve(suffixReserve);
    }
    @Override
    void applyTo(ReportObject reportObject) throws Exception {
        // Base properties are applied first, and the field-specific setters below then run on the
        // same object.
        super.applyTo(reportObject);
        Field fieldInstance = (Field) reportObject;
        // A null argument casts to null and is caught here; an argument that is not a Field fails
        // in the cast with ClassCastException instead.
        if (fieldInstance == null) {
            throw new Exception("Error in EPFField.getInstanceProperties: null fieldInstance");
        }
        // The description, value type, field type, constant and print-time settings come from the
        // reader object kept by the base class, not from this builder.
        FieldObjectReader fieldReader = (FieldObjectReader)this.reportObject;

        // Set all the read props..
        fieldInstance.setDescription(fieldReader.getFieldName());
        fieldInstance.setValueType(fieldReader.getValueType());
        fieldInstance.setFieldType(fieldReader.getFieldType());

        fieldInstance.setConstant(fieldReader.isConstant());
        fieldInstance.setPrintTimeField(fieldReader.isPrintTime());

        fieldInstance.setLeftAlignFixedLeft(leftAlignFixedLeft);
        fieldInstance.setRightAlignFixedRight(rightAlignFixedRight);
        fieldInstance.setNumeric(isNumeric);
        fieldInstance.setHasRawValue(hasRawValue);
        fieldInstance.setEnableClipping(allowClipping);

        fieldInstance.setLinesOfText(linesOfText);
        if(fontColor != null)
            fieldInstance.setFontColor(fontColor.toFontColor());
        if(fieldFormat != null)
            fieldInstance.setFieldFormat(fieldFormat.toFieldFormat());
        fieldInstance.setRawValue(rawValue);
    }
    @Override
    ReportObject createReportObject() throws Exception {
        Field fieldInstance = null;
        // The flags byte decides the model class. Numeric fields get a NumericField with the
        // formatting strings copied onto it before the common properties are applied.
        if (isNumeric) {
            fieldInstance = new NumericField();
            applyNumericFormat((NumericField)fieldInstance);
        } else {
            fieldInstance = new Field();
        }
        applyTo(fieldInstance);
        return fieldInstance;
    }

    /**
     * Reads the field header, tooltip and hyperlink, the raw value if there is one,
     * and the bookmark data if any is left in the record.
     */
    boolean readFieldData(EPFPageFactory epfPageFactory, TSLVReader inTSLVReader)
    {
        boolean[] error = new boolean[1];
        error[0] = false;

        // Each step returns at its first error, leaving the later parts of the record unread.
        error[0] = readFieldHeader(epfPageFactory, inTSLVReader);
        if (error[0])
            return error[0];

        error[0] = super.readToolTip(inTSLVReader);
        if (error[0])
            return error[0];

        error[0] = super.readHyperLink(inTSLVReader);
        if (error[0])
            return error[0];

        if (hasRawValue)
        {
            error[0] = readFieldValue(inTSLVReader);
            if (error[0])
                return error[0];
        }

        // Eat bookmark data if there
        if ((bookmarkFlag || drilldownFlag) && inTSLVReader.unreadBytesForCurRec() > 0)
        {
            // Bookmark data is read only when a bookmark or drilldown flag is set and the current
            // record still has unread bytes, so a record that ends after the value still succeeds.
            error[0] = super.readBookmark(epfPageFactory, inTSLVReader);
        }

        return error[0];
    }

    /**
     * Reads the field format and font color indices, the line count, the flags,
     * the numeric strings of a numeric field and the lines of text.
     */
    boolean readFieldHeader(EPFPageFactory epfPageFactory, TSLVReader inTSLVReader)
    {
        boolean[] error = new boolean[1];
        error[0] = false;

        error[0] = super.readBody(epfPageFactory, inTSLVReader);
        if (error[0])
            return error[0];

        // The index selects an entry in the page factory's field format table.
        short fieldFormatIndex = inTSLVReader.read8_16(error);
        if (error[0])
            return error[0];

        fieldFormat = epfPageFactory.getFieldRecordAt(fieldFormatIndex);

        short fontColorIndex = inTSLVReader.read8_16(error);
        if (error[0])
            return error[0];

        fontColor = epfPageFactory.getFontColorRecordAt(fontColorIndex);

        lineCount = (short) inTSLVReader.readUInt16(error);
        if (error[0])
            return error[0];

        // bit flags
        byte flagsByte = (byte)inTSLVReader.readByte(error);
        if (error[0])
            return error[0];

        // Example: flags 0x0D (bits 0x01, 0x04 and 0x08) make leftAlignFixedLeft, isNumeric and
        // hasRawValue true and leave the other two false.
        leftAlignFixedLeft = (flagsByte & 0x0001) != 0;
        rightAlignFixedRight = (flagsByte & 0x0002) != 0;
        isNumeric = (flagsByte & 0x0004 ) != 0;
        hasRawValue = (flagsByte & 0x0008) != 0;
        allowClipping = (flagsByte & 0x0010 ) != 0;

        // Get NumericParams if numeric field
        if (isNumeric)
        {
            // The ten strings come before the text lines in the record, so this read must stay at
            // this position.
            error[0] = readStringProperties (inTSLVReader);
            if (error[0])
                return error[0];
        }

        if (lineCount > 0)
        {
            String theString = null;
            for (int ss = 0; ss < lineCount; ss++)
            {
                theString = inTSLVReader.readUTF8String(error);
                if (error[0])
                    return error[0];

                // Null or empty lines are still consumed from the stream but are not stored.
                if ( theString != null && theString.length() > 0)
                {
                    linesOfText.addElement(theString);
                }
            } // for
        }

        return error[0];
    }

    /**
     *  This method reads the following strings from the TSLVRecord:
     -            prefix
     -            prefixReserve
     -            suffix
     -            suffixReserve
     -            fixedLeft
     -            fixedLeftReserve
     -            fixedRight
     -            fixedRightReserve
     -            leftFill
     -            rightFill
     *
     * @param inTSLVReader &nbsp;
     * @return boolean errorOccurred
     */
    boolean readStringProperties(TSLVReader inTSLVReader)
    {
        boolean[] errorOccurred = new boolean[1];
        errorOccurred[0] = false;

        // The order must match the record layout. On the first failure the method returns, and the
        // remaining strings keep their previous values.
        prefix = inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        prefixReserve =  inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        suffix =  inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        suffixReserve =  inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        fixedLeft =  inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        fixedLeftReserve =  inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        fixedRight =  inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        fixedRightReserve =  inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        leftFill =   inTSLVReader.readUTF8String(errorOccurred);
        if (errorOccurred[0])
            return errorOccurred[0];

        rightFill =  inTSLVReader.readUTF8String(errorOccurred);

        return errorOccurred[0];
    }

    boolean readFieldValue(TSLVReader inTSLVReader)
    {
        boolean[] error = new boolean[1];
        error[0] = false;

        // The value type of the FieldObjectReader decides how many bytes are read and which Java
        // type is built; reportObject must already hold such a reader, or the cast fails.
        switch (((FieldObjectReader)reportObject).getValueType().value())
        {
            case 0:
                rawValue = new Integer(inTSLVReader.readSignedByte(error));
                break;
            case 1:
                rawValue = new Integer(inTSLVReader.readByte(error));
                break;
            case 2:
                rawValue = new Integer(inTSLVReader.readInt16(error));
                break;
            case 3:
                // The mask keeps the low 16 bits as an unsigned value, so a stored -1 becomes
                // 65535.
                rawValue = new Integer(inTSLVReader.readInt16(error) & 0xFFFF);
                break;
            case 4:
                rawValue = new Integer(inTSLVReader.readInt32(error));
                break;
            case 5:
                rawValue = new Integer(inTSLVReader.readInt32(error));
                break;
            case 6:
            case 7:
                // Types 6 and 7 both read a double.
                rawValue = new Double(inTSLVReader.readDouble(error));
                break;
            case 8:
                // Any non-zero 16-bit value counts as true.
                rawValue = new Boolean(inTSLVReader.readInt16(error) != 0);
                break;
            case 9:
                rawValue = toSqlDate(inTSLVReader.readInt32(error));
                break;
            case 10:
                rawValue = toSqlTime(inTSLVReader.readInt32(error));
                break;
            case 11:
                rawValue = inTSLVReader.readUTF8String(error);
                break;
            // A timestamp is two int32 values, a day number followed by seconds since midnight;
            // the second read is skipped when the first one fails.
            case 15: {
                int julianDate = inTSLVReader.readInt32(error);
                if(!error[0]){
                    rawValue = toSqlTimestamp(julianDate, inTSLVReader.readInt32(error));
                }
                break;
            }
            // Type codes not listed here read nothing and leave rawValue unchanged.
            default: {}
        }

        // Drops a partly read value, so a failed read never leaves one behind.
        if (error[0])
            rawValue = null;

        return error[0];
    }

    @Override
    void printDebugState()
    {
        super.printDebugState();

        System.out.println("EPFField.fieldFormat: " + fieldFormat);
        System.out.println("EPFField.fontColor: " + fontColor);
        System.out.println("EPFField.nLines: " + lineCount);
        System.out.println("EPFField.leftAlignFixedLeft: " + leftAlignFixedLeft);
        System.out.println("EPFField.rightAlignFixedRight: " + rightAlignFixedRight);
        System.out.println("EPFField.isNumeric: " + isNumeric);
        System.out.println("EPFField.hasRawValue: " + hasRawValue);
        System.out.println("EPFField.allowClipping: " + allowClipping);

        // The ten formatting strings are printed only for numeric fields, the only case in which
        // they are read.
        if (isNumeric)
        {
            System.out.println("EPFField.prefix: " + prefix);
            System.out.println("EPFField.prefixReserve: " + prefixReserve);
            System.out.println("EPFField.suffix: " + suffix);
            System.out.println("EPFField.suffixReserve: " + suffixReserve);
            System.out.println("EPFField.fixedLeft: " + fixedLeft);
            System.out.println("EPFField.fixedLeftReserve: " + fixedLeftReserve);
            System.out.println("EPFField.fixedRight: " + fixedRight);
            System.out.println("EPFField.fixedRightReserve: " + fixedRightReserve);
            System.out.println("EPFField.leftFill: " + leftFill);
            System.out.println("EPFField.rightFill: " + rightFill);
        }

        System.out.println("EPFField.linesOfText: " + linesOfText.size());
        if (linesOfText.size() > 0)
            System.out.println("  First Element in linesOfText:" + linesOfText.firstElement());
    }

    // Raw date values are sent as Julian day numbers; they are converted to year, month, day
    // so that they can be turned into java sql types.
    private Date toSqlDate(int julianDay) {
        int[] t = julianDayToYmd(julianDay);
        synchronized (gmtCalendar) {
        // Calendar.clear also zeroes the milliseconds, which the six-argument set leaves
        // untouched, so the Date lands exactly on midnight GMT; for example, [2000, 1, 1] gives
        // 2000-01-01 00:00:00 GMT.
        gmtCalendar.clear(); // just in case it still has old time info in it
        gmtCalendar.set(t[0], t[1]-1, t[2], 0, 0, 0); //month here is 0 based but the day is 1 based
        return new Date(gmtCalendar.getTimeInMillis());
        }
    }
    private Time toSqlTime(int secondsSincemidnight){
        // Multiplying by 1000L keeps the product in long range. The result is that time of day on
        // 1970-01-01 GMT; for example, 3600 gives 3,600,000 ms.
        return new Time(secondsSincemidnight * 1000L);
    }
    private Timestamp toSqlTimestamp(int julianDay, int secondsSinceMidnight){
        int[] t = julianDayToYmd(julianDay);
        // Example: day number 2451544 with 3725 seconds gives 2000-01-01 01:02:05 GMT.
        int[] t2 = secondsToHms(secondsSinceMidnight);
        synchronized (gmtCalendar) {
        gmtCalendar.clear();
        gmtCalendar.set(t[0], t[1]-1, t[2], t2[0], t2[1], t2[2]); //Month here is 0 based but the day is 1 based!
        return new Timestamp(gmtCalendar.getTimeInMillis());
        }
    }

/**
     * @param julianDay Julian day number as read from the record.
     * @return [year, month, day].
     */
    private int[] julianDayToYmd(int julianDay) {
        int year, month, day;
        // One is added before the conversion; with julianDay 2451544, j starts at 2451545.
        int j = julianDay + 1;

        if (j < 2299161) {
            j = j;
        } else {
            // At or above day 2299161 the Gregorian correction is applied. For j = 2451545, k =
            // 58432875 / 3652425 = 15, so j becomes 2451545 + 1 + 15 - 3 = 2451558.
            int k = (100 * j - 186721625) / 3652425;

            j = j + 1 + k - k / 4;
        }

        // Days above 1721423 get the offset 1524 and the others get 1158; the example gives
        // 2453082.
        if (j > 1721423) {
            j = j + 1524;
        } else {
            j = j + 1158;
        }

        // The example continues with c = 245295990 / 36525 = 6715, k21 = 2452653, i = 4290000 /
        // 306001 = 14 and day = 429 - 428 = 1.
        int c = (100 * j - 12210) / 36525;
        int k21 = (36525 * c) / 100;
        int i = ((j - k21) * 10000) / 306001;

        day = (j - k21 - ((306001 * i) / 10000) );

        int ii = 10 * i;

        // i of 14 or more maps to January or February (i - 13); lower values map to March through
        // December (i - 1). The example gives month 1.
        if (ii < 135) {
            month = i - 1;
        } else {
            month = i - 13;
        }
        int ip = 10 * month;
        // From March on the year is c - 4716, while January and February use c - 4715; the example
        // gives 6715 - 4715 = 2000.
        if (ip > 25) {
            year = c - 4716;
        } else {
            year = c - 4715;
        }
        return new int[]{year, month, day};
    }
    /**
     * @param seconds seconds since midnight.
     * @return [hr, mi, sc].
     */
    private int[] secondsToHms(int seconds) {
        // Example: 3725 seconds give [1, 2, 5]. Hours are not wrapped, so 90000 seconds give 25.
        int hr = seconds / 3600;
        int mi = seconds / 60 % 60;
        int sc = seconds % 60;
        return new int[]{hr, mi, sc};
    }
}
