/*
 * Opens the link for a text field. A link written by the base class wins; otherwise, when
 * drilldown applies, a drilldown anchor is written. Its href is the command read from the
 * renderer's command builder, and its target is the renderer's drilldown target, or _self when
 * that is null or empty. Returns true when either the base class or this method wrote a link
 * start, and false otherwise.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

class TextFieldRenderer extends TextRenderer2
{       
    boolean writeLinkStart(Text text, FontColor color, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase
    {
        // Both TextField and TextFieldInGrid are accepted; any other Text type throws.
        if (!(text instanceof TextField) && !(text instanceof TextFieldInGrid))
            throw new IllegalArgumentException("Invalid report object");

        if (super.writeLinkStart(text, color, renderer, writer))
            return true;    
        
        //append the drilldown
        if (renderer.getEnableDrilldown() && text.canDrilldown() && ReportObjectRenderer.hasText(text.getDataContext()))
        {            
            // Objects that sameDataContext reports as already in the renderer's data context get
            // no drilldown link, and false is returned.
            if (!ReportObjectRenderer.sameDataContext(text, renderer))
            {
                String offset = buildCommandArgs(text, renderer.getCommandBuilder());

                // Listeners may replace the command arguments before they are added to the
                // builder.
                BeforeRenderDrilldownEvent e = new BeforeRenderDrilldownEvent(this);
                e.setValue(offset);
                renderer.onBeforeRenderDrilldown(e);
            
                ICrystalCommandBuilder cb = renderer.getCommandBuilder();
                cb.setCommandName("drilldown");
                cb.addUnmatchedCommand(e.getValue());
            
                writer.setAttributeKey(HtmlAttribute.HREF, cb.getCommandString());
                // The font colour is written after the href and before the anchor is emitted.
                writeFontColor(color, text.getStyleSheet(), renderer.getFontColorManager(), writer);
            
                // Set the target frame name as which to open the 
                // drill-down target
                String targFrame = renderer.getDrilldownTarget();
            
                // An empty or null target falls back to _self.
                if (targFrame == null || targFrame.length() <= 0)
                    writer.setAttributeKey(HtmlAttribute.TARGET, "_self");
                else
                    writer.setAttributeKey(HtmlAttribute.TARGET, renderer.getDrilldownTarget());
            
                writer.writeObject(HtmlElementType.ANCHOR);

                return true;
            }
        }                
        return false;
    }

}
