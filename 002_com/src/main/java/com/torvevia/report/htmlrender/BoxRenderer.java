/*
 * Renders a report Box as absolutely positioned HTML. If the box has a drop shadow, two empty DIV
 * strips are drawn along its right and bottom edges, followed by a main DIV that wraps a one-cell
 * table. renderBox drives the whole sequence: it fires the before-render event when a listener
 * exists, calls the empty preRenderBox hook, draws the shadows, and then calls adjustBoxSize,
 * which shrinks the Box's own height and width in place, before writing the main DIV. Because of
 * that order, the shadow strips use the unshrunk size while the main DIV and inner table use the
 * shrunk one. Inline border and fill styling is written only when the box has no style sheet
 * class.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.DeviceInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Box;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * The BoxRenderer class provides methods for rendering Box objects.
 */
class BoxRenderer extends ReportObjectRenderer
{

    /**
     * Constructor for the BoxRenderer.
     */
    BoxRenderer()
    {
        // renderBox writes the z-index style (key 500) only when getZIndex() is not 25, so with
        // this value of 10 the main DIV gets 10 and each shadow strip gets 9.
        setZIndex(10);
    }
    
    /**
     * Writes border style attributes
     * @param box object to write 
     * @param writer HTML output
     */
    void writeBorder(Box box, CrystalHtmlTextWriter writer)
    {
        int lineWidth;
        
        // border color
        if (hasColor(box.getColor()))
        {
            // The border color is the box's line color from getColor, the same color renderBox
            // uses to paint the shadow strips.
            writer.setProperty(HtmlStyles.BORDER_COLOR, box.getColor().toHtml()); 
        }
        
        writeEdgeStyleProperty(box.getLineStyle(), HtmlStyles.BORDER_STYLE, box.getDropShadowWidth() > 0, writer);

        lineWidth = box.getLineWidth();
        // A drawn line style with a stored width of 0 falls back to 5, the same fallback
        // adjustBoxSize and renderBox apply, so a drawn border is never written with width 0.
        if (isDrawnStyle(box.getLineStyle())
              && lineWidth == 0)
        {
            lineWidth = 5;
        }
        
        // With top and bottom both closed, one width is written for all sides. Otherwise each side
        // is written separately: left and right always get lineWidth, and top or bottom get
        // lineWidth or 0. Example: top closed, bottom open, width 20 gives top 20 and bottom 0.
        if (box.isTopClosed() && box.isBottomClosed())
        {
            writer.setUnitPixels(HtmlStyles.BORDER_WIDTH, lineWidth);
        }
        else
        {
            writer.setStylePixels(CrystalHtmlTextWriter.CRYSTAL_STYLE_BORDER_LEFT_WIDTH, lineWidth);
            writer.setStylePixels(CrystalHtmlTextWriter.CRYSTAL_STYLE_BORDER_RIGHT_WIDTH, lineWidth);
            
            if (box.isTopClosed())
            {
                writer.setStylePixels(CrystalHtmlTextWriter.CRYSTAL_STYLE_BORDER_TOP_WIDTH, lineWidth);
            }
            else
            {
                writer.setStylePixels(CrystalHtmlTextWriter.CRYSTAL_STYLE_BORDER_TOP_WIDTH, 0);
            }
            
            if (box.isBottomClosed())
            {
                writer.setStylePixels(CrystalHtmlTextWriter.CRYSTAL_STYLE_BORDER_BOTTOM_WIDTH, lineWidth);
            }
            else
            {
                writer.setStylePixels(CrystalHtmlTextWriter.CRYSTAL_STYLE_BORDER_BOTTOM_WIDTH, 0);
            }
        }
    }

