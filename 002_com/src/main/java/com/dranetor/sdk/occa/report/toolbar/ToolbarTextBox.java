package com.dranetor.sdk.occa.report.toolbar;

/**
 * A ToolbarTextBox can be placed in a {@link com.dranetor.sdk.occa.report.toolbar.Toolbar}.
 * It is a textbox that the user sees in the report viewer.
 */
public class ToolbarTextBox extends ToolbarControlBase
{
    /**
     * Null until setText is called, so readers must handle a text box that was never filled.
     */
    private String text = null;
    /**
     * Defaults to false, so a new text box is single-line.
     */
    private boolean multiLine = false;

    /**
     * Returns the text in the textbox.
     *
     * @return String The text in the textbox.
     */
    
    public String getText() {
        return text;
    }

    /**
     * Returns a Boolean indicating whether the
     * toolbar text box is a multi-line text box or a single-line text box
     * ("true" for a multi-line text box and "false" for a single-line text box).
     *
     * @return boolean true if the text box is a multi-line text box and
     * false if the text box is a single-line text box.
     */
    
    public boolean isMultiLine() {
        return multiLine;
    }

    /**
     * Sets the toolbar text box to a multi-line text box or a single-line text box
     * ("true" for a multi-line text box and "false" for a single-line text box).
     *
     * @param value If true, the text box is a multi-line text box.
     * If false, the text box is a single-line text box.
     */
    
    public void setMultiLine(boolean value) {
        this.multiLine = value;
    }

    /**
     * Changes the text in the text box.
     *
     * @param text The text in the textbox.
     */
    
    public void setText(String text) {
        this.text = text;
    }

}
