/*
 * Handles the viewer's events (page search, group-tree and graph drill, paging, subreport
 * drill-down, text search, bookmark navigation and column sort) by changing the ViewerState held
 * by the ViewerController and its shared RequestContext. Several handlers first call runReport,
 * then build a request context from the state's RequestContext and query the IReportSource through
 * getPage, findText, findGroup, drillGraph or navigateToReportPart. For drill, navigate, subreport
 * and bookmark, the outcome is first offered to a listener looked up by its interface class in the
 * state's event-listener map, and the state changes only if that listener does not mark the args
 * handled. Page loading decodes each page with a lazily created EPFPageFactory, converts twips to
 * pixels and flags matching report objects for highlighting. Because the factory is transient, it
 * is null after deserialization and is rebuilt on the next load.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.htmlrender.CrystalHtmlTextWriter;
import com.torvevia.report.web.command.GroupTreeState;
import com.torvevia.report.web.command.PageSetupState;
import com.torvevia.report.web.command.ToolPanelState;
import com.torvevia.report.web.command.ViewStateManager;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.command.ViewerOptions;
import com.torvevia.report.web.servlet.HighlightContext;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.report.web.viewer.DrillDownSubreportEventArgs;
import com.dranetor.report.web.viewer.DrillDownSubreportEventListener;
import com.dranetor.report.web.viewer.DrillEventArgs;
import com.dranetor.report.web.viewer.DrillEventListener;
import com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener;
import com.dranetor.report.web.viewer.NavigateEventArgs;
import com.dranetor.report.web.viewer.NavigateEventListener;
import com.dranetor.report.web.viewer.ReportPartBookmarkNavigationEventArgs;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.EPFPageFactory;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PageInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Subreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.DrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportPartNavigationRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportPartNavigationResult;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportPartNavigationRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;
import com.dranetor.sdk.occa.report.reportsource.SortInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Provides default functionality for standard viewer
 * events including page navigation, search and drill. <p> The
 * <code>transient</code> modifier keeps the pageFactory element out of serialization.
 */
