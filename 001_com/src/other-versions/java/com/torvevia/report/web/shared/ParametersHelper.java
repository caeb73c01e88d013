/*
 * Static helpers for report parameter fields. They turn prompt text into typed discrete or range
 * values, find and merge parameter fields across collections, build prompting requests from a
 * request context, test usage flag bits, and convert fields to and from JSON.
 * setParameterFieldValue tells ranges from single values by the range marker and splits off the
 * bound texts; each non-empty bound goes through convertParameterValue, which dispatches on the
 * field's type value to the number, boolean, date, time, string or date-time parsers. The merge
 * helpers both rely on findFieldInCollection, which compares names and report names
 * case-insensitively.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

public final class ParametersHelper
{
   /**
    * RANGE_MARKER separates the two bounds of a range value; text equal to NULL_MARKER converts to
    * a null value.
    */
   private static final String RANGE_MARKER = "_crRANGE_";
   private static final String NULL_MARKER = "_crNULL_";

   private static Object convertParameterValue(IParameterField field, String value, Locale locale)
         throws ReportSDKExceptionBase
   {
      // value must not be null, because equals is called on it before anything else.
      if (value.equals(NULL_MARKER))
      {
         return null;
      }
      // Type values 6 and 7 are parsed as numbers, 9 as a locale date, 10 as Time(...), 11 as text
      // and 15 as DateTime(...); any other type value gives null.
      switch (((IField) field).getType().value())
      {

         case 6:
         {
            return parseNumber(value, locale);
         }
         case 7:
         {
            return parseNumber(value, locale);
         }
         case 8:
         {
            // -1 stands for true, anything else for false
            if (value.equals("-1"))
            {
               return new Boolean(true);
            }
            else
            {
               return new Boolean(false);
            }
         }
         case 9:
         {
            return PromptDateHelper.getDate(value, locale);
         }
         case 10:
         {
            return parseTime(value);
         }
         case 11:
         {
            return new String(value);
         }
         case 15:
         {
            return parseDateTime(value);
         }
         default:
         {
            // not currently supported
            return null;
         }
      }
   }

   static Number parseNumber(String value, Locale locale) throws ReportSDKParameterFieldException
   {

      if (value == null || locale == null)
      {
         return null;
      }
      // remove spaces
      value = StaticStrings.replaceString(value, " ", "");
      // NumberFormat parses from the start of the text and may ignore trailing characters, so for
      // an English locale "1,234" gives 1234 and "12abc" gives 12; only text with no readable
      // leading number raises ParseException.
      DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(locale);
      try
      {
         Number number = format.parse(value);
         return number;
      }
      catch (ParseException ex)
      {
         // input value is not valid
         ReportSDKParameterFieldException.throwReportSDKParameterFieldException(
               -2147213303, CrystalReportViewerResourceManager
                     .getStringWithParams("Error_InvalidParameterValue", locale, new Object[]
                     {
                        value
                     }), ex);
         return null; // this line never reached;
      }
   }

   /**
    * Returns null when either the value or the locale is null.
    */
   static String formatNumber(Number value, Locale locale)
   {
      String text = null;
      if (value != null && locale != null)
      {
         NumberFormat format = NumberFormat.getNumberInstance(locale);
         text = format.format(value);
      }
      return text;
   }

   private static java.util.Date parseDateTime(String value)
   {
      if (value == null)
      {
         return null;
      }
      // " DateTime(2020, 3, 4, 5, 6, 7)" becomes the tokens "DateTime(2020", "3", "4", "5", "6"
      // and "7)"; substring(9) drops the nine characters of "DateTime(", and the last token loses
      // its ")".
      value = StaticStrings.replaceString(value, " ", "");
      // now split substring. DateTime format string is
      // DateTime(year,month,day,hr,min,sec)
      StringTokenizer tokenizer = new StringTokenizer(value, ",");
      int count = tokenizer.countTokens();
      // Any token count other than six gives null; a token that is not an integer makes
      // Integer.valueOf throw NumberFormatException.
      if (count != 6)
      {
         return null;
      }
      String[] dt = new String[6];
      int i = 0;
      while (tokenizer.hasMoreTokens())
      {
         dt[i] = tokenizer.nextToken();
         i++;
      }
      int year, month, date, hr, min, sec;
      // skip the leading "DateTime("
      year = Integer.valueOf(dt[0].substring(9)).intValue();
      month = Integer.valueOf(dt[1]).intValue();
      date = Integer.valueOf(dt[2]).intValue();
      hr = Integer.valueOf(dt[3]).intValue();
      min = Integer.valueOf(dt[4]).intValue();
      sec = Integer.valueOf(dt[5].substring(0, dt[5].length() - 1)).intValue();

      Calendar calendar = Calendar.getInstance();
      // clear zeroes the milliseconds; the text's month is 1-based, hence month - 1, so 3 becomes
      // March.
      calendar.clear();
      calendar.set(year, month - 1, date, hr, min, sec);
      return calendar.getTime();
   }

   /**
    * For "[5_crRANGE_9]" the marker sits at 2 and is 9 characters long, so the end text is the
    * substring from 11 up to the last character, "9"; "[5_crRANGE_]" gives "".
    */
   private static String getRangeEndText(String value)
   {
      int rangeIndex = value.indexOf(RANGE_MARKER);
      if (value.length() - 1 > rangeIndex + RANGE_MARKER.length())
      {
         return value.substring(rangeIndex + RANGE_MARKER.length(), value.length() - 1);
      }
      return "";
   }

   /**
    * A '[' anywhere in the value makes the lower bound inclusive; without one it is exclusive.
    */
   private static RangeValueBoundType getLowerBoundType(String value)
   {
      if (value.indexOf('[') != -1)
      {
         return RangeValueBoundType.inclusive;
      }
      return RangeValueBoundType.exclusive;
   }

   /**
    * Likewise, a ']' anywhere makes the upper bound inclusive.
    */
   private static RangeValueBoundType getUpperBoundType(String value)
   {
      if (value.indexOf(']') != -1)
      {
         return RangeValueBoundType.inclusive;
      }
      return RangeValueBoundType.exclusive;
   }

   /**
    * Skips the opening bracket at index 0: "[5_crRANGE_9]" gives "5", while "[_crRANGE_9]" has its
    * marker at 1 and gives "".
    */
   private static String getRangeBeginText(String value)
   {
      int rangeIndex = value.indexOf(RANGE_MARKER);
      if (rangeIndex > 1)
      {
         return value.substring(1, rangeIndex);
      }
      return "";
   }

   private static java.util.Date parseTime(String value)
   {
      if (value == null)
      {
         return null;
      }
      // "Time(13, 5, 0)" splits into "Time(13", "5" and "0)"; substring(5) removes "Time(", giving
      // 13:05:00 on 1 January 1900 with zero milliseconds.
      value = StaticStrings.replaceString(value, " ", "");
      // now split substring. Time format string is Time(h,m,s)
      StringTokenizer tokenizer = new StringTokenizer(value, ",");
      int count = tokenizer.countTokens();
      if (count != 3)
      {
         return null;
      }
      String[] dt = new String[3];
      int i = 0;
      while (tokenizer.hasMoreTokens())
      {
         dt[i] = tokenizer.nextToken();
         i++;
      }
      int hr, min, sec;
      // start from 5-th position: Time(
      hr = Integer.valueOf(dt[0].substring(5)).intValue();
      min = Integer.valueOf(dt[1]).intValue();
      sec = Integer.valueOf(dt[2].substring(0, dt[2].length() - 1)).intValue();

      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.set(1900, 0, 1, hr, min, sec);
      return calendar.getTime();
   }

   private static boolean isRangeValue(String value)
   {
      // a range looks like [low_crRANGE_high], where '[' and ']' mark inclusive bounds;
      // a single value carries no range marker
      if (value.length() <= 0)
      {
         return false;
      }
      // The marker must come after the first character, so text that begins with the marker is
      // treated as a single value.
      if (value.indexOf(RANGE_MARKER) > 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public static void setParameterFieldValue(IParameterField parameterField, Values values, String value, Locale locale)
         throws ReportSDKExceptionBase
   {
      // value must be non-null, since isRangeValue reads its length.
      if (isRangeValue(value))
      {
         IParameterFieldRangeValue rangeValue = new ParameterFieldRangeValue();

         Object fromValue = null;
         Object toValue = null;
         RangeValueBoundType endTypeLower = getLowerBoundType(value);
         RangeValueBoundType endTypeUpper = getUpperBoundType(value);
         String rangeValueText = getRangeBeginText(value);
         // An empty bound text skips conversion and leaves that end null.
         if (rangeValueText.length() > 0)
         {
            fromValue = convertParameterValue(parameterField, rangeValueText, locale);
         }
         else
         // If the appropriate range value is empty the endTypeLower/Upper should be set
         // to RangeValueBoundType.noBound
         {
            endTypeLower = RangeValueBoundType.noBound;
         }
         rangeValueText = getRangeEndText(value);
         if (rangeValueText.length() > 0)
         {
            toValue = convertParameterValue(parameterField, rangeValueText, locale);
         }
         else
         {
            endTypeUpper = RangeValueBoundType.noBound;
         }

         rangeValue.setBeginValue(fromValue);
         rangeValue.setEndValue(toValue);
         rangeValue.setLowerBoundType(endTypeLower);
         rangeValue.setUpperBoundType(endTypeUpper);
         // Both branches append to the given Values, so repeated calls build up several values for
         // one field.
         values.add(rangeValue);
      }
      else
      {
         // single value
         IParameterFieldDiscreteValue discreteValue = new ParameterFieldDiscreteValue();
         // NULL_MARKER text gives a discrete value holding null.
         discreteValue.setValue(convertParameterValue(parameterField, value, locale));
         values.add(discreteValue);
      }
   }

   /**
    * This method will find the name matching parameter field within the fields collection.
    * 
    * @param parameterField The parameter field which name should be found
    * @param fields the fields collection
    * @return the index of the matching field or -1 if not matching field found
    */
   public static int findFieldInCollection(IParameterField parameterField, Fields fields)
   {
      // The name comes through the IField view of the parameter, while the report name comes from
      // the parameter itself; both are passed to the name-based overload.
      String name = ((IField) parameterField).getName();
      String reportName = parameterField.getReportName();
      return findFieldInCollection(name, reportName, fields);
   }

   /**
    * This method will find the name matching parameter field within the fields collection.
    * 
    * @param name The name of the field that is searched.
    * @param reportName The report name associated with the parameter field that should be found
    * @param fields the fields collection
    * @return the index of the matching field or -1 if not matching field found
    */
   public static int findFieldInCollection(String name, String reportName, Fields fields)
   {
      int result = -1;
      // A null collection, a null name and an empty name all give -1.
      if (fields == null || name == null)
         return result;
      if (name.length() > 0)
      {
         int counter = fields.size();
         for (int i = 0; i < counter; i++)
         {
            IField f = (IField) fields.getField(i);
            if (f instanceof IParameterField)
            {
               IParameterField field = (IParameterField) f;
               String n = ((IField) field).getName();
               if (n != null)
               {
                  if (n.equalsIgnoreCase(name))
                  {
                     String fReportName = field.getReportName();
                     // A field matches when its name equals the search name ignoring case and its
                     // report name is either empty or null on both sides, or equal ignoring case:
                     // "Region" with no report name matches "REGION" whose report name is "".
                     if (((reportName == null || reportName.length() == 0) && (fReportName == null || fReportName
                           .length() == 0))
                           || (reportName != null && fReportName != null && reportName.equalsIgnoreCase(fReportName)))
                     {
                        result = i;
                        break;
                     }
                  }
               }
            }
            else
            {
               // Stops the whole search at the first entry that is not a parameter field, even if
               // a later entry would match.
               return -1;
            }
         }
      }
      return result;
   }

   /**
    * Replaces the given parameter field in the fields collection with the found parameter field with that name or, if
    * no matching parameter field exists it will be added at the end of the fields.
    */
   public static void replaceFieldsInCollection(Fields sourceFields, Fields targetFields)
   {
      if (sourceFields == null || targetFields == null)
         return;
      // Unmatched fields are held back until the loop ends, so each source field is matched only
      // against the original target entries; two unmatched source fields with the same name are
      // both appended.
      Fields collectedFields = new Fields();
      Iterator iter = sourceFields.listIterator();
      while (iter.hasNext())
      {
         Object o = iter.next();
         if (o instanceof IParameterField)
         {
            IParameterField field = (IParameterField) o;
            int index = findFieldInCollection(field, targetFields);
            if (index != -1)
            {
               // Removing and re-adding at the same index keeps the replaced field's position.
               targetFields.remove(index);
               targetFields.add(index, field);
            }
            else
            {
               collectedFields.add(field);
            }
         }
      }
      targetFields.addAll(collectedFields);
   }

   /**
    * Replaces matching fields in the target fields with the fields from the source fields or adds them if they don't
    * exist in the target.
    */
   public static void updateFields(Fields sourceFields, Fields targetFields)
   {
      if (sourceFields == null || targetFields == null)
         return;
      // Unlike replaceFieldsInCollection, an unmatched field is added at once, so a later source
      // field with the same name replaces it instead of being appended too.
      Iterator iter = sourceFields.iterator();
      while (iter.hasNext())
      {
         Object o = iter.next();
         if (o instanceof IParameterField)
         {
            int index = findFieldInCollection((IParameterField) o, targetFields);
            if (index != -1)
            {
               targetFields.remove(index);
               targetFields.add(index, o);
            }
            else
            {
               targetFields.add(o);
            }
         }
      }
   }

   public static Fields getParamsFromRequestContext(RequestContext rc)
   {
      // Returns null when there is no context or no report state info.
      if (rc != null && rc.getReportStateInfo() != null)
      {
         return rc.getReportStateInfo().getParameterFields();
      }
      else
      {
         return null;
      }
   }

   public static Fields getParamsFromReportSource(IReportSource rs, RequestContext rc, boolean b1, boolean b2, int maxDefaultValues)
         throws ReportSDKExceptionBase
   {
      if (rs != null && rc != null)
      {
         // b1 and b2 are passed through to getPromptingRequestInfo, which sets them as the all
         // flag and the on-demand subreport flag.
         return rs.getPromptParameterFields(getPromptingRequestInfo(rc, b1, b2, maxDefaultValues));
      }
      else
      {
         return null;
      }
   }

   public static IPromptingRequestInfo getPromptingRequestInfo(RequestContext rc, boolean b1, boolean b2)
   {
      // -1 leaves out the MaxDefaultValues request option.
      return getPromptingRequestInfo(rc, b1, b2, -1);
   }
   
   public static IPromptingRequestInfo getPromptingRequestInfo(RequestContext rc, boolean b1, boolean b2,
         int maxDefaultValues)
   {
      IPromptingRequestInfo prompt = new PromptingRequestInfo();
      prompt.setAll(b1);
      prompt.setIncludeOndemandSubreport(b2);
      if (rc != null && rc.getReportStateInfo() != null)
      {
         Fields fields = rc.getReportStateInfo().getParameterFields();
         ConnectionInfos infos = rc.getReportStateInfo().getDatabaseLogOnInfos();
         // Only parameter fields and logon infos are copied into a new ReportStateInfo, and only
         // when at least one of the two is non-null.
         if (fields != null || infos != null)
         {
            ReportStateInfo info = new ReportStateInfo();
            info.setParameterFields(fields);
            info.setDatabaseLogOnInfos(infos);
            prompt.setReportStateInfo(info);
         }
      }
      // Values of 0 or more add the MaxDefaultValues option.
      if (maxDefaultValues > -1 )
      {
         PropertyBag options = new PropertyBag();
         options.put("MaxDefaultValues", new Integer(maxDefaultValues));
         prompt.setRequestOptions(options);
      }
      return prompt;
   }

   private static boolean hasFlag(int flagset, int flag)
   {
      // True only when every bit of flag is set: for a flagset of 9, flag 1 and flag 8 give true,
      // while flag 16 gives false.
      return flag == (flagset & flag);
   }

   public static boolean isInUse(ParameterField field)
   {
      if (field != null)
      {
         return hasFlag(field.getUsage(), 1);
      }
      else
         return false;
   }

   public static boolean isInteractive(ParameterField field)
   {
      if (field != null)
      {
         // Requires bit 1 together with bit 8 or bit 16: usage 17 is interactive, while usage 8 is
         // not, because bit 1 is missing.
         return isInUse(field) && (isShownOnPanel(field) || isEditableOnPanel(field));
      }
      else
         return false;
   }

   public static boolean isShownOnPanel(ParameterField field)
   {
      if (field != null)
      {
         return hasFlag(field.getUsage(), 8);
      }
      else
         return false;
   }

   public static boolean isDataFetching(ParameterField field)
   {
      if (field != null)
      {
         return hasFlag(field.getUsage(), 32);
      }
      else
         return false;
   }

   public static boolean isEditableOnPanel(ParameterField field)
   {
      if (field != null)
      {
         return hasFlag(field.getUsage(), 16);
      }
      else
         return false;
   }

   /**
    * Only parameter fields are converted, each with the same valueMask; any other entry is
    * skipped, and a null input gives an empty array.
    */
   public static JSONArray fieldsToJSON(Fields from, int valueMask)
   {
      JSONArray result = new JSONArray();
      if (from != null)
      {
         Iterator it = from.iterator();
         while (it.hasNext())
         {
            Object o = it.next();
            if (o instanceof IParameterField)
            {
               result.add(new JSONParameter((IParameterField) o, valueMask));
            }
         }
      }
      return result;
   }

   /**
    * Entries that are not JSONObject are skipped; a failure in toParameterField propagates and no
    * partial result is returned.
    */
   public static Fields jsonToFields(JSONArray data) throws ReportSDKParameterFieldException
   {
      Fields result = new Fields();
      if (data != null)
      {
         Iterator it = data.iterator();
         while (it.hasNext())
         {
            Object o = it.next();
            if (o instanceof JSONObject)
            {
               result.add(new JSONParameter((JSONObject) o).toParameterField());
            }
         }
      }
      return result;
   }

   public static Fields findInteractiveParams(Fields all)
   {
      Fields result = new Fields();
      if (all != null)
      {
         Iterator it = all.iterator();
         while (it.hasNext())
         {
            Object o = it.next();
            // Only instances of the concrete ParameterField class are tested, because the usage
            // checks take that type.
            if (o instanceof ParameterField)
            {
               ParameterField f = (ParameterField) o;
               if (isInteractive(f))
               {
                  result.add(f);
               }
            }
         }
      }
      return result;
   }

   /**
    * Returns the text after the first place rn occurs anywhere in fullpn, so "Sub1Param" with rn
    * "Sub1" gives "Param"; null or empty rn, or no occurrence, returns fullpn unchanged.
    */
   public static String extractParamName(String fullpn, String rn)
   {
      if (fullpn == null || rn == null || rn.length() <= 0)
         return fullpn;
      int index = fullpn.indexOf(rn);
      if (index > -1)
      {
         return fullpn.substring(index + rn.length());
      }
      return fullpn;
   }
}
