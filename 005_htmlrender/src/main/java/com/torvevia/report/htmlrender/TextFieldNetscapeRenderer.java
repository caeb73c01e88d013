package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * TextField Object Renderer for Netscape navigator.
 */
class TextFieldNetscapeRenderer extends TextObjectRenderer
{
	/**
	 * Renders the HTML anchor tag for the given TextField object.
	 *
	 * @param textFieldObject the TextField object to render the anchor tag
	 *                        for.
	 * @param preamble        the font color to be used for this TextField object.
	 * @param renderer        the ReportContentRenderer that drives this rendering
	 *                        process.
	 * @param htmlWriter      the CrystalHtmlTextWriter to which HTML
	 *                        will be output.
	 * @return true if rendering for drilldown was performed, otherwise false
	 * @see com.dranetor.sdk.occa.report.formatteddefinition.model.TextField
	 * @see com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid
	 */

	boolean writeLinkStart(Text textFieldObject, FontColor preamble, ReportContentRenderer renderer, CrystalHtmlTextWriter htmlWriter) throws ReportSDKExceptionBase
	{
		// The type is checked before the nulls, so a wrong type reports the type error even when
		// renderer or htmlWriter is null.
		if(!(textFieldObject instanceof TextField) && !(textFieldObject instanceof TextFieldInGrid))
			throw new IllegalArgumentException("Invalid report object");
		else if(renderer == null || htmlWriter == null)
			throw new IllegalArgumentException("Argument to TextFieldObjectNetscapeRenderer.writeLinkStart is null");
		else if(super.writeLinkStart(textFieldObject, preamble, renderer, htmlWriter))
			return true;
		else if(renderer.getEnableDrilldown() && textFieldObject.canDrilldown() && hasText(textFieldObject.getDataContext()) && !sameDataContext(textFieldObject, renderer))
		{
			// Unlike TextFieldRenderer, this sets no command name on the builder. The command
			// comes from buildCommandArgs plus the event value.
			String value = buildCommandArgs(textFieldObject, renderer.getCommandBuilder());
			BeforeRenderDrilldownEvent evt = new BeforeRenderDrilldownEvent(this);
			evt.setValue(value);
			// Listeners may change the value, so the builder takes evt.getValue() after the event.
			renderer.onBeforeRenderDrilldown(evt);
			ICrystalCommandBuilder builder = renderer.getCommandBuilder();
			builder.addUnmatchedCommand(evt.getValue());
			htmlWriter.setAttributeKey(HtmlAttribute.HREF, builder.getCommandString());
			writeFontColor(preamble, textFieldObject.getStyleSheet(), renderer.getFontColorManager(), htmlWriter);
			// A null or empty drilldown target falls back to "_self".
			if(renderer.getDrilldownTarget() != null && renderer.getDrilldownTarget().length() > 0)
				htmlWriter.setAttributeKey(HtmlAttribute.TARGET, renderer.getDrilldownTarget());
			else
				htmlWriter.setAttributeKey(HtmlAttribute.TARGET, "_self");
			htmlWriter.writeObject(HtmlElementType.ANCHOR);
			return true;
		} else
		{
			return false;
		}
	}
}
