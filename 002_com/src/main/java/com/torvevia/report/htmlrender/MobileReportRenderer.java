/*
 * Renders a page as flat HTML rather than a positioned layout. It writes optional previous and
 * next links, an optional bold report title, then every visible report object in section order.
 * Before each object renders, its renderer receives an AttributeSuppressor. That listener turns
 * off position, size, id, style, align and event attributes, so the objects are written one after
 * another. Output happens only when the content renderer is a ReportMobileRenderer, whose flags
 * decide the links and the title.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.TooManyListenersException;

// Referenced classes of package com.torvevia.report.htmlrender:
//            PageRenderer3, ReportMobileRenderer, ReportContentRenderer, CrystalHtmlTextWriter, 
//            BeforeRenderObjectTagEvent

class MobileReportRenderer extends PageRenderer3
{

    MobileReportRenderer()
    {
    }

    void renderPage(Page page, ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter)
        throws IOException, ReportSDKExceptionBase
    {
        // Any other kind of content renderer produces no output, and the method returns without
        // error.
        if(!(reportcontentrenderer instanceof ReportMobileRenderer))
            return;
        ReportMobileRenderer reportmobilerenderer = (ReportMobileRenderer)reportcontentrenderer;
        if(reportmobilerenderer.hasPrevButton())
            writePrevLink(reportmobilerenderer, crystalhtmltextwriter);
        if(reportmobilerenderer.hasNextButton())
            writeNextLink(reportmobilerenderer, crystalhtmltextwriter);
        // One line break follows the navigation when at least one link was written.
        if(reportmobilerenderer.hasPrevButton() || reportmobilerenderer.hasNextButton())
            crystalhtmltextwriter.write("<br>");
        if(reportmobilerenderer.isDisplayTitle())
        {
            // The title is written only when it is non-null and non-empty, and htmlEncode escapes
            // it first.
            String s = page.getPageInfo().getReportTitle();
            if(s != null && s.length() > 0)
            {
                crystalhtmltextwriter.write("<b>");
                crystalhtmltextwriter.write(htmlEncode(s));
                crystalhtmltextwriter.write("</b>");
            }
        }
        Sections sections = page.getSections();
        int i = sections.getCount();
        
        for(int j = 0; j < i; j++)
        {
            Section section = sections.getSection(j);
            ReportObjects reportobjects = section.getReportObjects();
            
            int k = reportobjects.getCount();
            for(int l = 0; l < k; l++)
            {
                ReportObject reportobject = reportobjects.getReportObject(l);
                
                if(reportobject.isVisible())
                {
                	
                	// A new suppressor is added to each visible object's renderer just before it
                	// renders. A TooManyListenersException from that add becomes a
                	// WebReportingException carrying the localized Error_BeforeRenderObjectEvent
                	// message.
                	ReportObjectRenderer reportobjectrenderer = reportcontentrenderer.selectObjectRenderer(reportobject, reportcontentrenderer);
                    try
                    {
                        reportobjectrenderer.addBeforeRenderObjectTagListener(new AttributeSuppressor());
                    }
                    catch(TooManyListenersException toomanylistenersexception) {
                    	WebReportingException.throwWebReportingException(0,
                                CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent", reportcontentrenderer.getProductLocale()),
                                                                     toomanylistenersexception);
                    }
                    reportobjectrenderer.renderObject(reportobject, reportcontentrenderer, crystalhtmltextwriter);
                }
                // Inside this loop the count is at least one, so two spaces are written after
                // every object, visible or not.
                if(reportobjects.getCount() > 0)
                    crystalhtmltextwriter.write("  ");
            }

        }

    }

    /**
     * Escapes & < > " and ' as entities, e.g. a<'b' becomes a&lt;&#39;b&#39;. Every character is
     * handled once, so text already holding "&amp;" becomes "&amp;amp;". A null s throws
     * NullPointerException at s.length().
     */
    private static String htmlEncode(String s)
    {
        StringBuffer stringbuffer = new StringBuffer(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
            case 38: // '&'
                stringbuffer.append("&amp;");
                break;

            case 60: // '<'
                stringbuffer.append("&lt;");
                break;

            case 62: // '>'
                stringbuffer.append("&gt;");
                break;

            case 34: // '"'
                stringbuffer.append("&quot;");
                break;

            case 39: // '\''
                stringbuffer.append("&#39;");
                break;

            default:
                stringbuffer.append(c);
                break;
            }
        }

        return stringbuffer.toString();
    }

    private static final String INDENT = "  ";

    /**
     * Clears every attribute flag on the tag event, so the object tag carries no position and
     * size, id, style, align (with or without borders) or event attributes.
     */
    private class AttributeSuppressor
        implements BeforeRenderObjectTagEventListener
    {

        public void beforeRenderObjectTag(BeforeRenderObjectTagEvent beforerenderobjecttagevent)
        {
            beforerenderobjecttagevent.setNeedPosSizeAttribute(false);
            beforerenderobjecttagevent.setNeedIdAttribute(false);
            beforerenderobjecttagevent.setNeedStyleAttribute(false);
            beforerenderobjecttagevent.setAlwaysNeedAlignAttribute(false);
            beforerenderobjecttagevent.setNeedAlignAttributeWhenNoBorders(false);
            beforerenderobjecttagevent.setNeedEventAttribute(false);
        }

    }

}
