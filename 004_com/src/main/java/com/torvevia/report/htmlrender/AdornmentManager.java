package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.WebReportLogger;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;

import java.io.IOException;
import java.util.ArrayList;

/**
 * AdornmentManager class that deals with report object Adornments (Background color, Border styles,
 * Border widths e.t.c) in which it gathers all the adornments from the report objects and then it
 * generates all the background styles or border styles of all report objects in all pages as a
 * style sheet that goes at the top of the output html file. Then the rendering engine uses this CSS
 * information to output the adornment stuff for a specified report object.
 */
class AdornmentManager extends StyleManagerBase
{

    /**
     * Prefix for the generated CSS class names of adornment styles.
     */
    protected static final String CSS_ADORNMENT_PREFIX = "ad";

    // These values act as indexes to the arrays below
    protected static final int ADORNMENT_MANAGER_MIN_STYLE = 0;

    /**
     * These indexes select entries of ADORNMENT_STYLES, so adding one means updating the array and
     * ADORNMENT_MANAGER_MAX_STYLE together.
     */
    protected static final int BACKGROUND_COLOR = 0;
    protected static final int LAYER_BACKGROUND_COLOR = 1;
    protected static final int BORDER_COLOR = 2;
    protected static final int BORDER_STYLE = 3;
    protected static final int BORDER_WIDTH = 4;
    protected static final int BORDER_LEFT_STYLE = 5;
    protected static final int BORDER_RIGHT_STYLE = 6;
    protected static final int BORDER_TOP_STYLE = 7;
    protected static final int BORDER_BOTTOM_STYLE = 8;
    protected static final int BORDER_LEFT_WIDTH = 9;
    protected static final int BORDER_RIGHT_WIDTH = 10;
    protected static final int BORDER_TOP_WIDTH = 11;
    protected static final int BORDER_BOTTOM_WIDTH = 12;
    protected static final int ADORNMENT_MANAGER_MAX_STYLE = 12;

    // The order of these styles must match the style indexes listed above
    protected static String ADORNMENT_STYLES[] = { "background-color", "layer-background-color", "border-color", "border-style", "border-width",
        "border-left-style", "border-right-style", "border-top-style", "border-bottom-style", "border-left-width", "border-right-width", "border-top-width",
        "border-bottom-width", };

    /**
     * Used only when a CSS class name cannot be resolved.
     */
    private static final WebReportLogger logger = new WebReportLogger(AdornmentManager.class);

    void addAdornment(Adornment adornment)
    {
        addStyle(adornment);
    }

    /**
     * Returns the live backing list, not a copy; changes made by callers affect the rendered
     * stylesheet.
     */
    ArrayList<Object> getAdornments()
    {
        return m_styleArray;
    }

    /**
     * Failures are logged and yield an empty class name, so rendering goes on without the style
     * rather than aborting.
     */
    String getCSSClassName(Adornment adornment)
    {
        try
        {
            return getCSSClassName((Object) adornment);
        }
        catch (Exception e)
        {
            logger.error("Unable to get CSSClassName from Adornment", e);
            return new String();
        }
    }

    String getStylePrefix()
    {
        return CSS_ADORNMENT_PREFIX;
    }

    void renderStyleSheet(CrystalHtmlTextWriter writer) throws IOException
    {
        // loop through the list of adornments & render each style
        Adornment adornment;
        // One CSS rule per distinct adornment collected through addAdornment.
        for (int i = 0; i < m_styleArray.size(); i++)
        {
            adornment = (Adornment) m_styleArray.get(i);
            writeBeginStyleSheet(getCSSClassName(adornment), writer);

            // Write the background color of the adornment
            CrColor bgColor = adornment.getBackColor();
            // Both the standard and the layer background properties are written with the same
            // color, and only when a color is present.
            if (ReportObjectRenderer.hasColor(bgColor))
            {
                writer.writeStyleAttribute(ADORNMENT_STYLES[BACKGROUND_COLOR], adornment.getBackColor().toHtml());
                writer.writeStyleAttribute(ADORNMENT_STYLES[LAYER_BACKGROUND_COLOR], adornment.getBackColor().toHtml());
            }

            writeBorderStyles(adornment, writer);

            writeEndStyleSheet(writer);
        }
    }

