package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ToolbarOptions;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Serializable;

/**
 * The default event handler that configures the toolbars and applies zoom changes.
 */
public class ToolbarHandler implements DrillListener2, ZoomListener, Serializable
{
	private static final long serialVersionUID = 28800888049400758L;

	/**
	 * Constructor
	 */
	public ToolbarHandler()
	{
	}
	/** 
	 * Called when the toolbar undergoes a drill-down.
	 * @param oRequest  the incoming options-request event
	 * @param oContainer  the viewercontainer that the drill-down occurred in
	 */
	@Override
	public void onDrill(OptionsEvent oRequest, ViewerController oContainer) throws ReportSDKExceptionBase
	{
		// A null container leaves both toolbars untouched, and each toolbar is configured only
		// when present.
		if (null != oContainer)
		{
			ToolbarOptions oTopToolbar = oContainer.getTopToolbar();
			if (null != oTopToolbar)
				configureTopToolbar(oTopToolbar, oContainer);

			ToolbarOptions oBottomToolbar = oContainer.getBottomToolbar();
			if (null != oBottomToolbar)
				configureBottomToolbar(oContainer, oBottomToolbar);
		}
	}

	/**
	 * Configures the toolbar at the top of the viewer.
	 * @param oTopToolbar  Options that configure the look and feel of the toolbar
	 * @param oContainer  particulars about the report the toolbar accompanies.
	 */
	private void configureTopToolbar(ToolbarOptions oTopToolbar, ViewerController oContainer) throws ReportSDKExceptionBase
	{
		if (null != oTopToolbar && null != oContainer) 
		{
			// Toolbars not identified as "_toptoolbar" are left unchanged.
			if (!"_toptoolbar".equals(oTopToolbar.getToolbarId()))
				return;
			
			ReportViewerState oState = oContainer.getReportState();
			if (null == oState)
				return;

			// A container that is not serializable gets printing and debug mode enabled.
			if (!oContainer.isSerializableSource()) {
				oTopToolbar.setPrintEnabled(true);
				oTopToolbar.setDebugMode(true);
			}
			
			// remove the page navigation and search buttons unless pages are separate
			if (!oState.isSeparatePages())
			{
				oTopToolbar.setHasPageNavigationButtons(false);
				oTopToolbar.setHasSearchButton(false);
			}
		}
	}

	/**
	 * Configures the toolbar at the bottom of the viewer.
	 * @param oContainer  particulars about the report the toolbar accompanies.
	 * @param oBottomToolbar  Options that configure the look and feel of the toolbar
	 */
	private void configureBottomToolbar(ViewerController oContainer, ToolbarOptions oBottomToolbar) throws ReportSDKExceptionBase
	{
		if (null != oBottomToolbar && null != oContainer) 
		{
				if (!"_bottomtoolbar".equals(oBottomToolbar.getToolbarId()))
				return;
			
            ReportViewerState oState = oContainer.getReportState();

            if (null == oState)
				return;
	            
			// hide some of the buttons
			oBottomToolbar.setHasPrintButton(false);
			oBottomToolbar.setHasToggleGroupTreeButton(false);
			oBottomToolbar.setHasZoomFactorList(false);
			oBottomToolbar.setHasGotoPageButton(false);
			oBottomToolbar.setHasToggleParameterPanelButton(false);
			oBottomToolbar.setHasExportButton(false);
			oBottomToolbar.setHasLogo(false);
			oBottomToolbar.setHasSearchButton(false);

			// Only the page navigation buttons depend on separate pages; the other bottom-toolbar
			// controls above are hidden regardless.
			if (!oState.isSeparatePages())
			{
				oBottomToolbar.setHasPageNavigationButtons(false);
			}
	    }
	}

    /** 
     * Called when the toolbar undergoes a scaling transaction.
     * @param oRequest  the incoming zoom request event
     * @param oContainer  the viewercontainer that the scaling transaction occurred in
     */
	@Override
	public void onZoom(ZoomEvent oRequest, ViewerController oContainer)
	{
		// This assumes oContainer and its report state are non-null; unlike onDrill, nothing is
		// checked.
		oContainer.getReportState().setZoom(oRequest.getZoom(), true);
	}
}
