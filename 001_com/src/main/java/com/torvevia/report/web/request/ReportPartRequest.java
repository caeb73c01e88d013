package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ReportPartRequestEvent;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ReportPartRenderer;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.partsdefinition.ReportPartsDefinition;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

/**
 * The report parts model: the options of the parts viewer control and the state of the page of
 * parts shown, which the parts handler fills.
 */
public class ReportPartRequest extends MvcObject
{
    /**
     * Name of this part.
     */
    public static final String PART_NAME = "Part";
    /**
     * Default number of records (instances of the parts) in a single page.
     */
    private static int DEFAULT_PARTS_PER_PAGE = 10;
    /**
     * The parts that compose the view.
     */
    private ReportPartsDefinition partsDefinition =
        new ReportPartsDefinition();
    /**
     * The array of part ids.
     */
    private ReportPartIDs partIds = new ReportPartIDs();
    /**
     * The offset of the part data within the array of parts list.
     */
    private int partIndex = -1;
    /**
     * An error message for the current report part.
     */
    private String errorMessage = null;
    /**
     * The number of records (instances of the parts) in a single page: the viewer's record number.
     */
    private int partsPerPage = DEFAULT_PARTS_PER_PAGE;
    /**
     * Flag indicated that the page needs to be refreshed.
     */
    private boolean refreshNeeded = false;
    /**
     * Flag indicating that the state has been changed.
     */
    private boolean changed = false;
    /**
     * The bookmark of the first record of the page shown; a move to the previous page searches
     * back from it.
     */
    private String firstBookmark = null;
    /**
     * The bookmark of the last record of the page shown; a move to the next page searches on from
     * it.
     */
    private String lastBookmark = null;
    /**
     * Flag indicating that the page shown is the last page.
     */
    private boolean lastPage = false;
    /**
     * Flag indicating that the page is enabled for viewing.
     */
    private boolean enabled = false;
    /**
     * The number of the page shown, from 1.
     */
    private int pageNumber = 1;
    /**
     * The page view data
     */
    private Page page = null;

    /**
     * Flag to indicate if the page is visible.
     */
    private boolean shown = true;

    /**
     * Flag to indicate if page is printable
     */
    private boolean printable = true;

    /**
     * Flag to indicate if the page data is cached
     */
    private boolean cached = false;
    /**
     * Flag to indicate that the page has loaded data.
     */
    private boolean loaded = false;
    /**
     * Flag indicate that an error has occurred
     */
    private boolean errorFlag = false;
    /**
     * The zoom state of the report.
     */
    private int zoom = 0;
    /**
     * The page offset for this page, from the start of the document.
     */
    private int pageIndex = 0;
    /**
     * The number of parts.
     */
    private int partCount = 0;

    /**
     * The view is offset for the displayed parts.
     */
    private int partOffset = 0;

    /**
     * Loads the report state from a ViewerState.
     * 
     * @param inViewerState
     *            the view renderer state.
     */
    @Override
    public void restoreState(ReportViewerState inViewerState)
    {
        // A null state leaves every field as it is.
        if (null == inViewerState)
            return;

        // get the part ids; a view state without them (the first request) keeps the ids the
        // control set
        if (inViewerState.getPartIds() != null)
            partIds = inViewerState.getPartIds();
        // The page number is kept in the state's page number field and the first and last
        // bookmarks in the two bookmark fields; saveState writes the same fields back, so the two
        // methods must stay paired.
        pageNumber = inViewerState.getDefaultPageNum();
        // Both bookmarks are overwritten with whatever the state holds, null included, unlike the
        // part ids above, which are kept when the state has none.
        firstBookmark = inViewerState.getPartsUpBookmark();
        lastBookmark = inViewerState.getPartsDownBookmark();
    }

    /**
     * Queues a report part request event for this page.
     * 
     * @param inEventQueue
     *            the current event queue.
     */
    @Override
    public void queueModelEvents(IEventQueue inEventQueue)
    {
        // Unlike other states this keeps no reference to the queue; each call queues one more
        // ReportPartRequestEvent for this page. A null queue throws NullPointerException.
        inEventQueue.queueEvent(new ReportPartRequestEvent(this));
    }

