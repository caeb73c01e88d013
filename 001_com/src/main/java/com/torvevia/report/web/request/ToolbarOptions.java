package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.OptionsEvent;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ToolbarBuilder;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * Holds the toolbar options and copies them from and to the ReportViewerState.
 * 
 */
public class ToolbarOptions extends MvcObject
{
    /**
     * Defaults hold until restoreState copies values from a non-null state.
     */
    private boolean displayToolbar = true;    
    private boolean pageNavigationButtons = true;
    private boolean searchButton = true;
    private boolean gotoPageButton = true;
    /**
     * Only the logo starts hidden among the button flags.
     */
    private boolean logo = false;
    private boolean toggleGroupTreeButton = true;
    private boolean exportButton = true;
    private boolean printButton = true;
    private boolean refreshButton = true;
    private boolean toggleParameterPanelButton = true;
    private boolean zoomFactorList = true;
    /**
     * printEnabled and debugMode are neither restored nor saved, so their values live only in this
     * object.
     */
    private boolean printEnabled = false;
    private boolean debugMode = false;
    /**
     * toolbarId is never read from or written to the state, so setToolbarId is the only way to
     * change it.
     */
    private String toolbarId = "_toptoolbar"; 
    
    /**
     * Creates the options with their default values
     */
    public ToolbarOptions()
    {
    }

    /**
     * Loads the options from the viewer state
     * 
     * @see com.torvevia.report.web.request.MvcObject#restoreState(ReportViewerState)
     */
    @Override
    public void restoreState(ReportViewerState state)
    {
        if (state == null)
        {
            // Returning here keeps every field at its current value and does not reset it to the
            // defaults.
            return;
        }

        // copy the options from the state
        setHasExportButton(state.hasExportButton());
        // Each setter sets a separate field, so the order of these calls has no effect.
        setHasSearchButton(state.hasSearchButton());
        setHasToggleGroupTreeButton(state.hasToggleGroupTreeButton());
        setHasPrintButton(state.hasPrintButton());
        setHasRefreshButton(state.hasRefreshButton());
        setHasZoomFactorList(state.hasZoomFactorList());
        setHasGotoPageButton(state.hasGotoPageButton());
        setHasToggleParameterPanelButton(state.hasToggleParameterPanelButton());
        setHasLogo(state.hasLogo());
        // displayToolbar is not read here, although saveState writes it: the controller sets it
        // after the restore, since the top and the bottom toolbar read different state flags.
        setHasPageNavigationButtons(state.hasPageNavigationButtons());
    }

    /**
     * 
     * @see com.torvevia.report.web.request.MvcObject#queueModelEvents(com.torvevia.report.web.event.IEventQueue)
     */
    @Override
    public void queueModelEvents(IEventQueue aQueue)
    {
        // Instead of storing the queue, this queues an OptionsEvent for these options; a null
        // queue throws.
        aQueue.queueEvent(new OptionsEvent(this));
    }    
    
    /**
     * Saves the options to the viewer state
     * 
     * @see com.torvevia.report.web.request.MvcObject#saveState(ReportViewerState)
     */
    @Override
    public void saveState(ReportViewerState state)
    {
        // A null state leaves nothing written.
        if (state == null)
        {
            return;
        }

        // copy the options to the state
        state.setDisplayToolbar(displayToolbar);
        state.setHasExportButton(exportButton);
        state.setHasSearchButton(searchButton);
        state.setHasToggleGroupTreeButton(toggleGroupTreeButton);
        state.setHasPrintButton(printButton);
        state.setHasRefreshButton(refreshButton);
        state.setHasZoomFactorList(zoomFactorList);
        state.setHasGotoPageButton(gotoPageButton);
        state.setHasToggleParameterPanelButton(toggleParameterPanelButton);
        state.setHasLogo(logo);
        state.setHasPageNavigationButtons(pageNavigationButtons);
    }

    /**
     * @return Returns the exportButton.
     */
    public boolean hasExportButton()
    {
        return exportButton;
    }

    /**
     * @return Returns the pageNavigationButtons.
     */
    public boolean hasPageNavigationButtons()
    {
        return pageNavigationButtons;
    }

    /**
     * @return Returns the zoomFactorList.
     */
    public boolean hasZoomFactorList()
    {
        return zoomFactorList;
    }

    /**
     * @return Returns the refreshButton.
     */
    public boolean hasRefreshButton()
    {
        return refreshButton;
    }

