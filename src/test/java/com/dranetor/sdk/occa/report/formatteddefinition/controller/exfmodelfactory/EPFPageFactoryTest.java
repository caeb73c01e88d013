/*
 * Builds report-page and group-tree byte streams with RecordStreamWriter and checks the model
 * objects that EPFPageFactory and ETFTotallerTreeFactory build from them. writePage fills the
 * shared writer with one page in a fixed order: fonts, adornments, formats and object definitions
 * first, then sections whose objects pick those by index, then page lines and boxes, then the end
 * record. parse reads any byte array with a new, reset factory. The first test checks that page
 * value by value, and the truncation test reuses the same bytes to show that every shorter prefix
 * yields null.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTreeNode;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// Streams are written in the record layout that tslvreader.TSLVReader and EPFPageFactory.readRecords read.
class EPFPageFactoryTest {

    /**
     * JUnit Jupiter creates a new instance of the test class for each test method by default, so
     * every test starts with an empty writer.
     */
    private final RecordStreamWriter stream = new RecordStreamWriter();

    /**
     * Fonts, adornments, formats and definitions are numbered from 0 in the order they are
     * written, and later records refer to them by that number; the assertions in the first test
     * depend on each value written here.
     */
    private void writePage() throws IOException {
        stream.rec(3, "nn", 0, 0);                                                      // area, no images
        // 50400 is at least 0x8000, so the 'w' code writes it in the four-byte form 0x80000000 |
        // 50400, while the other sizes fit in two bytes.
        stream.rec(9, "wwwwwwwwbn", 12240, 50400, 1440, 720, 1080, 360, 2, 5, 2, 0);   // page 2 of 5, last known
        // Apart from size, weight and colour, fonts 0 and 1 differ only in the ninth field, 2 here
        // and 4 below, and the test expects font 0 to be italic and font 1 underlined.
        stream.rec(13, "ittbbiwwiic", 0, "Arial", "", 0, 0, 0, 280, 0, 2, 700, 0x1F3864);       // font 0
        stream.rec(13, "ittbbiwwiic", 0, "Times New Roman", "", 0, 0, 0, 200, 0, 4, 400, 0xC00000); // font 1
        stream.rec(15, "nnnnbccwnnwwwww", 0, 0, 0, 0, 0, 0x000000, 0xFFFFFF, 0, 0, 0, 0, 0, 0, 0, 0); // adorn 0
        // Adornment 1 has the green border, pale yellow back colour and width 40 that the test
        // later finds on the customer text, the page line and the page box.
        stream.rec(15, "nnnnbccwnnwwwww", 1, 1, 1, 1, 4, 0x008000, 0xFFFF99, 40, 1, 1, 0, 0, 0, 0, 0); // adorn 1
        stream.rec(14, "bn", 1, 0);                                                     // format 0: visible
        stream.rec(14, "bn", 1 | 4, 3);                                                 // format 1: can grow, right
        stream.rec(28, "wwwwwwww", 0, 0, 6000, 400, 0, 0, 0, 0);                        // def 0: title text
        stream.rec(30, "nwww", 2, 0, 0, 0);
        stream.rec(32, "");
        // This run uses font 0, which is why the title is expected in Arial, size 280, weight 700,
        // colour #1F3864 and italic.
        stream.rec(35, "nt", 0, "Sales Report");
        stream.rec(29, "");
        // Def 1 has no paragraphs of its own, and its two trailing strings come back as the
        // customer text's tool tip and name.
        stream.rec(28, "wwwwwwwwtt", 0, 0, 2000, 300, 0, 0, 0, 0, "Customer name", "CustomerLabel"); // def 1
        stream.rec(29, "");
        stream.rec(43, "wwwwwwwwb", 0, 0, 9360, 0, 0, 0, 0, 0, 1);                      // def 2: horizontal line
        stream.rec(45, "wwwwwwwwb", 0, 0, 9360, 1560, 0, 0, 0, 0, 1);                   // def 3: box
        // The test expects section kind 4 to read as reportHeader and 64, at the detail section
        // below, to read as detail.
        stream.rec(46, "wwwwcb", 1440, 720, 9360, 720, 0xFFFFFF, 4);                    // report header
        // This object gives no coordinates of its own, and the test expects the title at def 0's
        // 0, 0, 6000, 400.
        stream.rec(51, "bnnnnn", 0x08, 0, 0, 0, 1, 1);                                  // def 0's paragraphs
        stream.rec(47, "");
        stream.rec(46, "wwwwcb", 1440, 1440, 9360, 600, 0xF2F2F2, 64);                  // detail
        // 3000, 100, 4000, 500 become the customer box, and the last two values become start and
        // end line numbers 1 and 3. The three 1s after the flag match what the test expects: def
        // 1's name and tool tip, format 1's right alignment and can-grow, and adornment 1's
        // colours.
        stream.rec(49, "bnnnwwwwnn", 0x0C, 1, 1, 1, 3000, 100, 4000, 500, 1, 3);       // own place, paragraphs
        stream.rec(30, "nwww", 1, 0, 0, 0);
        stream.rec(32, "");
        // Two runs share one text line: "Café " in font 1, then "Müller" in font 0. They become
        // elements 0 and 1, and the non-ASCII letters exercise the UTF-8 strings.
        stream.rec(35, "nt", 1, "Café ");
        stream.rec(35, "nt", 0, "Müller");
        // A second 32 record opens a new text line in the same paragraph. toString puts "\r\n"
        // between these lines, but adds nothing before "DE", which starts a new paragraph.
        stream.rec(32, "");
        stream.rec(35, "nt", 1, "Berlin");
        // The test expects alignment value 3 to read as right, and the line's baseline as the 180
        // written next.
        stream.rec(30, "nwww", 3, 0, 0, 0);
        stream.rec(32, "w", 180);
        stream.rec(35, "nt", 1, "DE");
        stream.rec(50, "");
        stream.rec(47, "");
        // The end points run from x 1440 to 10800, giving a width of 9360, and the equal y values
        // give a height of 0.
        stream.rec(67, "wwwwnnn", 1440, 2040, 10800, 2040, 2, 0, 1);                    // page line, def 2
        // The box is 10800 − 1440 = 9360 wide and 2280 − 720 = 1560 high. The final flag 2 is
        // expected to leave the top open and the bottom closed.
        stream.rec(68, "wwwwnnnb", 1440, 720, 10800, 2280, 3, 0, 1, 2);                 // page box, def 3
        stream.end();                                                       // end
    }

    /**
     * Returns null when the bytes do not form a complete page, which the truncation test relies
     * on; EMF rendering is switched off before reading.
     */
    private static Page parse(byte[] stream) {
        EPFPageFactory factory = new EPFPageFactory();
        factory.resetFactory();
        factory.setCanRenderEMF(false);
        return factory.getPage(new DataInputStream(new ByteArrayInputStream(stream)));
    }

    /**
     * Colours are compared through toHtml, which the expected strings show as "#RRGGBB" in upper
     * case.
     */
    private static void assertFont(FontColor font, String face, int size, int weight, String color) {
        assertEquals(face, font.getFaceName());
        assertEquals(size, font.getFontSize());
        assertEquals(weight, font.getWeight());
        assertEquals(color, font.getColor().toHtml());
    }

    @Test
    void pageStreamParsesToTheWrittenPage() throws Exception {
        writePage();
        Page page = parse(stream.toByteArray());

        assertNotNull(page);
        assertEquals(12240, page.getWidth());
        assertEquals(50400, page.getHeight());                   // four-byte n16
        assertEquals(1440, page.getPageMargins().leftMargin);
        assertEquals(720, page.getPageMargins().topMargin);
        assertEquals(1080, page.getPageMargins().rightMargin);
        assertEquals(360, page.getPageMargins().bottomMargin);
        // The page is page 2 of 5 and the last page number is known, so it is not the last page.
        assertEquals(2, page.getPageNumber());
        assertEquals(5, page.getLastPageNumber());
        assertFalse(page.isLastPage());
        assertTrue(page.isLastPageKnown());
        // There is one section for each 46 … 47 pair that was written.
        assertEquals(2, page.getSections().getCount());

        Section header = page.getSections().getSection(0);
        assertEquals(AreaSectionKind.reportHeader, header.getSectionType());
        assertEquals(Arrays.asList(1440, 720, 9360, 720),
                Arrays.asList(header.getX(), header.getY(), header.getWidth(), header.getHeight()));
        assertEquals("#FFFFFF", header.getBackColor().toHtml());
        assertEquals(1, header.getReportObjects().getCount());
        Text title = (Text) header.getReportObjects().getReportObject(0);
        assertEquals("Sales Report", title.toString());
        assertEquals(Arrays.asList(0, 0, 6000, 400),
                Arrays.asList(title.getX(), title.getY(), title.getWidth(), title.getHeight()));
        assertTrue(title.isVisible());
        Paragraph titleParagraph = title.getParagraphs().getParagraph(0);
        assertEquals(Alignment.horizontalCenter, titleParagraph.getAlignment());
        // This is the first element of the first line of the first paragraph, the single "Sales
        // Report" run.
        FontColor titleFont = titleParagraph.getTextLines().getTextLine(0).getParagraphElements()
                .getParagraphElement(0).getFontColor();
        assertFont(titleFont, "Arial", 280, 700, "#1F3864");
        assertTrue(titleFont.isItalic());

        Section detail = page.getSections().getSection(1);
        assertEquals(AreaSectionKind.detail, detail.getSectionType());
        assertEquals(Arrays.asList(1440, 1440, 9360, 600),
                Arrays.asList(detail.getX(), detail.getY(), detail.getWidth(), detail.getHeight()));
        assertEquals("#F2F2F2", detail.getBackColor().toHtml());
        Text customer = (Text) detail.getReportObjects().getReportObject(0);
        assertEquals("Café Müller\r\nBerlinDE", customer.toString());
        assertEquals(Arrays.asList(3000, 100, 4000, 500),
                Arrays.asList(customer.getX(), customer.getY(), customer.getWidth(), customer.getHeight()));
        // These come from the last two values of the 49 record.
        assertEquals(Arrays.asList(1, 3), Arrays.asList(customer.getStartLineNumber(), customer.getEndLineNumber()));
        assertEquals("Customer name", customer.getToolTip());
        assertEquals("CustomerLabel", customer.getName());
        assertEquals(Alignment.right, customer.getHorizontalAlignment());
        assertTrue(customer.isCanGrow());
        assertEquals("#008000", customer.getAdornment().getBorderColor().toHtml());
        assertEquals("#FFFF99", customer.getAdornment().getBackColor().toHtml());
        assertEquals(LineStyle.singleLine, customer.getAdornment().getLeftEdgeStyle());
        assertTrue(customer.getAdornment().hasDropShadow());
        // There are two paragraphs because a 30 record appears twice inside the detail object.
        assertEquals(2, customer.getParagraphs().getCount());
        TextLine firstLine = customer.getParagraphs().getParagraph(0).getTextLines().getTextLine(0);
        assertFont(firstLine.getParagraphElements().getParagraphElement(0).getFontColor(),
                "Times New Roman", 200, 400, "#C00000");
        assertTrue(firstLine.getParagraphElements().getParagraphElement(0).getFontColor().isUnderlined());
        assertFont(firstLine.getParagraphElements().getParagraphElement(1).getFontColor(),
                "Arial", 280, 700, "#1F3864");
        Paragraph second = customer.getParagraphs().getParagraph(1);
        assertEquals(Alignment.right, second.getAlignment());
        assertEquals(180, second.getTextLines().getTextLine(0).getBaseLine());

        assertEquals(1, page.getLines().getCount());
        Line line = page.getLines().getLine(0);
        assertEquals(Arrays.asList(1440, 2040, 9360, 0),
                Arrays.asList(line.getX(), line.getY(), line.getWidth(), line.getHeight()));
        assertEquals("#008000", line.getColor().toHtml());
        assertEquals(LineStyle.singleLine, line.getLineStyle());
        assertEquals(40, line.getLineWidth());

        assertEquals(1, page.getBoxes().getCount());
        Box box = page.getBoxes().getBox(0);
        assertEquals(Arrays.asList(1440, 720, 9360, 1560),
                Arrays.asList(box.getX(), box.getY(), box.getWidth(), box.getHeight()));
        assertEquals("#008000", box.getColor().toHtml());
        assertEquals("#FFFF99", box.getFillColor().toHtml());
        assertFalse(box.isTopClosed());
        assertTrue(box.isBottomClosed());
        assertTrue(box.hasDropShadow());
    }

    /**
     * cut runs from 0, an empty stream, to length − 1, where one byte of the two-byte end record
     * is missing. At cut = length − 2 every record is present except the end marker, and the
     * result must still be null.
     */
    @Test
    void truncatedPageStreamGivesNull() throws Exception {
        writePage();
        byte[] full = stream.toByteArray();
        assertNotNull(parse(full));
        // Every cut, inside a header, inside a payload or between records, loses the end record.
        for (int cut = 0; cut < full.length; cut++) {
            assertNull(parse(Arrays.copyOf(full, cut)), "cut at " + cut);
        }
    }

    /**
     * Each 401 record carries a level, a name, a path with as many 16-bit values as the level, and
     * a child count. Level-2 records written after a level-1 record fill that group's subgroups.
     */
    @Test
    void groupTreeStreamParsesToTheWrittenGroups() throws Exception {
        stream.rec(400, "niw", 2, 0b011, 2);               // two levels, level 2 hidden; the root has 2 groups
        stream.rec(401, "ntww", 1, "USA", 0, 2);           // level, name, path, children
        stream.rec(401, "ntwww", 2, "CA", 0, 0, 0);
        stream.rec(401, "ntwww", 2, "NY", 0, 1, 0);
        // This record affects only the groups written after it, so Canada gets the hierarchical
        // and new-query flags while USA, written before it, does not.
        stream.rec(402, "nb", 1, 0x02);                    // following groups: hierarchical, new query needed
        stream.rec(401, "ntww", 1, "Canada", 1, 0);
        stream.end();

        // The tree factory reads the same record framing as the page factory.
        GroupTree tree = new ETFTotallerTreeFactory()
                .getGroupTree(new DataInputStream(new ByteArrayInputStream(stream.toByteArray())));

        assertNotNull(tree);
        assertTrue(tree.isHierarchicalTree());
        GroupTreeNode root = tree.getTreeRoot();
        assertEquals(2, root.getSubGroups().getCount());
        GroupTreeNode usa = root.getSubGroups().getGroupTreeNode(0);
        assertEquals("USA", usa.getName());
        assertEquals(1, usa.getGroupLevel());
        assertEquals(2, usa.getNChildren());
        assertTrue(usa.isVisible());
        assertFalse(usa.isNewQueryNeededForChildren());
        assertEquals(2, usa.getSubGroups().getCount());
        GroupTreeNode ny = usa.getSubGroups().getGroupTreeNode(1);
        assertEquals("NY", ny.getName());
        assertFalse(ny.isVisible());
        // NY's path 0, 1 comes straight from its record and pairs with USA's path 0; Canada, the
        // second root group, has path 1.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(ny.getGroupPath()[0], ny.getGroupPath()[1]));
        GroupTreeNode canada = root.getSubGroups().getGroupTreeNode(1);
        assertEquals("Canada", canada.getName());
        assertTrue(canada.isHierarchicalGroup());
        assertTrue(canada.isNewQueryNeededForChildren());
        // Canada's child count is 0, so it gets no subgroups.
        assertEquals(0, canada.getSubGroups().getCount());
    }
}
