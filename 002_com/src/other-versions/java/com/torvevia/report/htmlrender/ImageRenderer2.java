package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Class that handles rendering of Image objects.
 */
class ImageRenderer2 extends ImageRendererBase
{
	/**
	 * Write image content to output stream.
	 * 
	 * @param image
	 *            The <code>Image</code> report object to render.
	 * @param renderer
	 *            The renderer that drives this rendering pass.
	 * @param writer
	 *            The html text writer to use to write html content to output
	 *            stream.
	 * @param imageSrc
	 *            The url for the src attribute of img tag.
	 */
	@Override
	protected void renderImage(Image image, ReportContentRenderer renderer,
			CrystalHtmlTextWriter writer, String imageSrc) throws IOException,
			ReportSDKExceptionBase
	{
		// If a link is attached to this object we need to deal with it.

		boolean bHasLink = hasLink(image, renderer
				.getEnableReportObjectLinks());
		
		// Fires before the optional anchor opens; the after event fires after it closes.
		if(hasListener(beforeRenderDetailKey))
		{
			fireBeforeRenderDetailTag(new ContentWrapper(this, writer, false));
		}		

		if (bHasLink)
		{
			String url = this.getHyperlinkUrl(renderer, image);
			writer.addAttribute(HtmlAttributeNames.HREF, url);
			writer.writeStartTag(HtmlTagConstants.ANCHOR);
		}

		// The img tag is written as raw text, so the src value is output exactly as given.
		writer.write("<img src=\"");
		writer.write(imageSrc);
		writer.write("\" alt=\"");
		
		// The alt text is IMAGE_ plus this renderer's image number, for example IMAGE_3.
		writer.write("IMAGE_"+this.getImageNumber());

		writer.write("\" ");

		writer.write("/>"); //$NON-NLS-1$
		if (bHasLink)
		{
			writer.writeEndTag();
		}
		
		if(hasListener(afterRenderDetailKey))
		{
			fireAfterRenderDetailTag(new ContentWrapper(this,writer,false));
		}
	}

}
