package com.torvevia.report.web.json;

import com.torvevia.report.htmlrender.DatabaseLogonRenderer;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.Locale;

/**
 * One database logon for the JavaScript logon prompt: "serverID", "server", "serverLabel", "db",
 * "dbLabel" and, when the connection has one, "user". The same fields as the XML logon data.
 */
public class JSONLogonInfo extends JSONObject {
    private static final String SERVER_ID_KEY = "serverID";
    private static final String SERVER_KEY = "server";
    private static final String SERVER_LABEL_KEY = "serverLabel";
    private static final String DB_KEY = "db";
    private static final String DB_LABEL_KEY = "dbLabel";
    private static final String USER_KEY = "user";

    /**
     * The labels are in the given locale; idSuffix (the viewer name) makes the server ID unique
     * on the page.
     */
    public static JSONLogonInfo fromConnectionInfo(ConnectionInfo info, Locale locale, String idSuffix) {
        return new JSONLogonInfo(info, locale, idSuffix);
    }

    private JSONLogonInfo(ConnectionInfo info, Locale locale, String idSuffix) {
        // info is read without a null check.
        ConnectionInfoKind kind = info.getKind();
        PropertyBag attributes = info.getAttributes();

        String server = DatabaseLogonRenderer.getServerInfoString(kind, attributes);
        String db = DatabaseLogonRenderer.getDatabaseInfoString(kind, attributes);
        // A missing server or database becomes "", so the JSON always carries strings for them.
        if (server == null) {
            server = "";
        }
        if (db == null) {
            db = "";
        }

        // The ID is built from the server and database strings after the null checks.
        put(SERVER_ID_KEY, DatabaseLogonRenderer.getServerIDString(attributes, server, db, idSuffix));
        put(SERVER_KEY, server);
        put(SERVER_LABEL_KEY, DatabaseLogonRenderer.getServerLabelString(kind, locale));
        put(DB_KEY, db);
        put(DB_LABEL_KEY, DatabaseLogonRenderer.getDatabaseLabelString(kind, locale));
        String user = info.getUserName();
        // With no user name the "user" key is left out rather than written as null.
        if (user != null) {
            put(USER_KEY, user);
        }
    }
}
