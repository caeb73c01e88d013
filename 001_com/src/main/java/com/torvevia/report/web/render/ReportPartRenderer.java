/*
 * Renders one report part, or a report page in part mode, to HTML or mobile markup and adds it to
 * the document target ahead of its other HTML, returning no JSON. buildComponentJSON calls
 * buildPartOutput, which picks a renderer from the device capabilities, configures it from the
 * request and viewer state, attaches listeners looked up in the viewer state's listener map, and
 * renders into the partOutput field. While the renderer runs, it calls back onRenderScript and
 * onRenderStyle on this object. These pass each event to the user's listener first and collect
 * unhandled scripts into partOutput's prefix and unhandled styles into its body. partOutput,
 * scriptListener and styleListener hold per-call state, and each render replaces them.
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
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.servlet.HtmlBuilder;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.request.ReportPartRequest;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.DeviceInfo;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.TooManyListenersException;

/**
 * The class implements the script and style listener interfaces itself so it can register with the
 * renderer and sit between the renderer and the user's listeners.
 */
public class ReportPartRenderer
  implements OnRenderScriptEventListener, OnRenderStyleEventListener, PageJsonProvider
{
  /**
   * Refreshed from the listener map on every buildPartOutput call; null when none is registered,
   * in which case every script event falls through to partOutput.
   */
  private OnRenderScriptEventListener scriptListener = null;
  private OnRenderStyleEventListener styleListener = null;
  /**
   * Holds the output of the latest render: prefix collects unhandled scripts, body collects
   * unhandled styles, and suffix receives the rendered markup. buildComponentJSON assembles them
   * after rendering finishes.
   */
  private HtmlBuilder partOutput = null;
  
  public JSONObject buildComponentJSON(HtmlDocumentTarget paramHtmlDocumentTarget, ReportItem paramReportItem, ReportViewerState paramReportViewerState)
    throws IOException, ReportSDKExceptionBase
  {
    // A null or non-part item returns null without touching the document, leaving it to other
    // providers.
    if ((paramReportItem == null) || (!(paramReportItem instanceof ReportPartRequest)))
    {
      return null;
    }
    ReportPartRequest localReportPartRequest = (ReportPartRequest)paramReportItem;
    StringBuffer localStringBuffer = new StringBuffer();
    // Rendering happens here, so prefix, body and suffix are complete before they are assembled
    // below.
    partOutput = buildPartOutput(localReportPartRequest, paramReportViewerState);
    // Collected scripts are written first, outside the wrapper div.
    if (partOutput.getPrefix() != null) {
      localStringBuffer.append(partOutput.getPrefix());
    }
    // The viewer state and its DeviceInfo are dereferenced without checks, so both must be
    // non-null. HTML clients get the output inside a positioned div, and other devices get body
    // and suffix with no wrapper.
    if (paramReportViewerState.getDeviceInfo().isHTMLClient())
    {
      String styleClass = "crystalpartstyle";
      // Page mode uses the full report style class, and part mode keeps the part-specific class.
      if (localReportPartRequest.isReportPageMode()) {
        styleClass = "crystalstyle";
      }
      int width = paramReportViewerState.getWidth();
      int height = paramReportViewerState.getHeight();
      localStringBuffer.append("<div class=\"");
      localStringBuffer.append(styleClass);
      localStringBuffer.append("\" style=\"");
      // IE always gets a width and height, even non-positive ones: width 0 gives "width:0;" on IE
      // but nothing elsewhere. Values are written without units.
      if ((width > 0) || (paramReportViewerState.getDeviceInfo().isIE()))
      {
        localStringBuffer.append("width:");
        localStringBuffer.append(width);
        localStringBuffer.append(";");
      }
      if ((height > 0) || (paramReportViewerState.getDeviceInfo().isIE()))
      {
        localStringBuffer.append("height:");
        localStringBuffer.append(height);
        localStringBuffer.append(";");
      }
      // Scrolling is turned on when either dimension is positive, for example width 300 and height
      // 0 still gives overflow:auto.
      if ((width > 0) || (height > 0)) {
        localStringBuffer.append("overflow:auto;");
      }
      // Relative positioning makes the top and left values from the viewer state offset the part
      // from its normal place.
      localStringBuffer.append("position:relative;");
      localStringBuffer.append("top:");
      localStringBuffer.append(paramReportViewerState.getTop());
      localStringBuffer.append(";");
      localStringBuffer.append("left:");
      localStringBuffer.append(paramReportViewerState.getLeft());
      // This closes the style attribute and the opening tag, so everything after it lands inside
      // the div.
      localStringBuffer.append("\">\r\n");
      if (partOutput.getBody() != null) {
        localStringBuffer.append(partOutput.getBody());
      }
      // Collected styles come before the rendered markup inside the div, and the suffix is
      // appended even when the body is null.
      localStringBuffer.append(partOutput.getSuffix());
      localStringBuffer.append("</div>\r\n");
    }
    else
    {
      if (partOutput.getBody() != null) {
        localStringBuffer.append(partOutput.getBody());
      }
      localStringBuffer.append(partOutput.getSuffix());
    }
    // The markup goes in ahead of the document's other HTML, and null is returned because the part
    // contributes markup instead of JSON.
    paramHtmlDocumentTarget.addHtmlBefore(localStringBuffer.toString());
    return null;
  }
  
  /**
   * Builds, configures and runs the renderer for one part request, then detaches the listeners it
   * attached, returning the same builder held in partOutput.
   */
  private HtmlBuilder buildPartOutput(ReportPartRequest paramReportPartRequest, ReportViewerState paramReportViewerState)
    throws IOException, ReportSDKExceptionBase
  {
    // A new builder per call keeps earlier output out of this render, and a null request returns
    // it empty without rendering.
    partOutput = new HtmlBuilder();
    if (paramReportPartRequest == null) {
      return partOutput;
    }
    DeviceInfo localDeviceInfo = paramReportViewerState.getDeviceInfo();
    Object renderer;
    // The order of checks decides the renderer: page mode on an HTML client first, then WML,
    // CHTML, smart tag, and the parts renderer for everything else. For example, a WML client in
    // page mode gets the mobile renderer, because page mode needs an HTML client.
    if ((paramReportPartRequest.isReportPageMode()) && (localDeviceInfo.isHTMLClient()))
    {
      // Uplevel HTML devices get the html40 schema and others html32, the same split used for the
      // parts renderer below.
      renderer = new ReportPageRenderer();
      ((ReportPageRenderer)renderer).setForReportPart(true);
      ((ReportPageRenderer)renderer).setOutputSchema(localDeviceInfo.isHtmlUpLevel() ? HtmlOutputSchema.html40 : HtmlOutputSchema.html32);
    }
    else
    {
      if (localDeviceInfo.isWMLClient())
      {
        renderer = new ReportMobileRenderer(localDeviceInfo);
        ((ReportMobileRenderer)renderer).setOutputSchema(HtmlOutputSchema.wml);
      }
      else
      {
        if (localDeviceInfo.isCHTMLClient())
        {
          renderer = new ReportMobileRenderer(localDeviceInfo);
          ((ReportMobileRenderer)renderer).setOutputSchema(HtmlOutputSchema.chtml);
        }
        else
        {
          if (localDeviceInfo.isSmartTagClient())
          {
            renderer = new ReportSmartTagRenderer();
            ((ReportSmartTagRenderer)renderer).setOutputSchema(HtmlOutputSchema.crsmartTag);
          }
          else
          {
            renderer = new ReportPartsRenderer();
            ((ReportPartsRenderer)renderer).setOutputSchema(localDeviceInfo.isHtmlUpLevel() ? HtmlOutputSchema.html40 : HtmlOutputSchema.html32);
          }
        }
      }
    }
    // Navigation buttons are set only on a ReportPartsRenderer and never for smart-tag clients. A
    // paged request shows Prev unless it is on the first page and Next unless it is on the last:
    // page 1 of several shows only Next. An unpaged request shows neither.
    if (((renderer instanceof ReportPartsRenderer)) && (!localDeviceInfo.isSmartTagClient())) {
      if (paramReportPartRequest.isPaged())
      {
        ((ReportPartsRenderer)renderer).setHasPrevButton(!paramReportPartRequest.isFirstPage());
        ((ReportPartsRenderer)renderer).setHasNextButton(!paramReportPartRequest.isLastPage());
      }
      else
      {
        ((ReportPartsRenderer)renderer).setHasPrevButton(false);
        ((ReportPartsRenderer)renderer).setHasNextButton(false);
      }
    }
    // Every renderer chosen above is cast to ReportContentRenderer from here on, so each type must
    // be one. The zoom percent is divided by 100, so 150 becomes a factor of 1.5.
    Locale localLocale = paramReportViewerState.getUserLocale();
    ((ReportContentRenderer)renderer).setImageOutputDirectory(paramReportViewerState.getPageUrl());
    ((ReportContentRenderer)renderer).setImagePrefix(paramReportViewerState.getActionUrl());
    ((ReportContentRenderer)renderer).setImageSuffix("");
    ((ReportContentRenderer)renderer).setEncodeHTMLForFields(paramReportViewerState.isExportEnabled());
    ((ReportContentRenderer)renderer).setEnableImageAntiAlias(paramReportViewerState.isToolbarOption());
    ((ReportContentRenderer)renderer).setPostBackControlID(paramReportViewerState.getViewerName());
    ((ReportContentRenderer)renderer).setEnableDrilldown(paramReportPartRequest.isDrilldownEnabled());
    ((ReportContentRenderer)renderer).setCommandBuilder(paramReportViewerState.getCommandBuilder());
    ((ReportContentRenderer)renderer).setZoomFactor(paramReportViewerState.getZoomPercent() / 100.0D);
    ((ReportContentRenderer)renderer).setProductLocale(localLocale);
    ((ReportContentRenderer)renderer).setContentLocale(paramReportViewerState.getViewingLocale());
    ((ReportContentRenderer)renderer).setDevice(localDeviceInfo);
    ((ReportContentRenderer)renderer).setScreenResolution(paramReportViewerState.getReportPageCount());
    // Border and title apply only to a part shown outside page mode by a parts renderer.
    if ((!paramReportPartRequest.isReportPageMode()) && ((renderer instanceof ReportPartsRenderer)))
    {
      ReportPartsRenderer partsRenderer = (ReportPartsRenderer)renderer;
      partsRenderer.setHasBorder(paramReportPartRequest.isBorderVisible());
      partsRenderer.setDisplayTitle(paramReportPartRequest.getDisplayTitle());
    }
    // A null or empty frame name leaves the renderer's own hyperlink target unchanged.
    if ((paramReportViewerState.getTargetFrame() != null) && (paramReportViewerState.getTargetFrame().length() > 0)) {
      ((ReportContentRenderer)renderer).setHyperlinkTarget(paramReportViewerState.getTargetFrame());
    }
    // The map is keyed by listener interface Class, and each key is resolved once and cached in a
    // static field. A missing entry gives null, meaning that listener is not registered. The map
    // itself must be non-null.
    HashMap listenerMap = paramReportViewerState.getEventListeners();
    AfterRenderContentEventListener localAfterRenderContentEventListener = (AfterRenderContentEventListener)listenerMap.get(afterRenderContentEventListenerClass == null ? (afterRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener")) : afterRenderContentEventListenerClass);
    AfterRenderEventListener localAfterRenderEventListener = (AfterRenderEventListener)listenerMap.get(afterRenderEventListenerClass == null ? (afterRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderEventListener")) : afterRenderEventListenerClass);
    AfterRenderObjectEventListener localAfterRenderObjectEventListener = (AfterRenderObjectEventListener)listenerMap.get(afterRenderObjectEventListenerClass == null ? (afterRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")) : afterRenderObjectEventListenerClass);
    BeforeRenderContentEventListener localBeforeRenderContentEventListener = (BeforeRenderContentEventListener)listenerMap.get(beforeRenderContentEventListenerClass == null ? (beforeRenderContentEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener")) : beforeRenderContentEventListenerClass);
    BeforeRenderDrilldownEventListener localBeforeRenderDrilldownEventListener = (BeforeRenderDrilldownEventListener)listenerMap.get(beforeRenderDrilldownEventListenerClass == null ? (beforeRenderDrilldownEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderDrilldownEventListener")) : beforeRenderDrilldownEventListenerClass);
    BeforeRenderEventListener localBeforeRenderEventListener = (BeforeRenderEventListener)listenerMap.get(beforeRenderEventListenerClass == null ? (beforeRenderEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderEventListener")) : beforeRenderEventListenerClass);
    BeforeRenderObjectEventListener localBeforeRenderObjectEventListener = (BeforeRenderObjectEventListener)listenerMap.get(beforeRenderObjectEventListenerClass == null ? (beforeRenderObjectEventListenerClass = loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")) : beforeRenderObjectEventListenerClass);
    // The user's script and style listeners are kept in fields and not registered directly,
    // because this object registers itself and forwards events to them.
    scriptListener = ((OnRenderScriptEventListener)listenerMap.get(onRenderScriptEventListenerClass == null ? (onRenderScriptEventListenerClass = loadClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener")) : onRenderScriptEventListenerClass));
    styleListener = ((OnRenderStyleEventListener)listenerMap.get(onRenderStyleEventListenerClass == null ? (onRenderStyleEventListenerClass = loadClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener")) : onRenderStyleEventListenerClass));
    // Listeners and view-item events are used only for uplevel HTML devices, so other devices
    // render with no callbacks and nothing is collected into the prefix or body.
    if (localDeviceInfo.isHtmlUpLevel())
    {
      IBeforeRenderViewItemEventListener beforeViewItemListener = (IBeforeRenderViewItemEventListener)listenerMap.get(iBeforeRenderViewItemEventListenerClass == null ? (iBeforeRenderViewItemEventListenerClass = loadClass("com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener")) : iBeforeRenderViewItemEventListenerClass);
      // The before-view-item event fires before any listener is attached or rendering starts, with
      // the type set to "Part".
      if (beforeViewItemListener != null)
      {
        BeforeRenderViewItemEvent localBeforeRenderViewItemEvent = new BeforeRenderViewItemEvent(paramReportPartRequest.getReportPart());
        localBeforeRenderViewItemEvent.setType("Part");
        beforeViewItemListener.beforeRenderViewItem(localBeforeRenderViewItemEvent);
      }
      // Each add has its own try, so a TooManyListenersException, which the add methods throw when
      // a listener of that kind is already attached, is reported with that listener's own
      // localized message.
      try
      {
        if (localAfterRenderContentEventListener != null) {
          ((ReportContentRenderer)renderer).addAfterRenderContentEventListener(localAfterRenderContentEventListener);
        }
      }
      catch (TooManyListenersException localTooManyListenersException1)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_AfterRenderContentEvent", localLocale), localTooManyListenersException1);
      }
      try
      {
        if (localAfterRenderEventListener != null) {
          ((ReportContentRenderer)renderer).addAfterRenderEventListener(localAfterRenderEventListener);
        }
      }
      catch (TooManyListenersException localTooManyListenersException2)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_AfterRenderEvent", localLocale), localTooManyListenersException2);
      }
      try
      {
        if (localAfterRenderObjectEventListener != null) {
          ((ReportContentRenderer)renderer).addAfterRenderObjectEventListener(localAfterRenderObjectEventListener);
        }
      }
      catch (TooManyListenersException localTooManyListenersException3)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_AfterRenderObjectEvent", localLocale), localTooManyListenersException3);
      }
      try
      {
        if (localBeforeRenderContentEventListener != null) {
          ((ReportContentRenderer)renderer).addBeforeRenderContentEventListener(localBeforeRenderContentEventListener);
        }
      }
      catch (TooManyListenersException localTooManyListenersException4)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_BeforeRenderContentEvent", localLocale), localTooManyListenersException4);
      }
      try
      {
        if (localBeforeRenderDrilldownEventListener != null) {
          ((ReportContentRenderer)renderer).addBeforeRenderDrilldownEventListener(localBeforeRenderDrilldownEventListener);
        }
      }
      catch (TooManyListenersException localTooManyListenersException5)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_DrillEvent", localLocale), localTooManyListenersException5);
      }
      try
      {
        if (localBeforeRenderEventListener != null) {
          ((ReportContentRenderer)renderer).addBeforeRenderEventListener(localBeforeRenderEventListener);
        }
      }
      catch (TooManyListenersException localTooManyListenersException6)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_BeforeRenderEvent", localLocale), localTooManyListenersException6);
      }
      try
      {
        if (localBeforeRenderObjectEventListener != null) {
          ((ReportContentRenderer)renderer).addBeforeRenderObjectEventListener(localBeforeRenderObjectEventListener);
        }
      }
      catch (TooManyListenersException localTooManyListenersException7)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent", localLocale), localTooManyListenersException7);
      }
      // This object is registered for styles and scripts whether or not the user supplied
      // listeners, so unhandled scripts and styles are always collected on uplevel devices.
      try
      {
        ((ReportContentRenderer)renderer).addOnRenderStyleEventListener(this);
      }
      catch (TooManyListenersException localTooManyListenersException8)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_OnRenderStyleEvent", localLocale), localTooManyListenersException8);
      }
      try
      {
        ((ReportContentRenderer)renderer).addOnRenderScriptEventListener(this);
      }
      catch (TooManyListenersException localTooManyListenersException9)
      {
        WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getString("Error_OnRenderScriptEvent", localLocale), localTooManyListenersException9);
      }
    }
    // The rendered part is appended to whatever output the fresh HtmlBuilder already holds, and
    // script and style callbacks fired during this call fill partOutput's buffers, so partOutput
    // must be assigned before this line runs.
    partOutput.setSuffix(partOutput.getSuffix() + ((ReportContentRenderer)renderer).render(paramReportPartRequest.getReportPart()));
    // Removal uses the same conditions as the adds, so only listeners that were actually attached
    // are detached.
    if (localDeviceInfo.isHtmlUpLevel())
    {
      if (localAfterRenderContentEventListener != null) {
        ((ReportContentRenderer)renderer).removeAfterRenderContentEventListener();
      }
      if (localAfterRenderEventListener != null) {
        ((ReportContentRenderer)renderer).removeAfterRenderEventListener();
      }
      if (localAfterRenderObjectEventListener != null) {
        ((ReportContentRenderer)renderer).removeAfterRenderObjectEventListener();
      }
      if (localBeforeRenderContentEventListener != null) {
        ((ReportContentRenderer)renderer).removeBeforeRenderContentEventListener();
      }
      if (localBeforeRenderDrilldownEventListener != null) {
        ((ReportContentRenderer)renderer).removeBeforeRenderDrilldownEventListener();
      }
      if (localBeforeRenderEventListener != null) {
        ((ReportContentRenderer)renderer).removeBeforeRenderEventListener();
      }
      if (localBeforeRenderObjectEventListener != null) {
        ((ReportContentRenderer)renderer).removeBeforeRenderObjectEventListener();
      }
      ((ReportContentRenderer)renderer).removeOnRenderStyleEventListener();
      ((ReportContentRenderer)renderer).removeOnRenderScriptEventListener();
      // The after-view-item event fires only after rendering and listener removal have finished,
      // again with type "Part".
      IAfterRenderViewItemEventListener localIAfterRenderViewItemEventListener = (IAfterRenderViewItemEventListener)listenerMap.get(iAfterRenderViewItemEventListenerClass == null ? (iAfterRenderViewItemEventListenerClass = loadClass("com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener")) : iAfterRenderViewItemEventListenerClass);
      if (localIAfterRenderViewItemEventListener != null)
      {
        AfterRenderViewItemEvent localAfterRenderViewItemEvent = new AfterRenderViewItemEvent(paramReportPartRequest.getReportPart());
        localAfterRenderViewItemEvent.setType("Part");
        localIAfterRenderViewItemEventListener.afterRenderViewItem(localAfterRenderViewItemEvent);
      }
    }
    // The returned builder is the one held in partOutput, which buildComponentJSON reassigns to
    // the same object.
    return partOutput;
  }
  
  /**
   * The user's listener sees the event first and can consume it: if it marks the event handled,
   * the script is not added to the prefix.
   */
  public void onRenderScript(OnRenderScriptEvent paramOnRenderScriptEvent)
  {
    if (scriptListener != null) {
      scriptListener.onRenderScript(paramOnRenderScriptEvent);
    }
    // Scripts not consumed by the registered listener are collected into the part output
    if (!paramOnRenderScriptEvent.getHandled())
    {
      // Scripts pile up in the order the renderer reports them, each appended after the last.
      partOutput.setPrefix(partOutput.getPrefix() + paramOnRenderScriptEvent.getScript());
      // After capture the event is marked handled, so it reports itself as consumed once this call
      // returns.
      paramOnRenderScriptEvent.setHandled(true);
    }
  }
  
  /**
   * Works like onRenderScript, except that unhandled styles go into the body, which
   * buildComponentJSON places inside the wrapper div ahead of the rendered markup.
   */
  public void onRenderStyle(OnRenderStyleEvent paramOnRenderStyleEvent)
  {
    if (styleListener != null) {
      styleListener.onRenderStyle(paramOnRenderStyleEvent);
    }
    // Styles not consumed by the registered listener are collected into the part output
    if (!paramOnRenderStyleEvent.getHandled())
    {
      partOutput.setBody(partOutput.getBody() + paramOnRenderStyleEvent.getStyle());
      paramOnRenderStyleEvent.setHandled(true);
    }
  }
  
  /**
   * These package-level accessors return the listeners read during the latest render, and they are
   * null before any render.
   */
  OnRenderScriptEventListener getScriptListener()
  {
    return scriptListener;
  }
  
  OnRenderStyleEventListener getStyleListener()
  {
    return styleListener;
  }
  
  /**
   * Report parts add only HTML, so this always returns null.
   */
  public JSONObject buildContentJSON(ReportItem paramReportItem, ReportViewerState paramReportViewerState)
    throws ReportSDKExceptionBase, IOException
  {
    return null;
  }
  
  /**
   * A missing class is rethrown as NoClassDefFoundError, an Error, so catch blocks that catch only
   * Exception will not see it.
   */
  static Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
  
  // Lazily loaded listener interface classes, used as keys into the event listener map
  static Class afterRenderContentEventListenerClass;
  static Class afterRenderEventListenerClass;
  static Class afterRenderObjectEventListenerClass;
  static Class beforeRenderContentEventListenerClass;
  static Class beforeRenderDrilldownEventListenerClass;
  static Class beforeRenderEventListenerClass;
  static Class beforeRenderObjectEventListenerClass;
  static Class onRenderScriptEventListenerClass;
  static Class onRenderStyleEventListenerClass;
  static Class iBeforeRenderViewItemEventListenerClass;
  static Class iAfterRenderViewItemEventListenerClass;
}
