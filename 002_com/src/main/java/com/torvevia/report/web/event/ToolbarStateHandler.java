/*
 * Sets the visibility and enabled state of the top and bottom toolbars on a command event, and
 * turns off the prompt section after a report action while prompting. A toolbar is changed only if
 * it exists, carries its expected id ("_toptoolbar" or "_bottomtoolbar") and the request has
 * viewer settings. The top toolbar is shown and enabled unless a prompt is pending. The bottom
 * toolbar always has most of its controls hidden. On both, navigation is hidden when settings say
 * the toolbar is not visible.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.model.ViewerSettings;
import com.torvevia.report.web.view.RenderRequest;
import com.torvevia.report.web.view.ToolbarOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Serializable;

/** 
 * Manages state and styling changes for toolbars
 * 
 */
public class ToolbarStateHandler implements ToolbarEventListener, ViewerStateListener, Serializable {

	private static final long serialVersionUID = 28800888049400758L;

	public void applyToolbarStyles(CommandEvent event, RenderRequest renderRequest) throws ReportSDKExceptionBase {
		if(null != renderRequest){
			ToolbarOptions topToolbar = renderRequest.getTopToolbar();
			if(null != topToolbar)
			{
				configureTopToolbar(topToolbar, renderRequest);
			}

			ToolbarOptions bottomToolbar = renderRequest.getBottomToolbar();

			if(null != bottomToolbar)
			{
				configureBottomToolbar(renderRequest, bottomToolbar);
			}
		}
	}

	private void configureTopToolbar(ToolbarOptions topToolbar, RenderRequest renderRequest) throws ReportSDKExceptionBase {
		if(null == topToolbar || null == renderRequest)
		{
			return;
		}

		// The id check means a toolbar placed in the wrong slot is left untouched.
		if(!"_toptoolbar".equals(topToolbar.getId()))
		{
			return;
		}

		ViewerSettings settings = renderRequest.getViewerSettings();
		if(null == settings)
		{
			return;
		}

		// While a prompt is pending, visibility and enabled state are left as they were, not
		// forced off.
		if(!renderRequest.isPromptPending())
		{
			topToolbar.setVisible(true);
			topToolbar.setEnabled(true);
		}
		
		if(!settings.isToolbarVisible()) {
			topToolbar.setNavigationVisible(false);
			topToolbar.setExportVisible(false);				
		}
	}


	private void configureBottomToolbar(RenderRequest renderRequest,
			ToolbarOptions bottomToolbar) throws ReportSDKExceptionBase {
		if(null == bottomToolbar || null == renderRequest)
		{
			return;
		}

		if(!"_bottomtoolbar".equals(bottomToolbar.getId()))
		{
			return;
		}

		ViewerSettings settings = renderRequest.getViewerSettings();

		if(null == settings)
		{
			return;
		}

		// These settings leave the bottom toolbar with navigation only, and its first control
		// disabled.
		bottomToolbar.setFirstEnabled(false);		
		bottomToolbar.setPrintVisible(false);
		bottomToolbar.setSearchVisible(false);
		bottomToolbar.setZoomVisible(false);
		bottomToolbar.setPageVisible(false);
		bottomToolbar.setGroupTreeVisible(false);
		bottomToolbar.setSortVisible(false);
		bottomToolbar.setExportVisible(false);
		
		if(!settings.isToolbarVisible()) {
			bottomToolbar.setNavigationVisible(false);			
		}
	}
	
	/**
	 * The action is applied to settings first (flag true), so the isPrompting and isRefreshable
	 * checks see the updated state before the prompt section is switched off.
	 */
	public void refreshReportState(ReportActionEvent actionEvent, RenderRequest renderRequest) {
		renderRequest.getViewerSettings().applyReportAction(actionEvent.getAction(), true);

		if (renderRequest.getViewerSettings().isPrompting() && renderRequest.getViewerSettings().isRefreshable())
		{
			com.torvevia.report.web.view.PromptSection promptSection = renderRequest.getPromptSection();
			if (promptSection!=null)
			{
				promptSection.setActive(false);
			}
		}
	}
}
