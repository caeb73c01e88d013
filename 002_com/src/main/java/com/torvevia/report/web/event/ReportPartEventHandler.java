package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ReportPartRequest;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.DrillReportPartsEventArgs;
import com.dranetor.report.web.viewer.DrillReportPartsEventListener;
import com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener;
import com.dranetor.report.web.viewer.ReportPartBookmarkNavigationEventArgs;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.definition.ReportPartID;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.EPFPageFactory;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.partsdefinition.ReportPartsDefinition;
import com.dranetor.sdk.occa.report.reportsource.DrillReportPartRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.ReportPartRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Handles report part requests, drill downs, group drills, navigation direction changes and
 * bookmark navigation against the parts model (ReportPartRequest) held in the ViewerController;
 * keeps only the locale as instance state.
 */
public class ReportPartEventHandler implements ReportPartRequestListener,
        CoordinateEventListener, DrillDownEventListener, ViewListener, BookmarkNavigationListener,
        Serializable
{

    // Locale.
    Locale locale = Locale.getDefault();

    /**
     * Called when a report part request is made. Fetches the associated
     * report portion into the page state. This is where the ReportSource is
     * called to obtain the report parts.
     *
     * @param obj
     *            The ReportPartRequestEvent.
     * @param ctx
     *            The ViewerController to update with the data.
     */
    @Override
    public void handleReportPartRequest(ReportPartRequestEvent obj,
            ViewerController ctx) throws ReportSDKExceptionBase
    {
        // The image format is read before it is forced to bitmap, so fetchReportPage can still
        // decide on EMF rendering from the format the client had before.
        ImageFormat oldClientFormat = ctx.getReportState().getDefaultImageFormat();
        ctx.setImageFormat(ImageFormat.bitmap);
        ctx.refreshReport();

        // Retrieve locale.
        this.locale = ctx.getReportState().getUserLocale();

        // Both flags default to supported; only WML and CHTML clients lower them, and only when a
        // parts model exists.
        boolean isImageSupported = true;
        boolean isGridSupported = true;
        DeviceInfo deviceInfo = ctx.getReportState().getDeviceInfo();
        IReportSource reportSource = ctx.getReportState().getReportSource();
        ReportPartRequestContext requestContext = new ReportPartRequestContext(
                ctx.getReportState().getRequestContext());

        // If this document does not have a reportSource we will not be able to
        // get any data so return.
        if (reportSource == null)
        {
            // Returning here leaves the client image format at bitmap and the page state
            // untouched.
            return;
        }

        // Acquire the state for the current page.
        ReportPartRequest state = ctx.getPartsHandler();
        // Without a parts model there is no page state to fill, so nothing is fetched.
        if (state != null)
        {
            requestContext.setPageNumber(state.getPageNumber());

            // Turn off image/crosstab support for WML and CHTML devices.
            if (deviceInfo.isWMLClient() || deviceInfo.isCHTMLClient())
            {
                // Image support on these devices follows the viewer's mobile image option, but grids
                // are always turned off for them.
                isImageSupported = state.isEnableImageForMobileDevices();
                isGridSupported = false;
            }

            // Check if this is the initial request to populate the
            // ReportPartsList
            ReportPartIDs partIds = state.getReportPartIds();
            // An empty or null part list means this is the first request, so the initial parts are
            // loaded before any page is fetched.
            if ((partIds == null) || partIds.isEmpty())
            {
                try
                {
                    // Any exception from the plain call is caught and the context-aware call is
                    // tried; an exception from that second call propagates to the caller.
                    state.setReportPartIds(reportSource.getInitialReportPart());
                }
                catch (Exception e)
                {
                    // Fall back to the request-context variant.
                    state.setReportPartIds(reportSource.getInitialReportPartEx(requestContext));
                }
            }

            // Resolve the report title.
            String title = null;
            // A title already held in the page state wins over the client document title; if both
            // are absent the page title is left unchanged.
            if (state.getReportTitle() != null)
            {
                title = state.getReportTitle();
            }
            else if (state.getClientDocument() != null)
            {
                title = state.getClientDocument().getTitle();
            }
            fetchReportPage(state, isImageSupported, title, isGridSupported,
                    oldClientFormat, reportSource, requestContext);

            // Debug information and the view context are kept only when the display-mode-one flag
            // is set.
            clearPageDebugInfo(state, ctx.getReportState().isSingleViewMode());
        }
    }

    /**
     * Private method to obtain the report part requested as specified in the
     * reportPartIDs attribute.
     */
    private void fetchReportPage(ReportPartRequest state, boolean isImageSupported,
            String reportTitle, boolean isGridSupported,
            ImageFormat oldClientFormat, IReportSource reportSource,
            ReportPartRequestContext pcp) throws ReportSDKExceptionBase
    {
        InputStream epfReportDataStream = null;

        // Navigation direction: 0 = forward, 1 = backward, -1 = none.
        int navDir = state.getNavigationDirection();
        // An explicit bookmark in the request context overrides the stored navigation direction.
        if ((pcp.getBookmark() == null) || "".equals(pcp.getBookmark()))
        {
            // Going forward uses the forward bookmark and advances the page number only when that
            // bookmark is non-empty; with no bookmark the page number stays as it is.
            if (navDir == 0)
            {
                pcp.setBookmark(state.getLastBookmark());

                if ((state.getLastBookmark() == null)
                        || "".equals(state.getLastBookmark()))
                {
                }
                else
                {
                    // For example, page 3 with a forward bookmark becomes a request for page 4.
                    pcp.setPageNumber(pcp.getPageNumber() + 1);
                }
            }
            else if (navDir == 1)
            {
                // If we have some pages then go to the backward bookmark
                // and decrement the page count.
                if (pcp.getPageNumber() > 1)
                {
                    // The page number never drops below 1: on page 1 the backward request becomes
                    // a request with no bookmark and no direction.
                    pcp.setBookmark(state.getFirstBookmark());
                    pcp.setPageNumber(pcp.getPageNumber() - 1);
                }
                else
                {
                    // No previous page, so clear the bookmark and the
                    // direction.
                    pcp.setBookmark(null);
                    // A direction of -1 makes the search below run forward.
                    navDir = -1;
                }
            }
        }
        // The request carries the current part IDs, which may have just been filled by the
        // initial-part lookup.
        pcp.setReportPartIDs(state.getReportPartIds());

        // The copy keeps the page size and search direction out of pcp, which later receives the
        // page number from the fetched page.
        ReportPartRequestContext searchContext = new ReportPartRequestContext(
                pcp);
        searchContext.setPageSize(state.getRecordNumber());
        searchContext.setIsSearchForward(navDir != 1);

        epfReportDataStream = reportSource.getReportParts(searchContext);

        EPFPageFactory generator = new EPFPageFactory();
        // A value of 1 for the earlier client format turns off EMF rendering in the page factory.
        if (oldClientFormat.value() == 1)
        {
            generator.setCanRenderEMF(false);
        }

        Page page = generator.getPage(new DataInputStream(
                epfReportDataStream));
        // The page has to be stored before setPageBookmarks, which reads it back from the state.
        state.setPage(page);

        // Using the page number we can use our search context
        // to fill in the first and last bookmarks.
        setPageBookmarks(state, pcp);

        // We run the code to build the display based on what the client
        // device can support, unless the parts keep the report's layout.
        if (!state.isPreserveLayout())
        {
            // The rebuild replaces the stored page, so the local reference is refreshed before the
            // title is set on it.
            rebuildPageSections(state, isImageSupported, isGridSupported);
            page = state.getPage();
        }

        // Add the report title to the page.
        if (reportTitle != null)
        {
            page.getPageInfo().setReportTitle(reportTitle);
        }

    }

    /**
     * Private method sets the first and last bookmark strings in the
     * associated parts model.
     */
    private void setPageBookmarks(ReportPartRequest state,
            ReportPartRequestContext searchContext)
    {
        // Called after the fetched page is stored; the page number, last-page flag and bookmarks
        // all come from that page.
        Page page = state.getPage();

        // Set the page number.
        state.setPageNumber(page.getPageNumber());
        searchContext.setPageNumber(state.getPageNumber());
        // The last-page flag is only ever set here, never cleared; resetPageState clears it.
        if (page.isLastPage())
        {
            state.setLastPage(true);
        }

        Sections secs = page.getSections();
        int iSections = secs.size();

        // Sections without GroupInfo: derive the bookmarks from the data
        // context of the first report part.
        if ((iSections > 0)
                && (((Section) secs.get(0)).getGroupInfo() == null))
        {
            String sPerPageBookmark = "";
            if (searchContext.getReportPartIDs().size() > 0)
            {
                sPerPageBookmark = searchContext.getReportPartIDs().getReportPartID(
                        0).getDataContext();
            }
            if (sPerPageBookmark == null)
                sPerPageBookmark = "";

            int iBookmarkLen = sPerPageBookmark.length();
            // Zero-based row range of the page: page 3 with page size 10 gives start 20 and end
            // 29.
            int iPageStart = (searchContext.getPageNumber() - 1)
                    * state.getRecordNumber();
            int iPageEnd = ((searchContext.getPageNumber() * state.getRecordNumber()) - 1);
            if (iBookmarkLen > 0)
            {
                // A '*' in the data context is a placeholder that is replaced by the row index,
                // for example "a*" becomes "a20" and "a29".
                if (sPerPageBookmark.indexOf('*') > -1)
                {
                    String sFirstBookmark = StaticStrings.replaceString(
                            sPerPageBookmark,
                            "*",
                            String.valueOf(iPageStart));
                    String sLastBookmark = StaticStrings.replaceString(
                            sPerPageBookmark,
                            "*",
                            String.valueOf(iPageEnd));
                    state.setFirstBookmark(sFirstBookmark);
                    state.setLastBookmark(sLastBookmark);
                    return;

                }
                else
                {
                    char cLastCharacter = sPerPageBookmark.charAt(iBookmarkLen - 1);
                    // A context that starts with '/' gets a trailing '/', any other gets a
                    // trailing '-', unless it already ends with the right character, so the row
                    // index is always separated from it.
                    if ((sPerPageBookmark.charAt(0) == '/')
                            && (cLastCharacter != '/'))
                    {
                        sPerPageBookmark += "/"; // make sure ends with a '/'
                                                    // if starts with one
                    }
                    else if ((sPerPageBookmark.charAt(0) != '/')
                            && (cLastCharacter != '-'))
                    {
                        sPerPageBookmark += "-"; // make sure we have a
                                                    // terminator
                    }
                }
            }
            // With an empty data context the bookmarks are just the row indices, for example "20"
            // and "29".
            state.setFirstBookmark(sPerPageBookmark
                    + String.valueOf(iPageStart));
            state.setLastBookmark(sPerPageBookmark + String.valueOf(iPageEnd));
            return;
        }

        // First section with group info gives the first bookmark.
        Section sec;
        // With no grouped sections at all, the first and last bookmarks keep their previous
        // values.
        for (int i = 0; i < iSections; i++)
        {
            sec = (Section) secs.get(i);
            if (sec.getGroupInfo() != null)
            {
                state.setFirstBookmark(joinIndices(sec.getGroupInfo().getGroupPath()));
                break;
            }
        }

        // Last section with group info gives the last bookmark.
        for (int i = (iSections - 1); i >= 0; i--)
        {

            sec = (Section) secs.get(i);
            if (sec.getGroupInfo() != null)
            {
                state.setLastBookmark(joinIndices(sec.getGroupInfo().getGroupPath()));
                break;
            }
        }
    }

    /**
     * Joins the indices with '-', for example {1, 4, 2} gives "1-4-2"; a null or empty array gives
     * an empty string.
     */
    private String joinIndices(int[] indices)
    {
        String result = new String();
        if ((indices != null) && (indices.length > 0))
        {
            for (int i = 0; i < (indices.length - 1); i++)
            {
                result += Integer.toString(indices[i]);
                result += "-";
            }
            result += Integer.toString(indices[indices.length - 1]);
        }
        return result;
    }

    /*
     * Inserts a simple text object named partName at the beginning of the
     * ReportObjects container.
     */
    private void insertTextAtStart(ReportObjects objects, String partName)
    {
        // An empty container is left unchanged, so the name label never becomes the only object in
        // it.
        if (objects.size() <= 0)
        {
            return;
        }

        if (partName == null)
        {
            partName = "";
        }

        Text newText = createTextObject(partName);
        if (newText != null)
        {
            objects.insertElementAt(newText, 0);
        }
    }

    /**
     * In certain cases the original Page that has been received will
     * need to be modified to only include parts that can be displayed by the
     * client. This may involve images or grids. This modification to the Page is
     * done via this method.
     *
     * @param state
     *            Current parts model with the Page.
     * @param isImageSupported
     *            Device supports images or not.
     * @param isGridSupported
     *            Device supports grids or not.
     */
    private void rebuildPageSections(ReportPartRequest state,
            boolean isImageSupported, boolean isGridSupported)
    {
        // Builds a new page instead of editing the fetched one; object instances are shared
        // between the old and new page.
        Page newPage = new Page();
        Sections newSecs = new Sections();
        newPage.setSections(newSecs);
        Sections secs = state.getPage().getSections();

        if (!state.isRotateSections())
        {
            // These flags are shared across all sections, so at most one image placeholder and one
            // grid placeholder are added to the whole page.
            boolean isImagePlaceHolderObject = false;
            boolean isGridPlaceHolderObject = false;

            int previousPageSecCount = secs.size();

            for (int secIndex = 0; secIndex < previousPageSecCount; secIndex++)
            {
                Section holderSec = new Section();
                ReportObjects holderObjs = new ReportObjects();
                holderSec.setReportObjects(holderObjs);
                newSecs.add(holderSec);

                ReportObjects objs;
                Section sec = (Section) secs.get(secIndex);

                // Get the objects from this section.
                objs = sec.getReportObjects();

                // Output follows the order of the part IDs, not the order of the objects in the
                // section, so every section gets one slot per part.
                for (int i = 0; i < state.getReportPartIds().size(); i++)
                {
                    String name = state.getReportPartIds().getReportPartID(i).getName();
                    boolean addedPart = false;
                    int size = objs.size();

                    for (int j = 0; j < size; j++)
                    {
                        ReportObject ro = (ReportObject) objs.get(j);
                        String roName = ro.getName();
                        // Object names are compared without regard to case.
                        if (name.equalsIgnoreCase(roName))
                        {
                            // Handle supported images.
                            if (ro instanceof Image && !isImageSupported)
                            {
                                if (!isImagePlaceHolderObject)
                                {
                                    holderObjs.add(createPlaceholderText(ro));
                                    addedPart = true;

                                    // Set the image place holder flag.
                                    isImagePlaceHolderObject = true;
                                }

                            }
                            // Handle supported grids.
                            else if ((ro instanceof Grid || ro instanceof OlapGrid)
                                    && !isGridSupported)
                            {
                                if (!isGridPlaceHolderObject)
                                {
                                    holderObjs.add(createPlaceholderText(ro));
                                    addedPart = true;

                                    // Set the grid place holder flag.
                                    isGridPlaceHolderObject = true;
                                }
                            }
                            else
                            {
                                holderObjs.add(ro);
                                addedPart = true;

                                // Change flag if we have moved past the
                                // continuation.
                                String tmp = "";
                                // A following object with the same name is a continuation of this
                                // part, so this one is marked as not ended and the scan goes on;
                                // when the next name differs the scan stops and no later match is
                                // added for this part.
                                if (j + 1 < size)
                                {
                                    tmp = ((ReportObject) objs.get(j + 1)).getName();
                                    if (roName.equalsIgnoreCase(tmp))
                                    {
                                        ro.setHasObjectEnded(false);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    // A part with no matching object still gets a named empty text object, so the
                    // layout stays aligned with the part list.
                    if (!addedPart)
                    {
                        holderObjs.add(createEmptyTextObject(name));
                    }
                }
            }

            // In this mode the part names go into one extra section placed first.
            if (state.isDisplayHeadings())
                insertPartSection(newPage, state.getReportPartIds());
        }
        else
        {
            boolean isImagePlaceHolderObject = false;
            boolean isGridPlaceHolderObject = false;

            // In group-by-section mode each part gets its own section, gathered from matches
            // across all sections of the page.
            for (int k = 0; k < state.getReportPartIds().size(); k++)
            {
                Section holderSec = new Section();
                ReportObjects holderObjs = new ReportObjects();
                holderSec.setReportObjects(holderObjs);
                newSecs.add(holderSec);

                String curSecName = state.getReportPartIds().getReportPartID(
                        k).getName();

                int pageSecCount = secs.size();
                for (int secIndex = 0; secIndex < pageSecCount; secIndex++)
                {
                    ReportObjects objs;
                    Section sec = (Section) secs.get(secIndex);

                    objs = sec.getReportObjects();
                    boolean addedPart = false;
                    int size = objs.size();

                    for (int j = 0; j < size; j++)
                    {
                        ReportObject ro = (ReportObject) objs.get(j);
                        String roName = ro.getName();
                        if (curSecName.equalsIgnoreCase(roName))
                        {
                            // Handle supported images.
                            if (ro instanceof Image && !isImageSupported)
                            {
                                if (!isImagePlaceHolderObject)
                                {
                                    holderObjs.add(createPlaceholderText(ro));
                                    addedPart = true;

                                    // Set the image place holder flag.
                                    isImagePlaceHolderObject = true;
                                }

                            }
                            // Handle supported grids.
                            else if ((ro instanceof Grid || ro instanceof OlapGrid)
                                    && !isGridSupported)
                            {
                                if (!isGridPlaceHolderObject)
                                {
                                    holderObjs.add(createPlaceholderText(ro));
                                    addedPart = true;

                                    // Set the grid place holder flag.
                                    isGridPlaceHolderObject = true;
                                }
                            }
                            else
                            {
                                holderObjs.add(ro);
                                addedPart = true;

                                // Change flag if we have moved past the
                                // continuation.
                                String tmp = "";
                                if (j + 1 < size)
                                {
                                    tmp = ((ReportObject) objs.get(j + 1)).getName();
                                    if (roName.equalsIgnoreCase(tmp))
                                    {
                                        ro.setHasObjectEnded(false);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    // This test runs once for every source section, so one part can receive
                    // several empty text objects within its section.
                    if (!addedPart)
                    {
                        holderObjs.add(createEmptyTextObject(curSecName));
                    }
                }

                // In this mode each part's own section starts with its name.
                if (state.isDisplayHeadings())
                    insertTextAtStart(holderObjs, curSecName);

            }
        }

        // Only the page number, debug information and view context are copied; other page
        // attributes of the fetched page are not carried over.
        newPage.setPageNumber(state.getPage().getPageNumber());
        newPage.setDebugInformation(state.getPage().getDebugInformation());
        newPage.setViewContext(state.getPage().getViewContext());
        state.setPage(newPage);
    }

    /**
     * Create a <code>Text</code> object with name and value equal to the
     * passed name.
     *
     * @param name
     *            The name.
     * @return A Text object.
     */
    private Text createTextObject(String name)
    {
        // The name doubles as the visible text and the object name.
        Text text = new Text(name);
        text.setName(name);
        Adornment a = new Adornment();
        text.setAdornment(a);
        return text;
    }

    /**
     * Create a <code>Text</code> object with the name equal to the passed name
     * but with empty contents.
     *
     * @param name
     *            The object name.
     * @return A Text object.
     */
    private Text createEmptyTextObject(String name)
    {
        String empty = "";
        Text text = new Text(empty);
        text.setName(name);
        Adornment a = new Adornment();
        text.setAdornment(a);
        return text;
    }

    private void insertPartSection(Page page, ReportPartIDs ids)
    {
        // Nothing is inserted into a page with no sections, so a names-only page is never
        // produced.
        if ((page == null) || (ids == null))
            return;

        Sections secs = page.getSections();
        if ((secs == null) || (secs.size() <= 0))
            return;

        Section newPartIDSec = new Section();
        ReportObjects holderObjs = new ReportObjects();
        newPartIDSec.setReportObjects(holderObjs);
        int size = ids.size();
        for (int i = 0; i < size; i++)
        {
            String objName = (ids.getReportPartID(i)).getName();
            if (objName == null)
            {
                objName = "";
            }

            holderObjs.add(createTextObject(objName));
        }

        // The names section goes first, ahead of the content sections.
        secs.insertElementAt(newPartIDSec, 0);
    }

    /**
     * Create <code>Text</code> object to indicate that the object is not
     * supported.
     *
     * @param ro
     *            Used to determine the text
     * @return Report Object containing the indicated message.
     */
    private Text createPlaceholderText(ReportObject ro)
    {
        String name = "";
        // This value is used only when the object is neither an image nor a grid; both callers
        // pass only images or grids.
        String context = "ImageNotSupported";
        if (ro instanceof Image)
        {
            context = CrystalReportViewerResourceManager.getString(
                    "Error_ImageNotSupported",
                    this.locale);
        }
        else if ((ro instanceof Grid) || (ro instanceof OlapGrid))
        {
            context = CrystalReportViewerResourceManager.getString(
                    "Error_CrosstabNotSupported",
                    this.locale);
        }

        Text text = new Text(context);
        // The placeholder keeps the replaced object's name, so the lookup by part name still
        // matches.
        text.setName(ro.getName());
        Adornment a = new Adornment();
        text.setAdornment(a);
        return text;
    }

    /**
     * Removes the DebugInformation and ViewContext from the Page unless
     * debug mode is on.
     */
    private void clearPageDebugInfo(ReportPartRequest state, boolean isDebugMode)
    {
        if (!isDebugMode)
        {
            Page reportPage = state.getPage();
            if (reportPage != null)
            {
                reportPage.setViewContext(null);
                reportPage.setDebugInformation(null);
            }
        }
    }

    /**
     * A null name gives all parts of the definition instead of the drill-down parts of one object.
     */
    private ReportPartIDs getDrillParts(String name, ReportPartsDefinition rpd)
    {
        if (name == null)
        {
            return rpd.getReportPartIDs();
        }

        return rpd.findDrillDownParts(name);
    }

    /**
     * Called after a click at a point of a part (coordinate drill). Processes the drill and
     * generates the drilled data. This is where the ReportSource is asked to Drill the
     * reports.
     *
     * @param obj
     *            The CoordinateEvent to be processed.
     * @param ctx
     *            The ViewerController to update with the drilled data.
     */
    @Override
    public void onCoordinate(CoordinateEvent obj, ViewerController ctx)
    {
        if (ctx == null)
            return;

        ReportPartRequest state = ctx.getPartsHandler();
        if (state != null)
        {
            processDrillDown(obj, state, ctx.getReportState());
        }
    }

    private void processDrillDown(CoordinateEvent drillReq, ReportPartRequest state,
            ReportViewerState viewerState)
    {
        int xco = drillReq.getCoordX();
        int yco = drillReq.getCoordY();
        String name = drillReq.getName();
        String bookmark = drillReq.getBranch();
        String nextPartName = drillReq.getNextPart();

        // A drill without an object name or a data context is ignored and the page state is left
        // as it was.
        if ((name == null) || name.equals("") || (bookmark == null))
        {
            return;
        }

        // Kept so that any failure, or an application that handles the event itself, can restore
        // the parts shown before the drill.
        ReportPartIDs oldPartIDs = state.getReportPartIds();
        try
        {
            DrillReportPartsEventArgs eventObj = new DrillReportPartsEventArgs(
                    viewerState.getDelegate());
            ReportPartsDefinition rpd = state.getClientDocument();
            state.setReportPartIds(getDrillParts(name, rpd));

            // If the drill targets list is also specified we will use that
            // instead.
            applyDrillTargets(state, name, bookmark, nextPartName);

            TotallerNodeID id = requestDrillNode(viewerState,
                    state,
                    name,
                    bookmark,
                    xco,
                    yco);

            // We need to complete the incoming drill data to support multiple
            // drills.
            state.getReportPartIds().completeDataContext(
                    id.getGroupPath().toString());

            // Set the value of the properties that will be returned to the
            // listener.
            eventObj.setGroupName(id.getGroupName());
            eventObj.setGroupPath((GroupPath) id.getGroupPath());
            eventObj.setDataContext(id.getGroupNamePath());

            // If the user has selected a new target we will pass in the
            // DataContext information differently.
            if ((state.getReportPartIds().size() > 0)
                    && !name.equals(state.getReportPartIds().getReportPartID(
                            0).getName()))
            {
                bookmark = id.getGroupPath().toString();
            }

            state.getReportPartIds().completeDataContext(bookmark);

            eventObj.setDrillDownParts(state.getReportPartIds());
            eventObj.setObjectName(name);

            // Now fire the event.
            fireDrillDownListener(eventObj, viewerState);

            // The new drill parts are kept unless the application handled
            // the event, in which case the old parts are restored.
            if (!eventObj.isHandled())
            {
                state.resetState();
            }
            else
            {
                // Reset the old parts as the ApplicationCode will handle this
                // by itself.
                state.setReportPartIds(oldPartIDs);
            }
        }
        catch (Exception e)
        {

            // We did not create a new state so reset the part history back to
            // whatever it was originally.
            state.setReportPartIds(oldPartIDs);
        }
    }

    // Request the drill parts based on what was clicked.
    private TotallerNodeID requestDrillNode(ReportViewerState viewerState,
            ReportPartRequest state, String name, String bookmark, int xco, int yco)
            throws ReportSDKExceptionBase
    {
        // The drill request starts from a copy of the viewer's request context at the current
        // page.
        ReportPartRequestContext pcp = new ReportPartRequestContext(
                viewerState.getRequestContext());
        pcp.setPageNumber(state.getPageNumber());
        DrillReportPartRequestContext drillRPC = new DrillReportPartRequestContext(
                pcp);
        drillRPC.setXOffset(xco);
        drillRPC.setYOffset(yco);

        // Create the ReportPartID that requests what particular part we wish
        // to drill on.
        ReportPartIDs ids = new ReportPartIDs();
        ReportPartID id = new ReportPartID();
        id.setName(name);
        id.setDataContext(bookmark);
        ids.add(id);
        drillRPC.setReportPartIDs(ids);

        // Now request the drilled parts.
        return (TotallerNodeID) viewerState.getReportSource().drillReportPart(
                drillRPC);

    }

    /**
     * Separates part names in drill targets and bookmark object names, for example "a;b" gives
     * parts a and b.
     */
    private static final String SEPARATOR = ";";

    /**
     * Handles a group drill.
     *
     * @param ev
     *            The group drill details.
     * @param ctx
     *            The ViewerController that will be updated.
     */
    @Override
    public void onDrillDown(DrillDownEvent ev, ViewerController ctx)
    {
        if (ctx == null)
            return;

        ReportPartRequest state = ctx.getPartsHandler();
        if (state != null)
            processGroupDrill(ev, state, ctx.getReportState());
    }

    private void processGroupDrill(DrillDownEvent ev, ReportPartRequest state,
            ReportViewerState viewerState)
    {
        // Unlike the item drill, an exception here is not caught, so the earlier parts are not
        // restored when one occurs.
        ReportPartIDs oldPartIDs = state.getReportPartIds();

        String id = ev.getName();
        String branch = ev.getBranch();
        String nextPart = ev.getNextPart();
        String gnPath = ev.getGnPath();

        ReportPartsDefinition rpd = state.getClientDocument();
        state.setReportPartIds(getDrillParts(id, rpd));

        // If the drill targets list is also specified we will use that instead.
        applyDrillTargets(state, id, branch, nextPart);

        // We need to complete the incoming drill data to support multiple
        // drills.
        if ((state.getReportPartIds().size() > 0)
                && !id.equals(state.getReportPartIds().getReportPartID(0).getName()))
        {
            branch += (branch.charAt(0) == '/') ? "/*" : "-*";
        }
        state.getReportPartIds().completeDataContext(branch);

        DrillReportPartsEventArgs eventObj = new DrillReportPartsEventArgs(
                viewerState.getDelegate());
        eventObj.setObjectName(id);

        // The group name path is preferred for the event's data context when one is given.
        if (gnPath != null)
        {
            eventObj.setDataContext(gnPath);
        }
        else
        {
            eventObj.setDataContext(branch);
        }

        eventObj.setDrillDownParts(state.getReportPartIds());
        GroupPath groupPath = new GroupPath();
        groupPath.fromString(branch);
        eventObj.setGroupPath(groupPath);

        // Now fire the event.
        fireDrillDownListener(eventObj, viewerState);

        // The new drill parts are kept unless the application handled the
        // event, in which case the old parts are restored.
        if (!eventObj.isHandled())
        {
            state.resetState();
        }
        else
        {
            // Reset the old parts as the ApplicationCode will handle this by
            // itself.
            state.setReportPartIds(oldPartIDs);
        }
    }

    private void fireDrillDownListener(DrillReportPartsEventArgs eventObj,
            ReportViewerState viewerState)
    {
        // Only a single listener registered under the drill-down listener class is notified.
        DrillReportPartsEventListener lst = (DrillReportPartsEventListener) viewerState.getEventListeners().get(
                DrillReportPartsEventListener.class);
        if (lst != null)
        {
            lst.drillDown(eventObj);
        }
    }

    /**
     * The named targets replace the drill parts only when no parts were found or the clicked
     * object is the first part, and only when a target list is given; each target gets the same
     * bookmark.
     */
    private void applyDrillTargets(ReportPartRequest state, String name,
            String bookmark, String nextPartName)
    {
        // Only if the state is clear or we are using the main part name do we
        // change.
        if ((state.getReportPartIds().isEmpty() || name.equals(state.getReportPartIds().getReportPartID(
                0).getName()))
                && (nextPartName != null) && !nextPartName.equals(""))
        {
            ReportPartIDs ids = new ReportPartIDs();
            StringTokenizer st = new StringTokenizer(nextPartName, SEPARATOR);
            while (st.hasMoreTokens())
            {
                ReportPartID part = new ReportPartID();
                part.setName(st.nextToken());
                part.setDataContext(bookmark);
                ids.add(part);
            }

            state.setReportPartIds(ids);
        }
    }

    /**
     * Intercept this event to record the direction in which the pages are
     * being retrieved.
     *
     * @param ev
     *            The NavigationDirectionEvent.
     * @param ctx
     *            A ViewerController object.
     */
    @Override
    public void onView(NavigationDirectionEvent ev,
            ViewerController ctx)
    {
        if ((ev == null) || (ctx == null))
        {
            return;
        }

        // 0 = forward, 1 = backward, -1 = none.
        int dir = -1;
        // An event with any other direction records -1, which fetchReportPage treats as no
        // direction.
        if (ev.getDirection() == PageDirection.FORWARD)
        {
            dir = 0;
        }
        else if (ev.getDirection() == PageDirection.BACKWARD)
        {
            dir = 1;
        }

        ReportPartRequest state = ctx.getPartsHandler();
        if (state != null)
        {
            state.setNavigationDirection(dir);
        }
    }

    /**
     * Handles the BookmarkEvent and starts processing the bookmark request.
     */
    @Override
    public void onBookmarkNavigation(BookmarkEvent evt, ViewerController ctx)
            throws ReportSDKExceptionBase
    {
        if ((evt == null) || (ctx == null))
            return;

        // The report is run before the report source is read, so the state saved for restoring
        // reflects that run.
        ctx.refreshReport();

        ReportViewerState viewerState = ctx.getReportState();

        // We have a drill on a report part.
        String rpsType = evt.getUri();
        IReportSource reportSource = viewerState.getReportSource();

        // Save off the current state of the report source so we can restore it
        // if the application handles this.
        RequestContext previousRequest = viewerState.getRequestContext();
        String currentReportSource = viewerState.getGroupPath();

        switchReportSource(viewerState, rpsType);

        // This runs after the switch, so an application listener sees the new report source in
        // place.
        ReportPartBookmarkNavigationEventArgs bxEventArgs = fireBookmarkNavigation(
                evt,
                viewerState);

        // Check if the application handled the event in which case we
        // restore the ReportSource that was in place before the Drill was
        // requested.
        if ((bxEventArgs != null) && bxEventArgs.isHandled())
        {
            // A handled event puts back the source, request context and source string that were in
            // place before the switch.
            viewerState.setReportSource(reportSource);
            viewerState.setRequestContext(previousRequest);
            viewerState.setGroupPath2(currentReportSource);
        }
        else
        {
            // No Application handler so we display what is in the Bookmark link
            // parts.
            viewerState.setDefaultPageNum(1);
            this.showBookmarkParts(evt, ctx);
        }
    }

    /**
     * Switches the current report source to the newURI that was supplied.
     */
    private void switchReportSource(ReportViewerState viewerState, String newURI)
            throws ReportSDKExceptionBase
    {
        IReportSource currentSource = viewerState.getReportSource();
        // The source is switched only for a non-empty URI that differs from the current bookmark
        // source and when a source exists; otherwise the current source is kept.
        if ((newURI != null) && (newURI.length() > 0)
                && !newURI.equals(viewerState.getGroupPath())
                && (currentSource != null))
        {
            Object newSrc = currentSource.newReportSource(
                    newURI,
                    viewerState.getUserLocale());
            if ((newSrc != null) && (newSrc instanceof IReportSource))
            {
                // Use the new report source and reset the request context.
                viewerState.setReportSource((IReportSource) newSrc);
                // A new source starts with a fresh request context, because the old one belongs to
                // the previous source.
                viewerState.setRequestContext(new RequestContext());
                viewerState.setGroupPath2(newURI);
            }
        }
    }

    /**
     * Fires the Bookmark Navigation Application event.
     */
    private ReportPartBookmarkNavigationEventArgs fireBookmarkNavigation(
            BookmarkEvent evt, ReportViewerState viewerState)
    {
        ReportPartBookmarkNavigationEventArgs bxEventArgs = null;

        // Check if there are any application listeners registered to handle
        // this event.
        Object lst = viewerState.getEventListeners().get(
                IReportPartBookmarkNavigationEventListener.class);
        // Returns null when no listener is registered, which the caller treats as unhandled.
        if ((lst != null) && lst instanceof IReportPartBookmarkNavigationEventListener)
        {
            bxEventArgs = new ReportPartBookmarkNavigationEventArgs(
                    viewerState.getDelegate());
            bxEventArgs.setReportURI(evt.getUri());
            bxEventArgs.setDataContext(evt.getNavBookmark());
            bxEventArgs.setObjectName(evt.getName());
            // Page 0, section -1 and no drill-down context are the fixed values passed for
            // bookmark navigation.
            bxEventArgs.setPageNumber(0);
            bxEventArgs.setSectionNumber(-1);
            bxEventArgs.setDrillDownContext(null);

            // Now notify the application handler we have a report part they
            // should handle.
            ((IReportPartBookmarkNavigationEventListener) lst).navigateTo(bxEventArgs);
        }

        return bxEventArgs;
    }

    /**
     * Sets up the page state to show the parts named by the
     * <code>BookmarkEvent</code>.
     */
    private void showBookmarkParts(BookmarkEvent evt, ViewerController ctx)
    {
        // We now look for the bookmark parts.
        ReportPartIDs ids = createBookmarkPartIDs(evt);
        if (ctx != null)
        {
            ReportPartRequest state = ctx.getPartsHandler();
            if (state != null)
            {
                resetPageState(ids, state);
            }
        }
    }

    private void resetPageState(ReportPartIDs ids, ReportPartRequest state)
    {
        // The new drill context is setup so we can house this new page hierarchy
        state.setFirstBookmark("");
        state.setLastBookmark("");
        state.setPage((Page) null);

        // Clear the last page flag, else the report parts retrieval will not
        // work.
        state.setLastPage(false);
        state.setPageNumber(1);
        // set the new report part IDs
        state.setReportPartIds(ids);
    }

    /**
     * Creates a ReportPartIDs object from the BookmarkEvent. A
     * ReportPartIDs object is returned with one ReportPartID per object name.
     * Each ReportPartID has its name and data context set from the
     * event. The other attributes of the ReportPartID are left unset.
     *
     * @param evt
     *            A BookmarkEvent object.
     * @return a ReportPartIDs object with each ReportPartID
     *         containing bookmark info.
     */
    private ReportPartIDs createBookmarkPartIDs(BookmarkEvent evt)
    {
        ReportPartIDs ids = new ReportPartIDs();

        // Consecutive separators give no empty part names, because the tokenizer skips them.
        StringTokenizer st = new StringTokenizer(evt.getName(), SEPARATOR);

        while (st.hasMoreTokens())
        {
            String partName = st.nextToken();

            ReportPartID id = new ReportPartID();
            // The data context is set in each bookmark part.
            id.setDataContext(evt.getNavBookmark());
            id.setName(partName);
            ids.add(id);
        }
        return ids;
    }

}
