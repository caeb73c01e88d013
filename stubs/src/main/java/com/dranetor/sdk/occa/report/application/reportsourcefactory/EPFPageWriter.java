// Stand-in for the absent report engine, written for this project: the page and group-tree streams EPFPageFactory and ETFTotallerTreeFactory read.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import java.util.List;

/**
 * Writes one page of a ReportLayout as TSLV records: area (3), page (9), view options (82), fonts (13),
 * adornments (15), object formats (14), text object definitions (27; 42 for the group name field),
 * group infos (76), then the sections (46 ... 47) with one text instance (49, its paragraph 30, line 32
 * and element 35, then 50) per title, column header, group name, cell and page number, and on page 1
 * one on-demand subreport link (definition 39, instance 112) per subreport under the title. Sizes are in
 * twips; the records are laid out as the readers EPFPageFactory dispatches to read them.
 */
class EPFPageWriter {
    static final int PAGE_WIDTH = 12240;
    static final int PAGE_HEIGHT = 15840;
    static final int MARGIN = 720;
    static final int CONTENT_WIDTH = PAGE_WIDTH - 2 * MARGIN;

    static final int REPORT_HEADER_HEIGHT = 720;
    static final int SUBREPORT_LINK_HEIGHT = 300;
    static final int PAGE_HEADER_HEIGHT = 400;
    static final int GROUP_HEADER_HEIGHT = 400;
    static final int DETAIL_HEIGHT = 280;
    static final int PAGE_FOOTER_HEIGHT = 400;

    // section kinds (SectionBuilder): low 7 bits of the kind byte
    private static final int GROUP_HEADER_SECTION = 1;
    private static final int REPORT_HEADER_SECTION = 4;
    private static final int PAGE_HEADER_SECTION = 16;
    private static final int PAGE_FOOTER_SECTION = 32;
    private static final int DETAIL_SECTION = 64;

    // font records, in stream order
    private static final int FONT_TITLE = 0;
    private static final int FONT_HEADER = 1;
    private static final int FONT_BODY = 2;
    private static final int FONT_GROUP = 3;

    // adornment records
    private static final int ADORN_NONE = 0;
    private static final int ADORN_UNDERLINE = 1;

    // object format records and the definition.Alignment codes they carry
    private static final int FORMAT_LEFT = 0;
    private static final int FORMAT_RIGHT = 1;
    private static final int FORMAT_CENTER = 2;
    private static final int[] ALIGNMENT = {1, 3, 2};

    // text object definitions; the column headers follow, then the detail cells
    private static final int DEF_TITLE = 0;
    private static final int DEF_GROUP = 1;
    private static final int DEF_FOOTER = 2;
    private static final int DEF_FIRST_COLUMN = 3;

    // data.FieldValueType string, lib.FieldType group name
    private static final int STRING_VALUE = 11;
    private static final int GROUP_NAME_FIELD = 4;

    // SortStatusType codes
    private static final int SORT_ASCENDING = 1;
    private static final int SORT_DESCENDING = 2;
    private static final int SORT_INACTIVE = 3;

    // The group number the column headers carry for interactive sorting.
    static final int SORT_GROUP_NUMBER = 0;

    private EPFPageWriter() {
    }

