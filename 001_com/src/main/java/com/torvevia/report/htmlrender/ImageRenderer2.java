/*
 * Writes one image by first setting its width and height in pixels. It then begins an outer tag
 * that carries the file name as its source and the image name as an attribute, begins an inner
 * tag, and ends both at once. The before and after detail-tag events fire only when matching
 * listeners are registered, each with the flag false.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders images as HTML.
 */
class ImageRenderer2 extends BaseObjectRenderer {

  protected void writeImage(
    Image image,
    ReportContentRenderer renderer,
    CrystalHtmlTextWriter html,
    String fname) throws IOException, ReportSDKExceptionBase {

    if (hasListenerKey(beforeDetailTagKey)) {
      fireBeforeRenderDetailTag(new RenderEventWithFlag(this, html, false));
    }
    html.setUnitPixels(HtmlStyles.WIDTH, image.getWidth());
    html.setUnitPixels(HtmlStyles.HEIGHT, image.getHeight());
    html.beginTag(503);
    html.setAttributeKey(HtmlAttribute.SOURCE, fname);
    html.setAttribute(536, image.getName());
    html.beginTag(504);
    html.endElement();
    html.endElement();
    if (hasListenerKey(afterDetailTagKey)) {
      fireAfterRenderDetailTag(new RenderEventWithFlag(this, html, false));
    } 
  } 
}
