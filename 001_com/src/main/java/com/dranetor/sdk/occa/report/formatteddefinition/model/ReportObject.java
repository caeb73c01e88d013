package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportPartBookmarkType;

/**
 * ReportObject is a base class of all Objects in a being modeled in a report's Section.
 * <BR>
 * 
 * @see ReportObjectBase
 */
public abstract class ReportObject extends ReportObjectBase
{
    // constructor

    public ReportObject()
    {
        super();
    }

    // ReportObject members
    private boolean splitAtTop = false;
    private boolean splitAtBottom = false;
    private boolean visible = true;
    private String toolTip;
    private String hyperLink;
    private Adornment adornment;
    private ReportObjectInstanceKind objectType;
    private boolean enableSplitAdornment = false;
    /**
     * Defaults to 0; setRotation stores any value without a range check.
     */
    private int rotation = 0;
    private Alignment horizontalAlignment = Alignment.useDefault;
    private boolean canGrow = false;

    protected ReportPartBookmark reportPartBookmark;
    private String groupName;

    /**
     * Defaults to true, so an object counts as having ended the previous line until told
     * otherwise.
     */
    private boolean hasObjectEnded = true;

    /**
     * The base returns false; subclasses that allow drilldown override this.
     */
    public boolean canDrilldown()
    {
        return false;
    }

    /**
     * Returns enableSplitAdornment.
     */
    public boolean enableSplitAdornment()
    {
        return enableSplitAdornment;
    }

    /**
     * Returns the object's adornment.
     * 
     */
    public Adornment getAdornment()
    {
        return adornment;
    }

    /**
     * Returns the object's group name.
     */
    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Returns the object's alignment
     */
    public Alignment getHorizontalAlignment()
    {
        return horizontalAlignment;
    }

    /**
     * Returns hyperLink.
     */
    public String getHyperLink()
    {
        return hyperLink;
    }

    /**
     * Returns objectType.
     */
    public ReportObjectInstanceKind getObjectType()
    {
        return objectType;
    }

    public ReportPartBookmark getReportPartBookmark()
    {
        return reportPartBookmark;
    }

    /**
     * Returns rotation.
     */
    public int getRotation()
    {
        return rotation;
    }

    /**
     * Returns toolTip.
     */
    public String getToolTip()
    {
        return toolTip;
    }

    public boolean hasHyperLink()
    {
        // An empty string counts as no hyperlink, the same as null.
        return (hyperLink != null && hyperLink.length() > 0);
    }

    public boolean hasReportPartBookmark()
    {
        // True only for the bookmark type with a non-empty object name; a drilldown-type entry
        // does not count here.
        return (reportPartBookmark != null && reportPartBookmark.getBookmarkType() == ReportPartBookmarkType.bookmark && reportPartBookmark
                .getObjectName() != null && reportPartBookmark.getObjectName().length() > 0);
    }

    public boolean hasReportPartDrilldown()
    {
        // Mirrors hasReportPartBookmark but for the drilldown type; at most one of the two can be
        // true at a time.
        return (reportPartBookmark != null && reportPartBookmark.getBookmarkType() == ReportPartBookmarkType.drilldown && reportPartBookmark
                .getObjectName() != null && reportPartBookmark.getObjectName().length() > 0);
    }

    /**
     * Returns canGrow.
     */
    public boolean isCanGrow()
    {
        return canGrow;
    }

    /**
     * Returns whether the given property is overridden, from the override flag bits.
     */
    public boolean isOverridden(OverriddenProperty prop)
    {
        // Each property has its own bit in overrideFlags: visible 0x01, split adornment 0x02, can
        // grow 0x04, alignment 0x08, rotation 0x10, style sheet name 0x20. For flags 0x05, visible
        // and can grow are overridden.
        boolean overridden = false;

        if (prop == OverriddenProperty.reportObject_Visible)
        {
            overridden = ((overrideFlags & 0x01) != 0);
        }
        else if (prop == OverriddenProperty.reportObject_SplitAdornment)
        {
            overridden = ((overrideFlags & 0x02) != 0);
        }
        else if (prop == OverriddenProperty.reportObject_CanGrow)
        {
            overridden = ((overrideFlags & 0x04) != 0);
        }
        else if ((prop == OverriddenProperty.reportObject_HorizontalAlignment))
        {
            overridden = ((overrideFlags & 0x08) != 0);
        }
        else if (((prop == OverriddenProperty.reportObject_Rotation)))
        {
            overridden = ((overrideFlags & 0x10) != 0);
        }
        else if (((prop == OverriddenProperty.reportObject_StyleSheetName)))
        {
            overridden = ((overrideFlags & 0x20) != 0);
        }

        // Any property not listed above reports false.
        return (overridden);
    }
    
    /**
     * Returns the value of the split at bottom flag.
     *  
     * @return boolean
     */
    public boolean isSplitAtBottom()
    {
        return splitAtBottom;
    }

    /**
     * Returns the value of the split at top flag.
     * 
     * @return boolean
     */
    public boolean isSplitAtTop()
    {
        return splitAtTop;
    }

    /**
     * Returns visible.
     */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Sets the object's adornment.
     * 
     */
    public void setAdornment(Adornment newAdornment)
    {
        adornment = newAdornment;
    }

    /**
     * Sets canGrow.
     */
    public void setCanGrow(boolean newCanGrow)
    {
        canGrow = newCanGrow;
    }

    /**
     * Sets enableSplitAdornment.
     */
    public void setEnableSplitAdornment(boolean newValue)
    {
        enableSplitAdornment = newValue;
    }

    /**
     * Sets the object's group name.
     */
    public void setGroupName(String myGroupName)
    {
        groupName = myGroupName;
    }

    /**
     * Sets the object's alignment
     */
    public void setHorizontalAlignment(Alignment align)
    {
        horizontalAlignment = align;
    }

    /**
     * Sets hyperLink.
     */
    public void setHyperLink(String newHyperLink)
    {
        hyperLink = newHyperLink;
    }

    /**
     * Sets the object's type.
     * 
     */
    public void setObjectType(ReportObjectInstanceKind newObjectType)
    {
        objectType = newObjectType;
    }

    public void setReportPartBookmark(ReportPartBookmark newReportPartBookmark)
    {
        reportPartBookmark = newReportPartBookmark;
    }

    /**
     * Sets rotation.
     */
    public void setRotation(int newRotation)
    {
        rotation = newRotation;
    }

    /**
     * Sets the object split at bottom flag.
     * 
     * @param b boolean
     */
    public void setSplitAtBottom(boolean b)
    {
        splitAtBottom = b;
    }

    /**
     * Sets the object split at top flag.
     * 
     * @param b boolean
     */
    public void setSplitAtTop(boolean b)
    {
        splitAtTop = b;
    }

    /**
     * Sets toolTip.
     */
    public void setToolTip(String newToolTip)
    {
        toolTip = newToolTip;
    }

    /**
     * Sets visible.
     */
    public void setVisible(boolean newVisible)
    {
        visible = newVisible;
    }

    /**
     * ReportObject's String representation.
     * 
     */
    public String toString()
    {
        return super.toString();
    }

    /**
     * _hasObjectEnded The value of this flag indicates if the object that owns this field
     * ended the previous line.
     * 
     *  
     */
    public boolean getHasObjectEnded()
    {
        return hasObjectEnded;
    }

    public void setHasObjectEnded(boolean newHasObjectEnded)
    {
        hasObjectEnded = newHasObjectEnded;
    }
}