    static byte[] writePage(ReportLayout layout, int pageNumber) {
        PlainReport report = layout.getReport();
        String[] columns = report.getColumns();
        int columnCount = columns.length;
        int columnWidth = CONTENT_WIDTH / Math.max(columnCount, 1);
        boolean[] numeric = new boolean[columnCount];
        for (int i = 0; i < columnCount; i++) {
            numeric[i] = report.isNumeric(i);
        }
        List<ReportLayout.Band> bands = layout.getPage(pageNumber);
        int groupHeaders = groupHeaderCount(bands);
        int lastPage = layout.getPageCount();
        int pageHeight = pageHeight(layout, pageNumber);

        TSLVWriter w = new TSLVWriter();
        writePageStart(w, groupHeaders, pageHeight, pageNumber, lastPage);

        // 82: view options (group tree shown when the report is grouped), zoom
        w.beginRecord(82);
        w.writeByte(report.getGroupBy() != null ? 0x01 : 0);
        w.writeInt16(100);
        w.endRecord();

        writeFormats(w);

        writeTextDefinition(w, 0, 120, CONTENT_WIDTH, 480, "Title", null);
        writeGroupNameDefinition(w, report.getGroupBy());
        writeTextDefinition(w, 0, 80, CONTENT_WIDTH, 240, "PageNumber", null);
        // the headers leave room on their right for the viewer's 16px (240 twip) sort icons
        for (int i = 0; i < columnCount; i++) {
            writeTextDefinition(w, i * columnWidth, 60, columnWidth - 300, 300, columns[i] + "Header", columns[i]);
        }
        for (int i = 0; i < columnCount; i++) {
            writeTextDefinition(w, i * columnWidth, 20, columnWidth - 60, 240, columns[i], null);
        }
        List<String> subreports = report.getSubreportNames();
        for (int i = 0; i < subreports.size(); i++) {
            writeSubreportDefinition(w, REPORT_HEADER_HEIGHT + i * SUBREPORT_LINK_HEIGHT, subreports.get(i));
        }

        // 76: one group info per group header on this page, in order
        for (ReportLayout.Band band : bands) {
            if (band.kind == ReportLayout.GROUP_HEADER) {
                w.beginRecord(76);
                w.write8_16(1);
                w.write16_32(band.group.index);
                w.writeUTF8String(band.group.name);
                w.writeUTF8String(band.group.name);
                w.endRecord();
            }
        }

        int y = MARGIN;
        if (pageNumber == 1) {
            int headerHeight = reportHeaderHeight(report);
            beginSection(w, y, headerHeight, REPORT_HEADER_SECTION, -1);
            writeText(w, DEF_TITLE, FORMAT_LEFT, ADORN_NONE, FONT_TITLE, report.getTitle(), -1);
            for (int i = 0; i < subreports.size(); i++) {
                writeSubreportLink(w, DEF_FIRST_COLUMN + 2 * columnCount + i, subreports.get(i));
            }
            w.writeRecord(47);
            y += headerHeight;
        }

        beginSection(w, y, PAGE_HEADER_HEIGHT, PAGE_HEADER_SECTION, -1);
        for (int i = 0; i < columnCount; i++) {
            int status = SORT_INACTIVE;
            if (layout.getSortColumn() == i) {
                status = layout.isDescending() ? SORT_DESCENDING : SORT_ASCENDING;
            }
            writeText(w, DEF_FIRST_COLUMN + i, numeric[i] ? FORMAT_RIGHT : FORMAT_LEFT, ADORN_UNDERLINE, FONT_HEADER,
                columns[i], status);
        }
        w.writeRecord(47);
        y += PAGE_HEADER_HEIGHT;

        int groupInfo = 0;
        for (ReportLayout.Band band : bands) {
            if (band.kind == ReportLayout.GROUP_HEADER) {
                beginSection(w, y, GROUP_HEADER_HEIGHT, GROUP_HEADER_SECTION, groupInfo++);
                writeText(w, DEF_GROUP, FORMAT_LEFT, ADORN_NONE, FONT_GROUP, band.group.name, -1);
                y += GROUP_HEADER_HEIGHT;
            } else {
                beginSection(w, y, DETAIL_HEIGHT, DETAIL_SECTION, -1);
                for (int i = 0; i < columnCount; i++) {
                    writeText(w, DEF_FIRST_COLUMN + columnCount + i, numeric[i] ? FORMAT_RIGHT : FORMAT_LEFT,
                        ADORN_NONE, FONT_BODY, band.row[i], -1);
                }
                y += DETAIL_HEIGHT;
            }
            w.writeRecord(47);
        }

        beginSection(w, pageHeight - MARGIN - PAGE_FOOTER_HEIGHT, PAGE_FOOTER_HEIGHT, PAGE_FOOTER_SECTION, -1);
        writeText(w, DEF_FOOTER, FORMAT_CENTER, ADORN_NONE, FONT_BODY, layout.pageFooterText(pageNumber), -1);
        w.writeRecord(47);

        w.writeEnd();
        return w.toByteArray();
    }

