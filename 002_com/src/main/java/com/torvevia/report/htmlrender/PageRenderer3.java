/*
 * Writes one formatted page as an HTML table for a parts renderer. The output is a table whose
 * border depends on fixedLayout, an optional centered title row, one row per section, and an
 * optional row of previous/next links. Within a section row, visible report objects are grouped
 * into nested tables, and each object renderer gets a listener that turns off position and size
 * attributes. Under the html40 schema, grids and OLAP grids are rendered through a separate html32
 * writer whose output is copied into the page. setFixedLayout affects only the border written by a
 * later renderPage call.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Grid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OlapGrid;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.StringWriter;
import java.util.TooManyListenersException;

class PageRenderer3 {
	/**
	 * When true the outer table gets border 1, otherwise 0.
	 */
	private boolean fixedLayout = false;
	private static final String ZERO_VALUE = "0";
	
	/**
	 * Listener added to every object renderer in renderPage; it clears the position and size
	 * attribute request before each tag.
	 */
	private class NoPosSizeListener implements BeforeRenderObjectTagEventListener {
		@Override
		public void beforeRenderObjectTag(BeforeRenderObjectTagEvent e) {
			e.setNeedPosSizeAttribute(false);
		}
	}
	
	boolean isFixedLayout() {
		return fixedLayout;
	}
	
	/**
	 * Has the same effect as NoPosSizeListener, in the form of a handler that also takes a source.
	 */
	void suppressPosSizeAttribute(Object source, BeforeRenderObjectTagEvent e) {
		e.setNeedPosSizeAttribute(false);
	}
	
	void renderPage(Page page, ReportContentRenderer rr, CrystalHtmlTextWriter htmlWriter) throws IOException, ReportSDKExceptionBase {
		
		// Any renderer other than a ReportPartsRenderer makes this method write nothing.
		if ((rr instanceof ReportPartsRenderer) == false)
			return;
		ReportPartsRenderer rrr = (ReportPartsRenderer) rr;
		
		String border = null;
		if (isFixedLayout())
			border = "1";
		else
			border = ZERO_VALUE;
		// Attributes must be added before writeObject, which applies them to the TABLE tag.
		htmlWriter.setAttributeKey(HtmlAttribute.BORDER, border);
		htmlWriter.setAttributeKey(HtmlAttribute.CELLPADDING, "5");
		htmlWriter.setAttributeKey(HtmlAttribute.CELLSPACING, ZERO_VALUE);
		htmlWriter.writeObject(HtmlElementType.TABLE);
		
		writeTitle(page, rrr, htmlWriter);
		
		Sections sections = page.getSections();
		int sectionCount = sections.getCount();
		for (int si = 0; si < sectionCount; si++) {
			
			htmlWriter.writeObject(HtmlElementType.TR);
			
			Section sectionItem = sections.getSection(si);
			ReportObjects reportObjects = sectionItem.getReportObjects();
			
			// True while a nested "<td><table>" cell is open in the current section row. It opens
			// before the first visible object and closes after an object whose getHasObjectEnded
			// is true, so all objects up to and including that one share a cell.
			boolean openingTag = false;
			int objectCount = reportObjects.getCount();
			for (int ri = 0; ri < objectCount; ri++) {
				ReportObject currentObject = reportObjects.getReportObject(ri);
				// Invisible objects are skipped and neither open nor close a cell.
				if (currentObject.isVisible() == false) 
					continue;
				
				boolean disconnectedWriter = false;
				CrystalHtmlTextWriter currentWriter;
				if ((currentObject instanceof Grid || currentObject instanceof OlapGrid) 
						&& rr.getOutputSchema() == HtmlOutputSchema.html40){
					//render grids and cross-tabs into a separate html 3.2 writer
					currentWriter = new CrystalHtmlTextWriter(
							new StringWriter(), HtmlOutputSchema.html32);
					disconnectedWriter = true;
					// The separate writer gets the same screen resolution as the renderer, so
					// pixel conversions match the main output.
					currentWriter.setDpi(rr.screenResolution);
				}
				else {
					currentWriter = htmlWriter;
					disconnectedWriter = false;
				}
				ReportObjectRenderer renderUnit = 
					rr.selectObjectRenderer(currentObject, rr);
				// The listener must be set before renderObject so the tag is written without
				// position and size. A rejected listener ends rendering with a
				// WebReportingException.
				try {
					renderUnit.addBeforeRenderObjectTagListener(new NoPosSizeListener());				
				}
				catch (TooManyListenersException ex) {
					WebReportingException.throwWebReportingException(0, 
							CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent", rr.getProductLocale()), ex);
				}
				
				if (openingTag == false) {
					htmlWriter.write("<td><table width=\"100%\"><tr>");
					openingTag = true;
				}
				renderUnit.renderObject(currentObject, rr, currentWriter);
				
				// Output from the separate grid writer is copied into the page here, after the
				// object has been rendered.
				if (disconnectedWriter) {
					//copy the buffered grid output into the page
					htmlWriter.write(currentWriter.toString());
				}
				
				if (openingTag && currentObject.getHasObjectEnded()) {
					htmlWriter.write("</tr></table></td>");
					openingTag = false;
				}
			} //end of the report object loop
			// A cell still open at the end of the section is closed before the row ends.
			if (openingTag)
				htmlWriter.write("</tr></table></td>");
			// Closes the TR opened for this section.
			htmlWriter.endElement();
		} //end of the section rendering loop
		
		renderNavigation(page, rrr, htmlWriter);
	
		// Closes the outer TABLE opened at the start of renderPage.
		htmlWriter.endElement();
	}
	
	private void renderNavigation(Page page, ReportPartsRenderer rrr, CrystalHtmlTextWriter htmlWriter) throws IOException, ReportSDKExceptionBase {
		// The column count is the number of objects in the first section, invisible ones included.
		// A page with no sections gives 0, and COLSPAN is only set for more than one column.
		Sections sections = page.getSections();
		//compute the number of columns from the objects in the first section
		int columnCount = 0;
		if (sections.getCount() > 0)
			columnCount = sections.getSection(0).getReportObjects().getCount();
		
		if (rrr.hasPrevButton() || rrr.hasNextButton()) {
			htmlWriter.writeObject(HtmlElementType.TR);
			htmlWriter.setAttributeKey(HtmlAttribute.ALIGN, "center");
			if (columnCount > 1) {
				htmlWriter.setAttributeKey(HtmlAttribute.COLSPAN, Integer.toString(columnCount));
			}
			htmlWriter.writeObject(HtmlElementType.TD);
		}
		
		if (rrr.hasPrevButton())
			writePrevLink(rrr, htmlWriter);
		if (rrr.hasNextButton())
			writeNextLink(rrr, htmlWriter);
		
		// The two endElement calls close the TD and then the TR opened above.
		if (rrr.hasPrevButton() || rrr.hasNextButton()) {
			htmlWriter.endElement();	
			htmlWriter.endElement();	
		}
	}

	/**
	 * The shared command builder is set to "pnav"=next. Every "&" in the finished markup,
	 * including the command URL, is written as "&amp;".
	 */
	void writeNextLink(ReportPartsRenderer rrr, CrystalHtmlTextWriter htmlWriter) throws IOException, ReportSDKExceptionBase {
		
		ICrystalCommandBuilder cb = rrr.getCommandBuilder();
		cb.setCommandName("pnav");
		cb.addNameValuePair("pnav", "next");
		StringBuffer sb = new StringBuffer();
		sb.append("<a href=\"");
		sb.append(cb.getCommandString());
		sb.append("\">");
		sb.append(" [");
		sb.append(CrystalReportViewerResourceManager.getString("Str_NextPage",rrr.getProductLocale()));
		sb.append("] ");
		sb.append("</a>\r\n");
		htmlWriter.write(StaticStrings.replaceString(sb.toString(), "&", "&amp;"));
	}
	
	/**
	 * Mirrors writeNextLink with "prev" and the previous-page label on the same shared command
	 * builder, and every "&" in the result likewise becomes "&amp;".
	 */
	void writePrevLink(ReportPartsRenderer rrr, CrystalHtmlTextWriter htmlWriter) throws IOException, ReportSDKExceptionBase {		
		StringBuffer sb = new StringBuffer();
		ICrystalCommandBuilder cb = rrr.getCommandBuilder();
		
		cb.setCommandName("pnav");
		cb.addNameValuePair("pnav", "prev");
		sb.append("<a href=\"");
		sb.append(cb.getCommandString());
		sb.append("\">");
		sb.append(" [");
		sb.append(CrystalReportViewerResourceManager.getString("Str_PreviousPage",rrr.getProductLocale()));
		sb.append("] ");
		sb.append("</a>\r\n");
		htmlWriter.write(StaticStrings.replaceString(sb.toString(),"&", "&amp;"));
	}

	private void writeTitle(Page page, ReportPartsRenderer rr, CrystalHtmlTextWriter htmlWriter) throws IOException, ReportSDKExceptionBase {
		if (rr.isDisplayTitle()) {
			Sections sections = page.getSections();
			//compute the number of columns from the objects in the first section
			int columnCount = 0;
			if (sections.getCount() > 0)
				columnCount = sections.getSection(0).getReportObjects().getCount();
			
			// The title row is written only when title display is on and the title is non-empty.
			String title = page.getPageInfo().getReportTitle();
			
			if (title != null && title.length() > 0) {
				htmlWriter.writeObject(HtmlElementType.TR);
				htmlWriter.setAttributeKey(HtmlAttribute.ALIGN, "center");
				if (columnCount > 1) {
					htmlWriter.setAttributeKey(HtmlAttribute.COLSPAN, Integer.toString(columnCount));
				}
				// These are set together with ALIGN and COLSPAN and all go onto the TD tag.
				htmlWriter.setAttributeKey(HtmlAttribute.BORDER, ZERO_VALUE);
				htmlWriter.setAttributeKey(HtmlAttribute.CELLPADDING, ZERO_VALUE);
				htmlWriter.setAttributeKey(HtmlAttribute.CELLSPACING, ZERO_VALUE);
				htmlWriter.writeObject(HtmlElementType.TD);
				
				// The three endElement calls that follow close the bold element, then the TD, then
				// the TR.
				htmlWriter.writeObject(HtmlElementType.BOLD);
				htmlWriter.appendText(title);
				htmlWriter.endElement();
					
				htmlWriter.endElement();
				htmlWriter.endElement();
			}
		}
	}
	/**
	 * Sets the layout mode that renderPage reads when choosing the outer table border.
	 */
	void setFixedLayout(boolean bFixed) {
		fixedLayout = bFixed;
	}


}
