/*
 * Checks the database logon step of the viewer on a generated report that needs user scott and
 * password tiger. The first server is given wrong and then right credentials through the logon
 * page's hidden fields, and it must show the report, also after a refresh. The second server hands
 * the same credentials to the viewer through setDatabaseLogonInfos and must show the report with
 * no logon page.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;

class DatabaseLogonTest {

    private static final String LOGON = "Enter the database logon information.";
    private static final String SUBMIT = "{\"crprompt\":\"logon\"}";

    // The logon page's fields as its script sets them: the user as is, the password in Base64.
    private static Map<String, String> logon(String page, String user, String password) {
        // The hidden field names end in a suffix that the page generates. The suffix is taken from
        // the first HiddenUser field so that the user and password fields share it; if no such
        // field is found, the assert fails.
        Matcher key = Pattern.compile("NAME=\"HiddenUser-([^\"]+)\"").matcher(page);
        assertTrue(key.find());
        return Map.of("HiddenUser-" + key.group(1), user, "HiddenPassword-" + key.group(1),
                Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void logonPageRefusesWrongCredentialsAndTheRightOnesOpenTheReport(@TempDir Path dir) throws Exception {
        // Reuses the parameter test's report writer, whose extra lines here set logon properties
        // and no parameter.
        String report = ParameterPromptingTest.report(dir, "logon.user=scott\nlogon.password=tiger\n");
        try (ViewerTestServer server = new ViewerTestServer(report, null)) {
            String page = server.open();
            assertTrue(page.contains(LOGON));
            assertFalse(page.contains("Anna"));

            // The wrong password, "lion", must bring back the logon page instead of report rows.
            String refused = server.post(SUBMIT, logon(page, "scott", "lion"));
            assertTrue(refused.contains(LOGON));
            assertFalse(refused.contains("Anna"));

            // The suffix is read again from the refused page, because this post answers that page.
            String report1 = server.post(SUBMIT, logon(refused, "scott", "tiger"));
            assertFalse(report1.contains(LOGON));
            assertTrue(report1.contains("Anna&nbsp;Berg"));
            // Carlos Diaz is a later row, so finding him after the refresh shows that the logon
            // still holds for a refresh.
            assertTrue(server.post("{\"tb\":\"refresh\"}").contains("Carlos&nbsp;Diaz"));
        }

        ConnectionInfos infos = new ConnectionInfos();
        ConnectionInfo info = new ConnectionInfo();
        info.setUserName("scott");
        info.setPassword("tiger");
        infos.add(info);
        // A new server whose viewer gets the right credentials up front, so the first page must
        // already be the report.
        try (ViewerTestServer server = new ViewerTestServer(report, viewer -> viewer.setDatabaseLogonInfos(infos))) {
            String page = server.open();
            assertFalse(page.contains(LOGON));
            assertTrue(page.contains("Anna&nbsp;Berg"));
        }
    }
}
