/*
 * Wraps a PageState as the viewer's page state for showing report parts. The state is handed to
 * the base controller, page settings are disabled and the refresh mode is set to PARTS. Most
 * getters and setters forward straight to that PageState, while the zoom factor and the parts
 * document go through the controller's page settings. Only one drill-report-parts listener can be
 * registered at a time.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.web.command.PageState;
import com.torvevia.report.web.command.RefreshMode;
import com.torvevia.report.web.command.ViewerContainer;
import com.torvevia.report.web.ViewerContext;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.TooManyListenersException;

public class CrystalReportPartsViewer extends CrystalReportViewerBase
{

  /**
   * Set by bindDelegate from each constructor; every forwarding method reads it.
   */
  PageState delegate;

  public CrystalReportPartsViewer()
  {
      super();
      delegate = null;
      bindDelegate(new PageState());
  }

  /**
   * Shares the caller's PageState instead of creating a new one.
   */
  CrystalReportPartsViewer(ViewerContainer viewercontainer, ViewerContext viewerContext, PageState pagestate)
  {
      super();
      delegate = null;
      bindDelegate(pagestate);
  }

  /**
   * Must run after super(), because it configures the controller that the base class provides;
   * afterwards the controller and this viewer work on the same PageState object.
   */
  private void bindDelegate(PageState pagestate)
  {
      delegate = pagestate;
      super.getController().setPageState(delegate);
      super.getController().getPageSettings().setEnabled(false);
      super.getController().setRefreshMode(RefreshMode.PARTS);
  }

  @Override
  protected void initialize()
  {
      // Flags the shared state as initialized only after the base initialization has finished.
      super.initialize();
      delegate.setInitialized(true);
  }

  public void addDrillReportPartsEventListener(DrillReportPartsEventListener drillreportpartseventlistener) throws TooManyListenersException
  {
      // Listeners are keyed by class. A second registration therefore throws
      // TooManyListenersException with a localized message instead of replacing the first one, and
      // removeDrillReportPartsEventListener clears the slot again.
      if(getEventListeners().get(DrillReportPartsEventListener.class) == null)
          getEventListeners().put(DrillReportPartsEventListener.class, drillreportpartseventlistener);
      else
          throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_DrillReportPartEvent", getLocale()));
  }

  public int getRecordNumber()
  {
      return delegate.getRecordNumber();
  }

  public Object getReportParts()
  {
      return delegate.getReportParts();
  }

  public String getReportTitle()
  {
      return delegate.getReportTitle();
  }

  /**
   * The zoom factor lives in the controller's page settings, not in the PageState.
   */
  public int getZoomFactor()
  {
      return super.getController().getPageSettings().getZoomFactor();
  }

  public boolean hasBorder()
  {
      return delegate.hasBorder();
  }

  public boolean hasPageNavigationLinks()
  {
      return delegate.hasPageNavigationLinks();
  }

  public boolean isDisplayHeadings()
  {
      return delegate.isDisplayHeadings();
  }

  public boolean isDisplayTitle()
  {
      return delegate.isDisplayTitle();
  }

  public boolean isEnableDrillDown()
  {
      return delegate.isEnableDrillDown();
  }

  public boolean isEnableImageForMobileDevices()
  {
      return delegate.isEnableImageForMobileDevices();
  }

  public boolean isFirstPage() throws ReportSDKExceptionBase
  {
      return delegate.isFirstPage();
  }

  public boolean isLastPage() throws ReportSDKExceptionBase
  {
      return delegate.isLastPage();
  }

  public boolean isPreserveLayout()
  {
      return delegate.isPreserveLayout();
  }

  public boolean isRotateSections()
  {
      return delegate.isRotateSections();
  }

  public void nextPage()
  {
      // nextPage passes 0 and prevPage passes 1 to navigate.
      delegate.navigate(0);
  }

  public void prevPage()
  {
      delegate.navigate(1);
  }

  public void removeDrillReportPartsEventListener()
  {
      getEventListeners().remove(DrillReportPartsEventListener.class);
  }

  public void setDisplayHeadings(boolean flag)
  {
      delegate.setDisplayHeadings(flag);
  }

  public void setDisplayTitle(boolean flag)
  {
      delegate.setDisplayTitle(flag);
  }

  public void setEnableDrillDown(boolean flag)
  {
      delegate.setEnableDrillDown(flag);
  }

  public void setEnableImageForMobileDevices(boolean flag)
  {
      delegate.setEnableImageForMobileDevices(flag);
  }

  public void setHasBorder(boolean flag)
  {
      delegate.setHasBorder(flag);
  }

  public void setHasPageNavigationLinks(boolean flag)
  {
      delegate.setHasPageNavigationLinks(flag);
  }

  public void setPreserveLayout(boolean flag)
  {
      delegate.setPreserveLayout(flag);
  }

  public void setRecordNumber(int i)
  {
      delegate.setRecordNumber(i);
  }

  public void setReportParts(Object obj)
  {
      // After the parts are stored, the delegate's parts document is handed to the page settings,
      // so the controller and the delegate refer to the current parts.
      delegate.setReportParts(obj);
      super.getController().getPageSettings().setDocument(delegate.getPartsDocument());
  }

  public void setReportTitle(String s)
  {
      delegate.setReportTitle(s);
  }

  public void setRotateSections(boolean flag)
  {
      delegate.setRotateSections(flag);
  }

  public void setZoomFactor(int i)
  {
      super.getController().getPageSettings().setZoomFactor(i, false);
  }

  public String getMobileDevicesCharset()
  {
      // Returns the constant "UTF-8".
      return "UTF-8";
  }

  public void setMobileDevicesCharset(String s)
  {
  }
}
