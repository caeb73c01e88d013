package com.dranetor.report.web.viewer;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.event.BookmarkEvent;
import com.torvevia.report.web.event.RefreshEvent;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.report.web.ServerControl;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.EventObject;
import java.util.TooManyListenersException;

public class ReportServerControl extends ServerControl
{
  // cached class of the report part bookmark navigation listener, used as its key in the listener map
  static Class reportPartBookmarkListenerClass;
  private Object m_EnterpriseLogon = null;
  /**
   * Private identity key for the report source change listener in the shared listener map. Being a
   * plain Object, it cannot collide with the Class keys used for other listeners.
   */
  private static Object reportSourceListenerKey = new Object();

  public ReportServerControl()
  {
    super();
    getController().setViewType(ViewType.SERVER_CONTROL);
  }

  /**
   * @param pController Controller
   * @param pContext the request driver
   */
  ReportServerControl(ViewerController pController, DetailTagEvent pContext)
  {
    super(pController, pContext);
    getController().setViewType(ViewType.SERVER_CONTROL);
  }

  /**
   * Invoke a report part bookmark navigation event for the ReportPart viewer control
   * @param group - The group name containing the bookmark
   * @param bookmark - The name of the bookmark
   */
  public void navigateTo(String group, String bookmark)
  {
    BookmarkEvent reportEvent = new BookmarkEvent(this, null, group, bookmark);
    getController().queueEvent(reportEvent);
  }

  /**
   * Refresh the report part of the current Report Part control
   */
  public void refresh()
  {
    RefreshEvent reportEvent = new RefreshEvent(this);
    getController().queueEvent(reportEvent);
  }

