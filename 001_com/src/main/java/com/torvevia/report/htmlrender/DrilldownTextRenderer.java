/*
 * Turns a text field into a drilldown link when no hyperlink or bookmark is already set. It
 * overrides the link lookup that TextObjectRenderer2 runs for each rendered line: a non-null
 * result wraps the line's text in a link, and null leaves the text plain. The drilldown arguments
 * pass through a BeforeRenderDrilldownEvent, so a listener can replace them before the command
 * builder turns them into the command string.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;

import javax.servlet.http.HttpServletResponse;

class DrilldownTextRenderer extends TextObjectRenderer2 
{

    protected String getHyperLinkOrBookmark(ReportContentRenderer originalRenderer, ReportObject reportObject) {
        // Any object other than TextField or TextFieldInGrid is rejected before a link is built.
        if (!(reportObject instanceof TextField) && !(reportObject instanceof TextFieldInGrid))
        	throw new IllegalArgumentException("Invalid report object");
        
        // A link or bookmark from the base class wins, so drilldown never replaces one that is
        // already set.
        String existingUrl = super.getHyperLinkOrBookmark(originalRenderer, reportObject);
        if (existingUrl != null)
            return existingUrl;
        
        // build new url
        if (originalRenderer.getEnableDrilldown()
            && reportObject.canDrilldown()            
            && hasText(reportObject.getDataContext())
            && !sameDataContext(reportObject, (ReportContentRenderer)originalRenderer)) {

            String drilldownUrl = buildCommandArgs(reportObject, originalRenderer.getCommandBuilder());            
            //new BeforeRenderDrilldownEvent for the given drilldownUrl
            BeforeRenderDrilldownEvent event = new BeforeRenderDrilldownEvent(this);
            event.setValue(drilldownUrl);
            //notify client post back handle if exists.
            originalRenderer.onBeforeRenderDrilldown(event);
            
            ICrystalCommandBuilder builder = originalRenderer.getCommandBuilder();
            builder.setCommandName("drilldown");
            // Reads the value back from the event, so a listener's replacement of the arguments is
            // what goes into the command.
            builder.addUnmatchedCommand(event.getValue());
            String commandStr = builder.getCommandString();
            
            // Mobile output passes the command through the servlet response's encodeURL, which can
            // add the session ID; a null command or response skips this step.
            if (originalRenderer instanceof ReportMobileRenderer) {
            	HttpServletResponse response = ((ReportMobileRenderer)originalRenderer).getDevice().getResponse();
                if (commandStr != null && response != null)
                {
                    // rewrite the url given the servlet context
                	commandStr = response.encodeURL(commandStr);
                }            	
            }
            return commandStr;
        }
        else
        	return null;
    }	

    
}
