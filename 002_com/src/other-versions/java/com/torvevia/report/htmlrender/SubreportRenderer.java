package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OnDemandSubreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Subreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SubreportBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders either an on-demand subreport as a link-like table cell or an embedded subreport as its
 * own page.
 */
class SubreportRenderer extends ReportObjectRenderer {
	/**
	 * Hook for descendants, called after the subreport page has been
	 * rendered. The default implementation does nothing.
	 * 
	 * @param subreport
	 *            The subreport
	 */
	protected void beforeRenderSubreport(SubreportBase subreport,
			ReportContentRenderer renderer) {
	}

	/**
	 * Allow descendants to prepare the subreport before its page is rendered.
	 */
	protected void prepareSubreport(SubreportBase subreport,
			ReportContentRenderer renderer) {
	}

	/**
	 * Calculate and return the href string based on the information
	 */
	String getSubreportLink(SubreportBase sub,
			ReportContentRenderer renderer, boolean isOnDemand) {
		// The default link is empty; descendants supply the real href, which listeners may still
		// change before it is used.
		return new String(); //$NON-NLS-1$
	}

	/**
	 * Write the ending component of the event (only if necessary).
	 * 
	 * @param writer
	 * @see #writeOptionalDrilldownStart
	 * @exception IOException
	 *                An I/O error occurred
	 */
	private void writeOptionalDrilldownEnd(CrystalHtmlTextWriter writer)
			throws IOException, ReportSDKExceptionBase {
		if (hasListener(afterRenderDetailKey)) {
			fireAfterRenderDetailTag(new ContentWrapper(this, writer, true));
		}
	}

	/**
	 * Write the beginning component of the event (only if necessary).
	 * 
	 * @param writer
	 * @see #writeOptionalDrilldownEnd
	 * @exception IOException
	 *                An I/O error occurred
	 */
	private void writeOptionalDrilldownStart(CrystalHtmlTextWriter writer)
			throws IOException, ReportSDKExceptionBase {
		if (hasListener(beforeRenderDetailKey)) {
			fireBeforeRenderDetailTag(new ContentWrapper(this, writer, true));
		}

	}

	/**
	 * Listeners get the link through the before-drilldown event and may replace it; the command is
	 * built from the value left in the event, not the original link.
	 */
	private String buildDrilldownCommand(SubreportBase sub,
			ReportContentRenderer renderer, boolean isOnDemand) {
		String command = this.getSubreportLink(sub, renderer, isOnDemand);
		BeforeRenderDrilldownEvent brDrilldownEvent = new BeforeRenderDrilldownEvent(
				this);
		brDrilldownEvent.setValue(command);
		renderer.onBeforeRenderDrilldown(brDrilldownEvent);

		// Build comand string
		ICrystalCommandBuilder bldr = renderer.getCommandBuilder();
		bldr.setCommandName("drilldownSubreport"); //$NON-NLS-1$
		bldr.addUnmatchedCommand(brDrilldownEvent.getValue());

		return bldr.getCommandString();
	}

	/**
	 * Determines if the combination of the output schema and the browser type
	 * calls for legacy rendering.
	 * 
	 * @param rdr
	 *            The ReportRenderer being used for this rendering
	 * @return if the browser relies on legacy rendering features
	 */
	private boolean isLegacyBrowser(ReportContentRenderer rdr) {
		boolean bret = false;

		// Legacy rendering applies only to the html40 schema together with browser types 0, 1 or
		// 2.
		int bt = rdr.getDevice().getBrowserType();

		if ((rdr.getOutputSchema() == HtmlOutputSchema.html40)
				&& (bt == 0
						|| bt == 1
						|| bt == 2)) {
			bret = true;
		}

		return bret;
	}

	@Override
	protected int getRenderLayer(ReportObject object) {
		// On-demand subreports use layer 500 and embedded subreports use layer 501.
		int layer = 501;

		if (object instanceof OnDemandSubreport) {
			layer = 500;
		}

		return layer;
	}

	/**
	 * Determines if the CSS 'cursor:hand' rule should be used for this browser
	 * instead of the 'cursor:pointer' rule.
	 * 
	 * @param renderer
	 *            The report content renderer.
	 * @return true, if cursor:hand (versus cursor:pointer rule) should be
	 *         used.
	 */
	private boolean isHandCursorBrowser(ReportContentRenderer renderer) {
		boolean used = false;

		// With no renderer or no device this returns false, so the pointer cursor is used.
		if ((renderer != null) && (renderer.getDevice() != null)) {
			int type = renderer.getDevice().getBrowserType();
			if (type == 1
					|| type == 2
					|| type == 3
					|| type == 4) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{
				used = true;
			}
		}
		return used;
	}

