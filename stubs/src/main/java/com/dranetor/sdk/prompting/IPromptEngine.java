// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * A report source that runs the prompting dialogue itself.
 */
public interface IPromptEngine {

    IPromptingResult startPrompting(IPromptingUnits units, IPromptingInfoProvider infoProvider,
            IPromptingOption option) throws PromptingException;

    /** Takes what the user posted back from the prompting page. */
    IPromptingResult processPrompting(PromptingHTMLFeedback feedback) throws PromptingException;
}
