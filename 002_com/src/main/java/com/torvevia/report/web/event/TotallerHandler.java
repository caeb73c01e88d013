package com.torvevia.report.web.event;

import com.torvevia.report.web.command.GroupTreeState;
import com.torvevia.report.web.command.PageSetupState;
import com.torvevia.report.web.command.ViewStateManager;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.command.ViewerOptions;
import com.torvevia.report.web.viewstate.ViewerState;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.ETFTotallerTreeFactory;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerRequestContext;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Builds group trees from the totaller stream and records which group the user selected.
 */
public class TotallerHandler implements TotallerListener, GroupSelectListener, Serializable {
	
	//
	// PUBLIC METHODS
	//

	/**
	 * Builds the group tree for a group tree event source.
	 * @param event a reference to the DrillEvent object
	 * @param vc The viewer container.
	 */
	public void onTotaller(DrillEvent event, ViewerController vc) throws ReportSDKExceptionBase {
		
		// Run the report and grab the report state
		vc.runReport();
		// The report is run before its state is read, so the totaller request sees a current
		// request context.
		ViewerState reportPage = vc.getReportState();

		// Only group tree sources are handled
		if (event.getSource() instanceof GroupTreeState) {
			// The instanceof check above already excludes null, so the null check after it is
			// always true.
			GroupTreeState groupTreeState = (GroupTreeState) event.getSource();

			// Build the workspace Tree
			if (groupTreeState != null)
				groupTreeState.setGroupTree(buildTotallerTree(openTotallerStream(groupTreeState, reportPage), reportPage));
		}
	}

	/**
	 * Converts a totaller stream to a workspace tree
	 *
	 * @param totallerStream contains the totaller stream
	 * @param pageState  Current viewer state
	 * @return The workspace GroupTree
	 */
	private GroupTree buildTotallerTree(DataInputStream totallerStream, ViewerState pageState) {
		// Convert the totaller stream to a GroupTree
		GroupTree gTree = new ETFTotallerTreeFactory().getGroupTree(totallerStream);

		// Conditions of request
		RequestContext rc = pageState.getRequestContext();

		// There may be a need to locate the sub tree path and then
		// extract a new group tree for the new path
		if (rc != null && rc.getTotallerNodeID() != null && rc.getTotallerNodeID().getGroupPath() != null && gTree != null) {

			// Narrows the tree to the node the request points at. If that path is not found, the
			// full tree is kept.
			GroupTree subtree = gTree.findSubtree(rc.getTotallerNodeID().getGroupPath().toIntArray());

			if (subtree != null)
				gTree = subtree;
		}

		return gTree;
	}

	/**
	 * Opens a stream to a totaller
	 *
	 * @return DataInputStream The totaller stream
	 */
	private DataInputStream openTotallerStream(GroupTreeState groupTreeState, ViewerState viewerState) throws ReportSDKExceptionBase {

		// Obtain the request context
		RequestContext requestContext = viewerState.getRequestContext();

		// Wrap with a Totaller request context
		TotallerRequestContext totallerCtx = new TotallerRequestContext(requestContext);

		// Use the totaller path as the root if available
		if (requestContext != null) {
			// The root path is set only when every link in the chain is non-null. Otherwise the
			// totaller starts from the tree's own root.
			if (requestContext.getTotallerNodeID() != null) {
				if (requestContext.getTotallerNodeID().getGroupPath() != null) {
					totallerCtx.setRootGroupPath(requestContext.getTotallerNodeID().getGroupPath());
				}
			}
		}

		// Obtain the depth of the new group selected
		totallerCtx.setNumberLevelsPastRoot(groupTreeState.getDepth() + 1);

		// Check if the viewer object has its report set
		if (viewerState.hasReportSource() != true) {

			// This is expected to throw, so the report source is never read when none is set.
			WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_NoReportSource",viewerState.getLocale2()) );
		}

		// Obtain a stream from the report source object
		InputStream totallerStream = viewerState.getReportSource().getTotaller(totallerCtx);

		// No close happens here; the stream is read by the tree factory.
		return new DataInputStream(totallerStream);
	}

	/**
	 * This method stores the selected group path in the viewer's state
	 * 
	 * @param event A GroupSelectEvent object containing path information for the viewer.
	 * @param viewerContainer the viewer container
	 */
	public void onEvent(GroupSelectEvent event, ViewerController viewerContainer) {
		// check that all the parameter passed in are valid, just return if anyone of them is bad
		if ( (event == null) || (viewerContainer == null) ) {
			// A null event or container is a no-op, not an error.
			return ;
		}
		
		// get the group select parameter out of the event passed in
		String groupSelectParameter = event.getSelectedPath();
		
		// if there is no group select parameter, just return
		if ( groupSelectParameter == null ) {
			return ;
		}
		
		// check the current page object and its group state, if any is null just return
		ViewStateManager currenPage = viewerContainer.getPageHandler();
		// Any missing link in the page, view or group state chain ends the call without storing
		// the selected path.
		if ( (currenPage == null) || (currenPage.getCurrentView()) == null || (currenPage.getCurrentView().getGroupState() == null) ) {
			return ;
		}
		
		// get the current page grouptree state, it might be null
		GroupTreeState currGroupTreeData = viewerContainer.getPageHandler().getCurrentView().getGroupState().getGroupTreeState();
		if ( currGroupTreeData != null ) {
			// update the grouptree state object associated to the current page because this is a group select event
			currGroupTreeData.setSelectedPath(groupSelectParameter);
		}
		
		// get the report state out of the viewerContainer
		ViewerState reportData = viewerContainer.getReportState();
		
		// Page setup and the top toolbar are hidden only when page fit is active and the state is
		// dirty. Each one is skipped if it is null.
		if ( (reportData != null) && reportData.isPageFitActive() ) {
			// get the reference to the group tree object and page setup object, NOTE they might be null
			if ( reportData.isStateDirty() ) {
				PageSetupState pageSetup = viewerContainer.getPageHandler().getCurrentView().getPageSetup();
				ViewerOptions topToolbar = viewerContainer.getTopToolbar();

				if ( pageSetup != null) {
					pageSetup.setVisible(false);
				}
				if ( topToolbar != null ) {
					topToolbar.setVisible(false);
				}
			}
		}

		return ;
	}
}