    /**
     * Saves the report state into a ViewerState object.
     * 
     * @param inViewerState
     *            the view viewer state.
     */
    @Override
    public void saveState(ReportViewerState inViewerState)
    {
        // With no state nothing is written, not even the selected view id.
        if (null == inViewerState)
            return;

        // The view state writes these fields only for the selected view; the parts are shown in
        // the main view (id 1, as the album numbers it).
        if (inViewerState.getSelectedViewId() == null)
            inViewerState.setSelectedViewId("1");
        // save the part IDs
        inViewerState.setPartIds(partIds);
        // Mirrors restoreState field for field; the flags, zoom and offsets are not written to the
        // viewer state.
        inViewerState.setDefaultPageNum(pageNumber);
        // The first bookmark goes to the up field and the last to the down field, the reverse of
        // neither; swapping them here or in restoreState would make a previous-page move search on
        // from the wrong record after a round trip.
        inViewerState.setPartsUpBookmark(firstBookmark);
        inViewerState.setPartsDownBookmark(lastBookmark);
    }

    /**
     * Gets the change bit from the state.
     * 
     * @return the change state.
     */
    public boolean isChanged()
    {
        // Set only through setChanged and not persisted by saveReport.
        return changed;
    }

    /**
     * Gets the report part ID values from this part state.
     * 
     * @return the report part IDs.
     */
    public ReportPartIDs getReportPartIds()
    {
        // This is the stored reference. It is null only after setReportPartIds(null), which
        // saveState would then write to the view state.
        return partIds;
    }

    /**
     * Gets the parts definitions from this part state.
     * 
     * @return the parts definition.
     */
    public ReportPartsDefinition getClientDocument()
    {
        // Never null: the field starts with a new definition and setPartsDefinition only assigns
        // after an instanceof check, which null fails.
        return partsDefinition;
    }

    /**
     * Gets the bookmark of the last record of the page.
     * 
     * @return the last bookmark.
     */
    public String getLastBookmark()
    {
        // As with the first bookmark, this can be null or empty depending on whether resetState
        // ran.
        return lastBookmark;
    }

    /**
     * Gets the part index.
     * 
     * @return the part index.
     */
    public int getPartIndex()
    {
        // Starts at -1 until setPartIndex is called.
        return partIndex;
    }

    /**
     * Gets the bookmark of the first record of the page.
     * 
     * @return the first bookmark.
     */
    public String getFirstBookmark()
    {
        // Null until set or restored, and an empty string after resetState, so callers must handle
        // both.
        return firstBookmark;
    }

    /**
     * Sets the change bit for the state data.
     * 
     * @param inValue
     *            the new state of the change bit.
     */
    public void setChanged(boolean inValue)
    {
        // Nothing in this class sets it; it stays as the caller left it.
        changed = inValue;
    }

    /**
     * Sets the report part array for this part state.
     * 
     * @param inPartIds
     *            the new report part IDs.
     */
    public void setReportPartIds(ReportPartIDs inPartIds)
    {
        // Does not touch partsDefinition, so the ids and the definition can differ until
        // setPartsDefinition is called again.
        partIds = inPartIds;
    }

    /**
     * Sets the report parts definitions for this part state.
     * 
     * @param inPartsDef
     *            the new report part definitions.
     */
    public void setPartsDefinition(Object inPartsDef)
    {
        // verify object type
        if (inPartsDef instanceof ReportPartsDefinition)
        {
            // Any other type, null included, is ignored and leaves both the definition and the ids
            // unchanged. On a match the ids from the definition replace any set through setReportPartIds
            // or restoreState, and get the definition's data context.
            partsDefinition = (ReportPartsDefinition) inPartsDef;
            // get part ids from parts definition
            partIds = partsDefinition.getReportPartIDs();
            // set the data context on part ids
            partIds.completeDataContext(partsDefinition.getDataContext());
        }
    }

    /**
     * Sets the bookmark of the last record of the page.
     * 
     * @param inValue
     *            the new last bookmark.
     */
    public void setLastBookmark(String inValue)
    {
        lastBookmark = inValue;
    }

    /**
     * Sets the part index offset for the page.
     * 
     * @param inValue
     *            the new part index.
     */
    public void setPartIndex(int inValue)
    {
        // No range check; -1 is the value before the first call.
        partIndex = inValue;
    }

    /**
     * Sets the bookmark of the first record of the page.
     * 
     * @param inValue
     *            the new first bookmark.
     */
    public void setFirstBookmark(String inValue)
    {
        firstBookmark = inValue;
    }

