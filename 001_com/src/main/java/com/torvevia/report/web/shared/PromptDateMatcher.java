/*
 * Parses the first three-number date in a string, such as 2024/3/5, using a PromptDateFormat to
 * say which captured group holds the year, month and day; find stores the result and getDate
 * returns it until the next find.
 */
package com.torvevia.report.web.shared;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PromptDateMatcher {

    /**
     * Three groups of one to four digits, each pair split by '/', '.', '-' or ',' with optional
     * spaces around the separator.
     */
    private final static String datePattern = "(\\d\\d{0,3}+)\\s*[/\\.\\-,]\\s*(\\d\\d{0,3}+)\\s*[/\\.\\-,]\\s*(\\d\\d{0,3}+)";
    private PromptDateFormat format = null;
    private Pattern pattern = null;
    private Date date = null;

    PromptDateMatcher() {
        this(PromptDateFormat.YMDDash);
    }

    PromptDateMatcher(final PromptDateFormat pattern) {
        if (pattern != null) {
            this.format = pattern;
        }
        this.pattern = Pattern.compile(PromptDateMatcher.datePattern);
    }

    public boolean find(final String dateStr) {
        date = null;
        final Matcher matcher = this.pattern.matcher(dateStr);
        if (matcher.find()) {
            final String yearStr = matcher.group(format.getYearPos());
            final String monthStr = matcher.group(format.getMonthPos());
            final String dayStr = matcher.group(format.getDayPos());

            //Exit if the fields lengths are incorrect
            if (yearStr == null || monthStr == null || dayStr == null || yearStr.length() != 4 || (monthStr.length() != 1 && monthStr.length() != 2) || (dayStr.length() != 1 && dayStr.length() != 2)) {
                // date was reset at the start of find, so this returns false; a two-digit year
                // such as 24 is rejected here.
                return (date != null);
            }

            try {
                final int year = Integer.parseInt(yearStr);
                final int month = Integer.parseInt(monthStr);
                final int day = Integer.parseInt(dayStr);

                //Check if dates are legal values
                if (month > 0 && month < 13 && day > 0 && day < 32) {

                    final Calendar calendar = Calendar.getInstance();
                    // clear() zeroes the fields that set() does not touch, such as milliseconds,
                    // so the date is midnight in the default time zone.
                    calendar.clear();
                    // Since month is indexed at 0 by java.util.Calendar, we subtract 1 from the given month value.
                    calendar.set(year, month - 1, day, 0, 0, 0);
                    date = calendar.getTime();
                }
            } catch (NumberFormatException nfEx) {
                date = null;
            }
        }

        return (date != null);
    }

    /**
     * Null before any find and after any failed find.
     */
    public Date getDate() {
        return date;
    }

}
