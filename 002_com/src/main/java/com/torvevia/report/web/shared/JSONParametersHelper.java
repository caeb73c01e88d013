package com.torvevia.report.web.shared;

import com.torvevia.lov.ILOVContext;
import com.torvevia.lov.ILOVDataSource;
import com.torvevia.lov.ILOVField;
import com.torvevia.lov.LOVContext;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.prompting.objectmodel.runtime.IPromptingInfoProvider;
import com.torvevia.prompting.objectmodel.runtime.IPromptingResolveUnit;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnit;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnits;
import com.torvevia.prompting.objectmodel.runtime.ParameterID;
import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnit;
import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnits;
import com.torvevia.prompting.objectmodel.runtime.PromptingUnit;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.json.JSONOptions;
import com.torvevia.report.web.json.JSONDataException;
import com.torvevia.report.web.json.JSONLogonInfo;
import com.torvevia.report.web.json.JSONPromptingUnit;
import com.torvevia.report.web.json.JSONListOfValues;
import com.torvevia.report.web.json.JSONPromptValues;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.torvevia.reports.crprompting.ValueConverter;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A helper class that provides JSON formatted values of the prompting units.
 *
 * <br>It converts a <code>PromptUnit</code> object to a JSON object that can be used by the
 * the JavaScript viewer to render the parameters page. It also populates a <code>PromptUnit</code>
 * object with the values provided by the JavaScript viewer.
 */
public final class JSONParametersHelper {

    private final static String PROMPT_UNITS = "promptUnits";
    private final static String LOGON_REQUIRED = "logonRequired";
    private final static String CUSTOM_VALUES = "customValues";
    private final static String LOGONS = "logons";
    private final static String LOV = "lov";
    private final static String LOV_ERROR_MESSAGE = "lovErrorMessage";
    private final static String ID = "id";

    /**
     * Constant for "start" label expected in prompt value data object
     */
    public final static String START = "start";

    /**
     * Constant for "end" label expected in prompt value data object
     */
    public final static String END = "end";

    /**
     * Constant for "inc" label expected in prompt value data object
     */
    public final static String INC = "inc";

    /**
     * Constant for "labels" label
     */
    public final static String LABELS = "labels";

    /**
     * Constant for "value" label expected in prompt value data object
     */
    public final static String VALUE = "value";

    /**
     * Constant for "values" label expected in prompt data
     */
    public final static String VALUES = "values";

    /**
     * Constant for "path" label
     */
    public final static String PATH = "path";

    /**
     * Constant for "indices" label
     */
    public final static String INDICES = "indices";

    /**
     * Constant for "hasChildren" label
     */
    public final static String HAS_CHILDREN = "hasChildren";

    /**
     * Constant for "rangeConditionValue" label
     */
    public final static String RangeConditionValue = "rangeConditionValue";

    /**
     * Constant for "isNull" label in input JSON
     */
    public final static String IS_NULL = "isNull";

    /**
     * Constant for "options" label in output JSON.
     */
    private final static String OPTIONS = "options";

    /**
     * Constant for "delegatedSearch" label.
     */
    private final static String DELEGATED_SEARCH = "delegatedSearch";

    private static final int MAX_SEARCH_RESULTS = 1000;
    
    
    /**
     * Constant for "searchExceedLimit" label.
     */
    private static final String SEARCH_EXCEED_LIMIT = "searchExceedLimit";
    
    /**
     * Pairs the JS-side parameter names of one prompting unit with the prompt data object built
     * for that unit; both are kept by reference as given.
     */
    public static class JSONParameterData {

        private final List parameterNames;
        private final JSONObject parameterData;

        public JSONParameterData(List parameterNames, JSONObject parameterData) {
            this.parameterNames = parameterNames;
            this.parameterData = parameterData;
        }

        public List getParameterNames() {
            return parameterNames;
        }

        public JSONObject getParameterData() {
            return parameterData;
        }
    }
    
    /**
     * PromptInfo is a container class that stores information related to a validation request for 
     * a prompt unit.
     */
    public static class PromptInfo {

        /**
         * ID of prompt unit related to validation request
         */
        private final String id;

        /**
         * Prompt names related to validation request
         */
        private final JSONArray names;

        /**
         * Data related to validation request
         */
        private final JSONObject data;

