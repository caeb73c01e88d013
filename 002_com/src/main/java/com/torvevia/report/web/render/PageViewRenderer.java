/*
 * Renders every page in a page-setup command to HTML and returns it to the client as a JSON
 * "bobj.crv.newReportPage" object carrying scaled size, margins, document view type and the page
 * markup. Either render overload checks its inputs, calls renderPages to build the markup, then
 * buildPageOptions to wrap it. renderPages configures a ReportPageRenderer for each page from the
 * viewer state and stacks the pages vertically. For up-level HTML devices it registers the
 * viewer's event listeners before each page and removes them after. The class also acts as the
 * script and style listener, writing handled-by-default script into the buffer's prefix and style
 * into its body.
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
import com.torvevia.report.htmlrender.ReportPageRenderer;
import com.torvevia.report.htmlrender.ReportObjectTraverser;
import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.PageSetupState;
import com.torvevia.report.web.command.ViewerState;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.servlet.OrderedStringBuffer;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;

import java.io.IOException;
import java.util.TooManyListenersException;

/**
 * Holds per-render state in instance fields (the output buffer and the two delegate listeners),
 * which the script and style callbacks read while a page is rendering.
 */
public class PageViewRenderer implements OnRenderScriptEventListener, OnRenderStyleEventListener, RenderComponent {

    private static final String PAGE_TYPE = "Page";

    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private static final String LEFT_MARGIN_KEY = "leftMargin";
    private static final String RIGHT_MARGIN_KEY = "rightMargin";
    private static final String TOP_MARGIN_KEY = "topMargin";
    private static final String BOTTOM_MARGIN_KEY = "bottomMargin";
    private static final String CONTENT_KEY = "content";
    private static final String DOCUMENT_VIEW_KEY = "documentView";

    /**
     * Delegate listeners taken from the viewer state for each page; the onRenderScript and
     * onRenderStyle callbacks forward to them before applying their own default.
     */
    private OnRenderScriptEventListener scriptListener = null;
    private OnRenderStyleEventListener styleListener = null;
    /**
     * Shared by renderPages and both callbacks: page markup is appended as suffixes, script goes
     * into the prefix and style into the body; renderPages returns this same instance.
     */
    private OrderedStringBuffer output = new OrderedStringBuffer();

    /**
     * When set, this one renderer is reused for every page instead of creating a fresh one per
     * page.
     */
    private ReportPageRenderer renderer = null;

    public PageViewRenderer() {
    }

    /**
     * Package-level constructor that injects a renderer, which renderPages then uses for all pages
     * in place of creating its own.
     */
    PageViewRenderer(ReportPageRenderer r) {
        renderer = r;
    }

    /**
     * Builds the markup with the page div wrapped (the three-argument renderPages passes wrap as
     * true), then attaches it under the content key of the page options.
     */
    @Override
    public JSONObject render(HtmlDocumentTarget inserter, ViewerState command, com.torvevia.report.web.viewstate.ViewerState viewerState) throws IOException, ReportSDKExceptionBase {
        // Returns null rather than throwing when the command is not page setup or a required
        // argument is missing, so callers must handle a null result.
        if (!(command instanceof PageSetupState) || null == inserter || null == viewerState)
            return null;

        OrderedStringBuffer pages = renderPages((PageSetupState)command, viewerState, viewerState.getDeviceInfo());

        ClientObjectBuilder options = buildPageOptions(inserter, command, viewerState, false);
        options.put(CONTENT_KEY, pages);
        return options.toJson();
    }

    @Override
    public JSONObject render(ViewerState command, com.torvevia.report.web.viewstate.ViewerState viewerState) throws ReportSDKExceptionBase, IOException {
        if (!(command instanceof PageSetupState) || null == viewerState)
            return null;

        OrderedStringBuffer pages = renderPages((PageSetupState)command, viewerState, viewerState.getDeviceInfo(), false);

        ClientObjectBuilder options = buildPageOptions(null, command, viewerState, true);
        options.put(CONTENT_KEY, pages);
        return options.toJson();
    }

