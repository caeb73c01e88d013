package com.torvevia.report.web.event;

import com.torvevia.report.web.command.GroupTreeState;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.command.ViewerOptions;
import com.torvevia.report.web.viewstate.ViewerState;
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
			ViewerOptions oTopToolbar = oContainer.getTopToolbar();
			if (null != oTopToolbar)
				configureTopToolbar(oTopToolbar, oContainer);

			ViewerOptions oBottomToolbar = oContainer.getBottomToolbar();
			if (null != oBottomToolbar)
				configureBottomToolbar(oContainer, oBottomToolbar);
		}
	}

	/**
	 * Configures the toolbar at the top of the viewer.
	 * @param oTopToolbar  Options that configure the look and feel of the toolbar
	 * @param oContainer  particulars about the report the toolbar accompanies.
	 */
	private void configureTopToolbar(ViewerOptions oTopToolbar, ViewerController oContainer) throws ReportSDKExceptionBase
	{
		if (null != oTopToolbar && null != oContainer) 
		{
			// Toolbars not identified as "_toptoolbar" are left unchanged.
			if (oTopToolbar.getToolbarId() != "_toptoolbar")
				return;
			
			ViewerState oState = oContainer.getReportState();
			if (null == oState)
				return;

			// A container that is not serializable gets printing and debug mode enabled.
			if (!oContainer.isSerializable()) {
				oTopToolbar.setPrintEnabled(true);
				oTopToolbar.setDebugMode(true);
			}
			
			// remove the tree view and print options unless pages are separate
			if (!oState.isSeparatePages())
			{
				// This runs after print is enabled above, so without separate pages the print
				// button stays hidden even for a non-serializable container.
				oTopToolbar.setShowGroupTree(false);
				oTopToolbar.setShowPrintButton(false);
			}
		}
	}

	/**
	 * Configures the toolbar at the bottom of the viewer.
	 * @param oContainer  particulars about the report the toolbar accompanies.
	 * @param oBottomToolbar  Options that configure the look and feel of the toolbar
	 */
	private void configureBottomToolbar(ViewerController oContainer, ViewerOptions oBottomToolbar) throws ReportSDKExceptionBase
	{
		if (null != oBottomToolbar && null != oContainer) 
		{
				if (oBottomToolbar.getToolbarId() != "_bottomtoolbar")
				return;
			
            ViewerState oState = oContainer.getReportState();

            if (null == oState)
				return;
	            
			// hide some of the buttons
			oBottomToolbar.setShowNavigation(false);
			oBottomToolbar.setShowZoomControl(false);
			oBottomToolbar.setShowTopToolbar(false);
			oBottomToolbar.setShowExportButton(false);
			oBottomToolbar.setShowStatus(false);
			oBottomToolbar.setShowToolbar(false);
			oBottomToolbar.setShowRefreshButton(false);
			oBottomToolbar.setShowPrintButton(false);

			// Only the group tree depends on separate pages; the other bottom-toolbar controls
			// above are hidden regardless.
			if (!oState.isSeparatePages())
			{
				oBottomToolbar.setShowGroupTree(false);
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
		
		// Checked after setZoom, so it sees the state as left by the zoom change. The group tree
		// state is disabled only when page fit is active and the state is dirty.
		if (oContainer.getReportState().isPageFitActive() && oContainer.getReportState().isStateDirty())
		{
			GroupTreeState oGroupTreeState = oContainer.getDisplayOptions();
			if (oGroupTreeState != null)
				oGroupTreeState.setEnabled(false);
		}
	}
}