        private static final String NAMES = "names";
        private static final String ID_KEY = "id";
        private static final String DATA = "data";

        /**
         * Holds the id, the prompt names and the data of one validation request; toJSON writes
         * them under "names", "id" and "data".
         */
        public PromptInfo(String id, JSONArray names, JSONObject data) {
            this.id = id;
            this.names = names;
            this.data = data;
        }

        public JSONObject toJSON() {
            JSONObject promptInfo = new JSONObject();
            promptInfo.put(NAMES, names);
            promptInfo.put(ID_KEY, id);
            promptInfo.put(DATA, data);
            return promptInfo;
        }
    }

    /**
     * Gets the data object used by JS viewer for logon prompting.
     *
     * @param connectionInfos DB connection data objects
     * @param localeToUse Locale for formatting
     * @param reportLocaleName Report locale's name string
     * @return logon data object, or null if no logon is needed
     * @throws ReportSDKExceptionBase
     */
    public static JSONObject getLogonData(ConnectionInfos connectionInfos, Locale localeToUse, String reportLocaleName)
            throws ReportSDKExceptionBase {

        // A missing locale, report locale name or connection list means no logon data can be
        // built, so the method reports that no logon is needed.
        if (localeToUse == null || reportLocaleName == null || connectionInfos == null) {
            return null;
        }

        Iterator iterator = connectionInfos.listIterator();
        JSONArray array = new JSONArray();

        while (iterator.hasNext()) {
            ConnectionInfo currInfo = (ConnectionInfo) iterator.next();

            // Connections that already carry a password need no logon prompt and are left out of
            // the array.
            if (currInfo.getPassword() != null) {
                continue;
            }

            JSONLogonInfo connectionInfo = JSONLogonInfo.fromConnectionInfo(currInfo, localeToUse, reportLocaleName);
            array.add(connectionInfo);
        }

        JSONObject jsonData = new JSONObject();
        // If every connection already had a password, null is returned rather than an object with
        // an empty "logons" array.
        if (array.size() == 0) {
            return null;
        }
        jsonData.put(LOGONS, array);
        return jsonData;
    }