    private ClientObjectBuilder buildPageOptions(HtmlDocumentTarget inserter, ViewerState command, com.torvevia.report.web.viewstate.ViewerState viewerState, boolean skipScript) throws IOException, ReportSDKExceptionBase {
        PageSetupState pageSetup = (PageSetupState) command;
        ClientObjectBuilder options = new ClientObjectBuilder("bobj.crv.newReportPage");
        // The viewer zoom is a percentage; for example 150 becomes 1.5, which then scales each
        // size and margin.
        double zoom = viewerState.getZoom() / 100.0;
        options.put(WIDTH_KEY, Math.round(command.getZoom() * zoom));
        options.put(HEIGHT_KEY, Math.round(command.getPageIndex() * zoom));

        options.put(DOCUMENT_VIEW_KEY, viewerState.getDocumentViewType());
        PageMargins margins = pageSetup.getPageMargins();
        // Margin keys are only emitted when the setup has margins; with zoom 1.5 a left margin of
        // 20 becomes Math.round(30.0) = 30.
        if (null != margins) {
            options.put(LEFT_MARGIN_KEY, Math.round(margins.leftMargin * zoom));
            options.put(RIGHT_MARGIN_KEY, Math.round(margins.rightMargin * zoom));
            options.put(TOP_MARGIN_KEY, Math.round(margins.topMargin * zoom));
            options.put(BOTTOM_MARGIN_KEY, Math.round(margins.bottomMargin * zoom));
        }

        return options;
    }

    /**
     * The div id and name are the viewer name plus a fixed suffix, so several viewers on one page
     * get distinct page divs.
     */
    private String getPageId(com.torvevia.report.web.viewstate.ViewerState viewerState) {
        return viewerState.getViewerName() + "cridreportpage";
    }

    /**
     * Convenience overload that always wraps the page div.
     */
    OrderedStringBuffer renderPages(PageSetupState pageSetup,
                                    com.torvevia.report.web.viewstate.ViewerState viewerState,
                                    DeviceInfo deviceInfo) throws IOException, ReportSDKExceptionBase {
        return renderPages(pageSetup, viewerState, deviceInfo, true);
    }

