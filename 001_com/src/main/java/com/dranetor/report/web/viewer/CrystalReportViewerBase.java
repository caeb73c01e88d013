/*
 * Gives a report viewer control a registry for rendering and drill listeners that holds at most
 * one listener per event type, on top of the report server control it extends. Each add method
 * looks up the listener interface's Class in the map from getEventListeners and stores the
 * listener only when that slot is empty. Otherwise it throws TooManyListenersException with a
 * message localized for getLocale(), and each remove method clears the slot whether or not it was
 * filled. The Class keys are resolved by name through loadClass on first use and cached in static
 * fields shared by every instance. The hyperlink target is read and written straight through the
 * controller's viewer state.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.htmlrender.AfterRenderContentEventListener;
import com.torvevia.report.htmlrender.AfterRenderEventListener;
import com.torvevia.report.htmlrender.AfterRenderObjectEventListener;
import com.torvevia.report.htmlrender.BeforeRenderContentEventListener;
import com.torvevia.report.htmlrender.BeforeRenderEventListener;
import com.torvevia.report.htmlrender.BeforeRenderObjectEventListener;
import com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener;
import com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener;
import com.torvevia.report.htmlrender.OnRenderScriptEventListener;
import com.torvevia.report.htmlrender.OnRenderStyleEventListener;
import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;

import java.util.TooManyListenersException;

public abstract class CrystalReportViewerBase extends ReportServerControl 
{

  public static final int FORWARD  = 0;

  public static final int BACKWARD = 1;

  public static final int NOACTION = -1;

  /**
   * Map keys for the listener slots, one per event type. Each starts null and is filled by
   * loadClass the first time any instance adds or removes that listener kind, then reused by all
   * instances. The check-then-assign is not synchronized, so two threads may both load the class
   * on first use; both store the Class that Class.forName returns for that name from this class's
   * loader.
   */
  static Class afterRenderContentListenerClass;
  static Class afterRenderListenerClass;
  static Class afterRenderObjectListenerClass;
  static Class beforeRenderContentListenerClass;
  static Class beforeRenderListenerClass;
  static Class beforeRenderObjectListenerClass;
  static Class afterRenderViewItemListenerClass;
  static Class beforeRenderViewItemListenerClass;
  static Class drillListenerClass;
  static Class onRenderScriptListenerClass;
  static Class onRenderStyleListenerClass;


  
  /**
   * The public constructor turns on both logon and parameter prompting. It leaves the controller's
   * view type as the superclass set it.
   */
  public CrystalReportViewerBase()
  {
    setEnableLogonPrompt(true);
    setEnableParameterPrompt(true);
  }


  /**
   * The package-private constructor works from an existing controller and detail tag event. It
   * does not turn on logon or parameter prompting.
   */
  CrystalReportViewerBase(ViewerController viewerController,
                                 DetailTagEvent detailTagEvent)
  {
    super(viewerController, detailTagEvent);
  
    // Clears the view type to null on the supplied controller, so no view kind is preset for this
    // viewer. The cast only picks the setViewType(ViewType) overload for the null argument.
    getController().setViewType((ViewType)null);

  }


  /**
   * The key is the AfterRenderContentEventListener class. A second add without a remove in between
   * fails with the "Error_AfterRenderContentEvent" resource text.
   */
  public void addAfterRenderContentEventListener(
                 AfterRenderContentEventListener listener)
                 throws TooManyListenersException

  {
    // A slot counts as free only when get returns null. Registering a second listener therefore
    // needs the matching remove method first.
    if (getEventListeners().get((afterRenderContentListenerClass == null)? (afterRenderContentListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener")): afterRenderContentListenerClass) == null)
    {
      getEventListeners().put((afterRenderContentListenerClass == null)? (afterRenderContentListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener")): afterRenderContentListenerClass, listener);
    }
    else
    {
      // The message comes from the viewer resource manager using this control's locale, so its
      // wording follows getLocale() at the time of the call.
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_AfterRenderContentEvent", getLocale()));
    }
  } 

  /**
   * The key is the AfterRenderEventListener class, with "Error_AfterRenderEvent" as the message
   * key when the slot is taken.
   */
  public void addAfterRenderEventListener(
                 AfterRenderEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((afterRenderListenerClass == null)? (afterRenderListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderEventListener")): afterRenderListenerClass) == null)
    {
      getEventListeners().put((afterRenderListenerClass == null)? (afterRenderListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderEventListener")): afterRenderListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_AfterRenderEvent", getLocale()));
    }
  } 

  /**
   * The key is the AfterRenderObjectEventListener class, with "Error_AfterRenderObjectEvent" as
   * the message key on a second add.
   */
  public void addAfterRenderObjectEventListener(
                 AfterRenderObjectEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((afterRenderObjectListenerClass == null)? (afterRenderObjectListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")): afterRenderObjectListenerClass) == null)
    {
      getEventListeners().put((afterRenderObjectListenerClass == null)? (afterRenderObjectListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")): afterRenderObjectListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_AfterRenderObjectEvent", getLocale()));
    }
  } 

  /**
   * The key is the IAfterRenderViewItemEventListener interface, with
   * "Error_AfterRenderViewItemEvent" as the message key when occupied.
   */
  public void addAfterRenderViewItemEventListener(
                 IAfterRenderViewItemEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((afterRenderViewItemListenerClass == null)? (afterRenderViewItemListenerClass=loadClass("com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener")): afterRenderViewItemListenerClass) == null)
    {
      getEventListeners().put((afterRenderViewItemListenerClass == null)? (afterRenderViewItemListenerClass=loadClass("com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener")): afterRenderViewItemListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_AfterRenderViewItemEvent", getLocale()));
    }
  } 

  /**
   * The key is the BeforeRenderContentEventListener class, with "Error_BeforeRenderContentEvent"
   * as the message key on a second add.
   */
  public void addBeforeRenderContentEventListener(
                 BeforeRenderContentEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((beforeRenderContentListenerClass == null)? (beforeRenderContentListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener")): beforeRenderContentListenerClass) == null)
    {
      getEventListeners().put((beforeRenderContentListenerClass == null)? (beforeRenderContentListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener")): beforeRenderContentListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_BeforeRenderContentEvent", getLocale()));
    }
  } 

  /**
   * The key is the BeforeRenderEventListener class, with "Error_BeforeRenderEvent" as the message
   * key when the slot is taken.
   */
  public void addBeforeRenderEventListener(
                 BeforeRenderEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((beforeRenderListenerClass == null)? (beforeRenderListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderEventListener")): beforeRenderListenerClass) == null)
    {
      getEventListeners().put((beforeRenderListenerClass == null)? (beforeRenderListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderEventListener")): beforeRenderListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_BeforeRenderEvent", getLocale()));
    }
  } 

  /**
   * The key is the BeforeRenderObjectEventListener class, with "Error_BeforeRenderObjectEvent" as
   * the message key on a second add.
   */
  public void addBeforeRenderObjectEventListener(
                 BeforeRenderObjectEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((beforeRenderObjectListenerClass == null)? (beforeRenderObjectListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")): beforeRenderObjectListenerClass) == null)
    {
      getEventListeners().put((beforeRenderObjectListenerClass == null)? (beforeRenderObjectListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")): beforeRenderObjectListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_BeforeRenderObjectEvent", getLocale()));
    }
  } 

  /**
   * The key is the IBeforeRenderViewItemEventListener interface, with
   * "Error_BeforeRenderViewItemEvent" as the message key when occupied.
   */
  public void addBeforeRenderViewItemEventListener(
                 IBeforeRenderViewItemEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((beforeRenderViewItemListenerClass == null)? (beforeRenderViewItemListenerClass=loadClass("com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener")): beforeRenderViewItemListenerClass) == null)
    {
      getEventListeners().put((beforeRenderViewItemListenerClass == null)? (beforeRenderViewItemListenerClass=loadClass("com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener")): beforeRenderViewItemListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_BeforeRenderViewItemEvent", getLocale()));
    }
  } 


  /**
   * Unlike the rendering listeners, the drill listener type is loaded from this viewer package. It
   * uses "Error_DrillEvent" when a drill listener is already present.
   */
  public void addDrillEventListener(
                 DrillEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((drillListenerClass == null)? (drillListenerClass=loadClass("com.dranetor.report.web.viewer.DrillEventListener")): drillListenerClass) == null)
    {
      getEventListeners().put((drillListenerClass == null)? (drillListenerClass=loadClass("com.dranetor.report.web.viewer.DrillEventListener")): drillListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_DrillEvent", getLocale()));
    }
  } 

  /**
   * The key is the OnRenderScriptEventListener class, with "Error_OnRenderScriptEvent" as the
   * message key on a second add.
   */
  public void addOnRenderScriptEventListener(
                 OnRenderScriptEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((onRenderScriptListenerClass == null)? (onRenderScriptListenerClass=loadClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener")): onRenderScriptListenerClass) == null)
    {
      getEventListeners().put((onRenderScriptListenerClass == null)? (onRenderScriptListenerClass=loadClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener")): onRenderScriptListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_OnRenderScriptEvent", getLocale()));
    }
  } 

  /**
   * The key is the OnRenderStyleEventListener class, with "Error_OnRenderStyleEvent" as the
   * message key when the slot is taken.
   */
  public void addOnRenderStyleEventListener(
                 OnRenderStyleEventListener listener)
                 throws TooManyListenersException

  {
    if (getEventListeners().get((onRenderStyleListenerClass == null)? (onRenderStyleListenerClass=loadClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener")): onRenderStyleListenerClass) == null)
    {
      getEventListeners().put((onRenderStyleListenerClass == null)? (onRenderStyleListenerClass=loadClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener")): onRenderStyleListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_OnRenderStyleEvent", getLocale()));
    }
  } 


  /**
   * The target is stored in the controller's viewer state rather than in this object. Any other
   * control sharing that controller sees the same value.
   */
  public String getHyperlinkTarget()
  {
    return getController().getViewerState().getHyperlinkTarget();
  }


  /**
   * The remove methods take no argument and drop whatever listener holds the slot. Calling one on
   * an empty slot leaves the map unchanged. The same pattern applies to the remove methods that
   * follow.
   */
  public void removeAfterRenderContentEventListener()
  {
    getEventListeners().remove((afterRenderContentListenerClass == null)? (afterRenderContentListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderContentEventListener")): afterRenderContentListenerClass);
  }

  public void removeAfterRenderEventListener()
  {
    getEventListeners().remove((afterRenderListenerClass == null)? (afterRenderListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderEventListener")): afterRenderListenerClass);
  }

  public void removeAfterRenderObjectEventListener()
  {
    getEventListeners().remove((afterRenderObjectListenerClass == null)? (afterRenderObjectListenerClass=loadClass("com.torvevia.report.htmlrender.AfterRenderObjectEventListener")): afterRenderObjectListenerClass);
  }

  public void removeAfterRenderViewItemEventListener()
  {
    getEventListeners().remove((afterRenderViewItemListenerClass == null)? (afterRenderViewItemListenerClass=loadClass("com.torvevia.report.htmlrender.IAfterRenderViewItemEventListener")): afterRenderViewItemListenerClass);
  }

  public void removeBeforeRenderContentEventListener()
  {
    getEventListeners().remove((beforeRenderContentListenerClass == null)? (beforeRenderContentListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderContentEventListener")): beforeRenderContentListenerClass);
  }

  public void removeBeforeRenderEventListener()
  {
    getEventListeners().remove((beforeRenderListenerClass == null)? (beforeRenderListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderEventListener")): beforeRenderListenerClass);
  }

  public void removeBeforeRenderObjectEventListener()
  {
    getEventListeners().remove((beforeRenderObjectListenerClass == null)? (beforeRenderObjectListenerClass=loadClass("com.torvevia.report.htmlrender.BeforeRenderObjectEventListener")): beforeRenderObjectListenerClass);
  }

  public void removeBeforeRenderViewItemEventListener()
  {
    getEventListeners().remove((beforeRenderViewItemListenerClass == null)? (beforeRenderViewItemListenerClass=loadClass("com.torvevia.report.htmlrender.IBeforeRenderViewItemEventListener")): beforeRenderViewItemListenerClass);
  }


  public void removeDrillEventListener()
  {
    getEventListeners().remove((drillListenerClass == null)? (drillListenerClass=loadClass("com.dranetor.report.web.viewer.DrillEventListener")): drillListenerClass);
  }

  public void removeOnRenderScriptEventListener()
  {
    getEventListeners().remove((onRenderScriptListenerClass == null)? (onRenderScriptListenerClass=loadClass("com.torvevia.report.htmlrender.OnRenderScriptEventListener")): onRenderScriptListenerClass);
  }

  public void removeOnRenderStyleEventListener()
  {
    getEventListeners().remove((onRenderStyleListenerClass == null)? (onRenderStyleListenerClass=loadClass("com.torvevia.report.htmlrender.OnRenderStyleEventListener")): onRenderStyleListenerClass);
  }

  /**
   * Writes through to the controller's viewer state; the value is passed on as given, null
   * included.
   */
  public void setHyperlinkTarget(String value)
  { 
    getController().getViewerState().setHyperlinkTarget(value);
  }

  /**
   * Resolves a listener type by fully qualified name using Class.forName, which loads through this
   * class's defining loader.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex)
    {
      // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError carrying the
      // same message. The add and remove methods therefore declare no extra exception when a
      // listener type cannot be found.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
