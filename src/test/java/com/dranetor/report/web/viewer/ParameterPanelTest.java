/*
 * Tests the parameter panel that a swPane post opens, on a report whose Region parameter defaults
 * to North. The panel update is matched against PROMPT to get the prompt unit's id and the
 * prompt's id. The list-of-values fetch and search posts must carry both ids. The other test
 * applies South through the panel and expects the report filtered to it, with the panel showing
 * the new value.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParameterPanelTest {

    /**
     * Group 1 captures the prompt unit's id, sent back as lovNetworkUUID, and group 2 captures
     * Region's prompt id. Both are lowercase hex with dashes.
     */
    private static final Pattern PROMPT = Pattern.compile(
            "\"promptUnits\":\\[\\{\"id\":\"([0-9a-f-]+)\",\"name\":\"Region\",\"prompts\":\\[\\{\"id\":\"([0-9a-f-]+)\"");

    // A report whose parameter Region defaults to North, so the page shows without a prompt.
    static String report(Path dir) throws IOException {
        // Five rows with four distinct regions, and North twice, so the list of values must drop
        // the duplicate.
        Files.writeString(dir.resolve("sales.csv"), "Region,Rep,Amount\nNorth,Anna Berg,1250.00\nWest,John Miller,80.00\n"
                + "South,Carlos Diaz,320.50\nEast,Mei Chen,45.99\nNorth,Erik Lund,599.00\n");
        Path report = dir.resolve("report.properties");
        // With the default, the first page renders North's rows (Anna Berg) without asking for a
        // value.
        Files.writeString(report, "title=Regional sales\ndata=sales.csv\nparameters=Region\nparameter.Region.column=Region\n"
                + "parameter.Region.default=North\n");
        return report.toString();
    }

    // The update that shows the panel the Parameters button asks for, with the prompt of Region.
    private static String panel(ViewerTestServer server) throws IOException {
        // The panel update is decoded as UTF-8, unlike list-of-values answers. The asserts pass
        // the update as their message so that a failure shows it.
        String update = new String(server.postServlet(null, "{\"swPane\":\"ParameterPanel\"}"), StandardCharsets.UTF_8);
        assertTrue(update.contains("\"cons\":\"bobj.crv.params.newParameterPanel\""), update);
        assertTrue(PROMPT.matcher(update).find(), update);
        return update;
    }

    // The values of a list-of-values answer, which comes as UTF-16.
    private static List<String> values(byte[] answer) {
        // The answer is decoded as UTF-16, and every "value" field is collected in the order it
        // appears.
        Matcher m = Pattern.compile("\"value\":\"([^\"]*)\"").matcher(new String(answer, StandardCharsets.UTF_16));
        List<String> values = new ArrayList<>();
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }

    @Test
    void listOfValuesIsTheColumnsDistinctValuesAndItsSearchPutsTheStartingOnesFirst(@TempDir Path dir) throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(report(dir), null)) {
            server.open();
            Matcher prompt = PROMPT.matcher(panel(server));
            // panel already asserted that PROMPT matches this text, so find succeeds here and the
            // groups are set.
            prompt.find();
            String ids = "\"lovNetworkUUID\":\"" + prompt.group(1) + "\"";

            // Indexes 0 to 50 cover all four values, and the empty promptValues sends no current
            // selection.
            byte[] list = server.postServlet(null, "{\"crprompt\":\"nextGenPromptingFetchLOV\"," + ids
                    + ",\"startIndex\":0,\"endIndex\":50,\"promptUUIDs\":[\"" + prompt.group(2) + "\"],\"promptValues\":[[]]}");
            // North, West, South, East, North become the distinct values sorted by name: East,
            // North, South, West.
            assertEquals(List.of("East", "North", "South", "West"), values(list));

            byte[] found = server.postServlet(null, "{\"crprompt\":\"nextGenPromptingSearchLOV\"," + ids
                    + ",\"promptUUID\":\"" + prompt.group(2) + "\",\"searchString\":\"s\"}");
            // For search text "s", South starts with s and comes first, then East and West, which
            // only contain an s. North has no s and is left out.
            assertEquals(List.of("South", "East", "West"), values(found));
        }
    }

    @Test
    void panelShowsTheParameterWithItsValueAndApplyingAValueFiltersTheReport(@TempDir Path dir) throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(report(dir), null)) {
            assertTrue(server.open().contains("Anna&nbsp;Berg"));
            // Before any change, the panel shows the default North as Region's value.
            assertTrue(panel(server).contains("\"values\":[{\"value\":\"North\""));

            // An empty reportName aims at the main report, and "s" is given as Region's data type.
            String update = new String(server.postServlet(null, "{\"crprompt\":\"paramPanel\",\"paramList\":"
                    + "[{\"paramName\":\"Region\",\"reportName\":\"\",\"valueDataType\":\"s\",\"value\":[\"South\"]}]}"),
                    StandardCharsets.UTF_8);
            // South's rows replace North's in the report, and the panel now shows South.
            assertTrue(update.contains("Carlos&nbsp;Diaz"), update);
            assertFalse(update.contains("Anna&nbsp;Berg"));
            assertTrue(update.contains("\"values\":[{\"value\":\"South\""), update);
        }
    }
}