    /**
     * Gets whether the page shown is the last page.
     * 
     * @return the last page flag.
     */
    public boolean isLastPage()
    {
        // False until setLastPage(true), and false again after resetState.
        return lastPage;
    }

    /**
     * Gets whether the page shown is the first page.
     * 
     * @return true on page 1.
     */
    public boolean isFirstPage()
    {
        // Only page 1 counts as the first page; 0 and every other value do not.
        return pageNumber == 1;
    }

    /**
     * Gets the enabled state for this part state.
     * 
     * @return the enabled state.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Gets the error message for this part state.
     * 
     * @return the error message, or null if the message is not set.
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Sets whether the page shown is the last page.
     * 
     * @param inValue
     *            the new value.
     */
    public void setLastPage(boolean inValue)
    {
        // resetState sets this back to false.
        lastPage = inValue;
    }

    /**
     * Sets that enabled state for this part state.
     * 
     * @param inValue
     *            the enabled state.
     */
    public void setEnabled(boolean inValue)
    {
        enabled = inValue;
    }

    /**
     * Sets the error message for this part state.
     * 
     * @param inMessage
     *            the error message to be set.
     */
    public void setErrorMessage(String inMessage)
    {
        if (null != inMessage)
        {
            // A null message is ignored, so this can raise the error flag but never clear the
            // message or the flag.
            errorMessage = inMessage;
            // setErrorFlag(false) is the only way to lower the flag, and it leaves the old message
            // in place, so a message can be present while the flag is false.
            setErrorFlag(true);
        }
    }

    /**
     * Gets the number of records (instances of the parts) in a single page.
     * 
     * @return the number of records per page.
     */
    public int getRecordNumber()
    {
        // Always at least 1: the default is 10 and setRecordNumber turns values of 0 or less into
        // 1.
        return partsPerPage;
    }

    /**
     * Sets the number of records (instances of the parts) in a single page.
     * 
     * @param inValue
     *            the number of records; values below 1 become 1.
     */
    public void setRecordNumber(int inValue)
    {
        // check for valid values
        if (inValue <= 0)
            inValue = 1;

        // set the value
        partsPerPage = inValue;
    }

    /**
     * Gets the refresh bit.
     * 
     * @return the refresh bit.
     */
    public boolean isRefreshNeeded()
    {
        return refreshNeeded;
    }

    /**
     * Sets the state for the refresh bit.
     * 
     * @param inValue
     *            the new refresh bit state,
     */
    public void setRefreshNeeded(boolean inValue)
    {
        refreshNeeded = inValue;
    }

    /**
     * Gets the page view data.
     * 
     * @return the page.
     */
    public Page getPage()
    {
        // Null until set, and cleared by resetState.
        return page;
    }

    /**
     * Sets the page view data.
     * 
     * @param inPage
     *            the new page data.
     */
    public void setPage(Page inPage)
    {
        page = inPage;
    }

    /**
     * Gets the state of the visibility bit.
     * 
     * @return the visibility state.
     */
    public boolean isShown()
    {
        // This and the printable flag start true; every other flag starts false.
        return shown;
    }

    /**
     * Sets the state of the visibility bit.
     * 
     * @param inValue
     *            the new visibility bit.
     */
    public void setShown(boolean inValue)
    {
        shown = inValue;
    }

    /**
     * Gets the value of the printable flag.
     * 
     * @return the printable state.
     */
    public boolean isPrintable()
    {
        return printable;
    }

    /**
     * Set the printable flag value.
     * 
     * @param inValue
     *            the new value for this page.
     */
    public void setPrintable(boolean inValue)
    {
        printable = inValue;
    }

    /**
     * Gets the page cache state.
     * 
     * @return the cache state.
     */
    public boolean isCached()
    {
        return cached;
    }

    /**
     * Sets the page cache state.
     * 
     * @param inValue
     *            the new cache state.
     */
    public void setCached(boolean inValue)
    {
        cached = inValue;
    }

    /**
     * Gets the loaded state of this page.
     * 
     * @return true if the page is loaded.
     */
    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Sets the loaded state for this page.
     * 
     * @param inValue
     *            the next loaded state for this page.
     */
    public void setLoaded(boolean inValue)
    {
        loaded = inValue;
    }

    /**
     * Gets the current error flag.
     * 
     * @return the error flag.
     */
    public boolean isErrorFlag()
    {
        return errorFlag;
    }

