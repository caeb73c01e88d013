package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;
import com.torvevia.report.web.shared.DeviceInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReportPageRendererTest {

    // One detail section at y = 1440 twips holding one text object at x = 1440, 2880 x 360 twips.
    private static Page buildPage() {
        FontColor font = new FontColor();
        font.setFaceName("Arial");
        font.setFontSize(200);
        font.setWeight(700);
        font.setColor(CrColor.BLACK);

        TextElement element = new TextElement();
        element.setText("Total sales");
        element.setFontColor(font);
        TextLine line = new TextLine();
        line.getParagraphElements().add(element);
        Paragraph paragraph = new Paragraph();
        paragraph.getTextLines().add(line);

        Text text = new Text();
        text.setName("Text1");
        text.setX(1440);
        text.setY(0);
        text.setWidth(2880);
        text.setHeight(360);
        text.setAdornment(new Adornment());
        text.setStartLineNumber(1);
        text.setEndLineNumber(1);
        text.getParagraphs().add(paragraph);

        Section section = new Section();
        section.setX(0);
        section.setY(1440);
        section.setWidth(10080);
        section.setHeight(720);
        section.setBackColor(CrColor.WHITE);
        section.setSectionType(AreaSectionKind.detail);
        section.getReportObjects().add(text);

        Page page = new Page();
        page.setWidth(12240);
        page.setHeight(15840);
        page.setLastPage(true);
        page.setDebugInformation(null);
        page.getSections().add(section);
        return page;
    }

    @Test
    void rendersTextAtItsScaledPosition() throws Exception {
        ReportPageRenderer renderer = new ReportPageRenderer();
        renderer.setOutputSchema(HtmlOutputSchema.html40);
        renderer.setDevice(new DeviceInfo("Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/120.0 Safari/537.36", "text/html"));
        renderer.setScreenResolution(96);
        renderer.setZoomFactor(2.0);

        String html = renderer.render(buildPage());

        // Zoom 2 at 96 dpi: 1440 twips become 192px, 2880 twips 384px, 360 twips 48px.
        assertTrue(html.contains(">Total&nbsp;sales<"), html);
        assertTrue(html.contains("style=\"top:192px;left:192px;width:384px;height:48px;\""), html);
        assertTrue(html.contains("top:192px;left:0px;width:1344px;height:96px;background-color:#FFFFFF;"), html);
        assertTrue(html.contains("font-size:20pt;color:#000000;font-family:Arial;font-weight:bold;"), html);
        assertEquals(2160, renderer.getHtmlPageHeight());
        assertEquals(288, renderer.getHtmlPageHeightInPixel());
    }
}
