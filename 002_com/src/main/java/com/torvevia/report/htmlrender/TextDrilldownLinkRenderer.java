/*
 * Writes the opening anchor for a text field's link. A hyperlink from the parent class wins when
 * it applies. Otherwise a drilldown anchor is written when drilldown is enabled, the text can
 * drill down, and its data context is set and differs from the renderer's current one. The
 * drilldown command is built, passed through before-drilldown listeners that may replace it,
 * registered with the command builder, and written as the href along with font color and target.
 * The return value tells whether an anchor was started.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

class TextDrilldownLinkRenderer extends TextObjectRenderer
{
    boolean writeLinkStart(Text text, FontColor fontColor, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) 
        throws ReportSDKExceptionBase
    {
        // The type is checked before the null arguments, so only text fields and text fields in
        // grids reach the link logic.
        if (!(text instanceof TextField) && !(text instanceof TextFieldInGrid))
        {
            throw new IllegalArgumentException("Invalid report object");
        }
        if (contentRenderer == null || writer == null)
        {
            throw new IllegalArgumentException("Argument to TextFieldObjectNetscapeRenderer.renderAnchorLink is null");
        }

        // A hyperlink takes precedence; the drilldown branch runs only when the parent writeLinkStart
        // returns false.
        if (super.writeLinkStart(text, fontColor, contentRenderer, writer))
            return true;
        else if (contentRenderer.getEnableDrilldown() &&
                    text.canDrilldown() &&
                    hasText(text.getDataContext()) &&
                    !sameDataContext(text, contentRenderer))
        {
            //need to add the href
            String drilldownurl;
            ICrystalCommandBuilder builder;
        
            drilldownurl = buildCommandArgs(text, contentRenderer.getCommandBuilder());

            // now, invoke the Listener
            BeforeRenderDrilldownEvent event = new BeforeRenderDrilldownEvent(this);
            event.setValue(drilldownurl);
            contentRenderer.onBeforeRenderDrilldown(event);

            //add to the unmatched command pool here, and then write out that command string
            builder = contentRenderer.getCommandBuilder();
            // The listener's value, not the original string, is registered; the href then takes
            // the builder's whole command string.
            builder.addUnmatchedCommand(event.getValue());

            //write href
            writer.setAttributeKey(HtmlAttribute.HREF, builder.getCommandString());

            //font color
            writeFontColor(fontColor, text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);

            //target
            if(!(contentRenderer.getDrilldownTarget() == null || contentRenderer.getDrilldownTarget().length() == 0))
            {
                writer.setAttributeKey(HtmlAttribute.TARGET, contentRenderer.getDrilldownTarget());
            }
            else
            {
                // A null or empty drilldown target falls back to _self.
                writer.setAttributeKey(HtmlAttribute.TARGET, "_self");
            }

            //terminate attrs
            writer.writeObject(HtmlElementType.ANCHOR);
            return true;
        }
        // Neither a hyperlink nor a drilldown applied.
        return false;
    }
}