    /**
     * One page of report parts: the page records (3, 9), the fonts, adornments and formats of a
     * report page, one definition per part (42 for the group name, else 27, named as the part),
     * the group infos (76) of the group records, then one section per record holding one text
     * instance per part. A group name in a group section can be drilled into: it names the cells of
     * its group's rows as the parts to show next.
     */
    static byte[] writeParts(ReportParts parts, int pageNumber, int recordsPerPage, int pageCount) {
        PlainReport report = parts.getLayout().getReport();
        List<ReportParts.Part> shown = parts.getParts();
        List<ReportParts.Record> records = parts.getRecords();
        int first = (pageNumber - 1) * recordsPerPage;
        List<ReportParts.Record> onPage = records.subList(Math.min(first, records.size()),
            Math.min(first + recordsPerPage, records.size()));
        int level = parts.getLevel();
        int kind = level == ReportParts.ROW ? DETAIL_SECTION
            : level == ReportParts.GROUP ? GROUP_HEADER_SECTION : REPORT_HEADER_SECTION;
        int sectionHeight = level == ReportParts.ROW ? DETAIL_HEIGHT
            : level == ReportParts.GROUP ? GROUP_HEADER_HEIGHT : REPORT_HEADER_HEIGHT;
        int partWidth = CONTENT_WIDTH / Math.max(shown.size(), 1);

        TSLVWriter w = new TSLVWriter();
        writePageStart(w, level == ReportParts.GROUP ? onPage.size() : 0,
            Math.max(PAGE_HEIGHT, onPage.size() * sectionHeight + 2 * MARGIN), pageNumber, pageCount);
        writeFormats(w);

        for (int i = 0; i < shown.size(); i++) {
            ReportParts.Part part = shown.get(i);
            if (part.name.equals(ReportParts.GROUP_NAME)) {
                writeGroupNameDefinition(w, report.getGroupBy(), i * partWidth, partWidth - 60);
            } else {
                writeTextDefinition(w, i * partWidth, 20, partWidth - 60, 240, part.name, null);
            }
        }

        if (level == ReportParts.GROUP) {
            for (ReportParts.Record record : onPage) {
                w.beginRecord(76);
                w.write8_16(1);
                w.write16_32(record.group.index);
                w.writeUTF8String(record.group.name);
                w.writeUTF8String(record.group.name);
                w.endRecord();
            }
        }

        int y = MARGIN;
        for (int r = 0; r < onPage.size(); r++) {
            ReportParts.Record record = onPage.get(r);
            beginSection(w, y, sectionHeight, kind, level == ReportParts.GROUP ? r : -1);
            for (int i = 0; i < shown.size(); i++) {
                ReportParts.Part part = shown.get(i);
                String text = parts.value(part, record, pageNumber, pageCount);
                if (part.name.equals(ReportParts.GROUP_NAME) && level == ReportParts.GROUP) {
                    writeDrillText(w, i, FONT_GROUP, text, parts.detailParts(), String.valueOf(record.group.index));
                } else {
                    int font = part.name.equals(ReportParts.TITLE) ? FONT_TITLE
                        : part.heading ? FONT_HEADER : part.name.equals(ReportParts.GROUP_NAME) ? FONT_GROUP : FONT_BODY;
                    boolean right = part.column >= 0 && !part.heading && report.isNumeric(part.column);
                    writeText(w, i, right ? FORMAT_RIGHT : FORMAT_LEFT, ADORN_NONE, font, text, -1);
                }
            }
            w.writeRecord(47);
            y += sectionHeight;
        }

        w.writeEnd();
        return w.toByteArray();
    }

    // Letter size, taller when the bands do not fit.
    static int pageHeight(ReportLayout layout, int pageNumber) {
        List<ReportLayout.Band> bands = layout.getPage(pageNumber);
        int groupHeaders = groupHeaderCount(bands);
        int contentHeight = (pageNumber == 1 ? reportHeaderHeight(layout.getReport()) : 0) + PAGE_HEADER_HEIGHT
            + groupHeaders * GROUP_HEADER_HEIGHT + (bands.size() - groupHeaders) * DETAIL_HEIGHT + PAGE_FOOTER_HEIGHT;
        return Math.max(PAGE_HEIGHT, contentHeight + 2 * MARGIN);
    }

    // The title, then a line per subreport link.
    private static int reportHeaderHeight(PlainReport report) {
        return REPORT_HEADER_HEIGHT + report.getSubreportNames().size() * SUBREPORT_LINK_HEIGHT;
    }

    private static int groupHeaderCount(List<ReportLayout.Band> bands) {
        int count = 0;
        for (ReportLayout.Band band : bands) {
            if (band.kind == ReportLayout.GROUP_HEADER) {
                count++;
            }
        }
        return count;
    }

