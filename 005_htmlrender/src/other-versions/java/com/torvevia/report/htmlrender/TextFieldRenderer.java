package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * TextField Object Renderer
 */
class TextFieldRenderer extends ReportObjectRenderer
{

	/**
	 * Renders the HTML anchor tag for the given TextField object.
	 *
	 * @param textFieldObject the TextField object to render the anchor tag
	 *        for.
	 * @param preamble the font color to be used for this TextField object.
	 * @param renderer the ReportContentRenderer that drives this rendering
	 *        process.
	 * @param  htmlWriter the CrystalHtmlTextWriter to which HTML
	 *        will be output.
	 *
	 * @see com.dranetor.sdk.occa.report.formatteddefinition.model.TextField
	 * @see com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid
	 *
	 * @return true if rendering for drilldown was performed, otherwise false
	 */
	boolean renderTextField(Text textFieldObject, FontColor preamble, ReportContentRenderer renderer, CrystalHtmlTextWriter htmlWriter) throws ReportSDKExceptionBase
	{
		// Only TextField and TextFieldInGrid are accepted. Any other Text subtype throws
		// IllegalArgumentException.
		if (!(textFieldObject instanceof TextField) && !(textFieldObject instanceof TextFieldInGrid)) {
			throw new IllegalArgumentException("Invalid report object");
		}
		// When renderObject has already handled the object, no drilldown anchor is built and true
		// is returned.
		if (renderObject((ReportObject) textFieldObject, preamble, renderer, htmlWriter)) {
			return true;
		}
		else if (renderer.getEnableDrilldown() &&
			    textFieldObject.canDrilldown() &&
			    isDrilldownContext(textFieldObject.getDataContext()) && 
			    !isDrilldownSuppressed(textFieldObject, renderer))
		{
			String value = buildDrilldownValue(textFieldObject, renderer.getCommandBuilder());
			BeforeRenderDrilldownEvent evt = new BeforeRenderDrilldownEvent(this);
			evt.setValue(value);
			// Listeners may replace the value, so the command uses evt.getValue() read after the
			// event, not the value built above.
			renderer.onBeforeRenderDrilldown(evt);
			ICrystalCommandBuilder builder = renderer.getCommandBuilder();
			builder.setCommandName ("drilldown");
			builder.addUnmatchedCommand(evt.getValue());
			htmlWriter.setAttribute(HtmlAttribute.HREF, builder.getCommandString());
			renderFontColor(preamble, 
					textFieldObject.getStyleSheet(), 
					renderer.getFontColorManager(), 
					htmlWriter);
	
			// A null or empty drilldown target falls back to "_self".
			if (renderer.getDrilldownTarget() != null && renderer.getDrilldownTarget().length() > 0)
				htmlWriter.setAttribute(HtmlAttribute.TARGET, renderer.getDrilldownTarget()); 
			else 
				htmlWriter.setAttribute(HtmlAttribute.TARGET, "_self");

			// HREF, font color and TARGET are all set on the writer before the anchor tag is
			// opened.
			htmlWriter.openTag(HtmlTag.A);

			return true;
		}
				
		return false;
		
	}

}
