package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

class TextFieldRenderer extends TextRenderer2
{
	/// <summary>
	/// try to render the text-field as an anchor tag with appropriate supporting attributes
	/// </summary>
	/// <param name="objTextField">TextField object</param>
	/// <param name="fc">font color of text</param>
	/// <param name="htmlRenderer">renderer</param>
	/// <param name="b">string builder for html output</param>
	/// <returns>true if an anchor was written, otherwise false</returns>
	protected boolean writeStyledAnchor( Text objTextField, FontColor fc,
		ReportContentRenderer htmlRenderer, CrystalHtmlTextWriter b ) throws ReportSDKExceptionBase
	{
		// see if text field has object navigation
		if ( writeNavigationAnchor ( ( ReportObject ) objTextField, fc, htmlRenderer, b ) )
		{
			return true;
		}

		// attempt drilldown
		if ( !( objTextField instanceof TextField ) )
		{
			return false;
		}
		TextField textTextField = ( TextField ) objTextField;
		// A null command means drilldown does not apply to this field, so no anchor is written.
		String anchorScript = buildDrilldownCommand ( textTextField, htmlRenderer );
		if ( anchorScript != null )
		{
			return writeAnchor ( anchorScript, htmlRenderer.getDrilldownTarget(),
				textTextField, fc, htmlRenderer, b );
		}

		return false;
	}

	private String buildDrilldownCommand( TextField textTextField, ReportContentRenderer htmlRenderer )
	{
		if ( !htmlRenderer.getEnableDrilldown() || !textTextField.canDrilldown() ||
			!ReportObjectRenderer.hasDataContext( textTextField.getDataContext() ) ||
			ReportObjectRenderer.isDrilldownSuppressed( textTextField, htmlRenderer ) )
		{
			return null;
		}

		String dataContext = buildDrilldownValue(
			textTextField, htmlRenderer.getCommandBuilder() );

		BeforeRenderDrilldownEvent args = new BeforeRenderDrilldownEvent( this );

		args.setValue( dataContext );

		// Listeners may replace the value in args, so the command uses args.getValue() and not the
		// original data context.
		htmlRenderer.onBeforeRenderDrilldown( args );

		ICrystalCommandBuilder cmdBuilder = htmlRenderer.getCommandBuilder();
		// The builder is shared through the renderer. Its name and command are set fresh for each
		// field before the string is taken.
		cmdBuilder.setCommandName( "drilldown" );
		cmdBuilder.addUnmatchedCommand( args.getValue() );

		return cmdBuilder.getCommandString();
	}
}
