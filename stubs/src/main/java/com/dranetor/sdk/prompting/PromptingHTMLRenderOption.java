// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

import java.util.HashMap;
import java.util.Map;

import com.dranetor.client.helper.LocaleID;

/**
 * HTML options of the prompting page. A form tag is written unless turned off; buttons are
 * written only when turned on.
 */
public class PromptingHTMLRenderOption implements IPromptingHTMLRenderOption {

    private String formID;
    private String contextHandleID;
    private String contextID;
    private String valueID;
    private String postbackURL;
    private String resourceURL;
    private String submitMethod;
    private String cancelMethod;
    private String title;
    private boolean hideUnitTitle;
    private LocaleID localeID;
    private LocaleID pvl;
    private int lovBatchSize;
    private boolean writeFormTag = true;
    private final Map<ButtonID, Boolean> writeButtons = new HashMap<ButtonID, Boolean>();

    public PromptingHTMLRenderOption() {
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public String getContextHandleID() {
        return contextHandleID;
    }

    public void setContextHandleID(String contextHandleID) {
        this.contextHandleID = contextHandleID;
    }

    public String getContextID() {
        return contextID;
    }

    public void setContextID(String contextID) {
        this.contextID = contextID;
    }

    public String getValueID() {
        return valueID;
    }

    public void setValueID(String valueID) {
        this.valueID = valueID;
    }

    public String getPostbackURL() {
        return postbackURL;
    }

    public void setPostbackURL(String postbackURL) {
        this.postbackURL = postbackURL;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String getSubmitMethod() {
        return submitMethod;
    }

    public void setSubmitMethod(String submitMethod) {
        this.submitMethod = submitMethod;
    }

    public String getCancelMethod() {
        return cancelMethod;
    }

    public void setCancelMethod(String cancelMethod) {
        this.cancelMethod = cancelMethod;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getHideUnitTitle() {
        return hideUnitTitle;
    }

    public void setHideUnitTitle(boolean hideUnitTitle) {
        this.hideUnitTitle = hideUnitTitle;
    }

    public LocaleID getLocaleID() {
        return localeID;
    }

    public void setLocaleID(LocaleID localeID) {
        this.localeID = localeID;
    }

    public LocaleID getPVL() {
        return pvl;
    }

    public void setPVL(LocaleID pvl) {
        this.pvl = pvl;
    }

    public int getLOVBatchSize() {
        return lovBatchSize;
    }

    public void setLOVBatchSize(int lovBatchSize) {
        this.lovBatchSize = lovBatchSize;
    }

    public boolean getWriteFormTag() {
        return writeFormTag;
    }

    public void setWriteFormTag(boolean writeFormTag) {
        this.writeFormTag = writeFormTag;
    }

    public boolean getWriteButton(ButtonID button) {
        Boolean write = writeButtons.get(button);
        return write != null && write.booleanValue();
    }

    public void setWriteButton(ButtonID button, boolean write) {
        writeButtons.put(button, Boolean.valueOf(write));
    }
}
