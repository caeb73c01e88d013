/*
 * Works out which database logons a report source still needs and combines them with the logons
 * the user entered. handleLogonException is the entry point after a logon failure. In it,
 * loadConnectionInfos asks the source for its logons through fetchPromptedLogons, then either
 * records them in the request context with storeLogons or merges them with the pending user logons
 * through mergeLogons. The result decides between showing the prompt and re-dispatching the held
 * event. applyLogonInfo later pushes the pending logons into the request context's report state
 * info, and the logons field being null selects the reset path.
 */
package com.torvevia.report.web.request;

import com.torvevia.report.web.event.GenericEvent;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.event.StringEvent;
import com.torvevia.report.web.render.LogonPromptRenderer;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.shared.SetLogonsHelper;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;

import java.util.EventListener;

/**
 * Database logon prompting, merging the logons the user entered with those the report source asks
 * for. While enabled, the logon prompt is shown and the events of the request are held back as
 * pending event arguments.
 */
public class LogonHandler extends PromptHandlerBase {
   /**
    * The logons the user entered, not yet applied to the report source.
    */
   private ConnectionInfos logons = null;

   /**
    * Set once the held-back event has been dispatched after a logon, so it is dispatched only once.
    */
   private boolean logonRequested = false;

   /**
    * Whether the viewer may prompt for logons, as the viewer state held it when restored.
    */
   private boolean enableLogonPrompt = true;

   public LogonHandler() {
      // Disabled until a logon has to be prompted for.
      setEnabled(false);
   }

   /**
    * Takes the prompt permission from the restored state; with a null state the current value,
    * true by default, is kept.
    */
   @Override
   public void restoreState(ReportViewerState state) throws WebReportingException {
      super.restoreState(state);
      if (state != null) {
         enableLogonPrompt = state.isEnableLogonPrompt();
      }
   }

   public boolean isEnableLogonPrompt() {
      return enableLogonPrompt;
   }

   @Override
   public void queueModelEvents(IEventQueue eventQueue) {
      eventQueue.queueEvent(new GenericEvent(this));
   }

   @Override
   public PageJsonProvider getRenderer() {
      return new LogonPromptRenderer();
   }

   /**
    * Sets the logons to apply to the report source on the next refresh.
    */
   public void setConnectionInfos(ConnectionInfos logons) {
      this.logons = logons;
   }

   /**
    * Returns the logons recorded in the request context's report state info, or null when there is
    * none; the state and its request context must not be null, as neither is checked.
    */
   public static ConnectionInfos getConnectionInfos(ReportViewerState reportState) {
      ConnectionInfos infos = null;
      if (reportState.getRequestContext().getReportStateInfo() != null) {
         infos = reportState.getRequestContext().getReportStateInfo().getDatabaseLogOnInfos();
      }

      return infos;
   }

   /**
    * On reset the logons the source asks for are written into the request context and the stored
    * collection is returned; otherwise they are merged with the pending user logons and nothing is
    * stored, so a null answer from the source yields null there.
    */
   public ConnectionInfos loadConnectionInfos(ReportViewerState state, boolean isReset) throws ReportSDKExceptionBase {
      Object mergedLogons = null;
      String subRepName = this.getSubreportName(state);
      ConnectionInfos promptedLogons = this.fetchPromptedLogons(state, subRepName);
      if (isReset) {
         mergedLogons = storeLogons(state, promptedLogons);
      } else {
         mergedLogons = this.mergeLogons(state, this.logons, promptedLogons);
      }

      return (ConnectionInfos)mergedLogons;
   }

