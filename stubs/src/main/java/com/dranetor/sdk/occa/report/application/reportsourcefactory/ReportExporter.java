// Stand-in for the absent report engine, written for this project: exports a plain report as PDF, RTF, Excel, XML, separated values or text.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Each export holds the rows of the pages first..last. PDF pages place the same texts as the viewer's
 * pages (twips / 20 = points) in Helvetica; the RTF export writes each page's rows in tab-stopped
 * columns, pages separated by page breaks; the Excel export is a SpreadsheetML 2003 workbook of the
 * column names and rows; the XML export nests the rows in their groups; the separated-values exports
 * hold the column names and the rows; the text export lays each page out in padded columns, pages
 * separated by a form feed.
 */
class ReportExporter {
    private ReportExporter() {
    }

    static byte[] separatedValues(ReportLayout layout, int firstPage, int lastPage, char separator, Charset charset) {
        StringBuilder out = new StringBuilder();
        appendRecord(out, layout.getReport().getColumns(), separator);
        for (String[] row : rows(layout, firstPage, lastPage)) {
            appendRecord(out, row, separator);
        }
        return out.toString().getBytes(charset);
    }

    private static List<String[]> rows(ReportLayout layout, int firstPage, int lastPage) {
        List<String[]> rows = new ArrayList<String[]>();
        for (int page = firstPage; page <= lastPage; page++) {
            for (ReportLayout.Band band : layout.getPage(page)) {
                if (band.kind == ReportLayout.DETAIL) {
                    rows.add(band.row);
                }
            }
        }
        return rows;
    }