public class ReportViewerEventHandler implements
	PageSearchListener, GroupDrillListener, DrillListener, PageEventListener, 
    LovListener, SubreportListener, RowListener, NavBookmarkListener, ReportRequestListener, 
	PageChangedListener, Serializable 
{

	private static final long serialVersionUID = -2902371551336392975L;

	/**
	 * Stores the <code>EPFPageFactory</code>
	 */
	private transient EPFPageFactory pageFactory = null;

    /**
     * Leaves pageFactory null; loadPages creates one the first time it needs to decode a page.
     */
    public ReportViewerEventHandler()
    {
    }
    
	/**
	 * Lets code in the same package supply the factory, which loadPages still resets before every
	 * page it decodes.
	 */
	ReportViewerEventHandler(EPFPageFactory epfpagefactory) {
		this.pageFactory = epfpagefactory;
	}

	/**
	 * Processes the Page Search Event.
	 * 
	 * @param pagesearchevent
	 *            The Page Search Event.
	 * @param viewerContainer
	 *            The ViewerController
	 * @throws ReportSDKExceptionBase
	 * @see com.torvevia.report.web.event.PageSearchEvent
	 */
	@Override
	public void onPageSearch(PageSearchEvent pagesearchevent, 
						 ViewerController viewerContainer) 
							throws ReportSDKExceptionBase 
	{
		// Returns without doing anything when the event, controller, state or report source is
		// absent, so no pages are loaded in that case.
		if (pagesearchevent == null || viewerContainer == null
				|| viewerContainer.getReportState() == null
				|| !viewerContainer.getReportState().hasReportSource()) {
			return;
		}
		viewerContainer.setClientImageFormat(ImageFormat.bitmap);
		viewerContainer.runReport();
        // Only a PageSetupState source leads to page loading; with any other source the report is
        // run and the part list is left as it was.
        Object eventContext = pagesearchevent.getSource();
        if (eventContext instanceof PageSetupState)
        {
            PageSetupState pageSetupState = (PageSetupState)eventContext;
            loadPages(pageSetupState, viewerContainer);
            // Must run after loadPages, because it walks the part list that loadPages has just
            // filled.
            clearPageContext(pageSetupState, viewerContainer.getReportState().isDisplayModeOne());
        }
	}

	/**
	 * Load pages for the current view.
	 * 
	 * @param setupState
	 *            PageSetupState
	 * @param viewerContainer
	 *            The ViewerController
	 */
	private void loadPages(PageSetupState setupState,ViewerController viewerContainer)
					throws ReportSDKExceptionBase 
	{
		// Width ends as the widest page and height as the sum of all loaded page heights, both in
		// pixels, so several loaded pages are sized as one vertical stack.
		int nTotalHeight = 0;
		int nMaxWidth = 0;

		// The list is emptied first, so parts from an earlier load never mix with the pages
		// appended by this loop.
		setupState.getPartList().clear();
		ViewerState currentReportState = viewerContainer.getReportState();
		// In separate-pages mode the first and last page are both the current page, so the loop
		// runs exactly once.
		int nFirstPage = currentReportState.getPageNumber();
		int nLastPage = currentReportState.getPageNumber();

		IReportSource reportSource = currentReportState.getReportSource();

		if (!currentReportState.isSeparatePages())
		{
			// In any other mode every page from 1 to the last page number is loaded; a last page
			// number of 3 means three getPage calls.
			nFirstPage = 1;  // fetch from first page
			nLastPage = currentReportState.loadLastPageNumber();
		}

		for (int ii = nFirstPage; ii <= nLastPage; ++ii)
		{
			// Each page gets its own PageRequestContext built from the state's request context,
			// and only the page number differs between iterations.
			PageRequestContext pageRequestContext = new PageRequestContext(currentReportState.getRequestContext());
			pageRequestContext.setPageNumber(ii);
			InputStream page = reportSource.getPage(pageRequestContext);

			// Lazy creation is needed because the transient field is null after deserialization
			// and when the no-argument constructor was used.
			if (pageFactory == null) {
				pageFactory = new EPFPageFactory();
			}
            
            // The reset happens for every page and before the EMF flag is set, so each decode
            // starts from the factory's reset state.
            pageFactory.resetFactory();
            
            // When the image format's numeric value is 1, EMF rendering is turned off for this
            // decode; otherwise the flag is not touched here.
            if (currentReportState.getImageFormat().value() == 1)
                pageFactory.setCanRenderEMF(false);
            
			// A page that decodes to null is reported through throwWebReportingException with the
			// localized Error_NullPage message.
			Page currentPage = pageFactory.getPage(new DataInputStream(page));
			if (currentPage == null)
				WebReportingException.throwWebReportingException(
                0,
                CrystalReportViewerResourceManager.getString("Error_NullPage", currentReportState.getLocale2()),
                null);


            // Each loaded page overwrites the printer info, so the last page in the range decides
            // the stored value.
            currentReportState.setPrinterInfo(currentPage.getPrinterInfo());

			PageMargins pageMargins = currentPage.getPageMargins();

			// The margins are converted from twips with the state's screen resolution, and as with
			// printer info, the margins of the last loaded page are the ones kept.
			int screenResolution = currentReportState.getScreenResolution();
			pageMargins = new PageMargins(
				CrystalHtmlTextWriter.twipsToPixels(pageMargins.leftMargin, screenResolution),
				CrystalHtmlTextWriter.twipsToPixels(pageMargins.topMargin, screenResolution),
				CrystalHtmlTextWriter.twipsToPixels(pageMargins.rightMargin, screenResolution),
				CrystalHtmlTextWriter.twipsToPixels(pageMargins.bottomMargin, screenResolution) );

			setupState.setPageMargins(pageMargins);

			// A page whose view options exclude the group tree hides the tool panel, switches it
			// from the group-tree view to none and hides toolbar navigation, but only when a page
			// handler with a current view exists.
			if (!currentPage.getViewOptions().isWithGroupTree())
			{
				if (viewerContainer.getPageHandler() != null && viewerContainer.getPageHandler().getCurrentView() != null)
				{
					ToolPanelState tpState = viewerContainer.getPageHandler().getCurrentView().getToolPanelState();
					if (tpState != null)
					{
						tpState.setVisible(false);
						if (tpState.getViewType() == CrToolPanelViewTypeEnum.groupTree)
							tpState.setViewType(CrToolPanelViewTypeEnum.none);
					}
					ViewerOptions tbState = viewerContainer.getTopToolbar();
					if (tbState != null)
						tbState.setShowNavigation(false);
				}
			}

            // Keeps the largest width seen so far, so pages of mixed widths are laid out at the
            // widest one.
            int pageWidth = CrystalHtmlTextWriter.twipsToPixels(currentPage.getWidth(), currentReportState.getScreenResolution());
            if (pageWidth > nMaxWidth)
                nMaxWidth = pageWidth;

			nTotalHeight += CrystalHtmlTextWriter.twipsToPixels(currentPage.getHeight(), currentReportState.getScreenResolution());

			// This flag is overwritten by every page, so after the loop it reflects the last page
			// loaded.
			currentReportState.setLastPageNumberKnown(currentPage.isLastPageKnown());
			// Pulls an out-of-range page back: with the state on page 9 and a known last page of
			// 5, the page number becomes the number of the page just loaded.
			if (currentReportState.isLastPageNumberKnown() && 
                currentPage.getLastPageNumber() < currentReportState.getPageNumber())
			{
				currentReportState.setPageNumber(currentPage.getPageNumber());
			}
			// When the last page is known and differs from the stored value, it replaces the
			// stored value; otherwise, meaning unknown or already equal, the stored value only
			// grows to this page's number when that number is higher.
			if (currentReportState.isLastPageNumberKnown() &&
                (currentPage.getLastPageNumber() != currentReportState.loadLastPageNumber()))
			{
				currentReportState.setLastPageNumber(currentPage.getLastPageNumber());
			}
			else if (currentPage.getPageNumber() > currentReportState.getLastPageNumber2())
			{
				currentReportState.setLastPageNumber(currentPage.getPageNumber());
			}

            // The page is added before highlighting, and highlighting runs only when the setup
            // state carries a page layout context.
            setupState.getPartList().add(currentPage);
            if (setupState.getPageLayout() != null)
            {
                highlightInPage(currentPage, setupState.getPageLayout());
            }
            
            // After highlighting, the page gets a new empty PageInfo.
            resetPageInfo(currentPage);
        }

        // Sizes are only written when positive, so if the loop ran zero times the setup state
        // keeps its previous width and height.
        if (nMaxWidth >= 1)
		    setupState.setPageWidth(nMaxWidth);
        if (nTotalHeight >= 1)
    		setupState.setPageHeight(nTotalHeight);
        
		return;
	}

    private void highlightInPage(Page currentPage, HighlightContext context)
    {
        // Does nothing when either the context or the page is null.
        if (context == null || currentPage == null)
            return;

        String text = context.getSearchText();
        if (text != null)
            text.toLowerCase();
        String groupName = context.getGroupName();
        Sections sections = currentPage.getSections();
        // A section index of zero or more limits the scan to that one section and flags the
        // section itself; a negative index scans every section.
        int index = context.getSectionIndex();
        for (int i = 0, count = sections.getCount(); i  < count; i++)
        {
            if (index >= 0 && index != i)
                continue;
            Section section = sections.getSection(i);
            if (index >= 0)
                section.setHighLight(true);
            // With a negative index and a non-empty group name, only sections whose group info
            // string equals that name are searched for objects.
            if (groupName != null && !groupName.equals("")&&
                index < 0 && (section.getGroupInfo() == null || !section.getGroupInfo().toString().equals(groupName)))
                    continue;
            // Stops at the first section that produced a hit, unless highlight-all is set, in
            // which case every section is scanned.
            boolean isHighlighted = highlightInObjects(section.getReportObjects(), context);
            if (context.isHighlightAll() == false && isHighlighted)
                return;
        }
    }

    private boolean highlightInObjects(ReportObjects reportObjects, HighlightContext context)
    {
        // Returns false for a null list or context, which callers treat as no hit.
        if (reportObjects == null || context == null)
            return false;

        // The search text is lowercased so that the substring test below compares lowercase with
        // lowercase.
        String text = context.getSearchText();
        if (text != null)
            text = text.toLowerCase();
        for (int i = 0; i < reportObjects.getCount(); i++)
        {
            // Invisible objects are never flagged or searched into.
            ReportObject object = reportObjects.getReportObject(i);
            if (!object.isVisible())
                continue;
            // A match on object name comes first and ignores case, so a context name of "text3"
            // flags an object named "Text3".
            if ((object.getName() != null && object.getName().length() > 0) &&
                 object.getName().equalsIgnoreCase(context.getObjectName()))
            {
                object.setHighLight(true);
                if (context.isHighlightAll() == false)
                    return true; //done, we are not in find-all mode
            }
            else if (object instanceof Subreport)
                highlightInPage(((Subreport)object).getSubreportPage(), context);
            else if (object instanceof Grid)
            {
                // Grid contents are searched recursively, and a hit there ends the scan when not
                // in highlight-all mode.
                boolean objFound = highlightInObjects(((Grid)object).getInGridReportObjects(),context);
                if (context.isHighlightAll() == false && objFound)
                    return true;
            }
            else if (object instanceof TextField &&
                     ((TextField)object).getFieldType() == FieldType.groupName &&
                     object.getGroupName() != null &&
                     object.getGroupName().equalsIgnoreCase(text)) {
                object.setHighLight(true);
                if (context.isHighlightAll() == false)
                    return true;
            }
            else
            {
                // Any other object matches when its lowercased string form contains the search
                // text; for example, a search for "abc" flags an object whose string is "XABCY".
                if (text != null && text.length() > 0 &&
                    object.toString() != null &&
                    object.toString().toLowerCase().indexOf(text) != -1) {
                    object.setHighLight(true);
                    if (context.isHighlightAll() == false)
                        return true;
                }
            }
        }
        // Also reached in highlight-all mode, where every match is flagged without returning, so
        // this method then always returns false.
        return false;
    }
    
    private void resetPageInfo(Page currentPage)
    {
        if (currentPage == null) return;
        
        //Clear the page info.
        currentPage.setPageInfo(new PageInfo());
    }
    
    /**
     * In display mode one the pages keep their view context and debug information; in any other
     * mode both are cleared on every part, and each part must be a Page.
     */
    private void clearPageContext(PageSetupState setupState, 
                                  boolean displayModeOne)
    {
        //clear the page context only if not DisplayModeOne.
        if (displayModeOne == false && setupState.getPartList() != null) {
            for (int i = 0, size = setupState.getPartList().size(); i < size; i++) {
                Page pg = (Page)setupState.getPartList().get(i);
                pg.setViewContext(null);
                pg.setDebugInformation(null);
            }
        }
    }

	/**
	 * Processes a drill on a group tree branch.
	 * 
	 * @param brancheevent
	 *            The Branch Event.
	 * @param viewerContainer
	 *            The ViewerController.
	 * @throws ReportSDKExceptionBase
	 */
	@Override
	public void onPrompt(BranchEvent brancheevent, ViewerController viewerContainer)
		throws ReportSDKExceptionBase {
		// Builds the node from the event: the branch string is parsed into a GroupPath when
		// present, and a null branch leaves the group path unset.
		TotallerNodeID totallernodeid = new TotallerNodeID();
		if (brancheevent.getBranch() != null) {
			GroupPath grouppath = new GroupPath();
			grouppath.fromString(brancheevent.getBranch());
			totallernodeid.setGroupPath(grouppath);
		}
		totallernodeid.setGroupNamePath(brancheevent.getGnPath());
		totallernodeid.setGroupName(brancheevent.getDrillName());
		// The event's enabled flag decides whether the current view is saved before the drill
		// changes the state.
		performDrill(totallernodeid, viewerContainer, brancheevent.isEnabled());
	}

	/**
	 * Drills to the given node unless a drill listener handles it.
	 * 
	 * @param totallerNodeID
	 *            The Totaller Node ID.
	 * @param viewerContainer
	 *            The ViewerController.
	 * @param enabled
	 *            Whether the current view is saved before drilling.
	 * @throws ReportSDKExceptionBase
	 */
	private void performDrill(TotallerNodeID totallerNodeID, ViewerController viewerContainer, boolean enabled) throws ReportSDKExceptionBase {
		
		// Display options are reset before the listener fires, so the reset happens even when the
		// listener handles the drill.
		if (viewerContainer.getDisplayOptions() != null)
		{
			viewerContainer.getDisplayOptions().reset();
		}
		//Drill State Change
		DrillEventArgs drilleventargs = new DrillEventArgs(
			viewerContainer.getReportState().getDelegate(), totallerNodeID);
		// A listener that marks the args handled stops the drill, and the request context and page
		// number are left unchanged.
		fireDrillListener(drilleventargs, viewerContainer);
		if (!drilleventargs.isHandled()) {
			// Updating the view, saving the report into the current view and capturing the view
			// state all happen before updateTotallerFromDrill overwrites the request context, so
			// they see the state as it was before the drill.
			if (enabled)
			{
				ViewStateManager viewStateManager = viewerContainer.getPageHandler();
				ViewerState currentReportState = viewerContainer.getReportState();
				if (viewStateManager != null && currentReportState != null)
				{
					viewStateManager.updateView(currentReportState);
					viewStateManager.getCurrentView().saveReport(viewerContainer.getReportState());
					currentReportState.captureViewState();
				}
			}
			updateTotallerFromDrill(drilleventargs, viewerContainer);
		}

    }

	/**
	 * Fires the drill listener.
	 * 
	 * @param drilleventargs
	 *            The DrillEventArgs.
	 * @param viewerContainer
	 *            TheViewerContainer.
	 */
	private void fireDrillListener(DrillEventArgs drilleventargs, ViewerController viewerContainer) {
		// The listener is found by using the DrillEventListener class as the map key; with no
		// listener the args stay unhandled.
		DrillEventListener drillEventListener = 
            (DrillEventListener)viewerContainer.getReportState()
                               .getEventListeners()
                               .get(com.dranetor.report.web.viewer.DrillEventListener.class);
		if (drillEventListener != null)
			drillEventListener.drill(drilleventargs);
	}

	/**
	 * Updates the Totaller from the drill.
	 * 
	 * @param drilleventargs
	 *            The DrillEventArgs.
	 * @param viewerContainer
	 *            The ViewerController.
	 */
	private void updateTotallerFromDrill(DrillEventArgs drilleventargs, ViewerController viewerContainer) {
        // Changes the state's own request context in place, creating its node ID first when there
        // is none.
        RequestContext requestContext = viewerContainer.getReportState().getRequestContext();
		if (requestContext.getTotallerNodeID() == null) {
			requestContext.setTotallerNodeID(new TotallerNodeID());
		}
		// Group name, group path and group name path are all copied from the args, replacing any
		// earlier drill target.
		requestContext.getTotallerNodeID().setGroupName(drilleventargs.getGroupName());
		requestContext.getTotallerNodeID().setGroupPath(drilleventargs.getGroupPath());
		requestContext.getTotallerNodeID().setGroupNamePath(drilleventargs.getGroupNamePath());
		// A drill starts the report over: pagination is reset and the page goes back to 1.
		viewerContainer.getReportState().resetPagination();
		viewerContainer.getReportState().setPageNumber(1);
	}

	/**
	 * Processes the document event.
	 * 
	 * @param drillrequest
	 *            The drill request.
	 * @param viewerContainer
	 *            The ViewerController
	 * @throws ReportSDKExceptionBase
	 */
	@Override
	public void onDocumentEvent(DrillRequest drillrequest, ViewerController viewerContainer)
						throws ReportSDKExceptionBase 
	{
		// The clicked page becomes current before the hit test, so it stays current when nothing
		// drillable is hit.
		viewerContainer.getReportState().setPageNumber(drillrequest.getPageNumber());
		PageRequestContext pageRequestContext = 
				findDrillTarget(viewerContainer, 
										drillrequest.getPageNumber(), 
										drillrequest.getXCoord(), 
										drillrequest.getYCoord());
		// A null context means no non-empty node was hit, and nothing is drilled.
		if (pageRequestContext != null) {
			// Passes false so the current view is not saved, then sets the page from the target
			// context, which findDrillTarget always fixes at 1.
			performDrill((TotallerNodeID)pageRequestContext.getTotallerNodeID(), viewerContainer, false);
			viewerContainer.getReportState().setPageNumber(pageRequestContext.getPageNumber());
		}
	}

	/**
	 * Drills on the graph at the given position. Returns a page request context for the
	 * found TotallerNodeID, or null if no non-empty node was found.
	 * 
	 * @return page request context
	 * @param viewerContainer
	 *            The ViewerController.
	 * @param nPageNumber
	 *            Page number.
	 * @param nXPos
	 *            The drill X-position.
	 * @param nYPos
	 *            The drill Y-position.
	 * @throws ReportSDKExceptionBase
	 */
	private PageRequestContext findDrillTarget(ViewerController viewerContainer,
											    		int nPageNumber, 
            										int nXPos, 
            										int nYPos)
					throws ReportSDKExceptionBase 
	{
		// The drill query wraps the page number and click coordinates in a DrillDownRequestContext
		// built on top of a PageRequestContext for the clicked page.
		RequestContext requestContext = viewerContainer.getReportState().getRequestContext();
		PageRequestContext pageRequestContext = new PageRequestContext(requestContext);
		pageRequestContext.setPageNumber(nPageNumber);
		DrillDownRequestContext drillDownRequestContext = new DrillDownRequestContext(pageRequestContext);
		drillDownRequestContext.setXPosition(nXPos);
		drillDownRequestContext.setYPosition(nYPos);
		ITotallerNodeID TotallerNodeIDTarget = (TotallerNodeID) viewerContainer.getReportState().getReportSource().drillGraph(drillDownRequestContext);
		PageRequestContext pageRequestContextTarget = null;
		// A node whose group path, name and name path are all empty counts as no hit, the same as
		// null.
		if (TotallerNodeIDTarget != null &&!isEmptyNodeId(TotallerNodeIDTarget)) {
			pageRequestContextTarget = new PageRequestContext(requestContext);
			pageRequestContextTarget.setPageNumber(1);
			pageRequestContextTarget.setTotallerNodeID(TotallerNodeIDTarget);
		}
		return pageRequestContextTarget;
	}

	/**
	 * @param pageEvent
	 *            The PagingEvent.
	 * @param viewerContainer
	 *            The ViewerController
	 * @throws ReportSDKExceptionBase
	 */
	@Override
	public void handleLov(PagingEvent pageEvent, ViewerController viewerContainer)
						throws ReportSDKExceptionBase 
	{
		// A null controller makes this a no-op; otherwise the report is run before the target page
		// is worked out.
		if (viewerContainer != null) {
			viewerContainer.runReport();
			ViewerState currentReportState = viewerContainer.getReportState();
			// gotoPage ignores a computed page of zero or less and one equal to the current page.
			int pageNumber = computeTargetPage(pageEvent, currentReportState);
			gotoPage(pageNumber, currentReportState);
			// When page fit is active and the state is dirty, the group tree is collapsed after
			// navigation; onPageEvent and handleRow repeat this step.
			if (viewerContainer.getReportState().isPageFitActive() && viewerContainer.getReportState().isStateDirty())
			{
				GroupTreeState groupTree = viewerContainer.getDisplayOptions();
				if (groupTree != null) {
					groupTree.setExpanded(false);
				}
			}

		}
	}

	/**
	 * @param pageEvent
	 *            The PagingEvent.
	 * @param currentReportState
	 *            The ViewerState.
	 * @throws ReportSDKExceptionBase
	 */
	private int computeTargetPage(PagingEvent pageEvent, ViewerState currentReportState)
						throws ReportSDKExceptionBase 
	{
		// Maps the direction: PHASE_NONE gives 1, PHASE_FIRST the last page number, PHASE_SECOND
		// the current page plus one, and PHASE_THIRD the current page minus one.
		int nPageNumber = 0;
		EventPhase nDirection = pageEvent.getDirection();
		if (nDirection == EventPhase.PHASE_NONE)
			nPageNumber = 1;
		else if (nDirection == EventPhase.PHASE_FIRST)
			nPageNumber = currentReportState.loadLastPageNumber();
		else if (nDirection == EventPhase.PHASE_SECOND)
			nPageNumber = currentReportState.getPageNumber() + 1;
		else if (nDirection == EventPhase.PHASE_THIRD) {
			nPageNumber = currentReportState.getPageNumber() - 1;
		}
		// Any other direction leaves 0, and on page 1 PHASE_THIRD also gives 0, which gotoPage
		// ignores.
		return nPageNumber;
	}

	/**
	 * Goes to the given page unless a navigate listener handles it.
	 * 
	 * @param pageNumber
	 *            The Page Number.
	 * @param currentReportState
	 *            The ViewerState.
	 */
	private void gotoPage(int pageNumber, ViewerState currentReportState) {

		// The checks run in order and short-circuit, so the navigate listener only fires for a
		// positive page that differs from the current one, and the page is set only if the
		// listener does not handle it.
		if (pageNumber > 0
			&& currentReportState.getPageNumber() != pageNumber
			&& !fireNavigateListener(pageNumber, currentReportState))
			currentReportState.setPageNumber(pageNumber);
	}

	/**
	 * Fires the Navigate Listener.
	 * 
	 * @param pageNumber
	 *            The Page Number.
	 * @param currentReportState
	 *            The ViewerState.
	 * @return handled Gets whether the event is handled
	 */
	private boolean fireNavigateListener(int pageNumber, ViewerState currentReportState) {

		// Returns false when no NavigateEventListener is registered, which lets gotoPage change
		// the page itself.
		boolean handled = false;
		Object eventListener = currentReportState.getEventListeners().get(
				NavigateEventListener.class);
		if (eventListener != null && eventListener instanceof NavigateEventListener) {
			NavigateEventArgs navigateeventargs = new NavigateEventArgs(currentReportState.getDelegate(),
					pageNumber);
			((NavigateEventListener) eventListener).navigate(navigateeventargs);
			handled = navigateeventargs.isHandled();
		}
		return handled;
	}

	/**
	 * Processes the page event.
	 * @param pageEvent
	 *            The PageEvent.
	 * @param viewerContainer
	 *            The ViewerController
	 */
	@Override
	public void onPageEvent(PageEvent pageEvent, ViewerController viewerContainer) 
	{
		// Direct page requests go through the same gotoPage checks and listener as handleLov.
		gotoPage(pageEvent.getPage(), viewerContainer.getReportState());
		if (viewerContainer.getReportState().isPageFitActive() && viewerContainer.getReportState().isStateDirty())
		{
			GroupTreeState groupTree = viewerContainer.getDisplayOptions();
			if (groupTree != null) {
				groupTree.setExpanded(false);
			}
		}
	}

	/**
	 * @param subreportEvent
	 *            The SubreportEvent.
	 * @param viewerContainer
	 *            The ViewerController.
	 */
	@Override
	public void onSubreport(SubreportEvent subreportEvent, ViewerController viewerContainer) 
	{
		// Records the current node ID and the event's subreport name, index, start page, end page
		// and location into a new ViewerSubreportContext.
		RequestContext requestContext = viewerContainer.getReportState().getRequestContext();
		ViewerSubreportContext originalReportStateInfo = new ViewerSubreportContext();
		originalReportStateInfo.setTotallerNodeID(requestContext.getTotallerNodeID());
		originalReportStateInfo.setSubreportName(subreportEvent.getSubreportName());
		originalReportStateInfo.setPageNumber(subreportEvent.getIndex());
		originalReportStateInfo.setXOffset(subreportEvent.getStartPage());
		originalReportStateInfo.setYOffset(subreportEvent.getEndPage());
		originalReportStateInfo.setSubreportKey(subreportEvent.getLocation());
		
		// The args hold both the request's current subreport context and the new one, so a
		// listener can see where the viewer is coming from.
		DrillDownSubreportEventArgs drilldownsubreporteventargs = new DrillDownSubreportEventArgs(
			viewerContainer.getReportState().getDelegate(),
			(ViewerSubreportContext)requestContext.getSubreportRequestContext(),
			originalReportStateInfo);
		fireDrillDownSubreport(drilldownsubreporteventargs, viewerContainer);
		// If no listener handles it, the new context is installed and its fields are overwritten
		// with the name, page number and offsets that the args return.
		if (!drilldownsubreporteventargs.isHandled()) {
            requestContext.setSubreportRequestContext(originalReportStateInfo);
            requestContext.getSubreportRequestContext().setSubreportName(drilldownsubreporteventargs.getNewSubreportName());
            requestContext.getSubreportRequestContext().setPageNumber(drilldownsubreporteventargs.getNewSubreportPageNumber());
            requestContext.getSubreportRequestContext().setXOffset(drilldownsubreporteventargs.getNewXOffset());
            requestContext.getSubreportRequestContext().setYOffset(drilldownsubreporteventargs.getNewYOffset());
			// Inside the subreport the node ID is cleared and paging restarts at page 1 with
			// pagination reset.
			requestContext.setTotallerNodeID(null);
			viewerContainer.getReportState().setPageNumber(1);
			viewerContainer.getReportState().resetPagination();
		}
	}

	/**
	 * @param drilldownsubreporteventargs
	 *            The drilldown subreport event arguments.
	 * @param viewerContainer
	 *            The ViewerController.
	 */
	private void fireDrillDownSubreport(
		DrillDownSubreportEventArgs drilldownsubreporteventargs, ViewerController viewerContainer) 
	{
		DrillDownSubreportEventListener drillDownSubreportEventListener = 
			(DrillDownSubreportEventListener)viewerContainer.getReportState()
													.getEventListeners()
													.get(DrillDownSubreportEventListener.class);
		if (drillDownSubreportEventListener != null)
			drillDownSubreportEventListener.drillDownSubreport(drilldownsubreporteventargs);
	}

	/**
	 * @param textToFind
	 *            The text that has to be found.
	 * @param searchDirection
	 *            The search direction.
	 * @param searchStartPage
	 *            The search s tarting page.
	 * @param currentReportState
	 *            The ViewerState.
	 * @throws ReportSDKExceptionBase
	 */
	private int findText2(String textToFind, SearchMode searchDirection, int searchStartPage, 
  										 ViewerState currentReportState)
						     throws ReportSDKExceptionBase 
	{
		// Returns -1 without calling the report source when the text is null or empty; otherwise
		// returns whatever page findText reports.
		int foundPageNum = -1;
		if (null != textToFind && !textToFind.equals("")) {
			FindTextRequestContext findTextRequestContext = new FindTextRequestContext(currentReportState.getRequestContext());
			findTextRequestContext.setText(textToFind);
			findTextRequestContext.setPageNumber(searchStartPage);
			findTextRequestContext.setSearchDirection(searchDirection);
			foundPageNum = currentReportState.getReportSource().findText(findTextRequestContext);
		}
		return foundPageNum;
	}

	/**
	 * To handle the row searching
	 * 
	 * @param searchEvent
	 *            The search event.
	 * @param viewerContainer
	 *            The ViewerController.
	 */
	@Override
	public void handleRow(SearchEvent searchEvent, ViewerController viewerContainer) 
			throws ReportSDKExceptionBase
	{
		if (searchEvent == null || viewerContainer == null) {
			return;
		}
		// The report is run before the search text is checked, so an empty search still runs the
		// report.
		viewerContainer.runReport();
		String newSearchText = searchEvent.getSearchText();
		if (newSearchText == null || newSearchText.equals(""))
			return;
		ViewerState currentReportState = viewerContainer.getReportState();
		if (null != currentReportState) {
			// True when there is no previous text or the text differs; repeating "abc" after "abc"
			// gives false, which means find next.
			boolean searchParamsChanged = ((currentReportState.getPrevSearchText() != null && currentReportState.getPrevSearchText().equals(newSearchText)) ? false : true);
			currentReportState.setPrevSearchText(newSearchText);
			currentReportState.setSearchActive(true);
			int startPage = currentReportState.getPageNumber();
			SearchMode searchDirection = SearchMode.forward;

			// A new search records its starting page and clears the wrap flag, and isInSearchRange
			// later measures results against these.
			if (searchParamsChanged) {
				currentReportState.setSearchPageNumber(currentReportState.getPageNumber());
				currentReportState.setSearchWrap(false);
			}
			// Direction 0 is forward; a repeated forward search starts on the next page and wraps
			// to 1 past the last page, so page 5 of 5 moves on to page 1 with wrap set.
			if (searchEvent.getSearchDir() == 0) {
				//Forward Search
				if (!searchParamsChanged) {
					startPage = startPage + 1;
					if (startPage > currentReportState.loadLastPageNumber()) {
						startPage = 1;
						currentReportState.setSearchWrap(true);
					}
				}
			} else {
				//Backward Search
				searchDirection = SearchMode.backward;
			}

			int foundPage = findText2(newSearchText, searchDirection, startPage, currentReportState);
			//to search for next if the current search text is not found in the existing report or if
			//the existing search has hit an end to search
			if (foundPage <= 0 && !currentReportState.isSearchWrap()) {
				//so it has reached end of search for that direction 
				//now try searching from beginning in the forward direction
				if (searchEvent.getSearchDir() == 0) // forward searching
					foundPage = findText2(newSearchText, searchDirection, 1, currentReportState);
				else {
					//backward search if search text is not found from last page to current page
					//search text is searched in forward direction from last to current page
					//search text is searched in backward direction from last to current page
					int lastPageNumber = currentReportState.loadLastPageNumber();
					foundPage = findText2(newSearchText, SearchMode.forward, lastPageNumber, currentReportState);
					if (foundPage <= 0)
						foundPage = findText2(newSearchText, searchDirection, lastPageNumber, currentReportState);
				}
				currentReportState.setSearchWrap(true);
			}

			//To show the 'Text Not Found' message only when the there is no more search text to match.
			HighlightContext hlContext = null;
			// A hit is accepted for a new search, or for a repeat that stays in range after
			// wrapping; otherwise the localized Str_SearchEnd text takes the place of the search
			// text.
			if (foundPage > 0 && (searchParamsChanged || isInSearchRange(searchEvent, currentReportState, foundPage))) {
				currentReportState.setPageNumber(foundPage);
				hlContext = new HighlightContext();
				hlContext.setSearchText(newSearchText);
				hlContext.setFound(true);
			} else {
				newSearchText = CrystalReportViewerResourceManager.getString("Str_SearchEnd",currentReportState.getLocale2());
			}
			// Because the end message is stored as the previous text, running the same query again
			// afterwards counts as a new search and starts over from the current page.
			currentReportState.setPrevSearchText(newSearchText);
			// The page setup reloads with highlighting only when a page was accepted and a page
			// handler with a current view exists.
			if (null != hlContext && null != viewerContainer.getPageHandler() 
                && null != viewerContainer.getPageHandler().getCurrentView())
			{
				PageSetupState pageSetupState = viewerContainer.getPageHandler().getCurrentView().getPageSetupState();
				if (null != pageSetupState) 
                {
                    pageSetupState.loadReport(hlContext);
				}
			}
		}
		if (viewerContainer.getReportState().isPageFitActive() && viewerContainer.getReportState().isStateDirty())
		{
			GroupTreeState groupTree = viewerContainer.getDisplayOptions();
			if (groupTree != null) {
				groupTree.setExpanded(false);
			}
		}
	}

	/**
	 * @param searchEvent
	 *            The search event.
	 * @param currentReportState
	 *            The ViewerState.
	 * @param nfoundPage
	 *            The found page.
	 * @return boolean Gets whether it is in search range or not.
	 */
	private boolean isInSearchRange(SearchEvent searchEvent, ViewerState currentReportState, 
                                    int nfoundPage) 
    {
		// Limits results only after a wrap: going forward a hit must come before the page the
		// search began on, and going backward it must be on or after that page.
		boolean bInRange = true;
		if (currentReportState.isSearchWrap()) {
			//for forward search
			if (searchEvent.getSearchDir() == 0) {
				// For example, a forward search that began on page 4 and wrapped treats a hit on
				// page 4 as out of range and ends the search.
				if (nfoundPage >= currentReportState.getSearchPageNumber()) {
					bInRange = false;
				}
			} //for backward search 
			else {
				if (nfoundPage < currentReportState.getSearchPageNumber()) {
					bInRange = false;
				}
			}
		}
		return bInRange;
	}

	/**
	 * To handle the navigate event with bookmarks.
	 * 
	 * @param navBookmarkEvent
	 *            The Navigate Bookmark Event.
	 * @param viewerContainer
	 *            The ViewerController
	 * @throws ReportSDKExceptionBase
	 * @see com.torvevia.report.web.event.NavBookmarkEvent
	 */
	@Override
	public void onEvent(NavBookmarkEvent navBookmarkEvent, ViewerController viewerContainer) 
						throws ReportSDKExceptionBase 
	{

		if (navBookmarkEvent == null || viewerContainer == null) {
			return;
		}
		viewerContainer.runReport();
		ViewerState currentReportState = viewerContainer.getReportState();
		String reportURI = navBookmarkEvent.getUri();
		String dataContext = navBookmarkEvent.getBookmark();
		String objectName = navBookmarkEvent.getName();
		// The source, request context and bookmark string are saved first because
		// resolveReportSource may replace all three on the state.
		IReportSource saveReportSrc = currentReportState.getReportSource();
		RequestContext saveReqContext = currentReportState.getRequestContext();
		String savebookMarkReportSrcUrn = currentReportState.getBookmarkReportSourceString();
		IReportSource newReportSource = resolveReportSource(currentReportState, reportURI);
		IReportPartNavigationResult navResult = navigateToReportPart(dataContext, objectName, currentReportState, newReportSource);
		ReportPartBookmarkNavigationEventArgs args = buildBookmarkArgs(navBookmarkEvent, navResult, currentReportState);

		// When a listener handles the navigation, the saved values are put back, so the state is
		// as it was before this event apart from the report run.
		if (args != null && args.isHandled()) {
			currentReportState.setReportSource(saveReportSrc);
			currentReportState.setRequestContext(saveReqContext);
			currentReportState.setBookmarkReportSourceString(savebookMarkReportSrcUrn);
		} else {
			applyBookmarkResult(viewerContainer, reportURI, newReportSource, args);
		}
		return;
	}


    private IReportSource resolveReportSource(ViewerState currentReportState, String uri)
    	throws ReportSDKExceptionBase {

    	IReportSource reportSource = currentReportState.getReportSource();

    	// An empty URI, or one equal to the current bookmark source string, keeps the current
    	// source and leaves the state alone.
    	if (uri == null || uri.length() <= 0 || uri.equals(currentReportState.getBookmarkReportSourceString())) {
    		return reportSource;
    	}

    	// Otherwise the current source is asked for a new one; a null or non-IReportSource result
    	// also keeps the current source.
    	Object reportSourceObj = reportSource.newReportSource(uri, 
                                                currentReportState.getLocale2());
    	if (reportSourceObj == null || !(reportSourceObj instanceof IReportSource)) {
    		return reportSource;
    	}

    	reportSource = (IReportSource)reportSourceObj;
    	// Switching installs the new source with a fresh empty RequestContext and remembers the
    	// URI, so the same URI next time reuses this source.
    	currentReportState.setReportSource(reportSource);
    	currentReportState.setRequestContext(new RequestContext());
    	currentReportState.setBookmarkReportSourceString(uri);

    	return reportSource;
    }

      private IReportPartNavigationResult navigateToReportPart(String dataContext, String objectName, ViewerState currentReportState, IReportSource reportSource)
        throws ReportSDKExceptionBase {

        // The part is named by data context and object name, and the report state info is copied
        // from the state's request context when there is one.
        IReportPartNavigationRequestContext reportPartReqContext = new ReportPartNavigationRequestContext();
        reportPartReqContext.getReportPart().setDataContext(dataContext);
        reportPartReqContext.getReportPart().setName(objectName);

        if (currentReportState.getRequestContext() != null) {
            reportPartReqContext.setReportStateInfo(currentReportState.getRequestContext().getReportStateInfo());
        }

        IReportPartNavigationResult navResult = reportSource.navigateToReportPart(reportPartReqContext);
    	return navResult;
    }

    private ReportPartBookmarkNavigationEventArgs buildBookmarkArgs(NavBookmarkEvent navBookmarkEvent,
                                                                    IReportPartNavigationResult navResult, ViewerState currentReportState) {

    	// The args carry the page, section and drill context from the navigation result; the
    	// listener, if registered, is called here, before onEvent checks isHandled.
    	ReportPartBookmarkNavigationEventArgs args = new ReportPartBookmarkNavigationEventArgs(currentReportState.getDelegate());
    	args.setReportURI(navBookmarkEvent.getUri());
    	args.setDataContext(navBookmarkEvent.getBookmark());
    	args.setObjectName(navBookmarkEvent.getName());
    	args.setPageNumber(navResult.getPageNumber());
    	args.setSectionNumber(navResult.getSectionNumber());
    	args.setDrillDownContext(navResult.getDrillDownContext());
    	Object eventListener = currentReportState.getEventListeners().get(IReportPartBookmarkNavigationEventListener.class);
    	if (eventListener != null && eventListener instanceof IReportPartBookmarkNavigationEventListener) {
    		((IReportPartBookmarkNavigationEventListener) eventListener).navigateTo(args);
    	}
    	return args;
    }

    private void applyBookmarkResult(ViewerController viewerContainer, String reportURI,
                                     IReportSource newReportSource, ReportPartBookmarkNavigationEventArgs args) {

        // An empty drill context is stored as null, so no drill target is applied.
        ITotallerNodeID drillDownContext = args.getDrillDownContext();
        if (isEmptyNodeId(drillDownContext)) {
            drillDownContext = null;
        }

        ViewerState currentReportState = viewerContainer.getReportState();
        // Navigation within the same report is signaled by an empty URI; the group tree is reset
        // only when the URI names another report.
        boolean isSamePart = reportURI == null || reportURI.length() == 0;
        // The node ID and page number are applied before the page setup reloads with the highlight
        // request.
        currentReportState.getRequestContext().setTotallerNodeID(drillDownContext);
        currentReportState.setPageNumber(args.getPageNumber());

        HighlightContext hlContext = toHighlightRequest(args);
        ViewStateManager viewStateManager = viewerContainer.getPageHandler();    
        if (null != viewStateManager && null != viewStateManager.getCurrentView()) {
        	
        	PageSetupState pageState = viewStateManager.getCurrentView().getPageSetupState();
            if (null != pageState) {
                pageState.loadReport(hlContext);
            }
            if (!isSamePart && null != viewStateManager.getCurrentView().getToolPanelState()) {
            	GroupTreeState groupTreeState = viewStateManager.getCurrentView().getToolPanelState().getGroupTreeState();
                if (null != groupTreeState) {
                    groupTreeState.reset();
                }
            }
        }

    }


    private HighlightContext toHighlightRequest(ReportPartBookmarkNavigationEventArgs args) {

        HighlightContext hlContext = new HighlightContext();
        String objName = args.getObjectName();
        // The object name is cut at the first semicolon when that semicolon comes after position
        // 0: "Field1;2" becomes "Field1", while ";x" is kept whole.
        int semiColonPos = -1;
        if (objName != null) {
        	semiColonPos = objName.indexOf(";");
    	}
    	if (semiColonPos > 0) {
        	objName = objName.substring(0, semiColonPos);
    	}
        hlContext.setObjectName(objName);
        // The bookmark's data context becomes the group name and its section number the section
        // index, which limits highlightInPage to that section when it is zero or more.
        hlContext.setGroupName(args.getDataContext());
        hlContext.setSectionIndex(args.getSectionNumber());

        return hlContext;
    }

    /**
     * True for null, or when group path, group name and group name path are all empty; a group
     * name of "G" alone makes the node non-empty.
     */
    private boolean isEmptyNodeId(ITotallerNodeID nodeId) {

        if (nodeId == null) {
            return true;
        }

        IGroupPath groupPath = nodeId.getGroupPath();
        boolean isGroupPathEmpty = groupPath == null || groupPath.isEmpty();
        String groupName = nodeId.getGroupName();
        boolean isGroupNameEmpty = groupName == null || groupName.length() <= 0;
        String groupNamePath = nodeId.getGroupNamePath();
        boolean isGroupNamePathEmpty = groupNamePath == null || groupNamePath.length() <= 0;

        return isGroupPathEmpty && isGroupNameEmpty && isGroupNamePathEmpty;
    }
    
    /**
	 * To handle the request of Group Drill.
	 * 
	 * @param event
	 *            The Group Event.
	 * @param viewerContainer
	 *            The ViewerController.
	 */
	@Override
	public void handleRequest(GroupDrillEvent event, ViewerController viewerContainer)
		throws ReportSDKExceptionBase {
		// The event's group path drives findGroup, while its group and drill name become the
		// highlight's group name and search text.
		ViewerState currentReportState = viewerContainer.getReportState();
		GroupPath groupPath = event.getGroupPath();
		String groupName = event.getGroup();
		String actualValue = event.getDrillName();
		FindGroupRequestContext findGroupRequestContext = 
				new FindGroupRequestContext(currentReportState.getRequestContext());
		findGroupRequestContext.setGroupPath(groupPath);
		int foundPage = currentReportState.getReportSource().findGroup(findGroupRequestContext);
		if (null != viewerContainer.getPageHandler() && null != viewerContainer.getPageHandler().getCurrentView()) {
			PageSetupState pageSetupState = viewerContainer.getPageHandler().getCurrentView().getPageSetupState();
			// The page setup reloads with highlighting before any page change, and regardless of
			// the page findGroup returned.
			if (null != pageSetupState) {
            	HighlightContext hlContext = new HighlightContext();
            	hlContext.setGroupName(groupName);
            	hlContext.setSearchText(actualValue);
            	pageSetupState.loadReport(hlContext);
			}
		}
		// Navigation happens only when the found page differs, and the page is read back from the
		// args after the listener runs.
		if (currentReportState.getPageNumber() != foundPage) {
			NavigateEventArgs args = new NavigateEventArgs(currentReportState.getDelegate(), foundPage);
			fireNavigateEvent(args, currentReportState);
			if (!args.isHandled()) {
				currentReportState.setPageNumber(args.getPageNumber());
			}
		}
	}
	
	/**
	 * Fires the Navigate Event.
	 * 
	 * @param args
	 *            The NavigateEventArgs.
	 * @param currentReportState
	 *            The ViewerState.
	 */
	private void fireNavigateEvent(NavigateEventArgs args, ViewerState currentReportState) 
	{
		// With no listener registered the instanceof test fails and the args stay unhandled.
		Object eventListener = currentReportState.getEventListeners().get(NavigateEventListener.class);
		if (eventListener instanceof NavigateEventListener)
			((NavigateEventListener)eventListener).navigate(args);
	}
	
	/**
	 * To handle the sorted column of a table.
	 * 
	 * @param pageChangedEvent
	 *            PageChangedEvent
	 * @param viewerContainer
	 *            The ViewerController.
	 */
	@Override
	public void onEvent(PageChangedEvent pageChangedEvent, ViewerController viewerContainer) 
	{
		// Starts from the state's sort list, or from a new empty one when the state has none.
		ViewerState currentReportState = viewerContainer.getReportState();
		SortInfos sortInfosSource = currentReportState.getSortInfos();
		if (sortInfosSource == null) {
			sortInfosSource = new SortInfos();
		}

		String sortedGroupName = pageChangedEvent.getGroupName();
		// The event's page index is used as the group number and its page number, through
		// from_int, as the sort direction.
		int nGroupNumber = pageChangedEvent.getPageIndex();
		SortDirection nSortDirection = SortDirection.from_int(pageChangedEvent.getPageNumber());
		// A find result of -1 adds a new entry for the group; otherwise the existing entry's
		// direction and field name are updated in place.
		int nIndex = sortInfosSource.find(nGroupNumber);
		if (nIndex == -1) {
			SortInfo sortInfo = new SortInfo();
			sortInfo.setGroupNumber(nGroupNumber);
			sortInfo.setSortDirection(nSortDirection);
			sortInfo.setSortFieldName(sortedGroupName);

			sortInfosSource.add(sortInfo);
		} else {
			SortInfo sortInfo = (SortInfo)sortInfosSource.get(nIndex);
			if (sortInfo != null) {
				sortInfo.setSortDirection(nSortDirection);
				sortInfo.setSortFieldName(sortedGroupName);
			}
		}

		// Switch to main view if we were on some other view
		ViewStateManager viewStateManager = viewerContainer.getPageHandler();
		// Sorting moves the viewer to the main view when a page handler exists, and the group tree
		// is then reset.
		if (viewStateManager != null)
			viewStateManager.selectMainView(currentReportState);

		// Reset Group Tree (if necessary).
		GroupTreeState groupTree = viewerContainer.getDisplayOptions();
		if (groupTree != null) {
			groupTree.reset();
		}

		//update SortInfos
		if (currentReportState != null) {
			// The view state is reset before the sort list is stored, then the last sorted field
			// name and group number are recorded.
			currentReportState.resetViewState();
			currentReportState.updateSortInfos(sortInfosSource);
			currentReportState.setLastSortFieldName(sortedGroupName);
			currentReportState.setLastSortGroupNumber(nGroupNumber);
		}
	}

}