   // Asks the report source for the logons it needs; passwords are cleared so they must be supplied again
   private ConnectionInfos fetchPromptedLogons(ReportViewerState state, String subRepName) throws ReportSDKExceptionBase {
      ConnectionInfos infos = null;
      // Without a report source nothing is asked and null is returned.
      if (state.getReportSource() != null) {
         IPromptingRequestInfo logonInfo = new PromptingRequestInfo();
         // A named subreport narrows the request to that subreport, including on-demand ones;
         // otherwise on-demand subreports are left out, and setAll is false in both branches.
         if (subRepName != null && subRepName.length() != 0) {
            logonInfo.setAll(false);
            logonInfo.setReportName(subRepName);
            logonInfo.setIncludeOndemandSubreport(true);
         } else {
            logonInfo.setAll(false);
            logonInfo.setIncludeOndemandSubreport(false);
         }

         // Logons and parameter fields already recorded are copied into a fresh ReportStateInfo
         // attached to the request.
         if (state.getRequestContext() != null && state.getRequestContext().getReportStateInfo() != null) {
            infos = state.getRequestContext().getReportStateInfo().getDatabaseLogOnInfos();
            Fields fields = state.getRequestContext().getReportStateInfo().getParameterFields();
            if (infos != null || fields != null) {
               ReportStateInfo stateinfo = new ReportStateInfo();
               if (infos != null) {
                  stateinfo.setDatabaseLogOnInfos(infos);
               }

               if (fields != null) {
                  stateinfo.setParameterFields(fields);
               }

               logonInfo.setReportStateInfo(stateinfo);
            }
         }

         infos = state.getReportSource().getPromptDatabaseLogOnInfos(logonInfo);
         if (infos != null) {
            for(int i = 0; i < infos.size(); ++i) {
               ConnectionInfo logon = (ConnectionInfo)infos.getConnectionInfo(i);
               if (logon != null) {
                  logon.setPassword((String)null);
               }
            }
         }
      }

      return infos;
   }

   /**
    * No user logons yields the prompted set unchanged, and no prompted logons yields null,
    * dropping the user ones. Otherwise the prompted collection is changed in place and returned:
    * each user logon found in it copies its user name and password over, and one not found is
    * appended; two user logons against three prompted, one matching, give four entries.
    */
   private ConnectionInfos mergeLogons(ReportViewerState state, ConnectionInfos appliedLogons, ConnectionInfos promptedLogons) {
      Object mergedLogons = null;
      if (appliedLogons == null) {
         return promptedLogons;
      } else if (promptedLogons == null) {
         return (ConnectionInfos)mergedLogons;
      } else {
         int iCnt = appliedLogons.size();
         int nIndex;
         if (iCnt == 1) {
            IConnectionInfo info = appliedLogons.getConnectionInfo(0);
            PropertyBag props = info.getAttributes();
            // Since && binds tighter than ||, the single user logon is copied onto every prompted
            // logon when it carries no attributes, or when exactly one logon is prompted and at
            // most one is recorded in the request context.
            if (props == null || props.isEmpty() || promptedLogons.size() == 1 && state.getRequestContext() != null && state.getRequestContext().getReportStateInfo() != null && state.getRequestContext().getReportStateInfo().getDatabaseLogOnInfos() != null && state.getRequestContext().getReportStateInfo().getDatabaseLogOnInfos().size() <= 1) {
               mergedLogons = SetLogonsHelper.applyLogonToAll(info, promptedLogons);
               return (ConnectionInfos)mergedLogons;
            }
         }

         for(nIndex = 0; nIndex < iCnt; ++nIndex) {
            IConnectionInfo info = appliedLogons.getConnectionInfo(nIndex);
            int index = SetLogonsHelper.findLogonInCollection(info, promptedLogons, false);
            if (index != -1) {
               IConnectionInfo logon = promptedLogons.getConnectionInfo(index);
               logon.setUserName(info.getUserName());
               logon.setPassword(info.getPassword());
            } else {
               promptedLogons.add(info);
            }
         }

         mergedLogons = promptedLogons;
         return (ConnectionInfos)mergedLogons;
      }
   }

   /**
    * The request context must not be null. Without saved logons the given collection, possibly
    * null, becomes the saved one; otherwise each given logon updates the user name and password of
    * its saved match or is appended. The state info is set back so a newly created one is kept,
    * and the saved collection is returned.
    */
   static ConnectionInfos storeLogons(ReportViewerState state, ConnectionInfos logons) {
      IReportStateInfo stateinfo = state.getRequestContext().getReportStateInfo();
      if (stateinfo == null) {
         stateinfo = new ReportStateInfo();
      }

      ConnectionInfos savedInfos = ((IReportStateInfo)stateinfo).getDatabaseLogOnInfos();
      if (savedInfos == null) {
         ((IReportStateInfo)stateinfo).setDatabaseLogOnInfos(logons);
      } else if (logons != null) {
         int i = 0;

         for(int count = logons.size(); i < count; ++i) {
            IConnectionInfo logon = logons.getConnectionInfo(i);
            int index = SetLogonsHelper.findLogonInCollection(logon, savedInfos, false);
            if (index != -1) {
               IConnectionInfo appliedLogon = savedInfos.getConnectionInfo(index);
               appliedLogon.setUserName(logon.getUserName());
               appliedLogon.setPassword(logon.getPassword());
            } else {
               savedInfos.add(logon);
            }
         }
      }

      state.getRequestContext().setReportStateInfo((IReportStateInfo)stateinfo);
      return ((IReportStateInfo)stateinfo).getDatabaseLogOnInfos();
   }

