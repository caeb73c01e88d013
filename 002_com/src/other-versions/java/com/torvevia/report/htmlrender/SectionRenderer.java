package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * This class is responsible for rendering sections and all the objects
 * contained in sections.
 */
class SectionRenderer
{
	/**
	 * This is the height subtracted from y positions; the page renderer sets it to the height of
	 * sections skipped so far.
	 */
	private int offset = 0;
	SectionRenderer()
	{
	}

	/**
	 * Get the vertical offset subtracted from this section's position.
	 */
	int getOffset()
	{
		return offset;
	}
	/**
	 * This is an override point called at the start of renderSection; it does nothing here.
	 */
	void prepareSection(Section section, ReportContentRenderer reportContentRenderer)
	{
		//nothing to do here
	}

	/**
	 * Render the section.
	 *
	 * @param section Section to render.
	 * @param reportContentRenderer Report Renderer control.
	 * @param writer Html text writer.
	 */
	void renderSection(Section section, ReportContentRenderer reportContentRenderer, CrystalHtmlTextWriter writer) throws java.io.IOException, ReportSDKExceptionBase
	{
		prepareSection(section, reportContentRenderer);
		//fire the before-render event for the section.
		BeforeRenderObjectEvent beforeRenderObjectEvent = null;
		// The event exists only when listeners are registered; otherwise it stays null and no
		// event handlers are written.
		if (reportContentRenderer.hasListener(BeforeRenderObjectEventListener.class))
		{
			beforeRenderObjectEvent = new BeforeRenderObjectEvent(this);
			beforeRenderObjectEvent.setObject(section);

			//fire the event
			reportContentRenderer.onBeforeRenderObject(beforeRenderObjectEvent);
		}
		boolean bSectionClass;
		boolean isColor = false;
		// crystal class name overides all
		bSectionClass = ReportObjectRenderer.isNonEmpty(section.getStyleSheet());
		isColor = ReportObjectRenderer.hasVisibleColor(section.getBackColor());
		//Write the id attribute.
		if (!(reportContentRenderer instanceof ReportPageRenderer) || ((ReportPageRenderer)reportContentRenderer).isShowAllPageIds())
		{
			String sReportId;
			sReportId = section.getName();
			if (sReportId!=null && sReportId.length() > 0)
				writer.addAttribute(HtmlAttribute.NAME, sReportId);
		}
		writer.addAttributeById(500, "3");

		//If this section has an associated cascading stylesheet class name, use
		//it here.
		if (bSectionClass)
			writer.addAttribute(HtmlAttribute.CLASS, section.getStyleSheet());
		if (beforeRenderObjectEvent!=null)
		{
			ReportObjectRenderer.writeEventHandlers(beforeRenderObjectEvent, writer);
		}

		// Position is the section's coordinates plus the page offset, minus the skipped offset.
		// With y=400, a page y offset of 50 and an offset of 100, the top is 350.
		int xOffset = section.getX();
		int yOffset = section.getY();
		if( reportContentRenderer instanceof ReportPageRenderer)
		{
			xOffset += ((ReportPageRenderer)reportContentRenderer).getPageXOffset();
			yOffset += ((ReportPageRenderer)reportContentRenderer).getPageYOffset();
		}
		yOffset =  (yOffset - getOffset());
		writer.addPositionStyle(section.getWidth(), section.getHeight(), xOffset, yOffset);

		//If the section has been overridden, use an inline style.  If it hasn't than
		//the class will cause it's color to be set (if we have one, otherwise
		//the parents color as always).
		boolean isOverridden = section.isOverridden(OverriddenProperty.section_BackgroundColor);
		// An inline background is used when there is no class or the color is overridden.
		// Otherwise the class supplies the color.
		if (!bSectionClass || isOverridden)
		{
			if (isColor)
			{
				writer.addStyleAttribute(StyleProperty.BACKGROUND_COLOR, section.getBackColor().toHtml());
				writer.addAttributeById(519, section.getBackColor().toHtml());
			}
		}
		// The section div is closed at once, so its objects are written after it as siblings and
		// placed by their own offsets.
		writer.renderBeginTag(HtmlTag.DIV);
		writer.renderEndTag();
		writer.writeNewLine();
		//render the objects.
		renderSectionObjects(section, reportContentRenderer, writer);
		// The after-render event fires only after all of the section's objects are written.
		if ( reportContentRenderer.hasListener(AfterRenderObjectEventListener.class))
		{
			AfterRenderObjectEvent afterRenderObjectEvent = new AfterRenderObjectEvent(this);
			afterRenderObjectEvent.setObject(section);
			reportContentRenderer.onAfterRenderObject(afterRenderObjectEvent);
		}
	}

	/**
	 * Render all of the objects in the current section.
	 *
	 * @param section Section to render.
	 * @param reportContentRenderer Report Renderer control.
	 * @param writer Html text writer.
	 */
	void renderSectionObjects(Section section, ReportContentRenderer reportContentRenderer, CrystalHtmlTextWriter writer) throws java.io.IOException, ReportSDKExceptionBase
	{
		//for each reportobject
		//    determine the correct renderer
		//    render the object.
		//end for
		ReportObjects reportObjects = section.getReportObjects();

		for (int i = 0, count = reportObjects.getCount(); i < count; i++)
		{
			ReportObject reportObject = reportObjects.getReportObject(i);

			// Invisible objects are skipped entirely.
			if( reportObject.isVisible( ))
			{
				//Determine which renderer can handle this object
				ReportObjectRenderer objectRenderer = reportContentRenderer.selectObjectRenderer(reportObject, reportContentRenderer);
				int xOffset = section.getX();
				int yOffset = section.getY();
				if (reportContentRenderer instanceof ReportPageRenderer)
				{
					xOffset += ((ReportPageRenderer)reportContentRenderer).getPageXOffset();
					yOffset += ((ReportPageRenderer)reportContentRenderer).getPageYOffset();
				}

				// This uses the same offset arithmetic as the section itself, so objects stay
				// aligned with it.
				yOffset = yOffset - getOffset();

				objectRenderer.setOffsetX(xOffset);
				objectRenderer.setOffsetY(yOffset);
				// The column and row indexes are set to the section's x and y, not to grid
				// positions.
				objectRenderer.setColumnIndex(section.getX());
				objectRenderer.setRowIndex(section.getY());

				//set the background color of the object to be the background
				//color of the section
				objectRenderer.setBackgroundColor(section.getBackColor());
				// Objects are clipped to the section's bounds in absolute coordinates.
				objectRenderer.setClipWidth(xOffset + section.getWidth());
				objectRenderer.setClipHeight(yOffset + section.getHeight());

				//Now render the report object
				objectRenderer.writeObject(reportObject, reportContentRenderer, writer);
			}
		}
	}
	void setOffset(int yOffset)
	{
		offset = yOffset;
	}
}
