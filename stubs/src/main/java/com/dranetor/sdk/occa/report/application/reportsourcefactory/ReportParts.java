// Stand-in for the absent report engine, written for this project: the report parts of a plain report.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import com.dranetor.sdk.occa.report.definition.ReportPartID;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import java.util.ArrayList;
import java.util.List;

/**
 * A report part names a report object of the page stream (Title, PageNumber, GroupName, a column
 * heading "<column>Header" or a cell "<column>") and a data context: "" for the whole report, a group
 * ("2", "/2" or the group's value, e.g. "North"), the rows of a group ("2-*") or one row of it ("2-5");
 * in a report without groups the context names a row. The parts are shown for records: the rows when
 * a part is a cell, else the groups when a part is the group name, else the report once. The first
 * part of that kind chooses the records by its data context; every part shows its value for each.
 */
class ReportParts {
    static final int REPORT = 0;
    static final int GROUP = 1;
    static final int ROW = 2;

    static final String TITLE = "Title";
    static final String PAGE_NUMBER = "PageNumber";
    static final String GROUP_NAME = "GroupName";
    static final String HEADER = "Header";

    static final class Part {
        final String name;
        final int level;
        // the column of a heading or cell, else -1
        final int column;
        final boolean heading;

        Part(String name, int level, int column, boolean heading) {
            this.name = name;
            this.level = level;
            this.column = column;
            this.heading = heading;
        }
    }

    static final class Record {
        final ReportLayout.Group group;
        final String[] row;

        Record(ReportLayout.Group group, String[] row) {
            this.group = group;
            this.row = row;
        }
    }

    private final ReportLayout layout;
    private final List<Part> parts = new ArrayList<Part>();
    private final List<Record> records = new ArrayList<Record>();
    private int level = REPORT;

    ReportParts(ReportLayout layout, ReportPartIDs ids) throws ReportSDKException {
        this.layout = layout;
        if (ids == null || ids.size() == 0) {
            throw new ReportSDKException(0, "No report parts were asked for.");
        }
        String context = null;
        for (int i = 0; i < ids.size(); i++) {
            ReportPartID id = ids.getReportPartID(i);
            Part part = part(id.getName());
            parts.add(part);
            if (part.level > level) {
                level = part.level;
                context = id.getDataContext();
            }
        }
        int[] where = resolve(context);
        if (level == REPORT) {
            records.add(new Record(null, null));
        } else if (level == GROUP) {
            for (ReportLayout.Group group : layout.getGroups()) {
                if (where[0] < 0 || where[0] == group.index) {
                    records.add(new Record(group, null));
                }
            }
        } else if (layout.getGroups().isEmpty()) {
            List<String[]> rows = allRows();
            for (int r = 0; r < rows.size(); r++) {
                if (where[1] < 0 || where[1] == r) {
                    records.add(new Record(null, rows.get(r)));
                }
            }
        } else {
            for (ReportLayout.Group group : layout.getGroups()) {
                for (int r = 0; r < group.rows.size(); r++) {
                    if ((where[0] < 0 || where[0] == group.index) && (where[1] < 0 || where[1] == r)) {
                        records.add(new Record(group, group.rows.get(r)));
                    }
                }
            }
        }
    }

    /**
     * The parts a report starts with: the group names of a grouped report, else every cell.
     */
    static ReportPartIDs initial(PlainReport report) {
        ReportPartIDs ids = new ReportPartIDs();
        if (report.getGroupBy() != null) {
            ids.add(id(GROUP_NAME));
        } else {
            for (String column : report.getColumns()) {
                ids.add(id(column));
            }
        }
        return ids;
    }

    private static ReportPartID id(String name) {
        ReportPartID id = new ReportPartID();
        id.setName(name);
        id.setDataContext("");
        return id;
    }

    /**
     * The cells a drill on a group name leads to: every column but the one grouped on, joined by ';'.
     */
    String detailParts() {
        PlainReport report = layout.getReport();
        StringBuilder names = new StringBuilder();
        for (String column : report.getColumns()) {
            if (!column.equalsIgnoreCase(report.getGroupBy())) {
                names.append(names.length() > 0 ? ";" : "").append(column);
            }
        }
        return names.toString();
    }

