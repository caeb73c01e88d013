/*
 * Writes a line report object as a positioned div and fires before- and after-render events when
 * listeners are registered. The line's corners are shifted by the renderer offsets and clipped to
 * the clip area. Whichever of width and height is larger decides the orientation, and the smaller
 * one becomes the thickness. Then the id, z-index, position and either a style-sheet class or
 * inline color, border and thickness styles are written before the div. A vertical line also gets
 * a spacer table inside the div. The listener classes are looked up once and cached in static
 * fields.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * Renders a line report object.
 */
class LineRenderer extends ReportObjectRenderer
{
    LineRenderer()
    {
        super();
        // Every line renderer starts at z-index 15, so the z-index check in renderLine writes it
        // unless a caller changes it.
        setZIndex( 15 );
    }

    /* Hook called before the line is written; does nothing here */
    void renderLineBody( Line p_obj, ReportContentRenderer p_info, CrystalHtmlTextWriter p_writer )
    { ;
    }

    void renderLine( Line p_obj, ReportContentRenderer p_info, CrystalHtmlTextWriter p_writer ) throws java.io.IOException, ReportSDKExceptionBase
    {
        BeforeRenderObjectEvent event = null;
        // The listener Class is loaded on first use and kept in the static field; the event object
        // is built only when a listener is registered, and stays null otherwise.
        if ( p_info.hasListener( ( ((beforeRenderObjectListenerClass == null) ?
                (beforeRenderObjectListenerClass = classForName( "com.torvevia.report.htmlrender.BeforeRenderObjectEventListener" )) : beforeRenderObjectListenerClass) ) ) )
        {
            event = new BeforeRenderObjectEvent( this );
            event.setObject( p_obj );
            p_info.onBeforeRenderObject( event );
        }

        // This hook runs before any geometry is computed; the version here does nothing.
        renderLineBody( p_obj, p_info, p_writer );

        boolean isVertical = false;
        int left, top, width, height, bottomX, bottomY, thickness;
        String styleSheet = p_obj.getStyleSheet();
        boolean hasStyleSheet = hasText( styleSheet );
        p_obj.getLineWidth();
        // left/top are the near corner and bottomX/bottomY the far corner, each shifted by the
        // renderer offsets.
        left = p_obj.getX() + getOffsetX();
        top = p_obj.getY() + getOffsetY();

        bottomX = p_obj.getX() + p_obj.getWidth() + getOffsetX();
        bottomY = p_obj.getY() + p_obj.getHeight() + getOffsetY();

        // A line starting at or beyond the clip edge is skipped entirely, and no after-render
        // event fires for it, though the before-render event has already fired.
        if ( ( left >= this.getClipWidth() ) || ( top >= this.getClipHeight() ) )
            return;
        else
        {
            // Absolute sizes are used only to choose the orientation.
            width = Math.abs( bottomX - left );
            height = Math.abs( bottomY - top );
        }

        // Ties go to the vertical branch. For example, left 100, bottomX 900, top 50, bottomY 60
        // and clip width 600 give width 800 > height 10, so the line is horizontal with thickness
        // 10 and its width is clipped to 600 - 100 = 500.
        if ( width > height )
        {
            width = bottomX - left;
            thickness = height;
            if ( bottomX > this.getClipWidth() )
                width = this.getClipWidth() - left;
        }
        else
        {
            // The signed height is kept here, and it is clipped when the far end passes the clip
            // height.
            height = bottomY - top;
            thickness = width;
            isVertical = true;
            if ( bottomY > this.getClipHeight() )
                height = this.getClipHeight() - top;
        }

        // if the line has no proper thickness then use a default one
        if ( thickness <= 0 )
            thickness = 5;

        // The object name becomes the element id unless this is a page renderer that hides ids; a
        // null or empty name writes no id.
        if ( ( p_info instanceof ReportPageRenderer ) == false || ( (ReportPageRenderer) p_info ).isShowAllPageIds() )
        {
            String id = p_obj.getName();
            if ( ( id != null ) && ( id.length() > 0 ) )
                p_writer.setAttributeKey( HtmlAttribute.ID, id );
        }

        // The z-index style (code 500) is written only when the value differs from 25.
        if ( getZIndex() != 25 )
            p_writer.setStyle( 500, java.lang.Integer.toString( getZIndex() ) );

        // call this method after setting the object type
        if ( event != null )
            writeEventHandlers( event, p_writer );

        // The position is set before the div is written, so it attaches to the div.
        p_writer.setTopLeft( top, left );

        // A style-sheet class replaces all inline color, border, margin and thickness styles; only
        // the length below is still written inline.
        if ( hasStyleSheet )
            p_writer.setAttributeKey( HtmlAttribute.CLASS, styleSheet );
        else
        {
            if ( hasColor( p_obj.getColor() ) )
                p_writer.setProperty( HtmlStyles.COLOR, p_obj.getColor().toHtml() );

            // encode border style
            HtmlStyles bsStyle = HtmlStyles.BORDER_STYLE;
            // The border style is taken from the line style.
            writeEdgeStyleProperty( p_obj.getLineStyle(), bsStyle, false, p_writer );

            // clear margin
            p_writer.setProperty( HtmlStyles.MARGIN, "0px" );

            // Vertical lines put the thickness under style code 512 and get a clip rectangle that
            // is height by thickness; horizontal lines use code 513.
            if ( isVertical )
            {
                p_writer.setStylePixels( 512, thickness );
                p_writer.setRectClip( 0, 0, height, thickness );
            }
            else
                p_writer.setStylePixels( 513, thickness );

        }

        // Only the long dimension is set: height for vertical lines, width for horizontal ones.
        if ( isVertical )
            p_writer.setUnitPixels( HtmlStyles.HEIGHT, height );
        else
            p_writer.setUnitPixels( HtmlStyles.WIDTH, width );

        // This div is closed by the endElement after the spacer table.
        p_writer.writeObject( HtmlElementType.DIV );

        if ( isVertical )
        {
            // The spacer table height is 75 less than the line height, floored at 0: height 300
            // gives 225, height 50 gives 0.
            int offset = height - 75;
            if ( offset < 0 )
                offset = 0;

            p_writer.setAttributeKey( HtmlAttribute.WIDTH, "0px" );
            p_writer.setAttributeKey( HtmlAttribute.HEIGHT, Integer.toString( offset ) );
            p_writer.writeObject( HtmlElementType.TABLE );
            p_writer.writeObject( HtmlElementType.TR );
            p_writer.writeObject( HtmlElementType.TD );
            p_writer.write( "&nbsp;" );
            // The three endElement calls close TD, TR and TABLE, in that order.
            p_writer.endElement();
            p_writer.endElement();
            p_writer.endElement();
        }

        p_writer.endElement();
        p_writer.newLine();
        // The after-render event uses the same lazy class lookup as the before-render event.
        if ( p_info.hasListener( ( ((afterRenderObjectListenerClass == null) ?
                (afterRenderObjectListenerClass = classForName( "com.torvevia.report.htmlrender.AfterRenderObjectEventListener" )) : afterRenderObjectListenerClass) ) ) )
        {
            AfterRenderObjectEvent e = new AfterRenderObjectEvent( this );
            e.setObject( p_obj );
            p_info.onAfterRenderObject( e );
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers
     * declare no checked exception.
     */
    static Class classForName( String p_clName )
    {
        try
        {
            return (Class.forName( p_clName ));
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    /**
     * Static caches shared by every instance; they stay null until the first listener check.
     */
    static Class beforeRenderObjectListenerClass = null;
    static Class afterRenderObjectListenerClass = null;
}
