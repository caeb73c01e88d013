package com.torvevia.report.htmlrender;

/**
 * The grid of a table layout: the row edges, each holding the cells of its row, and the column
 * boundaries.
 */
class CellMatrix {
    /**
     * Both lists are final and created here, so callers fill them in place.
     */
    private final LineGrid rows = new LineGrid();
    private final PercentChangeList columns = new PercentChangeList();

    LineGrid getRows() {
        return rows;
    }

    PercentChangeList getColumns() {
        return columns;
    }
}
