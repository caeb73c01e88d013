/*
 * Fills in user names and passwords for report connections that have no password, then ends the
 * logon prompt that onAction starts. In PROMPT view with logon prompting enabled, onAction loads
 * the connection infos and enables the LogonHandler when hasMissingPassword reports true. onEvent
 * then handles each connection whose password is null. For each one it reads hidden request fields
 * keyed by that connection's server, database, report name and viewer name, and Base64-decodes the
 * password as UTF-8. It writes both values into the connection info, stores all infos back into
 * the report state and disables the handler.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONDataException;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.URLEncodingUtility;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.torvevia.report.web.request.LogonHandler;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.Serializable;
import java.util.Base64;

public class LogonInfoHandler
  implements LogonListener, ActionListener, Serializable
{
  @Override
  public void onEvent(LogonEvent event, ViewerController writer) throws ReportSDKExceptionBase {
    // A null event or controller makes this a no-op, leaving the logon handler enabled.
    if (event == null || writer == null) {
      return;
    }
    LogonHandler logonHandler = writer.getLogonHandler();
    if (logonHandler == null) {
      return;
    }

    // With no logon infos, nothing is changed and the logon handler is left as it was.
    ConnectionInfos infos = LogonHandler.getConnectionInfos(writer.getReportState());
    if (infos == null) {
      return;
    }

    String server = "";
    String database = "";
    // The logon event of this viewer carries no JSON values, so the values come from the hidden
    // fields of the request.
    JSONArray jsonValue = null;

    int numOfLogins = infos.size();
    for (int i = 0; i < numOfLogins; i++) {
      IConnectionInfo info = infos.getConnectionInfo(i);

      // Only connections with a null password are touched; connections that already hold one keep
      // both their user name and password.
      if (info.getPassword() == null) {

        PropertyBag props = info.getAttributes();
        ConnectionInfoKind connInfoKind = info.getKind();

        // Kinds with value 1 or 6 take server and database from the "Server Name" and "Database
        // Name" attributes, all other kinds from the QE_ keys; both variables are reassigned on
        // every pass, so one connection's values never carry over to the next.
        if (connInfoKind.value() == 1 || connInfoKind.value() == 6) {

          server = (String)props.get("Server Name");
          database = (String)props.get("Database Name");
        } else {

          server = (String)props.get("QE_ServerDescription");
          database = (String)props.get("QE_DatabaseType");
        }
        String reportName = "";
        // A missing ReportName key leaves the name empty, while a present key with a null value is
        // skipped when the key is built.
        if (props.containsKey("ReportName")) {
          reportName = (String)props.get("ReportName");
        }
        // Null parts are skipped and the viewer name is always appended; e.g. server "srv",
        // database "db", no ReportName and viewer "v1" give "srvdbv1" before special characters
        // are removed.
        StringBuffer buffer = new StringBuffer();

        if (server != null) {
          buffer.append(server);
        }

        if (database != null) {
          buffer.append(database);
        }

        if (reportName != null) {
          buffer.append(reportName);
        }

        buffer.append(writer.getReportState().getViewerName());
        String tmp = StaticStrings.removeSpecialCharacters(buffer.toString());
        String user = null;
        String pw = null;

        if (jsonValue == null || jsonValue.size() <= i) {

          StringBuffer userBuffer = new StringBuffer("HiddenUser");
          userBuffer.append("-");
          userBuffer.append(tmp);

          try {
            // The logon page encodes the user name itself before the client encodes the field.
            user = URLEncodingUtility.urlDecode(event.getLogonField().getParameter(userBuffer.toString()));
          } catch (Exception e) {
            // A failure while reading or URL-decoding the field becomes a WebReportingException
            // carrying the original message and cause.
            WebReportingException.throwWebReportingException(0, e
                .getLocalizedMessage(), e);
          }

          // The buffer is cleared and rebuilt, so the password field uses the same suffix as the
          // user field: "HiddenPassword-" plus the same key.
          userBuffer.setLength(0);
          userBuffer.append("HiddenPassword");
          userBuffer.append("-");
          userBuffer.append(tmp);

          try {
            // The password field is not URL-decoded here; it is taken as Base64 text and decoded
            // below.
            pw = event.getLogonField().getParameter(userBuffer.toString());
          } catch (Exception e) {
            WebReportingException.throwWebReportingException(0, e
                .getLocalizedMessage(), e);
          }

        } else {

          try {
            JSONObject jsonObject = jsonValue.getJSONObject(i);
            user = jsonObject.getString("user");
            pw = jsonObject.getString("pw");

          }
          catch (JSONDataException e) {
            WebReportingException.throwWebReportingException(0,
                "Error_UnableToSetLogonValues", e);
          }
        }

        // When the password field is absent the connection's password stays null, but the user
        // name below is still set, possibly to null.
        if (pw != null) {

          String pass = null;
          try {
            byte[] decodedBytes = Base64.getDecoder().decode(pw);
            // The String constructor with a charset name can throw UnsupportedEncodingException,
            // an IOException, which the catch below turns into a WebReportingException.
            pass = new String(decodedBytes,"UTF8");
          }  catch (IOException e) {
            WebReportingException.throwWebReportingException(0,
                e.getLocalizedMessage(), e);
          }

          info.setPassword(pass);
        }

        info.setUserName(user);
      }
    }
    // Runs once after the loop, even when no connection changed, and always ends the logon
    // prompt (disables the logon handler).
    writer.getReportState().updateConnectionInfos(infos);
    logonHandler.setEnabled(false);
  }

  @Override
  public void onAction(GenericEvent event, ViewerController writer) throws ReportSDKExceptionBase {
    // With no controller or no report state there is nothing to prompt for.
    if (writer == null || writer.getReportState() == null) {
      return;
    }

    // Acts only in PROMPT mode, and only while logon prompting is enabled.
    if (writer.getViewType() != ViewType.PROMPT) {
      return;
    }

    LogonHandler logonHandler = writer.getLogonHandler();
    ReportViewerState state = writer.getReportState();

    // When logon prompting is disabled in the state, nothing happens, even in PROMPT view.
    if (state.isEnableLogonPrompt()) {

      // A null result counts as an internal error. A missing password starts the logon prompt
      // (enables the logon handler), but this method never ends it.
      ConnectionInfos infos = logonHandler.loadConnectionInfos(state, true);
      if (infos == null) {
        throw new WebReportingException(0,
            CrystalReportViewerResourceManager.getString("Error_ProgrammingError", state
              .getUserLocale()));
      }

      if (logonHandler.hasMissingPassword(infos)) {
        logonHandler.setEnabled(true);
      }
    }
  }
}
