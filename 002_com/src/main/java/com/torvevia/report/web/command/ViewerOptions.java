package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.OptionsEvent;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.render.ToolbarBuilder;

/**
 * Holds the viewer options and copies them from and to the ViewerState.
 * 
 */
public class ViewerOptions extends ViewerStateBase
{
    /**
     * Defaults hold until loadReport copies values from a non-null state.
     */
    private boolean showParameters = true;    
    private boolean showGroupTree = true;
    private boolean showPrintButton = true;
    private boolean showExportButton = true;
    /**
     * Only the refresh button starts hidden among the show flags.
     */
    private boolean showRefreshButton = false;
    private boolean showZoomControl = true;
    private boolean showToolbar = true;
    private boolean showNavigation = true;
    private boolean showSearch = true;
    private boolean showStatus = true;
    private boolean showTopToolbar = true;
    private boolean printEnabled = false;
    private boolean debugMode = false;
    private String customTitle = null;
    private int pageCount = 0;
    private String toolbarId = "_toptoolbar"; 
    
    /**
     * Creates the options with their default values
     */
    public ViewerOptions()
    {
    }

    /**
     * Loads the options from the viewer state
     * 
     * @see com.torvevia.report.web.command.ViewerStateBase#loadReport(com.torvevia.report.web.viewstate.ViewerState)
     */
    @Override
    public void loadReport(com.torvevia.report.web.viewstate.ViewerState state)
    {
        if (state == null)
        {
            return;
        }

        // copy the options from the state
        setShowToolbar(state.isShowPaging());
        setShowPrintButton(state.isShowLogo());
        setShowZoomControl(state.isShowZoom());
        setShowNavigation(state.isShowViewList());
        setShowSearch(state.isShowZoomList());
        setShowTopToolbar(state.isShowHeader());
        setShowExportButton(state.isShowExport());
        setShowStatus(state.isShowPageNavButtons());
        setShowRefreshButton(state.isShowTogglePanel());
        // showParameters is not read here, although saveReport writes it, so a load followed by a
        // save resets the parameter panel to this object's current value.
        setShowGroupTree(state.isShowRefreshButton());
    }

    /**
     * 
     * @see  com.torvevia.report.web.command.ViewerStateBase#setEventQueue(com.torvevia.report.web.event.IEventQueue)
     */
    @Override
    public void setEventQueue(IEventQueue aQueue)
    {
        // Instead of storing the queue, this queues an OptionsEvent for these options; a null
        // queue throws.
        aQueue.queueEvent(new OptionsEvent(this));
    }    
    
    /**
     * Saves the options to the viewer state
     * 
     * @see com.torvevia.report.web.command.ViewerStateBase#saveReport(com.torvevia.report.web.viewstate.ViewerState)
     */
    @Override
    public void saveReport(com.torvevia.report.web.viewstate.ViewerState state)
    {
        // A null state leaves nothing written.
        if (state == null)
        {
            return;
        }

        // copy the options to the state
        state.setShowParameterPanel(showParameters);
        state.setShowPaging(showToolbar);
        state.setShowLogo(showPrintButton);
        state.setShowZoom(showZoomControl);
        state.setShowViewList(showNavigation);
        state.setShowZoomList(showSearch);
        state.setShowHeader(showTopToolbar);
        state.setShowExport(showExportButton);
        state.setShowPageNavButtons(showStatus);
        state.setShowTogglePanel(showRefreshButton);
        state.setShowRefreshButton(showGroupTree);
    }

    /**
     * @return Returns the showToolbar.
     */
    public boolean getShowToolbar()
    {
        return showToolbar;
    }

    /**
     * @return Returns the showGroupTree.
     */
    public boolean getShowGroupTree()
    {
        return showGroupTree;
    }

    /**
     * @return Returns the showTopToolbar.
     */
    public boolean getShowTopToolbar()
    {
        return showTopToolbar;
    }

    /**
     * @return Returns the showSearch.
     */
    public boolean getShowSearch()
    {
        return showSearch;
    }

    /**
     * @return Returns the showNavigation.
     */
    public boolean getShowNavigation()
    {
        return showNavigation;
    }

    /**
     * @return Returns the showZoomControl.
     */
    public boolean getShowZoomControl()
    {
        return showZoomControl;
    }

