package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Class that handles rendering of line objects.
 */
class LineRenderer extends ReportObjectRenderer
{
	LineRenderer()
	{
		this.setZIndex(15);
	}
	/**
	 * Allow descendants to render the line content.
	 * 
	 * @param line
	 *            The <code>Line</code> report object to render.
	 * @param renderer
	 *            The renderer that drives this rendering pass.
	 * @param writer
	 *            The html text writer to use to write html content to output
	 *            stream.
	 */
	void renderLineContent(Line line, ReportContentRenderer renderer,
			CrystalHtmlTextWriter writer)
	{
	}

	/**
	 * Write line tag to output stream.
	 * 
	 * @param line
	 *            The <code>Line</code> report object to render.
	 * @param renderer
	 *            The renderer that drives this rendering pass.
	 * @param writer
	 *            The html text writer to use to write html content to output
	 *            stream.
	 */
	void renderLine(Line line, ReportContentRenderer renderer,
			CrystalHtmlTextWriter writer) throws IOException,
			ReportSDKExceptionBase
	{
		BeforeRenderObjectEvent brobje = null;

		if (renderer.hasEventListener(BeforeRenderObjectEventListener.class))
		{
			brobje = new BeforeRenderObjectEvent(this);
			brobje.setObject(line);
			renderer.onBeforeRenderObject(brobje);
		}

		// allow descendants a chance to do something
		renderLineContent(line, renderer, writer);

		boolean verticalLine = false;

		String styleSheet = line.getStyleSheet();
		boolean hasStyle = isNonEmpty(styleSheet);
		line.getLineWidth();

		// Positions are the line's own coordinates shifted by this renderer's offsets; right and
		// bottom add width and height, so a line at x=100 with width 400 and offset 20 spans
		// left=120 to right=520.
		int left = line.getX() + super.getOffsetX();
		int top = line.getY() + super.getOffsetY();
		int right = line.getX() + line.getWidth() + super.getOffsetX();
		int bottom = line.getY() + line.getHeight() + super.getOffsetY();

		// line beyond clip bounds
		if (left >= super.getClipWidth() || top >= super.getClipHeight())
		{
			return;
		}

		// The longer side decides orientation: wider than tall is horizontal, otherwise vertical,
		// so a zero-by-zero line is treated as vertical.
		int dx = Math.abs(right - left);
		int dy = Math.abs(bottom - top);
		int lineThickness = dy;
		if (dx > dy)
		{
			verticalLine = false;
			// Only the long axis is trimmed to the clip; the short axis is kept as the thickness.
			if (right > super.getClipWidth())
			{
				right = super.getClipWidth();
			}
			dx = right - left;
			lineThickness = dy;
		}
		else
		{
			verticalLine = true;

			if (bottom > super.getClipHeight())
			{
				bottom = super.getClipHeight();
			}
			dy = bottom - top;
			lineThickness = dx;

		}
		// A zero thickness would draw nothing, so a fallback thickness of 5 is used instead.
		if (lineThickness <= 0)
		{
			lineThickness = 5;
		}

		// Add a marker in the output for use on the client to identify the
		// line object.
		//
		// The Markers for lines are added only when the pageRenderer is in the
		// "showAllPageIds" mode.
		//
		if (!(renderer instanceof ReportPageRenderer)
				|| ((ReportPageRenderer) renderer).isShowAllPageIds())
		{
			String reportObjectName = line.getName(); //$NON-NLS-1$
			if (reportObjectName != null && reportObjectName.length() > 0)
			{
				writer.addAttribute(HtmlAttributeNames.ID, reportObjectName);
			}
		}
		// The z-index is written only when it differs from 25; this renderer sets 15 on
		// construction, so by default it is written.
		if (getZIndex() != 25)
		{
			writer.writeStyle(500, Integer.toString(getZIndex())); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Event handlers are written only when a before-render listener existed, because only then
		// was the event built.
		if (brobje != null)
		{
			writeEventHandlers(brobje, writer);
		}

		writer.writePosition(top, left);

		// apply local style sheet always takes precedene when it's available
		if (hasStyle)
		{
			writer.addAttribute(HtmlAttributeNames.STYLE, styleSheet);
		}
		else
		{
			if (hasVisibleColor(line.getColor()))
			{
				writer.addStyle(StyleProperty.BORDER_COLOR,
						line.getColor().toHtml());
			}
			writeLineStyleAttribute(line.getLineStyle(),
					StyleProperty.BORDER_STYLE, false, writer);
			// The border width is zeroed here, and the visible thickness comes from the thickness
			// style written just after.
			writer.addStyle(StyleProperty.BORDER_WIDTH, "0px");
			if (verticalLine)
			{
				writer.writeStylePixels(
						512,
						lineThickness);
				// A vertical line is also clipped to its own height and thickness.
				writer.writeClipRect(0, 0, dy, lineThickness);
			}
			else
			{
				writer.writeStylePixels(
						513,
						lineThickness);
			}
		}
		if (verticalLine)
		{
			writer.addStyleSize(StyleProperty.HEIGHT,
					dy);
		}
		else
		{
			writer.addStyleSize(StyleProperty.WIDTH,
					dx);
		}

		writer.writeStartTag(HtmlTagConstants.DIV);
		// A vertical line holds a one-cell table with a non-breaking space so the div keeps its
		// height.
		if (verticalLine)
		{
			// keep the table height from going negative
			int ddy = dy - 75;
			if (ddy < 0)
			{
				ddy = 0;
			}

			writer.addAttribute(HtmlAttributeNames.WIDTH, "0px");
			writer.addNumericAttribute(HtmlAttributeNames.HEIGHT, ddy);

			writer.writeStartTag(HtmlTagConstants.TABLE);
			writer.writeStartTag(HtmlTagConstants.TR);
			writer.writeStartTag(HtmlTagConstants.TD);
			writer.write("&nbsp;");
			writer.writeEndTag();
			writer.writeEndTag();
			writer.writeEndTag();
		}
		// Closes the div opened above; the three end tags before it close the td, tr and table.
		writer.writeEndTag();

		writer.endObject();
		// The after-render event fires only after the object is ended, and only when a listener is
		// registered.
		if (renderer.hasEventListener(AfterRenderObjectEventListener.class))
		{
			AfterRenderObjectEvent araoe = new AfterRenderObjectEvent(this);
			araoe.setObject(line);
			renderer.onAfterRenderObject(araoe);
		}
	}

}
