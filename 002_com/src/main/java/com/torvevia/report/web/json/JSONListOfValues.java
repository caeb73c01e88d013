/*
 * Builds the JSON answer for one batch of a prompt's list of values. It fetches the whole rowset
 * from the prompt's LOV data source and passes it to JSONPromptValues.fromRowset to cut out the
 * requested slice. It then records the start offset, the total row count, whether that total is
 * known, and the values. Callers go through create, which turns a ReportSDKException into null.
 * Other early exits and caught failures leave the object empty or only partly filled.
 */
package com.torvevia.report.web.json;

import com.torvevia.lov.ILOVDataSource;
import com.torvevia.lov.ILOVField;
import com.torvevia.lov.ILOVRowset;
import com.torvevia.prompting.exceptions.PromptingException;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.torvevia.report.web.shared.WebReportLogger;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.List;
import java.util.Locale;

public class JSONListOfValues extends JSONObject {
    private static final String TOTAL_KEY = "total";
    private static final String START_KEY = "start";
    private static final String IS_TOTAL_KNOWN_KEY = "isTotalKnown";
    private static final String VALUES_KEY = "values";
    private static final WebReportLogger LOG = new WebReportLogger(true, "JSONListOfValues");
    
    /**
     * Returns a JSON Representation of an LOV for the given parameters. Returns null on error.
     */
    public static JSONListOfValues create(IReportSource reportSource, ILOVNetwork lovInfo, IPrompt prompt, int firstValuesOffset, int batchSize, Locale locale) {
        JSONListOfValues lov = null;
        try {
            lov = new JSONListOfValues(reportSource, lovInfo, prompt, firstValuesOffset, batchSize, locale);
        } catch (ReportSDKException e) {
            LOG.error("Unable to create JSONListOfValues from given params", e);
        }
        // Null only when the constructor threw ReportSDKException; the constructor's own early
        // returns still yield a non-null object with no keys.
        return lov;
    }
    
    /**
     * Private constructor.
     */
    private JSONListOfValues(IReportSource reportSource, ILOVNetwork lovInfo, IPrompt prompt, int firstValuesOffset, int batchSize, Locale locale) throws ReportSDKException {
        ILOVDataSource lovDataSource = lovInfo.getLOVDataSource();
        // Without a data source no key is put, so the caller receives an empty JSON object rather
        // than null.
        if (lovDataSource == null) {
            return;
        }
        
        ILOVRowset allRows = null;
        boolean valuesNotSent = false;
        try {
        	allRows = FlexParametersHelper.getLOVRowsetWithExceptionThrown(
        			lovDataSource, 
        			FlexParametersHelper.getLOVContextWithExceptionThrown(prompt, lovInfo, null, null), 
        			reportSource);
        } catch (PromptingException.DependentPromptMissingValueException e) {
        	// A parent prompt without a value is not an error here: allRows stays null and the
        	// object is still built, as an empty list with total 0.
        	valuesNotSent = true;
        }
        // Any other null rowset leaves the object with no keys.
        if (allRows == null && ! valuesNotSent) {
            return;
        }
        
        // get(0) below requires the LOV object to have at least one field.
        List listOfFields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();
        
        // The first field holds the value, the optional second one the description.
        ILOVField valueField = (ILOVField) listOfFields.get(0);
        ILOVField descField = null;
        if (listOfFields.size() > 1) {
            descField = (ILOVField) listOfFields.get(1);
        }
        
		boolean hideLOVValue = PromptingUtils.isHideLOVValue(prompt);

        try {
			// With allRows null, fromRowset sees a total of 0 and returns an empty array, so
			// "values" is [] in the missing-parent case.
			JSONPromptValues values = JSONPromptValues.fromRowset(allRows, 
			        valueField, descField, firstValuesOffset, batchSize, hideLOVValue, locale);
			// The start offset is stored as a string, while total is stored as a number.
			put(START_KEY, String.valueOf(firstValuesOffset));
			if (allRows != null) {
			    put(TOTAL_KEY, allRows.getNRows());
			} else {
			    put(TOTAL_KEY, 0);
			}
			// "isTotalKnown" is put only when true; a negative row count or a null rowset leaves
			// the key out instead of writing false.
			if(allRows != null && allRows.getNRows() >= 0){
				put(IS_TOTAL_KNOWN_KEY, true);
			}
			put(VALUES_KEY, values);
		} catch (Exception e) {
			LOG.error("Unable to create JSONListOfValues from given params", e);
		}
    }
}
