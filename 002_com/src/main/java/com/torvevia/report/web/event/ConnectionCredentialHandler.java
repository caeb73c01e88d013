package com.torvevia.report.web.event;

import com.torvevia.report.web.request.LogonPromptSection;
import com.torvevia.report.web.request.ViewMode;
import com.torvevia.report.web.request.ViewerRequest;
import com.torvevia.report.web.session.SessionSettings;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import sun.misc.BASE64Decoder;

/**
 * Implements the listener methods used to
 * manage user id and pwd for database connection.
 *
 */
public class ConnectionCredentialHandler implements HiddenCredentialsListener, ConnectionInfosListener, Serializable {

  public ConnectionCredentialHandler() {
    super();
  }

  /**
   * Apply the user name and password kept in hidden variables to every
   * connection info that has no password yet
   * @param event gives access to the decryption of the hidden values
   * @param request tells us which report and connection infos to use
   * @throws ReportSDKExceptionBase thrown when
   *        decrption of the user name or password fails
   */
  public void saveHiddenCredentials(HiddenCredentialsEvent event,
                                           ViewerRequest request) throws ReportSDKExceptionBase {
    if (event == null || request == null) {
      return;
    }
    LogonPromptSection logonSection = request.getLogonPromptSection();
    if (logonSection == null) {
      return;
    }
    ConnectionInfos connections = logonSection.getConnectionInfos(request.getSettings());
    if (connections == null) {
      return;
    }
    String telURL = "";
    String pwd = "";
    int numConnections = connections.size();
    for (int j = 0; j<numConnections; j++) {
      IConnectionInfo connectionInfo =
          connections.getConnectionInfo(j);
      // Connections that already have a password are skipped entirely, and their user name is not
      // touched either.
      if (connectionInfo.getPassword() != null) {
        continue;
      }

      HashMap m = connectionInfo.getAttributes();
      String svr = null;
      String db = null;
      ConnectionInfoKind temp=connectionInfo.getKind();
      // The kind selects the identifying attributes: kinds 1 and 6 use server and database name,
      // and all others use the QE_ description and database type.
      if (temp.value() == 1 ||
          temp.value() == 6) {
        svr = (String) m.get("Server Name");
        db = (String) m.get("Database Name");
      }
      else {
        svr = (String) m.get("QE_ServerDescription");
        db = (String) m.get("QE_DatabaseType");
      }
      String rptName = "";
      if (m.containsKey("ReportName")) {
        rptName = (String) m.get("ReportName");
      }
      StringBuffer nameBuf = new StringBuffer();
      if (svr != null) {
        nameBuf.append(svr);
      }
      if (db != null) {
        nameBuf.append(db);
      }
      if (rptName != null) {
        nameBuf.append(rptName);
      }
      nameBuf.append(request.getSettings().getFileName());
      // The key joins server, database, report name and file name, then removes special
      // characters. For example, "srv", "db", no ReportName and file "sales" join to "srvdbsales",
      // giving HiddenUser-srvdbsales and HiddenPassword-srvdbsales.
      String name = StaticStrings.removeSpecialCharacters(nameBuf.toString());

      // Reset for each connection so that values from the previous connection are not carried
      // over.
      pwd = null;
      telURL = null;
      StringBuffer buf = new StringBuffer("HiddenUser");
      buf.append("-");
      buf.append(name);

      try {
        // A decryption failure is rethrown as a WebReportingException that keeps the original
        // cause.
        telURL = event.getSecurity().decrypt(buf.toString());
      }
      catch (Exception e) {
        WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
      }
      //reset length of buffer to reuse it
      buf.setLength(0);
      buf.append("HiddenPassword");
      buf.append("-");
      buf.append(name);

      try {
        pwd = event.getSecurity().decrypt(buf.toString());
      }
      catch (Exception e) {
        WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
      }

      // The decrypted password is Base64 of UTF-8 bytes. When it is null no password is set, but
      // the user name still is.
      if (pwd != null) {
        String str = null;
        try {
          BASE64Decoder decoder = new BASE64Decoder();
          byte[] bytes = decoder.decodeBuffer(pwd);
          str = new String(bytes, "UTF8");
        }
        catch (IOException e) {
          WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
        }
        connectionInfo.setPassword(str);
      }
      connectionInfo.setUserName(telURL);
    }

    // The updated infos are stored in the settings and the logon section is no longer dirty.
    request.getSettings().setConnectionInfos(connections);
    logonSection.setDirty(false);
  }

  /**
   * ensure the the connection infos have loaded from cache
   * @param event tells us how to load the connection info
   * @param request tells us which report were running
   * @throws ReportSDKExceptionBase if there is a problem handling the report SDK
   */
  public void ensureConnectionInfos(ConnectionInfosEvent event,
                                           ViewerRequest request) throws ReportSDKExceptionBase {
    if ( (request == null) || (request.getSettings() == null)) {
      return;
    }

    // Connection infos are only loaded in interactive view mode.
    if (request.getViewMode() != ViewMode.INTERACTIVE) {
      return;
    }

    LogonPromptSection logonSection = request.getLogonPromptSection();
    SessionSettings settings = request.getSettings();

    if (settings.needsConnectionInfos()) {
      ConnectionInfos connections = logonSection.loadConnectionInfos(settings, true);
      // A null result from loading counts as a programming error and aborts the request.
      if (connections == null) {
        throw new WebReportingException(0,
                                        CrystalReportViewerResourceManager.
                                        getString("Error_ProgrammingError",
            settings.getReportName()));
      }

      // Dirty is set only when applying the loaded infos reports a change.
      if (logonSection.applyConnectionInfos(connections)) {
        logonSection.setDirty(true);
      }
    }
  }
}
