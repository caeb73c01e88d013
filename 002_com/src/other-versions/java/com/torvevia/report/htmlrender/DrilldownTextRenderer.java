package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * A derived version of <see cref="TextRenderer"/> which knows how to generate
 * an anchor around a field object with a valid drilldown action.
 */

class DrilldownTextRenderer extends TextRenderer
{
    /**
     * Writes out text in the correct format and color.  Detects whether or
     * not a text object has an associated hyperlink action and writes an
     * anchor around it if so.
     */
    @Override
    protected boolean writeTextFontColor(Text text, FontColor fontColor,
                                 ReportContentRenderer contentRenderer,
                                CrystalHtmlTextWriter bodyWriter)
        throws ReportSDKExceptionBase
    {
        // If there is an object-level hyperlink action, use that.
        if (writeHyperlinkAnchor((ReportObject) text, fontColor, contentRenderer, bodyWriter))
            return true;

        // Must be a field object at this point to support drill down.
        if (!(text instanceof TextField))
            return false;

        TextField tf = (TextField) text;

        // Derive the drilldown URL.  If we have one, write the anchor.
        String drilldownUrl = buildDrilldownUrl(tf, contentRenderer);
        // Null when drilldown is off, the field cannot drill down, its data context has no
        // listener, or it matches the renderer's current data context.
        if (drilldownUrl != null)
        {
            // Returns what writeAnchor returns, so the caller learns whether an anchor was
            // written.
            return writeAnchor(drilldownUrl, contentRenderer.getDrilldownTarget(),
                    tf, fontColor, contentRenderer, bodyWriter);
        }

        // If we get here, there wasn't a hyperlink to render.
        return false;
    }

    /**
     * Based on the field object and the command builder, derive the drilldown
     * URL that we need to render as an anchor.
     */
    private String buildDrilldownUrl(TextField textField, ReportContentRenderer contentRenderer)
    {
        // We can't drilldown with this renderer if we're told not to.
        if (!contentRenderer.getEnableDrilldown())
            return null;

        // The drilldown commands require a valid drill data context to
        // activate.  If all these valid bits are here, we can drilldown
        // on this object.
        if (!textField.canDrilldown() ||
            !hasListener(textField.getDataContext()) ||
            isSameDataContext(textField, contentRenderer))
        {
            return null;
        }

        // Build the encoded drilldown arguments for this field.
        String tempStr = buildEncodedCommandArgs(textField,
            contentRenderer.getCommandBuilder());

        // Let listeners change the value before the command is built.
        BeforeRenderDrilldownEvent evt = new BeforeRenderDrilldownEvent(this);
        // Listeners receive the encoded arguments and may replace them. The command uses the value
        // read back from the event, not tempStr.
        evt.setValue(tempStr);
        contentRenderer.onBeforeRenderDrilldown(evt);

        ICrystalCommandBuilder cmdBuilder = contentRenderer.getCommandBuilder();
        // The command name is set on the renderer's builder on every call, followed by the
        // arguments taken from the event.
        cmdBuilder.setCommandName("drilldown");
        cmdBuilder.addUnmatchedCommand(evt.getValue());
        return cmdBuilder.getCommandString();
    }
}