    private Part part(String name) throws ReportSDKException {
        PlainReport report = layout.getReport();
        String[] columns = report.getColumns();
        if (name != null) {
            if (name.equalsIgnoreCase(TITLE)) {
                return new Part(TITLE, REPORT, -1, false);
            }
            if (name.equalsIgnoreCase(PAGE_NUMBER)) {
                return new Part(PAGE_NUMBER, REPORT, -1, false);
            }
            if (name.equalsIgnoreCase(GROUP_NAME) && report.getGroupBy() != null) {
                return new Part(GROUP_NAME, GROUP, -1, false);
            }
            for (int i = 0; i < columns.length; i++) {
                if (name.equalsIgnoreCase(columns[i] + HEADER)) {
                    return new Part(columns[i] + HEADER, REPORT, i, true);
                }
                if (name.equalsIgnoreCase(columns[i])) {
                    return new Part(columns[i], ROW, i, false);
                }
            }
        }
        throw new ReportSDKException(0, "The report has no object named " + name + ".");
    }

    /**
     * {group index, row index within the group}, -1 for all; in a report without groups the row is
     * the row of the report.
     */
    private int[] resolve(String context) throws ReportSDKException {
        int[] where = {-1, -1};
        String text = context == null ? "" : context.trim();
        if (text.startsWith("/")) {
            text = text.substring(1);
        }
        if (text.length() == 0) {
            return where;
        }
        String[] segments = text.split("[-/]");
        boolean grouped = !layout.getGroups().isEmpty();
        if (grouped) {
            where[0] = group(layout, segments[0]);
            if (where[0] == -2) {
                throw new ReportSDKException(0, "The report has no group " + context + ".");
            }
        }
        int rowSegment = grouped ? 1 : 0;
        if (segments.length > rowSegment && !segments[rowSegment].equals("*")) {
            int rows = grouped ? (where[0] >= 0 ? layout.getGroups().get(where[0]).rows.size() : 0) : allRows().size();
            where[1] = index(segments[rowSegment], rows);
            if (where[1] < 0) {
                throw new ReportSDKException(0, "The report has no row " + context + ".");
            }
        }
        return where;
    }

    /**
     * The group a data context segment names by index or by value: its index, -1 for "*" or "", -2
     * when the report has no such group.
     */
    static int group(ReportLayout layout, String segment) {
        String text = segment.trim();
        if (text.equals("*") || text.length() == 0) {
            return -1;
        }
        List<ReportLayout.Group> groups = layout.getGroups();
        int index = index(text, groups.size());
        if (index >= 0) {
            return index;
        }
        for (ReportLayout.Group group : groups) {
            if (group.name.equalsIgnoreCase(text)) {
                return group.index;
            }
        }
        return -2;
    }

    private static int index(String text, int count) {
        try {
            int index = Integer.parseInt(text.trim());
            return index >= 0 && index < count ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private List<String[]> allRows() {
        List<String[]> rows = new ArrayList<String[]>();
        for (int page = 1; page <= layout.getPageCount(); page++) {
            for (ReportLayout.Band band : layout.getPage(page)) {
                if (band.kind == ReportLayout.DETAIL) {
                    rows.add(band.row);
                }
            }
        }
        return rows;
    }

    List<Part> getParts() {
        return parts;
    }

    List<Record> getRecords() {
        return records;
    }

    int getLevel() {
        return level;
    }

    ReportLayout getLayout() {
        return layout;
    }

    /**
     * The text a part shows for a record on the given page of parts.
     */
    String value(Part part, Record record, int pageNumber, int pageCount) {
        PlainReport report = layout.getReport();
        if (part.name.equals(TITLE)) {
            return report.getTitle();
        } else if (part.name.equals(PAGE_NUMBER)) {
            return "Page " + pageNumber + " of " + pageCount;
        } else if (part.name.equals(GROUP_NAME)) {
            return record.group != null ? record.group.name : "";
        } else if (part.heading) {
            return report.getColumns()[part.column];
        }
        return record.row != null ? record.row[part.column] : "";
    }
}
