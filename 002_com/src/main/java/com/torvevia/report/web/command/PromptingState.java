/*
 * Holds prompting state shared by the parameter and logon handlers it creates: parameter fields,
 * user logons and the JRC-prompting, logon-requested and refreshing flags. getViewHandler and
 * getLogonHandler each build their handler lazily, passing this object in, and cache it, so later
 * changes to the server capabilities or configuration do not swap a handler once made.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.state.ViewerState;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

public class PromptingState {

   private ParameterCommand viewHandler = null;
   private DatabaseLogonHandler logonHandler = null;
   private boolean jrcPrompting = false;
   private Fields parameterFields = null;
   private ConnectionInfos logons = null;
   private boolean logonRequested = false;
   private boolean refreshing = false;

   public PromptingState() {
   }

   public boolean getJrcPrompting() {
      return this.jrcPrompting;
   }

   public void setJrcPrompting(boolean value) {
      this.jrcPrompting = value;
   }

   public void setParameterFields(Fields fields) {
      this.parameterFields = fields;
   }

   public Fields getParameterFields() {
      return this.parameterFields;
   }

   /**
    * Returns null without caching while there is no report source, so a later call can still
    * create the handler. With the JRC prompting SDK the promptingUI5 setting picks
    * ModernPromptHandler or ClassicPromptHandler; otherwise HtmlPromptPage is used.
    */
   public ParameterCommand getViewHandler(ViewerState state) {
      if (this.viewHandler == null) {
         if (!state.hasReportSource()) {
            return null;
         }

         if (this.isJrcPromptingSdk(state)) {
            String classicUI = Engine.getDefault().getConfigurationManager().getString("promptingUI5");
            if (classicUI != null) {
               classicUI = classicUI.toLowerCase();
            }

            // Compared in lower case, so only a value equal to "false" ignoring case selects the
            // classic handler; an unset value picks the modern one.
            if (!"false".equals(classicUI)) {
               this.viewHandler = new ModernPromptHandler(this);
            } else {
               this.viewHandler = new ClassicPromptHandler(this);
            }
         } else {
            this.viewHandler = new HtmlPromptPage(this);
         }
      }

      return this.viewHandler;
   }

   /**
    * Chosen by the same rules as the view handler: ReportPromptPage, ClassicLogonHandler or
    * AlternatePromptPage.
    */
   public DatabaseLogonHandler getLogonHandler(ViewerState state) {
      if (this.logonHandler == null) {
         if (!state.hasReportSource()) {
            return null;
         }

         if (this.isJrcPromptingSdk(state)) {
            String classicUI = Engine.getDefault().getConfigurationManager().getString("promptingUI5");
            if (classicUI != null) {
               classicUI = classicUI.toLowerCase();
            }

            if (!"false".equals(classicUI)) {
               this.logonHandler = new ReportPromptPage(this);
            } else {
               this.logonHandler = new ClassicLogonHandler(this);
            }
         } else {
            this.logonHandler = new AlternatePromptPage(this);
         }
      }

      return this.logonHandler;
   }

   /**
    * Only a Boolean under IsJRCPromptingSDK in the second capabilities bag counts; a missing bag
    * or key, or a value of another type, gives false.
    */
   private boolean isJrcPromptingSdk(ViewerState state) {
      PropertyBag serverCaps2 = state.getServerCapabilities2();
      if (serverCaps2 != null) {
         Object valueObject = serverCaps2.get("IsJRCPromptingSDK");
         if (valueObject instanceof Boolean) {
            return (Boolean)valueObject;
         }
      }

      return false;
   }

   public void setLogons(ConnectionInfos logons) {
      this.logons = logons;
   }

   public ConnectionInfos getLogons() {
      return this.logons;
   }

   public boolean getLogonRequested() {
      return this.logonRequested;
   }

   public void setLogonRequested(boolean value) {
      this.logonRequested = value;
   }

   public boolean getRefreshing() {
      return this.refreshing;
   }

   public void setRefreshing(boolean value) {
      this.refreshing = value;
   }
}
