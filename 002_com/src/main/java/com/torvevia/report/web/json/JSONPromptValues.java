/*
 * Converts prompt values between the prompting object model and a JSON array, in both directions.
 * Outgoing, three factories (prompt value list, LOV cursor, LOV rowset) each feed a private
 * constructor that walks its source and appends one JSON object per value through toJSONObject or
 * toJSONObjectWithLabel. A discrete value becomes "value" plus a two-entry "labels" array, with
 * optional "path" and "hasChildren". A range becomes "start" and/or "end" objects carrying "inc".
 * Incoming, toPromptValueList reads the same shapes back, telling discrete from range by the
 * presence of "value" and recursing into path values. The key constants are public so other code
 * can read and build the same shape.
 */
package com.torvevia.report.web.json;

import com.torvevia.lov.ILOVCursor;
import com.torvevia.lov.ILOVDataSource;
import com.torvevia.lov.ILOVField;
import com.torvevia.lov.ILOVInfo;
import com.torvevia.lov.ILOVRowset;
import com.torvevia.prompting.objectmodel.common.IPromptInfo;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.torvevia.reports.crprompting.ValueConverter;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JSONPromptValues extends JSONArray {
    
    public static final String START_KEY = "start";
    public static final String END_KEY = "end";
    public static final String INCLUSIVE_KEY = "inc";
    public static final String LABELS_KEY = "labels";
    public static final String VALUE_KEY= "value";
    public static final String VALUES_KEY = "values";
    public static final String PATH_KEY ="path";
    public static final String INDICES_KEY = "indices";
    public static final String HAS_CHILDREN_KEY = "hasChildren";
    public static final String RANGE_CONDITION_VALUE_KEY = "rangeConditionValue";
    
    /**
     * Provides a wrapper view of the given array as a JSONPromptValues object
     */
    public static JSONPromptValues wrap(JSONArray values) {
        // The constructor adds the elements one by one into a new array, so elements added to the
        // given array afterwards do not appear here.
        return new JSONPromptValues(values);
    }
    
    /**
     * Private copy constructor
     * @param values
     */
    private JSONPromptValues(JSONArray values) {
        for (int i = 0; i < values.size(); i++) {
            add(values.get(i));
        }
    }
    
    /**
     * Builds the JSON form of a prompt value list.
     */
    public static JSONPromptValues fromPromptValues(IPromptValue.IPromptValueList values, 
            ILOVDataSource info, Locale locale) throws JSONDataException {
        return new JSONPromptValues(values, info, locale);
    }
    
    /**
     * Reads values from the cursor, starting at startRow and stopping at endRow if it is positive.
     */
    public static JSONPromptValues fromCursor(ILOVCursor cursor, ILOVDataSource dataSource,
            int startRow, int endRow, Locale locale) throws ReportSDKException, JSONDataException {
    	// A negative start is clamped to 0, so seekCursor, which only moves for non-negative
    	// offsets, always positions the cursor.
    	if (startRow < 0) {
    		startRow = 0;
    	}
        return new JSONPromptValues(cursor, dataSource, startRow, endRow, locale);
    }
    
    /**
     * Reads the rows of the rowset from offset up to the given end row.
     */
    public static JSONPromptValues fromRowset(ILOVRowset rowset, 
            ILOVField valueField, ILOVField descField, int offset, int batchSize, boolean hideLOVValue, Locale locale) 
            throws ReportSDKException, JSONDataException {
        return (new JSONPromptValues(rowset, valueField, descField, offset, batchSize, hideLOVValue, locale));
    }
    
    /**
     * Private constructor for the IRowset case.
     * @param rowset
     * @param valueField
     * @param descField
     * @param offset
     * @param batchSize end row; a negative value reads up to the last row
     * @throws JSONDataException 
     */
    private JSONPromptValues(ILOVRowset rowset, 
            ILOVField valueField, ILOVField descField, int offset, int batchSize, boolean hideLOVValue, Locale locale) throws JSONDataException {
        // A null rowset leaves total at 0, which makes the range check below return before the
        // rowset is touched.
        int total = 0;
        
        if (rowset != null) {
            total = rowset.getNRows();
        }
        
        // calculate the "from" and "to" parameters
        int from, to;
        // "to" is an exclusive end row index, not a count; for example offset 10, batchSize 25 and
        // 100 rows emit rows 10 to 24, and batchSize -1 reads to row 99.
        from = offset >= 0 ? offset : 0;
        to = (batchSize >= 0) ? batchSize : total;
        // Nothing is emitted when the start is past the data or not before the end; for example
        // offset 30 with batchSize 20 gives an empty array.
        if (from >= total || from >= to) {
            return;
        }
        
        // The loop calls next() before reading each row, so the rowset is sought to the row just
        // before "from"; when "from" is 0, no seek is done.
        if (from > 0) {
        	rowset.seek(from-1);
        }
       
        try {
        	while (rowset.next()) {
        		// Rows are bounded by their index, so rows skipped below for null values still
        		// count toward "to", and the array can hold fewer entries than to minus from.
        		if (rowset.getRowN() >= to) {
        			break;
        		}
        		ILOVRowset.ILOVRow row = rowset.getRow();
        		if (row == null) {
        			break;
        		}
        		IPromptValue promptValue = row.getValue(valueField);
                if (promptValue == null || promptValue.isNull()) {
                    continue;
                }
                if (promptValue == null || promptValue.isNull()) {
                    continue;
                }
        		IPromptValue descPromptValue = null;
        		if (descField != null) {
        			// The description field is optional; without it the second label becomes "".
        			descPromptValue = row.getValue(descField);
        		}
        		JSONObject object = toJSONObjectWithLabel(promptValue, descPromptValue, locale);
        		add(object);
        	}
        } catch (JSONDataException e) {
        	throw e;
        }
    }
    
    /**
     * Private constructor for the ILOVCursor case.
     * @param cursor
     * @param dataSource
     * @param offset
     * @param batchSize end row; ignored unless positive
     * @throws ReportSDKException
     * @throws JSONDataException 
     */
    private JSONPromptValues(ILOVCursor cursor, ILOVDataSource dataSource, int offset, int batchSize, Locale locale) throws ReportSDKException, JSONDataException {
        if(cursor == null) {
            return;
        }
        
        try {
            // The cursor is moved to the offset before reading; the loop then runs until EOF or
            // the end row.
            cursor = seekCursor(cursor, offset);
            
            while (! cursor.isEOF()) {
                int currentRowNum = cursor.getCurrentRowNumber();
                // batchSize is an exclusive end row that applies only when positive; for example
                // offset 5 and batchSize 8 read rows 5, 6 and 7, while 0 or a negative value reads
                // to EOF.
                if (batchSize > 0 && currentRowNum >= batchSize) {
                    break;
                }
                boolean hasChildren = false;
                ILOVInfo.IRow row = cursor.getCurrentRow();
                if (row == null)
                {
                    break;
                }
                IPromptValue promptValue = row.getValueFromValueColumn();
                if (promptValue == null || promptValue.isNull()) {
                    // The cursor must be advanced before continue, otherwise the loop would read
                    // the same null row forever.
                    cursor.moveNext();
                    continue;
                }
                // Only hierarchical cursors report children; for other cursors hasChildren stays
                // false and the key is left out.
                if (cursor instanceof ILOVCursor.IHierarchical) {
                    hasChildren = ((ILOVCursor.IHierarchical) cursor).getCurrentHasChildren();
                }
                JSONObject object = toJSONObject(promptValue, hasChildren, dataSource, locale);
                add(object);
                cursor.moveNext();
            }
        } catch (ReportSDKException e) {
            throw e;
        }
    }
    
    /**
     * Private constructor for the IPromptValueList case.
     * @param promptValueList
     * @throws JSONDataException 
     */
    private JSONPromptValues(IPromptValue.IPromptValueList promptValueList, ILOVDataSource info, Locale locale) throws JSONDataException {
        // Every element is converted with hasChildren false; a null element makes toJSONObject
        // return null, and that null is still added.
        for (int i = 0; i < promptValueList.size(); i++) {
        	IPromptValue promptValue = (IPromptValue)promptValueList.get(i);
            JSONObject object = toJSONObject(promptValue, false, info, locale);
            add(object);
        }
    }
    
    /**
     * Converts a prompt value, with its labels and ancestor path, to JSON; returns null for a null value.
     */
    private JSONObject toJSONObject(IPromptValue promptValue, boolean hasChildren, ILOVDataSource lovInfo, Locale locale) throws JSONDataException {
        // A null value yields null and no object.
        if (promptValue == null || promptValue.isNull()) {
            return null;
        }
        
        JSONObject object = new JSONObject();
        
        // Each range bound is written only when present and non-null, so an open-ended range has
        // just "start" or just "end". Each bound carries its own inclusive flag, value and labels
        // from that bound's description.
        if (promptValue instanceof IPromptValue.IRange) {
            IPromptValue descPrompt = null;
            
            IPromptValue.IRange range = (IPromptValue.IRange) promptValue;
            JSONObject start = null;
            JSONObject end = null;
            IPromptValue.IDiscrete startPromptValue = range.getStartValue();
            IPromptValue.IDiscrete endPromptValue = range.getEndValue();
    		if (startPromptValue != null && !startPromptValue.isNull()) {
                start = new JSONObject();
                start.put(INCLUSIVE_KEY, Boolean.valueOf(range.includeStart()));
                start.put(VALUE_KEY, ValueConverter.getIValueString(startPromptValue));
                descPrompt = startPromptValue.getDescriptionPromptValue();
                addLabels(lovInfo, locale, start, startPromptValue, descPrompt);
                object.put(START_KEY, start);
    		} 
    		if (endPromptValue != null && !endPromptValue.isNull()) {
                end = new JSONObject();
                end.put(INCLUSIVE_KEY, Boolean.valueOf(range.includeEnd()));
                end.put(VALUE_KEY, ValueConverter.getIValueString(endPromptValue));
                descPrompt = endPromptValue.getDescriptionPromptValue();
                addLabels(lovInfo, locale, end, endPromptValue, descPrompt);
                object.put(END_KEY, end);
    		}
        } else {
            // Any non-range value is cast to a discrete value.
            IPromptValue.IDiscrete discrete = (IPromptValue.IDiscrete) promptValue;
            IPromptValue descPrompt = promptValue.getDescriptionPromptValue();
            List ancestors = discrete.getAncestors();
            // Ancestors are converted recursively through fromPromptValues into "path.values".
            // "path.indices" is always written as an empty array here.
            if (ancestors != null) {
                JSONPromptValues ancestorValues = JSONPromptValues.fromPromptValues(
                        new PromptValueList(ancestors), lovInfo, locale);
                JSONArray indices = new JSONArray();
                JSONObject path = new JSONObject();
                path.put(INDICES_KEY, indices);
                path.put(VALUES_KEY, ancestorValues);
                object.put(PATH_KEY, path);
            }
            
            // "hasChildren" is written only when true, never as false.
            if(hasChildren) {
            	object.put(HAS_CHILDREN_KEY, hasChildren);
            }
            
            object.put(VALUE_KEY, ValueConverter.getIValueString(discrete));
            // The labels come from the value and its own description value.
            addLabels(lovInfo, locale, object, discrete, descPrompt);
        }
        
        return object;
    }
    
    /**
     * Converts a prompt value to JSON, labelling a discrete value with the given description value;
     * returns null for a null value.
     */
    private JSONObject toJSONObjectWithLabel(IPromptValue promptValue, IPromptValue labelPromptValue, Locale locale) throws JSONDataException {
        // Unlike toJSONObject, range bounds here get no labels, and a discrete value is labelled
        // from the separately read description value, not from its own description.
        if (promptValue == null || promptValue.isNull()) {
            return null;
        }
        
        JSONObject object = new JSONObject();
        
        if (promptValue instanceof IPromptValue.IRange) {
            
            IPromptValue.IRange range = (IPromptValue.IRange) promptValue;
            JSONObject start = null;
            JSONObject end = null;
            IPromptValue.IDiscrete startPromptValue = range.getStartValue();
            IPromptValue.IDiscrete endPromptValue = range.getEndValue();
            if (startPromptValue != null && !startPromptValue.isNull()) {
                start = new JSONObject();
                start.put(INCLUSIVE_KEY, Boolean.valueOf(range.includeStart()));
                start.put(VALUE_KEY, ValueConverter.getIValueString(startPromptValue));
                object.put(START_KEY, start);
            }
            if (endPromptValue != null && !endPromptValue.isNull()) {
                end = new JSONObject();
                end.put(INCLUSIVE_KEY, Boolean.valueOf(range.includeEnd()));
                end.put(VALUE_KEY, ValueConverter.getIValueString(endPromptValue));
                object.put(END_KEY, end);
            }
        } else {
            IPromptValue.IDiscrete discrete = (IPromptValue.IDiscrete) promptValue;
            object.put(VALUE_KEY, ValueConverter.getIValueString(discrete));
            addLabels(null, locale, object, discrete, labelPromptValue);
        }

        return object;
    }
    
    /**
     * Returns -1 when the key is missing or its value is neither a String nor a Number. A string
     * goes through Integer.parseInt, which throws NumberFormatException on non-numeric text; a
     * number is truncated by intValue, so 2.7 becomes 2.
     */
    public static int getRangeConditionValue(JSONObject object) {
        int condition = -1;
        
        Object valueObj = object.get(RANGE_CONDITION_VALUE_KEY);
        
        if (valueObj == null) {
            return condition;
        }
        
        if (valueObj instanceof String) {
            String value = (String) valueObj;

        	condition = Integer.parseInt(value);
        } else if (valueObj instanceof Number){
        	Number value = (Number) valueObj;
        	condition = value.intValue();
        }
        
        return condition;
    }
    
    private static void addLabels(ILOVDataSource lovInfo, Locale locale,
                                  JSONObject jsonObject, IPromptValue.IDiscrete promptValue, IPromptValue descPrompt) {
        // Labels always hold exactly two entries: the formatted value, then the formatted
        // description or "". The lovInfo argument is not read.
        ArrayList labels = new ArrayList();
        labels.add(PromptingUtils.getFormattedPromptValue(promptValue, locale));
        // The description is formatted only when it is a non-null discrete value; anything else
        // gives an empty second label.
        if (descPrompt != null && !descPrompt.isNull() && descPrompt instanceof IPromptValue.IDiscrete) {
            labels.add(PromptingUtils.getFormattedPromptValue((IPromptValue.IDiscrete)descPrompt, locale));
        } else {
        	labels.add("");
        }
        
        JSONArray labelsJSONArray = new JSONArray(labels);
        jsonObject.put(LABELS_KEY, labelsJSONArray);    
    }
    
    protected JSONArray asJSONArray() {
        return this;
    }
    
    /**
     * @param jsonPromptValues
     */
    public void appendAll(JSONPromptValues jsonPromptValues) {
        // The entries are added one by one from the other array's view of itself.
        JSONArray array = jsonPromptValues.asJSONArray();
        for (int i = 0; i < array.size(); i++) {
            add(array.get(i));
        }
    }
        
    /**
	 * @param promptInfo 
     * @return the parsed values, or an empty list if the JSON data is invalid
     */
    public IPromptValue.IPromptValueList toPromptValueList(IPromptInfo promptInfo) {
        try {
            // The value type and LOV metadata are read once and shared by every entry, including
            // recursive calls for paths.
            PromptValueType promptType = promptInfo.getValueType();
            
            // Iterate over the items, parse them, and add them into the prompt value list.
            PromptValueList promptValuesList = new PromptValueList();
            int len = this.size();
            ILOVInfo.ILOVMetadata lovMetadata = promptInfo.getLOVMetadata();
            for (int i = 0; i < len; i++) 
            {
                JSONObject currentObj = this.optJSONObject(i);
                // An entry with "value" is discrete; any other entry is treated as a range.
                if (currentObj.containsKey(VALUE_KEY)) {
                    IPromptValue.IPromptValueList pathList = null;
                    // Only "path.values" is read back, converted recursively with the same
                    // promptInfo; "path.indices" is ignored.
                    if (currentObj.containsKey(PATH_KEY)) {
                        JSONObject pathObj = currentObj.getJSONObject(PATH_KEY);  // indices / values
                        JSONArray valuesArr = pathObj.getJSONArray(VALUES_KEY);
                        JSONPromptValues valuesJSONPromptValues = new JSONPromptValues(valuesArr);
                        pathList = valuesJSONPromptValues.toPromptValueList(promptInfo);
                    }
                    String value = currentObj.getString(VALUE_KEY);
                    String desc = null;
                    // A description is recovered only when the prompt has LOV metadata and the
                    // entry carries labels; otherwise desc stays null.
                    if (lovMetadata != null && currentObj.containsKey(LABELS_KEY)) {
                        desc = findLabel((ILOVInfo) lovMetadata, currentObj.getJSONArray(LABELS_KEY));
                    }
                    IPromptValue.IDiscrete promptValue = ValueConverter.getDiscretePromptValue(promptType, value, desc, pathList, promptInfo.isMember());
                    promptValuesList.add(promptValue);
                } else {
                    FormulaValue startFV = null;
                    FormulaValue endFV = null;
                    FormulaValue startDescFV = null;
                    FormulaValue endDescFV = null;
                    
                    // An inclusive flag is false when its bound is absent; when a bound is
                    // present, "inc" is read from it.
                    boolean includeStart = false;
                    boolean includeEnd = false;
                    
                    if (currentObj.containsKey(START_KEY)) {
                        JSONObject start = currentObj.getJSONObject(START_KEY);
                        includeStart = start.getBoolean(INCLUSIVE_KEY);
                        startFV = ValueConverter.getNonMemberFormulaValue(promptType, start.getString(VALUE_KEY));
                        if (lovMetadata != null && start.containsKey(LABELS_KEY)) {
                            String actualDesc = findLabel((ILOVInfo) lovMetadata, start.getJSONArray(LABELS_KEY));
                            if (actualDesc != null) {
                                // Descriptions are always converted as string values, whatever the
                                // prompt's value type.
                                startDescFV = ValueConverter.getNonMemberFormulaValue(PromptValueType.string, actualDesc);
                            }
                        }
                    }
                    
                    if (currentObj.containsKey(END_KEY)) {
                        JSONObject end = currentObj.getJSONObject(END_KEY);
                        includeEnd = end.getBoolean(INCLUSIVE_KEY);
                        endFV = ValueConverter.getNonMemberFormulaValue(promptType, end.getString(VALUE_KEY));
                        if (lovMetadata != null && end.containsKey(LABELS_KEY)) {
                            String actualDesc = findLabel((ILOVInfo) lovMetadata, end.getJSONArray(LABELS_KEY));                            
                            if (actualDesc != null) {
                                endDescFV = ValueConverter.getNonMemberFormulaValue(PromptValueType.string, actualDesc);
                            }
                        }
                    }
                    
                    // An entry with neither "start" nor "end" is dropped without error.
                    if (startFV != null || endFV != null) {
                        promptValuesList.add(
                            CRPromptValue.Range.fromDiscreteFormulaValues(startFV, endFV, startDescFV, endDescFV, 
                                includeStart, includeEnd, promptInfo.isMember()));
                    }
                }
            }
            
            return promptValuesList;
        } catch (JSONDataException e) {
            e.printStackTrace();
        }
        
        return new PromptValueList();
    }
    
    /** 
     * Find a "label" column value in iLOVMetadata with columns same as in labelsJSON Objects
     */    
    private String findLabel(ILOVInfo iLOVMetadata, JSONArray labelsJSONObject) throws JSONDataException {
		// Walks the metadata columns, skips the value column, and returns the label at the index
		// of the first string-typed column the labels array reaches. For example, with columns
		// [number value, string name], value index 0 and labels ["12","North"], i = 1 is a string
		// column and 2 > 1, so "North" is returned. It returns null when no column qualifies.
		String desc = null;
		List lovMetaDataColumns = iLOVMetadata.getColumns();
		for (int i = 0; i < lovMetaDataColumns.size(); i++) {
			if (i != iLOVMetadata.getValueIndex())  {
				if (((ILOVInfo.IColumn)lovMetaDataColumns.get(i)).getValueType() == PromptValueType.string &&
						labelsJSONObject.size() > i) {	
					desc = labelsJSONObject.getString(i);
					break;
				}
			}
		}
		return desc;
	}

    /**
     * Advances cursor
     * @param cursor
     * @param offset
     */
    private ILOVCursor seekCursor(ILOVCursor cursor, int offset) throws ReportSDKException {
        // A negative offset leaves the cursor where it is.
        if (offset >= 0) {
            cursor.moveTo(offset);
        }
        
        return cursor;    
    }
}
