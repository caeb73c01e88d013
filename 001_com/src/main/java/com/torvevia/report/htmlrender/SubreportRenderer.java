/*
 * Renders a subreport object in one of two ways, chosen by its type in writeExtras. An
 * OnDemandSubreport becomes a one-cell table showing its display text, wrapped in a drilldown
 * anchor when drilldown is enabled. Any other SubreportBase is treated as a Subreport: its page is
 * given the object's size and rendered inline, through SubreportPageRenderer for html40 output or
 * PageLayoutRenderer otherwise. Drilldown commands come from the renderer's command builder after
 * a before-drilldown event lets listeners replace the link text. Detail-tag events wrap the output
 * when listeners for them are registered.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OnDemandSubreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Subreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SubreportBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * Renders subreports, either as an on-demand link or as an embedded page.
 */
class SubreportRenderer extends ReportObjectRenderer
{

    /**
     * Writes no prefix for subreports.
     */
    protected void writePrefix( ReportObject p_obj, ReportContentRenderer p_info, CrystalHtmlTextWriter p_writer )
    { ;
    }

    /** Hook called after an embedded subreport page has been rendered */
    protected void beginSubreport( SubreportBase subreport, ReportContentRenderer pageInfo )
    {
    }

    /** Hook called before an embedded subreport page is rendered */
    protected void endSubreport( SubreportBase subreport, ReportContentRenderer pageInfo )
    {
    }

    /**
     * On-demand subreports get tag code 500; all other objects get 501.
     */
    protected int getTagCode( ReportObject obj )
    {
        return ( ( obj instanceof OnDemandSubreport ) ? 500 : 501 );
    }

    /**
     * Supplies the link text that buildDrilldownCommand passes through the before-drilldown event.
     */
    String getSubreportLink( SubreportBase subreport, ReportContentRenderer pageInfo, boolean isOnDemand )
    {
        return ( new String() );
    }

    /**
     * Only on-demand subreports need a closing element.
     */
    protected boolean needsEndElement( ReportObject obj )
    {
        return ( obj instanceof OnDemandSubreport );
    }

    protected void writeExtras( ReportObject p_obj, ReportContentRenderer p_info, CrystalHtmlTextWriter p_writer ) throws java.io.IOException, ReportSDKExceptionBase
    {
        // A non-subreport object stops rendering with a message localized to the product locale.
        if ( ( p_obj instanceof SubreportBase ) == false )
            throw new IllegalArgumentException( CrystalReportViewerResourceManager.getString( "Error_InvalidReportObject", p_info.getProductLocale() ) );

        SubreportBase subreportBase = (SubreportBase) p_obj;
        if ( subreportBase instanceof OnDemandSubreport )
        {
            OnDemandSubreport subreport = (OnDemandSubreport) subreportBase;

            boolean hasStyleSheet = hasText( subreport.getStyleSheet() );

            // A visible edge takes 75 off the table width: for example 1440 becomes 1365.
            int def_width = subreport.getWidth();
            if ( hasVisibleEdge( subreport.getAdornment() ) )
                def_width -= 75;

            // Fires the before-detail-tag event (flag true) before the table starts.
            writeLinkBegin( p_writer );
            // The table gets style code 519 set to the reduced width, attribute 518 set to "0",
            // and zero cell padding and spacing.
            p_writer.setPixelStyle( 519, def_width );
            p_writer.setAttribute( 518, "0" );
            p_writer.setAttributeKey( HtmlAttribute.CELLPADDING, "0" );
            p_writer.setAttributeKey( HtmlAttribute.CELLSPACING, "0" );
            p_writer.writeObject( HtmlElementType.TABLE );
            p_writer.writeObject( HtmlElementType.TR );
            // Font color and alignment are set before the TD is written so they attach to it.
            writeFontColor( subreport.getFontColor(),
                    subreport.getStyleSheet(),
                    p_info.getFontColorManager(),
                    p_writer );
            writeHorizontalAlignment( subreport, hasStyleSheet, p_writer );
            p_writer.writeObject( HtmlElementType.TD );
            // The anchor's href is the on-demand drilldown command, and the font color is set
            // again so the linked text keeps its color.
            if ( p_info.getEnableDrilldown() )
            {
                p_writer.setAttributeKey( HtmlAttribute.HREF, buildDrilldownCommand( subreport, p_info, true ) );
                writeFontColor( subreport.getFontColor(),
                        subreport.getStyleSheet(),
                        p_info.getFontColorManager(),
                        p_writer );
                p_writer.writeObject( HtmlElementType.ANCHOR );
            }
            // When hasText rejects the display text, the subreport name is shown instead.
            String displayText = subreport.getDisplayText();
            if ( hasText( displayText ) == false )
                displayText = subreport.getSubreportName();

            p_writer.write( displayText );

            // close the drilldown anchor
            if ( p_info.getEnableDrilldown() )
                p_writer.endElement();

            // Closes TD, TR and TABLE; the anchor was closed just above only when it was opened.
            p_writer.endElement();
            p_writer.endElement();
            p_writer.endElement();
            // Fires the after-detail-tag event once the table is closed.
            writeDrilldownBegin( p_writer );
        }
        else
        {
            Subreport subreport;
            // Every SubreportBase other than an OnDemandSubreport must be a Subreport for this
            // cast to succeed.
            subreport = (Subreport) p_obj;
            // Sizes the subreport page to the object's box before its page is rendered.
            subreport.getSubreportPage().setWidth( subreport.getWidth() );
            subreport.getSubreportPage().setHeight( subreport.getHeight() );
            if ( p_info.getOutputSchema() == HtmlOutputSchema.html40 )
            {
                SubreportPageRenderer pg = new SubreportPageRenderer();
                // endSubreport runs before the page renders and beginSubreport after it.
                endSubreport( subreport, p_info );
                // Drilldown is switched off while the embedded page renders and then restored, so
                // objects inside it write no drilldown links of their own.
                boolean savedDrilldownValue = p_info.getEnableDrilldown();

                // When drilldown was on and the browser is not in the legacy group, the whole page
                // sits in a clickable div whose onclick runs the embedded-subreport command.
                if ( savedDrilldownValue && isHtml40Legacy( p_info ) == false )
                {
                    writeLinkBegin( p_writer );
                    p_writer.setAttributeKey( HtmlAttribute.ONCLICK, buildDrilldownCommand( subreport, p_info, false ) );
                    if ( isHandCursorBrowser( p_info ) )
                        p_writer.setStyleProperty( "cursor", "hand" );
                    else
                        p_writer.setStyleProperty( "cursor", "pointer" );
                    p_writer.writeObject( HtmlElementType.DIV );
                }
                p_info.setEnableDrilldown( false );
                pg.renderPage( subreport.getSubreportPage(), p_info, p_writer );
                p_info.setEnableDrilldown( savedDrilldownValue );
                // Closes the clickable div and fires the after-detail-tag event, under the same
                // test that opened it.
                if ( savedDrilldownValue && isHtml40Legacy( p_info ) == false )
                {
                    p_writer.endElement();
                    writeDrilldownBegin( p_writer );
                }
                beginSubreport( subreport, p_info );
            }
            else
            {
                // Other schemas render the page directly, with no drilldown wrapper, no change to
                // the drilldown flag and no hooks.
                PageLayoutRenderer pg = new PageLayoutRenderer();
                pg.renderPage( subreport.getSubreportPage(), p_info, p_writer );
            }
        }
    }

