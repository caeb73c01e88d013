package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * This class is responsible for rendering image objects.
 */
class ImageFieldRenderer extends ImageRendererBase
{
	/**
	 * Writes the html for the image itself.
	 *
	 * @param image Image to render
	 * @param reportContentRenderer Report Renderer instance
	 * @param writer Html text writer
	 * @param url Url to the image-serving handler page
	 */
	@Override
	protected void writeImage(Image image, ReportContentRenderer reportContentRenderer, CrystalHtmlTextWriter writer, String url) throws java.io.IOException, ReportSDKExceptionBase
	{
		// The before and after detail hooks wrap all of the image markup.
		if (hasListener(beforeRenderDetailKey))
		{
			//write before render
			fireBeforeRenderDetailTag(new ContentWrapper(this, writer, false));
		}
		// The width and height styles are added before the first tag is opened.
		writer.addStyleSize(StyleProperty.WIDTH, image.getWidth());
		writer.addStyleSize(StyleProperty.HEIGHT,image.getHeight());
		writer.writeBeginTag(503);
		writer.addAttribute(HtmlAttribute.SRC, url);
		writer.setAttributeById(536,image.getName());
		writer.writeBeginTag(504);
		// These two end tags close the two tags opened above, innermost first.
		writer.renderEndTag();
		writer.renderEndTag();
		if (hasListener(afterRenderDetailKey))
		{
			//write after render
			fireAfterRenderDetailTag(new ContentWrapper(this, writer, false));
		}
	}
}