    /**
     * @return Returns the printButton.
     */
    public boolean hasPrintButton()
    {
        return printButton;
    }

    /**
     * @return Returns the toggleGroupTreeButton.
     */
    public boolean hasToggleGroupTreeButton()
    {
        return toggleGroupTreeButton;
    }

    /**
     * @return Returns the gotoPageButton.
     */
    public boolean hasGotoPageButton()
    {
        return gotoPageButton;
    }

    /**
     * @return Returns the logo.
     */
    public boolean hasLogo()
    {
        return logo;
    }

    /**
     * @return Returns the toggleParameterPanelButton.
     */
    public boolean hasToggleParameterPanelButton()
    {
        return toggleParameterPanelButton;
    }

    /**
     * @return Returns the searchButton.
     */
    public boolean hasSearchButton()
    {
        return searchButton;
    }

    /**
     * @param exportButton
     *            The exportButton to set.
     */
    public void setHasExportButton(boolean exportButton)
    {
        this.exportButton = exportButton;
    }

    /**
     * @param searchButton
     *            The searchButton to set.
     */
    public void setHasSearchButton(boolean searchButton)
    {
        this.searchButton = searchButton;
    }

    /**
     * @param zoomFactorList
     *            The zoomFactorList to set.
     */
    public void setHasZoomFactorList(boolean zoomFactorList)
    {
        this.zoomFactorList = zoomFactorList;
    }

    /**
     * @param showTree
     *            The showTree to set.
     */
    public void setHasPageNavigationButtons(boolean showTree)
    {
        // The argument is stored as pageNavigationButtons, and no other field changes.
        this.pageNavigationButtons = showTree;
    }

    /**
     * @param toggleParameterPanelButton
     *            The toggleParameterPanelButton to set.
     */
    public void setHasToggleParameterPanelButton(boolean toggleParameterPanelButton)
    {
        this.toggleParameterPanelButton = toggleParameterPanelButton;
    }

    /**
     * @param logo
     *            The logo to set.
     */
    public void setHasLogo(boolean logo)
    {
        this.logo = logo;
    }

    /**
     * @param gotoPageButton
     *            The gotoPageButton to set.
     */
    public void setHasGotoPageButton(boolean gotoPageButton)
    {
        this.gotoPageButton = gotoPageButton;
    }

    /**
     * @param printButton
     *            The printButton to set.
     */
    public void setHasPrintButton(boolean printButton)
    {
        this.printButton = printButton;
    }

    /**
     * @param showZoomSearch
     *            The showZoomSearch to set.
     */
    public void setHasRefreshButton(boolean showZoomSearch)
    {
        // The argument is stored as refreshButton, and no other field changes.
        this.refreshButton = showZoomSearch;
    }

    /**
     * @param toggleGroupTreeButton
     *            The toggleGroupTreeButton to set.
     */
    public void setHasToggleGroupTreeButton(boolean toggleGroupTreeButton)
    {
        this.toggleGroupTreeButton = toggleGroupTreeButton;
    }

    /**
     * @return Returns the displayToolbar.
     */
    public boolean isDisplayToolbar()
    {
        // This defaults to true and changes only through setDisplayToolbar, because restoreState
        // never reads it.
        return displayToolbar;
    }

    /**
     * @param displayToolbar
     *            The displayToolbar to set.
     */
    public void setDisplayToolbar(boolean displayToolbar)
    {
        this.displayToolbar = displayToolbar;
    }

    /**
     * Creates the renderer for the viewer options
     * @return the toolbar renderer
     */
    @Override
    public PageJsonProvider getRenderer()
    {
        // A new builder is returned on each call, and nothing is cached.
        return new ToolbarBuilder();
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
        // The value is stored as given, null included, and the state never holds it.
        this.toolbarId = toolbarId;
    }

    /**
     * @return Returns the printEnabled.
     */
    public boolean getPrintEnabled()
    {
        // This is separate from hasPrintButton: it starts false, and neither restoreState nor
        // saveState touches it.
        return printEnabled;
    }
    
    /**
     * @param enabled The printEnabled to set.
     */
    public void setPrintEnabled(boolean enabled)
    {
        // Setting this does not change printButton, which is a separate flag.
        printEnabled = enabled;
    }

    /**
     * Returns the debug mode setting.
     * @return debugMode
     */
    public boolean getDebugMode()
    {
        // This starts false and, like printEnabled, is kept only in this object and never copied
        // to the state.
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
