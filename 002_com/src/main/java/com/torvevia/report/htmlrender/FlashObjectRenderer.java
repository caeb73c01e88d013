/*
 * Renders a Flash report object as an HTML object element with movie, FlashVars and play params,
 * plus a nested embed element that repeats the source, size and variables. writeImage drives all
 * output through the shared HTML writer. It brackets that output with before and after detail
 * events, but only when listeners are registered. buildParams turns the object's parallel name and
 * value lists into one query-style string, which is used for both the param and the embed. The
 * codeBase and classId statics supply the object tag's fixed attributes.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.DeviceInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Flash;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.Iterator;

// Referenced classes of package com.torvevia.report.htmlrender:
//            DefaultObjectRenderer, ContentWrapper, CrystalHtmlTextWriter, ReportContentRenderer

public class FlashObjectRenderer extends DefaultObjectRenderer
{

    public FlashObjectRenderer()
    {
    }

    /**
     * Pairs the i-th name with the i-th value and joins the pairs with "&". It stops as soon as
     * either iterator runs out, so the shorter list sets the pair count: names [a, b] with values
     * [1, 2] give "a=1&b=2". The early return of "" when either list is empty also keeps the do
     * loop from calling next() on an empty iterator. Names and values are concatenated as given.
     */
    private String buildParams(Flash flash)
    {
        if(flash.getParamNames().size() == 0 || flash.getParamValues().size() == 0)
            return "";
        String s = "";
        Iterator iterator = flash.getParamNames().iterator();
        Iterator iterator1 = flash.getParamValues().iterator();
        do
        {
            String s1 = (String)iterator.next();
            String s2 = (String)iterator1.next();
            s = s + s1 + "=" + s2;
            if(iterator.hasNext() && iterator1.hasNext())
                s = s + "&";
            else
                return s;
        } while(true);
    }

    /**
     * Attributes added before beginElement attach to the element begun next, so each addAttribute
     * group below belongs to the following object, param or embed tag. The source written in both
     * places is s when the Flash object is embedded, and its swfLocation otherwise.
     */
    void writeImage(Image image, ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter, String s)
        throws ReportSDKExceptionBase
    {
        DeviceInfo deviceinfo = reportcontentrenderer.getDevice();
        if(hasListener(beforeRenderDetailKey))
        {
            ContentWrapper contentwrapper = new ContentWrapper(this, crystalhtmltextwriter, false);
            fireBeforeRenderDetailTag(contentwrapper);
        }
        Flash flash = (Flash)image;
        crystalhtmltextwriter.addAttribute(HtmlAttribute.CLASSID, classId);
        crystalhtmltextwriter.addAttribute(HtmlAttribute.WIDTH, image.getWidth());
        crystalhtmltextwriter.addAttribute(HtmlAttribute.HEIGHT, image.getHeight());
        crystalhtmltextwriter.addAttribute(HtmlAttribute.CODEBASE, codeBase);
        crystalhtmltextwriter.addAttribute(HtmlAttribute.NAME, image.getName());
        crystalhtmltextwriter.beginElement(HtmlElement.OBJECT);
        crystalhtmltextwriter.addAttribute(HtmlAttribute.PARAM_NAME, "movie");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.VALUE, flash.isEmbedded() ? s : flash.swfLocation);
        crystalhtmltextwriter.beginElement(HtmlElement.PARAM);
        crystalhtmltextwriter.endElement();
        crystalhtmltextwriter.addAttribute(HtmlAttribute.PARAM_NAME, "FlashVars");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.VALUE, buildParams(flash));
        crystalhtmltextwriter.beginElement(HtmlElement.PARAM);
        crystalhtmltextwriter.endElement();
        crystalhtmltextwriter.addAttribute(HtmlAttribute.PARAM_NAME, "play");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.VALUE, "true");
        crystalhtmltextwriter.beginElement(HtmlElement.PARAM);
        crystalhtmltextwriter.endElement();
        crystalhtmltextwriter.addAttribute(HtmlAttribute.SRC, flash.isEmbedded() ? s : flash.swfLocation);
        crystalhtmltextwriter.addAttribute(HtmlAttribute.TYPE, "application/x-shockwave-flash");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.FLASHVARS, buildParams(flash));
        // Only Safari devices get wmode opaque; every other device gets no wmode attribute.
        if(deviceinfo.isSafari())
            crystalhtmltextwriter.addAttribute(HtmlAttribute.WMODE, "opaque");
        crystalhtmltextwriter.addAttribute(HtmlAttribute.WIDTH, image.getWidth());
        crystalhtmltextwriter.addAttribute(HtmlAttribute.HEIGHT, image.getHeight());
        crystalhtmltextwriter.beginElement(HtmlElement.EMBED);
        // The first endElement closes the embed and the second closes the outer object, matching
        // the two begins still open.
        crystalhtmltextwriter.endElement();
        crystalhtmltextwriter.endElement();
        if(hasListener(afterRenderDetailKey))
        {
            ContentWrapper contentwrapper1 = new ContentWrapper(this, crystalhtmltextwriter, false);
            fireAfterRenderDetailTag(contentwrapper1);
        }
    }

    void saveImage(Image image, ReportContentRenderer reportcontentrenderer, String s)
        throws ReportSDKExceptionBase
    {
        super.saveImage(image, reportcontentrenderer, s);
    }

    /**
     * These are non-final statics written into every object tag, so reassigning either one changes
     * the output of all instances.
     */
    public static String codeBase = "https://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=9,0,0,0";
    public static String classId = "clsid:D27CDB6E-AE6D-11cf-96B8-444553540000";

}