    /**
     * Renders each Page in the setup's part list in order into the output buffer, surrounded by
     * one div, and returns that buffer.
     */
    OrderedStringBuffer renderPages(PageSetupState pageSetup,
                                    com.torvevia.report.web.viewstate.ViewerState viewerState,
                                    DeviceInfo deviceInfo, boolean wrap) throws IOException, ReportSDKExceptionBase {

        // A missing setup, viewer state or device info yields null instead of an empty buffer.
        if (null == pageSetup || null == viewerState || null == deviceInfo) return null;

        int startPage = 1;
        // Pages are numbered from 1, so the loop runs 1..size; with an empty part list it runs
        // zero times and only the opening and closing div are appended.
        int endPage = pageSetup.getPartList().size();

        ReportObjectTraverser objectTraverser = null;
        // One traverser is shared by every page's renderer only when pages are shown continuously
        // on an up-level HTML device; otherwise each renderer works without one.
        if (!viewerState.isSeparatePages() && deviceInfo.isHtmlUpLevel()) {
            objectTraverser = new ReportObjectTraverser();
        }

        int currHtmlPageHeight = 0;
        // The opening div goes in before any page so each page's markup lands inside it.
        output.appendSuffix(buildPageDivStart(pageSetup, viewerState, wrap));

        for (int i = startPage; i <= endPage; i++) {
            //The i-th page is actually the (i-1)th element of partList.
            Page el = (Page)pageSetup.getPartList().get(i - 1);
            Object obj = null;

            ReportPageRenderer r = null;
            // Renderer choice order: the injected renderer first, then a new one sharing the
            // traverser, then a plain new one.
            if (renderer != null) {
                r = renderer;
            } else if (objectTraverser != null) {
                r = new ReportPageRenderer(objectTraverser);
            } else {
                r = new ReportPageRenderer();
            }

            r.setOutputSchema(HtmlOutputSchema.html40);
            r.setDevice(deviceInfo);
            r.setNeedRenderPageSection(viewerState.isSeparatePages());
            r.setImageOutputDirectory(viewerState.getViewerTitle());
            r.setImagePrefix(viewerState.getReportTitle());
            r.setImageSuffix("");
            r.setEncodeHTMLForFields(viewerState.isEncodeHTMLForFields());
            r.setEnableImageAntiAlias(viewerState.isCrossTabOn());
            r.setPostBackControlID(viewerState.getViewerName());
            r.setEnableDrilldown(viewerState.isEnableDrillDown());
            r.setCommandBuilder(viewerState.getCommandBuilder());
            r.setPageXOffset(0);
            // Each page is offset downward by the total height of the pages before it, so pages
            // stack; with heights 1000 and 800 the offsets are 0 and 1000.
            r.setPageYOffset(currHtmlPageHeight);
            // Same percentage-to-factor conversion as buildPageOptions, e.g. 75 becomes 0.75.
            r.setZoomFactor(viewerState.getZoom() / (double) 100);
            r.setProductLocale(viewerState.getLocale2());
            r.setContentLocale(viewerState.getReportLocale());
            r.setShowAllPageIds(pageSetup.getDirty());
            r.setRenderCrosstabAsTable(viewerState.isRenderCrossTabAsTable());
            r.setScreenResolution(viewerState.getScreenResolution());
	        r.setResourcePrefix(viewerState.getResourcePrefix());
            r.setRenderHyperlinksAsJavaScript(viewerState.isUseClientRendering());

            // A data context is set only when the request context, its totaller node ID and that
            // ID's group path are all present; any null in the chain leaves it unset.
            IRequestContext rc = viewerState.getRequestContext();
            if (rc != null) {
                ITotallerNodeID totallerNodeID = rc.getTotallerNodeID();
                if (totallerNodeID != null) {
                    IGroupPath gp = totallerNodeID.getGroupPath();
                    if (gp != null) {
                        r.setDataContext(gp.toString());
                    }
                }
            }

			// An empty hyperlink target is treated the same as none, leaving the renderer's own
			// target in place.
			if ((viewerState.getHyperlinkTarget() != null) && (viewerState.getHyperlinkTarget().length() > 0))
			{
				r.setHyperlinkTarget(viewerState.getHyperlinkTarget());
            }
            // Sort field and group number are passed together, and only when a last sort field
            // name exists.
            if (viewerState.getLastSortFieldName() != null) {
                r.setSortFieldFormulaName(viewerState.getLastSortFieldName());
                r.setSortGroupNumber(viewerState.getLastSortGroupNumber());
            }

            // Looked up again for each page so the callbacks below forward to the listeners
            // registered on this viewer state.
            scriptListener = (OnRenderScriptEventListener)viewerState.getEventListeners().get(OnRenderScriptEventListener.class);
            styleListener = (OnRenderStyleEventListener)viewerState.getEventListeners().get(OnRenderStyleEventListener.class);

            // View-item events and renderer listeners are only used for up-level HTML devices;
            // down-level rendering skips both.
            if (deviceInfo.isHtmlUpLevel()) {
                IBeforeRenderViewItemEventListener beforeRenderViewItemEventListener =
                        (IBeforeRenderViewItemEventListener)viewerState.getEventListeners().get(IBeforeRenderViewItemEventListener.class);
                if (beforeRenderViewItemEventListener != null) {
                    BeforeRenderViewItemEvent event = new BeforeRenderViewItemEvent(el);
                    event.setType(PAGE_TYPE);
                    beforeRenderViewItemEventListener.beforeRenderViewItem(event);
                }

                // Must come after the before-view-item event and before render, so the listeners
                // see this page's objects.
                this.addRenderListeners(r, viewerState);
            }

            // Page markup is appended after earlier pages; the pixel height is recorded in the
            // buffer while the running height feeds the next page's Y offset.
            output.appendSuffix(r.render(el));
            output.appendPageHeight(r.getHtmlPageHeightInPixel());
            currHtmlPageHeight += r.getHtmlPageHeight();

            if (deviceInfo.isHtmlUpLevel()) {
                // Listeners are removed right after rendering so a reused renderer starts the next
                // page without them, since the add methods declare TooManyListenersException.
                removeRenderListeners(r, viewerState);

                IAfterRenderViewItemEventListener afterRenderViewItemEventListener =
                        (IAfterRenderViewItemEventListener)viewerState.getEventListeners().get(IAfterRenderViewItemEventListener.class);
                if (afterRenderViewItemEventListener != null) {
                    AfterRenderViewItemEvent event = new AfterRenderViewItemEvent(el);
                    event.setType(PAGE_TYPE);
                    afterRenderViewItemEventListener.afterRenderViewItem(event);
                }
            }
        }

        // Closes the div opened before the loop; the returned buffer is this instance's output
        // field, not a copy.
        output.appendSuffix(buildPageDivEnd());

        return output;
    }

