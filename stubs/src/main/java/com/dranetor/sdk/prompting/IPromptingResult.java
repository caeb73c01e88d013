// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * The outcome of a prompting step. Status 1: the user must answer, getRenderResult() holds the
 * page. Status 0: all prompts are answered, getResolveUnits() holds the values.
 */
public interface IPromptingResult {

    int getStatus();

    IPromptingRenderResult getRenderResult();

    IPromptingResolveUnits getResolveUnits();
}
