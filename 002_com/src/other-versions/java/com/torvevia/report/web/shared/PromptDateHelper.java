package com.torvevia.report.web.shared;

import com.torvevia.report.web.json.JSONObject;
import com.dranetor.client.helper.LocaleID;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class for the PromptingDate functionality
 *
 */
public class PromptDateHelper {

    public static final String KEY_DATE         = "d";
    public static final String KEY_MONTH        = "m";
    public static final String KEY_YEAR         = "y";
    public static final String KEY_HOURS        = "h";
    public static final String KEY_MINUTES      = "min";
    public static final String KEY_SECONDS      = "s";
    public static final String KEY_MILLISECONDS = "ms";

    /**
     * Try to parse the given date string returning the corresponding Date object.
     * @param stringDate Date in string format
     * @param locale java.util.Locale
     * @return
     */
    public static Date getDate(String stringDate, Locale locale) {

        // Stays null for null input and when the matcher finds no date.
        Date parsedDate = null;

        if (stringDate != null) {

            PromptDateMatcher pdm = null;

            // Crystal
            if (stringDate.trim().toUpperCase(locale).startsWith("DATE")) {
                pdm = new PromptDateMatcher(PromptDateFormat.Crystal);

            // Standard Locale
            } else {
                pdm = new PromptDateMatcher(getFormatForLocale(locale));
            }

            // The result depends only on what find matched; a failed match is not reported here.
            pdm.find(stringDate);
            parsedDate = pdm.getDate();
        }

        return parsedDate;
    }

    /**
     * Return the formatted date string for the given Date and Locale
     * @param d
     * @param locale
     * @return String
     */
    public static String getFormattedDate(java.util.Date d, Locale locale) {

        // Returns null for a null date, and when formatting throws ParseException, since that
        // exception is swallowed.
        String stringDate = null;

        if (d != null) {
            // This calendar is filled but never read; formatting uses d directly.
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(d);

            PromptDateFormat dateFormat = getFormatForLocale(locale);
            if (dateFormat != null) {
                try {
                    stringDate = DateFormatter.formatStringDate(d, dateFormat.toString());
                } catch (ParseException e) {}
            }
        }

        return stringDate;
    }

    /**
     * Return the date format string for the given Locale
     * @param locale
     * @return
     */
    public static String getDateFormat(Locale locale) {
        // Never null, because getFormatForLocale falls back to YMDDash.
        return getFormatForLocale(locale).toString();
    }

    /**
     * Return the time format string
     * @return
     */
    public static String getTimeFormat() {
        return "HH:mm:ss";
    }

    /**
     * Return the date / time format string for the given Locale
     * @param locale
     * @return
     */
    public static String getDateTimeFormat(Locale locale) {
        // For en-US this yields "M'/'d'/'yyyy HH:mm:ss".
        StringBuilder sb = new StringBuilder();
        sb.append(getDateFormat(locale))
          .append(" ")
          .append(getTimeFormat());
        return sb.toString();
    }

    /**
     * Return the PromptDateFormat for a given Locale
     * @param locale
     * @return
     */
    static PromptDateFormat getFormatForLocale(Locale locale) {
        // Locales are matched by their numeric locale ID, not by language or country, so an
        // unlisted ID falls to the default.
        int lcid = new LocaleID(locale).value();
        switch (lcid) {
            case 0x0404: // Chinese (Taiwan)
            case 0x0411: // Japanese (Japan)
            case 0x1C09: // English (South Africa)
                return PromptDateFormat.YMDSlash;
                
            case 0x0405: // Czech
            case 0x0407: // German (Germany)
            case 0x040B: // Finnish (Finland)
            case 0x0419: // Russian (Russia)
            case 0x041B: // Slovak (Slovakia)
            case 0x0807: // German (Swiss)
            case 0x0810: // Italian (Swiss)
            case 0x081D: // Swedish (Finland)
            case 0x0C07: // German (Austria)
            case 0x1007: // German (Luxembourg)
            case 0x100C: // French (Swiss)
            case 0x1407: // German (Liechtenstein)
                return PromptDateFormat.DMYPeriod;

            case 0x0409: // English (United States)
            case 0x180A: // Spanish (Panama)
            case 0x2409: // English (Caribbean)
            case 0x3009: // English (Zimbabwe)
            case 0x3409: // English (Philippines)
                return PromptDateFormat.MDYSlash;

            case 0x040A: // Spanish (Traditional Sort)
            case 0x040C: // French (France)
            case 0x0410: // Italian (Italy)
            case 0x0416: // Portuguese (Brazil)
            case 0x0809: // English (United Kingdom)
            case 0x080A: // Spanish (Mexico)
            case 0x080C: // French (Belgium)
            case 0x0813: // Dutch (Belgium)
            case 0x0C04: // Chinese (Hong Kong S.A.R.)
            case 0x0C09: // English (Australia)
            case 0x0C0A: // Spanish (Modern Sort)
            case 0x1004: // Chinese (Singapore)
            case 0x1009: // English (Canada)
            case 0x100A: // Spanish (Guatemala)
            case 0x1404: // Chinese (Macao S.A.R.)
            case 0x1409: // English (New Zealand)
            case 0x140A: // Spanish (Costa Rica)
            case 0x140C: // French (Luxembourg)
            case 0x1809: // English (Ireland)
            case 0x180C: // French (Monaco)
            case 0x1C0A: // Spanish (Dominican Republic)
            case 0x2009: // English (Jamaica)
            case 0x200A: // Spanish (Venezuela)
            case 0x240A: // Spanish (Colombia)
            case 0x2809: // English (Belize)
            case 0x280A: // Spanish (Peru)
            case 0x2C09: // English (Trinidad)
            case 0x2C0A: // Spanish (Argentina)
            case 0x300A: // Spanish (Ecuador)
            case 0x380A: // Spanish (Uruguay)
            case 0x3C0A: // Spanish (Paraguay)
            case 0x400A: // Spanish (Bolivia)
            case 0x440A: // Spanish (El Salvador)
            case 0x480A: // Spanish (Honduras)
            case 0x4C0A: // Spanish (Nicaragua)
            case 0x500A: // Spanish (Puerto Rico)
                return PromptDateFormat.DMYSlash;
                
            case 0x040E: // Hungarian (Hungary)
                return PromptDateFormat.YMDPeriod;

            case 0x0413: // Dutch (Netherlands)
            case 0x0816: // Portuguese (Portugal)
            case 0x340A: // Spanish (Chile)
                return PromptDateFormat.DMYDash;

            // Unlisted locale IDs fall back to year-month-day with dashes.
            default:
                return PromptDateFormat.YMDDash;
        }
    }

