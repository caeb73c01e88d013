// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

public class PromptingOption implements IPromptingOption {

    private IPromptingHTMLRenderOption renderOption;

    public PromptingOption() {
    }

    public IPromptingHTMLRenderOption getRenderOption() {
        return renderOption;
    }

    public void setRenderOption(IPromptingHTMLRenderOption renderOption) {
        this.renderOption = renderOption;
    }
}
