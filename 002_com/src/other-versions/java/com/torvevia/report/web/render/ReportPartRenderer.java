/*
 * Renders one report page or report part to markup and inserts it into the page through the
 * HtmlInserter. renderContent picks a content renderer by device type and configures it from the
 * page and viewer state. On up-level HTML devices it attaches the listeners found in the viewer
 * state plus this object, then renders the object into the suffix of an ordered buffer. While that
 * render runs, onRenderScript collects unhandled scripts into the buffer's prefix and
 * onRenderStyle collects unhandled styles into its body. render then puts together prefix, an
 * optional sizing div, body and suffix. The buffer and the two forwarded listeners are fields, so
 * they hold the values of the most recent render.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.AfterRenderContentEventListener;
import com.torvevia.report.htmlrender.AfterRenderEventListener;
import com.torvevia.report.htmlrender.AfterRenderObjectEventListener;
import com.torvevia.report.htmlrender.AfterRenderViewItemEvent;
import com.torvevia.report.htmlrender.BeforeRenderContentEventListener;
import com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener;
import com.torvevia.report.htmlrender.BeforeRenderEventListener;
import com.torvevia.report.htmlrender.BeforeRenderObjectEventListener;
import com.torvevia.report.htmlrender.BeforeRenderViewItemEvent;
import com.torvevia.report.htmlrender.HtmlOutputSchema;
import com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener;
import com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener;
import com.torvevia.report.htmlrender.OnRenderScriptEvent;
import com.torvevia.report.htmlrender.OnRenderScriptEventListener;
import com.torvevia.report.htmlrender.OnRenderStyleEvent;
import com.torvevia.report.htmlrender.OnRenderStyleEventListener;
import com.torvevia.report.htmlrender.ReportContentRenderer;
import com.torvevia.report.htmlrender.ReportMobileRenderer;
import com.torvevia.report.htmlrender.ReportPageRenderer;
import com.torvevia.report.htmlrender.ReportPartsRenderer;
import com.torvevia.report.htmlrender.ReportSmartTagRenderer;
import com.torvevia.report.web.command.PageState;
import com.torvevia.report.web.command.ViewerState;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.servlet.OrderedStringBuffer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.TooManyListenersException;

public class ReportPartRenderer implements OnRenderScriptEventListener, OnRenderStyleEventListener, RenderComponent
{
    /**
     * Set by renderContent before any rendering starts. The style and script callbacks write into
     * it while the content renderer runs.
     */
    private OrderedStringBuffer htmlBuffer = null;
    /**
     * User script and style listeners taken from the viewer state. Events are forwarded to them
     * before this object's own handling.
     */
    private OnRenderScriptEventListener scriptListener = null;
    private OnRenderStyleEventListener styleListener = null;



    /**
     * Only a PageState produces output. The markup goes through htmlInserter, and the method
     * always returns null.
     */
    @Override
    public JSONObject render(HtmlInserter htmlInserter, ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState) throws IOException, ReportSDKExceptionBase
    {
        if (state == null || !(state instanceof PageState))
            return null;
        PageState pageStateLocal = (PageState)state;
        StringBuffer localHtml = new StringBuffer();
        // renderContent also assigns the field itself, so the callbacks and this local read use
        // the same buffer.
        htmlBuffer = renderContent(pageStateLocal, viewerState);

        // The prefix holds collected scripts and is placed ahead of any wrapping div.
        if (htmlBuffer.getPrefix() != null)
            localHtml.append(htmlBuffer.getPrefix());
        if (viewerState.getDeviceInfo().isHTMLClient())
        {
            // The class name is chosen by the report-part flag, using the names as written: parts
            // get "crystalstyle", other pages get "crystalpartstyle".
            String style = "crystalpartstyle";
            if (pageStateLocal.isReportPart())
                style = "crystalstyle";
            int width = viewerState.getWidth();
            int height = viewerState.getHeight();
            localHtml.append("<div class=\"");
            localHtml.append(style);
            localHtml.append("\" style=\"");
            // Width and height are written without a unit, and on IE even when they are zero. For
            // example, width 500 and height 0 on a non-IE device gives
            // "width:500;overflow:auto;position:relative;top:T;left:L".
            if (width > 0 || viewerState.getDeviceInfo().isIE())
            {
                localHtml.append("width:");
                localHtml.append(width);
                localHtml.append(";");
            }
            if (height > 0 || viewerState.getDeviceInfo().isIE())
            {
                localHtml.append("height:");
                localHtml.append(height);
                localHtml.append(";");
            }
            // A scroll area is added only when a positive size was given; IE with both sizes zero
            // gets "width:0;height:0;" and no overflow.
            if (width > 0 || height > 0)
                localHtml.append("overflow:auto;");
            localHtml.append("position:relative;top:");
            localHtml.append(viewerState.getTop());
            localHtml.append(";left:");
            localHtml.append(viewerState.getLeft());
            localHtml.append("\">\r\n");
            // The body holds collected styles and comes before the rendered content in the suffix.
            if (htmlBuffer.getBody() != null)
                localHtml.append(htmlBuffer.getBody());
            localHtml.append(htmlBuffer.getSuffix());
            localHtml.append("</div>\r\n");
        }
        else
        {
            // Non-HTML clients get body and suffix with no wrapping div and no prefix section
            // beyond the one added above.
            if (htmlBuffer.getBody() != null)
                localHtml.append(htmlBuffer.getBody());
            localHtml.append(htmlBuffer.getSuffix());
        }
        htmlInserter.addHtmlBefore(localHtml.toString());
        return null;
    }


    /**
     * No default content is produced for report parts.
     */
    @Override
    public JSONObject renderDefault(ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState) throws ReportSDKExceptionBase, IOException
    {
        return null;
    }


    /**
     * Renders the report part content into HTML buffers.
     *
     * @param state the page state holding the object to render
     * @param viewerState the viewer state holding the rendering settings
     */
    private OrderedStringBuffer renderContent(PageState state, com.torvevia.report.web.viewstate.ViewerState viewerState)
            throws IOException, ReportSDKExceptionBase
    {
        // Create a new HTML string buffer..
        htmlBuffer = new OrderedStringBuffer();

        // If the page is empty, get out of here..
        if (state == null)
            return htmlBuffer;

        // Branches are tested in order and the first match wins. So a report part on an HTML
        // client uses the page renderer in part mode, even if later device checks would also
        // match.
        ReportContentRenderer contentRenderer;
        DeviceInfo deviceInfo = viewerState.getDeviceInfo();

        if (state.isReportPart() && deviceInfo.isHTMLClient())  // Use page renderer in part mode for HTML clients
        {
            contentRenderer = new ReportPageRenderer();
            ((ReportPageRenderer)contentRenderer).setForReportPart(true);
            // Up-level HTML devices get HTML 4.0 output; all others get HTML 3.2.
            contentRenderer.setOutputSchema( deviceInfo.isHtmlUpLevel() ? HtmlOutputSchema.html40 : HtmlOutputSchema.html32);
        }
        else if (deviceInfo.isWMLClient())
        {
            contentRenderer = new ReportMobileRenderer(deviceInfo);
            contentRenderer.setOutputSchema(HtmlOutputSchema.wml);
        }
        else if (deviceInfo.isCHTMLClient())
        {
            contentRenderer = new ReportMobileRenderer(deviceInfo);
            contentRenderer.setOutputSchema(HtmlOutputSchema.chtml);
        }
        else if (deviceInfo.isSmartTagClient())
        {
            contentRenderer = new ReportSmartTagRenderer();
            contentRenderer.setOutputSchema(HtmlOutputSchema.crsmartTag);
        }
        else
        {
            // The fallback for any device not matched above is the parts renderer.
            contentRenderer = new ReportPartsRenderer();
            contentRenderer.setOutputSchema(deviceInfo.isHtmlUpLevel() ? HtmlOutputSchema.html40 : HtmlOutputSchema.html32);
        }

        // Prev/next buttons apply only to the parts renderer. While paging, prev is shown unless
        // on the first page and next unless on the last; without paging, neither is shown.
        if (contentRenderer instanceof ReportPartsRenderer && !(deviceInfo.isSmartTagClient()))
        {
            if (state.isPaging())
            {
                ((ReportPartsRenderer)contentRenderer).setHasPrevButton(!state.isFirstPage());
                ((ReportPartsRenderer)contentRenderer).setHasNextButton(!state.isLastPage());
            }
            else
            {
                ((ReportPartsRenderer)contentRenderer).setHasPrevButton(false);
                ((ReportPartsRenderer)contentRenderer).setHasNextButton(false);
            }
        }

        Locale locale;

        // The image directory comes from the viewer title, and the image file prefix from the
        // report title.
        contentRenderer.setImageOutputDirectory(viewerState.getViewerTitle());

        // Use the report name for images prefix
        contentRenderer.setImagePrefix(viewerState.getReportTitle());

        //Set the suffix to an empty string.
        contentRenderer.setImageSuffix("");
        contentRenderer.setEncodeHTMLForFields(viewerState.isEncodeHtmlForFields());
        contentRenderer.setEnableImageAntiAlias(viewerState.isCrossTabOn());
        contentRenderer.setPostBackControlID(viewerState.getViewerName());
        contentRenderer.setEnableDrilldown(state.isDrillDownEnabled());
        contentRenderer.setCommandBuilder(viewerState.getCommandBuilder());
        // The zoom percent becomes a factor; for example, 150 gives 1.5.
        contentRenderer.setZoomFactor(viewerState.getZoom() / 100.0);

        // The product locale is also used below to look up error messages for listener failures.
        locale = viewerState.getLocale2();
        contentRenderer.setProductLocale(locale);
        contentRenderer.setContentLocale(viewerState.getReportLocale());
        contentRenderer.setDevice(deviceInfo);
        contentRenderer.setScreenResolution(viewerState.getScreenResolution());

        // Outside report part mode, the parts renderer takes the border and title settings of the state.
        if (!state.isReportPart() && contentRenderer instanceof ReportPartsRenderer)
        {
            ((ReportPartsRenderer)contentRenderer).setHasBorder(state.isBorder());
            ((ReportPartsRenderer)contentRenderer).setDisplayTitle(state.isDisplayTitle());
        }

        // A hyperlink target is set only when it is non-null and non-empty.
        if (viewerState.getHyperlinkTarget() != null && viewerState.getHyperlinkTarget().length() > 0)
            contentRenderer.setHyperlinkTarget(viewerState.getHyperlinkTarget());

        // Add listeners
        HashMap listeners = viewerState.getEventListeners();
        // The listener map is keyed by listener interface class; a missing entry yields null and
        // that listener is skipped.
        AfterRenderContentEventListener afterRenderContentEventListener = (AfterRenderContentEventListener) listeners.get(AfterRenderContentEventListener.class);
        AfterRenderEventListener afterRenderEventListener = (AfterRenderEventListener) listeners.get(AfterRenderEventListener.class);
        AfterRenderObjectEventListener afterRenderObjectEventListener = (AfterRenderObjectEventListener) listeners.get(AfterRenderObjectEventListener.class);
        BeforeRenderContentEventListener beforeRenderContentEventListener = (BeforeRenderContentEventListener) listeners.get(BeforeRenderContentEventListener.class);
        BeforeRenderDrilldownEventListener beforeRenderDrilldownEventListener = (BeforeRenderDrilldownEventListener) listeners.get(BeforeRenderDrilldownEventListener.class);
        BeforeRenderEventListener beforeRenderEventListener = (BeforeRenderEventListener) listeners.get(BeforeRenderEventListener.class);
        BeforeRenderObjectEventListener beforeRenderObjectEventListener = (BeforeRenderObjectEventListener) listeners.get(BeforeRenderObjectEventListener.class);
        // Stored in fields so onRenderScript and onRenderStyle can forward to them during
        // rendering.
        scriptListener = (OnRenderScriptEventListener) listeners.get(OnRenderScriptEventListener.class);
        styleListener = (OnRenderStyleEventListener) listeners.get(OnRenderStyleEventListener.class);


        // Listeners, including this object's style and script handlers, are attached only for
        // up-level HTML. Other devices collect no prefix or body through the callbacks.
        if (deviceInfo.isHtmlUpLevel())
        {
            IBeforeRenderViewItemEventListener beforeRenderViewItemEventListener = (IBeforeRenderViewItemEventListener) listeners.get(IBeforeRenderViewItemEventListener.class);
            if (beforeRenderViewItemEventListener != null)
            {
                // Fires once before rendering, with the render object and type "Part".
                BeforeRenderViewItemEvent beforeRenderViewItemEvent = new BeforeRenderViewItemEvent(state.getRenderObject());
                beforeRenderViewItemEvent.setType("Part");
                beforeRenderViewItemEventListener.beforeRenderViewItem(beforeRenderViewItemEvent);
            }

            // Each registration may raise TooManyListenersException. A separate try per listener
            // lets the error passed to WebReportingException.throwWebReportingException, with code
            // 0, carry a localized message naming that event kind.
            try
            {
                if (afterRenderContentEventListener != null)
                    contentRenderer.addAfterRenderContentEventListener(afterRenderContentEventListener);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_AfterRenderContentEvent",locale), tooManyListenersException);
            }
            try
            {
                if (afterRenderEventListener != null)
                    contentRenderer.addAfterRenderEventListener(afterRenderEventListener);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_AfterRenderEvent",locale), tooManyListenersException);
            }
            try
            {
                if (afterRenderObjectEventListener != null)
                    contentRenderer.addAfterRenderObjectEventListener(afterRenderObjectEventListener);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_AfterRenderObjectEvent",locale), tooManyListenersException);
            }
            try
            {
                if (beforeRenderContentEventListener != null)
                    contentRenderer.addBeforeRenderContentEventListener(beforeRenderContentEventListener);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_BeforeRenderContentEvent",locale), tooManyListenersException);
            }
            try
            {
                if (beforeRenderDrilldownEventListener != null)
                    contentRenderer.addBeforeRenderDrilldownEventListener(beforeRenderDrilldownEventListener);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_DrillEvent",locale), tooManyListenersException);
            }
            try
            {
                if (beforeRenderEventListener != null)
                    contentRenderer.addBeforeRenderEventListener(beforeRenderEventListener);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_BeforeRenderEvent",locale), tooManyListenersException);
            }
            try
            {
                if (beforeRenderObjectEventListener != null)
                    contentRenderer.addBeforeRenderObjectEventListener(beforeRenderObjectEventListener);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent",locale), tooManyListenersException);
            }
            try
            {
                // This object is always registered on up-level devices, so unhandled styles and
                // scripts end up in htmlBuffer.
                contentRenderer.addOnRenderStyleEventListener(this);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_OnRenderStyleEvent",locale), tooManyListenersException);
            }
            try
            {
                contentRenderer.addOnRenderScriptEventListener(this);
            }
            catch (TooManyListenersException tooManyListenersException)
            {
                WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_OnRenderScriptEvent",locale), tooManyListenersException);
            }
        }

        // Use the content renderer to render the object into HTML
        htmlBuffer.setSuffix(htmlBuffer.getSuffix() + contentRenderer.render(state.getRenderObject()));

        // Removal mirrors registration: each user listener is removed only if it was added, and
        // this object's two handlers are always removed.
        if (deviceInfo.isHtmlUpLevel())
        {
            // Remove listeners
            if (afterRenderContentEventListener != null)
                contentRenderer.removeAfterRenderContentEventListener();
            if (afterRenderEventListener != null)
                contentRenderer.removeAfterRenderEventListener();
            if (afterRenderObjectEventListener != null)
                contentRenderer.removeAfterRenderObjectEventListener();
            if (beforeRenderContentEventListener != null)
                contentRenderer.removeBeforeRenderContentEventListener();
            if (beforeRenderDrilldownEventListener != null)
                contentRenderer.removeBeforeRenderDrilldownEventListener();
            if (beforeRenderEventListener != null)
                contentRenderer.removeBeforeRenderEventListener();
            if (beforeRenderObjectEventListener != null)
                contentRenderer.removeBeforeRenderObjectEventListener();
            contentRenderer.removeOnRenderStyleEventListener();
            contentRenderer.removeOnRenderScriptEventListener();

            // Fires once after rendering, again only for up-level devices and only if such a
            // listener is in the map.
            IAfterRenderViewItemEventListener afterRenderViewItemEventListener = (IAfterRenderViewItemEventListener) listeners.get(IAfterRenderViewItemEventListener.class);
            if (afterRenderViewItemEventListener != null)
            {
                AfterRenderViewItemEvent afterRenderViewItemEvent = new AfterRenderViewItemEvent(state.getRenderObject());
                afterRenderViewItemEvent.setType("Part");
                afterRenderViewItemEventListener.afterRenderViewItem(afterRenderViewItemEvent);
            }
        }

        return htmlBuffer;
    }


    /**
     * The user listener runs first. If it marks the event handled, the script is left out of the
     * output; otherwise it is appended to the prefix and the event is marked handled.
     */
    @Override
    public void onRenderScript(OnRenderScriptEvent event)
    {
          if (scriptListener != null)
              scriptListener.onRenderScript(event);
          if (!event.getHandled())
          {
                htmlBuffer.setPrefix(htmlBuffer.getPrefix() + event.getScript());
                event.setHandled(true);
          }
    }


    /**
     * Same pattern as onRenderScript, except that unhandled styles are appended to the body, which
     * render places inside the div ahead of the content.
     */
    @Override
    public void onRenderStyle(OnRenderStyleEvent event)
    {
          if (styleListener != null)
              styleListener.onRenderStyle(event);
          if (!event.getHandled())
          {
                htmlBuffer.setBody(htmlBuffer.getBody() + event.getStyle());
                event.setHandled(true);
          }
    }


    /**
     * @return the scriptListener
     */
    OnRenderScriptEventListener getScriptListener() {
        // Returns the script listener read during the most recent renderContent on up-level
        // devices, or null.
        return scriptListener;
    }


    /**
     * @return the styleListener
     */
    OnRenderStyleEventListener getStyleListener() {
        // Returns the style listener read during the most recent renderContent on up-level
        // devices, or null.
        return styleListener;
    }

}
