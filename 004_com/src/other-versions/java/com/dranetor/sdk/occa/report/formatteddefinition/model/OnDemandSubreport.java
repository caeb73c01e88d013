package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.search.ISearchStrategy;
import com.dranetor.sdk.occa.report.search.SearchTextStrategy;

/**
 * Subreport that can be requested separately (on-demand) from the main report.
 */
public class OnDemandSubreport extends SubreportBase implements ISearchableTextElement
{

	/**
	 * The subreport's display text.
	 */
	private String displayText;

	/**
	 * The subreport's index in the report.
	 */
	private int subreportIndex;

	public OnDemandSubreport()
	{
	}

	/**
	 * Returns the subreport's display text.
	 * 
	 * @return the subreport's display text.
	 */
	public String getDisplayText()
	{
		return displayText;
	}

	/**
	 * Returns the subreport's index
	 * 
	 * @return the subreport's index.
	 */
	public int getSubreportIndex()
	{
		return subreportIndex;
	}

	/**
	 * Sets the subreport's display text.
	 * 
	 * @param newDisplayText - the subreport's display text.
	 */
	public void setDisplayText(String newDisplayText)
	{
		displayText = newDisplayText;
	}

	/**
	 * Sets the subreport's subreport index
	 * 
	 * @param newSubreportIndex - the subreport's subreport index.
	 */
	public void setSubreportIndex(int newSubreportIndex)
	{
		subreportIndex = newSubreportIndex;
	}

	public String toString()
	{
		String displayString = getDisplayText();
		// A null or empty display text falls back to the subreport name.
		if (displayString == null || displayString.length() == 0)
		{
			displayString = getSubreportName();
		}

		return displayString;
	}

	/**
	 * Gets the SearchStrategy for this ReportObject.
	 * 
	 * @return the SearchStrategy for this ReportObject.
	 */
	public ISearchStrategy getSearchStrategy()
	{
		// Searched as text, through this object's display text and highlight state.
		return new SearchTextStrategy(this);
	}

}