    /**
     * The group tree: a header (400) and one node (401) per group value, path = the group's index.
     */
    static byte[] writeGroupTree(ReportLayout layout) {
        List<ReportLayout.Group> groups = layout.getGroups();
        TSLVWriter w = new TSLVWriter();
        w.beginRecord(400);
        w.write8_16(groups.isEmpty() ? 0 : 1);
        w.writeInt32(0x03);
        w.write16_32(groups.size());
        w.endRecord();
        for (ReportLayout.Group group : groups) {
            w.beginRecord(401);
            w.write8_16(1);
            w.writeUTF8String(group.name);
            w.write16_32(group.index);
            w.write16_32(0);
            w.endRecord();
        }
        w.writeEnd();
        return w.toByteArray();
    }

    // 13: mask, face name, face script, char set, pitch and family, font type, size, printer metrics
    // height, style flags, weight, colour
    /**
     * 3: the report area (block index, image count, group count); 9: page size, margins, page number, last page number,
     * flags (lastPage, lastPageKnown), subreports.
     */
    private static void writePageStart(TSLVWriter w, int groups, int pageHeight, int pageNumber, int lastPage) {
        w.beginRecord(3);
        w.write8_16(0);
        w.write8_16(0);
        w.write8_16(groups);
        w.endRecord();

        w.beginRecord(9);
        w.write16_32(PAGE_WIDTH);
        w.write16_32(pageHeight);
        w.write16_32(MARGIN);
        w.write16_32(MARGIN);
        w.write16_32(MARGIN);
        w.write16_32(MARGIN);
        w.write16_32(pageNumber);
        w.write16_32(lastPage);
        w.writeByte((pageNumber == lastPage ? 0x01 : 0) | 0x02);
        w.write8_16(0);
        w.endRecord();
    }

    /** The fonts, adornments and object formats (14: visible, horizontal alignment) every page indexes. */
    private static void writeFormats(TSLVWriter w) {
        writeFont(w, 280, true);
        writeFont(w, 200, true);
        writeFont(w, 200, false);
        writeFont(w, 220, true);

        writeAdornment(w, false);
        writeAdornment(w, true);

        for (int i = 0; i < ALIGNMENT.length; i++) {
            w.beginRecord(14);
            w.writeByte(0x01);
            w.write8_16(ALIGNMENT[i]);
            w.endRecord();
        }
    }

    private static void writeFont(TSLVWriter w, int size, boolean bold) {
        w.beginRecord(13);
        w.writeInt32(0);
        w.writeUTF8String("Arial");
        w.writeUTF8String("");
        w.writeByte(0);
        w.writeByte(0);
        w.writeInt32(0);
        w.write16_32(size);
        w.write16_32(0);
        w.writeInt32(0);
        w.writeInt32(bold ? 700 : 400);
        w.writeColor(0x000000);
        w.endRecord();
    }

    // 15: left, right, top, bottom line styles (definition.LineStyle), flags, fore and back colour,
    // line width, fill style, drawing type, line gap, thin pen width, single line breadth, double
    // line spacing and breadth
    private static void writeAdornment(TSLVWriter w, boolean underline) {
        w.beginRecord(15);
        w.write8_16(0);
        w.write8_16(0);
        w.write8_16(0);
        w.write8_16(underline ? 1 : 0);
        w.writeByte(0);
        w.writeColor(0x000000);
        w.writeColor(0xFFFFFF);
        w.write16_32(underline ? 20 : 0);
        w.write8_16(0);
        w.write8_16(0);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.endRecord();
    }

    // 27: a text object definition without paragraphs of its own: position, size and margins within
    // the section, tool tip, name, and for sortable column headers the sort group number and field name
    private static void writeTextDefinition(TSLVWriter w, int x, int y, int width, int height, String name,
            String sortField) {
        w.beginRecord(27);
        w.write16_32(x);
        w.write16_32(y);
        w.write16_32(width);
        w.write16_32(height);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.writeUTF8String("");
        w.writeUTF8String(name);
        if (sortField != null) {
            w.writeInt32(SORT_GROUP_NUMBER);
            w.writeUTF8String(sortField);
        }
        w.endRecord();
    }

    // 42: the group name as a field definition (value type string, field type group name), so the
    // viewer offers drill-down on the group header; tool tip and name follow.
    private static void writeGroupNameDefinition(TSLVWriter w, String groupBy) {
        writeGroupNameDefinition(w, groupBy, 0, CONTENT_WIDTH);
    }

