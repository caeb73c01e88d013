/*
 * Builds the JSON object that describes one report prompt together with its list of values. The
 * private constructor is reached through create. It copies the prompt's identity, type code and
 * attribute flags, and adds optional bounds, an edit mask and dependencies. It then decides
 * whether the list of values must be fetched and calls putValues to add the current answer. The
 * keys are public constants, so other code can read the same elements back.
 */
package com.torvevia.report.web.json;

import com.torvevia.lov.ILOVDataSource;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.torvevia.reports.crprompting.ValueConverter;

import java.util.List;
import java.util.Locale;

public class PromptLovJson extends JSONObject
{
	/** Keys used to access particular JSON elements */
	public static final String lovKey = "lov";
	public static final String valuesKey = "values";
	public static final String idKey = "id";
	public static final String nameKey = "name";
	public static final String isNullKey = "isNull";
	public static final String fetchLovKey = "fetchLOV";
	public static final String readOnlyKey = "readOnly";
	public static final String hiddenLovFieldsKey = "hiddenLovFields";
	public static final String allowShowHiddenLovFieldsKey = "allowShowHiddenLovFields";
	public static final String lovValueIndexKey = "lovValueIndex";
	public static final String lovFieldTypesKey = "lovFieldTypes";
	public static final String isHierarchyKey = "isHierarchy";
	public static final String onlySelectLeafNodesKey = "onlySelectLeafNodes";
	public static final String dependsOnKey = "dependsOn";
	public static final String prerequisiteInfoAvailableKey = "prerequisiteInfoAvailable";
	public static final String isMemberKey = "isMember";
	public static final String descriptionKey = "description";
	public static final String valueDataTypeKey = "valueDataType";
	public static final String isOptionalPromptKey = "isOptionalPrompt";
	public static final String allowMultiValueKey = "allowMultiValue";
	public static final String allowRangeValueKey = "allowRangeValue";
	public static final String allowDiscreteValueKey = "allowDiscreteValue";
	public static final String isConditionRangeKey = "IsConditionRange";
	public static final String allowCustomValueKey = "allowCustomValue";
	public static final String allowNullValueKey = "allowNullValue";
	public static final String maxValueKey = "maxValue";
	public static final String minValueKey = "minValue";
	public static final String editMaskKey = "editMask";
	public static final String mustBeInclusiveKey = "mustBeInclusive";

	/**
	 * make the initial object loading the lov.
	 *
	 * @param prompt
	 */
	public static PromptLovJson create(IPrompt prompt, Locale locale, int numVals, ILOVDataSource source,
		IPromptValue.IPromptValueList valuesProp, JSONArray dependsOnArray)
		throws JSONDataException
	{
		return new PromptLovJson(prompt, locale, numVals, source, valuesProp, dependsOnArray);
	}

