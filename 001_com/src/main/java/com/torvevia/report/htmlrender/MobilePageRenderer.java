/*
 * Writes a report page as plain sequential markup for ReportMobileRenderer callers. It writes
 * optional previous and next links, then an optional escaped bold title. It then renders each
 * visible object of every section in order, appending INDENT after each one. A listener added to
 * each object renderer suppresses position, size, id, style, alignment and event attributes on the
 * object tag.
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

/**
 * MobilePageRenderer is a class used to render a report page for mobile
 */
class MobilePageRenderer
	extends PageRenderer3
{
	/**
	 * Appended after every report object, so objects are separated by two spaces.
	 */
	private static final String INDENT = "  ";

	/**
	 * Render a report page
	 * @param page Page
	 * @param pageRenderer ReportPartsRenderer
	 * @param hw CrystalHTMLTextWriter
	 * @exception IOException
	 * @exception ReportSDKExceptionBase
	 */
	void renderPage(Page page, ReportContentRenderer pageRenderer, CrystalHtmlTextWriter hw)
		throws IOException, ReportSDKExceptionBase
	{
		// Any other renderer type produces no output at all.
		if(!(pageRenderer instanceof ReportMobileRenderer))
			return;
		
		ReportPartsRenderer cr = (ReportMobileRenderer)pageRenderer;

        if( cr.hasPrevButton( ))
        {
            writePrevLink( cr, hw );
        }
        if( cr.hasNextButton( ))
        {
            writeNextLink( cr, hw );
        }
        // One break follows the navigation links, written only if at least one link was written.
        if( cr.hasPrevButton( ) || cr.hasNextButton( ))
        {
            hw.write("<br>");    
        }
        
        if( cr.isDisplayTitle( ))
        {
            String reportTitle = page.getPageInfo().getReportTitle();
            // A null or empty title writes no bold tags at all.
            if (reportTitle != null && reportTitle.length() > 0 )
            {
                hw.write("<b>");
                hw.write(escapeHtml(reportTitle));
                hw.write("</b>");
            }
        }
		
		Sections sections = page.getSections();

		for (int i = 0, sectionCount = sections.getCount(); i < sectionCount; i++)
		{
			Section section = sections.getSection(i);
			ReportObjects reportObjects = section.getReportObjects();

			int numReportObjects = reportObjects.getCount();
			for (int j = 0; j < numReportObjects; j++)
			{
				ReportObject reportObject = reportObjects.getReportObject(j);

				// Invisible objects are skipped, yet the INDENT below is still written for them.
				if (reportObject.isVisible())
				{
					// get the renderer and render the object
					ReportObjectRenderer reportObjectRenderer = pageRenderer.selectObjectRenderer(reportObject, pageRenderer);

					// A fresh listener is registered on each render. TooManyListenersException is
					// rethrown as a WebReportingException with a localized message.
					try
					{
						reportObjectRenderer.addBeforeRenderObjectTagListener(
							new NoAttributesTagListener());
					}
					catch (TooManyListenersException ex)
					{
						WebReportingException.throwWebReportingException(
							0,
							CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent",pageRenderer.getProductLocale()),
							ex);
					}
					reportObjectRenderer.renderObject(reportObject, pageRenderer, hw);
				}
				
				// Inside this loop the count is at least one, so the test holds for every object.
				if( reportObjects.getCount() > 0 )
				{
					hw.write(INDENT);
				}
			}
		}
	} 

	/**
	 * Escapes the characters that have a meaning in HTML markup
	 * @param text String
	 * @return String
	 */
	private static String escapeHtml(String text)
	{
		// Only four characters are replaced. For example, 5<6 & "x" becomes 5&lt;6 &amp;
		// &quot;x&quot;, while single quotes pass through unchanged.
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			switch (ch)
			{
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				default: escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	private class NoAttributesTagListener
		implements BeforeRenderObjectTagEventListener
	{
		NoAttributesTagListener()
		{
		}

		/**
		 * Turning every attribute flag off leaves a bare object tag, since this page writes
		 * objects one after another rather than at positions.
		 */
		public void beforeRenderObjectTag(BeforeRenderObjectTagEvent event)
		{
			event.setNeedPosSizeAttribute(false);
			event.setNeedIdAttribute(false);
			event.setNeedStyleAttribute(false);
			event.setAlwaysNeedAlignAttribute(false);
			event.setNeedAlignAttributeWhenNoBorders(false);
			event.setNeedEventAttribute(false);
		}
	}
}
