/*
 * Serializes one prompting unit to JSON for the web prompting UI. It looks up the unit's LOV
 * network, builds a PromptLovJson for each prompt in the network's order, and stores them under
 * "prompts" along with the unit's id and name. Prompts are treated as a chain: each one receives
 * the UUIDs of all prompts before it as its ancestors. A null unit, missing network or empty
 * prompt list returns before any key is put, leaving an empty object.
 */
package com.torvevia.report.web.json;

import com.torvevia.lov.ILOVDataSource;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.runtime.IPromptingInfoProvider;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnit;
import com.torvevia.prompting.objectmodel.runtime.ParameterID;
import com.torvevia.prompting.objectmodel.runtime.PromptingUnit;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.torvevia.report.web.viewstate.ReportViewerState;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JSONPromptingUnit extends JSONObject
{
    private static final String PROMPTS_KEY = "prompts";
    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String IS_CASCADING_KEY = "isCascading";

    /**
     * Builds a JSON serialization of the given prompting unit.
     *
     * @param aPromptingUnit
     * @param promptingInfoProvider
     * @param locale
     * @param maxRows
     * @param viewerState
     */
    public JSONPromptingUnit(IPromptingUnit aPromptingUnit, IPromptingInfoProvider promptingInfoProvider, Locale locale,
            int maxRows, ReportViewerState viewerState) throws JSONDataException
    {
        if(aPromptingUnit == null)
        {
            return;
        }

        String promptingUnitName = aPromptingUnit.getName();

        JSONArray promptsJSONArray = new JSONArray();

        // The cast requires the unit to be a PromptingUnit; any other IPromptingUnit
        // implementation throws ClassCastException here.
        Map promptToParameterMap = ((PromptingUnit) aPromptingUnit).getPromptUUIDtoParameterMap();

        ILOVNetwork lovNetwork = promptingInfoProvider.getLOVNetwork(aPromptingUnit.getLOVNetworkUUID());
        if (lovNetwork == null) {
            return;
        }
        ILOVDataSource lovDataSource = lovNetwork.getLOVDataSource();

        List prompts = lovNetwork.getAllPrompts();
        if (prompts == null || prompts.size() < 1)
        {
            return;
        }

        // This array is shared across iterations and keeps growing, so each prompt is given
        // ancestorUUIDsJSONArray.copy() taken at its own step. For example, the third prompt gets
        // [uuid0, uuid1].
        JSONArray ancestorUUIDsJSONArray = new JSONArray();
        for (int i = 0; i < prompts.size(); i++)
        {
            IPrompt prompt = (IPrompt) prompts.get(i);
            Object parameter = null;
            if (i > 0)
            {
                IPrompt parentPrompt = (IPrompt) prompts.get(i-1);
                String parentPromptUUID = parentPrompt.getUUID().toString();
                ancestorUUIDsJSONArray.add(parentPromptUUID);
            }

            // A unit with a single prompt takes that prompt's name instead of the unit's name.
            if (prompts.size() == 1)
            {
                promptingUnitName = prompt.getName();
            }

            ParameterID parameterId = null;
            // A missing or non-ParameterID map entry leaves parameterId null, and that null is
            // passed on to getPromptValuesAlreadySet.
            parameter = promptToParameterMap.get(prompt.getUUID());
            if (parameter instanceof ParameterID)
            {
                parameterId = (ParameterID) parameter;
            }

            PromptLovJson promptJSONObject = PromptLovJson.create(prompt, locale, maxRows, lovDataSource,
                    FlexParametersHelper.getPromptValuesAlreadySet(viewerState, parameterId, prompt.getValueType()),
                    ancestorUUIDsJSONArray.copy());

            // Prefix the parameter name with its report name, if any.
            if (parameter != null && parameter instanceof ParameterID) {
                // The report name is concatenated with no separator, so report "Sub1" and
                // parameter "Region" give "Sub1Region"; a null report name leaves just the
                // parameter name.
                String subReportName = parameterId.getReportName();
                subReportName = (subReportName == null) ? "" : subReportName;
                promptJSONObject.put(NAME_KEY, subReportName + parameterId.getName());
            }
            promptsJSONArray.add(promptJSONObject);
        }

        // Add the prompting unit id and the prompting unit properties
        put(ID_KEY, aPromptingUnit.getLOVNetworkUUID().toString());
        put(NAME_KEY, promptingUnitName);
        put(PROMPTS_KEY, promptsJSONArray);
    }
}
