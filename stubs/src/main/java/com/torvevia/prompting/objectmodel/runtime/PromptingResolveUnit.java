// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.io.Serializable;
import java.util.Map;

/**
 * The values chosen for the prompts of one prompting unit.
 */
public class PromptingResolveUnit implements IPromptingResolveUnit, Serializable {

    private final IPromptingUnit promptingUnit;
    private Map promptsValues;

    public PromptingResolveUnit(IPromptingUnit promptingUnit) {
        this.promptingUnit = promptingUnit;
    }

    public void setPromptsValues(Map promptsValues) {
        this.promptsValues = promptsValues;
    }
}
