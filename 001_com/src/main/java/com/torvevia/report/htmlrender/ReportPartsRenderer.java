/*
 * Content renderer for report parts. It keeps four display flags (border, title, previous button,
 * next button), all false after construction, and supplies a fixed style sheet through
 * getPartStyle. renderContent draws a Page with a new PageRenderer3 under this renderer's zoom and
 * then restores the writer's previous scale. Other objects produce no output.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class ReportPartsRenderer extends ReportContentRenderer
{
    private boolean hasBorder;

    /**
     * CSS for div elements of this class: links inside them are not underlined, and linked images
     * inside them have no border.
     */
    private static final String partStyleSheet =
                        "\r\n    div.crystalpartstyle a {text-decoration:none}"+
                        "\r\n    div.crystalpartstyle a img {border-style:none; border-width:0}"+
                        "\r\n";

    private boolean displayTitle;
    private boolean hasPrevButton;
    private boolean hasNextButton;

    /**
     * <p>Constructor. Initializes the class.</p>
     */
    public ReportPartsRenderer()
    {
        super();
        hasBorder = false;
        displayTitle = false;
        hasPrevButton = false;
        hasNextButton = false;
    }

    /**
     * Overridden by ReportSmartTagRenderer to return an empty string.
     */
    String getPartStyle()
    {
        return partStyleSheet;
    }

    public boolean getHasBorder()
    {
        return hasBorder;
    }

    public boolean hasNextButton()
    {
        return hasNextButton;
    }

    public boolean hasPrevButton()
    {
        return hasPrevButton;
    }

    public boolean isDisplayTitle()
    {
        return displayTitle;
    }

    protected void renderContent(Object obj, CrystalHtmlTextWriter writer)
        throws IOException, ReportSDKExceptionBase
    {
        if (obj instanceof Page) {
          // The scale is restored only if renderPage returns normally, since there is no finally
          // block.
          double savedZoom = writer.getScale();
          writer.setScale(getZoomFactor());

            Page p = (Page) obj;

            // render with the PageRenderer3, passing the border flag to it as its fixed layout
            PageRenderer3 r;
            r = new PageRenderer3();
            r.setFixedLayout(hasBorder);
            r.renderPage(p, this, writer);

          writer.setScale(savedZoom);
        }
    }

    public void setDisplayTitle(boolean disp)
    {
        displayTitle = disp;
    }

    public void setHasBorder(boolean hasBorder)
    {
        this.hasBorder = hasBorder;
    }

    public void setHasNextButton(boolean next)
    {
        hasNextButton = next;
    }

    public void setHasPrevButton(boolean prev)
    {
        hasPrevButton = prev;
    }
}