    /**
     * Builds the opening div tag with the page id as both id and name, and a width and height
     * scaled by the viewer zoom percentage.
     */
    private String buildPageDivStart(PageSetupState pageSetup, com.torvevia.report.web.viewstate.ViewerState viewerState,
                                     boolean wrap) {
        StringBuffer sb = new StringBuffer();
        String name = getPageId(viewerState);

        //#begin generate start tag of div tag
        sb.append("<div id=\"");
        sb.append(name);
        sb.append("\" name=\"");
        sb.append(name);
        sb.append("\" class=\"crystalstyle\" style=\"");

        sb.append("width:");
        sb.append(pageSetup.getZoom() * viewerState.getZoom() / 100);
        sb.append(";height:");
        sb.append(pageSetup.getPageIndex() * viewerState.getZoom() / 100);
        // When wrapping, the div is absolutely positioned and hidden; the unwrapped form leaves it
        // in normal flow and visible.
        if (wrap) {
            sb.append(";position:absolute;visibility:hidden;");

        }

        sb.append("\">");

        return sb.toString();
    }

    private String buildPageDivEnd() {
        return "</div>";
    }

    /**
     * Registers on the renderer each listener type the viewer state has, then always registers
     * this object for style and script events.
     */
    private void addRenderListeners(ReportPageRenderer r,
                                    com.torvevia.report.web.viewstate.ViewerState viewerState) throws WebReportingException {
        // Add the event handlers here if required

        try {
            // Each listener is added in its own try so the failure is reported with a message
            // specific to that event, looked up by key in the viewer's product locale.
            if (viewerState.getEventListeners().get(AfterRenderContentEventListener.class) != null) {
                r.addAfterRenderContentEventListener(
                        (AfterRenderContentEventListener)viewerState.getEventListeners().get(AfterRenderContentEventListener.class));
            }
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_AfterRenderContentEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        try {
            if (viewerState.getEventListeners().get(AfterRenderEventListener.class) != null) {
                r.addAfterRenderEventListener(
                        (AfterRenderEventListener)viewerState.getEventListeners().get(AfterRenderEventListener.class));
            }
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_AfterRenderEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        try {
            if (viewerState.getEventListeners().get(AfterRenderObjectEventListener.class) != null) {
                r.addAfterRenderObjectEventListener(
                        (AfterRenderObjectEventListener)viewerState.getEventListeners().get(AfterRenderObjectEventListener.class));
            }
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_AfterRenderObjectEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        try {
            if (viewerState.getEventListeners().get(BeforeRenderContentEventListener.class) != null) {
                r.addBeforeRenderContentEventListener(
                        (BeforeRenderContentEventListener)viewerState.getEventListeners().get(BeforeRenderContentEventListener.class));
            }
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_BeforeRenderContentEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        try {
            if (viewerState.getEventListeners().get(BeforeRenderDrilldownEventListener.class) != null) {
                r.addBeforeRenderDrilldownEventListener(
                        (BeforeRenderDrilldownEventListener)viewerState.getEventListeners().get(BeforeRenderDrilldownEventListener.class));
            }
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_DrillEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        try {
            if (viewerState.getEventListeners().get(BeforeRenderEventListener.class) != null) {
                r.addBeforeRenderEventListener(
                        (BeforeRenderEventListener)viewerState.getEventListeners().get(BeforeRenderEventListener.class));
            }
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_BeforeRenderEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        try {
            if (viewerState.getEventListeners().get(BeforeRenderObjectEventListener.class) != null) {
                r.addBeforeRenderObjectEventListener(
                        (BeforeRenderObjectEventListener)viewerState.getEventListeners().get(BeforeRenderObjectEventListener.class));
            }
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        // Add OnRenderStyle event listener always
        try {
            // Always registered, even when the viewer has no style or script listener, so style
            // and script output reaches the buffer through this class's default handling.
            r.addOnRenderStyleEventListener(this);
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_OnRenderStyleEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }

        // Add OnRenderScript event listener always
        try {
            r.addOnRenderScriptEventListener(this);
        } catch (TooManyListenersException tooManyListenersException) {
            // Exception thrown while adding the Listener
            WebReportingException.throwWebReportingException(0,
                                                             CrystalReportViewerResourceManager.getString("Error_OnRenderScriptEvent", viewerState.getLocale2()),
                                                             tooManyListenersException);
        }
    }

    /**
     * Mirrors addRenderListeners: removes each optional listener only when the viewer state has
     * that type, and always removes the style and script listeners.
     */
    private void removeRenderListeners(ReportPageRenderer r, com.torvevia.report.web.viewstate.ViewerState viewerState) {
        // Remove all the listeners that were added for rendering the view item (page/object)
        if (viewerState.getEventListeners().get(AfterRenderContentEventListener.class) != null) {
            r.removeAfterRenderContentEventListener();
        }

        if (viewerState.getEventListeners().get(AfterRenderEventListener.class) != null) {
            r.removeAfterRenderEventListener();
        }

        if (viewerState.getEventListeners().get(AfterRenderObjectEventListener.class) != null) {
            r.removeAfterRenderObjectEventListener();
        }

        if (viewerState.getEventListeners().get(BeforeRenderContentEventListener.class) != null) {
            r.removeBeforeRenderContentEventListener();
        }

        if (viewerState.getEventListeners().get(BeforeRenderDrilldownEventListener.class) != null) {
            r.removeBeforeRenderDrilldownEventListener();
        }

        if (viewerState.getEventListeners().get(BeforeRenderEventListener.class) != null) {
            r.removeBeforeRenderEventListener();
        }

        if (viewerState.getEventListeners().get(BeforeRenderObjectEventListener.class) != null) {
            r.removeBeforeRenderObjectEventListener();
        }

        r.removeOnRenderStyleEventListener();
        r.removeOnRenderScriptEventListener();
    }

    /**
     * Gives the viewer's script listener first chance; if it does not mark the event handled, the
     * script is appended to the buffer's prefix and the event marked handled.
     */
    @Override
    public void onRenderScript(OnRenderScriptEvent event) {
        if (scriptListener != null) {
            scriptListener.onRenderScript(event);
        }

        // Marking handled after appending stops the same script from being added again by any
        // later handling of this event.
        if (!event.getHandled()) {
            output.setPrefix(output.getPrefix() + event.getScript());
            event.setHandled(true);
        }
    }

    /**
     * Same pattern as onRenderScript, except unhandled style text is appended to the buffer's body
     * instead of its prefix.
     */
    @Override
    public void onRenderStyle(OnRenderStyleEvent event) {
        if (styleListener != null) {
            styleListener.onRenderStyle(event);
        }

        if (!event.getHandled()) {
            output.setBody(output.getBody() + event.getStyle());
            event.setHandled(true);
        }
    }
}
