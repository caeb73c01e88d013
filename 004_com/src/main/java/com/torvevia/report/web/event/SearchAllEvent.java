package com.torvevia.report.web.event;

import com.torvevia.report.web.component.ViewerContainer;
import com.torvevia.report.web.json.JSONArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.search.SearchOptions;

import java.util.EventListener;

public class SearchAllEvent extends ViewerActionEvent {

    private String m_searchText = null; 

    private boolean m_isNewSearch = true; 

    private SearchOptions m_searchOptions = null; 

    /**
     * -1 means no page is pending; the listener then starts the next group path at page 1.
     */
    private int m_lastPageSearched = -1; 

    /**
     * Group paths still to search, each element a JSON string that SearchGroupPath.fromJSONString
     * can parse.
     */
    private JSONArray m_remainingGroupPaths = null; 

    private int m_totalContexts = -1; 

    private boolean m_isFindFirstN;

    /**
     * Offset into the full flattened group tree up to which paths have already been handed out in
     * batches.
     */
    private int numberOfProcessedGroupPath = 0;
    
    /**
     * SearchAllEvent constructor.
     *
     * @param source
     *            the class that fired the event
     * @param searchText
     *            String to search for
     */
    public SearchAllEvent(Object source, String searchText)
    {
        super(source);

        m_searchText = searchText;
    }

    /**
     * SearchAllEvent constructor.
     *
     * @param source
     *            the class that fired the event
     * @param searchText
     *            String to search for
     */
    public SearchAllEvent(Object source, String searchText, boolean isNewSearch, boolean isFindFirstN, SearchOptions searchOptions)
    {
        // This constructor leaves the last page searched at -1 and the remaining paths null, so
        // they must be set before a continued search is processed.
        super(source);

        m_isNewSearch = isNewSearch;
        m_searchText = searchText;
        m_searchOptions = searchOptions;
        m_isFindFirstN = isFindFirstN;
    }

    /**
     * Proxy method to indicate if the listener is appropriate for this event object.
     *
     * @param listener
     *            the listener which will possibly receive the event
     *
     * @return true if the listener should be called else false.
     */
    public boolean isAppropriateListener(EventListener listener)
    {
        // Only search listeners receive this event; processListener casts without a check and
        // relies on this filter.
        return listener instanceof ISearchAllListener;
    }

    /**
     * If the target listener is appropriate, this method will call the listener's event method.
     *
     * @param targetListener the target listener
     * @param viewer the event source
     *
     * @exception ReportSDKExceptionBase Report Engine SDK error
     */
    public void processListener(EventListener targetListener, ViewerContainer viewer) throws ReportSDKExceptionBase
    {
        ((ISearchAllListener) targetListener).searchForText(this, viewer);
    }

    /**
     * Returns search text.
     *
     * @return search text
     */
    public String getSearchText()
    {
        return m_searchText;
    }

    /**
     * Returns search options.
     *
     * @return search options
     */
    public SearchOptions getSearchOptions()
    {
        return m_searchOptions;
    }

    public void setLastPageSearched(int p)
    {
        m_lastPageSearched = p;
    }

    public void setremainingGroupPaths(JSONArray remainingGroupPaths)
    {
        m_remainingGroupPaths = remainingGroupPaths;
    }

    public int getLastPageSearched()
    {
        return m_lastPageSearched;
    }

    public JSONArray getremainingGroupPaths()
    {
        return m_remainingGroupPaths;
    }

    public boolean isNewSearch()
    {
        return m_isNewSearch;
    }

    public String toString()
    {
        return "SearchAllEvent";
    }

    public void setTotalContexts(int totalContexts)
    {
        m_totalContexts = totalContexts;
    }

    public int getTotalContexts()
    {
        return m_totalContexts;
    }

   public boolean isFindFirstN() 
   {
       return m_isFindFirstN;         
    }

	public int getNumberOfProcessedGroupPath() {
		return numberOfProcessedGroupPath;
	}

	public void setNumberOfProcessedGroupPath(int numberOfProcessedGroupPath) {
		this.numberOfProcessedGroupPath = numberOfProcessedGroupPath;
	}
    
}
