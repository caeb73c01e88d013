// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.util.Map;

/**
 * The values chosen for the prompts of one prompting unit.
 */
public interface IPromptingResolveUnit {

    /** Prompt UUID to IPromptValue.IPromptValueList. */
    void setPromptsValues(Map promptsValues);
}
