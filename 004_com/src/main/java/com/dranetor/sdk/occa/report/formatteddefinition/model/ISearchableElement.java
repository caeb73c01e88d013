/*
 * Contract for elements that supply a search strategy for themselves.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.search.ISearchStrategy;

public interface ISearchableElement
{
	public ISearchStrategy getSearchStrategy();
}
