// Stand-in for the absent report engine, written for this project: groups, sorts and pages a plain report's rows.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The report as pages of bands. Groups are ordered by their value; their index in that order is the
 * group path the group tree and drill-down use. Each page holds at most rowsPerPage detail rows, and a
 * group header stands before the first row of its group.
 */
class ReportLayout {
    static final int GROUP_HEADER = 1;
    static final int DETAIL = 2;

    static final class Band {
        final int kind;
        final Group group;
        final String[] row;

        Band(int kind, Group group, String[] row) {
            this.kind = kind;
            this.group = group;
            this.row = row;
        }
    }

    static final class Group {
        final int index;
        final String name;
        final List<String[]> rows = new ArrayList<String[]>();
        int page;

        Group(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    private final PlainReport report;
    private final List<Group> groups = new ArrayList<Group>();
    private final List<List<Band>> pages = new ArrayList<List<Band>>();
    private final int sortColumn;
    private final boolean descending;

    /**
     * rows are the rows left after the parameter filters; sortColumn is -1 for the data file's order;
     * drillGroup is the index of the only group to show (none when there is no such group), or -1 for all.
     */
    ReportLayout(PlainReport report, List<String[]> rows, int sortColumn, boolean descending, int drillGroup) {
        this.report = report;
        this.sortColumn = sortColumn;
        this.descending = descending;
        List<String[]> ordered = new ArrayList<String[]>(rows);
        if (sortColumn >= 0) {
            Comparator<String[]> byColumn = rowComparator(sortColumn);
            Collections.sort(ordered, descending ? Collections.reverseOrder(byColumn) : byColumn);
        }
        int groupColumn = report.getGroupBy() == null ? -1 : report.columnIndex(report.getGroupBy());
        List<Group> shown = new ArrayList<Group>();
        if (groupColumn >= 0) {
            Map<String, List<String[]>> byValue = new LinkedHashMap<String, List<String[]>>();
            for (String[] row : ordered) {
                List<String[]> members = byValue.get(row[groupColumn]);
                if (members == null) {
                    members = new ArrayList<String[]>();
                    byValue.put(row[groupColumn], members);
                }
                members.add(row);
            }
            List<String> names = new ArrayList<String>(byValue.keySet());
            Collections.sort(names, valueComparator(report.isNumeric(groupColumn)));
            for (String name : names) {
                Group group = new Group(groups.size(), name);
                group.rows.addAll(byValue.get(name));
                groups.add(group);
            }
            if (drillGroup >= 0) {
                if (drillGroup < groups.size()) {
                    shown.add(groups.get(drillGroup));
                }
            } else {
                shown.addAll(groups);
            }
        } else {
            Group all = new Group(-1, null);
            all.rows.addAll(ordered);
            shown.add(all);
        }
        paginate(shown);
    }

    private void paginate(List<Group> shown) {
        int perPage = report.getRowsPerPage();
        List<Band> page = new ArrayList<Band>();
        int details = 0;
        pages.add(page);
        for (Group group : shown) {
            if (details == perPage) {
                page = new ArrayList<Band>();
                pages.add(page);
                details = 0;
            }
            if (group.index >= 0) {
                page.add(new Band(GROUP_HEADER, group, null));
                group.page = pages.size();
            }
            for (String[] row : group.rows) {
                if (details == perPage) {
                    page = new ArrayList<Band>();
                    pages.add(page);
                    details = 0;
                }
                page.add(new Band(DETAIL, group, row));
                details++;
            }
        }
    }

    private Comparator<String[]> rowComparator(final int column) {
        final Comparator<String> values = valueComparator(report.isNumeric(column));
        return new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                return values.compare(a[column], b[column]);
            }
        };
    }

    private static Comparator<String> valueComparator(final boolean numeric) {
        return new Comparator<String>() {
            public int compare(String a, String b) {
                if (numeric) {
                    return Double.compare(toNumber(a), toNumber(b));
                }
                return a.compareToIgnoreCase(b);
            }
        };
    }

    private static double toNumber(String value) {
        String trimmed = value.trim();
        return trimmed.length() == 0 ? Double.NEGATIVE_INFINITY : Double.parseDouble(trimmed);
    }

    int getPageCount() {
        return pages.size();
    }

    // 1-based.
    List<Band> getPage(int pageNumber) {
        return pages.get(pageNumber - 1);
    }

    List<Group> getGroups() {
        return groups;
    }

    PlainReport getReport() {
        return report;
    }

    int getSortColumn() {
        return sortColumn;
    }

    boolean isDescending() {
        return descending;
    }

    String pageFooterText(int pageNumber) {
        return "Page " + pageNumber + " of " + pages.size();
    }

    // The page with text at or after start (forward), or before start (backward); -1 if none.
    int findText(String text, int start, boolean forward) {
        String needle = text.toLowerCase(Locale.ROOT);
        int step = forward ? 1 : -1;
        int first = forward ? Math.max(start, 1) : Math.min(start - 1, pages.size());
        for (int page = first; page >= 1 && page <= pages.size(); page += step) {
            if (pageHasText(page, needle)) {
                return page;
            }
        }
        return -1;
    }

    private boolean pageHasText(int pageNumber, String needle) {
        List<String> texts = new ArrayList<String>();
        if (pageNumber == 1) {
            texts.add(report.getTitle());
        }
        Collections.addAll(texts, report.getColumns());
        for (Band band : getPage(pageNumber)) {
            if (band.kind == GROUP_HEADER) {
                texts.add(band.group.name);
            } else {
                Collections.addAll(texts, band.row);
            }
        }
        texts.add(pageFooterText(pageNumber));
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }
}
