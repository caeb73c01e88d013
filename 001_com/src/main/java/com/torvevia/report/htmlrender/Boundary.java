package com.torvevia.report.htmlrender;

/**
 * A column boundary of a table layout: its position in twips and the share, in percent of the
 * whole width, of the column that starts at it.
 */
class Boundary extends BorderSpec {
    /**
     * 0 until set. For example, 25.0 means a quarter of the whole width.
     */
    private double percent = 0;

    double getPercent() {
        return percent;
    }

    void setPercent(double percent) {
        this.percent = percent;
    }
}
