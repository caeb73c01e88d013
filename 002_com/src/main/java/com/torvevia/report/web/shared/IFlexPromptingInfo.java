/*
 * Gives access to a set of prompting units and to the provider of prompting info.
 */
package com.torvevia.report.web.shared;

import com.torvevia.prompting.objectmodel.runtime.IPromptingInfoProvider;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnits;

public interface IFlexPromptingInfo
{
     IPromptingUnits getPromptingUnits();
     IPromptingInfoProvider getPromptingInfoProvider();
}
