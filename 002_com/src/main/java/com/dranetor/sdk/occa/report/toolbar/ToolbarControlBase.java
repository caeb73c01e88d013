package com.dranetor.sdk.occa.report.toolbar;

/**
 * A ToolbarControlBase represent different kinds of items that can be placed in a
 * {@link com.dranetor.sdk.occa.report.toolbar.Toolbar}.
 * Items can be a button, a menu button or a textbox.
 * <p>ToolbarControlBase is abstract; only instances of its subclasses,
 * such as {@link com.dranetor.sdk.occa.report.toolbar.ToolbarButton},
 * can be created.
 * @see com.dranetor.sdk.occa.report.toolbar.ToolbarButton
 */
public abstract class ToolbarControlBase
{
    /**
     * Defaults to true, so a new control is enabled unless setEnable(false) is called.
     */
    private boolean enable = true;

    private String name = null;

    private String imageName = null;
    private String action = null;
    
    private String displayName = null;

    /**
     * Defaults to false, so a control runs on the server side unless set otherwise.
     */
    private boolean clientSide = false;
    
    /**
     * Width and height default to 0.0, so a control with no size set reports "0.0" from the
     * *AndUnit getters.
     */
    private double width;
    /**
     * Each unit is stored apart from its number; setting the number alone keeps any unit set
     * earlier.
     */
    private String widthUnit = null;

    private double height;
    private String heightUnit = null;
    
    /**
     * Unlike Toolbar, which defaults to "crtoolbar", controls have no style class until one is
     * set.
     */
    private String styleClassName = null;


    /**
     * Returns the action that the Toolbar control takes.
     *
     * @return the action that the Toolbar control takes.
     */
    
    public String getAction() {
        return action;
    }

    /**
     * Returns the display name of the control.
     *
     * @return the display name of the control.
     */
    
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the height of the toolbar control.
     *
     * @return height the height of the toolbar control.
     */
    
    public double getHeight() {
        return height;
    }

    /**
     * Returns the Toolbar control times the unit of the height of the image as a <code> String
     * </code> . For example, the string returned may be something like <code>15.0px</code>
     *
     * @return Toolbar control times the unit of the height of the image as a <code> String
     * </code> .
     */
    
    public String getHeightAndUnit() {
        // With no unit set the bare number is returned; a height of 15 with "px" yields "15.0px".
        if (heightUnit != null)
            return String.valueOf(height) + heightUnit;
        else
            return String.valueOf(height);
    }

    /**
     * Returns the unit of the height of the image
     *
     * @return the unit of the height of the image
     */
    
    public String getHeightUnit() {
        return heightUnit;
    }

    /**
     * Returns the image name of the toolbar control.
     *
     * @return the image name of the toolbar control.
     */
    
    public String getImageName() {
        return imageName;
    }

    /**
     * Returns the name of the toolbar control.
     *
     * @return the name of the toolbar control.
     */
    
    public String getName() {
        return name;
    }

    /**
     * Returns the name of the Cascading Style Sheets class that is assigned to the
     * Toolbar control.
     *
     * @return the name of the Cascading Style Sheets class that is assigned to the
     * Toolbar control.
     */
    
    public String getStyleClassName() {
        return styleClassName;
    }

    /**
     * Returns the width of the toolbar control.
     *
     * @return the width of the toolbar control.
     */
    
    public double getWidth() {
        return width;
    }

    /**
     * Returns the toolbar control times the unit of the width of the image as a <code> String
     * </code> . For example, the string returned may be something like <code>15.0px</code>
     *
     * @return the toolbar control times the unit of the width of the image as a <code> String
     * </code> .
     */
    
    public String getWidthAndUnit() {
        // Same rule as the height form: the unit is appended only when it is not null.
        if (widthUnit != null)
            return String.valueOf(width) + widthUnit;
        else
            return String.valueOf(width);
    }

    /**
     * Returns the unit of the width of the image
     *
     * @return the unit of the width of the image
     */
    
    public String getWidthUnit() {
        return widthUnit;
    }

    /**
     * Returns an indicator that is used to determine whether or not the toolbar control
     * runs on the Javascript side.
     * The default is <code>false</code> .
     *
     * @return an indicator that is used to determine whether or not the toolbar control
     * runs on the Javascript Side.
     */
    
    public boolean isClientSide() {
        return clientSide;
    }

    /**
     * Returns <code> true </code> if the toolbar control is enabled and
     * <code> false </code> otherwise. The default is <code> true </code> .
     *
     * @return <code> true </code> if the toolbar control is enabled and <code> false </code>
     * otherwise
     */
    
    public boolean isEnable() {
        return enable;
    }

    /**
     * Sets the action that the Toolbar control takes.
     *
     * @param action the action name.
     */
    
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Sets the indicator that is used to determine whether or not the toolbar control
     * runs on the client/Javascript Side.
     * The default is <code>false</code> .
     *
     * @param clientSide An indicator of whether or not the toolbar control
     * runs on the client/Javascript Side
     */
    
    public void setClientSide(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /**
     * Changes the display name of the Toolbar control.
     *
     * @param display The display name of the Toolbar control.
     */
    
    public void setDisplayName(String display) {
        displayName = display;
    }

    /**
     * Enables or disables the Toolbar control.
     *
     * @param value If false, the toolbar control is disabled.
     */
    
    public void setEnable(boolean value) {
        enable = value;
    }

    /**
     * Changes the height of the Toolbar control.
     *
     * @param height The height of the toolbar control.
     */
    
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Changes the height of the Toolbar control with the given unit.
     *
     * @param height the height of the toolbar control.
     * @param unit the unit of the height of the toolbar control
     */
    
    public void setHeight(double height, String unit) {
        // The two-argument setters replace both value and unit together; passing a null unit
        // clears the suffix.
        this.height = height;
        this.heightUnit = unit;
    }

    /**
     * Changes the unit of the height of the Toolbar control as a <code> String</code> .
     * The string can be one of
     * the units allowed by Cascading Style Sheets (CSS), for example "pt".
     *
     * @param unit the unit of the height of the toolbar control
     */
    
    public void setHeightUnit(String unit) {
        this.heightUnit = unit;
    }

    /**
     * Changes the name of the image that is displayed in the Toolbar control.
     *
     * @param name The name of the image that is displayed in the Toolbar control.
     */
    
    public void setImageName(String name) {
        this.imageName = name;
    }

    /**
     * Changes the name of the Toolbar control.
     *
     * @param name The name of the Toolbar control.
     */
    
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changes the style class name to be associated with the Toolbar control.
     *
     * @param styleName name of the Cascading Style Sheets class.
     */
    
    public void setStyleClassName(String styleName) {
        this.styleClassName = styleName;
    }

    /**
     * Changes the width of the Toolbar control.
     *
     * @param width The width of the toolbar control.
     */
    
    public void setWidth(double width) {
        this.width = width;
    }


    /**
     * Changes the width of the Toolbar control with the given unit.
     *
     * @param width the width of the toolbar control.
     * @param unit the unit of the width of the toolbar control
     */
    
    public void setWidth(double width, String unit) {
        this.width = width;
        this.widthUnit = unit;
    }

    /**
     * Changes the unit of the width of the Toolbar control as a <code> String</code> .
     * The string can be one of
     * the units allowed by Cascading Style Sheets (CSS), for example "px"
     *
     * @param unit the unit of the width of the toolbar control
     */
    
    public void setWidthUnit(String unit) {
        this.widthUnit = unit;
    }

}
