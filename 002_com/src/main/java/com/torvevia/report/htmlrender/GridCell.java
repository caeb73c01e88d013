package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * Writes the borders and table cell attributes of a report object placed in a grid.
 */
class GridCell extends ObjectRenderer
{
	/**
	 * Helper class to write closing tags of a border around
	 * 'absolute' objects, such as fields.
	 */
	protected class BeforeBorderHook implements WriterAction
	{
		@Override
		public void write(ContentWrapper p_contentWrapper)
		{
			boolean bLineInfo = ReportObjectRenderer.hasVisibleBorder(getObject().getAdornment());
			boolean hasBack = ReportObjectRenderer.hasVisibleColor(getObject().getAdornment().getBackColor());
			// This must mirror BorderHook's conditions exactly, or the three tags opened there are
			// left unclosed or over-closed.
			if ((bLineInfo || hasBack) && !p_contentWrapper.isInline() )
			{
				p_contentWrapper.getWriter().renderEndTag();	//HtmlTag.ADIV
				p_contentWrapper.getWriter().renderEndTag();	//HtmlTag.STDTD
				p_contentWrapper.getWriter().renderEndTag();	//HtmlTag.RTR
			}
		}
	}
	/**
	 * Helper class to write the attributes and opening tags of a border around
	 * 'absolute' objects, such as a field.
	 */
	protected class BorderHook implements WriterAction
	{
		@Override
		public void write(ContentWrapper p_contentWrapper) throws ReportSDKExceptionBase
		{
			boolean bLineInfo = ReportObjectRenderer.hasVisibleBorder(getObject().getAdornment());
			boolean hasBack = ReportObjectRenderer.hasVisibleColor(getObject().getAdornment().getBackColor());

			// Markup is added only when the object has a visible border or a visible background
			// color.
			if (bLineInfo || hasBack)
			{
				p_contentWrapper.getWriter().addNumberAttribute(HtmlAttribute.HEIGHT, getObject().getHeight());

				if (bLineInfo)
				{
					// The border width is the adornment's line width; a border color is added only
					// when it is visible.
					p_contentWrapper.getWriter().addNumberAttribute(HtmlAttribute.BORDER, getObject().getAdornment().getLineWidth());
					if (ReportObjectRenderer.hasVisibleColor(getObject().getAdornment().getBorderColor()))
					{
						// Only set the color if it is visible.  Otherwise, prefer
						// to use defaults.
						p_contentWrapper.getWriter().addAttribute(HtmlAttribute.BORDER_COLOR,getObject().getAdornment().getBorderColor().toHtml());
					}
				}

				if (hasBack)
				{
					p_contentWrapper.getWriter().addAttribute(HtmlAttribute.BGCOLOR,getObject().getAdornment().getBackColor().toHtml());
				}

				// Inline content gets attributes only; the table row, cell and div wrapper are
				// opened only for non-inline content.
				if (!p_contentWrapper.isInline())
				{
					p_contentWrapper.getWriter().addNumberAttribute(HtmlAttribute.WIDTH, getObject().getWidth());
					p_contentWrapper.getWriter().addAttribute(HtmlAttribute.CELLPADDING, "0");
					p_contentWrapper.getWriter().addAttribute(HtmlAttribute.CELLSPACING, "0");
					p_contentWrapper.getWriter().renderBeginTag(HtmlTag.RTR);
					p_contentWrapper.getWriter().renderBeginTag(HtmlTag.STDTD);
					p_contentWrapper.getWriter().renderBeginTag(HtmlTag.ADIV);
				}
			}
		}
	}
	/**
	 * Listener for before-render tag events.
	 */
	protected class BorderTagListener implements BeforeRenderObjectTagEventListener
	{
		@Override
		public void beforeRenderObjectTag(BeforeRenderObjectTagEvent p_eventArgs)
		{
			// Every grid cell gets nowrap. Colspan and rowspan are written only when greater than
			// 1.
			p_eventArgs.getWriter().addAttribute(HtmlAttribute.NOWRAP, "true");

			//Set the 'colspan' for the td corresponding to the object
			if (getColSpan() > 1)
			{
				p_eventArgs.getWriter().addAttribute(HtmlAttribute.COLSPAN, Integer.toString(getColSpan()));
			}

			//Set the rowspan
			if (getRowSpan() > 1)
			{
				p_eventArgs.getWriter().addAttribute(HtmlAttribute.ROWSPAN, Integer.toString(getRowSpan()));
			}

			// Grid cells carry no id and no positioning style, and they always write an align
			// attribute.
			p_eventArgs.setNeedIdAttribute(false);

			//Do I need a style attribute to position the object?
			p_eventArgs.setNeedStyleAttribute(false);

			//Make sure we write the align tag.
			p_eventArgs.setAlwaysNeedAlignAttribute(true);

			//No alignment attribute is needed when there are no borders.
			p_eventArgs.setNeedAlignAttributeWhenNoBorders(false);
		}
	}

	private BeforeBorderHook preBorderHook = null;
	BeforeBorderHook getPreBorderHook()
	{
		return preBorderHook;
	}

	private BorderHook borderHook = null;
	BorderHook getBorderHook()
	{
		return borderHook;
	}
	private BorderTagListener tagListener = null;
	/**
	 * Listener of border-tag-related events.  We listen for these events
	 * because grid cells have their own rules for determining how to write
	 * table cell html.
	 *
	 * @return The Tag-event listener
	 */
	BorderTagListener getTagListener()
	{
		return tagListener;
	}
	/**
	 * All three helpers are created here, so their getters never return null.
	 */
	GridCell()
	{
		tagListener = new BorderTagListener();
		borderHook = new BorderHook();
		preBorderHook = new BeforeBorderHook();
	}

	/**
	 * This must be set before any hook runs, because the hooks dereference it and its adornment
	 * without checks.
	 */
	private ReportObject object = null;
	ReportObject getObject()
	{
		return object;
	}
	void setObject(ReportObject value_)
	{
		object = value_;
	}
	private int columnIndex = 0;
	int getColumnIndex()
	{
		return columnIndex;
	}
	void setColumnIndex(int value_)
	{
		columnIndex = value_;
	}
	private int rowIndex = 0;
	int getRowIndex()
	{
		return rowIndex;
	}
	void setRowIndex(int value_)
	{
		rowIndex = value_;
	}
}
