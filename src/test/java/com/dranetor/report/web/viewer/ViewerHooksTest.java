package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EventObject;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;

/**
 * The public hooks: listeners a page registers on its viewer are called, and what they do shows
 * in the page the viewer answers with.
 */
class ViewerHooksTest {

    private interface Registration {
        void register(CrystalReportViewer viewer) throws Exception;
    }

    private static ViewerTestServer server(Registration registration) throws Exception {
        return new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, viewer -> {
            try {
                registration.register(viewer);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String footer(int page) {
        return "Page&nbsp;" + page + "&nbsp;of&nbsp;3";
    }

    @Test
    void navigateListenerVetoesAPage() throws Exception {
        List<Integer> asked = new CopyOnWriteArrayList<>();
        try (ViewerTestServer server = server(viewer -> viewer.addNavigateEventListener(e -> {
            asked.add(e.getPageNumber());
            e.setHandled(e.getPageNumber() == 3);
        }))) {
            server.open();
            assertTrue(server.post("{\"tb\":\"next\"}").contains(footer(2)));
            assertTrue(server.post("{\"tb\":\"last\"}").contains(footer(2)));
            assertTrue(server.post("{\"tb\":\"gotopage\",\"text\":\"3\"}").contains(footer(2)));
            assertEquals(List.of(2, 3, 3), asked);
        }
    }

    @Test
    void toolbarCommandListenerTakesOverACommand() throws Exception {
        List<String> commands = new CopyOnWriteArrayList<>();
        try (ViewerTestServer server = server(viewer -> viewer.addToolbarCommandEventListener(e -> {
            commands.add(e.getCommand() + ":" + e.getArgument());
            e.setHandled(e.getCommand().equals("next"));
        }))) {
            server.open();
            assertTrue(server.post("{\"tb\":\"next\"}").contains(footer(1)));
            assertTrue(server.post("{\"tb\":\"gotopage\",\"text\":\"3\"}").contains(footer(3)));
            assertEquals(List.of("next:", "gotopage:3"), commands);
            // A second toolbar listener is refused.
            CrystalReportViewer viewer = new CrystalReportViewer();
            viewer.addToolbarCommandEventListener(e -> { });
            try {
                viewer.addToolbarCommandEventListener(e -> { });
                throw new AssertionError("a second listener was accepted");
            } catch (TooManyListenersException expected) {
                assertTrue(expected.getMessage() != null && !expected.getMessage().isEmpty());
            }
        }
    }

    @Test
    void drillListenersSeeTheDrillAndCanTakeItOver() throws Exception {
        List<String> drills = new CopyOnWriteArrayList<>();
        try (ViewerTestServer server = server(viewer -> {
            viewer.addDrillEventListener(e -> {
                drills.add("group " + e.getGroupName() + " " + e.getGroupPath());
                e.setHandled(true);
            });
            viewer.addDrillDownSubreportEventListener(e -> {
                drills.add("subreport " + e.getNewSubreportName() + " from " + e.getCurrentSubreportName());
                e.setHandled(true);
            });
        })) {
            String page = server.open();
            String drilled = server.post("brch=1&name=GroupName&drillname=North");
            assertTrue(drilled.contains("Mei&nbsp;Chen") && !drilled.contains("\"label\":\"North\""));
            Matcher link = Pattern.compile("publish\\('drilldownSubreport', 'TestViewer', '([^']*)'\\)").matcher(page);
            assertTrue(link.find());
            String subreport = server.post(link.group(1).replace("&amp;", "&"));
            assertTrue(subreport.contains("Mei&nbsp;Chen") && !subreport.contains("Sales&nbsp;Targets"));
            assertEquals(List.of("group North 1", "subreport Targets from null"), drills);
        }
    }

    @Test
    void reportSourceChangeListenerIsToldOfTheNewReport(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("stock.properties"),
                "title=Stock List\ndata=stock.csv\n".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("stock.csv"), "Item,Count\nBolts,40\n".getBytes(StandardCharsets.UTF_8));
        List<Object> sources = new CopyOnWriteArrayList<>();
        CrystalReportViewer[] viewers = new CrystalReportViewer[1];
        try (ViewerTestServer server = server(viewer -> {
            viewers[0] = viewer;
            viewer.addReportSourceChangeEventListener((EventObject e) -> sources.add(e.getSource()));
            viewer.setReportSource(dir.resolve("stock.properties").toString());
        })) {
            String page = server.open();
            assertTrue(page.contains("Stock&nbsp;List") && page.contains("Bolts") && !page.contains("Sales&nbsp;by"));
            assertEquals(List.of(viewers[0]), sources);
        }
    }

    @Test
    void renderListenersAddToThePage() throws Exception {
        List<String> viewItems = new CopyOnWriteArrayList<>();
        try (ViewerTestServer server = server(viewer -> {
            viewer.addBeforeRenderViewItemEventListener(e -> viewItems.add("before " + e.getType() + " "
                    + ((Page) e.getSource()).getPageNumber()));
            viewer.addAfterRenderViewItemEventListener(e -> viewItems.add("after " + e.getType()));
            viewer.addBeforeRenderEventListener(e -> e.setAddAtBeginning("<!--before render-->"));
            viewer.addAfterRenderEventListener(e -> e.setAddAtEnd("<!--after render-->"));
            viewer.addBeforeRenderContentEventListener(e -> e.setAddBeforeContent("<!--before content-->"));
            viewer.addAfterRenderContentEventListener(e -> e.setAddAfterContent("<!--after content-->"));
            viewer.addBeforeRenderObjectEventListener(e -> e.setOnClickHandler("clicked()"));
            viewer.addAfterRenderObjectEventListener(e -> { });
            viewer.addOnRenderScriptEventListener(e -> e.setScript("var hooked = 1;"));
            viewer.addOnRenderStyleEventListener(e -> e.setStyle(".hooked {color:red}"));
        })) {
            server.userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0";
            String page = server.open();
            for (String added : new String[] {"<!--before render-->", "<!--after render-->", "<!--before content-->",
                    "<!--after content-->", "clicked()", "var hooked = 1;", ".hooked {color:red}"}) {
                assertTrue(page.contains(added), added);
            }
            assertEquals(List.of("before Page 1", "after Page"), viewItems);
        }
    }
}
