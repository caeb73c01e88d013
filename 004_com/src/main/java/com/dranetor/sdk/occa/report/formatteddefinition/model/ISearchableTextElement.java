/*
 * Searchable element that can also be switched between highlighted and not highlighted.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

public interface ISearchableTextElement extends ISearchableElement
{
	public void setHighLight(boolean highLight);

	public boolean isHighLight();
}
