// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

import com.torvevia.prompting.objectmodel.runtime.IPromptingResolveUnit;

/**
 * The values chosen for the prompting units, one resolve unit per prompting unit, as
 * IReportSource.resolveParamPromptingResult takes them.
 */
public interface IPromptingResolveUnits {

    int size();

    IPromptingResolveUnit get(int index);
}
