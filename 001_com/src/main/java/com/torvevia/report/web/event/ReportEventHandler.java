package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewState;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.ETFTotallerTreeFactory;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerRequestContext;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Event handler for group tree events.  This handler will lookup, from the request context
 * for the current report state, the data for the group tree.  Move to the desired
 * sub node if needed.
 */
public class ReportEventHandler implements ReportListener, GroupSelectListener,
  Serializable
{
  
  /**
   * Create a new <CODE>ReportEventHandler</CODE>
   */
  public ReportEventHandler()
  {
    super();
  }
  
  /**
   * Refreshes the report and builds the group tree for the
   * <CODE>ViewState</CODE> that is the source of the event.
   * @param event GroupTree event that fired
   * @param controller ViewerController for the current session
   * @throws ReportSDKExceptionBase if building the group tree fails
   */
  public void onGroupTree(GroupTreeEvent event, ViewerController controller)
    throws ReportSDKExceptionBase
  {
    // The report is refreshed before the viewer state is read, so the tree is built from refreshed
    // data.
    controller.refreshReport();
    ReportViewerState viewerState = controller.getViewerState();
    // Only a ViewState source gets a tree; for any other source the event does nothing beyond
    // the refresh.
    if (event.getSource() instanceof ViewState)
    {
      ViewState dataSource = (ViewState)event.getSource();
      // An instanceof test is already false for null, so this check can never be the one that
      // skips the call.
      if (dataSource != null)
      {
        dataSource.setGroupTree(buildGroupTree(readTotallerStream(dataSource,
          viewerState), viewerState));
      }
    }
  }
  
  /**
   * Requests the totaller stream from the report source.
   * @param dataSource ViewState that contains state needed for the next
   *   totaller request
   * @param viewerState ReportViewerState to get the report source and request context
   *   from
   * @return DataInputStream that contains the totaller data from which to build the tree
   * @throws ReportSDKExceptionBase if the DataInputStream cannot be obtained
   */
  private DataInputStream readTotallerStream(ViewState dataSource,
    ReportViewerState viewerState) throws ReportSDKExceptionBase
  {
    InputStream inStream = null;
    // The context may be null; the totaller request is still built from it and then requested from
    // the root.
    RequestContext requestContext = viewerState.getRequestContext();
    TotallerRequestContext totallerRequestContext = new TotallerRequestContext(
      requestContext);
    // When the context names a totaller node with a group path, the request is rooted at that
    // group rather than at the report root.
    if (requestContext != null && requestContext.getTotallerNodeID() != null)
    {
      if (requestContext.getTotallerNodeID().getGroupPath() != null)
      {
        totallerRequestContext.setRootGroupPath(requestContext.getTotallerNodeID()
          .getGroupPath());
      }
    }
    // Asks for one level more than the data source depth; depth 2 requests 3 levels below the
    // root.
    totallerRequestContext.setNumberLevelsPastRoot(dataSource.getDepth() + 1);
    // Without a report source this throws before the totaller is requested.
    if (!viewerState.hasReportSource())
    {
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_NoReportSource", viewerState.getUserLocale()));
    }
    inStream = viewerState.getReportSource().getTotaller(totallerRequestContext);
    return new DataInputStream(inStream);
  }

  /**
   * Builds the group tree from a datastream
   * @param dataStream datastream from which to build the group tree
   * @param viewerState ReportViewerState whose request context contains the subnode to look up
   * @return GroupTree
   */
  private GroupTree buildGroupTree(DataInputStream dataStream,
    ReportViewerState viewerState)
  {
    // The whole returned tree is kept unless a matching subtree is found below.
    GroupTree groupTree = new ETFTotallerTreeFactory().getGroupTree(dataStream);
    RequestContext requestContext = viewerState.getRequestContext();
    // Each link of the chain is checked because any of them may be null.
    if(requestContext != null && requestContext.getTotallerNodeID() != null &&
      requestContext.getTotallerNodeID().getGroupPath() != null && groupTree != null)
    {
      GroupTree subTree = 
        groupTree.findSubtree(requestContext.getTotallerNodeID().getGroupPath().toIntArray());
      // If the path is not found, the full tree is returned rather than null.
      if(subTree != null)
      {
        groupTree = subTree;
      }
    }
    return groupTree;
  }
  
  /**
   * Sets the group path on the <CODE>ViewState</CODE> to that of the group path
   * of the newly selected node
   * @param event Event that contains the group path for the currently selected node
   * @param controller ViewerController for the current session
   */
  public void onGroupSelect(GroupSelectEvent event, ViewerController controller)
  {
    // Does nothing unless event, controller, group path and every object down to the tree data
    // source are present.
    if(event != null && controller != null)
    {
      String groupPath = event.getPath();
      if(groupPath != null &&
        controller.getPageViewer() != null)
      {
        if(controller.getPageViewer().getActiveView() != null)
        {
          if(controller.getPageViewer().getActiveView().getToolPanel() != null)
          {
            ViewState dataSource = 
              controller.getPageViewer().getActiveView().getToolPanel().getViewState();
            if(dataSource != null)
            {
              dataSource.setSelectedPath(groupPath);
            }
          }
        }
      }
    }
  }
}