    /**
     * Preprocessing of box rendering.
     * Called before the rendering of the box styles. You can change properties of the
     * given box or set the offsets.
     * @param box The box which will be rendered.
     * @param contentRenderer Content renderer
     * @param writer HTML writer
     */
    void preRenderBox(Box box, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
    {
    }

    /**
     * Adjust the dimensions of the box.
     * @param box Box to adjust
     * @param contentRenderer Content renderer
     * @param writer HTML writer
     */
    void adjustBoxSize(Box box, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
    {
        DeviceInfo deviceInfo;

        // A null device skips the whole adjustment and leaves the box unchanged.
        deviceInfo = contentRenderer.getDevice();

        // for visible borders on non-IE browsers, shrink the box by the border width
        if (isDrawnStyle(box.getLineStyle()) &&
            deviceInfo != null &&
            !deviceInfo.isIE())
        {
            double dTwipsBorder;
            int height;
            double dZoom;
            double dTwipsPerPixel;

            dTwipsBorder = box.getLineWidth();
            if (dTwipsBorder == 0)
            {
                dTwipsBorder = 5;
            }

            dZoom = contentRenderer.getZoomFactor();
            // 1440 twips make one inch, so this is twips per pixel; at a screen resolution of 96
            // it is 15.
            dTwipsPerPixel = 1440/contentRenderer.getScreenResolution();
            // The border is converted to pixels at the current zoom and back to unzoomed twips.
            // Example: width 20, zoom 1, resolution 96; if twipsToPixels returns 1, the border
            // becomes 1 * 15 / 1 = 15 twips.
            dTwipsBorder = CrystalHtmlTextWriter.twipsToPixels(
                            (int) (dTwipsBorder * dZoom),
                            contentRenderer.getScreenResolution())
                            * dTwipsPerPixel / dZoom;
            height = box.getHeight();
            // top and bottom borders
            if (box.isTopClosed())
            {
                // The compound subtraction narrows back to int and drops any fraction; each border
                // is subtracted only when that side is closed.
                height -= dTwipsBorder;
            }
            if (box.isBottomClosed())
            {
                height -= dTwipsBorder;
            }
            box.setHeight(height);
            // Width always loses two borders, matching writeBorder, which always gives left and
            // right the full line width.
            box.setWidth((int)(box.getWidth() - 2 * dTwipsBorder));
        }
    }
    
    /**
     * Writes the box HTML tag
     * @param box object to write
     * @param contentRenderer Content renderer
     * @param writer HTML output
     * @throws ReportSDKExceptionBase
     */
    void renderBox(Box box, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer) 
    throws ReportSDKExceptionBase, IOException
    {
        String sClassName;
        BeforeRenderObjectEvent event = null;
        
        // The event is built only when a listener is registered; the same object later decides
        // whether writeEventHandlers runs for the main DIV.
        if (contentRenderer.hasListener(BeforeRenderObjectEventListener.class) )
        {
            event = new BeforeRenderObjectEvent(this);
            event.setObject(box);
            contentRenderer.onBeforeRenderObject(event);
        }
        //Custom rendering
        preRenderBox(box, contentRenderer, writer);

        sClassName = box.getStyleSheet();

        // A non-empty style sheet name later replaces all inline border and fill styling with a
        // class attribute.
        boolean bHasClass = hasText(sClassName);


        // Render shadow
        if (box.getDropShadowWidth() > 0)
        {
            // Shadow strips sit one z-index level below the main DIV.
            if (getZIndex() != 25)
            {
                writer.setStyle(500, Integer.toString(getZIndex() - 1));
            }
            // Right strip: it starts shadow-width below the box top at the box's right edge, and
            // is shadow-width wide and box-height tall. Example with x=0, y=0, offsets 0, width
            // 100, height 50, shadow 10: top 10, left 100, size 10 by 50.
            writer.setTopLeft(box.getY() + getOffsetY() + box.getDropShadowWidth(),
                             box.getX() + getOffsetX() + box.getWidth());
            writer.setWidthHeight(box.getDropShadowWidth(), box.getHeight());
            if (hasColor(box.getColor()))
            {
                // Shadows are painted in the box's line color, written both as a background
                // property and under style key 519.
                writer.setProperty(HtmlStyles.BACKGROUND_COLOR, box.getColor().toHtml());
                writer.setStyle(519, box.getColor().toHtml());
            }
            
            writeClipRect(getOffsetX() + box.getWidth(),
                          getOffsetX() + box.getWidth() + box.getDropShadowWidth(),
                          getOffsetY() + box.getDropShadowWidth(),
                          getOffsetY() + box.getHeight() + box.getDropShadowWidth(),
                          getClipWidth() - box.getDropShadowWidth(),
                          Integer.MAX_VALUE, writer);
            
            writer.writeObject(HtmlElementType.DIV);
            
            // Each strip is an empty DIV that is closed right away.
            writer.endElement();

            if(getZIndex() != 25)
            {
                writer.setStyle(500, Integer.toString(getZIndex()-1));
            }
            // Bottom strip: it starts at the box bottom, shifted right by the shadow width, and is
            // box-width wide and shadow-width tall. With the same numbers it gets top 50, left 10,
            // size 100 by 10, so the two strips overlap in the corner square.
            writer.setTopLeft(box.getY() + getOffsetY() + box.getHeight(),
                             box.getX() + getOffsetX() + box.getDropShadowWidth());
            writer.setWidthHeight(box.getWidth(), box.getDropShadowWidth());
            if (hasColor(box.getColor()))
            {
                writer.setProperty(HtmlStyles.BACKGROUND_COLOR, box.getColor().toHtml());
                writer.setStyle(519, box.getColor().toHtml());
            }
            
            writeClipRect(getOffsetX() + box.getDropShadowWidth(),
                          getOffsetX() + box.getWidth() + box.getDropShadowWidth(),
                          getOffsetY() + box.getHeight(),
                          getOffsetY() + box.getHeight() + box.getDropShadowWidth(),
                          getClipWidth() - box.getDropShadowWidth(),
                          Integer.MAX_VALUE, writer);
                      
            writer.writeObject(HtmlElementType.DIV);
            
            writer.endElement();

        }

        // This call must run after the shadows and before positioning, since it rewrites the
        // height and width that everything below reads.
        adjustBoxSize(box, contentRenderer, writer);

        // Only emit name attribute when not paging or when all page ids are shown
        if(!(contentRenderer instanceof ReportPageRenderer) ||
          ((ReportPageRenderer)contentRenderer).isShowAllPageIds())
        {
            // name attribute
            String sName = box.getName();
            // The name attribute is written only for a non-empty name, and is skipped inside a
            // ReportPageRenderer that is not showing all page ids.
            if(sName != null && sName.length() > 0)
            {
                writer.setAttributeKey(HtmlAttribute.NAME, sName);
            }
        }
        
        if(getZIndex() != 25)
        {
            writer.setStyle(500, Integer.toString(getZIndex()));
        }
        
        
        writer.setTopLeft(box.getY() + getOffsetY(),
                      box.getX() + getOffsetX());
        writer.setWidthHeight(box.getWidth(), box.getHeight());
        
        // When the box reaches past the clip width measured from the X offset, the DIV is clipped
        // to its own height and width.
        if (getClipWidth() < getOffsetX() + box.getWidth())
        {
            writer.setRectClip(0, 0, box.getHeight(), box.getWidth());
        }
        
        if (bHasClass)
        {
            writer.setAttributeKey(HtmlAttribute.CLASS, sClassName);
        }
        else
        {
            if (isDrawnStyle(box.getLineStyle()))
            {
                writeBorder(box, writer);
            }

            //Fill Color
            CrColor color = box.getFillColor();
            if (hasColor(color))
            {
                writer.setProperty(HtmlStyles.BACKGROUND_COLOR, color.toHtml());
                writer.setStyle(519, color.toHtml());
            }
        }

        // Event handler attributes are set only when a before-render event was created, so they
        // land on the main DIV's tag.
        if (event != null)
        {
            writeEventHandlers(event, writer);
        }
        
        writer.writeObject(HtmlElementType.DIV);
        
        int lineWidth = 0;
        int height = 0;
        int width = 0;
        
        lineWidth = box.getLineWidth();
        if (isDrawnStyle(box.getLineStyle())
              && lineWidth == 0)
        {
            lineWidth = 5;
        }
        
        height = box.getHeight();
        width = box.getWidth();
        if (isDrawnStyle(box.getLineStyle()))
        {
            // The inner table is reduced by two line widths plus 75. Example: a height of 1000
            // with a drawn style and stored line width 0 gives 1000 - (2*5 + 75) = 915. The values
            // here may already have been shrunk by adjustBoxSize.
            width -= ((lineWidth * 2) + 75);
            height -= ((lineWidth * 2) + 75);
        }
        
        writer.setAttributePixels(HtmlAttribute.WIDTH, width);
        writer.setAttributePixels(HtmlAttribute.HEIGHT, height);
        
        writer.writeObject(HtmlElementType.TABLE);
        writer.writeObject(HtmlElementType.TR);
        writer.writeObject(HtmlElementType.TD);

        int iBrowserType = 0;
        if (contentRenderer.getDevice() != null)
            iBrowserType = contentRenderer.getDevice().getBrowserType();
        // Browser type 0, which is also the value when no device is set, gets a non-breaking space
        // in the cell; other types leave the cell empty.
        if (iBrowserType == 0)
        {
            writer.write("&nbsp;");
        }

        // These four endElement calls close TD, TR, TABLE and DIV in that order and must match the
        // begins above.
        writer.endElement();
        writer.endElement();

        writer.endElement();

        writer.endElement();

        // The after-render event fires only after every tag for the box, shadows included, has
        // been closed.
        writer.newLine();
        if (contentRenderer.hasListener(AfterRenderObjectEventListener.class))
        {
            AfterRenderObjectEvent afterRenderObjectEvent = new AfterRenderObjectEvent(this);
            afterRenderObjectEvent.setObject(box);
            contentRenderer.onAfterRenderObject(afterRenderObjectEvent);
        }
        
    }
}
