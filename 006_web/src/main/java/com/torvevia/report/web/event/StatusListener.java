/*
 * Restores database logon credentials kept in the session store onto the report's connection
 * infos, and decides during logon views whether logon is required. restoreCredentials goes through
 * each connection info that lacks a password and builds a session key from server, database,
 * report and viewer names. It reads a user name and a Base64-encoded password under that key and
 * writes them back. It then stores the connection infos in the report state and clears the
 * logon-required flag. validateConnections acts only for logon views of refresh-only states.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.LogonHandler;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.handler.ViewType;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.Serializable;

import sun.misc.BASE64Decoder;

public class StatusListener implements XEventListener, BasicViewerListener, Serializable
{
    public void restoreCredentials(com.torvevia.report.web.event.LogonEvent evt, ViewerController handler) throws ReportSDKExceptionBase
    {

        // Returns without touching state when the event, the controller, its logon handler or the
        // connection infos are missing.
        if ( evt == null || handler == null ) return;
        LogonHandler logonHandler = handler.getLogonHandler();
        if ( logonHandler == null ) return;

        ConnectionInfos connectionInfos = LogonHandler.getConnectionInfos(handler.getReportState());
        if ( connectionInfos == null )
            return;

        // Set in usernames and passwords
        String serverName = "";
        String databaseName = "";
        String reportName = "";

        int ciSize = connectionInfos.size();
        for ( int ii = 0; ii < ciSize; ++ii )
        {
            // Restore only those connection infos that don't have a password
            IConnectionInfo theConnectionInfo = connectionInfos.getConnectionInfo(ii);
            // Infos that already hold a password are left as they are, user name included.
            if ( theConnectionInfo.getPassword() != null )
                continue;

            PropertyBag propertyBag = theConnectionInfo.getAttributes();
            ConnectionInfoKind ciKind = theConnectionInfo.getKind();

            // Kind values 1 and 6 take the name pair from Server Name and Database Name; every
            // other kind reads QE_ServerDescription and QE_DatabaseType instead.
            if ( ciKind.value() == 1 || ciKind.value() == 6 )
            {
                serverName = (String) propertyBag.get("Server Name");
                databaseName = (String) propertyBag.get("Database Name");
            }
            else
            {
                serverName = (String) propertyBag.get("QE_ServerDescription");
                databaseName = (String) propertyBag.get("QE_DatabaseType");
            }

            // Reset for each info, so a ReportName from an earlier entry does not carry into the
            // key of one that lacks it.
            reportName = "";
            if ( propertyBag.containsKey("ReportName") == true )
            {
                reportName = (String) propertyBag.get("ReportName");
            }

            // Build the session key from the connection, report and viewer names
            StringBuffer saveName = new StringBuffer();
            // Null parts are skipped and the viewer name is always appended; e.g. server srv,
            // database db, no report name and viewer v give srvdbv before special characters are
            // removed.
            if ( serverName != null )
                saveName.append(serverName);
            if ( databaseName != null )
                saveName.append(databaseName);
            if ( reportName != null )
                saveName.append(reportName);
            saveName.append(handler.getReportState().getViewerName());
                saveName = new StringBuffer(StaticStrings.removeSpecialCharacters(saveName.toString()));

            // retrieve the UserName and Password from the session and set the values to connectionInfos
            String theUserName = null;
            String theEncodedPassword = null;
            // Session keys are HiddenUser- or HiddenPassword- followed by the cleaned name, e.g.
            // HiddenUser-srvdbv; the buffer is emptied with setLength(0) and reused for the second
            // key.
            StringBuffer concatKey = new StringBuffer ("HiddenUser");
            concatKey.append("-");
            concatKey.append(saveName);
            try
            {
                theUserName = evt.getSessionStore().getValue(concatKey.toString());
            }
            catch (Exception exception){
                // A failing session lookup is rethrown as a WebReportingException carrying the
                // cause and its localized message.
                WebReportingException.throwWebReportingException(0,exception.getLocalizedMessage(),exception);
            }
            concatKey.setLength(0);
            concatKey.append("HiddenPassword");
            concatKey.append("-");
            concatKey.append(saveName);
            try
            {
                theEncodedPassword = evt.getSessionStore().getValue(concatKey.toString());
            }
            catch (Exception exception){
                WebReportingException.throwWebReportingException(0,exception.getLocalizedMessage(),exception);
            }

            // The stored password is Base64 encoded and must be decoded.
            String theDecodedPassword = null;
            // The password is decoded from Base64 into UTF-8 text and set only when one was
            // stored; otherwise the info keeps its null password.
            if ( theEncodedPassword != null )
            {
                try
                {
                    BASE64Decoder decoder = new BASE64Decoder();
                    byte[] bytes = decoder.decodeBuffer(theEncodedPassword);
                    theDecodedPassword = new String(bytes, "UTF8");
                }
                catch (IOException exception){
                    WebReportingException.throwWebReportingException(0,exception.getLocalizedMessage(),exception);
                }

                theConnectionInfo.setPassword(theDecodedPassword);
            }

            // The user name is set on every info processed here, even when the session held none,
            // so it may become null.
            theConnectionInfo.setUserName(theUserName);
        }

        // Reset the ConnectionInfos to reflect new logon info
        handler.getReportState().setDatabaseLogOnInfos2(connectionInfos);
        // Logon is marked not required once the infos are stored back, whether or not any
        // credentials were found.
        logonHandler.setLogOnRequired(false);
    }

    public void validateConnections(BasicViewerEvent evt, ViewerController handler) throws ReportSDKExceptionBase
    {
        if ( handler == null || handler.getReportState() == null )
            return;

        // Only logon views of refresh-only states are checked; every other case returns with
        // nothing changed.
        if ( handler.getViewType() == ViewType.LOGON )
        {
            LogonHandler logonHandler = handler.getLogonHandler();
            ReportViewerState state = handler.getReportState();

            if (state.isRefreshOnly())
            {
                ConnectionInfos cis = logonHandler.createConnectionInfos(state, true);
                if (cis==null)
                {
                    // A null result from createConnectionInfos is treated as an error carrying the
                    // localized Error_ProgrammingError text.
                    throw new WebReportingException(0, CrystalReportViewerResourceManager.getString("Error_ProgrammingError", state.getLocale2()));
                }

                // When validateConnectionInfos returns true, logon is marked required; a false
                // result leaves the flag as it was.
                if (logonHandler.validateConnectionInfos(cis))
                {
                    logonHandler.setLogOnRequired(true);
                }
            }
        }
    }
}
