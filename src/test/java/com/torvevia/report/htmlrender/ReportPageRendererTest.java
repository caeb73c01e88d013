package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.EPFPageFactory;
import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.RecordStreamWriter;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.torvevia.report.web.shared.DeviceInfo;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Pages come from EPFPageFactory reading a stream in the layout the reader classes define. They are
// rendered at 120 dpi and zoom 1.5, so n twips become n * 1.5 * 120 / 1440 = n / 8 pixels.
class ReportPageRendererTest {

    /**
     * The top byte is set, so the c code writes FF 00 00 00, where real colours start with 00.
     */
    private static final int NO_COLOUR = 0xFF000000;

    private final RecordStreamWriter stream = new RecordStreamWriter();

    // Page 1 of 1, 12240 x 15840 twips: a report header (y 720) with "Sales Report" at x 1440,
    // a detail section (y 1440) with "Berlin" at 4320/240, a page line at y 2160 and a page box.
    private Page parsedPage() throws IOException {
        stream.rec(3, "nn", 0, 0);
        stream.rec(9, "wwwwwwwwbn", 12240, 15840, 0, 0, 0, 0, 1, 1, 3, 0);
        stream.rec(13, "ittbbiwwiic", 0, "Arial", "", 0, 0, 0, 280, 0, 2, 700, 0x1F3864);           // font 0
        stream.rec(13, "ittbbiwwiic", 0, "Times New Roman", "", 0, 0, 0, 200, 0, 0, 400, 0xC00000); // font 1
        stream.rec(15, "nnnnbccwnnwwwww", 0, 0, 0, 0, 0, NO_COLOUR, NO_COLOUR, 0, 0, 0, 0, 0, 0, 0, 0); // adorn 0
        stream.rec(15, "nnnnbccwnnwwwww", 1, 1, 1, 1, 0, 0x008000, 0xFFFF99, 30, 1, 0, 0, 0, 0, 0, 0); // adorn 1
        stream.rec(14, "bn", 1, 0);                                                             // format 0
        stream.rec(28, "wwwwwwww", 1440, 0, 2880, 360, 0, 0, 0, 0);                             // def 0
        stream.rec(30, "nwww", 0, 0, 0, 0);
        stream.rec(32, "");
        stream.rec(35, "nt", 0, "Sales Report");
        stream.rec(29, "");
        stream.rec(28, "wwwwwwww", 0, 0, 2000, 300, 0, 0, 0, 0);                                // def 1
        stream.rec(29, "");
        stream.rec(43, "wwwwwwwwb", 0, 0, 9360, 0, 0, 0, 0, 0, 1);                              // def 2: line
        stream.rec(45, "wwwwwwwwb", 0, 0, 9360, 1440, 0, 0, 0, 0, 1);                           // def 3: box
        // Full-width header at y 720: 12240 twips is 1530 px and 720 twips is 90 px.
        stream.rec(46, "wwwwcb", 0, 720, 12240, 720, 0xFFFFFF, 4);                              // report header
        stream.rec(51, "bnnnnn", 0x08, 0, 0, 0, 1, 1);
        stream.rec(47, "");
        stream.rec(46, "wwwwcb", 0, 1440, 12240, 720, 0xF2F2F2, 64);                            // detail
        // "Berlin" sits at 4320/240 in the detail and is 2880 x 360. Its right edge, 7200, becomes
        // an html32 column edge.
        stream.rec(49, "bnnnwwwwnn", 0x0C, 0, 0, 1, 4320, 240, 2880, 360, 1, 1);
        stream.rec(30, "nwww", 0, 0, 0, 0);
        stream.rec(32, "");
        stream.rec(35, "nt", 1, "Berlin");
        stream.rec(50, "");
        stream.rec(47, "");
        // y 2160 is 270 px, just below the detail, which ends at 1440 + 720.
        stream.rec(67, "wwwwnnn", 1440, 2160, 10800, 2160, 2, 0, 1);                            // page line
        // The box spans 9360 x 1440 twips, or 1170 x 180 px, before the border shrink.
        stream.rec(68, "wwwwnnnb", 1440, 720, 10800, 2160, 3, 0, 1, 3);                         // page box
        stream.end();

        EPFPageFactory factory = new EPFPageFactory();
        factory.resetFactory();
        factory.setCanRenderEMF(false);
        Page page = factory.getPage(new DataInputStream(new ByteArrayInputStream(stream.toByteArray())));
        assertNotNull(page);
        return page;
    }

