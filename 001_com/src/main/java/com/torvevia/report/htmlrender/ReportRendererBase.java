/*
 * Builds the HTML for one report object by running a fixed sequence of hook steps around the
 * abstract renderContent. Both render methods create a CrystalHtmlTextWriter with the configured
 * output schema and screen resolution, then hand it to renderBody. Optional listeners are kept in
 * a Hashtable keyed by the listener interface's Class, at most one per interface. They can prepend
 * or append text, replace or suppress the script and style that subclasses supply, and ask for
 * html and body elements. The htmlTagOpened and bodyTagOpened flags carry state from each before
 * step to its matching after step, so an element is closed only when this render opened it.
 * createRenderer hands out one cached renderer per type code and resets it each time it is handed
 * out again.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.DeviceInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TooManyListenersException;

/**
 * Subclasses must implement renderContent and may override renderScript, renderStyle and
 * renderPageExtras. The listener table, renderer cache and tag flags are instance fields, so two
 * renders running at once on one instance would share and overwrite the same flags.
 */
public abstract class ReportRendererBase {

    /**
     * The same value is passed to every writer through setDpi in both render methods. It is 96
     * unless setScreenResolution stored another non-negative value, or a subclass assigned the
     * protected field directly.
     */
    public int getScreenResolution() {
        return screenResolution;
    }

