/*
 * Holds a report prompt parameter as a JSON object and converts it in both directions. The
 * IParameterField constructor copies each SDK property into the json map through a setter, the
 * getters read the keys back with a default for any absent key, and toParameterField rebuilds an
 * SDK ParameterField from those getters. Values, bounds and defaults are encoded by the private
 * to-JSON helpers and decoded by the to-value helpers. Both sides look up the stored value type on
 * every call, so the type key must be written before any value. The JSONObject is the only state,
 * and toJSONObject hands it out directly.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.dranetor.sdk.occa.report.data.Field;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldValue;
import com.dranetor.sdk.occa.report.data.IValue;
import com.dranetor.sdk.occa.report.data.ParameterDefaultValueDisplayType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class JSONParameter
{
	/**
	 * Short tags stored under valueDataTypeKey. toJsonTypeCode and fromJsonTypeCode map each
	 * FieldValueType to and from these, so both must change together when a tag is added.
	 */
	private static final String currencyTypeTag   = "c";
	private static final String numberTypeTag     = "n";
	private static final String booleanTypeTag    = "b";
	private static final String timeTypeTag       = "t";
	private static final String dateTypeTag       = "d";
	private static final String dateTimeTypeTag   = "dt";
	private static final String stringTypeTag     = "s";

	/**
	 * Keys of the JSON object. discreteValueKey has the same text as valueKey but is only used
	 * inside the per-entry objects of the default-value array, so the two never meet in one
	 * object.
	 */
	final static String paramNameKey = "paramName";
	final static String reportNameKey = "reportName";
	final static String descriptionKey = "description";
	final static String valueDataTypeKey = "valueDataType";
	final static String valueKey = "value";
	final static String defaultValuesKey = "defaultValues";
	final static String isEditableKey = "isEditable";
	final static String isDataFetchingKey = "isDataFetching";
	final static String editMaskKey = "editMask";
	final static String allowCustomValueKey = "allowCustomValue";
	final static String allowMultiValueKey = "allowMultiValue";
	final static String usageKey = "_usage";
	final static String lowerBoundTypeKey = "lowerBoundType";
	final static String upperBoundTypeKey = "upperBoundType";
	final static String beginValueKey = "beginValue";
	final static String endValueKey = "endValue";
	final static String minValueKey = "minValue";
	final static String maxValueKey = "maxValue";
	final static String allowRangeValueKey = "allowRangeValue";
	final static String allowDiscreteValueKey = "allowDiscreteValue";
	final static String attributesKey = "attributes";
	final static String defaultDisplayTypeKey = "defaultDisplayType";
	final static String isOptionalPromptKey = "isOptionalPrompt";
	final static String discreteValueKey = "value";
	final static String descKey = "desc";
	final static String allowNullValueKey = "allowNullValue";
	
	/**
	 * Backing map for every getter and setter; neither constructor leaves it null.
	 */
	private JSONObject json = null;
	
	/**
	 * A null parameter yields an empty object, so every getter then returns its absent-key
	 * default. maxDefaultValues caps how many defaults are copied, and a negative value means no
	 * cap.
	 */
	public JSONParameter(IParameterField p, int maxDefaultValues)
	{
		json = new JSONObject();
		if (null == p)
			return;
		
		setIsOptionalPrompt(p.getIsOptionalPrompt());
		String reportName = p.getReportName();
		String name;
		// The stored name is the report name prefixed to the field name, so report "Sub1" and
		// field "Region" give "Sub1Region". toParameterField passes both strings to
		// ParametersHelper.extractParamName.
		if (null == reportName) {
			name = ((IField)p).getName();
		} else {
			name = reportName + ((IField)p).getName();
		}
		setName(name);
		setReportName(reportName);
		setDescription(((IField)p).getDescription());
		// Must run before setValues, setMinValue, setMaxValue and setDefaultValues, because their
		// encoders read the type back from json; with no type yet, every value would encode as
		// null.
		setValueType(((IField)p).getType());
		setValues(p.getCurrentValues());
		setMinValue(p.getMinimumValue());
		setMaxValue(p.getMaximumValue());
		setDefaultValues(p.getDefaultValues(), maxDefaultValues);
		setEditMask(p.getEditMask());
		setAllowCustomValues(p.getAllowCustomCurrentValues());
		setAllowMultiValue(p.getAllowMultiValue());
		setValueRangeKind(p.getValueRangeKind());
		setDefaultValueDisplayType(p.getDefaultValueDisplayType());
		setAllowNullValue(p.getAllowNullValue());
		// Usage, the editable and data-fetching flags and the attributes are only copied from the
		// concrete ParameterField. For other implementations those keys stay absent and the
		// getters fall back to usage 0, both flags true and an empty PropertyBag.
		if (p instanceof ParameterField)
		{
			setUsage(((ParameterField)p).getUsage());
			setEditable( ParametersHelper.isEditableOnPanel((ParameterField)p) );
			setDataFetching( ParametersHelper.isDataFetching((ParameterField)p) );
			setAttributes(((ParameterField)p).getAttributes());
		}
	}

	/**
	 * Wraps the given object without copying, so later setters also change the caller's object;
	 * null starts a fresh empty object.
	 */
	public JSONParameter( JSONObject precreatedJsonObject )
	{
		if ( precreatedJsonObject != null )
			json = precreatedJsonObject;
		else
			json = new JSONObject();
	}

	public String getName() {
		return (String)json.get(paramNameKey);
	}

	public void setName(String name) {
		json.put(paramNameKey, name);
	}

	public int getUsage()
	{
		// Read as Number rather than Long, so an Integer or other numeric value put into a wrapped
		// object also works; an absent key gives 0.
		int result = 0;
		Number i = (Number)json.get(usageKey);
		if (null != i)
			result = i.intValue();
		return result;
	}

	public void setUsage(int usage)
	{
		json.put(usageKey, new Long(usage));
	}

	public boolean isEditable() {
		// the default value is true
		Boolean editable = (Boolean)json.get(isEditableKey);
		if ( editable == null )
			return true;
		return editable;
	}

	public void setEditable(boolean editable) {
		json.put(isEditableKey, editable);
	}

	public boolean isDataFetching() {
		// the default value is true
		Boolean isDataFetching = (Boolean)json.get(isDataFetchingKey);
		if ( isDataFetching == null )
			return true;
		return isDataFetching;
	}

	public void setDataFetching(boolean isDataFetching) {
		json.put(isDataFetchingKey, isDataFetching);
	}

	public PropertyBag getAttributes()
	{
		JSONObject jAttr = (JSONObject)json.get(attributesKey);
		return toPropertyBag(jAttr);
	}

	public void setAttributes(PropertyBag attr)
	{
		json.put(attributesKey, toJsonAttributes(attr));
	}

	private JSONObject toJsonAttributes(PropertyBag attr)
	{
		JSONObject result = new JSONObject(attr);
		return result;
	}

	/**
	 * An absent attributes object gives an empty PropertyBag rather than null, so callers of
	 * getAttributes never need a null check.
	 */
	private PropertyBag toPropertyBag(JSONObject json)
	{
		return (null == json) ? new PropertyBag() : new PropertyBag(json.getHashMap());
	}

	/**
	 * An absent flag reads as false here and in the multi-value and null-value getters, unlike the
	 * editable and data-fetching flags, which default to true.
	 */
	public boolean isAllowCustomValues() {
		Boolean acustomvalues = (Boolean)json.get(allowCustomValueKey);
		if (null == acustomvalues)
			return false;
		return acustomvalues;
	}

	public void setAllowCustomValues(boolean allowCustomValues) {
		json.put(allowCustomValueKey, allowCustomValues);
	}

	public boolean isAllowMultiValue() {
		Boolean amultivaluekey = (Boolean)json.get(allowMultiValueKey);
		if (null == amultivaluekey)
			return false;
		return amultivaluekey;
	}

	public boolean isAllowNullValue() {
		Boolean anullvaluekey = (Boolean)json.get(allowNullValueKey);
		if (null == anullvaluekey)
			return false;
		return anullvaluekey;
	}

	public void setIsOptionalPrompt(boolean optional) {
		json.put(isOptionalPromptKey, optional);
	}

	public void setAllowMultiValue(boolean allowMultiValue) {
		json.put(allowMultiValueKey, allowMultiValue);
	}

	public void setAllowNullValue(boolean allowNullValue) {
		json.put(allowNullValueKey, allowNullValue);
	}

	/**
	 * Turns the kind into two boolean keys: code 2 sets both, 1 only the discrete flag, and 0 only
	 * the range flag. A null kind or any other code returns without touching json, so flags from
	 * an earlier call stay as they were.
	 */
	public void setValueRangeKind(ParameterValueRangeKind valueRangeKind) {
		boolean allowRangeValue = false;
		boolean allowDiscreteValue = false;
		if ( valueRangeKind != null ) {
			switch ( valueRangeKind.value() )
			{
			default:
				return;
			case 2: // range and discrete
				allowRangeValue = true;
				allowDiscreteValue = true;
				break;
			case 1: // discrete only
				allowDiscreteValue = true;
				break;
			case 0: // range only
				allowRangeValue = true;
				break;
			}
			json.put(allowRangeValueKey, allowRangeValue);
			json.put(allowDiscreteValueKey, allowDiscreteValue);
		}
	}

	/**
	 * Reverses setValueRangeKind from the two flags. When neither flag is set, including an object
	 * that never had the kind written, it returns null.
	 */
	public ParameterValueRangeKind getValueRangeKind()
	{
		boolean allowRangeValueKey = false;
		boolean allowDiscreteValueKey = false;

		Object o = json.get(JSONParameter.allowRangeValueKey);
		if (null != o)
			allowRangeValueKey = (Boolean)o;

		o = json.get(JSONParameter.allowDiscreteValueKey);
		if (null != o)
			allowDiscreteValueKey = (Boolean)o;

		if (allowDiscreteValueKey && allowRangeValueKey)
			return ParameterValueRangeKind.discreteAndRange;
		if (allowDiscreteValueKey)
			return ParameterValueRangeKind.discrete;
		if (allowRangeValueKey)
			return ParameterValueRangeKind.range;
		return null;
	}

	public String getReportName() {
		return (String)json.get(reportNameKey);
	}

	public void setReportName(String reportName) {
		json.put(reportNameKey, reportName);
	}

	public String getDescription() {
		return (String)json.get(descriptionKey);
	}

	public void setDescription(String descr) {
		json.put(descriptionKey, descr);
	}

	public FieldValueType getValueType() {
		return fromJsonTypeCode((String)json.get(valueDataTypeKey));
	}

	public void setValueType(FieldValueType type) {
		json.put(valueDataTypeKey, toJsonTypeCode(type));
	}

	public boolean isOptionalPrompt() {
		Object o = json.get(isOptionalPromptKey);
		return (null != o) ? (Boolean)o : false;
	}

	/**
	 * Anything other than a JSONArray under the value key, including an absent key, yields null
	 * rather than an empty Values.
	 */
	public Values getValues() throws ReportSDKParameterFieldException
	{
		Object o = json.get(valueKey);
		return ( o instanceof JSONArray ) ?
				toValues((JSONArray)o) : null;
	}

	public void setValues(Values current)
	{
		JSONArray array = toJsonValues(current);
		json.put(valueKey, array);
	}

	/**
	 * Min and max are stored as bare encoded values, not as entry objects, so they always decode
	 * as discrete values using the current value type.
	 */
	public IParameterFieldDiscreteValue getMinValue() throws ReportSDKParameterFieldException
	{
		Object o = json.get(minValueKey);
		return ( o != null ) ? toDiscreteValue(o) : null;
	}
	
	public void setMinValue(IParameterFieldDiscreteValue min)
	{
		json.put(minValueKey, toJsonDiscreteValue(min));
	}

	public IParameterFieldDiscreteValue getMaxValue() throws ReportSDKParameterFieldException
	{
		Object o = json.get(maxValueKey);
		return ( o != null ) ? toDiscreteValue(o) : null;
	}

	public void setMaxValue(IParameterFieldDiscreteValue max)
	{
		json.put(maxValueKey, toJsonDiscreteValue(max));
	}

	public Values getDefaultValues() throws ReportSDKParameterFieldException
	{
		Object result = json.get(defaultValuesKey);
		return (result instanceof JSONArray) ?
				toDefaultValues((JSONArray)result) : null;
	}

	public void setDefaultValues(Values defaultValues, int maxDefaultValues)
	{
		json.put(defaultValuesKey, toJsonDefaultValues(defaultValues, maxDefaultValues));
	}

	public void setDefaultValueDisplayType(ParameterDefaultValueDisplayType showDescOrValue)
	{
		json.put(JSONParameter.defaultDisplayTypeKey, new Integer(showDescOrValue.value()));
	}

	/**
	 * An absent key gives displayDescriptionAndValue. The stored code is read as Number because
	 * the setter writes an Integer.
	 */
	public ParameterDefaultValueDisplayType getDefaultValueDisplayType()
	{
		ParameterDefaultValueDisplayType result = ParameterDefaultValueDisplayType.displayDescriptionAndValue;
		if (json.containsKey(JSONParameter.defaultDisplayTypeKey)) {
			Number i = (Number)json.get(JSONParameter.defaultDisplayTypeKey);
			result = ParameterDefaultValueDisplayType.from_int(i.intValue());
		}
		return result;
	}

	public String getEditMask()
	{
		return (String)json.get(editMaskKey);
	}

	public void setEditMask(String editMask)
	{
		json.put(editMaskKey, editMask);
	}

	/**
	 * Each default becomes an object pairing its description with its encoded value. With 10
	 * defaults, a cap of 3 keeps the first 3, a cap of 0 gives an empty array, and a negative cap
	 * keeps all 10. Null values give an empty array, never null.
	 */
	private JSONArray toJsonDefaultValues( Values values, int maxDefaultValues )
	{
		JSONArray jDefaultValues = new JSONArray();
		if ( values != null ) {
			int limit = values.size();
			if ( maxDefaultValues >= 0 )
				limit = Math.min(values.size(), maxDefaultValues);
			for ( int i = 0; i < limit; ++i ) {
				IValue value = values.getValue(i);
				// The cast requires every default value to be a discrete value.
				String desc = ((IParameterFieldDiscreteValue)value).getDescription();
				Object jsonValue = toJsonValue(value);
				JSONObject descValuePair = new JSONObject();
				descValuePair.put(descKey, desc);
				descValuePair.put(discreteValueKey, jsonValue);
				jDefaultValues.add(descValuePair);
			}
		}
		return jDefaultValues;
	}

	private JSONArray toJsonValues(Values values)
	{
		// Has three outcomes: null for null or empty values without the no-value flag; an empty
		// array when the no-value flag is set, dropping any entries; otherwise one encoded element
		// per value. toValues reads an empty array back as the no-value flag.
		if (values == null || (values.size() == 0 && !values.getIsNoValue()))
			return null;

		JSONArray array = new JSONArray();
		if (!values.getIsNoValue())
			for ( int i = 0; i < values.size(); ++i )
				array.add(toJsonValue(values.getValue(i)));

		return array;
	}

	private Values toValues(JSONArray json) throws ReportSDKParameterFieldException
	{
		Values result = new Values();
		Iterator it;
		// The else belongs to the hasNext test. An empty array gives an empty Values marked as no
		// value, a non-empty array adds each decoded entry, and a null array gives an empty Values
		// without the flag.
		if ( json != null )
			if ( (it = json.iterator()).hasNext() )
				for ( ; it.hasNext(); )
					result.add(toFieldValue(it.next()));
			else
				result.setIsNoValue(true);
		return result;
	}

	/**
	 * Expects each element to be a description/value pair object as written by
	 * toJsonDefaultValues. The description is applied after decoding, so a missing desc key sets a
	 * null description.
	 */
	private Values toDefaultValues(JSONArray json) throws ReportSDKParameterFieldException
	{
		Values result = new Values();
		if (json != null)
		{
			for ( Iterator it = json.iterator(); it.hasNext(); )
			{
				JSONObject defVal = (JSONObject) it.next();
				Object o = defVal.get(discreteValueKey);
				String desc  = (String) defVal.get(descKey);
				IParameterFieldValue pfv = toFieldValue(o);
				pfv.setDescription(desc);
				result.add(pfv);
			}
		}
		return result;
	}

	private IParameterFieldValue toFieldValue(Object o) throws ReportSDKParameterFieldException
	{
		JSONObject j = null;
		if (o instanceof JSONObject)
			j = (JSONObject)o;
		// An entry is a range only when it is an object carrying both bound-type keys. Anything
		// else, including a date object without them, is decoded as a discrete value.
		if (null != j && null != j.get(JSONParameter.lowerBoundTypeKey) && null != j.get(JSONParameter.upperBoundTypeKey))
			return toRangeValue(o);
		return toDiscreteValue(o);
	}

	private IParameterFieldRangeValue toRangeValue(Object o) throws ReportSDKParameterFieldException
	{
		IParameterFieldRangeValue result = new ParameterFieldRangeValue();
		JSONObject jsonObj = (JSONObject)o;
		// A bound type is applied only when it is stored as a number; otherwise the new range
		// keeps its own default. Begin and end likewise stay unset when absent, which matches
		// toJsonRangeValue leaving them out for unbounded sides.
		Object ob = jsonObj.get(lowerBoundTypeKey);
		if (ob instanceof Number)
			result.setLowerBoundType(RangeValueBoundType.from_int(((Number)ob).intValue()));

		ob = jsonObj.get(JSONParameter.upperBoundTypeKey);
		if (ob instanceof Number)
			result.setUpperBoundType(RangeValueBoundType.from_int(((Number)ob).intValue()));

		Object start = toTypedValue(jsonObj.get(JSONParameter.beginValueKey));
		if (start != null)
			result.setBeginValue(start);

		Object stop = toTypedValue(jsonObj.get(JSONParameter.endValueKey));
		if (stop != null)
			result.setEndValue(stop);

		return result;
	}

	private IParameterFieldDiscreteValue toDiscreteValue(Object jsonObject) throws ReportSDKParameterFieldException
	{
		IParameterFieldDiscreteValue result = new ParameterFieldDiscreteValue();
		Object o = toTypedValue(jsonObject);
		if ( o != null )
			result.setValue(o);
		return result;
	}

	private Object toTypedValue(Object o) throws ReportSDKParameterFieldException
	{
		if (null == o)
			return null;
		Object result = null;
		// Decoding depends on the stored value type. Number, currency, boolean and string values
		// are returned as stored, while time, date and date-time expect an object that
		// PromptDateHelper turns back into a value. With no type or an unlisted one the result is
		// null, and the callers then leave the value unset.
		FieldValueType vt = getValueType();
		if (null != vt) {
			switch (vt.value())
			{
			case 6:  // number
			case 7:  // currency
			case 8:  // boolean
			case 11: // string
				result = o;
				break;
			case 10: // time
				result = PromptDateHelper.getTimeFromJson((JSONObject)o);
				break;
			case 15: // date-time
			case 9:  // date
				result = PromptDateHelper.getDateFromJson((JSONObject)o);
				break;
			}
		}
		return result;
	}

	private Object toJsonValue(IValue value)
	{
		Object result = null;
		// Range is tested before discrete; any other IValue encodes as null.
		if ( value instanceof IParameterFieldRangeValue )
			result = toJsonRangeValue( (IParameterFieldRangeValue) value );
		else if ( value instanceof IParameterFieldDiscreteValue )
			result = toJsonDiscreteEntry( (IParameterFieldDiscreteValue) value );
		return result;
	}

	private Object toJsonRangeValue(IParameterFieldRangeValue rangeValue)
	{
		Object result = null;
		if ( rangeValue != null ) {
			JSONObject jRange = new JSONObject();
			RangeValueBoundType lowerBound = rangeValue.getLowerBoundType();
			RangeValueBoundType upperBound = rangeValue.getUpperBoundType();

			// Bound types are written as integer codes, which toRangeValue reads back through
			// RangeValueBoundType.from_int.
			jRange.put(lowerBoundTypeKey, new Integer(lowerBound.value()));
			jRange.put(upperBoundTypeKey, new Integer(upperBound.value()));

			Object start = rangeValue.getBeginValue();
			Object stop  = rangeValue.getEndValue();
			// An unbounded side gets no begin or end key, so a range with only an upper bound
			// carries just endValue.
			if ( !RangeValueBoundType.noBound.equals(lowerBound) )
				jRange.put(beginValueKey, toJsonRawValue(start));
			if ( !RangeValueBoundType.noBound.equals(upperBound) )
				jRange.put(endValueKey, toJsonRawValue(stop));
			result = jRange;
		}
		return result;
	}

	private Object toJsonDiscreteEntry(IParameterFieldDiscreteValue discreteValue)
	{
		Object rawValue = discreteValue.getValue();
		String discreteDesc = ((IParameterFieldValue)discreteValue).getDescription();
		return toJsonScalar(rawValue, discreteDesc);
	}

	private Object toJsonRawValue(Object rawValueObj)
	{
		return toJsonScalar(rawValueObj, null);
	}

	private Object toJsonDiscreteValue(IParameterFieldDiscreteValue discreteValue)
	{
		// Unlike toJsonScalar, a string-typed min or max is stored as the raw object without
		// toString. A null argument, null raw value or missing type gives null.
		Object rawValue = (discreteValue != null) ? discreteValue.getValue() : null;
		if ( rawValue != null ) {
			FieldValueType vt = getValueType();
			if ( vt != null )
				if ( vt.value() == 11 ) // string
					return rawValue;
				else
					return toJsonRawValue(rawValue);
		}
		return null;
	}

	/**
	 * Returns null whenever the raw object does not match the stored type. With a number type, for
	 * example, the String "5" encodes as null while an Integer 5 passes through unchanged. The
	 * string type accepts any object via toString, and the three date kinds go through
	 * PromptDateHelper.
	 */
	private Object toJsonScalar(Object rawValue, String valueDesc)
	{
		if ( rawValue == null )
			return null;
		FieldValueType vt = getValueType();
		if ( vt == null )
			return null;
		switch ( vt.value() )
		{
		case 6: // number
		case 7: // currency
			if ( !(rawValue instanceof Number) )
				return null;
			return rawValue;
		case 8: // boolean
			if ( !(rawValue instanceof Boolean) )
				return null;
			return rawValue;
		case 11: // string
			return rawValue.toString();
		case 9:  // date
		case 10: // time
		case 15: // date-time
			if ( !(rawValue instanceof Date) )
				return null;
			return PromptDateHelper.getJsonFromDate((Date)rawValue);
		}
		return null;
	}

	private String toJsonTypeCode(FieldValueType vt)
	{
		// A type outside the seven handled codes gets an empty tag, which fromJsonTypeCode maps
		// back to null, so the values of such a parameter encode and decode as null.
		String result = "";
		switch ( vt.value() )
		{
		case 6:
			result = numberTypeTag;
			break;
		case 7:
			result = currencyTypeTag;
			break;
		case 8:
			result = booleanTypeTag;
			break;
		case 11:
			result = stringTypeTag;
			break;
		case 9:
			result = dateTypeTag;
			break;
		case 10:
			result = timeTypeTag;
			break;
		case 15:
			result = dateTimeTypeTag;
			break;
		}
		return result;
	}

	private FieldValueType fromJsonTypeCode(String typeCode)
	{
		FieldValueType result = null;
		if ( stringTypeTag.equals(typeCode) )
			result = FieldValueType.stringField;
		else if ( dateTimeTypeTag.equals(typeCode) )
			result = FieldValueType.dateTimeField;
		else if ( dateTypeTag.equals(typeCode) )
			result = FieldValueType.dateField;
		else if ( timeTypeTag.equals(typeCode) )
			result = FieldValueType.timeField;
		else if ( booleanTypeTag.equals(typeCode) )
			result = FieldValueType.booleanField;
		else if ( numberTypeTag.equals(typeCode) )
			result = FieldValueType.numberField;
		else if ( currencyTypeTag.equals(typeCode) )
			result = FieldValueType.currencyField;
		return result;
	}

	public String toString()
	{
		return json.toString();
	}

	/**
	 * Returns the JSON object that holds the parameter (not a copy).
	 */
	public JSONObject toJSONObject()
	{
		return json;
	}

	/**
	 * Builds a fresh ParameterField from the getters, so it reflects whatever json holds now,
	 * including edits made through a wrapped object. The type is only set when a known tag is
	 * stored. Value decoding above already used the stored type whether or not this step applies.
	 */
	public ParameterField toParameterField() throws ReportSDKParameterFieldException
	{
		ParameterField parameter = new ParameterField();
		parameter.setDescription(getDescription());
		String reportName = getReportName();
		String name = getName();
		parameter.setName(ParametersHelper.extractParamName(name, reportName));
		parameter.setReportName(reportName);
		parameter.setCurrentValues(getValues());
		parameter.setDefaultValues(getDefaultValues());
		parameter.setEditMask(getEditMask());
		parameter.setIsOptionalPrompt(isOptionalPrompt());
		parameter.setAllowCustomCurrentValues(isAllowCustomValues());
		parameter.setAllowMultiValue(isAllowMultiValue());
		parameter.setUsage(getUsage());
		parameter.setValueRangeKind(getValueRangeKind());
		parameter.setAttributes(getAttributes());
		parameter.setMaximumValue(getMaxValue());
		parameter.setMinimumValue(getMinValue());
		parameter.setDefaultValueDisplayType(getDefaultValueDisplayType());
		parameter.setAllowNullValue(isAllowNullValue());
		
		FieldValueType valueType = getValueType();
		if (null != valueType)
			parameter.setType(valueType);
		
		return parameter;
	}
}
