package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;

/**
 * A section band of a page: x and y are page coordinates in twips, and the report objects inside
 * it are placed relative to it.
 */
public class Section extends ReportObjectBase
{
    private CrColor backColor;
    /**
     * Starts as invalid and keeps that value until the stream sets a kind.
     */
    private AreaSectionKind sectionType = AreaSectionKind.invalid;
    private boolean underlay = false;
    private GroupInfo groupInfo;
    /**
     * Starts empty. setReportObjects replaces the list, and a null given there is then returned as
     * is.
     */
    private ReportObjects reportObjects = new ReportObjects();

    public CrColor getBackColor()
    {
        return backColor;
    }

    public AreaSectionKind getSectionType()
    {
        return sectionType;
    }

    public boolean isUnderlay()
    {
        return underlay;
    }

    public GroupInfo getGroupInfo()
    {
        return groupInfo;
    }

    /**
     * A section's group name path is that of its group; sections outside a group have none.
     */
    public String getGroupNamePath()
    {
        // Ignores any value passed to setGroupNamePath. Without group info this is null.
        return groupInfo != null ? groupInfo.getGroupNamePath() : null;
    }

    public ReportObjects getReportObjects()
    {
        return reportObjects;
    }

    public void setBackColor(CrColor backColor)
    {
        this.backColor = backColor;
    }

    public void setSectionType(AreaSectionKind sectionType)
    {
        this.sectionType = sectionType;
    }

    public void setUnderlay(boolean underlay)
    {
        this.underlay = underlay;
    }

    public void setGroupInfo(GroupInfo groupInfo)
    {
        this.groupInfo = groupInfo;
    }

    public void setReportObjects(ReportObjects reportObjects)
    {
        this.reportObjects = reportObjects;
    }

    /**
     * Bit 0x01 of the section's override bits marks an overridden background colour.
     */
    public boolean isOverridden(OverriddenProperty prop)
    {
        // Only the background colour is answered here. Every other property reports false.
        if (prop == OverriddenProperty.section_BackgroundColor)
        {
            // For example, flags 0x03 give true and flags 0x02 give false.
            return (overrideFlags & 0x01) != 0;
        }
        return false;
    }
}