    /*
     * Write the style attribute for a border
     */
    void writeBorderStyleAttribute(LineStyle borderStyle, String name, boolean bHasDropShadow, CrystalHtmlTextWriter writer)
    {
        // write the border only when there is one
        switch (borderStyle.value())
        {
            // Cases follow LineStyle values 1 to 4; any other value writes no style unless a drop
            // shadow is requested.
            case 1: // Single line border.
                writer.writeStyleAttribute(name, "solid");
                break;

            case 2: // Double line border.
                writer.writeStyleAttribute(name, "double");
                break;

            case 3: // Dashed line border.
                writer.writeStyleAttribute(name, "dashed");
                break;

            case 4: // Dotted line border.
                writer.writeStyleAttribute(name, "dotted");
                break;
            default:
                // Only the bottom edge is passed a drop shadow flag, so an edge without its own
                // line renders as outset only there.
                if (bHasDropShadow)
                    writer.writeStyleAttribute(name, "outset");
                break;
        }
    }

    void writeBorderStyles(Adornment adornment, CrystalHtmlTextWriter writer)
    {
        boolean bHasDropShadow = adornment.hasDropShadow();
        // now write the border stuff
        if (ReportObjectRenderer.hasColor(adornment.getBorderColor()))
            writer.writeStyleAttribute(ADORNMENT_STYLES[BORDER_COLOR], adornment.getBorderColor().toHtml());

        // Sets a solid zero-width base so that the per-edge style and width declarations written
        // next decide which edges show.
        if (ReportObjectRenderer.hasSomeBorders(adornment))
        {
            // always add a border-style
            writer.writeStyleAttribute(ADORNMENT_STYLES[BORDER_STYLE], "solid");
            writer.writeStyleAttribute(ADORNMENT_STYLES[BORDER_WIDTH], "0px");
        }

        writeBorderStyleAttribute(adornment.getLeftEdgeStyle(), ADORNMENT_STYLES[BORDER_LEFT_STYLE], false, writer);

        // Breadths are in twips and are turned into pixels in writeBorderWidthAttribute.
        int singleLineBreadth = adornment.getSingleLineBreadth();
        int doubleLineBredth = adornment.getDoubleLineBreadth();

        writeBorderWidthAttribute(adornment.getLeftEdgeStyle(), singleLineBreadth, doubleLineBredth, ADORNMENT_STYLES[BORDER_LEFT_WIDTH], writer);
        writeBorderStyleAttribute(adornment.getRightEdgeStyle(), ADORNMENT_STYLES[BORDER_RIGHT_STYLE], false, writer);
        writeBorderWidthAttribute(adornment.getRightEdgeStyle(), singleLineBreadth, doubleLineBredth, ADORNMENT_STYLES[BORDER_RIGHT_WIDTH], writer);
        writeBorderStyleAttribute(adornment.getTopEdgeStyle(), ADORNMENT_STYLES[BORDER_TOP_STYLE], false, writer);
        writeBorderWidthAttribute(adornment.getTopEdgeStyle(), singleLineBreadth, doubleLineBredth, ADORNMENT_STYLES[BORDER_TOP_WIDTH], writer);
        writeBorderStyleAttribute(adornment.getBottomEdgeStyle(), ADORNMENT_STYLES[BORDER_BOTTOM_STYLE], bHasDropShadow, writer);
        writeBorderWidthAttribute(adornment.getBottomEdgeStyle(), singleLineBreadth, doubleLineBredth, ADORNMENT_STYLES[BORDER_BOTTOM_WIDTH], writer);
    }

    /**
     * writeBorderWidthAttribute write border width
     */
    void writeBorderWidthAttribute(LineStyle borderStyle, int singleLineBreadth, int doubleLineBreadth, String name, CrystalHtmlTextWriter writer)
    {
        // Edges with no line style stay at zero and are written as 0px, hiding that edge.
        int nLineWidth = 0;
        if (borderStyle == LineStyle.doubleLine)
        {
            // Single and double lines are scaled by zoom; dashed and dotted are not.
            nLineWidth = (int) (doubleLineBreadth * writer.getZoomFactor());
        }
        else if (borderStyle == LineStyle.singleLine)
        {
            nLineWidth = (int) (singleLineBreadth * writer.getZoomFactor());
        }
        else
        {
            // dashed and dotted lines use the single line value
            if ((borderStyle == LineStyle.dashedLine) || (borderStyle == LineStyle.dottedLine))
                nLineWidth = singleLineBreadth;
        }

        // Twips to pixels at the writer's horizontal resolution; at 96 dpi, 15 twips give 1px.
        int nLineWidthInPixels = CrystalHtmlTextWriter.twipsToPixels(nLineWidth, writer.getScreenHRes());
        writer.writeStyleAttribute(name, Integer.toString(nLineWidthInPixels) + "px");
    }
}
// END AdornmentManager class
