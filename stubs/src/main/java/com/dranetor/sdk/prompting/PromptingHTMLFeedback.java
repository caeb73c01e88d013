// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * What the prompting page posted back: the values, and the context and its handle that tie the
 * post to the dialogue.
 */
public class PromptingHTMLFeedback {

    private String values;
    private String context;
    private String contextHandle;

    public PromptingHTMLFeedback() {
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setContextHandle(String contextHandle) {
        this.contextHandle = contextHandle;
    }
}
