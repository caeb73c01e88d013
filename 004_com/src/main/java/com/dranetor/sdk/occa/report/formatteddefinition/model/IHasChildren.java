/*
 * Contract for elements that expose their child objects as a list.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.ArrayList;

public interface IHasChildren
{
	public ArrayList getChildren();
}
