// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.Utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Draws a box, with optional rounded corners, fill, outline and drop shadow, with Java2D.
 * Sizes are given in twips and scaled with the Twips object.
 * Fill styles: 0 none, 1 solid. Line styles: 0 none, 1 single, 2 double, 3 dashed, 4 dotted.
 */
public class BoxDrawer {

    /** Offset of the drop shadow, right and down, in twips. */
    private static final int SHADOW_TWIPS = 40;

    private final Graphics2D g;
    private final Twips twips;
    private final Color fillColor;
    private final Color lineColor;
    private final boolean dropShadow;
    private final int fillStyle;
    private final int lineStyle;
    private final int cornerHeight;
    private final int cornerWidth;
    private final int lineWidth;

    public BoxDrawer(Graphics2D g, Twips twips, Color fillColor, Color lineColor, boolean dropShadow,
            int fillStyle, int lineStyle, int cornerHeight, int cornerWidth, int lineWidth) {
        this.g = g;
        this.twips = twips;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        this.dropShadow = dropShadow;
        this.fillStyle = fillStyle;
        this.lineStyle = lineStyle;
        this.cornerHeight = cornerHeight;
        this.cornerWidth = cornerWidth;
        this.lineWidth = lineWidth;
    }

    /**
     * Draws the box at x, y with the given width and height, all in twips. A side that is not
     * closed (the box goes on past the page) gets no edge line and no rounded corners.
     */
    public void draw(int x, int y, int width, int height, boolean topClosed, boolean bottomClosed) {
        double px = twips.toPixels(x);
        double py = twips.toPixels(y);
        double pw = twips.toPixels(width);
        double ph = twips.toPixels(height);
        double arcW = twips.toPixels(cornerWidth);
        double arcH = twips.toPixels(cornerHeight);
        double lw = lineStyle == 0 || lineColor == null ? 0 : Math.max(1.0, twips.toPixels(lineWidth));

        Object oldAntialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Shape oldClip = g.getClip();
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        try {
            if (dropShadow) {
                double offset = twips.toPixels(SHADOW_TWIPS);
                g.setColor(Color.BLACK);
                g.fill(shape(px + offset, py + offset, pw, ph, arcW, arcH, topClosed, bottomClosed));
            }
            if (fillStyle == 1 && fillColor != null) {
                g.setColor(fillColor);
                g.fill(shape(px, py, pw, ph, arcW, arcH, topClosed, bottomClosed));
            }
            if (lw > 0) {
                g.setColor(lineColor);
                g.clip(new Rectangle2D.Double(px, py, pw, ph));
                if (lineStyle == 2) {
                    double t = Math.max(1.0, lw / 3);
                    g.setStroke(new BasicStroke((float) t));
                    g.draw(outline(px, py, pw, ph, arcW, arcH, topClosed, bottomClosed, t / 2, lw));
                    g.draw(outline(px, py, pw, ph, arcW, arcH, topClosed, bottomClosed, t / 2 + 2 * t, lw));
                } else {
                    g.setStroke(stroke(lw));
                    g.draw(outline(px, py, pw, ph, arcW, arcH, topClosed, bottomClosed, lw / 2, lw));
                }
            }
        } finally {
            g.setStroke(oldStroke);
            g.setColor(oldColor);
            g.setClip(oldClip);
            if (oldAntialias != null) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
            }
        }
    }

    private Stroke stroke(double lw) {
        float w = (float) lw;
        switch (lineStyle) {
            case 3:
                return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[] {3 * w, w}, 0f);
            case 4:
                return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[] {w, w}, 0f);
            default:
                return new BasicStroke(w);
        }
    }

    /**
     * The box area; an open side is extended past the box by the corner size and cut off at the
     * box edge, so it has square corners.
     */
    private static Shape shape(double x, double y, double w, double h, double arcW, double arcH,
            boolean topClosed, boolean bottomClosed) {
        double top = topClosed ? y : y - arcH;
        double bottom = bottomClosed ? y + h : y + h + arcH;
        if (arcW <= 0 || arcH <= 0) {
            return new Rectangle2D.Double(x, y, w, h);
        }
        Shape round = new RoundRectangle2D.Double(x, top, w, bottom - top, arcW, arcH);
        if (topClosed && bottomClosed) {
            return round;
        }
        Area area = new Area(round);
        area.intersect(new Area(new Rectangle2D.Double(x, y, w, h)));
        return area;
    }

    /**
     * The outline inset into the box by the given amount; an open side is pushed out past the
     * clip so its edge line is not drawn.
     */
    private static Shape outline(double x, double y, double w, double h, double arcW, double arcH,
            boolean topClosed, boolean bottomClosed, double inset, double lw) {
        double extra = arcH + 2 * lw;
        double top = topClosed ? y + inset : y - extra;
        double bottom = bottomClosed ? y + h - inset : y + h + extra;
        double left = x + inset;
        double right = x + w - inset;
        double aw = Math.max(0, arcW - 2 * inset);
        double ah = Math.max(0, arcH - 2 * inset);
        if (aw <= 0 || ah <= 0) {
            return new Rectangle2D.Double(left, top, right - left, bottom - top);
        }
        return new RoundRectangle2D.Double(left, top, right - left, bottom - top, aw, ah);
    }
}
