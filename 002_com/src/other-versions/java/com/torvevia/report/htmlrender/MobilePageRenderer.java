package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.TooManyListenersException;

/**
 * Renders a page for the mobile renderer.
 */
class MobilePageRenderer extends PageRenderer3
{
    /**
     * Clears the same six attribute flags as suppressPosSizeAttribute. A fresh instance is
     * attached to each object renderer before it writes, so mobile output carries no position,
     * size, id, style, align or event attributes.
     */
    private class AttributeSuppressingListener
        implements BeforeRenderObjectTagEventListener
    {
        AttributeSuppressingListener()
        {
        }
        
        @Override
        public void beforeRenderObjectTag(BeforeRenderObjectTagEvent beforeRenderObjectTagEvent)
        {
            beforeRenderObjectTagEvent.setNeedPosSizeAttribute(false);
            beforeRenderObjectTagEvent.setNeedIdAttribute(false);
            beforeRenderObjectTagEvent.setNeedStyleAttribute(false);
            beforeRenderObjectTagEvent.setAlwaysNeedAlignAttribute(false);
            beforeRenderObjectTagEvent.setNeedAlignAttributeWhenNoBorders(false);
            beforeRenderObjectTagEvent.setNeedEventAttribute(false);
        }
    }
    
    /**
     * No need for pos/size, id, style, align or event attributes in the textwriter
     * @param reportObject the report object being rendered
     * @param beforeRenderObjectTagEvent BeforeRenderObjectTagEvent
     */
    @Override
    void suppressPosSizeAttribute(Object reportObject, BeforeRenderObjectTagEvent beforeRenderObjectTagEvent)
    {
        // The report object is not inspected, so every object loses the same attributes.
        beforeRenderObjectTagEvent.setNeedPosSizeAttribute(false);
        beforeRenderObjectTagEvent.setNeedIdAttribute(false);
        beforeRenderObjectTagEvent.setNeedStyleAttribute(false);
        beforeRenderObjectTagEvent.setAlwaysNeedAlignAttribute(false);
        beforeRenderObjectTagEvent.setNeedAlignAttributeWhenNoBorders(false);
        beforeRenderObjectTagEvent.setNeedEventAttribute(false);
    }
    
