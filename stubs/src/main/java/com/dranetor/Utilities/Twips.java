// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.Utilities;

/**
 * Converts twips (1/1440 inch) to device pixels at a resolution in dots per inch and a zoom
 * percentage (100 by default).
 */
public class Twips {

    public static final int TWIPS_PER_INCH = 1440;

    private final int resolution;
    private int zoomFactor = 100;

    public Twips(int resolution) {
        this.resolution = resolution;
    }

    public void setZoomFactor(int percent) {
        this.zoomFactor = percent;
    }

    /**
     * The pixel length of the given twips, as a fraction.
     */
    double toPixels(int twips) {
        return (double) twips * zoomFactor / 100.0 * resolution / TWIPS_PER_INCH;
    }
}