    /**
     * Sets the current error flag.
     * 
     * @param inValue
     *            the next value of the error flag.
     */
    public void setErrorFlag(boolean inValue)
    {
        errorFlag = inValue;
    }

    /**
     * Gets the page offset for this state.
     * 
     * @return the page offset.
     */
    @Override
    public int getPageIndex()
    {
        // A 0-based offset from the start of the document, kept apart from the 1-based page
        // number; setting one never changes the other.
        return pageIndex;
    }

    /**
     * Get the offset into the set of parts for this page.
     * 
     * @return the offset value.
     */
    public int getPartOffset()
    {
        // Not tied to partIndex or partCount; each is set on its own.
        return partOffset;
    }

    /**
     * Get the number of parts.
     * 
     * @return the number of parts.
     */
    public int getPartCount()
    {
        return partCount;
    }

    /**
     * Get the zoom state of the view.
     * 
     * @return the zoom state of the view.
     */
    @Override
    public int getSize()
    {
        // The zoom is reached through getSize and setSize; it starts at 0 and neither saveState
        // nor resetState touches it.
        return zoom;
    }

    /**
     * Sets the page index value for this state.
     * 
     * @param inValue
     *            the page index value.
     */
    @Override
    public void setPageIndex(int inValue)
    {
        // No range check, and the page number and part offset are left as they are.
        pageIndex = inValue;
    }

    /**
     * Sets the part offset for this state.
     * 
     * @param inValue
     *            the part offset value.
     */
    public void setPartOffset(int inValue)
    {
        partOffset = inValue;
    }

    /**
     * Sets the part count for this state.
     * 
     * @param inValue
     *            the part count.
     */
    public void setPartCount(int inValue)
    {
        // Not checked against the records per page or the number of part ids.
        partCount = inValue;
    }

    /**
     * Sets the zoom configuration for this state.
     * 
     * @param inValue
     *            the new zoom state.
     */
    @Override
    public void setSize(int inValue)
    {
        // Any value is kept; there is no range check.
        zoom = inValue;
    }

    /**
     * Gets the number of the page shown.
     * 
     * @return the page number.
     */
    public int getPageNumber()
    {
        return pageNumber;
    }

    /**
     * Sets the number of the page shown.
     * 
     * @param inPageNumber
     *            the new page number.
     */
    public void setPageNumber(int inPageNumber)
    {
        // No range check; any value other than 1 makes isFirstPage false.
        pageNumber = inPageNumber;
    }

    /**
     * Sets the state. Use to reset view to main view.
     * 
     */
    public void resetState()
    {
        // clear the first and last bookmarks
        firstBookmark = "";
        // Empty strings rather than null, so a later saveState writes empty bookmarks.
        lastBookmark = "";
        // Part ids, flags, zoom and offsets are kept; only the bookmarks, page, page number and
        // last page flag go back to their first page values.
        page = null;
        // Makes isFirstPage true again.
        pageNumber = 1;
        // Part index, navigation direction and the control options are not reset, so a move asked
        // for through navigate is still pending after a reset.
        lastPage = false;
    }

    /**
     * Create the renderer associated with this state object.
     * 
     * @return the new renderer.
     */
    @Override
    public PageJsonProvider getRenderer()
    {
        // create the renderer to render the part state
        return new ReportPartRenderer();
    }

    /*
     * The options of the report parts viewer control, and the paging state the parts handler
     * keeps for it.
     */

    private String reportTitle = null;
    /**
     * Held as Object because it is either a report source or a parts definition; getReportSource
     * and setPartsDefinition each pick out the type they handle.
     */
    private Object reportParts = null;
    /**
     * The headings, title, drill-down and page navigation links start on, and the border, preserve
     * layout, mobile image and rotation options start off.
     */
    private boolean displayHeadings = true;
    private boolean displayTitle = true;
    private boolean enableDrillDown = true;
    private boolean hasBorder = false;
    private boolean preserveLayout = false;
    private boolean hasPageNavigationLinks = true;
    private boolean enableImageForMobileDevices = false;
    private boolean rotateSections = false;
    private boolean componentsInitialized = false;
    /**
     * Stays -1 until navigate or setNavigationDirection stores a value; both do the same and
     * neither checks the range, so values other than -1, 0 and 1 are kept as given.
     */
    private int navigationDirection = -1;

    /**
     * Null until the control sets a title.
     */
    public String getReportTitle()
    {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle)
    {
        this.reportTitle = reportTitle;
    }

