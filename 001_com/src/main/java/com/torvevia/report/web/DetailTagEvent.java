/*
 * Handles one viewer request in a fixed order. It wraps the request and response and picks a
 * response handler, then restores the controller from the view state and initializes it. It then
 * registers a fresh broadcaster, processes the request, dispatches the queued events and saves the
 * new state. Any exception from those steps is held rather than thrown, so the page writer or the
 * JSON writer can report it. An IOException while writing is rethrown as a ReportSDKException.
 */
package com.torvevia.report.web;

import com.torvevia.report.web.event.EventBroadcaster;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ViewerEventQueue;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.render.ViewerRenderer;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.servlet.RequestWrapper;
import com.torvevia.report.web.servlet.ResponseWrapper;
import com.torvevia.report.web.shared.CrystalRequestWrapper;
import com.torvevia.report.web.shared.DeviceInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs one request of a viewer control: restores the viewer from the posted view state, turns the
 * request into events, dispatches them and writes the response (the viewer's HTML, a JSON update
 * or a clipboard fragment).
 */
public class DetailTagEvent
{
    /**
     * Passed to the handler's setContentType; this happens only when the response writer is used.
     */
    private static final String ENCODING = "UTF-8";

    /**
     * Set after the first request, so a control that serves again starts with fresh components.
     */
    private boolean served = false;

    public DetailTagEvent()
    {
    }

    /**
     * @param out the writer the viewer is written to; when null, the response itself
     */
    public void processHttpRequest(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext,
            Writer out, ViewerController controller, ViewerRenderer renderer) throws ReportSDKExceptionBase
    {
        // This one locale feeds both wrappers and controller.initialize, so all of them format for
        // the same client.
        Locale locale = request.getLocale();
        RequestWrapper viewerRequest = new RequestWrapper(request, servletContext, locale);
        ResponseWrapper viewerResponse = new ResponseWrapper(response);
        CrystalRequestWrapper requestWrapper = new CrystalRequestWrapper(request, servletContext, locale);
        DeviceInfo deviceInfo = new DeviceInfo(request, response);

        try
        {
            // The smart-tag path returns before the served flag or the controller's state is
            // touched, so it does not count as a first request.
            if (deviceInfo.isSmartTagClient())
            {
                // a smart tag client asks only for the clipboard fragment that names the report
                writeFragment(new HtmlFragmentHandler(controller, deviceInfo, requestWrapper), response, out);
                return;
            }

            ResponseHandler handler;
            // The handler type chosen here also decides, after processing, whether writeUpdate or
            // writePage writes the answer.
            if (deviceInfo.isJSONClient())
                handler = new JsonResponseHandler(controller, deviceInfo, requestWrapper);
            else
                handler = new HtmlPageHandler(controller, deviceInfo, requestWrapper);

            // The first call on an instance keeps the components as they are; every later call
            // resets them before state is restored.
            if (served)
                controller.resetComponents();
            served = true;
            controller.getViewerState().setServletContext(servletContext);

            // Both values outlive the try block; savedState stays null if any step throws before
            // saveState.
            Exception failure = null;
            JSONObject savedState = null;
            try
            {
                JSONObject viewState = null;
                // When the viewer state asks to ignore the posted state, restoreState receives
                // null instead of the parsed view state.
                if (!controller.getViewerState().isIgnoreViewStateOnLoad())
                    viewState = handler.parseViewState();
                controller.restoreState(viewState, viewerRequest);
                controller.initialize(viewerRequest, deviceInfo, null, getViewerURL(request), locale);

                // A new broadcaster is built for each request, and listeners are registered on it
                // before it is attached, ahead of processRequest.
                EventBroadcaster broadcaster = new EventBroadcaster();
                controller.registerListeners(broadcaster);
                controller.attachBroadcaster(broadcaster);
                controller.processRequest(viewerRequest, viewerResponse);
                IEventQueue queue = controller.getEventQueue();
                // Queued events are dispatched only when the queue is a ViewerEventQueue; any
                // other queue is left as it is.
                if (queue instanceof ViewerEventQueue)
                    ((ViewerEventQueue) queue).dispatchQueued(controller);

                savedState = controller.saveState(viewerRequest);
            }
            catch (Exception e)
            {
                // Every Exception is caught here, including one thrown by parseViewState; an Error
                // still propagates.
                failure = e;
            }

            // an event that answered with its own content (export, print page, resource) has
            // streamed the response
            if (controller.isProcessing())
                return;

            if (handler instanceof JsonResponseHandler)
                writeUpdate(handler, controller, renderer, savedState, failure, response, out);
            else
                writePage(handler, controller, renderer, savedState, failure, response, out);
        }
        catch (IOException e)
        {
            // Only write failures reach this catch; processing failures were already turned into
            // output.
            throw new ReportSDKException(0, e.getLocalizedMessage(), e);
        }
    }

