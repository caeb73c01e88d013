package com.dranetor.sdk.occa.report.toolbar;

/**
 * A ToolbarButton can be placed in a {@link com.dranetor.sdk.occa.report.toolbar.Toolbar}.
 * It can be a button with an image, or it can be a text hyperlink.
 */
public class ToolbarButton extends ToolbarControlBase
{
    private String flyOverImage = null;
    /**
     * Held by reference only; setting it does not link this button back to the partner.
     */
    private ToolbarControlBase partnerControl = null;
    private String target = null;
    private String textValue = null;
    private String tooltip = null;
    /**
     * Defaults to false, so a new button is shown as a text hyperlink until setUseButton(true) is
     * called.
     */
    private boolean useButton = false;

    /**
     * Returns the name of the image that is displayed when the mouse passes over the button.
     *
     * @return String of the name of the image that is displayed when the mouse passes over
     * the button.
     */
    
    public String getFlyOverImage() {
        return flyOverImage;
    }

    /**
     * Returns the partner control of this button as a
     * ToolbarControlBase.
     *
     * @return An object that is the partner control of this button
     */
    
    public ToolbarControlBase getPartnerControl() {
        return partnerControl;
    }

    /**
     * If the button is a link, returns the target
     * of the button.
     *
     * @return The target of the button if the button is a link
     */
    
    public String getTarget() {
        return target;
    }

    /**
     * Returns the text that is associated with the
     * button if the button is a link.
     *
     * @return The text that is associated with the button if the
     * button is a hyperlink.
     */
    
    public String getTextValue() {
        return textValue;
    }

    /**
     * Returns the tooltip text of the button.
     *
     * @return The tooltip text of the button.
     */
    
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Changes the name of the image that
     * is displayed when the mouse passes over the image button.
     *
     * @param flyName the name of the image that is displayed when the mouse passes over
     * the image button.
     */
    
    public void setFlyOverImage(String flyName) {
        flyOverImage = flyName;
    }

    /**
     * Sets the partner control of this button.
     *
     * @param button The partner control
     */
    
    public void setPartnerControl(ToolbarControlBase button) {
        partnerControl = button;
    }

    /**
     * If the button is a hyperlink, changes the target
     * of the button.
     *
     * @param target The target of the button if the button is a hyperlink
     */
    
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * If the button is a hyperlink, changes the text
     * of the hyperlink.
     *
     * @param textvalue The text that is associated with the button if the
     * button is a hyperlink
     */
    
    public void setTextValue(String textvalue) {
        this.textValue = textvalue;
    }

    /**
     * Changes the tooltip text of the button.
     *
     * @param tooltip The tooltip text of the button.
     */
    
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Accepts a boolean value which determines whether a button is displayed
     * as a text hyperlink or an image that the user can click on.
     *
     * @param useButton If true, a button is displayed. Otherwise, a hyperlink is displayed.
     */
    
    public void setUseButton(boolean useButton) {
        this.useButton = useButton;
    }

    /**
     * Determines whether
     * a button is displayed as a text hyperlink or an image that the
     * user can click on.
     *
     * @return A value of "true" if a button is displayed, and a value of "false" if
     * a hyperlink is displayed.
     */
    
    public boolean useButton() {
        // Named without the usual "is" prefix, so bean-style tools that look for isUseButton will
        // not find this property.
        return useButton;
    }

}