  /**
   * Adds a bookmark navigation event listener to ReportPartViewer
   * listener must implement IReportPartBookmarkNavigationEventListener
   * @param listener
   * @throws java.util.TooManyListenersException
   */
  public void addReportPartBookmarkNavigationEventListener(IReportPartBookmarkNavigationEventListener listener) throws TooManyListenersException
  {
    // The listener map is keyed by the listener interface's Class object, loaded once by name and
    // cached in a static field. The same lazy lookup is repeated at every use so that the first
    // call of any of these methods sets the cache.
    final Object reportPartBookmarkListenerKey = getEventListeners().get(reportPartBookmarkListenerClass == null ?
        (reportPartBookmarkListenerClass = classForName("com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener"))
        : reportPartBookmarkListenerClass);

    // Only one bookmark navigation listener may be registered per viewer state. A second add
    // throws rather than replacing the first, so callers must remove the old listener first.
    if (reportPartBookmarkListenerKey == null)
    {
      getEventListeners().put(reportPartBookmarkListenerClass == null ?
                           (reportPartBookmarkListenerClass = classForName("com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener"))
                     :reportPartBookmarkListenerClass, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_ReportPartBookmarkNavigationEvent",getLocale()));
    }
  }
  /**
   * Remove the event listener for the ReportPartViewer
   */
  public void removeReportPartBookmarkNavigationEventListenerr()
  {
    // This misspelled name only forwards to removeReportPartBookmarkNavigationEventListener, so
    // both names behave the same.
    removeReportPartBookmarkNavigationEventListener();
  }

  public void removeReportPartBookmarkNavigationEventListener()
  {
    // Removing when nothing is registered leaves the map unchanged, so this may be called any
    // number of times.
    getEventListeners().remove(reportPartBookmarkListenerClass == null ?
        (reportPartBookmarkListenerClass = classForName("com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener"))
        : reportPartBookmarkListenerClass);
  }

  public void dispose()
  {
    getController().dispose();
  }

  public IReportSource getReportSource() throws ReportSDKExceptionBase
  {
    return getController().getViewerState().getReportSource();
  }

  public String getReportSourceClassFactoryName()
  {
    return getController().getViewerState().getReportSourceClassFactoryName();
  }

  public void setReportSourceClassFactoryName(String className)
  {
    getController().getViewerState().setReportSourceClassFactoryName(className);
  }

  /**
   * @param reportSource Object
   */
  public void setReportSource(Object reportSource) throws ReportSDKExceptionBase
  {
    // if it is read only, don't do anything
    if (getController().getViewerState().isReadOnly())
    {
      return;
    }

    // Only an IReportSource or a String path is applied. Any other type, including null, changes
    // nothing but still notifies the listener below.
    if (reportSource instanceof IReportSource)
    {
      IReportSource rptSource = (IReportSource)reportSource;
      getController().getViewerState().setReportSource(rptSource);
    }
    else if (reportSource instanceof String)
    {
      getController().getViewerState().setReportSourcePath((String)reportSource);
    }

    // notify the report source change listener, if any
    ReportSourceChangeEventListener lsnr = (ReportSourceChangeEventListener)getEventListeners().get(reportSourceListenerKey);
    if (lsnr != null)
    {
      EventObject evt = new EventObject(this);
      lsnr.reportSourceChange(evt);
    }
  }

  public boolean isEnableParameterPrompt()
  {
    return getController().getViewerState().isEnableParameterPrompt();
  }
  public boolean isEnableLogonPrompt()
  {
    return getController().getViewerState().isEnableLogonPrompt();
  }
  public void setEnableParameterPrompt(boolean value)
  {
    getController().getViewerState().setEnableParameterPrompt(value);
  }
  public void setEnableLogonPrompt(boolean value)
  {
    getController().getViewerState().setEnableLogonPrompt(value);
  }

  public String getSelectionFormula() throws ReportSDKExceptionBase
  {
    return getController().getViewerState().getSelectionFormula();
  }
  public void setSelectionFormula(String strFormula)
  {
    if (getController().getViewerState().isReadOnly())
    {
      return;
    }
    getController().getViewerState().setSelectionFormula(strFormula);
  }

  public Fields getParameterFields() throws ReportSDKExceptionBase
  {
    Fields parameterFields = getController().getParameterHandler().getParameterFields(getController().getViewerState());
    // An empty or missing parameter set is treated as not yet loaded, and is fetched from the
    // viewer state without forcing a reload (the false argument).
    if (parameterFields == null || parameterFields.size() == 0)
    {
      parameterFields = getController().getParameterHandler().loadParameterFields(getController().getViewerState(), false);
    }
    return parameterFields;
  }

  /**
   * @param parameterFields Fields
   */
  public void setParameterFields(Fields parameterFields)
  {
    // if it is read only, don't do anything
    if (getController().getViewerState().isReadOnly())
    {
      return;
    }
    getController().getParameterHandler().setParameterFields(parameterFields);
  }

  public ConnectionInfos getDatabaseLogonInfos() throws ReportSDKExceptionBase
  {
    ConnectionInfos connectionInfos = getController().getLogonHandler().getConnectionInfos(getController().getViewerState());
    if (connectionInfos == null || connectionInfos.size() == 0)
    {
      connectionInfos = getController().getLogonHandler().loadConnectionInfos(getController().getViewerState(), false);
    }
    // Whatever was read or loaded is stored back into the logon handler. When the state is
    // read-only, that store is skipped silently and the loaded infos are still returned.
    setDatabaseLogonInfos(connectionInfos);
    return connectionInfos;
  }

  /**
   * @param connectionInfos ConnectionInfos
   */
  public void setDatabaseLogonInfos(ConnectionInfos connectionInfos)
  {
    // if it is read only, don't do anything
    if (getController().getViewerState().isReadOnly())
    {
      return;
    }
    getController().getLogonHandler().setConnectionInfos(connectionInfos);
  }

  public boolean isReuseParameterValuesOnRefresh()
  {
    return getController().getParameterHandler().isReuseParameterValuesOnRefresh();
  }
  public void setReuseParameterValuesOnRefresh(boolean value)
  {
    getController().getParameterHandler().setReuseParameterValuesOnRefresh(value);
  }

  /**
   * Adds a report source change event listener
   * @param listener
   */
  public void addReportSourceChangeEventListener(ReportSourceChangeEventListener listener)
  {
    // A later add replaces any earlier listener under the same key, so at most one report source
    // listener is kept.
    getEventListeners().put(reportSourceListenerKey, listener);
  }

  /**
   * Remove the event listener for the ReportSourceChangeEventListener
   */
  public void removeReportSourceChangeEventListener()
  {
    getEventListeners().remove(reportSourceListenerKey);
  }

  public String getStyleSheetFileName()
  {
    return getController().getViewerState().getStyleSheetFileName();
  }

  public void setStyleSheetFileName(String value)
  {
    getController().getViewerState().setStyleSheetFileName(value);
  }
  
  /**
   * returns the DPI(Dots per inch) settings of the viewer
   * @return DPI setting of the viewer
   */
  public int getRenderingDPI() 
  {
  	return getController().getViewerState().getRenderingDPI();
  }
  
  /**
   * sets the DPI(Dots per inch) resolution of the viewer.
   * Values that are not positive are ignored.
   * @param dpi
   */
  public void setRenderingDPI(int dpi) 
  {
  	// Zero and negative DPI values are ignored, and the previous setting stays.
  	if (dpi > 0)
  		getController().getViewerState().setRenderingDPI(dpi);
  }
  
  public void setEnterpriseLogon(Object enterpriseLogon) {
	  // This logon object is held only on the control and is not passed to the viewer state.
	  this.m_EnterpriseLogon = enterpriseLogon;
  }
	  
  public Object getEnterpriseLogon() {
 	  return this.m_EnterpriseLogon;
  }
  
  public String getViewTimeSelectionFormula() throws ReportSDKExceptionBase
  {
    return getController().getViewerState().getViewTimeSelectionFormula();
  }
  
  public void setViewTimeSelectionFormula(String formula)
  {	
  	if (getController().getViewerState().isReadOnly())
  	{
  		return;
  	}
  	
  	getController().getViewerState().setViewTimeSelectionFormula(formula);
  }
  
  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError
   * @param x the class name
   * @return the loaded class
   */
  static Class classForName(String x)
  {
    try
    {
      return Class.forName(x);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an Error, so callers such as the listener methods need not declare
      // ClassNotFoundException.
      NoClassDefFoundError ncdf = new NoClassDefFoundError(e.getMessage());
      throw ncdf;
    }
  }

  protected ViewerController getController()
  {
    return super.getController();
  }
}