	/**
	 * make the initial object
	 *
	 * @param prompt
	 */
	private PromptLovJson(IPrompt prompt, Locale locale, int numVals, ILOVDataSource source, IPromptValue.IPromptValueList values,
		JSONArray dependsOnArray)
		throws JSONDataException
	{
		// The id is the prompt's UUID as a string, and isMember is written false for every prompt
		// built here.
		put(idKey, prompt.getUUID().toString());
		put(valueDataTypeKey, valueTypeCode(prompt.getValueType()));
		put(isMemberKey, false);
		put(descriptionKey, prompt.getDefaultPromptText());

		// prompt attributes
		put(isOptionalPromptKey, Boolean.valueOf(!prompt.getValueRequired()));
		// isOptionalPrompt above is the negation of getValueRequired, while these flags copy the
		// prompt's settings directly as boxed Booleans.
		put(allowMultiValueKey, Boolean.valueOf(prompt.getAllowMultipleValues()));
		put(allowRangeValueKey, Boolean.valueOf(prompt.getAllowRangeValue()));
		put(allowDiscreteValueKey, Boolean.valueOf(prompt.getAllowDiscreteValue()));
		put(allowCustomValueKey, Boolean.valueOf(prompt.getAllowCustomValue()));
		put(allowNullValueKey, Boolean.valueOf(prompt.getNullable()));
		put(readOnlyKey, Boolean.valueOf(prompt.isReadOnly()));

		// A bound is written only when it is set and is not a null value, so an absent maxValue or
		// minValue key means no bound was given.
		IPromptValue pv = prompt.getMax();
		if (pv != null && !pv.isNull())
		{
			put(maxValueKey, ValueConverter.getIValueString(pv));
		}

		pv = prompt.getMin();
		if (pv != null && !pv.isNull())
		{
			put(minValueKey, ValueConverter.getIValueString(pv));
		}

		// The mask is skipped only when it is null, so an empty mask is still written.
		String em = prompt.getEditMask();
		if (em != null)
		{
			put(editMaskKey, em);
		}

		JSONArray hiddenLovFields = new JSONArray();

		JSONArray lovFieldTypes = new JSONArray();

		boolean allowShowHiddenLovFields = false;
		if (hiddenLovFields.size() == 0)
		{
			allowShowHiddenLovFields = false;
		}

		// hiddenLovFields is written as an empty array, and allowShowHiddenLovFields is written as
		// false.
		put(hiddenLovFieldsKey, hiddenLovFields);

		put(allowShowHiddenLovFieldsKey, allowShowHiddenLovFields);

		// the prompts this prompt is data dependent on
		boolean hasDependsOn = dependsOnArray != null && dependsOnArray.size() > 0;
		// A null or empty dependency array leaves the dependsOn key out entirely, rather than
		// writing an empty array.
		if (hasDependsOn)
		{
			put(dependsOnKey, dependsOnArray);
		}

		// fetchLOV becomes true when a static source has at least one row for this prompt, or when
		// the source is dynamic. For example, a static source with zero rows that is not dynamic
		// yields false.
		boolean fetchLOV = false;
		if(PromptingUtils.isStatic(source))
		{
			List rows = PromptingUtils.getStaticLOVRows(prompt, source);
			if(rows != null && rows.size() > 0)
			{
				fetchLOV = true;
			}
		}
		fetchLOV = fetchLOV || PromptingUtils.isDynamic(source);
		// The flag is stored as the string "true" or "false" rather than as a JSON boolean.
		put(fetchLovKey, String.valueOf(fetchLOV));

		//put the values
		putValues(prompt, locale, values, source);
	}


	/**
	 * An explicit values list takes precedence, and the prompt's own values are used only when it
	 * is null. A null or empty list writes neither isNull nor values.
	 */
	private void putValues(IPrompt prompt, Locale locale, IPromptValue.IPromptValueList values, ILOVDataSource source) throws JSONDataException
	{
		if(values == null)
		{
			values = prompt.getValues();
		}

		if(values != null && !values.isEmpty())
		{
			// a null first value marks the whole answer as null
			if(values.size() > 0 && ((IPromptValue) values.get(0)).isNull())
			{
				// For example, a list whose first entry is a null value produces only isNull true,
				// even when later entries are not null.
				put(isNullKey, Boolean.valueOf(true));
			}
			else
			{
				// Otherwise the whole list is converted, using the source and locale, so display
				// text can reflect the list of values.
				put(valuesKey, JSONPromptValues.fromPromptValues(values, source, locale));
			}
		}
	}

	/**
	 * Maps the type's numeric value to a short code: 0 gives "n" and 5 gives "dt". Any value
	 * outside 0 to 6 gives an empty string.
	 */
	private static String valueTypeCode(PromptValueType t)
	{
		switch (t.value())
		{
			case 0:
				return numberTypeCode;
			case 1:
				return charTypeCode;
			case 2:
				return booleanTypeCode;
			case 3:
				return dateTypeCode;
			case 4:
				return stringTypeCode;
			case 5:
				return dateTimeTypeCode;
			case 6:
				return timeTypeCode;
			default:
				return "";
		}
	}

	/**
	 * These codes are the possible contents of valueDataType, as chosen by valueTypeCode.
	 */
	public static final String charTypeCode = "c";
	public static final String numberTypeCode = "n";
	public static final String booleanTypeCode = "b";
	public static final String timeTypeCode = "t";
	public static final String dateTypeCode = "d";
	public static final String dateTimeTypeCode = "dt";
	public static final String stringTypeCode = "s";
}
