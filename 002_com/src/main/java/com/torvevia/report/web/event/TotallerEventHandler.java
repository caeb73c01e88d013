package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ActionState;
import com.torvevia.report.web.request.PromptSection;
import com.torvevia.report.web.request.ReportRequest;
import com.torvevia.report.web.request.ViewerRequest;
import com.torvevia.report.web.session.SessionSettings;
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
 * Implements the listener methods used for marshalling
 * of totaller trees and adjusting state to display of group
 * children.
 *
 */
public class TotallerEventHandler implements TotallerListener, GroupPathListener, Serializable {

  public TotallerEventHandler() {
    super();
  }

  /**
   * Retrieve the totaller tree from the report source
   * @param event push totaller trees down to their appropriate destination
   * @param request tells us which report source to access
   * @throws ReportSDKExceptionBase if there is an error reading totaller tree from page source
   */
  public void applyTotallerTree(TotallerEvent event,
                                       ViewerRequest request) throws ReportSDKExceptionBase {
    // this will initialize the settings, if necessary
    request.prepare();

    // discover the appropriate context
    SessionSettings settings = request.getSettings();
    // Only an ActionState source receives a tree; any other source leaves state unchanged.
    if (event.getSource() instanceof ActionState) {
      ActionState actionState = (ActionState) event.getSource();
      if (actionState != null) {
        // The tree is stored in the action state only after both the fetch and the build have
        // succeeded.
        DataInputStream dis = fetchTotaller(actionState, settings);

        GroupTree tree = buildGroupTree(dis, settings);
        actionState.setGroupTree(tree);
      }
    }
  }

  /**
   * Initialize a DataInputStream based on the specification inside of settings
   * @param actionState the structure holding the metadata used to initialize the
   *        totaller tree
   * @param settings the current session's settings
   * @return an initialized DataInputStream
   * @throws ReportSDKExceptionBase exception in reading from the source
   */
  private DataInputStream fetchTotaller(ActionState actionState,
                                        SessionSettings settings) throws
      ReportSDKExceptionBase {

    InputStream stream = null;

    // define the request into the totaller tree data
    RequestContext nrc = settings.getRequestContext();
    // The request starts from the session context and is rooted at the totaller node's group path
    // when one is set. It asks for one level more than the action state holds, so 2 levels past
    // root requests 3.
    TotallerRequestContext trc = new TotallerRequestContext(nrc);

    if ( (nrc != null && nrc.getTotallerNodeID() != null) &&
        (nrc.getTotallerNodeID().getGroupPath() != null)) {
      trc.setRootGroupPath(nrc.getTotallerNodeID().getGroupPath());
    }

    // one level more than the action state's levels past root
    trc.setNumberLevelsPastRoot(actionState.getLevelsPastRoot() + 1);

    // based on request type retrieve the appropraite data
    if (!settings.hasReportSource()) {
      // Without a report source this throws before any totaller data is requested.
      WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager
          .getString("Error_NoReportSource", settings.getReportName()));
    }

    stream = settings.getReportSource().getTotaller(trc);

    return new DataInputStream(stream);
  }

  /**
   * extract the full groupTree  (including just-fetched branch) from the data stream
   * @param dis the resource containing our potential totaller tree
   * @param settings the current session's settings
   * @return a GroupTree object with full group tree according to last fetch
   */
  private GroupTree buildGroupTree(DataInputStream dis,
                                   SessionSettings settings) {
    // The factory reads the whole stream. When a totaller node path is set and found in the tree,
    // only that subtree is returned; otherwise the full tree is returned, which may be null.
    GroupTree tree = (new ETFTotallerTreeFactory()).getGroupTree(dis);

    RequestContext rContext = settings.getRequestContext();
    if ( (rContext != null && rContext.getTotallerNodeID() != null) &&
        (rContext.getTotallerNodeID().getGroupPath() != null) &&
        (tree != null)) {
      GroupTree retrievedSubtree =
          tree.findSubtree(rContext.getTotallerNodeID().
                           getGroupPath().toIntArray());
      if (retrievedSubtree != null) {
        return retrievedSubtree;
      }
    }
    return tree;
  }

  /**
   * Set the group path member in the action state and, when the settings
   * are loaded and in group drill down mode, clear the dirty state of the
   * main and secondary prompt sections.
   * @param event the object that tells us which group path they clicked
   * @param request the current user's session information
   */
  public void applyGroupPath(GroupPathEvent event,
                                    ViewerRequest request) {
    // A null event or request, a null group path, or any missing link from param store to totaller
    // settings makes this a no-op.
    if (event == null || request == null) {
      return;
    }

    // Store off the group path parameter
    String groupPath = event.getGroupPath();

    // next, we set this value as a member of the totaller settings
    if (groupPath != null && request.getParamValueStore() != null &&
        request.getParamValueStore().getReportRequest() != null &&
        request.getParamValueStore().getReportRequest().getTotallerSettings() != null) {
      ActionState actionState = request.getParamValueStore().getReportRequest().
                                getTotallerSettings().getActionState();

      if (actionState != null) {
        actionState.setGroupPath(groupPath);
      }

      // The group path is stored whenever an action state exists, but dirty flags are cleared only
      // when the settings are loaded and in group drill down mode.
      SessionSettings reportSettings = request.getSettings();
      if (reportSettings != null &&
          (reportSettings.isLoaded() && reportSettings.isGroupDrillDown())) {

        ReportRequest mainRequest = request.getParamValueStore().getReportRequest();
        PromptSection mainPromptSection =
          mainRequest.getPromptSection();
        PromptSection secondPromptSection =
          request.getSecondaryPromptSection();

        // Each prompt section is cleared on its own, and either one may be absent.
        if (mainPromptSection != null) {
          mainPromptSection.setDirty(false);
        }

        if (secondPromptSection != null) {
          secondPromptSection.setDirty(false);
        }
      }
    }
  }
}