    /**
     * Returns what the control set as its report parts: a report source or a parts definition.
     */
    public Object getReportParts()
    {
        return reportParts;
    }

    /**
     * Sets the report parts to show: a report source whose parts are shown, or a parts definition,
     * which also replaces the part ids.
     */
    public void setReportParts(Object reportParts)
    {
        this.reportParts = reportParts;
        // The source is kept as given before setPartsDefinition runs. A report source fails its
        // type check and leaves the part ids as they were, while a parts definition replaces them.
        setPartsDefinition(reportParts);
    }

    /**
     * Returns the report source set as the report parts, or null when the parts are not a report
     * source.
     */
    public IReportSource getReportSource()
    {
        // Null both when nothing is set and when the parts are a parts definition.
        return reportParts instanceof IReportSource ? (IReportSource) reportParts : null;
    }

    public boolean isDisplayHeadings()
    {
        return displayHeadings;
    }

    public void setDisplayHeadings(boolean displayHeadings)
    {
        this.displayHeadings = displayHeadings;
    }

    public boolean isDisplayTitle()
    {
        return displayTitle;
    }

    /**
     * Returns the same field as isDisplayTitle; the two always agree.
     */
    public boolean getDisplayTitle()
    {
        return displayTitle;
    }

    public void setDisplayTitle(boolean displayTitle)
    {
        this.displayTitle = displayTitle;
    }

    public boolean isEnableDrillDown()
    {
        return enableDrillDown;
    }

    /**
     * Returns the same field as isEnableDrillDown.
     */
    public boolean isDrilldownEnabled()
    {
        return enableDrillDown;
    }

    public void setEnableDrillDown(boolean enableDrillDown)
    {
        this.enableDrillDown = enableDrillDown;
    }

    public boolean hasBorder()
    {
        return hasBorder;
    }

    /**
     * Returns the same field as hasBorder.
     */
    public boolean isBorderVisible()
    {
        return hasBorder;
    }

    public void setHasBorder(boolean hasBorder)
    {
        this.hasBorder = hasBorder;
    }

    public boolean isPreserveLayout()
    {
        return preserveLayout;
    }

    /**
     * Also sets what isReportPageMode returns.
     */
    public void setPreserveLayout(boolean preserveLayout)
    {
        this.preserveLayout = preserveLayout;
    }

    /**
     * Returns the same field that isPaged reads; turning the links off also makes isPaged false.
     */
    public boolean hasPageNavigationLinks()
    {
        return hasPageNavigationLinks;
    }

    /**
     * Returns whether the parts are shown a page at a time, with links to the previous and next
     * page.
     */
    public boolean isPaged()
    {
        return hasPageNavigationLinks;
    }

    /**
     * Also sets what isPaged returns.
     */
    public void setHasPageNavigationLinks(boolean hasPageNavigationLinks)
    {
        this.hasPageNavigationLinks = hasPageNavigationLinks;
    }

    public boolean isEnableImageForMobileDevices()
    {
        return enableImageForMobileDevices;
    }

    public void setEnableImageForMobileDevices(boolean enableImageForMobileDevices)
    {
        this.enableImageForMobileDevices = enableImageForMobileDevices;
    }

    public boolean isRotateSections()
    {
        return rotateSections;
    }

    public void setRotateSections(boolean rotateSections)
    {
        this.rotateSections = rotateSections;
    }

    public void setComponentsInitialized(boolean componentsInitialized)
    {
        this.componentsInitialized = componentsInitialized;
    }

    /**
     * Asks for the next (0) or the previous (1) page of parts; the parts handler reads the
     * direction when it fetches the parts. -1 means no move.
     */
    public void navigate(int direction)
    {
        // Same effect as setNavigationDirection.
        navigationDirection = direction;
    }

    public int getNavigationDirection()
    {
        return navigationDirection;
    }

    public void setNavigationDirection(int direction)
    {
        navigationDirection = direction;
    }

    /**
     * Returns whether the parts are shown as the report laid them out (preserve layout) rather than
     * in a table of parts.
     */
    public boolean isReportPageMode()
    {
        // Returns the same field as isPreserveLayout, so setPreserveLayout switches this mode too.
        return preserveLayout;
    }

    /**
     * Returns what is rendered: the page the parts handler fetched.
     */
    public Page getReportPart()
    {
        // Null until setPage is called and again after resetState.
        return getPage();
    }
}
