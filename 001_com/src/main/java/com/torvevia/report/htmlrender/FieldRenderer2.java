/*
 * Renders a formatted field as one tag per line of text, with each line HTML-encoded and every
 * space turned into a non-breaking space. writeExtras checks the object type, fires optional
 * before and after detail-tag events, and for each line index writes the horizontal alignment and
 * then calls renderFieldLine. renderFieldLine writes the font colour and asks
 * getHyperLinkOrBookmark for a URL, then writes the text either plain or as a link. The URL comes
 * from the base class when the object has a link or bookmark. Otherwise it is a drilldown command
 * built on the renderer's command builder, and listeners may rewrite its arguments before the
 * command is read.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

class FieldRenderer2 extends ReportObjectRenderer
{
    protected String getHyperLinkOrBookmark(ReportContentRenderer renderer, ReportObject object)
    {
        // Links and bookmarks take precedence; drilldown is only considered when the object has
        // neither.
        boolean linked = hasLinkOrBookmark(object, renderer.getEnableReportObjectLinks());
        
        String offset = null;
        if (linked)
        {            
            offset = super.getHyperLinkOrBookmark(renderer, object);
        }
        else 
            if (renderer.getEnableDrilldown())
            {
                // Drilldown needs both a drillable object and a non-empty data context.
                if (object.canDrilldown() && ReportObjectRenderer.hasText(object.getDataContext()))
                {
                    // An object that sameDataContext reports as already in the renderer's data
                    // context gets no drilldown link, and the method returns null.
                    if (!ReportObjectRenderer.sameDataContext(object, renderer))
                    {
                        offset = buildCommandArgs(object, renderer.getCommandBuilder());

                        // Listeners receive the raw command arguments through the event and may
                        // replace them; the value read back from the event is what goes into the
                        // command.
                        BeforeRenderDrilldownEvent e = new BeforeRenderDrilldownEvent(this);
                        e.setValue(offset);
                        renderer.onBeforeRenderDrilldown(e);

                        // The builder belongs to the renderer and is changed here: the command
                        // name and unmatched command are set on it before getCommandString is
                        // read.
                        ICrystalCommandBuilder cb = renderer.getCommandBuilder();
                        cb.setCommandName("drilldown");
                        cb.addUnmatchedCommand(e.getValue());

                        offset = cb.getCommandString();
                        // Only for the mobile renderer is the URL passed through the servlet
                        // response's encodeURL, which may add session information; this is skipped
                        // when either the string or the response is null.
                        if (renderer instanceof ReportMobileRenderer) {
                            HttpServletResponse res = ((ReportMobileRenderer)renderer).getDevice().getResponse();
                            if (offset != null && res != null) {
                                offset = res.encodeURL(offset);
                            }
                        }
                    }
                }
            }
        
        // Null when no link, bookmark or drilldown applies; renderFieldLine then writes the line
        // as plain text.
        return offset;
    }
    
    /**
     * The index must be within 0 to size-1 of the lines list, and the element is cast to String.
     */
    String getLineOfText(Field field, int index)
    {
        return (String)field.getLinesOfText().get(index);
    }
    
        
    protected void writeExtras(ReportObject object, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,ReportSDKExceptionBase
    {
    // Only Field objects are accepted; anything else raises an IllegalArgumentException with a
    // message localized to the renderer's product locale.
    if (!(object instanceof Field))
        throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject",renderer.getProductLocale()));

    Field fieldObject = (Field) object;

    int nLines = fieldObject.getLinesOfText().size();
    
    // With no lines a single space is written, and the loop below runs zero times, so no line tags
    // are produced.
    if (nLines == 0)
    {
        writer.write(" ");        
    }
    
    // True when the field has a non-empty style sheet; it is passed to writeHorizontalAlignment
    // for every line.
    boolean styled = ReportObjectRenderer.hasText(fieldObject.getStyleSheet());
    // Each detail-tag event is built and fired only when a listener is registered under its key;
    // both are constructed with true.
    if (hasListenerKey(beforeDetailTagKey))
    {
        fireBeforeRenderDetailTag(new RenderEventWithFlag(this, writer, true));
    }
        
	for (int j=0; j<nLines; j++)
	{
        // Alignment is written again before every line rather than once for the whole field.
        writeHorizontalAlignment(fieldObject, styled, writer);
        //render the line
        renderFieldLine(fieldObject, j, renderer, writer);
	}
    
    if (hasListenerKey(afterDetailTagKey))
    {
        fireAfterRenderDetailTag(new RenderEventWithFlag(this, writer, true));
    }

    }
        
    /**
     * Writes one line: tag 502 is begun, the encoded text is written plain or inside a link, and
     * one endElement closes it. The mobile renderer begins the tag before anything else, while
     * other renderers begin it only after the font colour is written and the URL is looked up.
     */
    void renderFieldLine(Field field, int index, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase
    {
        boolean isMobileRenderer = false;
        if (renderer instanceof ReportMobileRenderer)
            isMobileRenderer = true;

        if (isMobileRenderer) {
            writer.beginTag(502);                
        }     
            
        String line = getLineOfText(field, index);
            
        // Encoding runs before the space replacement. Reversing the order would escape the
        // ampersand in &nbsp;.
        String encodedLine=HttpUtility.htmlEncode(line);
        // Each single space becomes its own &nbsp;, so two adjacent spaces stay two visible
        // spaces.
        encodedLine=StaticStrings.replaceString(encodedLine, " ", "&nbsp;");
        
        writeFontColor(field.getFontColor(), field.getStyleSheet(), renderer.getFontColorManager(), writer);   
            
        String url = getHyperLinkOrBookmark(renderer, field);
           
        // Non-mobile renderers always take the styled-link path; mobile ones ask
        // canRenderStyleLink.
        boolean renderStyleLink=true;
        if (isMobileRenderer)
            renderStyleLink = ((ReportMobileRenderer)renderer).canRenderStyleLink();

        if (isMobileRenderer == false) {
            writer.beginTag(502);                
        }

        if (url != null)
        {            
            if (renderStyleLink)
            {
                // Styled path: writeAttributeRaw receives the text and the URL together, and no
                // anchor element is opened here.
                writer.writeAttributeRaw(encodedLine, url);
            }
            else
            {            
                // Fallback path: an explicit anchor with an href wraps the text and is closed by
                // its own endElement, before the line tag's endElement below.
                writer.setAttributeKey(HtmlAttribute.HREF, url);
                writer.writeObject(HtmlElementType.ANCHOR);
                writer.writeString(encodedLine);                        
                writer.endElement();
            }
        }
        else
        {
            writer.writeString(encodedLine);                    
        }        
        // Closes the tag begun with beginTag(502), whichever branch ran.
        writer.endElement();
    }
}
