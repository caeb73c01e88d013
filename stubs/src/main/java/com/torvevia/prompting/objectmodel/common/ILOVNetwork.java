// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.common;

import java.util.List;
import java.util.UUID;

import com.torvevia.lov.ILOVDataSource;

/**
 * The prompts of a prompting unit, with the list-of-values source that feeds them.
 */
public interface ILOVNetwork {

    /** All prompts (IPrompt elements); a dependent prompt comes after the prompt it depends on. */
    List getAllPrompts();

    /** The prompt with this UUID, or null. */
    IPrompt getPrompt(UUID uuid);

    ILOVDataSource getLOVDataSource();
}
