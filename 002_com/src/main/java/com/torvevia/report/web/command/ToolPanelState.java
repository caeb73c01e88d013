/*
 * Keeps the viewer's tool panel settings: width with its unit, the view type, visibility, and
 * child group tree and secondary states. loadReport and saveReport copy its own fields to and from
 * the ViewerState and then pass the same state to each child present, and setEventQueue forwards
 * only to the children.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.render.ToolPanelRenderer;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;

public class ToolPanelState extends ViewerStateBase
{

    static final int DEFAULT_ZOOM = 200;
    /**
     * Fallback width returned by getSafePercentage for an out-of-range percentage.
     */
    static final int DEFAULT_PERCENTAGE = 25;
    static final CrHtmlUnitEnum DEFAULT_UNIT;
    private GroupTreeState groupTreeState;
    private SecondaryState secondaryState;
    private CrToolPanelViewTypeEnum viewType;
    private boolean visible;

    public ToolPanelState()
    {
        visible = true;
        // Starts at 200 pixels, matching DEFAULT_ZOOM and DEFAULT_UNIT.
        setZoom(200);
        setUnitAlt(DEFAULT_UNIT);
        setComponents(new GroupTreeState(), new SecondaryState());
    }

    /**
     * Unlike the public constructor this sets no width or unit, and either child may be null,
     * which every forwarding method checks.
     */
    ToolPanelState(GroupTreeState groupTreeState, SecondaryState secondaryState)
    {
        visible = true;
        setComponents(groupTreeState, secondaryState);
    }

    private void setComponents(GroupTreeState groupTreeState, SecondaryState secondaryState)
    {
        this.groupTreeState = groupTreeState;
        this.secondaryState = secondaryState;
        // Both constructors start on the group tree view.
        setViewType(CrToolPanelViewTypeEnum.groupTree);
    }

    @Override
    public void loadReport(ViewerState state)
        throws WebReportingException
    {
        // A null state leaves every current setting as it is.
        if(state != null)
        {
            setZoom(state.getToolPanelWidth());
            setUnitAlt(state.getToolPanelWidthUnit());
            setViewType(state.getToolPanelType());
            if(groupTreeState != null)
                groupTreeState.loadReport(state);
            if(secondaryState != null)
                secondaryState.loadReport(state);
        }
    }

    @Override
    public void saveReport(ViewerState state)
        throws WebReportingException
    {
        // Unlike loadReport, the state must not be null.
        state.setToolPanelWidth(getZoom());
        state.setToolPanelWidthUnit(getUnitAlt());
        state.setToolPanelType(viewType);
        if(groupTreeState != null)
            groupTreeState.saveReport(state);
        if(secondaryState != null)
            secondaryState.saveReport(state);
    }

    /**
     * Only a percentage unit is checked: a width outside 0 to 100, such as 150, becomes 25, while
     * 100 stays 100 and a pixel width such as 200 is returned unchanged.
     */
    public double getSafePercentage()
    {
        double percentage = getZoom();
        if(getUnitAlt() == CrHtmlUnitEnum.crHtmlUnitPercentage && (percentage > 100D || percentage < 0.0D))
            percentage = 25D;
        return percentage;
    }

    @Override
    public void setEventQueue(IEventQueue queue)
    {
        if(groupTreeState != null)
            groupTreeState.setEventQueue(queue);
        if(secondaryState != null)
            secondaryState.setEventQueue(queue);
    }

    @Override
    public RenderComponent createRenderer()
    {
        return new ToolPanelRenderer();
    }

    public CrToolPanelViewTypeEnum getViewType()
    {
        return viewType;
    }

    public void setViewType(CrToolPanelViewTypeEnum viewType)
    {
        this.viewType = viewType;
    }

    public GroupTreeState getGroupTreeState()
    {
        return groupTreeState;
    }

    public SecondaryState getSecondaryState()
    {
        return secondaryState;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    static 
    {
        DEFAULT_UNIT = CrHtmlUnitEnum.crHtmlUnitPixel;
    }
}
