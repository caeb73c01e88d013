// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

import java.util.List;
import java.util.Locale;

import com.torvevia.prompting.exceptions.PromptingException;
import com.torvevia.prompting.objectmodel.common.ILOVNetwork;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

/**
 * A request for the list of values of one prompt. In a network each prompt depends on the prompts
 * listed before it, so each of those must have a value when the context is made.
 */
public class LOVContext implements ILOVContext {

    private final IPrompt prompt;
    private final ILOVNetwork lovNetwork;
    private final ILOVFilterExpression filterExpression;
    private Locale locale;
    private boolean caseInsensitive;
    private boolean fetchLiveData = true;

    /**
     * @param lovNetwork null for a list of values that depends on no other prompt
     * @param filterExpression null for all rows
     * @throws PromptingException.DependentPromptMissingValueException when a prompt listed before
     *         this one in the network has no value
     */
    public LOVContext(IPrompt prompt, ILOVNetwork lovNetwork, ILOVFilterExpression filterExpression)
            throws PromptingException {
        this.prompt = prompt;
        this.lovNetwork = lovNetwork;
        this.filterExpression = filterExpression;
        if (lovNetwork != null && prompt != null) {
            List prompts = lovNetwork.getAllPrompts();
            for (int i = 0; prompts != null && i < prompts.size(); i++) {
                IPrompt p = (IPrompt) prompts.get(i);
                if (p == prompt || p.getUUID().equals(prompt.getUUID())) {
                    break;
                }
                IPromptValue.IPromptValueList values = p.getValues();
                if (values == null || values.isEmpty()) {
                    throw new PromptingException.DependentPromptMissingValueException(
                            "Prompt " + p.getName() + " has no value, and " + prompt.getName() + " depends on it");
                }
            }
        }
    }

    public IPrompt getPrompt() {
        return prompt;
    }

    public ILOVNetwork getLOVNetwork() {
        return lovNetwork;
    }

    public ILOVFilterExpression getFilterExpression() {
        return filterExpression;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    public void setFetchLiveData(boolean fetchLiveData) {
        this.fetchLiveData = fetchLiveData;
    }

    /**
     * Rows whose field compares, by the filter type, with at least one of the values.
     */
    public static class LOVFilter implements ILOVFilterExpression {

        private final FilterType filterType;
        private final ILOVField field;
        private final IPromptValue.IPromptValueList values;

        public LOVFilter(FilterType filterType, ILOVField field, IPromptValue.IPromptValueList values) {
            this.filterType = filterType;
            this.field = field;
            this.values = values;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        public ILOVField getField() {
            return field;
        }

        public IPromptValue.IPromptValueList getValues() {
            return values;
        }
    }

    /**
     * Filters combined with AND or OR, or one filter negated with NOT.
     */
    public static class LOVCompoundFilter implements ILOVFilterExpression {

        private final CompoundFilterType compoundFilterType;
        private final List filters;

        /**
         * @param filters ILOVFilterExpression elements
         */
        public LOVCompoundFilter(CompoundFilterType compoundFilterType, List filters) {
            this.compoundFilterType = compoundFilterType;
            this.filters = filters;
        }

        public CompoundFilterType getCompoundFilterType() {
            return compoundFilterType;
        }

        public List getFilters() {
            return filters;
        }
    }
}
