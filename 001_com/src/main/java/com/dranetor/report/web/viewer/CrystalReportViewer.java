package com.dranetor.report.web.viewer;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.event.ExfDefaultFrame;
import com.torvevia.report.web.event.DrillDownEvent;
import com.torvevia.report.web.event.GotoPageEvent;
import com.torvevia.report.web.event.NavigationEvent;
import com.torvevia.report.web.event.SearchEvent;
import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;
import com.dranetor.sdk.occa.report.toolbar.Toolbar;

import java.util.TooManyListenersException;

/**
 * The CrystalReportViewer control provides a rich set of custom properties
 * and methods for controlling and interacting with a Crystal Report.
 * Some of these include properties such as whether to display only the group
 * tree in the ToolPanel or both the ToolPanel and the Page, which parts of the
 * toolbar you wish to use, whether to render the Report Toolbar at the top
 * of the viewer, and what drill-down event to show on the initial viewing of
 * the report.
 *
 */
public class CrystalReportViewer extends CrystalReportViewerBase
{

    // //////////////////////////////////////////////////////////////////////////////////////
    // Public Constants
    // //////////////////////////////////////////////////////////////////////////////////////
    /**
     * A string representing the viewer's toolbar.
     */
    public static final String TOOLBAR_TYPE = "Toolbar";

    /**
     * A string representing the Tree Panel of the viewer.
     */
    public static final String TREE_TYPE = "Tree";

    /**
     * A string representing the Page panel where the report content is displayed.
     */
    public static final String PAGE_TYPE = "Page";

    // //////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a CrystalReportViewer with default viewer properties.
     */
    public CrystalReportViewer()
    {
        super();
        // Both constructors end by setting the default view type, so every viewer starts in the
        // same view whichever controller it was given.
        initialize();
    }

