/*
 * Tests how the viewer prompts for a parameter that has no default, on a small generated sales
 * report. The first test posts the prompt page's promptex field: an empty value keeps the prompt,
 * and North filters the report. The second sets South through the viewer's Java API, which skips
 * the prompt, and then checks that a submitted value survives a refresh only when
 * setReuseParameterValuesOnRefresh is true.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;

class ParameterPromptingTest {

    private static final String PROMPT = "Enter the parameter values.";
    private static final String SUBMIT = "{\"crprompt\":\"param\"}";

    // A report whose parameter Region has no default, so each request must carry a value.
    static String report(Path dir, String more) throws IOException {
        // Three rows over two regions, so filtering by North must keep two reps and drop Carlos
        // Diaz.
        Files.writeString(dir.resolve("sales.csv"),
                "Region,Rep,Amount\nNorth,Anna Berg,1250.00\nSouth,Carlos Diaz,320.50\nNorth,Erik Lund,599.00\n");
        Path report = dir.resolve("report.properties");
        // The more text is appended to the properties as is, which lets DatabaseLogonTest add
        // logon lines through the same writer.
        Files.writeString(report, "title=Regional sales\ndata=sales.csv\n" + more);
        return report.toString();
    }

    @Test
    void promptsForTheParameterAndShowsTheReportFilteredByTheSubmittedValue(@TempDir Path dir) throws Exception {
        String report = report(dir, "parameters=Region\nparameter.Region.column=Region\n");
        try (ViewerTestServer server = new ViewerTestServer(report, null)) {
            String prompt = server.open();
            assertTrue(prompt.contains(PROMPT));
            // The prompt field is named after the parameter with index 0, and the posts below fill
            // that name.
            assertTrue(prompt.contains("NAME=\"promptex-Region0\""));
            assertFalse(prompt.contains("Anna"));

            // _crEMPTY_ gives no value, and the page answers with the prompt again instead of the
            // report.
            String refused = server.post(SUBMIT, Map.of("promptex-Region0", "_crEMPTY_"));
            assertTrue(refused.contains(PROMPT));
            assertFalse(refused.contains("Anna"));

            String page = server.post(SUBMIT, Map.of("promptex-Region0", "North"));
            assertFalse(page.contains(PROMPT));
            assertTrue(page.contains("Anna&nbsp;Berg"));
            assertTrue(page.contains("Erik&nbsp;Lund"));
            assertFalse(page.contains("Carlos"));
        }
    }

    @Test
    void valuesSetThroughTheJavaApiSkipThePromptAndOutliveARefreshOnlyWhenAsked(@TempDir Path dir) throws Exception {
        String report = report(dir, "parameters=Region\nparameter.Region.column=Region\n");
        // Builds one Region parameter with the single discrete value South, and an empty report
        // name for the main report.
        Fields south = new Fields();
        ParameterField region = new ParameterField();
        region.setName("Region");
        region.setReportName("");
        Values values = new Values();
        ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
        value.setValue("South");
        values.add(value);
        region.setCurrentValues(values);
        south.add(region);
        try (ViewerTestServer server = new ViewerTestServer(report, viewer -> viewer.setParameterFields(south))) {
            String page = server.open();
            assertFalse(page.contains(PROMPT));
            assertTrue(page.contains("Carlos&nbsp;Diaz"));
            assertFalse(page.contains("Anna"));
        }

        // Both settings run on fresh servers. The value North is submitted, then a refresh shows
        // whether North was kept.
        for (boolean reuse : new boolean[] {false, true}) {
            try (ViewerTestServer server = new ViewerTestServer(report,
                    viewer -> viewer.setReuseParameterValuesOnRefresh(reuse))) {
                server.open();
                server.post(SUBMIT, Map.of("promptex-Region0", "North"));
                String refreshed = server.post("{\"tb\":\"refresh\"}");
                // Trace: with reuse false, the refresh prompts again and shows no Anna Berg. With
                // reuse true, it shows no prompt but North's Anna Berg.
                assertTrue(refreshed.contains(PROMPT) != reuse);
                assertTrue(refreshed.contains("Anna&nbsp;Berg") == reuse);
            }
        }
    }
}
