package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * This class is responsible for rendering fields and any field attributes.
 */
class LinkedFieldRenderer extends ReportObjectRenderer
{

	/**
	 * Get the hyperlink Url that should be applied to the object tag.
	 * @return The URL to use in an HTML hyperlink tag wrapped around the
	 * object.
	 */
	@Override
	protected String getHyperlinkUrl(ReportContentRenderer p_ReportContentRenderer, ReportObject p_reportObject)
	{
		//is a reportobject link set?
		String hyperLink = null;
		// An explicit report-object link takes precedence; drilldown is tried only when there is
		// none and drilldown is enabled.
		boolean bhasLink = hasLink(p_reportObject, p_ReportContentRenderer.getEnableReportObjectLinks());
		if (bhasLink)
		{
			//Get the hyperlink from the field, webfield etc... object.
			hyperLink = super.getHyperlinkUrl(p_ReportContentRenderer, p_reportObject);
		}
		else if (p_ReportContentRenderer.getEnableDrilldown())
		{
			//get the hyperlink from the drilldown command builder
			if (p_reportObject.canDrilldown() && isNonEmpty(p_reportObject.getDataContext()))
			{
				//this object has drilldown properties
				if (!isSameDataContext(p_reportObject, p_ReportContentRenderer))
				{
					// The arguments are built before the event fires so listeners see them and can
					// replace them.
					String commandArgs = buildCommandArgs(p_reportObject, p_ReportContentRenderer.getCommandBuilder());

					// Whatever value the listeners leave on the event, not the original arguments,
					// is added to the command builder, so the event must fire first.
					BeforeRenderDrilldownEvent beforeRenderDrilldownEvent = new BeforeRenderDrilldownEvent(this);
					beforeRenderDrilldownEvent.setValue(commandArgs);
					p_ReportContentRenderer.onBeforeRenderDrilldown(beforeRenderDrilldownEvent);

					ICrystalCommandBuilder cwScn = p_ReportContentRenderer.getCommandBuilder();
					cwScn.addUnmatchedCommand(beforeRenderDrilldownEvent.getValue());
					// The link is read from the renderer's shared command builder after the
					// drilldown command has been added to it.
					hyperLink = cwScn.getCommandString();

					if(p_ReportContentRenderer instanceof ReportMobileRenderer)
					{
						// On mobile renderers the link goes through the servlet response's
						// encodeURL, so the container can add session information. A null link or
						// response leaves it unchanged.
						HttpServletResponse response = ((ReportMobileRenderer)p_ReportContentRenderer).getDevice().getResponse();
						if(hyperLink != null && response != null)
						{
							hyperLink = response.encodeURL(hyperLink);
						}
					}
				}
			}
		}
		// This is null when there is no link, drilldown is disabled, the object cannot drill, its
		// data context is empty, or it matches the current data context.
		return hyperLink;
	}

	/**
	 * Get a "line of text" from a field.  Useful to allow subclasses to lookup
	 * lines in some other format.
	 * @param field the field object
	 * @param lineNumber line number to retrieve.
	 */
	String getLineOfText(Field field, int lineNumber)
	{
		// lineNumber must be within the field's lines of text, and each entry is cast to String.
		return (String)field.getLinesOfText().get(lineNumber);
	}

	/**
	 *  Render the field object content.
	 *
	 * @param reportObject The report object to render.
	 * @param p_ReportHtmlRendererBase Report Renderer control.
	 * @param writer Html text writer.
	 */
	@Override
	protected void writeObjectContent(ReportObject reportObject, ReportContentRenderer p_ReportHtmlRendererBase, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
	{
		// Only Field objects are accepted; anything else throws with a message localized to the
		// product locale.
		if (!(reportObject instanceof Field))
			throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", p_ReportHtmlRendererBase.getProductLocale()));

		//cast the object we are rendering to a field so the compiler knows about fieldspecific
		//methods and doesn't complain.
		Field field = (Field)reportObject;

		int linesOfText = field.getLinesOfText().size();
		// A field with no lines still emits one space, so the element is not empty; the loop below
		// then writes nothing.
		if (linesOfText == 0)
		{
			//Nothing to write, just throw in a space so the html looks decent.
			writer.write(" ");
		}

		//check for a cascading stylesheet class name.
		boolean nonEmptyClassName = isNonEmpty(field.getStyleSheet());

		// The before and after detail hooks fire once around all lines, not once per line.
		if (hasListener(beforeRenderDetailKey))
		{
			//write before render
			fireBeforeRenderDetailTag(new ContentWrapper(this, writer, true));
		}

		//write out each line of text.
		for (int nCurrentLine = 0; nCurrentLine < linesOfText; nCurrentLine++)
		{
			// The style is written again before each line, so every line carries it.
			writeFieldStyle(field, nonEmptyClassName, writer);

			writeLine(field, nCurrentLine, p_ReportHtmlRendererBase, writer);
		}

		if (hasListener(afterRenderDetailKey))
		{
			//write after render
			fireAfterRenderDetailTag(new ContentWrapper(this, writer, true));
		}
	}

	/**
	 * Writes one line of the field, wrapped in a hyperlink when the field has one.
	 */
	void writeLine(Field field, int nCurrentLine, ReportContentRenderer reportContentRenderer, CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase
	{
		// Mobile renderers open the tag before the font color is written, other renderers after
		// the link lookup; either way each call opens it once and the final renderEndTag closes
		// it.
		boolean bHasStyle = false;

		if(reportContentRenderer instanceof ReportMobileRenderer)
		{
			bHasStyle = true;
		}

		if (bHasStyle)
		{
			writer.writeBeginTag(502);
		}

		//Write out the current line of text.
		String textLine = StaticStrings.replaceString(HttpUtility.htmlEncode(getLineOfText(field, nCurrentLine)), " ", "&nbsp;");
		writeFontColor(field.getFontColor(), field.getStyleSheet(), reportContentRenderer.getFontColorManager(), writer);

		// The link is resolved per line, so a multi-line field gets one link per line, and
		// drilldown listeners fire once per line.
		String hyperLink = getHyperlinkUrl(reportContentRenderer, field);

		boolean bStyleLinkSupported = true;

		if(bHasStyle)
		{
			// Mobile devices that cannot render styled links get a hand-built anchor tag instead
			// of writeLink.
			bStyleLinkSupported = ((ReportMobileRenderer)reportContentRenderer).canRenderStyleLink();
		}

		if (!bHasStyle)
		{
			writer.writeBeginTag(502);
		}

		if (hyperLink != null)
		{
			if(bStyleLinkSupported)
			{
				writer.writeLink(textLine /*linkText*/, hyperLink);
			}
			else
			{
				writer.addAttribute(HtmlAttribute.HREF, hyperLink);
				writer.renderBeginTag(HtmlTag.A);
				writer.writeText(textLine);
				writer.renderEndTag();
			}
		}
		else
		{
			writer.writeText(textLine);
		}

		writer.renderEndTag();
	}
}