    /**
     * Constructs a CrystalReportViewer with a custom <b>ViewerController</b> object for
     * controlling the state of the viewer control.
     *
     */
    CrystalReportViewer(ViewerController controller, DetailTagEvent clientRenderDetail)
    {
        super(controller, clientRenderDetail);
        // Runs after super so that getController() returns the controller passed in, not an
        // uninitialized one.
        initialize();
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // Protected Methods
    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Initialize the control's state by setting the default view type.
     */
    private void initialize()
    {
        // The view type is stored on the controller rather than on this object, so a shared or
        // custom controller carries the setting.
        this.getController().setViewType(ViewType.PAGE);
    }

    /**
     * Runs the base class's load step.
     */
    protected void onLoad()
    {
        // Overridden only to delegate; any load-time work added here should normally run after
        // super.onLoad() so base state is ready.
        super.onLoad();
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Adds an event listener to the viewer to listen for drill down subreport events.
     *
     * @param eventListener the drill down subreport listener
     * @exception TooManyListenersException thrown if another listener is subscribed to this event
     */
    public void addDrillDownSubreportEventListener(DrillDownSubreportEventListener eventListener)
        throws TooManyListenersException
    {
        // The listener map is keyed by the listener interface's Class, so each event type holds at
        // most one listener. The key is resolved lazily and cached in the static field the first
        // time any add or remove method needs it.
        if (getEventListeners().get(
            CrystalReportViewer.drillDownSubreportListenerClass == null
                ? (CrystalReportViewer.drillDownSubreportListenerClass =
                        CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.DrillDownSubreportEventListener")
                    )
                : CrystalReportViewer.drillDownSubreportListenerClass) == null)
        {
            // The Class field was set by the get call just above, so this conditional takes the
            // cached branch. The same key must be used here and in
            // removeDrillDownSubreportEventListener, or the entry would never be found.
            getEventListeners().put(
                CrystalReportViewer.drillDownSubreportListenerClass == null
                    ? (CrystalReportViewer.drillDownSubreportListenerClass =
                            CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.DrillDownSubreportEventListener")
                        )
                    : CrystalReportViewer.drillDownSubreportListenerClass, eventListener);
        }
        else
        {
            // A second registration fails instead of replacing the first listener; callers must
            // call removeDrillDownSubreportEventListener before adding another.
            throw new TooManyListenersException(
                CrystalReportViewerResourceManager.getString("Error_DrillDownSubreportEvent", getLocale()));
        }
    }

    /**
     * Adds an event listener to the viewer to listen for toolbar navigation events.
     *
     * @param eventListener the navigation event listener
     * @exception TooManyListenersException thrown if another listener is subscribed to this event
     */
    public void addNavigateEventListener(NavigateEventListener eventListener)
        throws TooManyListenersException
    {
        // One navigate listener per viewer, keyed by the NavigateEventListener Class, using the
        // same lazy lookup and single-slot rule as the drill down subreport listener.
        if (getEventListeners().get(
            CrystalReportViewer.navigateListenerClass == null
                ? (CrystalReportViewer.navigateListenerClass =
                        CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.NavigateEventListener")
                    )
                : CrystalReportViewer.navigateListenerClass) == null)
        {
            getEventListeners().put(
                CrystalReportViewer.navigateListenerClass == null
                    ? (CrystalReportViewer.navigateListenerClass =
                            CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.NavigateEventListener")
                        )
                    : CrystalReportViewer.navigateListenerClass, eventListener);
        }
        else
        {
            // Thrown when a navigate listener is already present; the existing listener is kept
            // unchanged.
            throw new TooManyListenersException(
                CrystalReportViewerResourceManager.getString("Error_NavigateEvent", getLocale()));
        }
    }

    /**
     * Adds an event listener to the viewer to listen for toolbar command events.
     *
     * @param eventListener the toolbar command event listener
     * @exception TooManyListenersException thrown if another listener is subscribed to this event
     */
    public void addToolbarCommandEventListener(ToolbarCommandEventListener eventListener)
        throws TooManyListenersException
    {
        // One toolbar command listener per viewer, keyed by the ToolbarCommandEventListener Class.
        if (getEventListeners().get(
            CrystalReportViewer.toolbarCommandListenerClass == null
                ? (CrystalReportViewer.toolbarCommandListenerClass =
                        CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.ToolbarCommandEventListener")
                    )
                : CrystalReportViewer.toolbarCommandListenerClass) == null)
        {
            getEventListeners().put(
                CrystalReportViewer.toolbarCommandListenerClass == null
                    ? (CrystalReportViewer.toolbarCommandListenerClass =
                            CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.ToolbarCommandEventListener")
                        )
                    : CrystalReportViewer.toolbarCommandListenerClass, eventListener);
        }
        else
        {
            // Thrown when a toolbar command listener is already present; the existing listener is
            // kept unchanged.
            throw new TooManyListenersException(
                CrystalReportViewerResourceManager.getString("Error_ToolbarCommandEvent", getLocale()));
        }
    }

    /**
     * Drill down to a specific location in the report
     * @param path The drill location in the visible report document
     * @param groupName Name of the group to drill into
     */
    public void drillDown(IGroupPath path, String groupName)
    {
        DrillDownEvent ev = new DrillDownEvent(this);
        // The path is sent as its string form; a null path throws NullPointerException here,
        // before any event is queued.
        ev.setBranch(path.toString());
        ev.setDrillName(groupName);
        // The flag saves the current view first, so the drill opens a drill-down view of its
        // own.
        ev.setFlag(true);
        // The drill is queued on the controller, not applied at once, so the viewer state changes
        // only when the controller processes its events.
        getController().queueEvent(ev);
    }

    /**
     * Gets the tool panel width; same as {@link #getToolPanelWidth}
     */
    public int getGroupTreeWidth()
    {
        return this.getToolPanelWidth();
    }

    /**
     * Gets the width of the tool panel
     *
     */
    public int getToolPanelWidth()
    {
        return getController().getViewerState().getToolPanelWidth();
    }

    /**
     * Gets the tool panel width unit; same as {@link #getToolPanelWidthUnit}
     */
    public CrHtmlUnitEnum getGroupTreeWidthUnit()
    {
        return this.getToolPanelWidthUnit();
    }

    /**
     * Gets the tool panel width unit
     *
     */
    public CrHtmlUnitEnum getToolPanelWidthUnit()
    {
        return getController().getViewerState().getToolPanelWidthUnit();
    }

    /**
     * @return null
     */
    public Toolbar getToolbar()
    {
        // Always returns null, so callers must not dereference the result.
        return null;
    }

    /**
     * Retrieves and populates a new <b>ViewInfo</b> object which contains information about
     * the current state of the Viewer such as current group path, current page location,
     * subreport information, and zooming information.
     *
     * @return new ViewInfo object
     */
    public ViewInfo getViewInfo()
    {
        ViewInfo viewInfo = new ViewInfo();
        // The zoom factor is always filled in. All group and subreport fields stay at their
        // ViewInfo defaults when there is no request context.
        viewInfo.setZoomFactor(getZoomFactor());
        RequestContext requestContext = getController().getViewerState().getRequestContext();
        if (requestContext != null)
        {
            // The group path index is set whenever a request context exists, even if it has no
            // totaller node: it is the position of the shown view among the drill-down views, or
            // -1 when there is none.
            AlbumObject album = getController().getPageViewer();
            viewInfo.setGroupPathIndex(album != null ? album.getViews().indexOf(album.getActiveView()) : -1);
            TotallerNodeID totallerNodeID = (TotallerNodeID) requestContext.getTotallerNodeID();
            if (totallerNodeID != null)
            {
                viewInfo.setGroupName(totallerNodeID.getGroupName());
                viewInfo.setGroupNamePath(totallerNodeID.getGroupNamePath());

                // The group name and name path can be set while the group path itself stays unset,
                // because the path is null-checked on its own.
                if (totallerNodeID.getGroupPath() != null)
                {
                    viewInfo.setGroupPath(totallerNodeID.getGroupPath().toString());
                }
            }

            SubreportRequestContext subreportRequestContext =
                (SubreportRequestContext) requestContext.getSubreportRequestContext();

            // Page number and offsets come only from the subreport context. With no subreport
            // context they are never copied, even for the main report.
            if (subreportRequestContext != null)
            {
                viewInfo.setPageNumber(subreportRequestContext.getPageNumber());
                viewInfo.setSubreportName(subreportRequestContext.getSubreportName());
                viewInfo.setXOffset(subreportRequestContext.getXOffset());
                viewInfo.setYOffset(subreportRequestContext.getYOffset());

                // Both the subreport totaller node and its group path are checked for null, so a
                // subreport without grouping leaves the subreport group path unset.
                if ((subreportRequestContext.getTotallerNodeID() != null) &&
                    (subreportRequestContext.getTotallerNodeID().getGroupPath() != null))
                {
                    viewInfo.setSubreportGroupPath(
                        subreportRequestContext.getTotallerNodeID().getGroupPath().toString());
                }
            }
        }
        return viewInfo;
    }

    /**
     * Gets the zooming factor for the report
     *
     */
    public int getZoomFactor()
    {
        return getController().getViewerState().getZoomFactor();
    }

    /**
     * Gets whether the Export Report button is displayed
     *
     */
    public boolean hasExportButton()
    {
        return getController().getViewerState().hasExportButton();
    }

    /**
     * Gets whether the Go to Page button is displayed
     *
     */
    public boolean hasGotoPageButton()
    {
        return getController().getViewerState().hasGotoPageButton();
    }

    /**
     * Gets whether the Crystal Reports logo is displayed
     *
     */
    public boolean hasLogo()
    {
        return getController().getViewerState().hasLogo();
    }

    /**
     * Gets whether the Page Navigation buttons are displayed
     *
     */
    public boolean hasPageNavigationButtons()
    {
        return getController().getViewerState().hasPageNavigationButtons();
    }

    /**
     * Gets whether the Print Report button is displayed
     *
     */
    public boolean hasPrintButton()
    {
        return getController().getViewerState().hasPrintButton();
    }

    /**
     * Gets whether the Refresh button is displayed
     *
     */
    public boolean hasRefreshButton()
    {
        return getController().getViewerState().hasRefreshButton();
    }

    /**
     * Gets whether the Search button is diplayed
     *
     */
    public boolean hasSearchButton()
    {
        return getController().getViewerState().hasSearchButton();
    }

    /**
     * Gets whether the Toggle Group Tree button is displayed
     *
     */
    public boolean hasToggleGroupTreeButton()
    {
        return getController().getViewerState().hasToggleGroupTreeButton();
    }

    /**
     * Gets whether the Toggle Parameter Panel button is displayed
     *
     */
    public boolean hasToggleParameterPanelButton()
    {
        return getController().getViewerState().hasToggleParameterPanelButton();
    }

    /**
     * Same as {@link #hasDrilldownTabs}.
     */
    public boolean hasViewList()
    {
        return hasDrilldownTabs();
    }

    /**
     * Gets whether the drilldown tabs are displayed.
     *
     */
    public boolean hasDrilldownTabs()
    {
        return getController().getViewerState().hasDrilldownTabs();
    }

    /**
     * Gets whether the CrystalReportViewer's zoom factor list is displayed
     *
     */
    public boolean hasZoomFactorList()
    {
        return getController().getViewerState().hasZoomFactorList();
    }

    /**
     * Gets whether the report is force to "best fit", so no horizontal scrollbar appears.
     *
     */
    public boolean isBestFitPage()
    {
        return getController().getViewerState().isBestFitPage();
    }

    /**
     * Gets whether the group tree is displayed
     *
     */
    public boolean isDisplayGroupTree()
    {
        // True only for the groupTree view type; any other tool panel view, such as a parameter
        // panel, reports false.
        return (this.getToolPanelViewType() == CrToolPanelViewTypeEnum.groupTree);
    }

    /**
     * Gets whether the Page panel is displaying
     *
     */
    public boolean isDisplayPage()
    {
        return getController().getViewerState().isDisplayPage();
    }

    /**
     * Gets whether the Toolbar is displayed at the top of the Viewer
     *
     */
    public boolean isDisplayToolbar()
    {
        return getController().getViewerState().isDisplayToolbar();
    }

    /**
     * Gets whether the Toolbar is displayed at the bottom of the Page
     *
     */
    public boolean hasPageBottomToolbar()
    {
        return getController().getViewerState().hasPageBottomToolbar();
    }

    /**
     * Gets whether the report section can be drilled down or not.
     *
     */
    public boolean isEnableDrillDown()
    {
        return getController().getViewerState().isEnableDrillDown();
    }

    /**
     * @return false
     */
    public boolean isRenderAsHTML32()
    {
        // Always false; paired with setRenderAsHTML32, which stores nothing, so the value set is
        // never read back.
        return false;
    }

    /**
     * Gets whether the Viewer displays each page on its own HTML page
     *
     */
    public boolean isSeparatePages()
    {
        return getController().getViewerState().isSeparatePages();
    }

    /**
     * @return false
     */
    public boolean isShowAllPageIds()
    {
        // Always false, whatever was passed to setShowAllPageIds.
        return false;
    }

    /**
     * Removes an event listener to the viewer to listen for drill down subreport events.
     *
     */
    public void removeDrillDownSubreportEventListener()
    {
        // Removes whatever drill down subreport listener is registered, if any, since the event
        // type has only one slot. Calling this with none registered leaves the map unchanged.
        getEventListeners().remove(
            CrystalReportViewer.drillDownSubreportListenerClass == null
                ? (CrystalReportViewer.drillDownSubreportListenerClass =
                        CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.DrillDownSubreportEventListener")
                    )
                : CrystalReportViewer.drillDownSubreportListenerClass);
    }

    /**
     * Removes an event listener to the viewer to listen for toolbar navigation events.
     *
     */
    public void removeNavigateEventListener()
    {
        // Clears the single navigate listener slot. This may be the first use of the key, so it
        // can trigger the class load.
        getEventListeners().remove(
            CrystalReportViewer.navigateListenerClass == null
                ? (CrystalReportViewer.navigateListenerClass =
                        CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.NavigateEventListener")
                    )
                : CrystalReportViewer.navigateListenerClass);
    }

    /**
     * Removes an event listener to the viewer to listen for toolbar command events.
     *
     */
    public void removeToolbarCommandEventListener()
    {
        // Clears the single toolbar command listener slot.
        getEventListeners().remove(
            CrystalReportViewer.toolbarCommandListenerClass == null
                ? (CrystalReportViewer.toolbarCommandListenerClass =
                        CrystalReportViewer.loadClass("com.dranetor.report.web.viewer.ToolbarCommandEventListener")
                    )
                : CrystalReportViewer.toolbarCommandListenerClass);
    }

    /**
     * Searches the current report for the specified search text and displays that section of
     * the Report.
     *
     * @param searchText The text to search
     * @param searchDir The search direction
     */
    public void searchText(String searchText, int searchDir)
    {
        // The search direction is passed as a raw int, with no check against any range. The search
        // runs when the controller processes the queued event.
        SearchEvent ev = new SearchEvent(this, searchText);
        ev.setSearchDir(searchDir);
        getController().queueEvent(ev);
    }

    /**
     * Sets the viewer to avoid horizontal scrollbars for paged report data
     *
     */
    public void setBestFitPage(boolean value)
    {
        getController().getViewerState().setBestFitPage(value);
    }

    /**
     * Sets whether the group tree is displayed
     *
     */
    public void setDisplayGroupTree(boolean value)
    {
        if (value)
        {
            // The group tree flag is a view of the tool panel type. Setting true replaces whatever
            // panel view was active.
            this.setToolPanelViewType(CrToolPanelViewTypeEnum.groupTree);
        }
        else
        {
            // Setting false clears the tool panel entirely, even if it was showing something other
            // than the group tree.
            this.setToolPanelViewType(CrToolPanelViewTypeEnum.none);
        }
    }

    /**
     * Sets whether the Page panel is displaying
     *
     */
    public void setDisplayPage(boolean value)
    {
        getController().getViewerState().setDisplayPage(value);
    }

    /**
     * Sets whether the Toolbar is displayed at the top of the Viewer
     *
     */
    public void setDisplayToolbar(boolean value)
    {
        getController().getViewerState().setDisplayToolbar(value);
    }

    /**
     * Sets the document view (print layout or web layout) the report is shown in
     *
     */
    public void setDocumentViewType(CrDocumentViewTypeEnum value)
    {
        if (value != null)
        {
            getController().getViewerState().setDocumentView(value);
        }
    }

    /**
     * Sets whether the Toolbar is displayed at the bottom of the Page
     *
     */
    public void setHasPageBottomToolbar(boolean value)
    {
        getController().getViewerState().setHasPageBottomToolbar(value);
    }

    /**
     * Sets whether the report section can be drilled down or not
     *
     */
    public void setEnableDrillDown(boolean value)
    {
        getController().getViewerState().setEnableDrillDown(value);
    }

    /**
     * Sets the tool panel width; same as {@link #setToolPanelWidth}
     */
    public void setGroupTreeWidth(int width)
    {
        // This writes the same state field as setToolPanelWidth, so the group tree and tool panel
        // width are one value.
        getController().getViewerState().setToolPanelWidth(width);
    }

    /**
     * Sets the tool panel width.
     */
    public void setToolPanelWidth(int width)
    {
        getController().getViewerState().setToolPanelWidth(width);
    }

    /**
     * Sets the tool panel width unit; same as {@link #setToolPanelWidthUnit}
     */
    public void setGroupTreeWidthUnit(CrHtmlUnitEnum value)
    {

        // A null unit is ignored so that the stored unit is never cleared. This matches
        // setToolPanelWidthUnit.
        if ((null != value))
        {
            getController().getViewerState().setToolPanelWidthUnit(value);
        }
    }

    /**
     * Sets the tool panel width unit; null is ignored.
     */
    public void setToolPanelWidthUnit(CrHtmlUnitEnum value)
    {

        if ((null != value))
        {
            getController().getViewerState().setToolPanelWidthUnit(value);
        }
    }

    /**
     * Sets the user print settings
     *
     */
    public void setPrintMode(CrPrintMode value)
    {
        getController().getViewerState().setPrintMode(value);
    }

    /**
     * Gets the user print settings
     *
     */
    public CrPrintMode getPrintMode()
    {
        return getController().getViewerState().getPrintMode();
    }

    /**
     * Sets whether the Export Report button is displayed
     *
     */
    public void setHasExportButton(boolean value)
    {
        getController().getViewerState().setHasExportButton(value);
    }

    /**
     * Sets whether the Go to Page button is displayed
     *
     */
    public void setHasGotoPageButton(boolean value)
    {
        getController().getViewerState().setHasGotoPageButton(value);
    }

    /**
     * Sets whether the Crystal Reports logo is displayed
     *
     */
    public void setHasLogo(boolean value)
    {
        getController().getViewerState().setHasLogo(value);
    }

    /**
     * Sets whether the Page Navigation buttons are displayed
     *
     */
    public void setHasPageNavigationButtons(boolean value)
    {
        getController().getViewerState().setHasPageNavigationButtons(value);
    }

    /**
     * Sets whether the Print Report button is displayed
     *
     */
    public void setHasPrintButton(boolean value)
    {
        getController().getViewerState().setHasPrintButton(value);
    }

    /**
     * Sets whether the Refresh button is displayed
     *
     */
    public void setHasRefreshButton(boolean value)
    {
        getController().getViewerState().setHasRefreshButton(value);
    }

    /**
     * Sets whether the Search button is diplayed
     *
     */
    public void setHasSearchButton(boolean value)
    {
        getController().getViewerState().setHasSearchButton(value);
    }

    /**
     * Sets whether the Toggle Group Tree button is displayed
     *
     */
    public void setHasToggleGroupTreeButton(boolean value)
    {
        getController().getViewerState().setHasToggleGroupTreeButton(value);
    }

    /**
     * Sets whether the Toggle Parameter Panel button is displayed
     *
     */
    public void setHasToggleParameterPanelButton(boolean value)
    {
        getController().getViewerState().setHasToggleParameterPanelButton(value);
    }

    /**
     * Same as {@link #setHasDrilldownTabs}.
     */
    public void setHasViewList(boolean value)
    {
        this.setHasDrilldownTabs(value);
    }

    /**
     * Sets whether the drilldown tabs are displayed
     *
     */
    public void setHasDrilldownTabs(boolean value)
    {
        getController().getViewerState().setHasDrilldownTabs(value);
    }

    /**
     * Sets whether the CrystalReportViewer's zoom factor list is displayed
     *
     */
    public void setHasZoomFactorList(boolean value)
    {
        getController().getViewerState().setHasZoomFactorList(value);
    }

    /**
     * Has no effect.
     */
    public void setRenderAsHTML32(boolean value)
    {
        // Ignored.
    }

    /**
     * Sets whether the Viewer displays each page on its own HTML page
     *
     */
    public void setSeparatePages(boolean value)
    {
        getController().getViewerState().setSeparatePages(value);
    }

    /**
     * Has no effect.
     */
    public void setShowAllPageIds(boolean value)
    {
        // Ignored.
    }

    /**
     * Sets the type of view to activate within the ToolPanel of the report; null is ignored.
     *
     */
    public void setToolPanelViewType(CrToolPanelViewTypeEnum value)
    {
        // A null view type is ignored, so setDisplayGroupTree and callers can never leave the
        // state without a view type.
        if (value != null)
        {
            getController().getViewerState().setToolPanelViewType(value);
        }
    }

    /**
     * Gets the  view type in the ToolPanel
     *
     */
    public CrToolPanelViewTypeEnum getToolPanelViewType()
    {
        return getController().getViewerState().getToolPanelViewType();
    }

    /**
     * Sets the zooming factor for the report
     *
     */
    public void setZoomFactor(int value)
    {
        // The false argument is passed unchanged to the viewer state on every call, so this setter
        // never enables that option.
        getController().getViewerState().setZoomFactor(value, false);
    }

    /**
     * Move the CrystalReportViewer to display the First Page of the current report.
     */
    public void showFirstPage()
    {
        // All page moves are queued and take effect when the controller processes events, not on
        // return from this method.
        NavigationEvent ev = new NavigationEvent(this, ExfDefaultFrame.FIRST);
        getController().queueEvent(ev);
    }

    /**
     * Move the CrystalReportViewer to display the Last Page of the current report.
     */
    public void showLastPage()
    {
        NavigationEvent ev = new NavigationEvent(this, ExfDefaultFrame.LAST);
        getController().queueEvent(ev);
    }

    /**
    * Move the CrystalReportViewer to display the Next Page of the current report.
    */
    public void showNextPage()
    {
        NavigationEvent ev = new NavigationEvent(this, ExfDefaultFrame.NEXT);
        getController().queueEvent(ev);
    }

    /**
     * Moves the CrystalReportViewer to a specific nth Page of the current report.
     * Does nothing unless the page number is greater than 0.
     *
     *  @param nthPage the page number to show
     *
     */
    public void showNthPage(int nthPage)
    {
        // Page numbers start at 1; zero and negative values are dropped silently instead of
        // raising an error. Values above the page count are passed on unchecked.
        if (nthPage > 0)
        {
            // The nth page is requested through a view context event, not a NavigationEvent with a
            // frame constant like the other page moves.
            GotoPageEvent ev = new GotoPageEvent(this, nthPage);
            getController().queueEvent(ev);
        }
    }

    /**
     * Move the CrystalReportViewer to display the Previous Page of the current report.
     */
    public void showPreviousPage()
    {
        NavigationEvent ev = new NavigationEvent(this, ExfDefaultFrame.PREVIOUS);
        getController().queueEvent(ev);
    }

    /**
     * @return 0.0
     */
    public double getPageToTreeRatio()
    {
        // Always 0.0; setPageToTreeRatio discards its argument, so this value never changes.
        return 0.0;
    }

    /**
     * Has no effect.
     */
    public void setPageToTreeRatio(double ratio)
    {
        // Returns without storing the ratio, so getPageToTreeRatio keeps returning 0.0.
        return;
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // Listener class lookups, loaded on first use
    // //////////////////////////////////////////////////////////////////////////////////////
    static Class drillDownSubreportListenerClass;
    /**
     * The three Class fields are static and unsynchronized. Two threads may both load the class on
     * first use, but Class.forName returns the same Class object for a given loader, so the cached
     * key stays the same.
     */
    static Class navigateListenerClass;
    static Class toolbarCommandListenerClass;

    /**
     * Resolves a listener interface by its fully qualified name through Class.forName, which uses
     * the class loader that loaded CrystalReportViewer.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Rethrows a missing listener class as an Error, so the add and remove methods need no
            // checked exception; the failure surfaces as NoClassDefFoundError to whoever registers
            // or removes a listener.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
