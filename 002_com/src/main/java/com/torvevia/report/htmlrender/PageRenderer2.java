/*
 * Renders one page by drawing its boxes, then its lines, then its sections, and only when the
 * renderer is a ReportPageRenderer. Unless that renderer asks for page sections, computePageBounds
 * finds the vertical band of the page left after dropping repeated page headers and footers.
 * clipBox and clipLine then cut each shape to that band, or drop it. Sections outside the band are
 * skipped, and their heights pile into an offset that moves later sections up. The tallest section
 * bottom drawn is kept in pageOffset and added to the renderer's HTML page height, and the first
 * section's width is added to its HTML page width.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Boxes;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Lines;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * Renders the boxes, lines and sections of a page.
 */
class PageRenderer2
{
	/**
	 * Lowest section bottom (y plus height) drawn by the latest renderPage call, which resets it
	 * to 0 first.
	 */
	private int pageOffset = 0;
	PageRenderer2()
	{

	}

	/**
	 * Clips a box to the page range; marks it for removal when it lies wholly outside.
	 */
	void clipBox (Box box,int yPageTop, int yNextPageTop, int[]  yTop, int[]  yBottom, boolean[] bRmove)
	{
		if(box == null)
		return;

		// Results are relative to the page top. With yPageTop 100, yNextPageTop 500 and a box at y
		// 80 with height 60, yTop is -20 and yBottom is 40.
		yTop[0] = box.getY()- yPageTop;
		yBottom[0] = box.getY() + box.getHeight() - yPageTop;

		// A box is dropped only when both edges lie at or above the page top, or both lie at or
		// below the next page top; a box touching the band on either side stays.
		if ((box.getY() <= yPageTop && box.getY() + box.getHeight() <= yPageTop) ||
			( box.getY() >= yNextPageTop && box.getY() + box.getHeight() >= yNextPageTop ))
		{
			bRmove[0] = true;
			return;
		}

		bRmove[0] = false;

		// Clamping keeps the box inside the band, so the earlier example ends at yTop 0 and
		// yBottom 40 and is drawn 40 high.
		if ( box.getY() <= yPageTop)
		{
			yTop[0] = 0;
		}
		if (box.getY() + box.getHeight() >= yNextPageTop)
		{
			yBottom[0] = (yNextPageTop - yPageTop);
		}
	}
	/**
	 * Clips a line to the page range; marks a horizontal line for removal when it lies outside.
	 */
	void clipLine (Line line,int ytop, int ybottom, int[]  ListyTop, int[]  ListyBottom, boolean[] listRemove)
	{
		if (line == null)
		return;

		ListyTop[0] = line.getY() - ytop;
		ListyBottom[0] = line.getY() + line.getHeight() - ytop;

		// A line with zero height is horizontal and is only kept or dropped, never clamped,
		// because it returns before the clamping below.
		if (line.getHeight() == 0)
		{
		// check if the line is a horizontal line
			if ((line.getY() <= ytop && line.getY() + line.getHeight() <= ytop) ||
					(line.getY() >= ybottom && line.getY() + line.getHeight() >= ybottom))

			{
			listRemove[0] = true;
			}
			else
			{
			listRemove[0] = false;
			}

			return;
		}
		else
		{
		// Lines with height are never dropped; a line at y 90 with height 30 against bounds 100
		// and 500 clamps to 0 and 20.
		listRemove[0] = false;
		}

		if (line.getY() <= ytop)
		{
		   ListyTop[0] = 0;
		}
		if (line.getY() + line.getHeight() >= ybottom)
		{
		   ListyBottom[0] = (ybottom - ytop);
		}
	}
	/**
	 * On page 2, with a page header of 50, detail sections of 200 and 100 and a footer of 40,
	 * pageTop is 50 and pageBottom is 350. This sum assumes sections are stacked in order; footers
	 * and underlay sections add nothing.
	 */
	void computePageBounds(Page page, int [] pageTop, int [] pageBottom)
	{
		pageTop[0] = 0;
		pageBottom[0] = 0;

		int sectionTop = 0;
		int sectionBottom = 0;

		Sections sections = page.getSections();

		int numberOfSections = sections.getCount();
		for(int i=0; i < numberOfSections; i++)
		{
			Section section = sections.getSection(i);
			// Page headers count as removed space only after page 1; on page 1 the header adds to
			// the bottom instead.
			if(page.getPageNumber() != 1 && section.getSectionType() == AreaSectionKind.pageHeader)
			{
				sectionTop += section.getHeight();
		}
			else if(section.getSectionType() == AreaSectionKind.pageFooter || section.isUnderlay())
			{
			}
			else
			{
				sectionBottom += section.getHeight();
			}
		}

		// On the last page the bottom is the last section's real y plus height, not the summed
		// heights.
		if(page.isLastPage())
			{
				Section lastsection = sections.getSection(sections.getCount() - 1);
				pageBottom[0] = lastsection.getY() + lastsection.getHeight();
			}
		else
			{
				pageBottom[0] = sectionTop + sectionBottom;
			}
		pageTop[0] = sectionTop;
	}
	int getPageOffset()
	{
		return pageOffset;
	}
	/**
	 * Render the boxes, lines and sections of the page.
	 *
	 * @param reportPage Page to render.
	 * @param reportContentRenderer Report Renderer control.
	 * @param writer Html text writer.
	 */
	void renderPage(Page reportPage, ReportContentRenderer reportContentRenderer, CrystalHtmlTextWriter writer) throws java.io.IOException, ReportSDKExceptionBase
	{
		if((reportContentRenderer instanceof ReportPageRenderer) == false)
		{
			return;
		}
		setPageOffset(0);
		int  yTopPageSection = 0;
		int  yBottomPageSection = 0;

		int offsetX = ((ReportPageRenderer)reportContentRenderer).getPageXOffset();
		int offsetY = ((ReportPageRenderer)reportContentRenderer).getPageYOffset();
		int localPageWidth = reportPage.getWidth();
		int localPageHeight = reportPage.getHeight();

		int[]  yTopList = new int[1];
		int[] yBottomList = new int[1];

		yTopList[0] = 0;
		yBottomList[0] = 0;

		// When page sections must be rendered, the bounds stay 0 and shapes are drawn unclipped at
		// their own positions.
		if (!((ReportPageRenderer)reportContentRenderer).getNeedRenderPageSection())
		{
			computePageBounds(reportPage, yTopList, yBottomList);
		}

		BoxRenderer boxRenderer = new BoxRenderer();
		boxRenderer.setOffsetX(offsetX);
		boxRenderer.setOffsetY(offsetY);
		boxRenderer.setClipWidth(offsetX + localPageWidth);
		boxRenderer.setClipHeight(offsetY + localPageHeight);
		Boxes boxes = reportPage.getBoxes();
		// A null box collection ends rendering here, so lines and sections are not drawn either.
		if(boxes == null)
			{
				return;
			}
		for(int i = 0, count = boxes.getCount(); i < count; i++)
		{
			Box box = boxes.getBox(i);
			if(box != null)
			{
				boolean[] object = new boolean[1];
				object[0]= false;
				int[] ptr = new int[1];
				int[] pPtr = new int[1];
				ptr[0] = box.getY();
				pPtr[0] = box.getY() + box.getHeight();
				if (!((ReportPageRenderer)reportContentRenderer).getNeedRenderPageSection())
					clipBox(box,yTopList[0],yBottomList[0], ptr, pPtr, object);
				if(!object[0])
				{
					int oriYLower = box.getY();
					int oriHLower = box.getY() + box.getHeight();
					// The box is changed to its clipped geometry only while it is rendered, then
					// restored, so the shared model keeps its real values.
					box.setY(ptr[0]);
					box.setHeight(pPtr[0] - ptr[0]);
					boxRenderer.renderBox(box,reportContentRenderer,writer);
					box.setY(oriYLower);
					box.setHeight(oriHLower - oriYLower);
				}
			}
		}
		LineRenderer lineRenderer = new LineRenderer();
		lineRenderer.setOffsetX(offsetX);
		lineRenderer.setOffsetY(offsetY);
		lineRenderer.setClipWidth(offsetX + localPageWidth);
		lineRenderer.setClipHeight(offsetY + localPageHeight);
		Lines lines = reportPage.getLines();
		if(lines == null)
			{
				return;
			}
		for(int i = 0, count = lines.getCount(); i < count; i++)
		{
			Line line = lines.getLine(i);
			if(line != null)
			{
				boolean[] object = new boolean[1];
				object[0]= false;
				int[] ptr = new int[1];
				int[] pPtr = new int[1];
				ptr[0] = line.getY();
				pPtr[0] = line.getY() + line.getHeight();
				if (!((ReportPageRenderer)reportContentRenderer).getNeedRenderPageSection())
					clipLine(line,yTopList[0],yBottomList[0], ptr, pPtr, object);
				if(!object[0])
				{
					int oriYLineLower = line.getY();
					int oriHLineLower = line.getY() + line.getHeight();
					line.setY(ptr[0]);
					line.setHeight(pPtr[0] - ptr[0]);
					lineRenderer.renderLine(line,reportContentRenderer,writer);
					line.setY(oriYLineLower);
					line.setHeight(oriHLineLower - oriYLineLower);
				}
			}
		}
		//render sections.
		Sections sections = reportPage.getSections();
		Section reportSection = null;
		int yOffset = 0;
		int sectionCount = 0;
		SectionRenderer sectionRenderer = new SectionRenderer();
		int htmlPageWidth = 0;
		if (sections !=null && sections.getCount()>0)
		{
			reportSection = sections.getSection(0);
			if (reportSection!=null)
				htmlPageWidth = reportSection.getWidth();
		}
		((ReportPageRenderer)reportContentRenderer).setHtmlPageWidth(((ReportPageRenderer)reportContentRenderer).getHtmlPageWidth() + htmlPageWidth);
		sectionCount = sections.getCount();
		int htmlheight = 0;
		for (int j = 0; j < sectionCount; j++)
		{
			Section s = sections.getSection(j);
			// A section is skipped when page sections are not wanted and it is a page header after
			// page 1 or a page footer before the last page.
			if ( !( ((ReportPageRenderer)reportContentRenderer).getNeedRenderPageSection() ||
					( (reportPage.getPageNumber() == 1 || s.getSectionType() != AreaSectionKind.pageHeader) &&
					(reportPage.isLastPage() || s.getSectionType() != AreaSectionKind.pageFooter))
					) )
			{
				// Skipped heights add up so that later sections are drawn that much higher through
				// SectionRenderer's offset.
				yOffset += s.getHeight();
			}
			else
			{
				// pageOffset tracks the largest y plus height among rendered sections, taken
				// before any offset is subtracted.
				if( htmlheight < (s.getY()+s.getHeight()))
				{
					htmlheight = s.getY() + s.getHeight();
					setPageOffset(htmlheight);
				}

				sectionRenderer.setOffset(yOffset);
				sectionRenderer.renderSection(s, reportContentRenderer,writer);
			}
		}
		((ReportPageRenderer)reportContentRenderer).setHtmlPageHeight(((ReportPageRenderer)reportContentRenderer).getHtmlPageHeight() + getPageOffset());
	}
					void setPageOffset(int htmlheight)
				{
					pageOffset = htmlheight;
				}
	}
