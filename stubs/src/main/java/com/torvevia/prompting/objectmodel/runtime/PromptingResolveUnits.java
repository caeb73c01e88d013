// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.util.ArrayList;

import com.dranetor.sdk.prompting.IPromptingResolveUnits;

/**
 * The resolved prompting units handed to IReportSource.resolveParamPromptingResult; it is also
 * the engine-side IPromptingResolveUnits, so one parameter type takes both kinds of result.
 */
public class PromptingResolveUnits extends ArrayList<IPromptingResolveUnit> implements IPromptingResolveUnits {

    public PromptingResolveUnits() {
    }
}
