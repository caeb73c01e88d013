/*
 * Writes the start of a drilldown anchor for text fields and returns whether an anchor was opened.
 * The superclass gets the first chance to open a link. Otherwise an anchor is written only when
 * drilldown is enabled, the field can drill down, and its data context is non-empty and differs
 * from the renderer's current one.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextField;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextFieldInGrid;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * Writes the drilldown anchor of a text field.
 */
class TextFieldLinkRenderer extends TextObjectRenderer
{
    boolean writeLinkStart( Text p_obj, FontColor p_color, ReportContentRenderer p_info, CrystalHtmlTextWriter p_writer ) throws ReportSDKExceptionBase
    {
        // Only TextField and TextFieldInGrid are accepted; any other Text is rejected before the
        // null checks run.
        if ( ( p_obj instanceof TextField == false ) && ( p_obj instanceof TextFieldInGrid == false ) )
            throw new IllegalArgumentException( "Invalid report object" );

        if ( ( p_info == null ) || ( p_writer == null ) )
            throw new IllegalArgumentException( "Argument to TextFieldObjectNetscapeRenderer.writeLinkStart is null" );

        // When the superclass has already opened a link, no drilldown anchor is added.
        if ( super.writeLinkStart( p_obj, p_color, p_info, p_writer ) )
            return ( true );

        if ( ( p_info.getEnableDrilldown() ) && p_obj.canDrilldown() )
        {
            // An empty data context, or the one already being shown, gives no link and returns
            // false.
            if ( ( ReportObjectRenderer.hasText( p_obj.getDataContext() ) == false ) ||
                    ReportObjectRenderer.sameDataContext( p_obj, p_info ) )
                return ( false );
            else
            {
                // The command arguments go through the before-drilldown event, so a listener can
                // rewrite them before the "drilldown" command string is built.
                String str = buildCommandArgs( p_obj, p_info.getCommandBuilder() );
                BeforeRenderDrilldownEvent event = new BeforeRenderDrilldownEvent( this );
                event.setValue( str );
                p_info.onBeforeRenderDrilldown( event );
                ICrystalCommandBuilder builder = p_info.getCommandBuilder();
                builder.setCommandName( "drilldown" );
                builder.addUnmatchedCommand( event.getValue() );
                p_writer.setAttributeKey( HtmlAttribute.HREF, builder.getCommandString() );
                writeFontColor( p_color, p_obj.getStyleSheet(), p_info.getFontColorManager(), p_writer );
                // The renderer's drilldown target is used when it is non-empty; otherwise the link
                // opens in "_self".
                if ( ( p_info.getDrilldownTarget() != null ) && ( p_info.getDrilldownTarget().length() > 0 ) )
                    p_writer.setAttributeKey( HtmlAttribute.TARGET, p_info.getDrilldownTarget() );
                else
                    p_writer.setAttributeKey( HtmlAttribute.TARGET, "_self" );

                // The anchor is opened here, and the true result tells the caller that it was.
                p_writer.writeObject( HtmlElementType.ANCHOR );
                return ( true );
            }
        }
        else
            return ( false );
    }
}