    private static void appendRecord(StringBuilder out, String[] values, char separator) {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                out.append(separator);
            }
            String value = values[i];
            if (separator == '\t') {
                out.append(value.replace('\t', ' ').replace('\r', ' ').replace('\n', ' '));
            } else if (value.indexOf(separator) >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0
                    || value.indexOf('\r') >= 0) {
                out.append('"').append(value.replace("\"", "\"\"")).append('"');
            } else {
                out.append(value);
            }
        }
        out.append("\r\n");
    }

    static byte[] text(ReportLayout layout, int firstPage, int lastPage, Charset charset) {
        String[] columns = layout.getReport().getColumns();
        int[] widths = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            widths[i] = columns[i].length();
        }
        for (int page = firstPage; page <= lastPage; page++) {
            for (ReportLayout.Band band : layout.getPage(page)) {
                if (band.kind == ReportLayout.DETAIL) {
                    for (int i = 0; i < columns.length; i++) {
                        widths[i] = Math.max(widths[i], band.row[i].length());
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (int page = firstPage; page <= lastPage; page++) {
            if (page > firstPage) {
                out.append('\f');
            }
            if (page == 1) {
                out.append(layout.getReport().getTitle()).append("\r\n\r\n");
            }
            StringBuilder rule = new StringBuilder();
            for (int i = 0; i < widths.length; i++) {
                for (int k = 0; k < widths[i]; k++) {
                    rule.append('-');
                }
                rule.append("  ");
            }
            appendPadded(out, columns, widths, layout);
            out.append(rule.toString().trim()).append("\r\n");
            for (ReportLayout.Band band : layout.getPage(page)) {
                if (band.kind == ReportLayout.GROUP_HEADER) {
                    out.append("\r\n").append(band.group.name).append("\r\n");
                } else {
                    appendPadded(out, band.row, widths, layout);
                }
            }
            out.append("\r\n").append(layout.pageFooterText(page)).append("\r\n");
        }
        return out.toString().getBytes(charset);
    }

    private static void appendPadded(StringBuilder out, String[] values, int[] widths, ReportLayout layout) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            boolean right = layout.getReport().isNumeric(i);
            for (int k = value.length(); right && k < widths[i]; k++) {
                line.append(' ');
            }
            line.append(value);
            for (int k = value.length(); !right && k < widths[i]; k++) {
                line.append(' ');
            }
            line.append("  ");
        }
        int end = line.length();
        while (end > 0 && line.charAt(end - 1) == ' ') {
            end--;
        }
        out.append(line, 0, end).append("\r\n");
    }

    static byte[] xml(ReportLayout layout, int firstPage, int lastPage) {
        String[] columns = layout.getReport().getColumns();
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        out.append("<Report Name=\"").append(xmlText(layout.getReport().getTitle())).append("\">\r\n");
        ReportLayout.Group open = null;
        for (int page = firstPage; page <= lastPage; page++) {
            for (ReportLayout.Band band : layout.getPage(page)) {
                if (band.kind != ReportLayout.DETAIL) {
                    continue;
                }
                if (band.group != open) {
                    if (open != null && open.index >= 0) {
                        out.append("  </Group>\r\n");
                    }
                    open = band.group;
                    if (open.index >= 0) {
                        out.append("  <Group Name=\"").append(xmlText(open.name)).append("\">\r\n");
                    }
                }
                String indent = open.index >= 0 ? "    " : "  ";
                out.append(indent).append("<Row>\r\n");
                for (int i = 0; i < columns.length; i++) {
                    out.append(indent).append("  <Field Name=\"").append(xmlText(columns[i])).append("\">")
                        .append(xmlText(band.row[i])).append("</Field>\r\n");
                }
                out.append(indent).append("</Row>\r\n");
            }
        }
        if (open != null && open.index >= 0) {
            out.append("  </Group>\r\n");
        }
        out.append("</Report>\r\n");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    // A SpreadsheetML 2003 workbook: one sheet, the column names in bold, then the rows.
    static byte[] spreadsheet(ReportLayout layout, int firstPage, int lastPage) {
        PlainReport report = layout.getReport();
        String[] columns = report.getColumns();
        String sheet = report.getTitle().replaceAll("[\\[\\]:*?/\\\\]", " ").trim();
        if (sheet.length() > 31) {
            sheet = sheet.substring(0, 31);
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        out.append("<?mso-application progid=\"Excel.Sheet\"?>\r\n");
        out.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"")
            .append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\r\n");
        out.append(" <Styles>\r\n  <Style ss:ID=\"header\"><Font ss:Bold=\"1\"/></Style>\r\n </Styles>\r\n");
        out.append(" <Worksheet ss:Name=\"").append(xmlText(sheet.length() > 0 ? sheet : "Report")).append("\">\r\n");
        out.append("  <Table>\r\n   <Row>\r\n");
        for (String column : columns) {
            out.append("    <Cell ss:StyleID=\"header\"><Data ss:Type=\"String\">").append(xmlText(column))
                .append("</Data></Cell>\r\n");
        }
        out.append("   </Row>\r\n");
        for (String[] row : rows(layout, firstPage, lastPage)) {
            out.append("   <Row>\r\n");
            for (int i = 0; i < columns.length; i++) {
                String value = row[i];
                String type = "String";
                if (report.isNumeric(i)) {
                    try {
                        value = new BigDecimal(value.trim()).toPlainString();
                        type = "Number";
                    } catch (NumberFormatException notADecimal) {
                        value = row[i];
                    }
                }
                out.append("    <Cell><Data ss:Type=\"").append(type).append("\">").append(xmlText(value))
                    .append("</Data></Cell>\r\n");
            }
            out.append("   </Row>\r\n");
        }
        out.append("  </Table>\r\n </Worksheet>\r\n</Workbook>\r\n");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    // Escapes markup; drops the control characters XML 1.0 does not allow.
    private static String xmlText(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                out.append("&amp;");
            } else if (ch == '<') {
                out.append("&lt;");
            } else if (ch == '>') {
                out.append("&gt;");
            } else if (ch == '"') {
                out.append("&quot;");
            } else if (ch == '\t' || ch == '\n' || ch == '\r') {
                out.append("&#").append((int) ch).append(';');
            } else if (ch >= 0x20 && ch != 0xFFFE && ch != 0xFFFF) {
                out.append(ch);
            }
        }
        return out.toString();
    }

    // Plain RTF: the title, then per page the column names, group names and rows in tab-stopped
    // columns (numbers right-aligned) and the page number; a page break between pages.
    static byte[] rtf(ReportLayout layout, int firstPage, int lastPage) {
        PlainReport report = layout.getReport();
        String[] columns = report.getColumns();
        int columnWidth = EPFPageWriter.CONTENT_WIDTH / Math.max(columns.length, 1);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (report.isNumeric(i)) {
                tabs.append("\\tqr\\tx").append((i + 1) * columnWidth - 60);
            } else if (i > 0) {
                tabs.append("\\tx").append(i * columnWidth);
            }
        }
        StringBuilder out = new StringBuilder("{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0\\fswiss Helvetica;}}\r\n");
        out.append("\\paperw").append(EPFPageWriter.PAGE_WIDTH).append("\\paperh").append(EPFPageWriter.PAGE_HEIGHT)
            .append("\\margl").append(EPFPageWriter.MARGIN).append("\\margr").append(EPFPageWriter.MARGIN)
            .append("\\margt").append(EPFPageWriter.MARGIN).append("\\margb").append(EPFPageWriter.MARGIN).append("\r\n");
        for (int page = firstPage; page <= lastPage; page++) {
            if (page > firstPage) {
                out.append("\\page\r\n");
            }
            if (page == 1) {
                out.append("\\pard\\plain\\sa240\\f0\\fs28\\b ").append(rtfText(report.getTitle())).append("\\par\r\n");
            }
            out.append("\\pard\\plain").append(tabs).append("\\sa120\\f0\\fs20\\b ");
            appendRtfCells(out, columns, report);
            for (ReportLayout.Band band : layout.getPage(page)) {
                if (band.kind == ReportLayout.GROUP_HEADER) {
                    out.append("\\pard\\plain\\sb120\\f0\\fs22\\b ").append(rtfText(band.group.name)).append("\\par\r\n");
                } else {
                    out.append("\\pard\\plain").append(tabs).append("\\f0\\fs20 ");
                    appendRtfCells(out, band.row, report);
                }
            }
            out.append("\\pard\\plain\\qc\\sb240\\f0\\fs20 ").append(rtfText(layout.pageFooterText(page)))
                .append("\\par\r\n");
        }
        out.append("}\r\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void appendRtfCells(StringBuilder out, String[] values, PlainReport report) {
        for (int i = 0; i < values.length; i++) {
            if (i > 0 || report.isNumeric(i)) {
                out.append("\\tab ");
            }
            out.append(rtfText(values[i]));
        }
        out.append("\\par\r\n");
    }

    // Escapes backslash and braces; writes other than ASCII as RTF Unicode escapes, control characters as spaces.
    private static String rtfText(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\\' || ch == '{' || ch == '}') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(' ');
            } else if (ch > 0x7E) {
                out.append("\\u").append((int) (short) ch).append('?');
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    static byte[] pdf(ReportLayout layout, int firstPage, int lastPage) {
        PlainReport report = layout.getReport();
        String[] columns = report.getColumns();
        int columnWidth = EPFPageWriter.CONTENT_WIDTH / Math.max(columns.length, 1);
        List<String> contents = new ArrayList<String>();
        List<Integer> heights = new ArrayList<Integer>();
        for (int page = firstPage; page <= lastPage; page++) {
            int height = EPFPageWriter.pageHeight(layout, page);
            StringBuilder c = new StringBuilder();
            int y = EPFPageWriter.MARGIN;
            if (page == 1) {
                text(c, height, EPFPageWriter.MARGIN, y + 120, 14, true, false, 0, report.getTitle());
                y += EPFPageWriter.REPORT_HEADER_HEIGHT;
            }
            for (int i = 0; i < columns.length; i++) {
                text(c, height, EPFPageWriter.MARGIN + i * columnWidth, y + 60, 10, true, report.isNumeric(i),
                    columnWidth - 60, columns[i]);
            }
            y += EPFPageWriter.PAGE_HEADER_HEIGHT;
            for (ReportLayout.Band band : layout.getPage(page)) {
                if (band.kind == ReportLayout.GROUP_HEADER) {
                    text(c, height, EPFPageWriter.MARGIN, y + 60, 11, true, false, 0, band.group.name);
                    y += EPFPageWriter.GROUP_HEADER_HEIGHT;
                } else {
                    for (int i = 0; i < columns.length; i++) {
                        text(c, height, EPFPageWriter.MARGIN + i * columnWidth, y + 20, 10, false, report.isNumeric(i),
                            columnWidth - 60, band.row[i]);
                    }
                    y += EPFPageWriter.DETAIL_HEIGHT;
                }
            }
            String footer = layout.pageFooterText(page);
            int footerY = height - EPFPageWriter.MARGIN - EPFPageWriter.PAGE_FOOTER_HEIGHT + 80;
            text(c, height, EPFPageWriter.MARGIN + (EPFPageWriter.CONTENT_WIDTH - width(footer, 10, false)) / 2,
                footerY, 10, false, false, 0, footer);
            contents.add(c.toString());
            heights.add(height);
        }
        return pdfDocument(contents, heights);
    }

    // One text run: x and y are the top left corner in twips from the page's top left; a right-aligned
    // text ends at x + width.
    private static void text(StringBuilder c, int pageHeight, int x, int y, int size, boolean bold, boolean right,
            int width, String text) {
        int left = right ? x + width - width(text, size, bold) : x;
        double baseline = (pageHeight - y) / 20.0 - size;
        c.append("BT /").append(bold ? "F2 " : "F1 ").append(size).append(" Tf ");
        c.append(format(left / 20.0)).append(' ').append(format(baseline)).append(" Td (");
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '(' || ch == ')' || ch == '\\') {
                c.append('\\').append(ch);
            } else if (ch < 32 || ch > 255) {
                c.append('?');
            } else {
                c.append(ch);
            }
        }
        c.append(") Tj ET\n");
    }

    // An estimate in twips: Helvetica averages about half the font size per character.
    private static int width(String text, int size, boolean bold) {
        return (int) (text.length() * size * (bold ? 11.5 : 10.5));
    }

    private static String format(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    // Catalog 1, page tree 2, fonts 3 and 4, then a page object and its content stream per page.
    private static byte[] pdfDocument(List<String> contents, List<Integer> heights) {
        int pageCount = contents.size();
        List<byte[]> objects = new ArrayList<byte[]>();
        objects.add(latin1("<< /Type /Catalog /Pages 2 0 R >>"));
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        objects.add(latin1("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageCount + " >>"));
        objects.add(latin1("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        objects.add(latin1("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>"));
        for (int i = 0; i < pageCount; i++) {
            String mediaBox = "[0 0 " + EPFPageWriter.PAGE_WIDTH / 20 + " " + heights.get(i) / 20 + "]";
            objects.add(latin1("<< /Type /Page /Parent 2 0 R /MediaBox " + mediaBox
                + " /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents " + (6 + 2 * i) + " 0 R >>"));
            byte[] stream = latin1(contents.get(i));
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            write(content, latin1("<< /Length " + stream.length + " >>\nstream\n"));
            write(content, stream);
            write(content, latin1("\nendstream"));
            objects.add(content.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, latin1("%PDF-1.4\n"));
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            write(out, latin1((i + 1) + " 0 obj\n"));
            write(out, objects.get(i));
            write(out, latin1("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder();
        table.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            String number = String.valueOf(offset);
            for (int k = number.length(); k < 10; k++) {
                table.append('0');
            }
            table.append(number).append(" 00000 n \n");
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
            .append(xref).append("\n%%EOF\n");
        write(out, latin1(table.toString()));
        return out.toByteArray();
    }

    private static byte[] latin1(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
