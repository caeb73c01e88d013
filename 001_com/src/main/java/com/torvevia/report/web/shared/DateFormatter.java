package com.torvevia.report.web.shared;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates with SimpleDateFormat patterns.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Formats the date with the pattern; a pattern that cannot be read raises ParseException.
     */
    public static String formatStringDate(Date date, String pattern) throws ParseException {
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat(pattern);
        } catch (IllegalArgumentException e) {
            // The constructor's IllegalArgumentException becomes the checked ParseException, with
            // error offset 0. A null pattern still raises NullPointerException, and a null date
            // fails in format.
            throw new ParseException("Invalid date pattern: " + pattern, 0);
        }
        return format.format(date);
    }
}