    private void writeLinkBegin( CrystalHtmlTextWriter p_writer )
    throws java.io.IOException, ReportSDKExceptionBase
    {
        // Fires only when a before-detail-tag listener is registered.
        if ( hasListenerKey( beforeDetailTagKey ) )
            fireBeforeRenderDetailTag( new RenderEventWithFlag( this, p_writer, true ) );
    }

    private void writeDrilldownBegin( CrystalHtmlTextWriter p_writer )
    throws java.io.IOException, ReportSDKExceptionBase
    {
        // Fires only when an after-detail-tag listener is registered.
        if ( hasListenerKey( afterDetailTagKey ) )
            fireAfterRenderDetailTag( new RenderEventWithFlag( this, p_writer, true ) );
    }

    private String buildDrilldownCommand( SubreportBase p_subObj, ReportContentRenderer p_info, boolean p_onDemand )
    {
        // Listeners may replace the link text through the event, and the builder then gets
        // whatever value the event holds.
        String str = getSubreportLink( p_subObj, p_info, p_onDemand );
        BeforeRenderDrilldownEvent event = new BeforeRenderDrilldownEvent( this );
        event.setValue( str );
        p_info.onBeforeRenderDrilldown( event );
        ICrystalCommandBuilder builder = p_info.getCommandBuilder();
        builder.setCommandName( "drilldownSubreport" );
        builder.addUnmatchedCommand( event.getValue() );
        return ( builder.getCommandString() );
    }

    private boolean isHtml40Legacy( ReportContentRenderer p_info )
    {
        boolean isHtml40Legacy = false;
        int browserType = p_info.getDevice().getBrowserType();
        // Legacy means html40 output together with browser type 0, 1 or 2. Unlike
        // isHandCursorBrowser, this method does not check the device for null.
        if ( ( p_info.getOutputSchema() == HtmlOutputSchema.html40 ) &&
                ( ( browserType == 0 ) ||
                ( browserType == 1 ) ||
                ( browserType == 2 ) ) )
            isHtml40Legacy = true;
        return isHtml40Legacy;
    }

    private boolean isHandCursorBrowser( ReportContentRenderer p_info )
    {
        boolean isHandCursor = false;
        // A null renderer or device gives false, so the caller falls back to the "pointer" cursor;
        // browser types 1 to 4 get "hand".
        if ( ( p_info != null ) &&
                ( p_info.getDevice() != null ) )
        {
            int browserType = p_info.getDevice().getBrowserType();
            if ( ( browserType == 1 ) ||
                    ( browserType == 2 ) ||
                    ( browserType == 3 ) ||
                    ( browserType == 4 ) )
                isHandCursor = true;
        }
        return isHandCursor;
    }
}