    private static ReportPageRenderer renderer(HtmlOutputSchema schema, double zoom) {
        ReportPageRenderer renderer = new ReportPageRenderer();
        renderer.setOutputSchema(schema);
        // This is a non-IE user agent, and the html40 box width depends on it.
        renderer.setDevice(new DeviceInfo("Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/120.0", "text/html"));
        // 120 dpi with zoom 1.5 gives the n / 8 twip-to-pixel scale.
        renderer.setScreenResolution(120);
        renderer.setZoomFactor(zoom);
        return renderer;
    }

    // The div placed by the given style must hold the text in a span; returns that span's style rule.
    private static String textInDiv(String html, String divStyle, String text) {
        // text goes into the pattern unquoted, so it may hold no regex metacharacters. The class
        // captured from the span then finds its CSS rule.
        Matcher span = Pattern.compile("<div [^>]*style=\"" + Pattern.quote(divStyle) + "\"><table [^>]*>"
                + "<td align=\"left\"><span class=\"([^\"]+)\">" + text + "</span>").matcher(html);
        assertTrue(span.find(), html);
        Matcher rule = Pattern.compile("\\." + span.group(1) + " \\{([^}]*)\\}").matcher(html);
        assertTrue(rule.find(), html);
        return rule.group(1);
    }

    @Test
    void html40PlacesTextsLinesBoxesAndSectionsAbsolutely() throws Exception {
        ReportPageRenderer renderer = renderer(HtmlOutputSchema.html40, 1.5);
        String html = renderer.render(parsedPage());

        assertTrue(html.contains("<style>    div {position:absolute; z-index:25}"), html);
        // Texts at section y + object y and object x, with their fonts (zoom 1.5: 14pt -> 21pt,
        // 10pt -> 15pt); "Berlin" is at 1440 + 240 = 1680 twips (210px) and 4320 twips (540px).
        assertEquals("font-size:21pt;color:#1F3864;font-family:Arial;font-weight:bold;font-style:italic;",
                textInDiv(html, "top:90px;left:180px;width:360px;height:45px;", "Sales&nbsp;Report"));
        assertEquals("font-size:15pt;color:#C00000;font-family:Times New Roman;font-weight:normal;",
                textInDiv(html, "top:210px;left:540px;width:360px;height:45px;", "Berlin"));
        // Sections: an empty div each, with the section's back colour.
        assertTrue(html.contains("top:90px;left:0px;width:1530px;height:90px;background-color:#FFFFFF;"), html);
        assertTrue(html.contains("top:180px;left:0px;width:1530px;height:90px;background-color:#F2F2F2;"), html);
        // The page line: adornment border colour and style, 9360 twips long.
        assertTrue(html.contains("<div style=\"z-index:15;top:270px;left:180px;color:#008000;border-style:solid;"
                + "margin:0px;border-top-width:1px;width:1170px;\"></div>"), html);
        // The page box: 30-twip border (4px); for a non-IE browser the box shrinks by it on each side.
        assertTrue(html.contains("<div style=\"z-index:10;top:90px;left:180px;width:1162px;height:172px;"
                + "border-color:#008000;border-style:solid;border-width:4px;background-color:#FFFF99;"), html);
        // The page ends at the bottom of the detail section.
        assertEquals(2160, renderer.getHtmlPageHeight());
        // 2160 / 8 = 270.
        assertEquals(270, renderer.getHtmlPageHeightInPixel());
    }

