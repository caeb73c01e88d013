package com.torvevia.report.web.event;

import com.torvevia.report.htmlrender.CrystalHtmlTextWriter;
import com.torvevia.report.web.find.FindResult;
import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.ViewerModel;
import com.torvevia.report.web.request.PageDisplayOptions;
import com.torvevia.report.web.request.ViewState;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.DrillDownSubreportEventArgs;
import com.dranetor.report.web.viewer.DrillDownSubreportEventListener;
import com.dranetor.report.web.viewer.DrillEventArgs;
import com.dranetor.report.web.viewer.DrillEventListener;
import com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener;
import com.dranetor.report.web.viewer.NavigateEventArgs;
import com.dranetor.report.web.viewer.NavigateEventListener;
import com.dranetor.report.web.viewer.ReportPartBookmarkNavigationEventArgs;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.definition.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.EPFPageFactory;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PageInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Subreport;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.DrillDownRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindGroupRequestContext;
import com.dranetor.sdk.occa.report.reportsource.FindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportPartNavigationResult;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportPartNavigationRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContextBase;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;
import com.dranetor.sdk.occa.report.reportsource.SortInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the handler of events for CrystalReportViewer. 
 */
public class ViewerEventHandler 
	implements DrillDownSubreportListener, PageRenderListener, 
		DrillDownEventListener, CoordinateEventListener, 
        RowListener, NavigationListener, BookmarkNavigationListener, GotoPageListener, SortEventListener, GroupListener,
        SearchListener, Serializable {
	
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = -2902371551336392975L;
	/**
	 * This factory will deserialize pages into Java objects.
	 */
	private transient EPFPageFactory pageFactory = null;
	

	/**
	 * Default constructor.
	 */
	public ViewerEventHandler() {}

    /**
     * @param     pageFactory     Pageの作成工場
     */
    ViewerEventHandler(EPFPageFactory pageFactory)
    {
        // The factory is transient, so after deserialization it is null and renderPages creates a
        // new one on first use.
        this.pageFactory = pageFactory;
    }
	
	/**
	 * Handles when the viewer wants a page to be rendered.
	 * 
	 * @param event      Contains relevant event data.
	 * @param viewer     Represents the viewer that fired the event. 
	 * @throws ReportSDKExceptionBase 
	 */
	public void onPageRender(PageRenderEvent event, ViewerController viewer) throws ReportSDKExceptionBase {
					
		if (event == null || viewer == null || viewer.getViewerState() == null)
			return;
		
		if (!viewer.getViewerState().hasReportSource())
			return;
		
		//Reset the image format to bitmap.
		viewer.setImageFormat(ImageFormat.bitmap);
		
		// Refreshing before reading the source makes the page fetches below see the current report
		// data.
		viewer.refreshReport();
		
		Object obj = event.getSource();
		
		if (obj instanceof PageDisplayOptions)
		{
			PageDisplayOptions options = (PageDisplayOptions) obj;
			// Draw pages. 
			renderPages(options, viewer);
            // Clear the debug information of the pages unless in single view mode.
            clearPageDebugInfo(options, viewer.getViewerState().isSingleViewMode());
		}		
	}
	
	/**
	 * Loads the requested pages into the page display options.
	 * @param  options
	 * @param  viewer
	 * @throws ReportSDKExceptionBase
	 */
	private void renderPages(PageDisplayOptions options, ViewerController viewer) throws ReportSDKExceptionBase
	{
		PageRequestContext context = null;
		InputStream input = null;
		int pageNum = 0;
		int lastPageNum = 0;
		ReportViewerState state = null;
		Page page = null;
		IReportSource source = null;
		int width = 0;
		int height = 0;
				
		// The page list is rebuilt on every render, so pages from an earlier render never remain.
		options.getPages().clear();
		
		state = viewer.getViewerState();
		
		pageNum = state.getDefaultPageNum();
		lastPageNum = state.getDefaultPageNum();
		source = viewer.getViewerState().getReportSource(); 
		
		//Without auto refresh all pages from the first to the last are loaded.
		if (!state.isAutoRefresh())
		{
			pageNum = 1;
			lastPageNum = state.fetchLastPageNumber();
		}
		
		// With auto refresh only the default page is loaded (pageNum equals lastPageNum);
		// otherwise every page from 1 to the last is loaded and their heights are summed, e.g.
		// three pages of 1000 pixels give a height of 3000.
		for (int i = pageNum; i <= lastPageNum; i++)
		{
			context = new PageRequestContext(viewer.getViewerState().getRequestContext());
			context.setPageNumber(i); 
			input = source.getPage(context);					
			
			if (pageFactory == null)
			{
				pageFactory = new EPFPageFactory();
			}
			pageFactory.resetFactory();
			// An image format value of 1 turns off EMF rendering for this page; the factory is
			// reset before each page, so the flag must be set again on every iteration.
			if(state.getDefaultImageFormat().value() == 1)
			{
				pageFactory.setCanRenderEMF(false);	
			}
			// The factory is reset and reused for every page, so pages must be fully built here
			// before the next iteration resets it.
			page = pageFactory.getPage(new DataInputStream(input));
			
			if (page == null)
				WebReportingException.throwWebReportingException(0,
						CrystalReportViewerResourceManager.getString("Error_NullPage", viewer.getViewerState().getUserLocale())
						, null);
			
			state.setPrinterInfo(page.getPrinterInfo());
			
			PageMargins margins = page.getPageMargins();
			
			int dpi = state.getRenderingDPI();
			options.setPageMargins(new PageMargins(
					CrystalHtmlTextWriter.twipsToPixels(margins.leftMargin, dpi), 
					CrystalHtmlTextWriter.twipsToPixels(margins.topMargin, dpi), 
					CrystalHtmlTextWriter.twipsToPixels(margins.rightMargin, dpi), 
					CrystalHtmlTextWriter.twipsToPixels(margins.bottomMargin, dpi)));
            if ( !page.getViewOptions().isWithGroupTree() && viewer.getPageViewer() != null && viewer.getPageViewer().getActiveView() != null )
            {
                final ViewerModel groupTreeView = viewer.getPageViewer().getActiveView().getToolPanel();
                if ( groupTreeView != null )
                    groupTreeView.setVisible( false );
            }
			// The options width is the widest page, while the height below is the sum of all
			// loaded pages, since pages stack vertically.
			int pageWidth = CrystalHtmlTextWriter.twipsToPixels(page.getWidth(), state.getRenderingDPI());
			if (pageWidth > width)
				width = pageWidth;
			
			height += (CrystalHtmlTextWriter.twipsToPixels(page.getHeight(), state.getRenderingDPI()));
			state.setLastPageNumKnown(page.isLastPageKnown());
			
			// Moves the default page back only when the report turns out shorter than the current
			// page, e.g. default page 8 on a report whose known last page is 5.
			if (state.isLastPageNumKnown() && (page.getLastPageNumber() < state.getDefaultPageNum()))
			{			
				//Should not change the defaultPageNum, unless the last page number is known
				//and it is less than the current page.
				state.setDefaultPageNum(page.getPageNumber());			
			}
			
			// A known last page number overrides the stored one; while it is unknown the stored
			// last page only grows to the highest page seen so far.
			if (state.isLastPageNumKnown() && (page.getLastPageNumber() != state.fetchLastPageNumber()))
				state.setLastPageNum(page.getLastPageNumber());
			else if (page.getPageNumber() > state.getLastPageNum())
				state.setLastPageNum(page.getPageNumber());
			
			options.getPages().add(page);
			
			if (options.getFindResult() != null)
				//Highlight the search results on the page.
				highlightInPage(page, options.getFindResult());
			
			attachPageInfo(page);
		}

		// Width and height stay at 0 when no page was loaded, so the options keep their previous
		// size in that case.
		if (width >= 1)
			options.setWidth(width);
		
		if (height >= 1)
			options.setHeight(height);
		
	}
	/**
	 * Highlights the objects of the page that match the FindResult.
	 * @param page The page thats being inspected.
	 * @param fr The FindResult object with all the parameters of an object to highlight.
	 */
	private void highlightInPage(Page page, FindResult fr)
	{
		Sections sections = null;
		Section section = null;
		String searchText = null; 
		String searchGroupPath = null;
		int searchSectionIndex = -1;
		
		if (fr == null || page == null)
			return;
		
		searchText = fr.getSearchText();
		if (searchText != null)
			searchText = searchText.toLowerCase();
		
		searchGroupPath = fr.getDataContext();
		
		sections = page.getSections();
		searchSectionIndex = fr.getSectionIndex();
		for (int i = 0; i < sections.getCount(); i++)
		{
			// A non-negative section index limits highlighting to that one section; -1 means every
			// section is inspected.
			if (searchSectionIndex >= 0 && searchSectionIndex != i)
				continue;
			
			section = sections.getSection(i);
			
			//A given section index highlights the whole section.
			if (searchSectionIndex >= 0)
				section.setHighLight(true);									
			
			//Only inspect sections matching the group path, unless no group path or a section index is given.
			if (searchGroupPath == null || searchGroupPath.equals("") || searchSectionIndex >= 0 || 
					(section.getGroupInfo() != null && section.getGroupInfo().toString().equals(searchGroupPath)))
			{			
				// Without find-all, the first highlighted object ends the whole search across
				// sections.
				boolean findAll = highlightInObjects(section.getReportObjects(), fr);
				if (!fr.isFindAll() && findAll)
					return;
            }
		}
	}
	
	/**
	 * Highlights objects in the section object passed in, based on the 
	 * FindResult details given in fr.
	 * 
	 * @param objects     The objects to be inspected.
	 * @param fr          FindResult object to get details about the object to be highlighted.
	 */
	private boolean highlightInObjects(ReportObjects objects, FindResult fr) 
	{
		ReportObject firstObj = null;
		String searchText = null; 
		String iObjText = null;
		
		if (objects == null || fr == null)
			return false;

		searchText = fr.getSearchText();
		if (searchText != null)
			searchText = searchText.toLowerCase();
		
		for (int i = 0; i < objects.getCount(); i++)
		{
			firstObj = objects.getReportObject(i);

			//No point in looking for highlight matches in an invisible object.
			if (!firstObj.isVisible())
				continue;
			
			// A matching object name takes precedence over text matching; names are compared
			// without regard to case and empty names never match.
			if (firstObj.getName() != null && firstObj.getName().length() > 0 && firstObj.getName().equalsIgnoreCase(fr.getObjectName()))
			{ 
				firstObj.setHighLight(true);
								
				if (!fr.isFindAll())
					return true;
			}
			//If a firstObj is a subreport, we have to recurse into its subpages when searching for text.
			else if (firstObj instanceof Subreport)
			{
				Subreport sub = (Subreport)firstObj;
				// The result of the subreport search is ignored, so a hit inside a subreport does
				// not stop the search of the outer objects.
				highlightInPage(sub.getSubreportPage(), fr);
			}
			//If firstObj is a grid, we have to recurse into its inGridObjects, so that we can perform the
			//setHighlight.
			else if (firstObj instanceof Grid)
			{
				Grid grid = (Grid)firstObj;
				boolean findAll = highlightInObjects(grid.getInGridReportObjects(), fr);
				if (!fr.isFindAll() && findAll)
					return true;
			}
			else
			{
				// Text matching is a case-insensitive substring test against the object's string
				// form; a null or empty search text matches nothing.
				if (searchText != null && searchText.length() > 0)
				{
					iObjText = firstObj.toString();
					if (iObjText != null && iObjText.toLowerCase().indexOf(searchText) != -1)
					{
						firstObj.setHighLight(true);
						if (!fr.isFindAll())
							return true;
					}
				}	
			}
		}
		// Returns true only when a match was found and find-all is off, telling the caller to
		// stop.
		return false;
	}
	
	/**
	 * This method attaches a PageInfo onto a page.
	 */
	private void attachPageInfo(Page page) {
		if(page == null) return;
		PageInfo pageInfo = new PageInfo();
		page.setPageInfo(pageInfo);		
	}
	/**
	 * Clears the view context and debug information of the pages.
	 * This method only has effect when the single view mode is off.
	 * @param pageOpts The page options holding the pages.
	 */
	private void clearPageDebugInfo(PageDisplayOptions pageOpts, boolean bIsSingleViewMode)
	{
		if(!bIsSingleViewMode && pageOpts.getPages() != null)
		{
			for(int i=0, count=pageOpts.getPages().size(); i < count; i++)
			{
				Page  page = (Page) pageOpts.getPages().get(i);
				page.setViewContext(null);
				page.setDebugInformation(null);
			}
		}
	}

	/**
	 * Handles what happens when a drill event is fired from the PageViewer.
	 * 
	 * @param event   Contains relevant event data.
	 * @param viewer  The PageViewer that fired the event.
	 * @throws ReportSDKExceptionBase 
	 */
	public void onDrillDown(DrillDownEvent event, ViewerController viewer) throws ReportSDKExceptionBase {
		TotallerNodeID id = new TotallerNodeID();		
		
		if (event.getBranch() != null)
		{
			GroupPath path = new GroupPath();
			path.fromString(event.getBranch());
			id.setGroupPath(path);
		}
		
		id.setGroupNamePath(event.getGnPath());
		id.setGroupName(event.getDrillName());
		
		performDrill(id, viewer, event.isFlag());

	}
	
	/**
	 * Performs the actual drill.
	 */
	private void performDrill(TotallerNodeID id, ViewerController viewer, boolean saveState) throws ReportSDKExceptionBase 
	{
		
		if (viewer.getPageContext() != null)
			//Clear the group tree selection.
			viewer.getPageContext().reset();
		
		DrillEventArgs eventArgs = new DrillEventArgs(viewer.getViewerState().getDelegate(), id);
		fireDrillEvent(eventArgs, viewer);
		
		// The default drill handling runs only if no listener marked the event handled.
		if (!eventArgs.isHandled())
		{
            if(saveState)
            {
                AlbumObject pview = viewer.getPageViewer();
                ReportViewerState viewerState = viewer.getViewerState();
                if(pview != null && viewerState != null )
                {
                    pview.setViewerState(viewerState);
                    // The page context state is saved before updateDrillState resets paging, so
                    // the view before the drill can be restored.
                    pview.getActiveView().saveState(viewer.getViewerState());
                    viewerState.refreshViewStateJson();
                }
            }
			updateDrillState(eventArgs, viewer);
		}
	}
	
	/**
	 * Fires the drill event.
	 */
	private void fireDrillEvent(DrillEventArgs eventArgs, ViewerController viewer)
	{
		Object listener = viewer.getViewerState().getEventListeners().get(
				(drillEventListenerClass == null 
						? drillEventListenerClass = loadClass("com.dranetor.report.web.viewer.DrillEventListener") 
								: drillEventListenerClass));
		if (listener != null)
			((DrillEventListener)listener).drill(eventArgs);
	}
	
	/**
	 * Saves the drill state.
	 */
	private void updateDrillState(DrillEventArgs eventArgs, ViewerController viewer)
	{
		// The drill target replaces the request context's group fields, and viewing restarts at
		// page 1 with paging reset.
		if(viewer.getViewerState().getRequestContext().getTotallerNodeID() == null)
			viewer.getViewerState().getRequestContext().setTotallerNodeID(new TotallerNodeID());
		viewer.getViewerState().getRequestContext().getTotallerNodeID().setGroupName(eventArgs.getGroupName());
		viewer.getViewerState().getRequestContext().getTotallerNodeID().setGroupPath(eventArgs.getGroupPath());
		viewer.getViewerState().getRequestContext().getTotallerNodeID().setGroupNamePath(eventArgs.getGroupNamePath());
		viewer.getViewerState().resetPaging();
		viewer.getViewerState().setDefaultPageNum(1);
	}
	
	/**
	 * Handles a drill down at a position of a page.
	 * 
	 * @param event       Contains event details.
	 * @param viewer      Viewer that is handling the event.
	 * @throws ReportSDKExceptionBase 
	 */
	public void onCoordinate(CoordinateEvent event, ViewerController viewer) throws ReportSDKExceptionBase {
	    // The clicked page is made the default first, so it stays current if the position holds no
	    // drill context.
	    viewer.getViewerState().setDefaultPageNum(event.getPageNumber());
	    
	    PageRequestContext drillPageContext = findDrillDownPage(viewer, event.getPageNumber(), 
	            event.getCoordX(), event.getCoordY());

	    if (drillPageContext != null) {
	        // Passing false skips saving state, unlike drills from onDrill that may ask for it;
	        // performDrill sets page 1, and the line below sets it again from the context, which
	        // is always 1.
	        performDrill((TotallerNodeID) drillPageContext.getTotallerNodeID(), viewer,false);
	        viewer.getViewerState().setDefaultPageNum(drillPageContext.getPageNumber());
	    }
	}
	/**
	 * Asks the report source for the drill context at the given position of the page.
	 * Returns a request context for the first page of that drill context, or null
	 * if the drill context is empty.
	 */

	private PageRequestContext findDrillDownPage(ViewerController viewer, int pageNum, int xPos, int yPos) throws ReportSDKExceptionBase 
	{
	    PageRequestContext drillPageContext;
	    PageRequestContext lRsc = new PageRequestContext(viewer.getViewerState().getRequestContext());
	    lRsc.setPageNumber(pageNum);
	    DrillDownRequestContext dDRC = new DrillDownRequestContext(lRsc);
	    dDRC.setXPosition(xPos);
	    dDRC.setYPosition(yPos);
	    IReportSource source = viewer.getViewerState().getReportSource();
	    // The report source maps the x/y position on the page to a drill target; a null or empty
	    // target means nothing is drillable there.
	    TotallerNodeID result = (TotallerNodeID) source.drillGraph(dDRC);
	    if (result != null && !isEmptyDrillContext(result)) {
	        drillPageContext = new PageRequestContext(viewer.getViewerState().getRequestContext());
	        drillPageContext.setPageNumber(1);
	        ((RequestContext) drillPageContext).setTotallerNodeID(result);
	    }
	    else 
	        drillPageContext = null;

	    return drillPageContext;
	}

	/**
	 * Handles a navigation event.
	 * 
	 * @param event       Contains navigation details.
	 * @param viewer      Viewer controlling such navigation.
	 * @throws ReportSDKExceptionBase 
	 */
	public void onNavigate(NavigationEvent event, ViewerController viewer) throws ReportSDKExceptionBase {
		
		if (viewer == null)
			return;
				
		viewer.refreshReport();
		
		ReportViewerState state = viewer.getViewerState();
		// An unknown navigation type yields 0, which navigateToPage ignores.
		int pageNum = computeTargetPage(event, state);
		navigateToPage(pageNum, state);
	}
	
	private int computeTargetPage(NavigationEvent event, ReportViewerState state) throws ReportSDKExceptionBase {
		int pageNum = 0;
		ExfDefaultFrame navType = event.getNavType();
		if (navType == ExfDefaultFrame.FIRST)
			pageNum = 1;		
		else if (navType == ExfDefaultFrame.LAST)
			pageNum = state.fetchLastPageNumber();												
		else if (navType == ExfDefaultFrame.NEXT)
			pageNum = state.getDefaultPageNum() + 1;
		else if (navType == ExfDefaultFrame.PREVIOUS)
			pageNum = state.getDefaultPageNum() - 1;
		return pageNum;
	}
	
	/*
	 * Navigates report to the
	 * specified page number when the current page number is not
	 * equal to the specified page number. 
	 */
    private void navigateToPage(int pageNum, ReportViewerState state) {
		// Page numbers are 1-based; 0 or less, e.g. PREVIOUS from page 1, is ignored, as is
		// navigating to the current page.
		if (pageNum > 0 && state.getDefaultPageNum() != pageNum) {						
			// The default page changes only when no listener handled the navigation.
			if(tryFireNavigate(pageNum, state) == false)
				state.setDefaultPageNum(pageNum);
		}		
	}

	/*
	 * Tries to fire the navigationEvent and informs the event delegate. If
	 * event is handled, it returns true. 
	 */
	private boolean tryFireNavigate(int pageNum, ReportViewerState state) {
		Object obj = state.getEventListeners().get((navigateEventListenerClass == null ? 
				navigateEventListenerClass = loadClass("com.dranetor.report.web.viewer.NavigateEventListener") : navigateEventListenerClass));
		if (obj != null && obj instanceof NavigateEventListener) {
			NavigateEventArgs args = new NavigateEventArgs(state.getDelegate(), pageNum);
			((NavigateEventListener)obj).navigate(args);
			if(args.isHandled()) return true;
		}
		return false;
	}

	/**
	 * Handles a clicked page link event.
	 * 
	 * @param event   Contains details about the page link event.
	 * @param viewer  The viewer that fired the event.
	 */
	public void onGotoPage(GotoPageEvent event, ViewerController viewer) {
			
		navigateToPage(event.getPageNumber(), viewer.getViewerState());
	}
	
	/**
	 * Handles a drill down of a subreport event.
	 * 
	 * @param event   Contains the subreport details.
	 * @param viewer  The viewer that fired the event.
	 */
	public void onDrillDownSubreport(DrillDownSubreportEvent event, ViewerController viewer) {
		DrillDownSubreportEventArgs eventArgs = null;
		SubreportRequestContext src = new SubreportRequestContext();
		src.setTotallerNodeID(viewer.getViewerState().getRequestContext().getTotallerNodeID());
		src.setSubreportName(event.getSubreportName());
		src.setPageNumber(event.getPageNumber());
		src.setXOffset(event.getXOffset());
		src.setYOffset(event.getYOffset());
		eventArgs = new DrillDownSubreportEventArgs(viewer.getViewerState().getDelegate(), 
				(SubreportRequestContext) viewer.getViewerState().getRequestContext().getSubreportRequestContext(), src);
		
		
		//Let the listener handle the event first.
		fireDrillDownSubreportEvent(eventArgs, viewer);
		
		if (!eventArgs.isHandled())
		{
			// The new subreport context takes the listener's possibly changed name, page and
			// offsets; the totaller node is cleared so the subreport is not drilled by the outer
			// group.
			viewer.getViewerState().getRequestContext().setSubreportRequestContext(src);
			viewer.getViewerState().getRequestContext().getSubreportRequestContext().setSubreportName(eventArgs.getNewSubreportName());
			viewer.getViewerState().getRequestContext().getSubreportRequestContext().setPageNumber(eventArgs.getNewSubreportPageNumber());
			viewer.getViewerState().getRequestContext().getSubreportRequestContext().setXOffset(eventArgs.getNewXOffset());
			viewer.getViewerState().getRequestContext().getSubreportRequestContext().setYOffset(eventArgs.getNewYOffset());
			viewer.getViewerState().getRequestContext().setTotallerNodeID(null);
			
			//Start at the first page of the subreport.
			viewer.getViewerState().setDefaultPageNum(1);
			viewer.getViewerState().resetPaging();
		}
	}
	
	/**
	 * Fires the drill down subreport event.
	 */
	private void fireDrillDownSubreportEvent(DrillDownSubreportEventArgs eventArgs, ViewerController viewer)
	{
		Object listener = viewer.getViewerState().getEventListeners().get(
				(drillDownSubreportEventListenerClass == null 
						? drillDownSubreportEventListenerClass = loadClass("com.dranetor.report.web.viewer.DrillDownSubreportEventListener") : 
							drillDownSubreportEventListenerClass));
		if (listener != null)			
			((DrillDownSubreportEventListener)listener).drillDownSubreport(eventArgs);
	}
	
	/*
	 * Finds the searchString in the search direction from the starting page.
	 * Returns the page found, or -1 if the search string is empty.
	 */
	private int findText2(String searchString, SearchMode direction, int startPage, ReportViewerState state) throws ReportSDKExceptionBase {
		int index = -1;
		if (searchString != null && !searchString.equals("")) {
			PageRequestContext context = new FindTextRequestContext(state.getRequestContext());			
			((FindTextRequestContext)context).setText(searchString);
			context.setPageNumber(startPage);
			((FindTextRequestContext)context).setSearchDirection(direction);
			index = state.getReportSource().findText((FindTextRequestContext)context);
		}
		return index;
	}
	
	/**
	 * Handles the viewer's search request.
	 * 
	 * @param evt    The search event.
	 * @param viewer The page viewer requesting the search.
	 * @throws ReportSDKExceptionBase 
	 */
	public void onSearch(SearchEvent evt, ViewerController viewer) throws ReportSDKExceptionBase {
		boolean wrap = false;
		String searchString = null;
		PageDisplayOptions options = null;
		ReportViewerState state = null;
		int pageNumber = 0;
		FindResult findResult = null;
		int foundIndex = -1;
		SearchMode direction = null;
		
		if (evt == null || viewer == null)
			return;
				
		viewer.refreshReport();

		searchString = evt.getSearchText();
		if (searchString == null || searchString.equals(""))
			return;		
		
		state = viewer.getViewerState();
		if (null == state)
			return;
		
		// A different search term starts a new search, remembering the start page and clearing the
		// wrapped flag; repeating the same term continues the earlier search.
		if (state.getSearchTerm() == null || !state.getSearchTerm().equals(searchString))
		{
			wrap = true;
		}
		
		//Remember the text of the search.
		state.setSearchTerm(searchString);
		state.setSearchPending(true);
		
		pageNumber = state.getDefaultPageNum();
		direction = SearchMode.forward;
						
		if (wrap)
		{
			//Set this to the starting point for a new search.
			state.setNewSearchPageNum(state.getDefaultPageNum());
			state.setSearchWrapped(false);
		}
		
		if (evt.getSearchDir() == 0)
		{
			//Continuing the current search starts on the next page.
			if (!wrap)
			{
				// Continuing forward starts one page after the current one, wrapping to page 1
				// past the last page, e.g. from page 5 of 5 to page 1.
				pageNumber += 1;				
				if (pageNumber > state.fetchLastPageNumber())
				{
					//Past the last page: wrap to the first page.
					pageNumber = 1;
					state.setSearchWrapped(true);
				}
			}
						
		}
		else
		{										
			direction = SearchMode.backward;
		}
		
		foundIndex = findText2(searchString, direction, pageNumber, state);
		
		//The search string was not found and the search has not wrapped yet, so retry the find.
		if (foundIndex <= 0 && !state.isSearchWrapped())
		{
			if (evt.getSearchDir() == 0)
			{
				foundIndex = findText2(searchString, direction, 1, state);				
			}
			else
			{				
				int lastPageNum = state.fetchLastPageNumber();
				
				//Try forward from the last page first.
				foundIndex = findText2(searchString, SearchMode.forward, lastPageNum, state);
				
				//If forward did not work try backward.
				if (foundIndex <= 0)
					foundIndex = findText2(searchString, direction, lastPageNum, state);
			}
			
			state.setSearchWrapped(true);
		}

		if (foundIndex > 0)
		{
			// After wrapping, a hit at or past the start page forward, or before it backward,
			// means the search has gone round fully and ends.
			if (wrap || isSearchInRange(evt, state, foundIndex))
			{
				state.setDefaultPageNum(foundIndex); 	
				findResult = new FindResult();
				findResult.setSearchText(searchString);
				findResult.setFound(true);
			}else{
				searchString = CrystalReportViewerResourceManager.getString("Str_SearchEnd", state.getUserLocale());
			}
		}
		else
		{
			//Nothing found.
			searchString = CrystalReportViewerResourceManager.getString("Str_SearchEnd", state.getUserLocale());
		}
		
		// The stored term becomes the end-of-search message when nothing was found, so a repeat
		// request starts a new search.
		state.setSearchTerm(searchString);
		
		//Pass the findResult to the page display options for highlighting.
		if (null != findResult)
			if (null != viewer.getPageViewer() && null != viewer.getPageViewer().getActiveView())
			{
				options = viewer.getPageViewer().getActiveView().getPageOptions();
				if (null != options)
				{
					options.setFindResult(findResult);
				}
			}
		
	}
	
	/**
	 * Handles the selection of a report view (a drill-down tab): the current view is kept in the
	 * view state and the selected one, as the view state kept it, becomes current.
	 * 
	 * @param event  The select view event.
	 * @param viewer The viewer whose view is selected.
	 * @throws ReportSDKExceptionBase
	 */
	public void onSearch(SelectViewEvent event, ViewerController viewer) throws ReportSDKExceptionBase {
		AlbumObject album = viewer.getPageViewer();
		ReportViewerState state = viewer.getViewerState();
		if (event.getSelectedView() == null || album == null || album.getActiveView() == null
				|| event.getSelectedView().equals(state.getSelectedViewId()))
			return;
		album.getActiveView().saveState(state);
		state.selectView(event.getSelectedView());
	}

	private boolean isSearchInRange(SearchEvent evt, ReportViewerState state, int foundIndex) {
		if (state.isSearchWrapped())
			if (evt.getSearchDir() == 0)
			{
				if (foundIndex >= state.getNewSearchPageNum())
					return false;
			}
			else
			{
				if (foundIndex < state.getNewSearchPageNum())
					return false;
			}
		return true;
	}

	/**
	 * Handles the viewer's bookmark navigation request.
	 * 
	 * @param event  The bookmark event.
	 * @param viewer The page viewer requesting the navigation.	 
	 * @throws ReportSDKExceptionBase 
	 */
	public void onBookmarkNavigation(BookmarkEvent event, ViewerController viewer) throws ReportSDKExceptionBase {
		ReportViewerState viewerState = null;
		String navBookmark = null;
		String uri = null;
		String name = null;
		IReportSource reportSource = null;
		IReportSource priorReportSource = null;
		RequestContext priorRequestContext = null;
		String priorGroupPath = null;
		IReportPartNavigationResult result = null;
		ReportPartBookmarkNavigationEventArgs navigationEventArgs = null;
		
		if (event == null || viewer == null)
			return;
		
		viewer.refreshReport();
		
		viewerState = viewer.getViewerState();
		navBookmark = event.getNavBookmark();
        uri = event.getUri();
		name = event.getName();
		
		
		//Remember the current report source, request context and group path, so that
		//they can be restored in case the event is handled.
		priorReportSource = viewerState.getReportSource();
		priorRequestContext = viewerState.getRequestContext();
		priorGroupPath = viewerState.getGroupPath();
		
		reportSource = resolveReportSource(viewerState, uri);
		
		//Perform the navigation.
		result = navigateToReportPart(navBookmark, name, viewerState, reportSource);
		
		//Fire the report part bookmark navigation event.
		navigationEventArgs = fireBookmarkNavigationEvent(event, result, viewerState);
		
		//Check if the event got handled.
		if (navigationEventArgs == null || !navigationEventArgs.isHandled())						
			applyBookmarkNavigation(viewer, uri, reportSource, navigationEventArgs);	
		//The event was handled, so the viewerState needs to reset to how it was
		//when this method was called.
		else
		{
			viewerState.setReportSource(priorReportSource);
			viewerState.setRequestContext(priorRequestContext);
			viewerState.setGroupPath2(priorGroupPath);
		}		
	}
	
	private IReportSource resolveReportSource(ReportViewerState viewerState, String groupPath) throws ReportSDKExceptionBase {
		IReportSource reportSource = viewerState.getReportSource();
		
		// A new report source is opened only for a non-empty value that differs from the current
		// group path; it then gets a fresh request context.
		if (groupPath != null && groupPath.length() > 0 && !groupPath.equals(viewerState.getGroupPath()))
		{
            Object source = reportSource.newReportSource(groupPath, viewerState.getUserLocale());			
            if (source != null && source instanceof IReportSource)
            {
                reportSource = (IReportSource)source;
                viewerState.setReportSource(reportSource);
                //Reset the request context for the new report source.
                viewerState.setRequestContext(new RequestContext());
                viewerState.setGroupPath2(groupPath);
            }									
		}
		return reportSource;
	}
	
	private IReportPartNavigationResult navigateToReportPart(String navBookmark, String name, ReportViewerState viewerState, IReportSource reportSource) throws ReportSDKExceptionBase {
		ReportPartNavigationRequestContext context = new ReportPartNavigationRequestContext();
		context.getReportPart().setDataContext(navBookmark);
		context.getReportPart().setName(name);
		if (viewerState.getRequestContext() != null)
			context.setReportStateInfo(((RequestContextBase)viewerState.getRequestContext()).getReportStateInfo());
		return reportSource.navigateToReportPart(context);
	}
	
	private ReportPartBookmarkNavigationEventArgs fireBookmarkNavigationEvent(BookmarkEvent evt, IReportPartNavigationResult navigationResult, ReportViewerState state) {
		ReportPartBookmarkNavigationEventArgs args = new ReportPartBookmarkNavigationEventArgs(state.getDelegate());
		args.setReportURI(evt.getUri());
		args.setDataContext(evt.getNavBookmark());
		args.setObjectName(evt.getName());			
		// navigationResult is dereferenced without a check, so the report source must return a
		// result.
		args.setPageNumber(navigationResult.getPageNumber());			
		args.setSectionNumber(navigationResult.getSectionNumber());
		args.setDrillDownContext(navigationResult.getDrillDownContext());			
		
		//Notify the bookmark navigation listener, if any.
		Object listener = state.getEventListeners().get((reportPartBookmarkNavigationEventListenerClass == null ? 
				reportPartBookmarkNavigationEventListenerClass = loadClass("com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener") : 
					reportPartBookmarkNavigationEventListenerClass));
		if (listener != null && listener instanceof IReportPartBookmarkNavigationEventListener) {
			IReportPartBookmarkNavigationEventListener bookmarkListener = (IReportPartBookmarkNavigationEventListener)listener;
			bookmarkListener.navigateTo(args);
		}
		return args;
	}
	
	private void applyBookmarkNavigation(ViewerController viewer, String uri, IReportSource reportSource, ReportPartBookmarkNavigationEventArgs eventArgs) {
		ITotallerNodeID t = eventArgs.getDrillDownContext();
		
		// An empty drill context is stored as null so the request carries no group filter.
		if (isEmptyDrillContext(t))			
			t = null;		

		ReportViewerState viewerState = viewer.getViewerState();
		//True when no report URI was given.
		boolean showGroupTree = (uri == null || uri.length() == 0);
		
		viewerState.getRequestContext().setTotallerNodeID(t);
			
		viewerState.setDefaultPageNum(eventArgs.getPageNumber());

		FindResult findResult = createFindResult(eventArgs);	
		AlbumObject pageViewer = viewer.getPageViewer();
		if (null != pageViewer && null != pageViewer.getActiveView()){				
			PageDisplayOptions options = pageViewer.getActiveView().getPageOptions();
			if (null != options){
				options.setFindResult(findResult);
			}
			// Clear the group tree selection when a report URI was given.
			if (!showGroupTree && null !=pageViewer.getActiveView().getToolPanel()){
                final ViewState tvs = pageViewer.getActiveView().getToolPanel().getViewState();
                if ( tvs != null )
                    tvs.setSelectedPath("");			
        
            }
		}
	}

	private FindResult createFindResult(ReportPartBookmarkNavigationEventArgs eventArgs) {
		FindResult findResult = new FindResult();
		//Remove the section detail after ';' from the object name.
		String s = eventArgs.getObjectName(); 
		int endIndex = -1;
		if (s != null)
			endIndex = s.indexOf(";");
		
		// Text after the first ';' is cut off, e.g. "Field1;3" becomes "Field1"; a name starting
		// with ';' is kept whole since the index must be above 0.
		if (endIndex > 0)
			s = s.substring(0, endIndex);
		
		findResult.setObjectName(s);
		
		findResult.setDataContext(eventArgs.getDataContext());
		// The section number feeds highlightInPage, where a non-negative index highlights that
		// whole section.
		findResult.setSectionIndex(eventArgs.getSectionNumber());
		return findResult;
	}

	
	/*
	 * Returns true if the drill context is null or has neither a group path,
	 * a group name nor a group name path.
	 */
	private boolean isEmptyDrillContext( ITotallerNodeID ascontext ){
		if (ascontext == null) 
			return true;
		
		//check group path
		List vGroupPath = ascontext.getGroupPath();		
		boolean gpath = true;
		if ( vGroupPath != null && !vGroupPath.isEmpty() ){
			gpath = false;			
		}		
		//check group name
		boolean gname = true;
		String sGroupName = ascontext.getGroupName();
		if ( sGroupName != null && sGroupName.length() > 0 ){
			gname = false;			
		}
		//check group name path
		boolean gpathname = true;
		String sGroupPathName = ascontext.getGroupNamePath();
		if ( sGroupPathName != null && sGroupPathName.length() > 0 ){
			gpathname = false;			
		}
		
		// The context is empty only when group path, group name and group name path are all
		// missing or empty.
		if ( gpath  && gname && gpathname){
			return true;
		}
		return false;		
	}
	
	public void onFindGroup(GroupEvent event, ViewerController viewer) throws ReportSDKExceptionBase {
		ReportViewerState viewerState = viewer.getViewerState();
		GroupPath path = event.getGroupPath();
		String dataContext = event.getGroupName();
		String searchText = event.getDrillName();			
		FindGroupRequestContext context = new FindGroupRequestContext(viewerState.getRequestContext());
		context.setGroupPath(path);
		int targetPage = viewerState.getReportSource().findGroup((FindGroupRequestContext)context);
		
		AlbumObject pageViewer = viewer.getPageViewer();
		if (null != pageViewer && null != pageViewer.getActiveView()){				
			PageDisplayOptions options = pageViewer.getActiveView().getPageOptions();
			if (null != options){
				FindResult findResult = new FindResult();
				findResult.setDataContext(dataContext);
				findResult.setSearchText(searchText);
				options.setFindResult(findResult);
			}
		}
					
		// The page changes only if the found group is elsewhere and no listener handled it; a
		// listener may also alter the target page in the args.
		if (viewerState.getDefaultPageNum() != targetPage)
		{	
			NavigateEventArgs args = new NavigateEventArgs(viewerState.getDelegate(), targetPage);
			fireNavigationEvent(args, viewerState);
			if(!args.isHandled())
				viewerState.setDefaultPageNum(args.getPageNumber());
		}
	}
	
	private void fireNavigationEvent(NavigateEventArgs args, ReportViewerState state) {
		Object listener = state.getEventListeners().get((navigateEventListenerClass == null ? 
				navigateEventListenerClass = loadClass("com.dranetor.report.web.viewer.NavigateEventListener") : 
				navigateEventListenerClass));
		if (listener instanceof NavigateEventListener)
		{
			((NavigateEventListener)listener).navigate(args);
		}
	}
	
	public void onSort(SortEvent event, ViewerController viewer) {
		ReportViewerState viewerState = viewer.getViewerState();
		SortInfos sortInfos = viewerState.getSortInfos();
		if(sortInfos == null)
			sortInfos = new SortInfos();
		
		// get client sort data
		String sortFieldName = event.getDrillName();
		int groupNumber = event.getDrillLevel();
		SortDirection sortDirection = SortDirection.from_int(event.getDrillIndex());
        
		// update ReportViewerState's SortInfos
		int index = sortInfos.find(groupNumber);
		// One SortInfo is kept per group number: a new group adds an entry, an existing one has
		// its direction and field updated.
		if(index == -1) {
			SortInfo sortInfo = new SortInfo();
			sortInfo.setGroupNumber(groupNumber);
			sortInfo.setSortDirection(sortDirection);
			sortInfo.setSortFieldName(sortFieldName);
			sortInfos.add(sortInfo);
		} else {
			// This cast requires SortInfos to be an ArrayList.
			SortInfo sortInfo = (SortInfo)((ArrayList)sortInfos).get(index);
			if(sortInfo != null) {
				sortInfo.setSortDirection(sortDirection);
				sortInfo.setSortFieldName(sortFieldName);
			}			
		}
				
		// put ReportViewerState to AlbumObject
		AlbumObject pv = viewer.getPageViewer();
		// The viewer state is stored on the page viewer before the view state is reset, so the
		// stored copy still holds the earlier view.
		if(pv != null)
		  pv.storeViewerState(viewerState);
		
		// The sort returns to the main view, so the group tree selection of a drilled view is cleared.
		if(viewer.getPageContext() != null)
			viewer.getPageContext().reset();
		
		if(viewerState != null) {
			viewerState.resetViewState();
			viewerState.updateSortInfos(sortInfos);
			viewerState.setSortFieldName(sortFieldName);
			viewerState.setSortGroupNumber(groupNumber);
		}
	}

    /**
     * Loads the class of the given name.
     * 
     * @param name
     */
    static Class loadClass(String name)
    {
        try
        {
            // The listener classes are resolved by name and cached in static fields on first use;
            // a missing class surfaces as NoClassDefFoundError rather than a checked exception, so
            // callers need no throws clause.
            return Class.forName(name);
        } catch (ClassNotFoundException cnfExc)
        {
            throw new NoClassDefFoundError(cnfExc.getMessage());
        }
    }

	/**
	 * Lazily filled by loadClass on first lookup and shared by all instances; the fields are
	 * static, so serialization of the handler does not carry them.
	 */
	static Class drillEventListenerClass = null;
	static Class navigateEventListenerClass = null;
	static Class drillDownSubreportEventListenerClass = null;
	
	static Class reportPartBookmarkNavigationEventListenerClass = null;
}
