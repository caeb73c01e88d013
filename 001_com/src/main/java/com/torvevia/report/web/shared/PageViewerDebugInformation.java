/*
 * Adds page-viewer state to the reporting debug information. After the inherited setup, it copies
 * the viewer state's paging and display settings, and the ViewerController's top toolbar, page
 * display and tool panel settings, into the inherited viewerProperties map. Entries are strings
 * from Boolean.toString or Integer.toString, except the hyperlink target, which is stored as
 * returned, and the group tree unit, which is its toString or null. Any null source object is
 * skipped together with its keys.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.PageDisplayOptions;
import com.torvevia.report.web.request.ToolbarOptions;
import com.torvevia.report.web.request.ViewerModel;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * Adds additional information about Page Viewer mode to the debug information.
 */
public class PageViewerDebugInformation extends ReportingDebugInformation 
{
	/**
	 * Map keys for the page-viewer entries; each is written by exactly one of the two add methods.
	 */
	private final static String separatePagesKey					= "separatePages";
	private final static String enableDrillDownKey					= "enableDrillDown";	
	private final static String lastPageNumberKnownKey				= "lastPageNumberKnown";
	private final static String reportSourceChangedByNavigationKey	= "reportSourceChangedByNavigation";
	private final static String pageNumberKey						= "pageNumber";
	private final static String zoomFactorKey						= "zoomFactor";
	private final static String bestFitPageKey						= "bestFitPage";
	private final static String hyperlinkTargetKey					= "hyperlinkTarget";
	private final static String groupTreeWidthKey					= "groupTreeWidth";
	private final static String groupTreeWidthUnitKey				= "groupTreeWidthUnit";
	private final static String showAllPageIdsKey					= "showAllPageIds";
	private final static String displayPageKey						= "displayPage";
	private final static String hasGotoPageButtonKey				= "hasGotoPageButton";
	private final static String hasExportButtonKey					= "hasExportButton";
	private final static String hasPrintButtonKey					= "hasPrintButton";
	private final static String hasRefreshButtonKey					= "hasRefreshButton";
	private final static String hasSearchButtonKey					= "hasSearchButton";
	private final static String hasToggleGroupTreeButtonKey			= "hasToggleGroupTreeButton";
	private final static String hasToggleParameterPanelButtonKey	= "hasToggleParameterPanelButton";
	private final static String hasZoomFactorListKey				= "hasZoomFactorList";
	private final static String hasLogoKey							= "hasLogo";
	private final static String hasPageNavigationButtonsKey			= "hasPageNavigationButtons";
	private final static String displayToolbarKey					= "displayToolbar";

	public PageViewerDebugInformation(ViewerController v)
	{
		super(v);
	}


	/**
	 * Calls the inherited setup first, then adds page state and viewer settings only when the
	 * inherited report controller is set. Without a controller none of the page-viewer keys are
	 * added.
	 */
	public void setup()
	{
		super.setup();

		if(report != null)
		{
			addPageDebugInfo(report.getViewerState());
			addViewerDebugInfo(report);
		}
	}

	/**
	 * Each group is guarded on its own. A missing top toolbar skips all eleven toolbar flags, and
	 * a missing page viewer or active view skips both the page display and tool panel entries.
	 */
	private void addViewerDebugInfo(ViewerController controller)
	{
		ToolbarOptions topToolbar = controller.getTopToolbar();
		if(topToolbar != null)
		{
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasExportButtonKey, Boolean.toString(topToolbar.hasExportButton()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasGotoPageButtonKey, Boolean.toString(topToolbar.hasGotoPageButton()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasToggleGroupTreeButtonKey, Boolean.toString(topToolbar.hasToggleGroupTreeButton()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasToggleParameterPanelButtonKey, Boolean.toString(topToolbar.hasToggleParameterPanelButton()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasLogoKey, Boolean.toString(topToolbar.hasLogo()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasPageNavigationButtonsKey, Boolean.toString(topToolbar.hasPageNavigationButtons()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasPrintButtonKey, Boolean.toString(topToolbar.hasPrintButton()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasRefreshButtonKey, Boolean.toString(topToolbar.hasRefreshButton()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasSearchButtonKey, Boolean.toString(topToolbar.hasSearchButton()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hasZoomFactorListKey, Boolean.toString(topToolbar.hasZoomFactorList()));
			viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.displayToolbarKey, Boolean.toString(topToolbar.isDisplayToolbar()));
		}
		
		AlbumObject pageViewer = controller.getPageViewer();
		if(pageViewer != null && pageViewer.getActiveView() != null)
		{
			PageDisplayOptions pageDisplayOptions = pageViewer.getActiveView().getPageOptions();
			if(pageDisplayOptions != null)
			{
				viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.showAllPageIdsKey, Boolean.toString(pageDisplayOptions.getDirty()));
				viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.displayPageKey, Boolean.toString(pageDisplayOptions.isShown()));
			}

			ViewerModel groupTreeOptions = pageViewer.getActiveView().getToolPanel();
			if(groupTreeOptions != null)
			{
				// The width is recorded as a decimal string. The unit key is put even when the
				// unit is null, with null as its value, instead of being skipped.
				viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.groupTreeWidthKey, Integer.toString(groupTreeOptions.getSize()));
				if(groupTreeOptions.getUnit() != null)
					viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.groupTreeWidthUnitKey, groupTreeOptions.getUnit().toString());
				else
					viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.groupTreeWidthUnitKey, null);
			}
		}
	}

	/**
	 * Records the paging and view flags of the viewer state, and a null state adds nothing. Page
	 * number and zoom factor are stored as decimal strings, so a zoom of 100 becomes "100".
	 */
	private void addPageDebugInfo(ReportViewerState viewerState)
	{
		if(viewerState == null)
			return;
		
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.separatePagesKey, Boolean.toString(viewerState.isSeparatePages()));
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.enableDrillDownKey, Boolean.toString(viewerState.isEnableDrillDown()));
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.lastPageNumberKnownKey, Boolean.toString(viewerState.isLastPageNumberKnown()));
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.reportSourceChangedByNavigationKey, Boolean.toString(viewerState.isReportSourceChangedByNavigation()));
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.pageNumberKey, Integer.toString(viewerState.getPageNumber()));
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.zoomFactorKey, Integer.toString(viewerState.getZoomFactor()));
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.hyperlinkTargetKey, viewerState.getHyperlinkTarget());
		viewerProperties.put(com.torvevia.report.web.shared.PageViewerDebugInformation.bestFitPageKey, Boolean.toString(viewerState.isBestFitPage()));
	}


}
