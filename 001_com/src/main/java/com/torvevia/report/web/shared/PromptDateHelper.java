/*
 * Converts prompt dates between strings, Date values and JSON objects. The string format depends
 * on the locale: getFormatForLocale maps the numeric LocaleID to one of the PromptDateFormat
 * constants, getDate parses text with a PromptDateMatcher built for that format, and
 * getFormattedDate passes the format's pattern to DateFormatter. The JSON methods share the short
 * keys declared here. The month is written as Calendar's 0-based value and read back unchanged, so
 * getJsonFromDate and getDateFromJson agree with each other.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.json.JSONObject;
import com.dranetor.client.helper.LocaleID;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PromptDateHelper
{
   /**
    * Keys shared by getJsonFromDate, getTimeFromJson and getDateFromJson.
    */
   public final static String KEY_DATE = "d";
   public final static String KEY_MONTH = "m";
   public final static String KEY_YEAR = "y";
   public final static String KEY_HOURS = "h";
   public final static String KEY_MINUTES = "min";
   public final static String KEY_SECONDS = "s";
   public final static String KEY_MILLISECONDS = "ms";

   public static Date getDate(String value, Locale locale)
   {
      Date result = null;
      if (value != null)
      {
         PromptDateMatcher matcher = null;
         
         // Text that begins with DATE in any case after trimming, such as " Date(...)", is parsed
         // with the Crystal format whatever the locale; any other text uses the locale's format.
         if (value.trim().toUpperCase(locale).startsWith("DATE"))
         {
            matcher = new PromptDateMatcher(PromptDateFormat.Crystal);
         }
         else
         {
            matcher = new PromptDateMatcher(getFormatForLocale(locale));
         }
         // find must run before getDate so that the matcher has the value to read the date from.
         matcher.find(value);
         result = matcher.getDate();
      }
      return result;
   }
      
   public static String getFormattedDate(Date date, Locale locale)
   {
      String result = null;
      if (date != null )
      {
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(date);         
         PromptDateFormat format = getFormatForLocale(locale);
         if (format != null)
         {
            try
            {
               // A ParseException leaves result null, so callers get null both for a null date and
               // for a formatting failure.
               result = DateFormatter.formatStringDate(date, format.toString());
            }
            catch (ParseException pex)
            {
               // ignore, return null string
            }
         }
      }
      return result;
   }
   
   public static String getDateFormat(Locale locale)
   {
      // Every path of getFormatForLocale returns a constant, so format is non-null here.
      PromptDateFormat format = getFormatForLocale(locale);
      return format.toString();
   }

   public static String getTimeFormat()
   {
      return "HH:mm:ss";
   }

   public static String getDateTimeFormat(Locale locale)
   {
      StringBuffer sb = new StringBuffer();
      // For the YMDDash fallback this gives yyyy'-'M'-'d HH:mm:ss.
      sb.append(getDateFormat(locale)).append(" ").append(getTimeFormat());
      return sb.toString();
   }
   
   static PromptDateFormat getFormatForLocale(Locale locale)
   {   
      LocaleID locID = new LocaleID(locale);
      // switch on the numeric locale id
      switch (locID.value())
      {
         case 1028:
         case 1041:
         case 2052:
         case 7177:
            return PromptDateFormat.YMDSlash;

         case 1031:
         case 1035:
         case 1049:
         case 2055:
         case 2064:
         case 2077:
         case 3079:
         case 4103:
         case 4108:
         case 5127:
            return PromptDateFormat.DMYPeriod;

         case 1033:
         case 6154:
         case 9225:
         case 12297:
         case 13321:
            return PromptDateFormat.MDYSlash;

         case 1034:
         case 1036:
         case 1040:
         case 1046:
         case 2057:
         case 2058:
         case 2060:
         case 2067:
         case 3076:
         case 3081:
         case 3082:
         case 4100:
         case 4105:
         case 4106:
         case 5124:
         case 5129:
         case 5130:
         case 5132:
         case 6153:
         case 6156:
         case 7178:
         case 8201:
         case 8202:
         case 9226:
         case 10249:
         case 10250:
         case 11273:
         case 11274:
         case 12298:
         case 14346:
         case 15370:
         case 16394:
         case 17418:
         case 18442:
         case 19466:
         case 20490:
            return PromptDateFormat.DMYSlash;
            
         case 1043:
         case 2070:
         case 13322:
            return PromptDateFormat.DMYDash;
         // Any id not listed above falls back to YMDDash.
         default:
            return PromptDateFormat.YMDDash;            
      }
   }

   public static JSONObject getJsonFromDate(Date date)
   {
      JSONObject result = null;
      if (date != null)
      {
         Calendar c = Calendar.getInstance();
         c.clear();
         c.setTime(date);
         result = new JSONObject();
         // Calendar.MONTH is 0-based, so March is stored as 2; getDateFromJson sets the value back
         // unchanged.
         result.put(KEY_DATE, new Integer(c.get(Calendar.DATE)));
         result.put(KEY_MONTH, new Integer(c.get(Calendar.MONTH)));
         result.put(KEY_YEAR, new Integer(c.get(Calendar.YEAR)));
         result.put(KEY_HOURS, new Integer(c.get(Calendar.HOUR_OF_DAY)));
         result.put(KEY_MINUTES, new Integer(c.get(Calendar.MINUTE)));
         result.put(KEY_SECONDS, new Integer(c.get(Calendar.SECOND)));
         result.put(KEY_MILLISECONDS, new Integer(c.get(Calendar.MILLISECOND)));
      }
      return result;
   }

   public static Date getTimeFromJson(JSONObject json)
   {
      Date result = null;
      if (json != null)
      {
         Calendar c = Calendar.getInstance();
         // clear leaves the date fields at the Calendar defaults, so the result is on 1 January
         // 1970 in the default time zone, with only the time of day taken from the JSON.
         c.clear();
         c.set(Calendar.HOUR_OF_DAY, toInt(json.get(KEY_HOURS)) );
         c.set(Calendar.MINUTE, toInt(json.get(KEY_MINUTES)) );
         c.set(Calendar.SECOND, toInt(json.get(KEY_SECONDS)) );
         c.set(Calendar.MILLISECOND, toInt(json.get(KEY_MILLISECONDS)) );
         result = c.getTime();
      }
      return result;
   }

   public static Date getDateFromJson(JSONObject json)
   {
      Date result = null;
      if (json != null)
      {
         Calendar c = Calendar.getInstance();
         c.clear();
         // Fields are resolved together at getTime. A missing key becomes 0, and the default
         // lenient Calendar rolls it over: a day of 0 means the last day of the previous month.
         c.set(Calendar.DATE, toInt(json.get(KEY_DATE)) );
         c.set(Calendar.MONTH, toInt(json.get(KEY_MONTH)) );
         c.set(Calendar.YEAR, toInt(json.get(KEY_YEAR)) );
         c.set(Calendar.HOUR_OF_DAY, toInt(json.get(KEY_HOURS)) );
         c.set(Calendar.MINUTE, toInt(json.get(KEY_MINUTES)) );
         c.set(Calendar.SECOND, toInt(json.get(KEY_SECONDS)) );
         c.set(Calendar.MILLISECOND, toInt(json.get(KEY_MILLISECONDS)) );
         result = c.getTime();
      }
      return result;
   }
   
   /**
    * null and any non-Number value, such as a numeric string, give 0.
    */
   private static int toInt(Object value)
   {
      int result = 0;
      if (value instanceof Number)
      {
         result = ((Number) value).intValue();
      }
      return result;
   }
}
