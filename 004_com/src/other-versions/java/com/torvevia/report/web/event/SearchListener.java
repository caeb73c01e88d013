package com.torvevia.report.web.event;

import com.torvevia.report.htmlrender.HighLightContent;
import com.torvevia.report.web.component.PageComponent;
import com.torvevia.report.web.component.ReportViewComponent;
import com.torvevia.report.web.component.SearchComponent;
import com.torvevia.report.web.component.ViewerContainer;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONException;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportLogger;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.EPFPageFactory;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNodes;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.FindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;
import com.dranetor.sdk.occa.report.search.SearchGroupPath;
import com.dranetor.sdk.occa.report.search.SearchPath;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchListener implements ISearchAllListener
{

    /**
     * Kept as one shared logger for all instances.
     */
    private static final WebReportLogger logger = new WebReportLogger(SearchListener.class);

    /**
     * This is the minimum time interval, which the search execution should take
     * on the server until the response can be sent back. If the search executes
     * faster than this value, the search is continued until the case is fulfilled
     * or execution takes more than maximumSearchTime. 
     */
    private long minimumSearchTime = 500;

    /**
     * This is the maximum time the search should take on the server before the response
     * is sent back. Be sure, that this value is lower than the call timeout of the application
     * server and the web browser. 
     */
    private long maximumSearchTime = 4000;

    /**
     * This is the number of search results after which the response is sent,
     * once minimumSearchTime has passed.
     */
    private int maxBatchSize = 20;
    
    // Search results found so far
    
    private List<SearchPath> searchResults = new ArrayList<SearchPath>();

    /**
     * Caps how many group paths are queued per request; larger group trees are handed out in
     * slices of this size across later requests.
     */
    private int maximumGroupPathSize = 200;
    
    /**
     * Reset at the start of each searchForText call; the time limits in responseShouldBeSentNow
     * are measured from here.
     */
    private long startTime = -1;

    /**
     * This method contains the search business logic.
     * 
     * It first finds the group paths, in which search for the input string is
     * to be applied. Then for each group path, it uses the findText method of
     * ReportSource to find the page number which has the search string. From
     * this page number onwards, it parses each page of the report and uses the
     * EPF API to find out if the search string is actually present.
     * 
     * There can be two cases, either the user has clicked on the search button
     * for the very first time(or has started a new search), or it s the
     * consequent a response which has partial results. The request event
     * contains the remaining group paths to parse, which the UI receives in the
     * previous search response.
     */
    public void searchForText(SearchAllEvent event, ViewerContainer viewer) throws ReportSDKExceptionBase
    {        
        
        // Stays empty if neither branch fills it, which makes the search run over the whole report
        // without a group context.
        List<SearchGroupPath> remainingGroupPaths = new ArrayList<SearchGroupPath>();
        
        // get the parameters
        if (event == null)
            return;

        if (viewer == null)
            return;

        ViewerState state = viewer.getStateObject();
        if (state == null)
            return;

        String textToSearch = event.getSearchText();
        if (null == textToSearch || textToSearch.equals("")) // empty search string
            return;

        SearchComponent searchComp = viewer.getSearchComponent();

        // A repeated request only clears the search component and returns, so the same batch is
        // never searched twice.
        if (viewer.getStateObject().isRepeatRequest())
        {
            searchComp.reset();
            return;
        }

        //Set the options in SearchComponent
        searchComp.setSearchText(event.getSearchText());
        searchComp.setFindFirstN(event.isFindFirstN());
        // Throws if the event was built without search options, so only the five-argument
        // constructor suits this listener.
        searchComp.setMatchCase(event.getSearchOptions().isMatchCase());
        searchComp.setWholeWord(event.getSearchOptions().isMatchWholeWord());
        
        
	    if (event.isNewSearch()) { //Construct the remainingGroupPath if new search has started
            searchComp.setNewSearch(event.isNewSearch());
            remainingGroupPaths = generateGroupPathsForNewSearch(state.getMainReportGroupTree());
            searchComp.setTotalNumberOfGroupPaths(remainingGroupPaths.size());
	        // Example: 450 paths give a first slice of 0 to 199 and a processed count of 200;
	        // later requests move on to 200 to 399, then 400 to 449.
	        if(remainingGroupPaths.size() > maximumGroupPathSize) {
	        	searchComp.setNumberOfProcessedGroupPath(maximumGroupPathSize);
	        	remainingGroupPaths = remainingGroupPaths.subList(0, maximumGroupPathSize);
	        } else
	        	searchComp.setNumberOfProcessedGroupPath(remainingGroupPaths.size());
        } else { //Construct the remainingGroupPath if new search has not started
        	if(!event.isNewSearch()) {
	            // Throws if the event carries no remaining paths, so a continued search must
	            // always send the array, even when it is empty.
	            remainingGroupPaths = generateContextsFromJSONArray(event.getremainingGroupPaths());
	            searchComp.setLastPageSearched(event.getLastPageSearched());
	            searchComp.setNumberOfProcessedGroupPath(event.getNumberOfProcessedGroupPath());
                //Total contained within the SearchComponent.
        	}
        }

	    //Start the timer
        startTime  = System.currentTimeMillis();
        // With zero paths the result of the whole-report search is ignored, so its last page is
        // still recorded for the next request.
        if (remainingGroupPaths.size() == 0) {
        	// No group paths: search the whole report without a group path
        	searchInGroupPath(event, state, searchComp, null);     
        }
        
		/*
		 * Search the string in each of the group paths provided in the request (and
		 * their subgroups). This block holds the logic for parsing multiple group paths
		 * and parsing of each group path goes in the searchInGroupPath method.
		 */
        while (remainingGroupPaths.size() != 0) {
            // The head is removed only once its search finishes, so an interrupted path stays
            // first and resumes at the recorded page.
            SearchGroupPath currentGroupPath = remainingGroupPaths.get(0);
            //Search in group path, or a subset of it and return the values from last page searched and response
            boolean complete = searchInGroupPath(event,state,searchComp,currentGroupPath);
            // Remove the current group path from the remainingGroupPaths ,so it is not searched again.
            if (!complete)
                break;
            remainingGroupPaths.remove(0);
        }
        searchComp.setSearchResults(searchResults);
        
        //Once all the group paths have been searched, we include remaining group path,
        //if total group paths is greater than maximum group paths size            
        if(remainingGroupPaths.size() == 0 && searchComp.getLastPageSearched() == -1) {
			remainingGroupPaths = generateGroupPathsForNewSearch(state.getMainReportGroupTree());
			int totalNumberOfGroupPaths = remainingGroupPaths.size();
			//Nothing to search.
			if(totalNumberOfGroupPaths == searchComp.getNumberOfProcessedGroupPath()) {
				// Null tells the client that every group path has been handed out.
				remainingGroupPaths = null;
			} else {
				// Example: 450 total, 400 processed, slice 200, so the end is min(600, 450) = 450
				// and the next slice is 400 to 449.
				int numberOfProcessedGroupPath = (totalNumberOfGroupPaths > (searchComp.getNumberOfProcessedGroupPath() + maximumGroupPathSize)) ? 
												(searchComp.getNumberOfProcessedGroupPath() + maximumGroupPathSize) : totalNumberOfGroupPaths;
				remainingGroupPaths = remainingGroupPaths.subList(searchComp.getNumberOfProcessedGroupPath(), numberOfProcessedGroupPath);
				searchComp.setNumberOfProcessedGroupPath(numberOfProcessedGroupPath);
			}
		}
		searchComp.setRemainingGroupPaths(remainingGroupPaths);
    }

    /**
     * Generate the group paths to be searched in the first run, by traversing the
     * whole GroupTree from its root.
     * 
     * @param tree
     * @return List of group paths to be searched
     * @throws ReportSDKExceptionBase
     */
    protected List<SearchGroupPath> generateGroupPathsForNewSearch(GroupTree tree) throws ReportSDKExceptionBase
    {
        // A null tree makes searchForText fail when it takes the size, so callers need a state
        // that has a group tree.
        if (tree == null)
            return null;

        List<SearchGroupPath> groupPaths = new ArrayList<SearchGroupPath>();

        //Get the root of the group tree
        GroupTreeNode root = tree.getTreeRoot();
        if (root == null)
            return groupPaths;

        //recurse to build all the paths
        buildAllPaths(root, groupPaths);
        return groupPaths;
    }

    /**
     * Pre-order walk: each node comes before its subgroups, so the slice offsets match one fixed
     * order over the tree on every request.
     */
    private void buildAllPaths(GroupTreeNode currentRoot, List<SearchGroupPath> groupPaths)
    {

        GroupTreeNodes subGroups = currentRoot.getSubGroups();
        int numberOfChildren = subGroups.size();

        // This check comes after currentRoot has already been used, so a null node fails before it
        // is reached.
        if (currentRoot != null)
        {
            SearchGroupPath gp = new SearchGroupPath();
            gp.setName(currentRoot.getName());
            gp.setPath(currentRoot.getGroupPath());
            groupPaths.add(gp);
        }

        //Recurse into the subgroups, if any
        if (numberOfChildren > 0)
        {
            for (int i = 0; i < numberOfChildren; i++)
            {
                buildAllPaths(subGroups.getGroupTreeNode(i), groupPaths);
            }
        }
    }

    private List<SearchGroupPath> generateContextsFromJSONArray(JSONArray remainingGroupPathsArray)
    {

        List<SearchGroupPath> groupPaths = new ArrayList<SearchGroupPath>();
        try
        {
            for (int i = 0; i < remainingGroupPathsArray.size(); i++)
            {
                groupPaths.add(SearchGroupPath.fromJSONString(remainingGroupPathsArray.getString(i)));
            }
        }
        catch (JSONException e)
        {
            // On a parse error the paths read so far are kept and the rest are dropped, so the
            // search carries on with fewer paths.
            logger.info("JSONException", e);
        }
        return groupPaths;
    }
    
    /**
     * If the given search string is found in a group path,
     * we need to parse the EPF and find out exactly on which pages
     * the search string is present and fill the results in the response.
     * @param event
     * @param state
     * @param searchComp
     * @param currentGroupPath
     * @throws WebReportingException
     * @throws ReportSDKExceptionBase
     */
    private boolean  searchInGroupPath(SearchAllEvent event, ViewerState state, SearchComponent searchComp, 
    		SearchGroupPath currentGroupPath) throws WebReportingException, ReportSDKExceptionBase
    {
        // Pages start at 1; a saved last page from the previous request moves the start to the
        // page after it, only once.
        int startPageNumber = 1;
        if (searchComp.getLastPageSearched() != -1) {
	    // Continue after the page where the previous request stopped
        	startPageNumber  = searchComp.getLastPageSearched() + 1;
        	// Cleared so that later group paths in the same request start again at page 1.
        	searchComp.setLastPageSearched(-1);
        }

        int pageNumberWhereFound = -1;
        String textToSearch = event.getSearchText();
        //SearchPath contains details like groupName, PageNumber, group path of the search results
        SearchPath path = new SearchPath();
        //Build the TotallerNodeID from the group name and group path
        TotallerNodeID totallerNodeID = buildTotallerNodeID(currentGroupPath);
        
        //while response should not be sent
		while (!responseShouldBeSentNow()) {
			// Search from the initital start page, find the page number having the
			// respective string for the respective group path context
			pageNumberWhereFound = findText(textToSearch, startPageNumber, totallerNodeID, state);

			// A result of -1 means no further page matches, so this group path is done.
			if (pageNumberWhereFound == -1) {
				return true;
			}
			if (pageNumberWhereFound != -1) {
				// A page before the start page means there is nothing more to be
				// done in this group path
				if (startPageNumber > pageNumberWhereFound) {
					return true;
				}
				
				// Fetch the page with possible hit
				Page page = getPageWithPossibleHit(pageNumberWhereFound, totallerNodeID, state);
				boolean hitFound;

				// The search strategy moves the shared path forward on each call, so repeated
				// calls return each hit on the page in turn until none remain.
				do {
					// Get the page object and search in it
					hitFound = page.getSearchStrategy().searchForString(path, event.getSearchOptions(), event.getSearchText());

					// add the pagenumber from where we found the search string to the SearchPath
					// object
					// and also add the Group Path so we can jump to it on search hit navigation
					if (hitFound) {
						path.setPageNumber(pageNumberWhereFound);
						path.setGroupPath(currentGroupPath);
						// A copy is stored because path keeps being changed by the next search
						// call.
						SearchPath addedPath = new SearchPath(path);
						searchResults.add(addedPath);
					}
				} while (hitFound);
				startPageNumber = pageNumberWhereFound + 1;
			}
		}
	     
        //keep marking from which page we stopped.
        searchComp.setLastPageSearched(pageNumberWhereFound);
        // False means the time limit stopped the search partway, and the last page found is the
        // point to resume from.
        return false;
    }

    private Page getPageWithPossibleHit(int pageNum, TotallerNodeID totallerNodeID, ViewerState state) 
    		throws WebReportingException, ReportSDKExceptionBase
    {
    		IReportSource reportSource  = state.getReportSource();
    		PageRequestContext pageRequestContext = new PageRequestContext(state.getRequestContext());
    		pageRequestContext.setPageNumber(pageNum);
    		pageRequestContext.setTotallerNodeID(totallerNodeID);
    		// Clears any subreport context so the page comes from the main report.
    		pageRequestContext.setSubreportRequestContext(null);
    		InputStream stream = reportSource.getPage(pageRequestContext);
    		EPFPageFactory m_factory = new EPFPageFactory();
    		m_factory.resetFactory();
    		m_factory.setCanRenderEMF(true);
    		Page page = m_factory.getPage(new DataInputStream(stream));   		
    		if (page == null) {
    			WebReportingException.throwWebReportingException(
    				"CRWEB00000132", 0,
    				CrystalReportViewerResourceManager.getString(
    				"Error_CouldNotGetPage",state.getProductLocale()));
    		}
    		return page;
    }
    
    /**
     * Response is sent, if the time for searching exceeds maximumSearchTime (see attributes), 
     * or if the minimumSearchTime is exceeded and maxBatchSize results have been found.
     * 
     * @return true if the response should be sent now, false if not.
     */
    private boolean responseShouldBeSentNow()
    {
        long passedTime = getPassedTime();
        // The && binds tighter than ||: send once past 500 ms with at least 20 results, or once
        // past 4000 ms no matter how many.
        if ((passedTime > minimumSearchTime) && (searchResults.size() >= maxBatchSize) || 
                passedTime > maximumSearchTime)
        {
            return true;
        }
        return false;
    }

    private long getPassedTime()
    {
        long currentTime = System.currentTimeMillis();
        return currentTime - startTime;
    }

    
    /** 
     * Method to find a text in the report, searching forward from startPageNumber
     * within the given group context. Returns the page number reported by the report source.
     */
    private int findText(String textToSearch, int startPageNumber, 
            TotallerNodeID totallerNodeID, ViewerState state) throws ReportSDKExceptionBase
    {
		// A copy of the request context, so the search does not change the viewer's own context.
		FindTextRequestContext findReqCtxt = new FindTextRequestContext(state.getRequestContext());
		findReqCtxt.setSearchDirection(SearchMode.forward);
		findReqCtxt.setText(textToSearch);
		findReqCtxt.setPageNumber(startPageNumber);
		findReqCtxt.setTotallerNodeID(totallerNodeID);
		findReqCtxt.setSubreportRequestContext(null);
		
		return state.getReportSource().findText(findReqCtxt);
    }


    /** 
     * On selecting a search result, set the page number, group context and the object path 
     * of the object to be highlighted 
     */
    public void goToSearchHit(GoToSearchHitEvent goToSearchHitEvent, ViewerContainer viewer) 
            throws ReportSDKExceptionBase
    {

        ViewerState state = viewer.getStateObject();
        
        SearchPath path = goToSearchHitEvent.getSearchPath();
        
        //Set the page number
        state.setPageNumber(path.getPageNumber());
        
        //Set the totallerNodeID to be similar to the one when search was done
        TotallerNodeID totallerNodeID = buildTotallerNodeID(path.getGroupPath());
        
        // Unlike the search, this changes the state's own context, so later page requests use the
        // group of the hit.
        state.getRequestContext().setTotallerNodeID(totallerNodeID);
        state.getRequestContext().setSubreportRequestContext(null);
        
        //Disable server side rendering
        state.setCanUseServerSideRendering(false);
        
        //Object Path to the searched object
        
        HighLightContent highLight = new HighLightContent();

        highLight.setPath(path.getObjectPathString());
        if (null != viewer.getReportAlbum() && null != viewer.getReportAlbum().getActiveView())
        {
            ReportViewComponent activeView = viewer.getReportAlbum().getActiveView();
            PageComponent pageComponent = activeView.getPageComponent();
            if (null != pageComponent) 
            {
                pageComponent.setHighLightContent(highLight);
            }
        }
	}
    
    /**
     * Returns null when there is no group path, which means the whole report with no group
     * context.
     */
    private TotallerNodeID buildTotallerNodeID(SearchGroupPath currentGroupPath) 
    {
		TotallerNodeID totallerNodeID = null;
		if (null != currentGroupPath && null != currentGroupPath.getPath()) {
			totallerNodeID = new TotallerNodeID();
			totallerNodeID.setGroupName(currentGroupPath.getName());
			GroupPath gp = new GroupPath();
			gp.fromString(currentGroupPath.getContextString());
			totallerNodeID.setGroupPath(gp);
		}
		return totallerNodeID;    	
    }
}
