/*
 * Search request event routed to RowListener.onSearch; it carries the search text plus a direction
 * and a new-search flag, and all three are written into its query-string form.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class SearchEvent extends BaseEvent
{
	private String searchText = null;
	private int searchDir = 0;
	/**
	 * Stays true, since no setter exists, so every string ends with newSearch=true.
	 */
	private boolean newSearch = true;
	
	public SearchEvent(Object source, String searchText)
	{
		super(source);
		
		this.searchText = searchText;
	}
	
	public boolean accepts(EventListener listener)
	{
		return listener instanceof RowListener;
	}
	
	public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
	{
		((RowListener)listener).onSearch(this, controller);
	}
	
	public String getSearchText()
	{
		return searchText;
	}

	public int getSearchDir()
	{
		return searchDir;
	}

	public void setSearchDir(int searchDir)
	{
		this.searchDir = searchDir;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("tb");
		buffer.append("=");
		buffer.append("search");
		buffer.append("&");
		buffer.append("text");
		buffer.append("=");
		// The text is appended as given, and null shows as the word null; text abc with the
		// defaults gives tb=search&text=abc&searchDir=0&newSearch=true.
		buffer.append(searchText);
		buffer.append("&");
		buffer.append("searchDir");
		buffer.append("=");
		buffer.append(searchDir);
		buffer.append("&");
		buffer.append("newSearch");
		buffer.append("=");
		buffer.append(newSearch);
		
		return buffer.toString();
	}
}