    /**
     * Add an AfterRenderContentEventListener.
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addAfterRenderContentEventListener(AfterRenderContentEventListener listener)
            throws TooManyListenersException {
        // The table key is the listener interface's Class. It is resolved by name on first use and
        // then stored in a static field, so later calls skip the lookup. A null result from get
        // means the one slot for this interface is free.
        if (getEventListeners().get(
                afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = lookupClass(
                        "com.torvevia.report.htmlrender.AfterRenderContentEventListener"))
                        : afterRenderContentEventListenerClass) == null) {
            // Hashtable rejects null values with a NullPointerException, so a null listener is
            // never stored and the slot stays empty.
            getEventListeners().put(
                    afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener"))
                            : afterRenderContentEventListenerClass, listener);
        }
        else {
            // The listener already registered is kept. To replace it, call
            // removeAfterRenderContentEventListener first and then add the new one.
            throw new TooManyListenersException("Cannot have more than 1 AfterRenderContentEvent listener");
        }
    }

    /**
     * Add an AfterRenderEventListener.
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addAfterRenderEventListener(AfterRenderEventListener listener) throws TooManyListenersException {
        // This is the same one-slot check as the other add methods, keyed by the
        // AfterRenderEventListener class. The conditional expression resolves the class and stores
        // it in one step while the static field is still null.
        if (getEventListeners().get(
                afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderEventListener"))
                        : afterRenderEventListenerClass) == null) {
            // From now on, afterRender finds this listener on every render until
            // removeAfterRenderEventListener clears the slot.
            getEventListeners().put(
                    afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderEventListener"))
                            : afterRenderEventListenerClass, listener);
        }
        else {
            // Adding the very same listener object a second time also ends up here, because only
            // the key is checked, never the stored value.
            throw new TooManyListenersException("Cannot have more than 1 AfterRenderEvent listener");
        }
    }

    /**
     * Add an AfterRenderObjectEventListener.
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addAfterRenderObjectEventListener(AfterRenderObjectEventListener listener)
            throws TooManyListenersException {
        // The key is the AfterRenderObjectEventListener class. The listener stored under it is
        // invoked through the public onAfterRenderObject, not by the renderBody sequence.
        if (getEventListeners().get(
                afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener"))
                        : afterRenderObjectEventListenerClass) == null) {
            getEventListeners().put(
                    afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener"))
                            : afterRenderObjectEventListenerClass, listener);
        }
        else {
            // An existing registration is never replaced silently. The caller gets this exception
            // and the first listener stays in place.
            throw new TooManyListenersException("Cannot have more than 1 AfterRenderObjectEvent listener");
        }
    }

    /**
     * Add a BeforeRenderContentEventListener.
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addBeforeRenderContentEventListener(BeforeRenderContentEventListener listener)
            throws TooManyListenersException {
        // The BeforeRenderContentEventListener stored in this slot decides, in
        // beforeRenderContent, whether a body element is opened for the render.
        if (getEventListeners().get(
                beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener"))
                        : beforeRenderContentEventListenerClass) == null) {
            // If the static field was already resolved by the get above, the expression just reads
            // it here instead of looking the class up again.
            getEventListeners().put(
                    beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener"))
                            : beforeRenderContentEventListenerClass, listener);
        }
        else {
            throw new TooManyListenersException("Cannot have more than 1 BeforeRenderContentEvent listener");
        }
    }

    /**
     * Add BeforeRenderDrilldown Event Listener
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addBeforeRenderDrilldownEventListener(BeforeRenderDrilldownEventListener listener)
            throws TooManyListenersException {
        // The key is the BeforeRenderDrilldownEventListener class. The listener stored under it is
        // reached through onBeforeRenderDrilldown.
        if (getEventListeners().get(
                beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener"))
                        : beforeRenderDrilldownEventListenerClass) == null) {
            getEventListeners().put(
                    beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener"))
                            : beforeRenderDrilldownEventListenerClass, listener);
        }
        else {
            // The slot keeps its current listener, and nothing in the table changes before this
            // exception is thrown.
            throw new TooManyListenersException("Cannot have more than 1 BeforeRenderDrilldownEvent listener");
        }

    }

    /**
     * Add BeforeRenderEvent Listener
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addBeforeRenderEventListener(BeforeRenderEventListener listener) throws TooManyListenersException {
        // The BeforeRenderEventListener stored here is the only way the renderBody sequence opens
        // an html element. With no listener in this slot, beforeRender writes nothing at all.
        if (getEventListeners().get(
                beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderEventListener"))
                        : beforeRenderEventListenerClass) == null) {
            getEventListeners().put(
                    beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderEventListener"))
                            : beforeRenderEventListenerClass, listener);
        }
        else {
            throw new TooManyListenersException("Cannot have more than 1 BeforeRenderEvent listener");
        }
    }

    /**
     * Add BeforeRenderObjectEvent Listener
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addBeforeRenderObjectEventListener(BeforeRenderObjectEventListener listener)
            throws TooManyListenersException {
        // The key is the BeforeRenderObjectEventListener class. The listener stored under it is
        // called from onBeforeRenderObject.
        if (getEventListeners().get(
                beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener"))
                        : beforeRenderObjectEventListenerClass) == null) {
            getEventListeners().put(
                    beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener"))
                            : beforeRenderObjectEventListenerClass, listener);
        }
        else {
            throw new TooManyListenersException("Cannot have more than 1 BeforeRenderObjectEvent listener");
        }
    }

    /**
     * Add a BeforeRenderReportPartBookmarkEvent Listener
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addBeforeRenderReportPartBookmarkEventListener(IBeforeRenderReportPartBookmarkEventListener listener)
            throws TooManyListenersException {
        // The key is the IBeforeRenderReportPartBookmarkEventListener interface, which matches the
        // parameter type. onBeforeRenderReportPartBookmark reads the listener back under the same
        // key.
        if (getEventListeners().get(
                beforeRenderReportPartBookmarkEventListenerClass == null ? (beforeRenderReportPartBookmarkEventListenerClass = lookupClass("com.torvevia.report.htmlrender.IBeforeRenderReportPartBookmarkEventListener"))
                        : beforeRenderReportPartBookmarkEventListenerClass) == null) {
            getEventListeners().put(
                    beforeRenderReportPartBookmarkEventListenerClass == null ? (beforeRenderReportPartBookmarkEventListenerClass = lookupClass("com.torvevia.report.htmlrender.IBeforeRenderReportPartBookmarkEventListener"))
                            : beforeRenderReportPartBookmarkEventListenerClass, listener);
        }
        else {
            throw new TooManyListenersException(
                    "Cannot have more than 1 IBeforeRenderReportPartBookmarkEvent listener");
        }
    }

    /**
     * Add OnRenderScriptEvent Listener
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addOnRenderScriptEventListener(OnRenderScriptEventListener listener) throws TooManyListenersException {
        // renderScriptEvent consults the listener in this slot on every render. It can replace the
        // script or mark the event handled so nothing is written.
        if (getEventListeners().get(
                onRenderScriptEventListenerClass == null ? (onRenderScriptEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener"))
                        : onRenderScriptEventListenerClass) == null) {
            getEventListeners().put(
                    onRenderScriptEventListenerClass == null ? (onRenderScriptEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener"))
                            : onRenderScriptEventListenerClass, listener);

        }
        else {
            throw new TooManyListenersException("Cannot have more than 1 OnRenderScriptEvent listener");
        }
    }

    /**
     * Add OnRenderStyleEvent Listener
     *
     * @exception TooManyListenersException if one is already registered
     */
    public void addOnRenderStyleEventListener(OnRenderStyleEventListener listener) throws TooManyListenersException {
        // renderStyleEvent consults the listener in this slot on every render, in the same way
        // renderScriptEvent uses the script listener.
        if (getEventListeners().get(
                onRenderStyleEventListenerClass == null ? (onRenderStyleEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener"))
                        : onRenderStyleEventListenerClass) == null) {
            getEventListeners().put(
                    onRenderStyleEventListenerClass == null ? (onRenderStyleEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener"))
                            : onRenderStyleEventListenerClass, listener);

        }
        else {
            throw new TooManyListenersException("Cannot have more than 1 OnRenderStyleEvent listener");
        }
    }

    /**
     * Override in subclass when necessary to render a new script for this control. If this function returns null, the
     * renderer does not render the new script
     *
     * @param obj Object to render script for
     * @return script to render
     */
    protected String renderScript(Object obj) {
        // This default supplies no script. As a result, renderScriptEvent writes a script only if
        // a listener puts one into the event.
        return null;
    }

    /**
     * Override in subclass when necessary to render a new style for this control. If this function returns null, the
     * renderer does not render the new style
     *
     * @param obj Object to render style for.
     * @return style to render
     */
    protected String renderStyle(Object obj) throws IOException {
        // This default supplies no style, so without an override or a listener, renderStyleEvent
        // writes nothing.
        return null;
    }

    public ICrystalCommandBuilder getCommandBuilder() {
        return commandBuilder;
    }

    public DeviceInfo getDevice() {
        // A default DeviceInfo is created lazily the first time it is needed, and again after
        // setDevice(null). Callers therefore never receive null from this getter.
        if (device == null) {
            device = new DeviceInfo(0, "text/html", true, false);
        }

        return device;
    }

    public String getDrilldownTarget() {
        return drilldownTarget;
    }

    public boolean getEnableDrilldown() {
        return enableDrilldown;
    }

    public boolean getEnableReportObjectLinks() {
        return enableReportObjectLinks;
    }

    protected Hashtable getEventListeners() {
        // The table is created on first access, and again after setEvents(null). Every add,
        // remove, lookup and event dispatch goes through this method, so none of them sees a null
        // table.
        if (events == null) {
            events = new Hashtable();
        }
        return events;
    }

    public String getHyperlinkTarget() {
        return hyperlinkTarget;
    }

    public String getImagePrefix() {
        return imagePrefix;
    }

    public String getImageSuffix() {
        return imageSuffix;
    }

    public Locale getProductLocale() {
        return productLocale;
    }

    /**
     * Returns the renderer for the given type, creating and caching it on first use.
     * A cached renderer is reset before it is returned again.
     */
    protected ReportObjectRenderer createRenderer(int type) {
        // The result stays null for any type code the switch does not know.
        ReportObjectRenderer renderer = null;

        // Integer compares by value, so a newly boxed key on every call still matches the entry
        // stored by an earlier call.
        Integer typeObj = new Integer(type);
        // The first request for a type builds a fresh renderer, which needs no reset. Every later
        // request for that type takes the else branch.
        if (!rendererCache.containsKey(typeObj)) {
            // Some type codes build the same class: 0 and 5 build BaseObjectRenderer, 15 and 16
            // build SubreportRenderer, and 20 and 21 build OlapGridRenderer. Each type code still
            // gets its own cached instance.
            switch (type) {
            case RENDERER_TYPE_0:
                renderer = new BaseObjectRenderer();
                break;

            case RENDERER_TYPE_1:
                renderer = new ImageRenderer2();
                break;

            case RENDERER_TYPE_2:
                renderer = new ImageRenderer();
                break;

            case RENDERER_TYPE_3:
                renderer = new ImageDrillDownRenderer();
                break;

            case RENDERER_TYPE_4:
                renderer = new GraphDrilldownLinkBuilder();
                break;

            case RENDERER_TYPE_5:
                renderer = new BaseObjectRenderer();
                break;

            case RENDERER_TYPE_6:
                renderer = new TextRenderer();
                break;

            case RENDERER_TYPE_7:
                renderer = new FieldRenderer2();
                break;

            case RENDERER_TYPE_8:
                renderer = new NumericFieldRenderer();
                break;

            case RENDERER_TYPE_9:
                renderer = new NumericFieldLineRenderer();
                break;

            case RENDERER_TYPE_10:
                renderer = new TextRenderer2();
                break;

            case RENDERER_TYPE_11:
                renderer = new TextObjectRenderer2();
                break;

            case RENDERER_TYPE_12:
                renderer = new TextFieldRenderer();
                break;

            case RENDERER_TYPE_13:
                renderer = new DrilldownTextRenderer();
                break;

            case RENDERER_TYPE_14:
                renderer = new SubreportRenderer2();
                break;

            case RENDERER_TYPE_15:
                renderer = new SubreportRenderer();
                break;

            case RENDERER_TYPE_16:
                renderer = new SubreportRenderer();
                break;

            case RENDERER_TYPE_17:
                renderer = new ReportObjectRenderer();
                break;

            case RENDERER_TYPE_18:
                renderer = new GridRenderer2();
                break;

            case RENDERER_TYPE_19:
                renderer = new GridRenderer();
                break;

            case RENDERER_TYPE_20:
                renderer = new OlapGridRenderer();
                break;

            case RENDERER_TYPE_21:
                renderer = new OlapGridRenderer();
                break;

            case RENDERER_TYPE_22:
                renderer = new TextObjectRenderer();
                break;

            case RENDERER_TYPE_23:
                renderer = new TextFieldLinkRenderer();
                break;

            case RENDERER_TYPE_24:
                renderer = new FieldRenderer();
                break;

            case RENDERER_TYPE_25:
                renderer = new NumericFieldTextRenderer();
                break;

            case RENDERER_TYPE_26:
                renderer = new FlashRenderer();
                break;

            // Any value outside 0 to 26 reaches this branch and leaves renderer null.
            default:
                break;
            }

            // Only real renderers are cached. An unknown type therefore returns null on every call
            // and never reaches the resetState call below.
            if (renderer != null) {
                rendererCache.put(typeObj, renderer);
            }

        }
        else {
            // Example: a second createRenderer(6) returns the same TextRenderer the first call
            // built. Any code still holding that earlier reference sees the renderer's state reset
            // by the next line.
            renderer = (ReportObjectRenderer) rendererCache.get(typeObj);
            renderer.resetState();
        }

        return renderer;
    }

    /**
     * Each render call passes this value to the new writer. The default is html40.
     */
    public HtmlOutputSchema getOutputSchema() {
        return outputSchema;
    }

    public String getResourcePrefix() {
        return resourcePrefix;
    }

    protected boolean hasListener(Class listenerClass) {
        // Without this guard, a null key would make Hashtable.containsKey throw. The guard matters
        // because the static class fields stay null until some method resolves them, so passing
        // one early simply yields false.
        if (listenerClass == null) {
            return false;
        }
        return getEventListeners().containsKey(listenerClass);
    }

    protected void afterRender(CrystalHtmlTextWriter writer) throws IOException {
        // A new event object is created on each call. The listener's settings therefore apply to
        // this render only and do not leak into the next.
        AfterRenderEvent event = new AfterRenderEvent(this);

        AfterRenderEventListener listener = (AfterRenderEventListener) getEventListeners().get(
                afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderEventListener"))
                        : afterRenderEventListenerClass);

        // Without a listener, no trailing text is written. The closing step below still runs,
        // because it depends only on the flag.
        if (listener != null) {
            listener.afterRender(event);
            // The trailing text is written before the html element is closed, so it ends up inside
            // that element whenever beforeRender opened one.
            if (event.getAddAtEnd() != null) {
                writer.write(event.getAddAtEnd());
            }
        }
        // The closing tag is written only when beforeRender opened it. The flag is then cleared,
        // so a later render closes an html element only if it opened one that time.
        if (htmlTagOpened) {
            // The flag is cleared before endElement. If writing throws, the flag is still false
            // afterwards and does not carry into the next render.
            htmlTagOpened = false;
            writer.endElement();
        }
    }

    protected void afterRenderContent(CrystalHtmlTextWriter writer) throws IOException {

        // This runs after renderContent and any page extras, so the listener sees a point where
        // all content has already been written.
        AfterRenderContentEvent event = new AfterRenderContentEvent(this);

        AfterRenderContentEventListener listener = (AfterRenderContentEventListener) getEventListeners().get(
                afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener"))
                        : afterRenderContentEventListenerClass);

        if (listener != null) {
            listener.afterRenderContent(event);

            // Text added here comes before the closing body tag below, so it stays inside the body
            // element when one was opened.
            if (event.getAddAfterContent() != null) {
                writer.write(event.getAddAfterContent());
            }
        }
        // This pairs with the body tag opened in beforeRenderContent. Like htmlTagOpened, the flag
        // is then cleared.
        if (bodyTagOpened) {
            // Clearing the flag here keeps body closes paired with the opens from
            // beforeRenderContent across repeated renders.
            bodyTagOpened = false;
            writer.endElement();
        }
    }

    public void onAfterRenderObject(AfterRenderObjectEvent event) {
        // This is a public hook that forwards the caller's event to the registered listener. When
        // no listener is registered, the call does nothing.
        AfterRenderObjectEventListener listener = (AfterRenderObjectEventListener) getEventListeners().get(
                afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener"))
                        : afterRenderObjectEventListenerClass);

        if (listener != null) {
            listener.afterRenderObject(event);
        }
    }

    /**
     * Implements the functionality associated with the BeforeRenderEvent
     *
     * @throws ReportSDKExceptionBase
     */
    protected void beforeRender(CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase {
        // The event carries this renderer as its source, which lets the listener inspect or
        // configure the renderer before anything is written.
        BeforeRenderEvent event = new BeforeRenderEvent(this);

        BeforeRenderEventListener listener = (BeforeRenderEventListener) getEventListeners().get(
                beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderEventListener"))
                        : beforeRenderEventListenerClass);

        // Without a listener, nothing is written and htmlTagOpened stays false, so afterRender
        // will not close an html element either.
        if (listener != null) {
            listener.beforeRender(event);

            if (event.getNeedRenderHTMLTag()) {
                // The flag is set together with writing the opening tag, so afterRender closes
                // exactly the element opened here.
                htmlTagOpened = true;
                writer.writeObject(HtmlElementType.HTML);
            }

            // The leading text follows the html opening tag, so it lands inside the element
            // whenever one was opened.
            if (event.getAddAtBeginning() != null) {
                writer.write(event.getAddAtBeginning());
            }
        }
    }

    protected void beforeRenderContent(CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase {
        // This runs after the script and style steps. Any body element opened here therefore comes
        // after them in the output.
        BeforeRenderContentEvent event = new BeforeRenderContentEvent(this);

        BeforeRenderContentEventListener listener = (BeforeRenderContentEventListener) getEventListeners().get(
                beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener"))
                        : beforeRenderContentEventListenerClass);

        if (listener != null) {
            listener.beforeRenderContent(event);
            // The body element is opened only when a listener exists and asks for it, mirroring
            // how beforeRender handles the html element.
            if (event.getNeedRenderBodyTag()) {
                bodyTagOpened = true;
                // The line break is written before the opening body tag, so the tag starts on its
                // own line.
                writer.newLine();

                writer.writeObject(HtmlElementType.BODY);
            }

            // Text added here follows the body opening tag and comes before anything renderContent
            // writes.
            if (event.getAddBeforeContent() != null) {
                writer.write(event.getAddBeforeContent());
            }
        }

    }

    public void onBeforeRenderDrilldown(BeforeRenderDrilldownEvent event) {
        // The table is looked up on every call rather than cached, so a listener added or removed
        // between calls takes effect at once.
        BeforeRenderDrilldownEventListener listener = (BeforeRenderDrilldownEventListener) getEventListeners().get(
                beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener"))
                        : beforeRenderDrilldownEventListenerClass);

        if (listener != null) {
            listener.beforeRenderDrilldown(event);
        }
    }

    public void onBeforeRenderObject(BeforeRenderObjectEvent event) {
        // When no listener is registered, the event passes through unchanged and nothing happens.
        BeforeRenderObjectEventListener listener = (BeforeRenderObjectEventListener) getEventListeners().get(
                beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener"))
                        : beforeRenderObjectEventListenerClass);

        if (listener != null) {
            listener.beforeRenderObject(event);
        }
    }

    public void onBeforeRenderReportPartBookmark(BeforeRenderReportPartBookmarkEvent event) {
        // The extra parentheses around the key change nothing. The lookup uses the same class key
        // that addBeforeRenderReportPartBookmarkEventListener registers.
        IBeforeRenderReportPartBookmarkEventListener listener = (IBeforeRenderReportPartBookmarkEventListener) getEventListeners().get(
                (beforeRenderReportPartBookmarkEventListenerClass == null ? (beforeRenderReportPartBookmarkEventListenerClass = lookupClass("com.torvevia.report.htmlrender.IBeforeRenderReportPartBookmarkEventListener"))
                        : beforeRenderReportPartBookmarkEventListenerClass));

        if (listener != null) {
            // The bookmark listener's callback is named beforeRender, not after the event type.
            listener.beforeRender(event);
        }
    }

    /**
     * Remove AfterRenderContent Event Listener
     */
    public void removeAfterRenderContentEventListener() {
        // Removing when nothing is registered has no effect, because Hashtable.remove simply
        // returns null. After a removal, the matching add method can register a new listener
        // again.
        getEventListeners().remove(
                afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener"))
                        : afterRenderContentEventListenerClass);
    }

    /**
     * Remove AfterRender Event Listener
     */
    public void removeAfterRenderEventListener() {
        // Once the slot is cleared, afterRender writes no trailing text. It still closes an html
        // element that is already marked open.
        getEventListeners().remove(
                afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderEventListener"))
                        : afterRenderEventListenerClass);
    }

    /**
     * Remove AfterRenderObject Event Listener
     */
    public void removeAfterRenderObjectEventListener() {
        getEventListeners().remove(
                afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener"))
                        : afterRenderObjectEventListenerClass);
    }

    /**
     * Remove BeforeRenderContent Event Listener
     */
    public void removeBeforeRenderContentEventListener() {
        // Once removed, beforeRenderContent no longer opens a body element, and it writes no
        // leading content text.
        getEventListeners().remove(
                beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener"))
                        : beforeRenderContentEventListenerClass);
    }

    /**
     * Remove BeforeRenderDrilldown Event Listener
     */
    public void removeBeforeRenderDrilldownEventListener() {
        getEventListeners().remove(
                beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener"))
                        : beforeRenderDrilldownEventListenerClass);
    }

    /**
     * Remove BeforeRender Event Listener
     */
    public void removeBeforeRenderEventListener() {
        // Once removed, beforeRender neither opens an html element nor writes leading text.
        getEventListeners().remove(
                beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderEventListener"))
                        : beforeRenderEventListenerClass);
    }

    /**
     * Remove BeforeRenderObject Event Listener
     */
    public void removeBeforeRenderObjectEventListener() {
        getEventListeners().remove(
                beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = lookupClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener"))
                        : beforeRenderObjectEventListenerClass);
    }

    /**
     * Remove OnRenderScriptEvent Listener
     */
    public void removeOnRenderScriptEventListener() {
        // Once removed, renderScriptEvent writes whatever renderScript returns, provided that
        // value is not null.
        getEventListeners().remove(
                onRenderScriptEventListenerClass == null ? (onRenderScriptEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener"))
                        : onRenderScriptEventListenerClass);
    }

    /**
     * Remove OnRenderStyleEvent Listener
     */
    public void removeOnRenderStyleEventListener() {
        getEventListeners().remove(
                onRenderStyleEventListenerClass == null ? (onRenderStyleEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener"))
                        : onRenderStyleEventListenerClass);
    }

    /**
     * Renders the given object as an HTML fragment string.
     *
     * @param obj  The object to render
     * 
     * @return  The rendered HTML fragment string
     */
    public String render(Object obj) throws IOException, ReportSDKExceptionBase {
        // This writer is given no external target. The returned fragment is whatever its toString
        // produces after the whole renderBody sequence.
        CrystalHtmlTextWriter writer = new CrystalHtmlTextWriter(getOutputSchema());
        // The resolution is set before any step runs, so every hook and renderContent write
        // through a writer that already has it.
        writer.setDpi(screenResolution);

        renderBody(obj, writer);

        return writer.toString();
    }

    /**
     * The order is fixed: html open and leading text, then script, then style, then body open and
     * leading content, then content, then page extras, then body close, then html close. An
     * exception from any step propagates, and the steps after it do not run.
     */
    protected void renderBody(Object obj, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase {
        beforeRender(writer);
        renderScriptEvent(obj, writer);
        renderStyleEvent(obj, writer);
        beforeRenderContent(writer);

        renderContent(obj, writer);
        // Page extras run only for Page objects, after the content but before the body close.
        // Anything they write therefore ends up inside the body element when one was opened.
        if (obj instanceof Page) {
            renderPageExtras(obj, writer);
        }
        // Body is closed before html, the reverse of the opening order, so the two elements nest
        // correctly.
        afterRenderContent(writer);
        afterRender(writer);
    }

    /**
     * Render the body of this renderer to the writer, given the object to render
     *
     * @param obj Object to render
     * @param w Writer to render the given Object to
     * @exception ReportSDKExceptionBase - on SDK exceptions
     */
    public void render(Object obj, Writer w) throws IOException, ReportSDKExceptionBase {
        // This follows the same pipeline as render(Object). The only difference is that output
        // goes to the caller's Writer through the wrapper, and nothing is returned.
        CrystalHtmlTextWriter writer = new CrystalHtmlTextWriter(w, getOutputSchema());
        writer.setDpi(screenResolution);

        renderBody(obj, writer);
    }

    /**
     * Renders the content of the given object; implemented by subclasses.
     *
     * @throws ReportSDKExceptionBase
     */
    protected abstract void renderContent(Object obj, CrystalHtmlTextWriter writer) throws IOException,
            ReportSDKExceptionBase;

    /**
     * This does nothing by default. renderBody calls it only when the object is a Page.
     */
    protected void renderPageExtras(Object obj, CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase,
            IOException {
    }

    protected void renderScriptEvent(Object obj, CrystalHtmlTextWriter writer) throws IOException {
        // A new event is created for each render, so the handled flag and script from an earlier
        // render never carry over.
        OnRenderScriptEvent event = new OnRenderScriptEvent(this);

        // The subclass's script goes into the event first, so a listener sees it and can keep it,
        // replace it, or mark the event handled.
        event.setScript(renderScript(obj));

        OnRenderScriptEventListener listener = (OnRenderScriptEventListener) getEventListeners().get(
                onRenderScriptEventListenerClass == null ? (onRenderScriptEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener"))
                        : onRenderScriptEventListenerClass);

        if (listener != null) {
            listener.onRenderScript(event);
        }

        // A handled event suppresses writing entirely, even when a script is set. Example: if
        // renderScript returns null and no listener sets a script, nothing is written.
        if (!event.getHandled() && event.getScript() != null) {
            writer.write(event.getScript());
        }
    }

    protected void renderStyleEvent(Object obj, CrystalHtmlTextWriter writer) throws IOException {
        OnRenderStyleEvent event = new OnRenderStyleEvent(this);

        // The style comes from renderStyle, which may throw IOException; that exception aborts the
        // rest of renderBody.
        event.setStyle(renderStyle(obj));

        OnRenderStyleEventListener listener = (OnRenderStyleEventListener) getEventListeners().get(
                onRenderStyleEventListenerClass == null ? (onRenderStyleEventListenerClass = lookupClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener"))
                        : onRenderStyleEventListenerClass);

        if (listener != null) {
            listener.onRenderStyle(event);
        }

        // The style is written only if no listener marked the event handled and the final style is
        // not null.
        if (!event.getHandled() && event.getStyle() != null) {
            writer.write(event.getStyle());
        }

    }

    public void setCommandBuilder(ICrystalCommandBuilder commandBuilder) {
        this.commandBuilder = commandBuilder;
    }

    public void setDevice(DeviceInfo productDevice) {
        // Passing null here makes the next getDevice call build a fresh default.
        this.device = productDevice;
    }

    public void setDrilldownTarget(String drilldownTarget) {
        this.drilldownTarget = drilldownTarget;
    }

    public void setEnableDrilldown(boolean enableDrilldown) {
        this.enableDrilldown = enableDrilldown;
    }

    public void setEnableReportObjectLinks(boolean enableReportObjectLinks) {
        this.enableReportObjectLinks = enableReportObjectLinks;
    }

    public void setEvents(Hashtable events) {
        // This replaces the whole listener table with the caller's Hashtable object itself, not a
        // copy. Later add and remove calls change that same table, and passing null makes the next
        // access create an empty one.
        this.events = events;
    }

    public void setHyperlinkTarget(String hyperlinkTarget) {
        this.hyperlinkTarget = hyperlinkTarget;
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    public void setImageSuffix(String imageSuffix) {
        this.imageSuffix = imageSuffix;
    }

    public void setProductLocale(Locale locale) {
        productLocale = locale;
    }

    /**
     * Set the output schema.
     *
     * @param outputSchema new output schema
     */
    public void setOutputSchema(HtmlOutputSchema outputSchema) throws IllegalArgumentException {
        // The schema is stored exactly as given. Each later render passes it to the writer it
        // creates.
        this.outputSchema = outputSchema;
    }

    public void setResourcePrefix(String resourcePrefix) {
        this.resourcePrefix = resourcePrefix;
    }

    public void setScreenResolution(int value) {
        // Negative values are ignored and the previous resolution is kept, while zero is accepted.
        // Example: calling setScreenResolution(-1) after 120 leaves the value at 120.
        if (value < 0) {
            return;
        }
        screenResolution = value;
    }

    public void setContentLocale(Locale contentLocale) {
        this.contentLocale = contentLocale;
    }

    public Locale getContentLocale() {
        return contentLocale;
    }

    /**
     * This maps an Integer renderer type to its single reusable ReportObjectRenderer.
     * createRenderer adds entries, and this class never removes them.
     */
    private Hashtable rendererCache = new Hashtable();

    /**
     * This is set by beforeRender and cleared by afterRender, so an html close is only ever
     * written after a matching open.
     */
    private boolean htmlTagOpened = false;

    /**
     * This is set by beforeRenderContent and cleared by afterRenderContent, which pairs each body
     * close with its open.
     */
    private boolean bodyTagOpened = false;

    private boolean enableDrilldown = true;

    private boolean enableReportObjectLinks = true;

    /**
     * Every new renderer starts with this schema until setOutputSchema changes it.
     */
    private HtmlOutputSchema outputSchema = HtmlOutputSchema.html40;

    private String hyperlinkTarget = null;

    private String drilldownTarget = null;

    private String imagePrefix = null;

    private String imageSuffix = null;

    /**
     * The table stays null until getEventListeners creates it, so code should reach it through
     * that method rather than this field.
     */
    private Hashtable events = null;

    /**
     * The text stops right after the opening quote of the href value. Whatever is written next
     * becomes the link value until a closing quote is written.
     */
    public static final String jscriptHRef = "<a href=\"";

    private ICrystalCommandBuilder commandBuilder = null;

    /**
     * Both locales are read from the JVM default locale when the instance is created. Later
     * changes to the default do not affect this instance.
     */
    private Locale productLocale = Locale.getDefault();

    private Locale contentLocale = Locale.getDefault();

    private String resourcePrefix = "";

    private DeviceInfo device = null;

    /**
     * Subclasses can assign this field directly and so bypass the negative-value check in
     * setScreenResolution.
     */
    protected int screenResolution = 96;

    /**
     * These type codes run consecutively from 0 to 26, and each one selects a single case in
     * createRenderer's switch.
     */
    protected static final int RENDERER_TYPE_0 = 0;

    protected static final int RENDERER_TYPE_1 = 1;

    protected static final int RENDERER_TYPE_2 = 2;

    protected static final int RENDERER_TYPE_3 = 3;

    protected static final int RENDERER_TYPE_4 = 4;

    protected static final int RENDERER_TYPE_5 = 5;

    protected static final int RENDERER_TYPE_6 = 6;

    protected static final int RENDERER_TYPE_7 = 7;

    protected static final int RENDERER_TYPE_8 = 8;

    protected static final int RENDERER_TYPE_9 = 9;

    protected static final int RENDERER_TYPE_10 = 10;

    protected static final int RENDERER_TYPE_11 = 11;

    protected static final int RENDERER_TYPE_12 = 12;

    protected static final int RENDERER_TYPE_13 = 13;

    protected static final int RENDERER_TYPE_14 = 14;

    protected static final int RENDERER_TYPE_15 = 15;

    protected static final int RENDERER_TYPE_16 = 16;

    protected static final int RENDERER_TYPE_17 = 17;

    protected static final int RENDERER_TYPE_18 = 18;

    protected static final int RENDERER_TYPE_19 = 19;

    protected static final int RENDERER_TYPE_20 = 20;

    protected static final int RENDERER_TYPE_21 = 21;

    protected static final int RENDERER_TYPE_22 = 22;

    protected static final int RENDERER_TYPE_23 = 23;

    protected static final int RENDERER_TYPE_24 = 24;

    protected static final int RENDERER_TYPE_25 = 25;

    protected static final int RENDERER_TYPE_26 = 26;

    /**
     * These Class fields are shared by every instance. Each stays null until the first method that
     * needs its key resolves it through lookupClass, and after that it is reused and never reset.
     */
    static Class afterRenderContentEventListenerClass;

    static Class afterRenderEventListenerClass;

    static Class afterRenderObjectEventListenerClass;

    static Class beforeRenderContentEventListenerClass;

    static Class beforeRenderDrilldownEventListenerClass;

    static Class beforeRenderEventListenerClass;

    static Class beforeRenderObjectEventListenerClass;

    static Class beforeRenderReportPartBookmarkEventListenerClass;

    static Class onRenderScriptEventListenerClass;

    static Class onRenderStyleEventListenerClass;

    // Resolves a listener class by name for the cached class fields above
    static Class lookupClass(String className) {
        // Class.forName uses the class loader that defined this class. The listener interfaces
        // must therefore be visible to that loader.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            // The checked exception is turned into an unchecked Error, so the add, remove and
            // render methods do not have to declare it. Only the message is kept; the original
            // exception is not attached as the cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