    /**
     * render a page.
     * @param page contains page render info
     * @param partsRenderer renderer; only a mobile renderer produces output
     * @param writer writter to write output
     * @throws IOException if there is an I/O error
     * @throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase if SDK exception occurs
     */
    @Override
    void renderPage(Page page, ReportContentRenderer partsRenderer, CrystalHtmlTextWriter writer)
    throws IOException, ReportSDKExceptionBase
    {
        // Any other renderer type produces no output at all, not even navigation or the title.
        if(!(partsRenderer instanceof ReportMobileRenderer)) return;
        ReportMobileRenderer mobileRenderer = (ReportMobileRenderer)partsRenderer;

        Sections oPageSections;
        ReportObjects oReportObjects;
        ReportObject oReportObject;

        int scnIdx, scnCount;
        int objIdx, objCount;
        int columnCount;
        
        oPageSections = page.getSections();
        scnCount = oPageSections.getCount();

        // columns per section (first one)
        oReportObjects = oPageSections.getSection(0).getReportObjects();
        // The column count comes from the first section only and is used for every section. A
        // later section with more or fewer objects still gets one cell per object inside a table
        // declared with this count.
        columnCount = oReportObjects.getCount();

        // render navigation (prev/next)
        renderNavigation(writer, mobileRenderer, page, columnCount);

        // render each section
        for(scnIdx = 0; scnIdx < scnCount; scnIdx++)
        {
            oReportObjects = oPageSections.getSection(scnIdx).getReportObjects();
            
            // Rows and cells are emitted only in multi-column mode. With one column or none,
            // objects are written one after another with no table markup.
            if(columnCount > 1) writer.beginTag(HtmlTagConstants.TR);
                
            objCount = oReportObjects.getCount();
            
            for(objIdx = 0; objIdx < objCount; objIdx++)
            {
                // The cell is opened even for a hidden object, so in multi-column mode every
                // object keeps its column position.
                if(columnCount > 1) writer.beginTag(HtmlTagConstants.TD);
                
                oReportObject = oReportObjects.getReportObject(objIdx);
                if(oReportObject.isVisible())
                {
                    ReportObjectRenderer objRenderer;
                    
                    objRenderer = partsRenderer.selectObjectRenderer(oReportObject, partsRenderer);
                    
                    try
                    {
                        // Attaching the listener can throw TooManyListenersException. It is
                        // rethrown as a WebReportingException with a localized message.
                        objRenderer.setBeforeRenderObjectTagListener(new AttributeSuppressingListener());
                    }
                    catch(TooManyListenersException oEx)
                    {
                        WebReportingException.throwWebReportingException(0,
                                                           CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent", partsRenderer.getProductLocale()), oEx);
                    }
                    
                    objRenderer.writeObject(oReportObject, partsRenderer, writer);
                }
                
                if(columnCount > 1) writer.endTag();
            }
            
            // Closes the row opened before the object loop; the begin and the end must stay under
            // the same condition.
            if(columnCount > 1) writer.endTag();
        }
        
        // terminate table if more than one column
        endTableIfMultiColumn(writer, columnCount);
    }
    
    /**
     * Render the correct navigation.
     * @param writer writer to write the output to
     * @param mobileRenderer mobile renderer
     * @param page contains the page information
     * @param numberOfColumns use as columns in the table
     * @throws IOException if there is an I/O error
     * @throws ReportSDKExceptionBase if SDK exception occurs
     */
    private void renderNavigation(CrystalHtmlTextWriter writer, ReportMobileRenderer mobileRenderer, Page page, int numberOfColumns)
    throws IOException, ReportSDKExceptionBase
    {
        // Each button adds a pnav pair to the renderer's command builder before its command string
        // is read.
        if(mobileRenderer.hasPrevButton())
        {
            StringBuffer oTempString;
            ICrystalCommandBuilder oCmdBuilder;
            
            oCmdBuilder = mobileRenderer.getCommandBuilder();
            oCmdBuilder.addNameValuePair("pnav", "prev");

            oTempString = new StringBuffer();
            // WML-style accept element whose go href carries the command string; the label comes
            // from the localized resources.
            oTempString.append("\r\n<do type=\"accept\" label=\"");
            oTempString.append(CrystalReportViewerResourceManager.getString("Str_PreviousPage", mobileRenderer.getProductLocale()));
            oTempString.append("\" name=\"PREV_PAGE\"><go method=\"get\" href=\"");
            oTempString.append(oCmdBuilder.getCommandString());
            oTempString.append("\" /></do>");

            // Every ampersand in the assembled markup is escaped to &amp;, including those between
            // command arguments and any in the label. The escape must therefore run on the whole
            // string after the command string is appended.
            writer.write(StaticStrings.replaceString(oTempString.toString(), "&", "&amp;"));
        }
        
        if(mobileRenderer.hasNextButton())
        {
            StringBuffer oTempString;
            ICrystalCommandBuilder oCmdBuilder;
            
            oCmdBuilder = mobileRenderer.getCommandBuilder();
            oCmdBuilder.addNameValuePair("pnav", "next");

            oTempString = new StringBuffer();
            oTempString.append("\r\n<do type=\"accept\" label=\"");
            oTempString.append(CrystalReportViewerResourceManager.getString("Str_NextPage", mobileRenderer.getProductLocale()));
            oTempString.append("\" name=\"NEXT_PAGE\"><go method=\"get\" href=\"");
            oTempString.append(oCmdBuilder.getCommandString());
            oTempString.append("\" /></do>");

            writer.write(StaticStrings.replaceString(oTempString.toString(), "&", "&amp;"));
        }

        // render report title
        renderReportTitle(page, mobileRenderer, writer);

        // open a table when there is more than one column
        if(numberOfColumns > 1)
        {
            // The table opens after the title, so the title stays outside it.
            // endTableIfMultiColumn must be given the same count to close it.
            writer.beginRawTag("table columns=\"" + numberOfColumns + "\"");
        }
    }

    /**
     * Close the table if there is more than one column.
     * @param writer writer to write the output to
     * @param numberOfColumns use as columns in the table
     * @throws IOException if there is an I/O error
     */
    private void endTableIfMultiColumn(CrystalHtmlTextWriter writer, int numberOfColumns)
    throws IOException
    {
        if(numberOfColumns > 1)
        {
            // Uses the same greater-than-one test that opened the table in renderNavigation.
            writer.endRawTag("table");
        }
    }

    /**
     * Render report title.
     * @param page contains the page information
     * @param partsRenderer renderer
     * @param writer writer to write the output to
     * @throws IOException if there is an I/O error
     */
    private void renderReportTitle(Page page, ReportPartsRenderer partsRenderer, CrystalHtmlTextWriter writer)
    throws IOException
    {
        // show report title if should
        if(partsRenderer.isDisplayTitle())
        {
            String sTitle;
            
            // write report title
            sTitle = page.getPageInfo().getReportTitle();
            // Nothing is written for a null or empty title, not even the line break.
            if(sTitle != null && sTitle.length() > 0)
            {
                writer.write("<big>");
                sTitle = StaticStrings.replaceString(sTitle, "&", "&amp;");
                sTitle = StaticStrings.replaceString(sTitle, "<", "&lt;");
                sTitle = StaticStrings.replaceString(sTitle, ">", "&gt;");
                sTitle = StaticStrings.replaceString(sTitle, "\"", "&quot;");
                writer.write(sTitle);
                writer.write("</big><br/>");
            }
        }
    }

}
