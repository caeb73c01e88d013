package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * <code>ImageObjectRenderer</code> is responsible for rendering an image object in a report.
 */
class ImageObjectRenderer extends AbstractImageObjectRenderer
{
  /**
   * Renders the content of the given image object.  This appends
   * an IMG tag to the report writer, using the specified image name as its source SRC attribute.
   * 
   * @param theObj the image object to render.
   * @param theReportRenderer the top-level report content renderer.
   * @param theWriter the CrystalHtmlTextWriter to use to write the image to the HTML stream.
   * @param theImageName the image to be displayed.
   * @param theMapNumber the index of the image.
   * @throws IOException if an I/O error occurs while writing the HTML to the writer.
   * @throws ReportSDKExceptionBase if a report object error occurs while rendering the image.
   */
  @Override
  void renderContent(
    Image theObj,
    ReportContentRenderer theReportRenderer,
    CrystalHtmlTextWriter theWriter,
    String theImageName,
    int theMapNumber)
    throws IOException, ReportSDKExceptionBase
  {
    // Listeners get a chance to write output before the optional anchor and the img tag.
    if (hasListener(eventBeforeRenderDetailTag))
    {
      RenderDetailTagEvent beforeRenderDetailTag = new RenderDetailTagEvent(this, theWriter, false);
      onBeforeRenderDetailTag(beforeRenderDetailTag);
    }

    // If the image is a hyperlink, render the starting anchor tag.
    boolean needAnchor = renderHyperLink(theObj,null,theReportRenderer, theWriter);

    // <img style="[width][height]" src="image name" border="0" />
    theWriter.writeStyleInPixels(HtmlPrintWriterStyle.width, getImageWidth(theObj));
    theWriter.writeStyleInPixels(HtmlPrintWriterStyle.height, getImageHeight(theObj));
    // Styles and attributes must be added before renderBeginTag, which applies them to the img
    // tag.
    theWriter.addAttribute(HtmlPrintWriterProperty.src, theImageName);
    theWriter.addAttribute(HtmlPrintWriterProperty.border, "0");
    // The tooltip is used as alt text when isValid accepts it. Otherwise the object name is used.
    if (isValid(theObj.getToolTip()))
    {
      theWriter.addAttribute(HtmlPrintWriterProperty.alt, theObj.getToolTip());
    }
    else
    {
      // Use the image object name as the image alternate description.
      theWriter.addAttribute(HtmlPrintWriterProperty.alt, theObj.getName());
    }
    theWriter.renderBeginTag(HtmlPrintWriterTag.img);
    theWriter.renderEndTag();

    // end Anchor if needed
    if (needAnchor)
    {
      theWriter.renderEndTag();
    }

    if (hasListener(eventAfterRenderDetailTag))
    {
      RenderDetailTagEvent afterRenderDetailTag = new RenderDetailTagEvent(this, theWriter, false);
      onAfterRenderDetailTag(afterRenderDetailTag);
    }
  }

}