   /**
    * Returns null when there is no request context or no subreport context; the subreport context
    * must be a SubreportRequestContext for the cast to succeed.
    */
   private String getSubreportName(ReportViewerState state) {
      String subRepName = null;
      SubreportRequestContext requestContext = null;
      if (state.getRequestContext() != null) {
         requestContext = (SubreportRequestContext)state.getRequestContext().getSubreportRequestContext();
      }

      if (requestContext != null) {
         subRepName = requestContext.getSubreportName();
      }

      return subRepName;
   }

   /**
    * Returns true when the failure is handled here. With no pending user logons the source's
    * logons are loaded in reset mode. A null result, or a missing password while the viewer state
    * forbids prompting, returns false; a missing password with prompting allowed re-enables the
    * handler and passes a StringEvent's text to handleEvent.
    */
   public boolean handleLogonException(ViewerController viewer, ReportEvent event, EventListener source) throws ReportSDKExceptionBase {
      this.setEnabled(false);
      boolean isReset = this.logons == null;
      ConnectionInfos mergedLogons = this.loadConnectionInfos(viewer.getReportState(), isReset);
      if (mergedLogons == null) {
         return false;
      } else if (this.hasMissingPassword(mergedLogons)) {
         boolean isRefreshing = true;
         if (viewer != null && viewer.getReportState() != null) {
            isRefreshing = viewer.getReportState().isEnableLogonPrompt();
         }

         if (!isRefreshing) {
            return false;
         } else {
            this.setEnabled(true);
            if (event instanceof StringEvent) {
               this.handleEvent(((StringEvent)event).toString());
            }

            return true;
         }
      } else if (this.logonRequested) {
         return false;
      } else {
         this.logonRequested = true;

         try {
            if (event.accepts(source)) {
               event.dispatch(source, viewer);
            }
         } catch (ReportSDKExceptionBase ex) {
            viewer.handleReportException(ex, event, source);
         }

         return true;
      }
   }

   /**
    * True at the first logon with a null password; a null or empty collection gives false.
    */
   public boolean hasMissingPassword(ConnectionInfos logons) {
      if (logons == null) {
         return false;
      } else {
         int i = 0;

         for(int count = logons.size(); i < count; ++i) {
            IConnectionInfo info = logons.getConnectionInfo(i);
            if (info.getPassword() == null) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Pending user logons are merged and stored only when needsLogonUpdate finds them new. If the
    * source then asks for no logons the method returns early and keeps the pending logons for a
    * later call; in every other case they are cleared.
    */
   public void applyLogonInfo(ReportViewerState reportState) throws ReportSDKExceptionBase {
      ConnectionInfos pendingLogons = this.logons;
      if (pendingLogons != null && this.needsLogonUpdate(reportState, pendingLogons)) {
         String subRepName = this.getSubreportName(reportState);
         ConnectionInfos promptedLogons = this.fetchPromptedLogons(reportState, subRepName);
         if (promptedLogons != null && promptedLogons.size() != 0) {
            ConnectionInfos mergedLogons = this.mergeLogons(reportState, pendingLogons, promptedLogons);
            storeLogons(reportState, mergedLogons);
         } else {
            return;
         }
      }

      this.logons = null;
   }

   /**
    * Both null gives false and exactly one null gives true. With both present, equal collections
    * give false, and otherwise true as soon as a pending logon has no match among the applied
    * ones; applied {A, B} with pending {A, C} gives true, with pending {A} false.
    */
   private boolean needsLogonUpdate(ReportViewerState state, ConnectionInfos pendingLogons) {
      ConnectionInfos appliedLogons = getConnectionInfos(state);
      if (appliedLogons == null && pendingLogons == null) {
         return false;
      } else if ((appliedLogons != null || pendingLogons == null) && (appliedLogons == null || pendingLogons != null)) {
         if (appliedLogons.equals(pendingLogons)) {
            return false;
         } else {
            int i = 0;
            int count = pendingLogons.size();

            for(; i < count; ++i) {
               IConnectionInfo pendingLogon = (IConnectionInfo)pendingLogons.get(i);
               int index = SetLogonsHelper.findLogonInCollection((ConnectionInfo)pendingLogon, appliedLogons, false);
               if (index == -1) {
                  return true;
               }
            }

            return false;
         }
      } else {
         return true;
      }
   }
}