    /**
     * The page that shows the viewer posts back to itself.
     */
    private String getViewerURL(HttpServletRequest request)
    {
        // For example, URI /app/view.jsp with query id=3 gives /app/view.jsp?id=3, and with no
        // query just /app/view.jsp.
        String query = request.getQueryString();
        if (query == null)
            return request.getRequestURI();
        return request.getRequestURI() + "?" + query;
    }

    private Writer openWriter(ResponseHandler handler, HttpServletResponse response, Writer out) throws IOException
    {
        // A writer supplied by the caller is used as it is and no content type is set, because the
        // caller owns that output.
        if (out != null)
            return out;
        handler.setContentType(response, ENCODING);
        return response.getWriter();
    }

    private void writeFragment(HtmlFragmentHandler handler, HttpServletResponse response, Writer out)
            throws IOException, ReportSDKExceptionBase
    {
        // Header, fragment start, fragment end, HTML end, with no content between the start and
        // end markers.
        Writer writer = openWriter(handler, response, out);
        handler.writeClipboardHeader(writer);
        handler.writeFragmentStart(writer);
        handler.writeFragmentEnd(writer);
        handler.writeHtmlEnd(writer);
        writer.flush();
    }

    private void writePage(ResponseHandler handler, ViewerController controller, ViewerRenderer renderer,
            JSONObject savedState, Exception failure, HttpServletResponse response, Writer out)
            throws IOException, ReportSDKExceptionBase
    {
        // in disable mode handleException rethrows the failure
        String errorHtml = failure != null ? controller.handleException(failure) : null;

        // The error HTML is computed before the writer opens, so a rethrow from handleException
        // leaves the response unwritten.
        Writer writer = openWriter(handler, response, out);
        boolean ownPage = controller.getViewerState().isOwnPage();
        // Only an own page gets the prologue, the body section and the closing HTML; otherwise
        // just the fragment is written into the host page.
        if (ownPage)
        {
            handler.writePrologue(writer);
            handler.writeSection(writer, "body");
        }
        handler.writeFragmentStart(writer);
        if (errorHtml != null)
            writer.write(errorHtml);
        // On failure the viewer is not rendered, and only the error HTML and the view state are
        // written.
        if (failure == null)
            renderer.renderResponse(controller, writer, false);
        // The view state is written even after a failure, when savedState is null.
        handler.writeContent(writer, handler.formatViewState(savedState), ownPage);
        handler.writeFragmentEnd(writer);
        if (ownPage)
            handler.writeHtmlEnd(writer);
        writer.flush();
    }

    /**
     * The asynchronous update: the changes of the viewer's widgets, the new view state, and the
     * error when the request failed.
     */
    private void writeUpdate(ResponseHandler handler, ViewerController controller, ViewerRenderer renderer,
            JSONObject savedState, Exception failure, HttpServletResponse response, Writer out)
            throws IOException, ReportSDKExceptionBase
    {
        // On failure the result holds only "error"; on success it holds "update" and "state"
        // instead.
        JSONObject result = new JSONObject();
        if (failure != null)
        {
            result.put("error", controller.getErrorInfo(failure));
        }
        else
        {
            result.put("update", renderer.renderUpdate(controller));
            result.put("state", savedState);
        }
        // The writer is opened only after the result is built, so an exception from renderUpdate
        // leaves the response untouched.
        Writer writer = openWriter(handler, response, out);
        writer.write(result.toString());
        writer.flush();
    }
}