    /**
     * Gets the JavaScript Object Notation data for the provided report structure.
     *
     * @param promptingInfo Flex Prompting information
     * @param localeToUse The Locale used to format the values such as Number or Date/Time.
     * @param reportLocale The Locale used for the error message when no prompting information is given.
     * @param checkLogon Tells if the method should check for dynamic LOVs that require a logon
     * @param maxRows the maximum row number of paging
     * @param needAll option flag passed to the JSON options
     * @param state ReportViewerState containing prompting values
     * @return prompt data object to be used by the JS viewer for prompting
     * @throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase
     * @throws com.torvevia.report.web.json.JSONDataException
     */
    public static JSONObject getPromptData(IFlexPromptingInfo promptingInfo, Locale localeToUse, Locale reportLocale, boolean checkLogon, int maxRows, boolean needAll, ReportViewerState state) throws ReportSDKExceptionBase, JSONDataException {

        // A null promptingInfo is rejected with a localized error in the report locale; the code
        // below assumes it is non-null.
        if (promptingInfo == null) {
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_UnableToPrompt",
                    reportLocale));
        }

        JSONObject promptData = new JSONObject();
        promptData.put(OPTIONS, JSONOptions.create(localeToUse, maxRows, true, needAll));

        boolean logonRequired = false;

        IPromptingUnits units = promptingInfo.getPromptingUnits();
        IPromptingInfoProvider provider = promptingInfo.getPromptingInfoProvider();

        JSONArray promptUnits = new JSONArray();
        for (int i = 0; i < units.size(); i++) {
            IPromptingUnit currUnit = (IPromptingUnit) units.get(i);

            // Once one unit is found to need a logon, the remaining units are not checked again;
            // the flag only ever goes from false to true.
            if (checkLogon && !logonRequired) {
                logonRequired = hasDynamicLOV(provider, currUnit);
            }

            promptUnits.add(new JSONPromptingUnit(currUnit, provider, localeToUse, maxRows, state));
        }

        promptData.put(LOGON_REQUIRED, logonRequired);
        promptData.put(PROMPT_UNITS, promptUnits);

        return promptData;

    }

    /**
     * Gets the data objects used by JS viewer for prompting: a <code>Map</code> of LOV network UUID
     * to <code>JSONParameterData</code>.
     * 
     * @param promptingInfo Flex Prompting information
     * @param localeToUse The Locale used to format the values such as Number or Date/Time.
     * @param maxRows the maximum row number of paging
     * @param needAll option flag passed to the JSON options
     * @param state ReportViewerState containing prompting values
     * @return prompt data objects to be used by the JS viewer
     * @throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase
     * @throws com.torvevia.report.web.json.JSONDataException
     */
    public static Map getPromptUnitUUIDToPromptDataMap(IFlexPromptingInfo promptingInfo, Locale localeToUse, int maxRows, boolean needAll, ReportViewerState state) throws ReportSDKExceptionBase, JSONDataException {
        // An empty map, never null, is returned when there is no prompting information.
        Map promptUnitUUIDToPromptDataMap = new HashMap();

        if (promptingInfo == null) {
            return promptUnitUUIDToPromptDataMap;
        }

        IPromptingUnits units = promptingInfo.getPromptingUnits();
        // One options object is shared by every entry in the map.
        JSONOptions options = JSONOptions.create(localeToUse, maxRows, true, needAll);
        IPromptingInfoProvider provider = promptingInfo.getPromptingInfoProvider();
        for (int i = 0; i < units.size(); i++) {
            IPromptingUnit currUnit = (IPromptingUnit) units.get(i);
            JSONObject promptData = new JSONObject();
            promptData.put(OPTIONS, options);
            promptData.put(LOGON_REQUIRED, hasDynamicLOV(provider, currUnit));

            JSONPromptingUnit unitObject = new JSONPromptingUnit(currUnit, provider, localeToUse, maxRows, state);
            JSONArray promptUnits = new JSONArray();
            promptUnits.add(unitObject);
            promptData.put(PROMPT_UNITS, promptUnits);
            List jsNames = new ArrayList();
            List prompts = provider.getLOVNetwork(currUnit.getLOVNetworkUUID()).getAllPrompts();
            // The cast requires every unit to be a PromptingUnit; any other IPromptingUnit
            // implementation throws ClassCastException here.
            Map promptUUIDToPromptingunitParameterIDMap = ((PromptingUnit)currUnit).getPromptUUIDtoParameterMap();

            for (int j = 0; j < prompts.size(); j++) {
                IPrompt currPrompt = (IPrompt) prompts.get(j);
                ParameterID parameterID = null;
                Object promptObject = promptUUIDToPromptingunitParameterIDMap.get(currPrompt.getUUID());
                if (promptObject instanceof ParameterID) {
                    parameterID = (ParameterID)promptObject; 
                }
                // Only prompts that map to a ParameterID add a name; other prompts of the network
                // are skipped.
                if (promptObject != null && promptObject instanceof ParameterID) {
                    String reportAlias = (String) parameterID.getReportName();
                    if (reportAlias == null) {
                        reportAlias = "";
                    }
                    // The JS name is the report alias followed directly by the parameter name,
                    // with no separator; a main-report parameter "p" with a null alias becomes
                    // "p".
                    jsNames.add(reportAlias + parameterID.getName());
                }
            }
            
            JSONParameterData promptDataObject = new JSONParameterData(jsNames, promptData);
            // Entries are keyed by LOV network UUID, so two units sharing a network UUID leave
            // only the last one in the map.
            promptUnitUUIDToPromptDataMap.put(currUnit.getLOVNetworkUUID(), promptDataObject);
        }

        return promptUnitUUIDToPromptDataMap;
    }

    /**
     * True only when the unit's LOV network exists and its data source is dynamic; a missing
     * network counts as not dynamic.
     */
    public static boolean hasDynamicLOV(IPromptingInfoProvider provider, IPromptingUnit unit) {
        ILOVNetwork network = provider.getLOVNetwork(unit.getLOVNetworkUUID());
        if (network == null) {
            return false;
        }
        return PromptingUtils.isDynamic(network.getLOVDataSource());
    }

    /**
     * Returns the list of values for the specified paging infomation.
     *
     * @param state ReportViewerState containing the prompting values
     * @param lovNetworkUUID LOV Network to be queried
     * @param pageToPromptUUIDListMap the prompt UUID list from page
     * @param promptUUIDToValuesMap prompt values temporarily set on the LOV network
     * @param start index of the first prompt value to be retrieved
     * @param totalChunk the number of values to retrieve
     * @return an JSONArray containing one JSON object for each prompt of the LOV network found in the page map
     * @throws ReportSDKExceptionBase
     */
    public static JSONArray getLOVData(ReportViewerState state, UUID lovNetworkUUID, Map pageToPromptUUIDListMap, Map promptUUIDToValuesMap, int start, int totalChunk) throws ReportSDKExceptionBase {
        // Returns null when start is past totalChunk, before any state is read.
        if(start > totalChunk) {
            return null;
        }
        IReportSource reportSource = state.getReportSource();
        ILOVNetwork lovNetwork = null;
        Map oldValues = null;
        boolean ignoreCurrentValues = false;

        lovNetwork = FlexParametersHelper.getLOVNetwork(state, lovNetworkUUID);
        if (lovNetwork == null) {
            return null;
        }
        // Request values are set on the shared LOV network for the queries below; the returned old
        // values are restored at the end.
        oldValues = FlexParametersHelper.setPromptValues(lovNetwork, promptUUIDToValuesMap);

        List prompts = lovNetwork.getAllPrompts();
        JSONArray lov = new JSONArray();

        for (int i = 0; i < prompts.size(); ++i) {
            IPrompt prompt = (IPrompt) prompts.get(i);
            UUID promptUUID = prompt.getUUID();
            IPromptValue.IPromptValueList promptValueList = prompt.getValues();
            List pageToPromptValueList = (List)pageToPromptUUIDListMap.get(prompt.getUUID());
            // Prompts not on the requested page get no LOV entry; a prompt with no values still
            // sets the flag that suppresses the "values not in LOV" lookup for the later prompts.
            if (pageToPromptValueList == null) {
                if (promptValueList == null || promptValueList.isEmpty()) {
                    ignoreCurrentValues = true;
                }
                continue;
            }
            JSONObject jsonLOV = new JSONObject();
            jsonLOV.put(ID, promptUUID.toString());

            try {
                jsonLOV.put(LOV, JSONListOfValues.create(reportSource, (ILOVNetwork) lovNetwork,
                        prompt, start, totalChunk, state.getViewingLocale()));
                // The original values are recorded before setValues so the restore step below puts
                // them back.
                if (!oldValues.containsKey(promptUUID)) {
                    oldValues.put(promptUUID, promptValueList);
                }
                promptValueList = FlexParametersHelper.getPromptValuesFromList(pageToPromptValueList, prompt.getValueType());
                prompt.setValues(promptValueList);

                // Once any prompt has no values, later prompts also report their page values as
                // given instead of filtering them against the LOV.
                if (promptValueList == null || promptValueList.isEmpty()) {
                    ignoreCurrentValues = true;
                }
                IPromptValue.IPromptValueList valueList = null;
                if (ignoreCurrentValues)
                    valueList = promptValueList;
                else
                    valueList = FlexParametersHelper.getValuesNotInLOV(reportSource, prompt, lovNetwork);

                JSONPromptValues values = JSONPromptValues.fromPromptValues(valueList, null, state.getViewingLocale());
                jsonLOV.put(CUSTOM_VALUES, values);
            } catch (Exception ex) {
                jsonLOV.put(LOV_ERROR_MESSAGE, ex.getMessage());
            }
            lov.add(jsonLOV);
        }

        // Restores the values saved above, including those replaced inside the loop. An exception
        // thrown outside the try block skips this step.
        FlexParametersHelper.restorePromptValues(lovNetwork, oldValues);
        return lov;
    }
   
    /**
     * Return search results for prompt
     * <p>Executes two search queries on the server, and converts the result to JSON.
     *
     * @param state ReportViewerState containing the prompting values
     * @param lovNetworkUUID LOV Network to be queried
     * @param promptUUID Prompt to be searched
     * @param searchString string to search for
     * @param promptUUIDToValuesMap prompt values of this lov network
     * @return JSONObject search result
     * @throws ReportSDKExceptionBase
     * @throws com.torvevia.report.web.json.JSONDataException
     */
    public static JSONObject getSearchResults(ReportViewerState state, UUID lovNetworkUUID, UUID promptUUID, String searchString, Map promptUUIDToValuesMap) throws ReportSDKExceptionBase, JSONDataException {

        IReportSource reportSource = state.getReportSource();
        ILOVNetwork lovNetwork = null;
        IPrompt prompt = null;

        // get a LOV Network
        lovNetwork = FlexParametersHelper.getLOVNetwork(state, lovNetworkUUID);
        if (lovNetwork == null) {
            return null;
        }

        // get prompt
        prompt = lovNetwork.getPrompt(promptUUID);
        if (prompt == null) {
            return null;
        }

        // get LOV
        ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();
        if (lovDataSource == null) {
            return null;
        }
        // The LOV object is fetched without a null check, so a prompt whose LOV object UUID is
        // unknown throws here.
        List lovFields = lovDataSource.getLOVObject(prompt.getLOVObjectUUID()).getFields();
        if (lovFields == null) {
            return null;
        }
        JSONObject jsonLOV = new JSONObject();

        // get columns
        ILOVField labelField = null;
        ILOVField valueField = null;
        // The first field is used as the label and the optional second field as the value; an
        // empty field list throws IndexOutOfBoundsException here.
        labelField = (ILOVField) lovFields.get(0);
        if (lovFields.size() > 1) {
            valueField = (ILOVField) lovFields.get(1);
        }

        // error handling
        if (labelField == null && valueField == null) {
            return null;
        }
        // true when the prompt hides LOV values and a second field exists
        boolean valueUnicode = PromptingUtils.isHideLOVValue(prompt) && valueField != null;
        ILOVContext.ILOVFilterExpression startsWithFilter = FlexParametersHelper.buildFilterExpression(searchString, ILOVContext.FilterType.STARTSWITH, labelField, valueField, valueUnicode);
        // The LIKE pattern wraps the search text in wildcards, so "ab" becomes "*ab*".
        ILOVContext.ILOVFilterExpression containsFilter = FlexParametersHelper.buildFilterExpression("*" + searchString + "*", ILOVContext.FilterType.LIKE, labelField, valueField, valueUnicode);

        // exclude values that start with the search string
        List startWithFilters = new ArrayList();
        startWithFilters.add(startsWithFilter);
        LOVContext.LOVCompoundFilter notFilter = new LOVContext.LOVCompoundFilter(ILOVContext.CompoundFilterType.NOT, startWithFilters);

        List containFilters = new ArrayList();
        containFilters.add(containsFilter);
        containFilters.add(notFilter);

        // values that contain the search string but do not start with it
        LOVContext.LOVCompoundFilter filterExpression = new LOVContext.LOVCompoundFilter(ILOVContext.CompoundFilterType.AND, containFilters);

        // temporarily set prompt values
        Map oldValues = FlexParametersHelper.setPromptValues(lovNetwork, promptUUIDToValuesMap);

        // query for startswithvalues
        Locale reportLocale = state.getViewingLocale();
        ILOVContext lovContext = FlexParametersHelper.createLOVContext(prompt, (ILOVNetwork) lovNetwork, startsWithFilter, reportLocale);
        if (lovContext != null)
            lovContext.setCaseInsensitive(true);
        // Start-with matches come first and contains-only matches are appended after them, so
        // prefix matches rank higher. Both queries ignore case.
        JSONPromptValues startwithData = JSONPromptValues.fromRowset(FlexParametersHelper.getLOVRowset(lovDataSource, lovContext, reportSource), labelField, valueField, 0, -1, valueUnicode, reportLocale);

        // query for containsvalues
        lovContext = FlexParametersHelper.createLOVContext(prompt, lovNetwork, filterExpression, reportLocale);
        if (lovContext != null)
            lovContext.setCaseInsensitive(true);
        JSONPromptValues containsData = JSONPromptValues.fromRowset(FlexParametersHelper.getLOVRowset(lovDataSource, lovContext, reportSource), labelField, valueField, 0, -1, valueUnicode, state.getViewingLocale());

        // reset old values
        FlexParametersHelper.restorePromptValues(lovNetwork, oldValues);

        // merge two results and set into jsonLOV
        startwithData.appendAll(containsData);
        jsonLOV.put(LOV, startwithData);
        return jsonLOV;
    }

    /**
     * Sets on the prompts of the prompting info the values of the parameter fields that match them.
     *
     * @param promptingInfo Flex prompting information
     * @param fields A <code>Fields</code> object
     */
    public static void updatePromptValuesFromParameters(IFlexPromptingInfo promptingInfo, Fields fields) {
        if (promptingInfo == null || fields == null) {
            return;
        }
        Map fieldIndex = indexFieldsByReportName(fields);
        IPromptingInfoProvider provider = promptingInfo.getPromptingInfoProvider();
        IPromptingUnits units = promptingInfo.getPromptingUnits();

        for (int i = 0; i < units.size(); i++) {
            IPromptingUnit currUnit = (IPromptingUnit) units.get(i);
            ILOVNetwork lovNetwork = provider.getLOVNetwork(currUnit.getLOVNetworkUUID());
            // The cast requires every unit to be a PromptingUnit.
            Map promptUUIDToPromptingunitParameterIDMap = ((PromptingUnit)currUnit).getPromptUUIDtoParameterMap();
            List prompts = lovNetwork.getAllPrompts();

            for (int j = 0; j < prompts.size(); j++) {
                IPrompt currPrompt = (IPrompt) prompts.get(j);
                ParameterID parameterID = null;
                Object promptObject = promptUUIDToPromptingunitParameterIDMap.get(currPrompt.getUUID());
                if (promptObject instanceof ParameterID) {
                    parameterID = (ParameterID)promptObject; 
                }
                // Prompts without a ParameterID are looked up under the "" alias, which is the
                // same key that indexFieldsByReportName uses for a null report name.
                String reportAlias = "";    // default reportAlias is ""
                if (promptObject != null && promptObject instanceof ParameterID) {
                    reportAlias = (String) parameterID.getReportName();
                    if (reportAlias == null) {
                        reportAlias = "";
                    }
                }
                Map parameterNameToIParameterFieldMap = (Map) fieldIndex.get(reportAlias);
                if (parameterNameToIParameterFieldMap != null && parameterID != null) {
                    // Prompts with no ParameterID mapping have no parameter name and are skipped.
                    IParameterField field = (IParameterField) parameterNameToIParameterFieldMap.get(parameterID.getName());
                    if (field != null) {
                        currPrompt.setValues(ValueConverter.getPromptValues(field));
                    }
                }
            }
        }
    }

    /**
     * Builds a two-level index: report alias, with null stored as "", then parameter name, then
     * field. A duplicate name within one report keeps the last field.
     */
    private static Map indexFieldsByReportName(Fields fields) {
        Map fieldIndex = new HashMap();
        for (int i = 0; i < fields.size(); i++) {
            IParameterField currField = (IParameterField) fields.getField(i);
            String reportAlias = currField.getReportName();
            if (reportAlias == null) {
                reportAlias = "";
            }
            String fieldAlias = currField.getName();
            Map parameterAliasIndex = (Map) fieldIndex.get(reportAlias);
            if (parameterAliasIndex == null) {
                parameterAliasIndex = new HashMap();
                fieldIndex.put(reportAlias, parameterAliasIndex);
            }
            parameterAliasIndex.put(fieldAlias, currField);
        }
        return fieldIndex;
    }
    

    /**
     * Each element needs an "id" holding the LOV network UUID and a "prompts" array. Networks that
     * cannot be resolved are skipped, and malformed JSON becomes a localized error.
     */
    public static PromptingResolveUnits getResolveUnitsFromJSON(JSONArray jsonLOVObjs, IReportSource reportSource, ReportViewerState state) throws ReportSDKExceptionBase {
        int len = jsonLOVObjs.size();
        PromptingResolveUnits resolveUnits = new PromptingResolveUnits();

        try {
            for (int i = 0; i < len; i++) {
                JSONObject promptDataObj = jsonLOVObjs.getJSONObject(i);
                UUID lovNetworkUUID = UUID.fromString(promptDataObj.getString(ID));
                JSONArray promptObjs = promptDataObj.getJSONArray("prompts");
                IPromptingResolveUnit resolveUnit = buildResolveUnit(promptObjs, lovNetworkUUID, reportSource, state);
                if (resolveUnit != null) {
                    resolveUnits.add(resolveUnit);
                }
            }
        } catch (JSONDataException e) {
            WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues", state.getUserLocale()), e);
        }
        return resolveUnits;
    }

    private static IPromptingResolveUnit buildResolveUnit(JSONArray jsonPromptObjects, UUID lovNetworkUUID, IReportSource reportSource, ReportViewerState state) throws ReportSDKExceptionBase {
        ILOVNetwork lovNetwork = null;
        IPromptingUnit promptUnit = null;

        try {
            IPromptingRequestInfo info = new PromptingRequestInfo();
            // Prompting info is rebuilt from the report source, asking only for prompts without
            // current values, to find the unit and network for this UUID.
            info.setWithoutCurrentValueOnly(true);

            FlexParametersHelper.FlexPromptingInfo promptingInfo = FlexParametersHelper.FlexPromptingInfo.createFlexPromptingInfo(reportSource, info);
            if (promptingInfo == null) {
                return null;
            }
            IPromptingUnits units = promptingInfo.getPromptingUnits();
            IPromptingInfoProvider provider = promptingInfo.getPromptingInfoProvider();

            lovNetwork = provider.getLOVNetwork(lovNetworkUUID);
            promptUnit = units.find(lovNetworkUUID);
            // Returns null when the network or the unit is unknown, and the caller skips it.
            if (lovNetwork == null || promptUnit == null) {
                return null;
            }
        } catch (ReportSDKException e) {
            WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues", state.getUserLocale()), e);
        }

        Map promptUUIDToValues = new HashMap();

        int numPrompts = jsonPromptObjects.size();

        for (int j = 0; j < numPrompts; j++) {
            try {
                JSONObject promptDataObj = jsonPromptObjects.getJSONObject(j);
                UUID promtUUID = UUID.fromString(promptDataObj.getString(ID));
                IPrompt currPrompt = lovNetwork.getPrompt(promtUUID);
                JSONArray valueObjects = promptDataObj.getJSONArray(VALUES);
                boolean isNull = promptDataObj.getBoolean(IS_NULL);
                PromptValueList promptValues = new PromptValueList();

                // When isNull is true, the "values" array is ignored and the prompt gets one NULL
                // value.
                if (isNull) {
                    promptValues.add(CRPromptValue.NULL);
                } else {
                    int numValues = valueObjects.size();
                    for (int k = 0; k < numValues; k++) {
                        JSONObject value = valueObjects.optJSONObject(k);

                        // An entry holds either a discrete "value" or a range with optional
                        // "start" and "end" objects, each with "value" and an "inc" flag for
                        // inclusion.
                        if (value.containsKey(VALUE)) {
                            String valueData = value.getString(VALUE);
                            CRPromptValue promptValue = ValueConverter.getPromptValue(currPrompt.getValueType(), valueData);
                            promptValues.add(promptValue);
                        } else {
                            FormulaValue start = null;
                            FormulaValue end = null;
                            boolean startIncluded = false;
                            boolean endIncluded = false;

                            if (value.containsKey(START)) {
                                JSONObject startObject = value.getJSONObject(START);
                                startIncluded = startObject.getBoolean(INC);
                                String startValue = startObject.getString(VALUE);
                                start = ValueConverter.getFormulaValue(currPrompt.getValueType(), startValue);
                            }

                            if (value.containsKey(END)) {
                                JSONObject endObject = value.getJSONObject(END);
                                endIncluded = endObject.getBoolean(INC);
                                String endValue = endObject.getString(VALUE);
                                end = ValueConverter.getFormulaValue(currPrompt.getValueType(), endValue);
                            }

                            // A range needs at least one bound; an entry with neither is dropped.
                            // An open end is passed as null, so {start:{value:"5",inc:true}} means
                            // values from 5 upward, with 5 included.
                            if (start != null || end != null) {

                                RangeValue rangeValue = RangeValue.fromStartAndEndValues(start, end, startIncluded, endIncluded);
                                CRPromptValue promptRangeValue = CRPromptValue.fromFormulaValue(rangeValue);
                                promptValues.add(promptRangeValue);
                            }
                        }
                    }
                }
                promptUUIDToValues.put(promtUUID, promptValues);

            } catch (JSONDataException e) {
                WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues", state.getUserLocale()), e);
            }
        }
        IPromptingResolveUnit resolveUnit = new PromptingResolveUnit(promptUnit);
        resolveUnit.setPromptsValues(promptUUIDToValues);
        return resolveUnit;
    }
}