    @Test
    void html32LaysThePageOutAsATableWithFontTags() throws Exception {
        List<String> calls = new ArrayList<>();
        ReportPageRenderer renderer = renderer(HtmlOutputSchema.html32, 1.5);
        renderer.addBeforeRenderObjectEventListener(e -> calls.add(e.getObject().getClass().getSimpleName()));
        String html = renderer.render(parsedPage());

        assertFalse(html.contains("<style>"), html);
        assertFalse(html.contains("top:"), html);
        // Columns from the section and text edges 0, 1440, 4320, 7200, 12240 twips.
        assertTrue(html.startsWith("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">"
                + "<tr valign=\"top\"><td width=\"11.765%\"></td><td width=\"23.529%\"></td>"
                + "<td width=\"23.529%\"></td><td width=\"41.176%\"></td></tr>"), html);
        // One row per edge gap, coloured by its section; fonts become font tags (21pt -> size 6).
        assertTrue(html.contains("<tr bgcolor=\"#FFFFFF\" valign=\"top\"><td>&nbsp;</td><td unselectable=\"true\" "
                + "crystal-align=\"true\"><table crystal-width=\"360px\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
                + "<td align=\"left\"><span><font face=\"Arial\" color=\"#1F3864\" size=\"6\"><b><i>Sales&nbsp;Report"
                + "</i></b></font></span></td></table></td>\n<td colspan=\"2\">&nbsp;</td></tr>"), html);
        // 45px is the title's 360-twip height and 30px is the 240-twip gap above "Berlin", both
        // divided by 8.
        assertTrue(html.contains("<tr bgcolor=\"#FFFFFF\" valign=\"top\"><td height=\"45px\" colspan=\"4\">"), html);
        assertTrue(html.contains("<tr bgcolor=\"#F2F2F2\" valign=\"top\"><td height=\"30px\" colspan=\"4\">"), html);
        assertTrue(html.contains("<tr bgcolor=\"#F2F2F2\" valign=\"top\"><td colspan=\"2\">&nbsp;</td><td "), html);
        assertTrue(html.contains("<font face=\"Times New Roman\" color=\"#C00000\" size=\"5\">Berlin</font>"), html);
        // Page lines and boxes are not drawn, and only the texts reach the object listener.
        assertFalse(html.contains("#008000") || html.contains("#FFFF99"), html);
        assertEquals(List.of("Text", "Text"), calls);
        // The html32 zoom floor is 0.5: the 360-twip gap stays 15px at zoom 0.25.
        assertTrue(renderer(HtmlOutputSchema.html32, 0.25).render(parsedPage())
                .contains("<td height=\"15px\" colspan=\"4\">"));
    }

    @Test
    void renderListenersAreCalledAroundThePage() throws Exception {
        List<String> calls = new ArrayList<>();
        ReportPageRenderer renderer = renderer(HtmlOutputSchema.html40, 1.5);
        renderer.addBeforeRenderEventListener(e -> {
            calls.add("beforeRender");
            e.setNeedRenderHTMLTag(true);
            e.setAddAtBeginning("<!--start-->");
        });
        renderer.addAfterRenderEventListener(e -> {
            calls.add("afterRender");
            e.setAddAtEnd("<!--end-->");
        });
        renderer.addBeforeRenderObjectEventListener(e -> {
            calls.add("before " + e.getObject().getClass().getSimpleName());
            e.setOnClickHandler("pick(this)");
        });
        renderer.addAfterRenderObjectEventListener(e -> calls.add("after " + e.getObject().getClass().getSimpleName()));

        String html = renderer.render(parsedPage());

        // A listener that asks for the html tag gets it wrapped outside the text it adds at the
        // start and end.
        assertTrue(html.startsWith("<html><!--start-->"), html);
        assertTrue(html.endsWith("<!--end--></html>"), html);
        // Page boxes and lines are visited before the sections, and each section wraps its texts.
        assertEquals(List.of("beforeRender", "before Page",
                "before Box", "after Box", "before Line", "after Line",
                "before Section", "before Text", "after Text", "after Section",
                "before Section", "before Text", "after Text", "after Section",
                "after Page", "afterRender"), calls);
        // The handler a listener sets lands on each object's element: box, line, 2 sections, 2 texts.
        assertEquals(6, html.split(Pattern.quote("onclick=\"pick(this)\""), -1).length - 1, html);
    }
}