    private static void writeGroupNameDefinition(TSLVWriter w, String groupBy, int x, int width) {
        w.beginRecord(42);
        w.write16_32(x);
        w.write16_32(60);
        w.write16_32(width);
        w.write16_32(300);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.writeUTF8String(groupBy == null ? "" : "GroupName ({" + groupBy + "})");
        w.write8_16(STRING_VALUE);
        w.writeByte(GROUP_NAME_FIELD);
        w.writeUTF8String("");
        w.writeUTF8String("GroupName");
        w.endRecord();
    }

    // 39: a subreport definition at the given y in the report header: position, size, margins, the
    // subreport's name (the name a drill into it asks the engine for), tool tip and object name
    private static void writeSubreportDefinition(TSLVWriter w, int y, String name) {
        w.beginRecord(39);
        w.write16_32(0);
        w.write16_32(y);
        w.write16_32(CONTENT_WIDTH);
        w.write16_32(SUBREPORT_LINK_HEIGHT - 60);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.writeUTF8String(name);
        w.writeUTF8String("");
        w.writeUTF8String(name);
        w.endRecord();
    }

    // 112: a visible on-demand subreport of the given definition: format, adornment, definition, font
    // colour, then the text shown as the link, the drill-down tab text, tool tip and hyperlink
    private static void writeSubreportLink(TSLVWriter w, int definition, String name) {
        w.beginRecord(112);
        w.writeByte(0x08);
        w.write8_16(FORMAT_LEFT);
        w.write8_16(ADORN_NONE);
        w.write8_16(definition);
        w.write8_16(FONT_BODY);
        w.writeUTF8String(name);
        w.writeUTF8String(name);
        w.writeUTF8String("");
        w.writeUTF8String("");
        w.endRecord();
    }

    // 46: position and size on the page, back colour, kind, and the group info index of a group section
    private static void beginSection(TSLVWriter w, int y, int height, int kind, int groupInfo) {
        w.beginRecord(46);
        w.write16_32(MARGIN);
        w.write16_32(y);
        w.write16_32(CONTENT_WIDTH);
        w.write16_32(height);
        w.writeColor(0xFFFFFF);
        w.writeByte(kind);
        if (groupInfo >= 0) {
            w.write8_16(groupInfo);
        }
        w.endRecord();
    }

    // 49: a visible text instance of the given definition holding one line; a sort status >= 0 adds
    // the empty tool tip, hyperlink and y offset that come before it. Then its paragraph (30), line
    // (32) and element (35), closed by 50.
    private static void writeText(TSLVWriter w, int definition, int format, int adornment, int font, String text,
            int sortStatus) {
        w.beginRecord(49);
        w.writeByte(0x08);
        w.write8_16(format);
        w.write8_16(adornment);
        w.write8_16(definition);
        w.write8_16(1);
        w.write8_16(1);
        if (sortStatus >= 0) {
            w.writeUTF8String("");
            w.writeUTF8String("");
            w.write16_32(0);
            w.writeByte(sortStatus << 1);
        }
        w.endRecord();

        w.beginRecord(30);
        w.write8_16(ALIGNMENT[format]);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.endRecord();

        w.writeRecord(32);

        w.beginRecord(35);
        w.write8_16(font);
        w.writeUTF8String(text);
        w.endRecord();

        w.writeRecord(50);
    }

    // 49: a visible text instance with a drill-down (0x20): the empty tool tip, hyperlink, y offset
    // and sort status come before its bookmark (nested 107: report URI, the parts a drill shows,
    // data context); then its paragraph, line and element as in writeText.
    private static void writeDrillText(TSLVWriter w, int definition, int font, String text, String nextParts,
            String dataContext) {
        w.beginRecord(49);
        w.writeByte(0x08 | 0x20);
        w.write8_16(FORMAT_LEFT);
        w.write8_16(ADORN_NONE);
        w.write8_16(definition);
        w.write8_16(1);
        w.write8_16(1);
        w.writeUTF8String("");
        w.writeUTF8String("");
        w.write16_32(0);
        w.writeByte(0);
        w.writeNestedStrings(107, "", nextParts, dataContext);
        w.endRecord();

        w.beginRecord(30);
        w.write8_16(ALIGNMENT[FORMAT_LEFT]);
        w.write16_32(0);
        w.write16_32(0);
        w.write16_32(0);
        w.endRecord();

        w.writeRecord(32);

        w.beginRecord(35);
        w.write8_16(font);
        w.writeUTF8String(text);
        w.endRecord();

        w.writeRecord(50);
    }
}
