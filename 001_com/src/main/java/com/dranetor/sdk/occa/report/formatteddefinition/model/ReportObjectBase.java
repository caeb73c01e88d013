package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * Position and size (twips, relative to the section; sections relative to the page), name, style
 * sheet, data context and override bits shared by sections, report objects, lines and boxes.
 */
public abstract class ReportObjectBase
{
    /**
     * Twips, 1440 to the inch. For example, x = 1440 puts an object one inch right of its
     * section's left edge.
     */
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * The name, style sheet, data context and group path stay null until set.
     */
    private String name;
    private String styleSheet;
    private String dataContext;
    private String groupNamePath;
    private boolean highLight = false;
    /**
     * Protected so that subclasses can test their own bits, as Section.isOverridden does.
     */
    protected int overrideFlags = 0;

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public String getName()
    {
        return name;
    }

    public String getStyleSheet()
    {
        return styleSheet;
    }

    public String getDataContext()
    {
        return dataContext;
    }

    public String getGroupNamePath()
    {
        return groupNamePath;
    }

    public boolean isHighLight()
    {
        return highLight;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setStyleSheet(String styleSheet)
    {
        this.styleSheet = styleSheet;
    }

    public void setDataContext(String dataContext)
    {
        this.dataContext = dataContext;
    }

    public void setGroupNamePath(String groupNamePath)
    {
        this.groupNamePath = groupNamePath;
    }

    public void setHighLight(boolean highLight)
    {
        this.highLight = highLight;
    }

    /**
     * The override bits as read from the stream; their meaning depends on the subclass.
     */
    public void setOverriddenInfo(int overriddenInfo)
    {
        // Replaces every bit at once. Nothing is merged with the bits set before.
        this.overrideFlags = overriddenInfo;
    }
}