	@Override
	protected boolean needsClosingTag(ReportObject ro) {
		// Only on-demand subreports ask for a closing tag.
		if ((ro instanceof OnDemandSubreport))
			return true;
		return false;
	}

	@Override
	protected void onRenderObjectStart(ReportObject object,
			ReportContentRenderer renderer, CrystalHtmlTextWriter writer) {
	}

	@Override
	protected void writeObjectContent(ReportObject reportObj,
			ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
			throws IOException, ReportSDKExceptionBase {
		if (!(reportObj instanceof SubreportBase))
			throw new IllegalArgumentException(
					CrystalReportViewerResourceManager.getString(
							"Error_InvalidReportObject",
							renderer.getProductLocale()));

		SubreportBase sub = (SubreportBase) reportObj;

		if (sub instanceof OnDemandSubreport) {
			OnDemandSubreport ond = (OnDemandSubreport) sub;
			boolean hasSS = isNonEmpty(ond.getStyleSheet());

			int subrw = ond.getWidth();
			// With a visible border, 75 is taken off the width; a width of 1000 becomes 925.
			if (hasVisibleBorder(ond.getAdornment())) // exclude the border
														// width from subrw
			{
				subrw = subrw - 75;
			}

			// The start and end drilldown events wrap the whole table, so both must fire or
			// neither.
			this.writeOptionalDrilldownStart(writer);

			writer.writeSizeAttribute(519, subrw);
			writer.writeAttribute(518, "0");
			writer.addAttribute(HtmlAttributeNames.CELLSPACING, "0");
			writer.addAttribute(HtmlAttributeNames.CELLPADDING, "0");
			writer.writeStartTag(HtmlTagConstants.TABLE);
			writer.writeStartTag(HtmlTagConstants.TR);
			this.writeFontColor(ond.getFontColor(), ond.getStyleSheet(),
					renderer.getFontColorManager(), writer);
			writeHorizontalAlignment(ond, hasSS, writer);
			writer.writeStartTag(HtmlTagConstants.TD);

			if (renderer.getEnableDrilldown()) {
				writer.addAttribute(HtmlAttributeNames.HREF,
						this.buildDrilldownCommand(ond, renderer, true));
				// The font color is written again for the anchor, so the link takes the
				// subreport's color.
				this.writeFontColor(ond.getFontColor(), ond.getStyleSheet(),
						renderer.getFontColorManager(), writer);
				writer.writeStartTag(HtmlTagConstants.ANCHOR);
			}
			String text = ond.getDisplayText();
			// When the display text is empty, the subreport name is shown instead.
			if (!isNonEmpty(text)) {
				text = ond.getSubreportName();
			}
			writer.write(text);

			// Mirrors the check that opened the anchor; the end tags must match the start tags
			// written above.
			if (renderer.getEnableDrilldown()) {
				writer.writeEndTag();
			}
			writer.writeEndTag();

			writer.writeEndTag();
			writer.writeEndTag();

			this.writeOptionalDrilldownEnd(writer);
		} else {
			Subreport subreport = (Subreport) reportObj;
			// The subreport page takes the object's size before it is rendered.
			subreport.getSubreportPage().setWidth(subreport.getWidth());
			subreport.getSubreportPage().setHeight(subreport.getHeight());

			if (renderer.getOutputSchema() == HtmlOutputSchema.html40) {
				PageSectionRenderer psr = new PageSectionRenderer();
				prepareSubreport(subreport, renderer);
				boolean ed = renderer.getEnableDrilldown();
				// Drilldown on a legacy browser wraps nothing; the end check below must use the
				// same condition to keep tags balanced.
				if (ed && !isLegacyBrowser(renderer)) {
					this.writeOptionalDrilldownStart(writer);
					writer.addAttribute(HtmlAttributeNames.ONCLICK,
							this.buildDrilldownCommand(subreport,
									renderer, false));
					if (this.isHandCursorBrowser(renderer)) {
						writer.addStyle("cursor", "hand");
					} else {
						writer.addStyle("cursor", "pointer");
					}
					writer.writeStartTag(HtmlTagConstants.DIV);
				}

				// Drilldown is off while the inner page renders, so nested objects add no links of
				// their own; the saved value is restored afterwards.
				renderer.setEnableDrilldown(false);

				psr.renderPage(subreport.getSubreportPage(), renderer, writer);

				renderer.setEnableDrilldown(ed);

				if (ed && !isLegacyBrowser(renderer)) {
					writer.writeEndTag();
					this.writeOptionalDrilldownEnd(writer);
				}
				// This hook is called after the page is rendered, despite its name.
				this.beforeRenderSubreport(subreport, renderer);
			} else {
				HtmlPageRenderer32 rpr3 = new HtmlPageRenderer32();
				rpr3.renderPage(subreport.getSubreportPage(), renderer,
						writer);
			}
		}
	}
}
