/*
 * Reads a field object record from a TSLV stream and later turns it into a Field or NumericField
 * model object. readFieldRecord drives the read in stream order: the header with format and font
 * lookups in the page factory, flag bits, numeric text properties, lines of text, base options and
 * tail, an optional typed raw value and optional adornments. Every read method returns true on
 * failure through a one-element boolean array that the reader sets, and stops at the first
 * failure. createReportObject copies the collected state into the model, so it must run after a
 * successful read.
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

class FieldReader extends ReportObjectInstanceBase {
	protected FieldFormatRecord fieldFormat = null;

	protected FontColorRecord fontRecord = null;

	/**
	 * Count of text lines that follow the header in the stream.
	 */
	protected short lineCount;

	protected boolean leftAlignFixedLeft = true;

	protected boolean rightAlignFixedRight = false;

	protected boolean numeric = false;

	protected boolean hasRawValue = false;

	protected boolean allowClipping = false;

	protected String prefix = null;

	protected String prefixReserve = null;

	protected String suffix = null;

	protected String suffixReserve = null;

	protected String fixedLeft = null;

	protected String fixedLeftReserve = null;

	protected String fixedRight = null;

	protected String fixedRightReserve = null;

	protected String leftFill = null;

	protected String rightFill = null;

	/**
	 * Holds only the non-empty lines read, so its size can be smaller than lineCount.
	 */
	protected Vector linesOfText = new Vector();

	/**
	 * Typed value chosen by the record's value type in readRawValue; stays null when no value is
	 * read or the read fails.
	 */
	private Object rawValue;

    /**
     * Shared by every instance; the conversions lock on it because they set its fields and then
     * read the time back from the same object.
     */
    private static Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));

	FieldReader() {
		super.kind = ReportObjectInstanceKind.field;
	}

	void applyInstanceProperties(ReportObject reportobject) throws Exception {
		super.applyInstanceProperties(reportobject);
		// A null argument passes the cast and is caught by the check below; super.record must be a
		// FieldObjectRecord for the next cast.
		Field field = (Field) reportobject;
		if (field == null)
			throw new Exception(
					"Error in EPFField.getInstanceProperties: null fieldInstance");
		FieldObjectRecord fieldobjectrecord = (FieldObjectRecord) super.record;
		field.setDescription(fieldobjectrecord.getFieldName());
		field.setValueType(fieldobjectrecord.getValueType());
		field.setFieldType(fieldobjectrecord.getFieldType());
		field.setConstant(fieldobjectrecord.isConstant());
		field.setPrintTimeField(fieldobjectrecord.isPrintTime());
		field.setLeftAlignFixedLeft(leftAlignFixedLeft);
		field.setRightAlignFixedRight(rightAlignFixedRight);
		field.setNumeric(numeric);
		field.setHasRawValue(hasRawValue);
		field.setEnableClipping(allowClipping);
		field.setLinesOfText(linesOfText);
		if (fontRecord != null)
			field.setFontColor(fontRecord.getFontColor());
		if (fieldFormat != null)
			field.setFieldFormat(fieldFormat.getFieldFormat());
		field.setRawValue(rawValue);
	}

	void applyNumericProperties(NumericField numericfield) {
		numericfield.setFixedLeft(fixedLeft);
		numericfield.setFixedLeftReserve(fixedLeftReserve);
		numericfield.setFixedRight(fixedRight);
		numericfield.setFixedRightReserve(fixedRightReserve);
		numericfield.setLeftFill(leftFill);
		numericfield.setRightFill(rightFill);
		numericfield.setPrefix(prefix);
		numericfield.setPrefixReserve(prefixReserve);
		numericfield.setSuffix(suffix);
		numericfield.setSuffixReserve(suffixReserve);
	}

	ReportObject createReportObject() throws Exception {
		Object object;
		// Numeric fields get their ten text properties before the shared instance properties;
		// other fields get only the shared ones.
		if (numeric) {
			NumericField numericfield = new NumericField();
			applyNumericProperties(numericfield);
			object = numericfield;
		} else
			object = new Field();
		applyInstanceProperties((ReportObject) object);
		return (ReportObject) object;
	}

	boolean readFieldRecord(EPFPageFactory epfpagefactory,
			TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		// Each step returns true on failure, which ends the read at once and leaves later parts
		// unread.
		bool[0] = readFieldHeader(epfpagefactory, tslvreader);
		if (bool[0])
			return bool[0];
		bool[0] = super.readBaseOptions(tslvreader);
		if (bool[0])
			return bool[0];
		bool[0] = super.readBaseTail(tslvreader);
		if (bool[0])
			return bool[0];
		// The raw value follows the base tail only when flag bit 0x8 was set in the header.
		if (hasRawValue) {
			bool[0] = readRawValue(tslvreader);
			if (bool[0])
				return bool[0];
		}
		// Adornments are read only if the base flags call for them and bytes remain in the current
		// record.
		if ((super.hasExtension || super.hasTrailer)
				&& tslvreader.unreadBytesForCurRec() > 0)
			bool[0] = super.readBaseAdornments(epfpagefactory, tslvreader);
		return bool[0];
	}

	boolean readFieldHeader(EPFPageFactory epfpagefactory,
			TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		bool[0] = super.readBaseHeader(epfpagefactory, tslvreader);
		if (bool[0])
			return bool[0];
		// Format and font are stored as indexes into tables the page factory already holds.
		short formatIndex = tslvreader.read8_16(bool);
		if (bool[0])
			return bool[0];
		fieldFormat = epfpagefactory.getFieldFormatRecordAt(formatIndex);
		short fontIndex = tslvreader.read8_16(bool);
		if (bool[0])
			return bool[0];
		fontRecord = epfpagefactory.getFontColorRecordAt(fontIndex);
		// The unsigned 16-bit count is narrowed to short; the loop below runs only for a positive
		// value.
		lineCount = (short) tslvreader.readUInt16(bool);
		if (bool[0])
			return bool[0];
		byte fieldFlags = (byte) tslvreader.readByte(bool);
		if (bool[0])
			return bool[0];
		// For example a flag byte of 0x0C makes the field numeric with a raw value, so text
		// properties are read next and readRawValue runs later in readFieldRecord.
		leftAlignFixedLeft = (fieldFlags & 0x1) != 0;
		rightAlignFixedRight = (fieldFlags & 0x2) != 0;
		numeric = (fieldFlags & 0x4) != 0;
		hasRawValue = (fieldFlags & 0x8) != 0;
		allowClipping = (fieldFlags & 0x10) != 0;
		// Ten strings follow only for numeric fields, in the fixed order read by
		// readTextProperties.
		if (numeric) {
			bool[0] = readTextProperties(tslvreader);
			if (bool[0])
				return bool[0];
		}
		if (lineCount > 0) {
			String string = null;
			for (int line = 0; line < lineCount; line++) {
				string = tslvreader.readUTF8String(bool);
				if (bool[0])
					return bool[0];
				// Null or empty lines are consumed from the stream but not kept.
				if (string != null && string.length() > 0)
					linesOfText.addElement(string);
			}
		}
		return bool[0];
	}

	/**
	 * Reads ten UTF-8 strings in stream order; a failure leaves the later properties at their
	 * previous values.
	 */
	boolean readTextProperties(TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		prefix = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		prefixReserve = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		suffix = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		suffixReserve = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		fixedLeft = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		fixedLeftReserve = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		fixedRight = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		fixedRightReserve = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		leftFill = tslvreader.readUTF8String(bool);
		if (bool[0])
			return bool[0];
		rightFill = tslvreader.readUTF8String(bool);
		return bool[0];
	}

	boolean readRawValue(TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		// The value type code picks both how many bytes are read and which Java type is built;
		// codes not listed leave rawValue as it was.
		switch (((FieldObjectRecord) super.record).getValueType().value()) {
		case 0:
			rawValue = new Integer(tslvreader.readSignedByte(bool));
			break;
		case 1:
			rawValue = new Integer(tslvreader.readByte(bool));
			break;
		case 2:
			rawValue = new Integer(tslvreader.readInt16(bool));
			break;
		case 3:
			// Masking gives the unsigned range, so a stored -1 becomes 65535.
			rawValue = new Integer(tslvreader.readInt16(bool) & 0xFFFF);
			break;
		case 4:
			rawValue = new Integer(tslvreader.readInt32(bool));
			break;
		case 5:
			rawValue = new Integer(tslvreader.readInt32(bool));
			break;
		case 6:
		case 7:
			rawValue = new Double(tslvreader.readDouble(bool));
			break;
		case 8:
			// Any nonzero 16-bit value counts as true.
			rawValue = new Boolean(tslvreader.readInt16(bool) != 0);
			break;
		case 9: {
			// Day number, converted through julianDayToDate into a UTC midnight date.
			int i = tslvreader.readInt32(bool);
			rawValue = toSqlDate(i);
			break;
		}
		case 10: {
			// Seconds, turned into milliseconds from the epoch.
			int i = tslvreader.readInt32(bool);
			rawValue = toSqlTime(i);
			break;
		}
		case 11:
			rawValue = tslvreader.readUTF8String(bool);
			break;
		case 15: {
			int i = tslvreader.readInt32(bool);
			// The seconds part is read only if the day number read succeeded.
			if (!bool[0]) {
				int seconds = tslvreader.readInt32(bool);
				rawValue = toSqlTimestamp(i, seconds);
			}
			break;
		}
		default:
			break;
		}
		// A failed read clears any partly built value so the model never receives it.
		if (bool[0])
			rawValue = null;
		return bool[0];
	}

	void printDebugInfo() {
		super.printDebugInfo();
		System.out.println("EPFField.fieldFormat: " + fieldFormat);
		System.out.println("EPFField.fontColor: " + fontRecord);
		System.out.println("EPFField.nLines: " + lineCount);
		System.out.println("EPFField.leftAlignFixedLeft: " + leftAlignFixedLeft);
		System.out.println("EPFField.rightAlignFixedRight: " + rightAlignFixedRight);
		System.out.println("EPFField.isNumeric: " + numeric);
		System.out.println("EPFField.hasRawValue: " + hasRawValue);
		System.out.println("EPFField.allowClipping: " + allowClipping);
		if (numeric) {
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

    private Date toSqlDate(int julianDay)
    {
        int[] aYMD = julianDayToDate(julianDay);
        synchronized (utcCalendar) {
        // Calendar months are zero-based, hence the minus one; milliseconds are cleared because
        // set leaves those taken when the calendar was created.
        utcCalendar.set(aYMD[0], aYMD[1] - 1, aYMD[2], 0, 0, 0);
        utcCalendar.set(Calendar.MILLISECOND, 0);
        return new Date(utcCalendar.getTimeInMillis());
        }
    }

    private Time toSqlTime(int seconds)
    {
        // The long literal keeps the product from wrapping for values above 2147483 seconds; 3600
        // gives 3,600,000 ms, which is 01:00:00 UTC.
        return new Time(seconds * 1000L);
    }


    private Timestamp toSqlTimestamp(int julianDay, int seconds)
    {
        int[] aYMD = julianDayToDate(julianDay);
        // Hours are not capped at 24; the default lenient calendar rolls an overflow into the next
        // day, so 90000 seconds give 01:00:00 on the following date.
        int[] aHMS = splitSeconds(seconds);
        synchronized (utcCalendar) {
        utcCalendar.set(aYMD[0], aYMD[1] - 1, aYMD[2], aHMS[0], aHMS[1], aHMS[2]);
        utcCalendar.set(Calendar.MILLISECOND, 0);
        return new Timestamp(utcCalendar.getTimeInMillis());
        }
    }

	/**
     *  Converts a day number into year, month (1-based) and day of month.
	 * @return a new array holding year, month and day.
	 */
	private int[] julianDayToDate(int julianDay)
	{
		int[] aYMD = new int[3];
        int i, y, d, m;
        int x, a, b, c;
        // Worked example: day number 2451544 gives x 2451545, then a 15, i 2451558, b 2453082, c
        // 6715, d 1 and m 14, which becomes month 1 of year 2000, so 2000-01-01.
        x = julianDay + 1;
        if (x < 2299161) {	// 2299161 = 15 oct 1582
            i = x;
        } else {
            a = (100 * x - 186721625) / 3652425;
            b = a / 4;
            i = x + 1 + a - b;
        }
        b = (i > 1721423 ? i + 1524 : i + 1158);
	    c = (100 * b - 12210) / 36525;
        d = (36525 * c) / 100;
        m = ((b - d) * 10000) / 306001;
        d = b - d - (306001 * m) / 10000;
        // m comes out between 4 and 15 here; values up to 13 map to 3 through 12, while 14 and 15
        // map to 1 and 2.
        if (m * 10 < 135)
            m--;
        else
            m -= 13;
        // January and February count toward the following value of c, so they take c - 4715
        // instead of c - 4716.
        if (m * 10 > 25)
            y = c - 4716;
        else
            y = c - 4715;
        aYMD[0] = y;
        aYMD[1] = m;
        aYMD[2] = d;
        return aYMD;
	}

    private int[] splitSeconds(int seconds)
    {
          int anHMS[] = new int[3];
          // For example 3725 seconds split into 1 hour, 2 minutes and 5 seconds; hours are not
          // reduced modulo 24.
          anHMS[0] = seconds / 3600;
          anHMS[1] = seconds / 60 % 60;
          anHMS[2] = seconds % 60;
          return anHMS;
    }
}
