/*
 * Converts report parameter values between their string form and typed value objects, and manages
 * collections of parameter fields. setParameterFieldValue parses a string according to the field's
 * numeric type code and adds it to a Values collection, either as a discrete value or, when the
 * string holds the range marker, as a range value whose begin, end and bound types come from the
 * text around the marker. Fields are matched across collections by a case-insensitive name plus
 * report name in findFieldInCollection, and the replace, update and merge methods are built on
 * that lookup. Other helpers build prompting requests from the state stored in a request context,
 * test usage bit flags, filter fields by those flags, and convert fields to and from JSON.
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

public final class ParametersHelper {

	/**
	 * Separates the begin and end parts of a range string; a string counts as a range only when
	 * this occurs after its first character, as in "[10_crRANGE_20]".
	 */
	private static final String RANGE_MARKER = "_crRANGE_";
	/**
	 * A value equal to this string becomes a null parameter value, whatever the field's type.
	 */
	private static final String NULL_MARKER = "_crNULL_";
	
    /**
     * The null marker is checked before the type, so it applies to every type. Codes 6 and 7 parse
     * as locale numbers, 9 is delegated to PromptDateHelper with the locale, 15 and 10 use the
     * DateTime(...) and Time(...) forms, 11 keeps the text, and any other code yields null.
     */
    private static Object parseFieldValue(IParameterField field, String value, Locale locale) throws ReportSDKExceptionBase  {
        if (value.equals(NULL_MARKER)) {
            return null;
        }
        // dispatch on the numeric field value type code
        switch (field.getType().value())  {
            case 6 :
            case 7 :
                return parseNumber(value,locale);
            case 8 :
                // Only the exact string "-1" gives true; any other text, including "1" or "true",
                // gives false.
                if (value.equals("-1")) {
                    return new Boolean(true);
                } else {
                    return new Boolean(false);
                }
            case 9 :
                return PromptDateHelper.getDate(value,locale);
            case 15 :
                return parseDateTime(value);
            case 10 :
                return parseTime(value);
            case 11 :
                return new String(value);
            default :
                return null;
        }
    }

    /**
     * Returns null if either argument is null. Spaces are removed first, so "12 345" becomes
     * "12345" before parsing.
     */
    static Number parseNumber(String value, Locale locale)
                                            throws ReportSDKParameterFieldException {       
        if (value == null || locale == null) { return null; }

        value = StaticStrings.replaceString(value," ","");

        DecimalFormat format = (DecimalFormat)NumberFormat.getNumberInstance(locale);
        try {
            // NumberFormat.parse reads the longest valid leading part, so trailing text as in
            // "12abc" gives 12 instead of an error; ParseException comes only when the text has no
            // valid start.
            return format.parse(value);
        } catch (ParseException e) {
            // The error carries a localized message that includes the space-stripped value; the
            // return below is reached only if this helper returns without throwing.
            ReportSDKParameterFieldException.throwReportSDKParameterFieldException(
            -2147213303,
            CrystalReportViewerResourceManager.getStringWithParams("Error_InvalidParameterValue", locale, new Object[] {value,}),e);
        }
        return null;    
    }

    /**
     * Formats for display with the locale's number format, the reverse of parseNumber; returns
     * null when either argument is null.
     */
    static String formatNumber(Number number, Locale locale) {
        String ret = null;
        if (number == null || locale == null) { return ret; }

        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        ret = numberFormat.format(number).toString();
        return ret;
    }

    /**
     * Expects DateTime(y,m,d,h,mi,s). After spaces are stripped there must be exactly six
     * comma-separated tokens; any other count gives null.
     */
    private static Date parseDateTime(String value) {
        if (value == null) { return null; }

		// Strip whitespace since values can come from various locales
        value = StaticStrings.replaceString(value, " ", "");

        StringTokenizer tokenizer = new StringTokenizer(value,",");
        if (tokenizer.countTokens() != 6) return null;

        String[] components = new String[6];

        String component = null;
        int index = 0;
        while (tokenizer.hasMoreTokens())  {
            component = tokenizer.nextToken();
            components[index++] = component;
        }

        // The first nine characters of the first token (the length of "DateTime(") are skipped and
        // the last character of the sixth token is dropped, without checking what they are; a
        // token that is not an integer makes Integer.valueOf throw NumberFormatException.
        int year = Integer.valueOf(components[0].substring("DateTime(".length())).intValue();
        int month = Integer.valueOf(components[1]).intValue();
        int day = Integer.valueOf(components[2]).intValue();
        int hour = Integer.valueOf(components[3]).intValue();
        int minute = Integer.valueOf(components[4]).intValue();
        int second = Integer.valueOf(components[5].substring(0,components[5].length()-1)).intValue();

        Calendar cal = Calendar.getInstance();
        // Clearing also zeroes the milliseconds, which set() below does not touch, so equal inputs
        // give equal Dates.
        cal.clear(); // set all fields to 0 just to be accurate
        // Calendar months are zero-based, so month 1 is stored as 0; the zone is the default one
        // from Calendar.getInstance().
        cal.set(year,month-1,day,hour,minute,second);
        return cal.getTime();
    }

    /**
     * Takes the text after the marker minus the final character, the closing bracket. In
     * "[10_crRANGE_20]" the marker is at 3, so the end runs from 12 to 14 and gives "20";
     * "[10_crRANGE_]" gives "".
     */
    private static String extractEndValue(String value) {
        int endMarkerIndex = value.indexOf(RANGE_MARKER);
        String endValue = "";
        if(value.length()-1 > (endMarkerIndex + RANGE_MARKER.length())) {
            endValue = value.substring(endMarkerIndex + RANGE_MARKER.length(), value.length()-1);
        }
        return endValue;
    }

    /**
     * The bracket is looked for anywhere in the string. Without it the bound is exclusive, so
     * "(10_crRANGE_20]" is exclusive below and, through getUpperBoundType, inclusive above.
     */
    private static RangeValueBoundType getLowerBoundType(String value) {
        if(value.indexOf('[')!=-1) {
            return RangeValueBoundType.inclusive;
        }
        return RangeValueBoundType.exclusive;
    }

    private static RangeValueBoundType getUpperBoundType(String value) {
        if(value.indexOf(']')!=-1) {
            return RangeValueBoundType.inclusive;
        }
        return RangeValueBoundType.exclusive;
    }

    /**
     * Skips the first character (the opening bracket) and takes everything up to the marker; a
     * marker at index 1, as in "[_crRANGE_20]", leaves the begin empty.
     */
    private static String extractBeginValue(String value) {
        int middleMarkerIndex = value.indexOf(RANGE_MARKER);
    
        String beginValue = "";
        if(middleMarkerIndex > 1) {
            beginValue = value.substring(1, middleMarkerIndex);
        }
        return beginValue;
    }

    /**
     * Follows the scheme of parseDateTime for Time(h,m,s): three tokens, the "Time(" prefix
     * skipped and the last character dropped, so "Time(13, 5, 9)" gives 13:05:09.
     */
    private static Date parseTime(String value) {
        if (value == null) { return null; }

		// Strip whitespace since values can come from various locales
        value = StaticStrings.replaceString(value, " ", "");


        StringTokenizer tokenizer = new StringTokenizer(value,",");
        if (tokenizer.countTokens() != 3) return null;

        String[] components = new String[3];

        String component = null;
        int index = 0;
        while (tokenizer.hasMoreTokens())  {
            component = tokenizer.nextToken();
            components[index++] = component;
        }

        int hours = Integer.valueOf(components[0].substring("Time(".length())).intValue();
        int minutes = Integer.valueOf(components[1]).intValue();
        int seconds = Integer.valueOf(components[2].substring(0,components[2].length()-1)).intValue();

        Calendar cal = Calendar.getInstance();
        cal.clear(); // set all fields to 0 just to be accurate
        // Every result uses the same fixed day, so results differ only in their time-of-day
        // fields.
        cal.set(1900,0,1,hours,minutes,seconds);

        return cal.getTime();
    }

    /**
     * A marker at index 0 is not a range, so such a string is parsed as one discrete value.
     */
    private static boolean isRange(String strValue) {
        if (strValue.length() > 0 && strValue.indexOf(RANGE_MARKER) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Adds exactly one value per call, either discrete or range.
     */
    public static void setParameterFieldValue(IParameterField field, Values values, String value, Locale locale) throws ReportSDKExceptionBase  {
        if (!isRange(value)) {
            IParameterFieldDiscreteValue discVal = new ParameterFieldDiscreteValue();
            discVal.setValue(parseFieldValue(field, value, locale));
            values.add(discVal);
        }
        else {  // range handling
            IParameterFieldRangeValue rangeVal = new ParameterFieldRangeValue();
            // Bound types come from the brackets but are set to noBound below when that side is
            // empty; "[_crRANGE_20]" has no lower bound and an inclusive upper bound.
            RangeValueBoundType lowerBoundType = getLowerBoundType(value);
            RangeValueBoundType upperBoundType = getUpperBoundType(value);
            Object startValue = null;
            Object endValue = null;
            String strStartValue = extractBeginValue(value);
            if(strStartValue.length()>0) {
                // Each side is parsed by the field's type, so a null marker on one side gives a
                // null bound value while keeping its bracket bound type.
                startValue = parseFieldValue(field,strStartValue, locale);
            } else {    // If there is no first value, there can be no lower bound, so set it to noBound
                lowerBoundType = RangeValueBoundType.noBound;
            }
            String strEndValue = extractEndValue(value); 
            if(strEndValue.length()>0) {
                endValue = parseFieldValue(field,strEndValue, locale);
            } else {    // If there is no end value, there can be no upper bound, so set it to noBound
                upperBoundType = RangeValueBoundType.noBound;
            }
            rangeVal.setBeginValue(startValue);
            rangeVal.setEndValue(endValue);
            rangeVal.setLowerBoundType(lowerBoundType);
            rangeVal.setUpperBoundType(upperBoundType);
            values.add(rangeVal);
        }
    }

    public static int findFieldInCollection(IParameterField parameter, Fields fields) {
        return findFieldInCollection(parameter.getName(), parameter.getReportName(), fields);
    }

    /**
     * Returns the index of the first parameter field whose name matches ignoring case and whose
     * report name matches: both null or empty, or both non-null and equal ignoring case. "" and
     * null match; "Sub" and null do not. Null fields or an empty name give -1.
     */
    public static int findFieldInCollection(String parameterName, String reportName, Fields fields) {

        if (  fields == null || parameterName == null || parameterName.length() == 0 ) {
            return -1;
        }

        int nParametersCount = fields.size();

        for (int nIndex=0; nIndex<nParametersCount; nIndex++) {
            IField field = (IField) fields.getField(nIndex);
            if (!(field instanceof IParameterField)) {
                // The scan stops at the first entry that is not a parameter field, so any
                // parameter after it is reported as not found.
                break;
            }
            IParameterField parameterField = (IParameterField) field;
            String name = parameterField.getName();
            if (name == null || !name.equalsIgnoreCase(parameterName)){ continue; }

            String tmpReportname = parameterField.getReportName();

            boolean bMatch = ((reportName == null || reportName.length()==0) &&
                                (tmpReportname == null || tmpReportname.length()==0)) ||
                            (!(reportName == null || tmpReportname == null) &&
                            reportName.equalsIgnoreCase(tmpReportname));

            if (bMatch) {
                return nIndex;
            }
        }
        return -1;
    }

    // for each field in sourceFields, replace the appropriate entry in targetFields;
    // fields without a match are appended at the end
    public static void replaceFieldsInCollection(Fields sourceFields, Fields targetFields) {

        if (sourceFields == null || targetFields == null)  { return; }

        // Unmatched fields are held back until the loop ends, so lookups for later source fields
        // see only the target's own entries; two unmatched source fields with the same name and
        // report are both appended.
        Fields fieldsToAddAtEnd = new Fields();

        Iterator it = sourceFields.listIterator();

        while (it.hasNext()) {
            Object field = it.next();
            if (!(field instanceof IParameterField)) { continue; }
            int nIndex = findFieldInCollection((IParameterField)field, targetFields);
            if (nIndex != -1) {
                // Removing and then inserting at the same index keeps the replaced field's
                // position.
                targetFields.remove(nIndex);
                targetFields.add(nIndex, field);
            } else {
                fieldsToAddAtEnd.add(field);
            }
        }
        targetFields.addAll(fieldsToAddAtEnd);
    }

    // for each field in sourceFields, replace the appropriate entry in targetFields -- won't replace non-parameter fields
    public static void updateFields(Fields sourceFields, Fields targetFields) {

        if (sourceFields == null || targetFields == null)  { return; }

        for (Object field : sourceFields) {
            if (!(field instanceof IParameterField)) { continue; }
            int nIndex = findFieldInCollection((IParameterField)field, targetFields);
            if (nIndex != -1) {
                targetFields.remove(nIndex);
                targetFields.add(nIndex, field);
            } else {
                // Appended at once, so a later source field with the same name and report finds
                // and replaces this one instead of being added as well.
                targetFields.add(field);
            }
        }
    }


    /**
     * Null when the context or its report state info is missing.
     */
    public static Fields getParamsFromRequestContext(RequestContext rc) {
        Fields fields = null;
        if (rc != null && rc.getReportStateInfo() != null) {
            fields = rc.getReportStateInfo().getParameterFields();
        }
        return fields;
    }

    public static Fields getParamsFromReportSource(IReportSource docToParamsFrom, RequestContext requestContext, boolean bGetAllParams, boolean bGetOnDemandSubreports, int nMaxDefaultValues) throws ReportSDKExceptionBase  {
        Fields fields = null;

        if (docToParamsFrom != null && requestContext != null) {
            fields = docToParamsFrom.getPromptParameterFields(getPromptingRequestInfo(requestContext, bGetAllParams, bGetOnDemandSubreports, nMaxDefaultValues));
        }

        return fields;
    }

    /**
     * The parameter fields of the report source, those of on-demand subreports included.
     */
    public static Fields getParameters(IReportSource reportSource, RequestContext requestContext, int nMaxDefaultValues, boolean bGetAllParams) throws ReportSDKExceptionBase {
        // Asks for on-demand subreports; the argument order differs from
        // getParamsFromReportSource.
        return getParamsFromReportSource(reportSource, requestContext, bGetAllParams, true, nMaxDefaultValues);
    }

    public static IPromptingRequestInfo getPromptingRequestInfo(RequestContext rc, boolean bGetAllParams, boolean bGetOnDemandSubreports){
        // -1 means no MaxDefaultValues option is sent.
        return getPromptingRequestInfo(rc, bGetAllParams, bGetOnDemandSubreports, -1);
    }

    public static IPromptingRequestInfo getPromptingRequestInfo(RequestContext rc, boolean bGetAllParams, boolean bGetOnDemandSubreports, int nMaxDefaultValues) {
        IPromptingRequestInfo info = new PromptingRequestInfo();
        info.setAll(bGetAllParams);
        info.setIncludeOndemandSubreport(bGetOnDemandSubreports);

        // A new ReportStateInfo carrying only the stored parameter fields and database logon infos
        // is attached, and only when at least one of them is present.
        if (rc != null && rc.getReportStateInfo() != null) {
            Fields fields = rc.getReportStateInfo().getParameterFields();
            ConnectionInfos connectionInfos = rc.getReportStateInfo().getDatabaseLogOnInfos();

            if (fields != null || connectionInfos != null) {
                ReportStateInfo info2 = new ReportStateInfo();
                if (fields != null) {
                    info2.setParameterFields(fields);
                }

                if (connectionInfos != null) {
                    info2.setDatabaseLogOnInfos(connectionInfos);
                }

                info.setReportStateInfo(info2);
            }         
        }

        // Any value from 0 up sets the option, so 0 is sent as MaxDefaultValues 0, while -1 or
        // lower sends none.
        if (nMaxDefaultValues > -1) {
            PropertyBag maxDefaultValuesProperty = new PropertyBag();
            maxDefaultValuesProperty.put("MaxDefaultValues", new java.lang.Integer(nMaxDefaultValues));
            info.setRequestOptions(maxDefaultValuesProperty);
        }
        return info;
    }


    // ----------------------------------------------------------------------
    //            Helpers for parameter usage flags
    // ----------------------------------------------------------------------

    // true if every bit of nFlag is set in the usage value
    private static boolean hasUsageFlag(int nParameterField, int nFlag) {
        // For usage 25 (1+8+16): flag 8 gives 25&8 = 8, which is true, while flag 32 gives 0,
        // which is false.
        return (nFlag == ((int)nParameterField    &  nFlag));
    }

    // usage flag 1
    public static boolean isInUse(ParameterField field) {
        return (field!=null) ? hasUsageFlag(field.getUsage(),1) : false;
    }

    // in use and either shown or editable on the panel
    public static boolean isInteractive(ParameterField field) {
        // Usage 8 alone gives false because bit 1 is missing; usage 9 gives true.
        return (field!=null) ? isInUse(field) && (isShownOnPanel(field) || isEditableOnPanel(field)) : false;
    }

    public static boolean isShownOnPanel(ParameterField field) {
        return (field!=null) ? hasUsageFlag(field.getUsage(),8) : false;
    }

    public static boolean isDataFetching(ParameterField field) {
        return (field!=null) ? hasUsageFlag(field.getUsage(),32) : false;
    }

    public static boolean isEditableOnPanel(ParameterField field) {
        return (field!=null) ? hasUsageFlag(field.getUsage(),16) : false;
    }

    /**
     * Entries that are not parameter fields are skipped and a null collection gives an empty
     * array; valueType is passed to each JSONParameter.
     */
    public static JSONArray fieldsToJSON(Fields fields, int valueType) {
        JSONArray ret = new JSONArray();

        if (fields != null) {
            for (Object field : fields) {
                if (!(field instanceof IParameterField)) {
                    continue;
                }
                IParameterField tmpField = (IParameterField) field;
                ret.add(new JSONParameter(tmpField, valueType).toJSONObject());
            }
        }
        return ret;
    }


    /**
     * Entries that are not JSON objects are skipped; a null array gives an empty Fields.
     */
    public static Fields jsonToFields(JSONArray arr) throws ReportSDKParameterFieldException {
        Fields fields = new Fields();

        if (arr!=null) {

            Iterator iterator = arr.iterator();
            while (iterator.hasNext()) {
                Object param = iterator.next();
                if (param instanceof JSONObject) {
                    JSONParameter jsonParam = new JSONParameter((JSONObject)param);
                    fields.add(jsonParam.toParameterField());
                }
            }
        }
        return fields;
    }

    public static Fields findInUseParams(Fields params) {
        Fields inUseFields = new Fields();

        if (params!=null) {
            for (Object param : params) {
                // Requires the concrete ParameterField class, so other IParameterField
                // implementations are left out; findInteractiveParams does the same.
                if ( (param instanceof  ParameterField)  && isInUse((ParameterField)param) ) {
                    inUseFields.add(param);
                }
            }
        }
        return inUseFields;
    }

    public static Fields findInteractiveParams(Fields params) {
        Fields interactiveFields = new Fields();

        if (params!=null) {
            for (Object param : params) {
                if ( (param instanceof  ParameterField)  && (isInteractive((ParameterField)param) ) ) {
                    interactiveFields.add(param);
                }
            }
        }
        return interactiveFields;
    }

    // strips the prefix, if present
    public static String extractParamName(String name, String prefix) {
        // Uses the first occurrence of prefix anywhere in name and drops everything up to its end,
        // so "a.pfx_Region" with "pfx_" gives "Region". A null or empty prefix, or one not found,
        // returns name unchanged.
        if(name!=null && prefix!=null && prefix.length()>0) {
            int index = name.indexOf(prefix);
            if (index > -1) {
                return name.substring(index + prefix.length());
            }
        }
        return name;
    }

    /*
     * Merges target fields with the source fields by copying the current value of
     * matching parameter fields from the source
     *
     * @param   source  The source fields
     * @param   target  The fields to be updated
     * @return          The updated fields; the target if the source is null, or null if the target is null
     */
    public static Fields MergeParameterFields(Fields source, Fields target) {
        if (source == null) {
            return target;
        }

        if (target == null) {
            return null;
        }

        int nFields = source.size();

        for (int i = 0; i < nFields; i++) {
            IField field = (IField) source.getField(i);

            if (!(field instanceof IParameterField)) {
                // As in findFieldInCollection, merging stops at the first source entry that is not
                // a parameter field.
                break;
            }

            IParameterField parameterField = (IParameterField) field;

            int nIndex = findFieldInCollection(parameterField, target);

            // Only current values are copied, into the target field object in place. If setting
            // them throws NumberFormatException or IllegalArgumentException, that field keeps its
            // old values and the loop goes on.
            if (nIndex != -1) try {
                IParameterField tmpField = (IParameterField) target.getField(nIndex);
                tmpField.setCurrentValues(parameterField.getCurrentValues());
            } catch (java.lang.NumberFormatException nfe) {
                //Swallow
            }
            catch(IllegalArgumentException iae){
                //Swallow
            }
        }

        return target;
    }
}
