// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * A prompting unit with the report parameter behind each of its prompts.
 */
public class PromptingUnit implements IPromptingUnit, Serializable {

    private final String name;
    private final UUID lovNetworkUUID;
    private final Map promptUUIDtoParameterMap;

    /**
     * @param promptUUIDtoParameterMap prompt UUID to the ParameterID it sets
     */
    public PromptingUnit(String name, UUID lovNetworkUUID, Map promptUUIDtoParameterMap) {
        this.name = name;
        this.lovNetworkUUID = lovNetworkUUID;
        this.promptUUIDtoParameterMap = promptUUIDtoParameterMap;
    }

    public String getName() {
        return name;
    }

    public UUID getLOVNetworkUUID() {
        return lovNetworkUUID;
    }

    /** Prompt UUID to ParameterID. */
    public Map getPromptUUIDtoParameterMap() {
        return promptUUIDtoParameterMap;
    }
}
