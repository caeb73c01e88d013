package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;

import javax.servlet.http.HttpServletResponse;

/**
 * Renderer for a drill-downable <code>TextField</code> inside a section.
 */
class TextFieldDrilldownRenderer extends TextObjectRenderer2
{

    /**
     * An existing hyperlink always wins. A drilldown URL is built only if drilldown is enabled,
     * the object can drill down, its data context is valid and it differs from the renderer's.
     * Otherwise null is returned.
     */
    @Override
    protected String getHyperLinkOrBookmark(ReportContentRenderer renderer, ReportObject reportObject)
    {
        // Only TextField and TextFieldInGrid are accepted; anything else throws
        // IllegalArgumentException.
        if (!(reportObject instanceof TextField) && !(reportObject instanceof TextFieldInGrid))
        {
            throw new IllegalArgumentException("Invalid report object");
        }

        // see if a hyperlink address has already been computed
        String address = super.getHyperLinkOrBookmark(renderer, reportObject);
        if (address != null)
            return address;

        // no hyperlink address -- check whether this field is drillable
        if (renderer.getEnableDrilldown() && reportObject.canDrilldown()
            && hasText(reportObject.getDataContext()) && !sameDataContext(reportObject, renderer)
        )
        {
            // generate drilldown URL
            String drilldownCommand = this.buildCommandArgs(reportObject, renderer.getCommandBuilder());

            // send command through before-render-drilldown event
            BeforeRenderDrilldownEvent drilldownEvent = new BeforeRenderDrilldownEvent(this);
            // Listeners may replace the command, so the value read back after the event fires is
            // what gets added, not the original.
            drilldownEvent.setValue(drilldownCommand);

            // fire the event
            renderer.onBeforeRenderDrilldown(drilldownEvent);

            // copy the new command to output URL
            ICrystalCommandBuilder builder = renderer.getCommandBuilder();
            builder.addUnmatchedCommand(drilldownEvent.getValue());

            // get the URL
            String url = builder.getCommandString();
            
            // try encoding the drilldown command String into a URL string
            if (renderer instanceof ReportMobileRenderer)
            {
            	HttpServletResponse response = ((ReportMobileRenderer)renderer).getDevice().getResponse();
            	// Only mobile renderers pass the URL through the servlet encodeURL. A null
            	// response or a null command string leaves the URL as built.
            	if ((url != null) && (response != null))
            		url = response.encodeURL(url);
            }

            // return the URL
            return url;
        }

        // report object is not drillable
        return null;
    }
}