    /**
     * @return Returns the showExportButton.
     */
    public boolean getShowExportButton()
    {
        return showExportButton;
    }

    /**
     * @return Returns the showRefreshButton.
     */
    public boolean getShowRefreshButton()
    {
        return showRefreshButton;
    }

    /**
     * @return Returns the showStatus.
     */
    public boolean getShowStatus()
    {
        return showStatus;
    }

    /**
     * @return Returns the showPrintButton.
     */
    public boolean getShowPrintButton()
    {
        return showPrintButton;
    }

    /**
     * @param showToolbar
     *            The showToolbar to set.
     */
    public void setShowToolbar(boolean showToolbar)
    {
        this.showToolbar = showToolbar;
    }

    /**
     * @param showPrintButton
     *            The showPrintButton to set.
     */
    public void setShowPrintButton(boolean showPrintButton)
    {
        this.showPrintButton = showPrintButton;
    }

    /**
     * @param showTopToolbar
     *            The showTopToolbar to set.
     */
    public void setShowTopToolbar(boolean showTopToolbar)
    {
        this.showTopToolbar = showTopToolbar;
    }

    /**
     * @param showTree
     *            The showTree to set.
     */
    public void setShowGroupTree(boolean showTree)
    {
        this.showGroupTree = showTree;
    }

    /**
     * @param showStatus
     *            The showStatus to set.
     */
    public void setShowStatus(boolean showStatus)
    {
        this.showStatus = showStatus;
    }

    /**
     * @param showRefreshButton
     *            The showRefreshButton to set.
     */
    public void setShowRefreshButton(boolean showRefreshButton)
    {
        this.showRefreshButton = showRefreshButton;
    }

    /**
     * @param showExportButton
     *            The showExportButton to set.
     */
    public void setShowExportButton(boolean showExportButton)
    {
        this.showExportButton = showExportButton;
    }

    /**
     * @param showNavigation
     *            The showNavigation to set.
     */
    public void setShowNavigation(boolean showNavigation)
    {
        this.showNavigation = showNavigation;
    }

    /**
     * @param showZoomSearch
     *            The showZoomSearch to set.
     */
    public void setShowSearch(boolean showZoomSearch)
    {
        this.showSearch = showZoomSearch;
    }

    /**
     * @param showZoomControl
     *            The showZoomControl to set.
     */
    public void setShowZoomControl(boolean showZoomControl)
    {
        this.showZoomControl = showZoomControl;
    }

    /**
     * @return Returns the customTitle.
     */
    public String getCustomTitle()
    {
        return customTitle;
    }

    /**
     * @param customTitle
     *            The customTitle to set.
     */
    public void setCustomTitle(String customTitle)
    {
        this.customTitle = customTitle;
    }

    /**
     * @return Returns the showParameters.
     */
    public boolean getShowParameters()
    {
        return showParameters;
    }

    /**
     * @param showParameters
     *            The showParameters to set.
     */
    public void setShowParameters(boolean showParameters)
    {
        this.showParameters = showParameters;
    }

    /**
     * Creates the renderer for the viewer options
     * @return the toolbar renderer
     */
    @Override
    public RenderComponent createRenderer()
    {
        return new ToolbarBuilder();
    }

    /**
     * @return Returns the pageCount.
     */
    public int getPageCount()
    {
        return pageCount;
    }


    /**
     * @param pageCount The pageCount to set.
     */
    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }


    /**
     * @return Returns the toolbarId.
     */
    public String getToolbarId()
    {
        return toolbarId;
    }


    /**
     * @param toolbarId The toolbarId to set.
     */
    public void setToolbarId(String toolbarId)
    {
        this.toolbarId = toolbarId;
    }

    /**
     * @return Returns the printEnabled.
     */
    public boolean getPrintEnabled()
    {
        return printEnabled;
    }
    
    /**
     * @param enabled The printEnabled to set.
     */
    public void setPrintEnabled(boolean enabled)
    {
        printEnabled = enabled;
    }

    /**
     * Returns the debug mode setting.
     * @return debugMode
     */
    public boolean getDebugMode()
    {
        return this.debugMode;
    }

    /**
     * Sets the debug mode.
     * @param debugMode
     */
    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }
    

}
