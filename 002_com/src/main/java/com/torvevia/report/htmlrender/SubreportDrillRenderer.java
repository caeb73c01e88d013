package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SubreportBase;

/**
 * This class is responsible for rendering subreports
 */
class SubreportDrillRenderer extends SubreportRenderer
{
	/**
	 * endSubreport stores these values, beginSubreport writes them back, and resetState
	 * returns them to these defaults.
	 */
	protected int savedPageXOffset = 0;
	protected int savedPageYOffset = 0;
	private boolean savedNeedRenderPageSection = true;

	/**
	 * Restores the renderer state saved by endSubreport.
	 *
	 * @param subReportBase Subreport definition we are processing.
	 * @param reportContentRenderer Renderer instance.
	 */
	@Override
	protected void beginSubreport(SubreportBase subReportBase, ReportContentRenderer reportContentRenderer)
	{
		((ReportPageRenderer)reportContentRenderer).setPageXOffset(savedPageXOffset);
		((ReportPageRenderer)reportContentRenderer).setPageYOffset(savedPageYOffset);

		((ReportPageRenderer)reportContentRenderer).setNeedRenderPageSection(savedNeedRenderPageSection);
	}

	/**
	 * Hook prior to a subreport being renderer by saving off the current state,
	 * and specifying new state needed by the subreport.
	 *
	 * @param subReportBase Subreport definition we are processing.
	 * @param reportContentRenderer Renderer
	 */
	@Override
	protected void endSubreport(SubreportBase subReportBase, ReportContentRenderer reportContentRenderer)
	{
		// The current values are saved before being overwritten, so the values written back are
		// the enclosing report's.
		savedPageXOffset = ((ReportPageRenderer)reportContentRenderer).getPageXOffset();
		savedPageYOffset = ((ReportPageRenderer)reportContentRenderer).getPageYOffset();

		// The subreport is rendered with page sections on, so the page renderer neither skips nor
		// clips its sections.
		savedNeedRenderPageSection = ((ReportPageRenderer)reportContentRenderer).getNeedRenderPageSection();
		((ReportPageRenderer)reportContentRenderer).setPageXOffset(getOffsetX() + subReportBase.getX());
		((ReportPageRenderer)reportContentRenderer).setPageYOffset(getOffsetY() + subReportBase.getY());

		((ReportPageRenderer)reportContentRenderer).setNeedRenderPageSection(true);
	}

	/**
	 * Build the drill-down link for a subreport.
	 *
	 * @param subreport The subreport to get the link for
	 * @param reportContentRenderer Report Renderer control.
	 * @param encodeUrl whether the command values are URL-encoded.
	 */
	@Override
	String getSubreportLink(SubreportBase subreport, ReportContentRenderer reportContentRenderer, boolean encodeUrl)
	{
		String hyperLink = "";

		//get the row/column of the subreport (adjusted for offsets)
		ReportPageRenderer reportHtmlRendererBase = (ReportPageRenderer)reportContentRenderer;
		// nRow is built from x and the column index, nCol from y and the row index; the command
		// writes them as nRow-nCol.
		int nRow = subreport.getX() + getSectionLeft();
		int nCol = subreport.getY() + getSectionTop();

		String p_nameOfSubreport = subreport.getSubreportName();

		// A missing name, tab title or data context becomes a single space, so every field between
		// separators has content.
		if (p_nameOfSubreport == null || p_nameOfSubreport.equals(""))
		{
			p_nameOfSubreport = " ";
		}

		String p_tabTitle = subreport.getTabText();
		boolean jsIsNonEmpty = false;
		jsIsNonEmpty = (p_tabTitle == null || p_tabTitle.equals(""));
		if (jsIsNonEmpty)
		{
			p_tabTitle = " ";
		}

		String p_DataContext = subreport.getDataContext();
		jsIsNonEmpty = (p_DataContext == null || p_DataContext.equals(""));
		if (jsIsNonEmpty)
		{
			p_DataContext = " ";
		}

		// the drill name is the tab text, or the subreport name when there is none
		String drillName = subreport.getTabText();
		// The drill name falls back to the subreport name and is not replaced with a space, so it
		// can still be null.
		jsIsNonEmpty = hasText(drillName);
		if (!jsIsNonEmpty)
		{
			drillName = subreport.getSubreportName();
		}

		ICrystalCommandBuilder cwScn = reportContentRenderer.getCommandBuilder();
		StringBuffer commandValue = new StringBuffer();
		// The value is "0", then the name, data context, page number, nRow-nCol and tab title,
		// joined by SUBREPORT_SEPARATOR in that order.
		commandValue.append('0').append(StaticStrings.SUBREPORT_SEPARATOR).append(p_nameOfSubreport).append(StaticStrings.SUBREPORT_SEPARATOR).append(p_DataContext);
		commandValue.append(StaticStrings.SUBREPORT_SEPARATOR).append(reportHtmlRendererBase.getPageNumber()).append(StaticStrings.SUBREPORT_SEPARATOR);
		commandValue.append(nRow).append("-").append(nCol).append(StaticStrings.SUBREPORT_SEPARATOR).append(p_tabTitle);
		cwScn.addNameValuePair("subrpt", commandValue.toString(), encodeUrl);
		cwScn.addNameValuePair("drillname", drillName, encodeUrl);
		// Only the command arguments are returned, not a full command string.
		hyperLink = cwScn.getCommandArgsOnly();
		return hyperLink;
	}

	/**
	 * Reset this renderer's state.
	 */
	@Override
	protected void resetState()
	{
		// These defaults match the field initializers.
		super.resetState();
		savedPageXOffset = 0;
		savedPageYOffset = 0;
		savedNeedRenderPageSection = true;
	}
}