    /**
     * Generate the appropriate JSONObject that represents a serializable date object
     * @param date
     * @return JSONObject representing the given date
     */
    public static JSONObject getJsonFromDate(java.util.Date date) {
        JSONObject oDate = null;

        if (date != null) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            // Clearing first keeps no field from the current time around before setTime.
            calendar.clear();
            calendar.setTime(date);

            oDate = new JSONObject();
            // Fields come from the default time zone, so the same Date can give different values
            // on servers in other zones.
            oDate.put(KEY_DATE,         new Integer(calendar.get(java.util.Calendar.DATE)));
            // MONTH is Calendar's zero-based value (January is 0), and getDateFromJson expects
            // that same value back.
            oDate.put(KEY_MONTH,        new Integer(calendar.get(java.util.Calendar.MONTH)));
            oDate.put(KEY_YEAR,         new Integer(calendar.get(java.util.Calendar.YEAR)));
            oDate.put(KEY_HOURS,        new Integer(calendar.get(java.util.Calendar.HOUR_OF_DAY)));
            oDate.put(KEY_MINUTES,      new Integer(calendar.get(java.util.Calendar.MINUTE)));
            oDate.put(KEY_SECONDS,      new Integer(calendar.get(java.util.Calendar.SECOND)));
            oDate.put(KEY_MILLISECONDS, new Integer(calendar.get(java.util.Calendar.MILLISECOND)));
        }

        return oDate;
    }


    /**
     * Get a time back from the provided JSON object
     * @param json JSONObject
     * @return Date
     */
    public static java.util.Date getTimeFromJson(JSONObject json) {

        java.util.Date result = null;
        if (json != null) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            // Cleared so the date part stays at the epoch date and only the time fields below are
            // set.
            calendar.clear();

            // Missing or non-numeric keys become 0 through toInt, so an empty object gives
            // midnight.
            calendar.set(java.util.Calendar.HOUR_OF_DAY,  toInt(json.get(KEY_HOURS)));
            calendar.set(java.util.Calendar.MINUTE,      toInt(json.get(KEY_MINUTES)));
            calendar.set(java.util.Calendar.SECOND,      toInt(json.get(KEY_SECONDS)));
            calendar.set(java.util.Calendar.MILLISECOND, toInt(json.get(KEY_MILLISECONDS)));

            result = calendar.getTime();
        }
        return result;
    }

    /**
     * Get a date back from the provided JSON object
     * @param json JSONObject
     * @return Date
     */
    public static java.util.Date getDateFromJson(JSONObject json) {

        java.util.Date result = null;
        if (json != null) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.clear();

            // Calendar is lenient by default, so out-of-range values roll over; day 32 of month 0
            // becomes February 1.
            calendar.set(java.util.Calendar.DATE,        toInt(json.get(KEY_DATE)));
            calendar.set(java.util.Calendar.MONTH,       toInt(json.get(KEY_MONTH)));
            calendar.set(java.util.Calendar.YEAR,        toInt(json.get(KEY_YEAR)));
            calendar.set(java.util.Calendar.HOUR_OF_DAY, toInt(json.get(KEY_HOURS)));
            calendar.set(java.util.Calendar.MINUTE,      toInt(json.get(KEY_MINUTES)));
            calendar.set(java.util.Calendar.SECOND,      toInt(json.get(KEY_SECONDS)));
            calendar.set(java.util.Calendar.MILLISECOND, toInt(json.get(KEY_MILLISECONDS)));

            result = calendar.getTime();
        }
        return result;
    }

    /// Local helper
    private static int toInt(Object value) {
        // Non-numbers and null become 0; fractional numbers are truncated by intValue.
        int conv = 0;
        if (value instanceof Number) {
            conv = ((Number)value).intValue();
        }
        return conv;
    }
}
