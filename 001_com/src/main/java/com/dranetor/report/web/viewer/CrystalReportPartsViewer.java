/*
 * A viewer that shows selected report parts and keeps their settings in a ReportPartRequest model
 * shared with the viewer controller. Each constructor binds a model, which also hides the toolbar
 * and sets the parts view type. Most getters and setters only forward to that model, except zoom,
 * which goes to the controller's viewer state. Setting report parts can also replace the viewer's
 * report source, and paging asks the model to navigate.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.request.ReportPartRequest;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.TooManyListenersException;

public class CrystalReportPartsViewer extends CrystalReportViewerBase
{
  /**
   * This is the same object the controller holds after bindModel, so changes made through this
   * viewer are visible to the controller.
   */
  ReportPartRequest partsModel = null;

  /**
   * The public constructor starts from a new, empty ReportPartRequest. The package-private one
   * adopts a request supplied along with an existing controller and detail event.
   */
  public CrystalReportPartsViewer()
  {
    bindModel(new ReportPartRequest());

  }

  CrystalReportPartsViewer(ViewerController vc, DetailTagEvent de, ReportPartRequest spr)
  {
    super(vc, de);
    bindModel(spr);
  }

  /**
   * Every forwarding method below dereferences partsModel, so each constructor must perform this
   * binding before the viewer is used.
   */
  private void bindModel(ReportPartRequest reportPartRequest)
  {
    partsModel = reportPartRequest;

    getController().setReportPartRequest(partsModel);
    getController().getViewerState().setDisplayToolbar(false);
    getController().setViewType(ViewType.PARTS);

  }

  protected void initComponents()
  {
    super.initComponents();
    // The flag is set only after the superclass has built its components, so the model records
    // initialization once it has actually finished.
    partsModel.setComponentsInitialized(true);
  }

  /**
   * Only one drill listener is kept, stored under its class key. A second add throws
   * TooManyListenersException with a localized message, so callers must remove the existing
   * listener first.
   */
  public void addDrillReportPartsEventListener(DrillReportPartsEventListener listener)
      throws TooManyListenersException
  {
    if (getEventListeners().get(DrillReportPartsEventListener.class) == null)
    {
      getEventListeners().put(DrillReportPartsEventListener.class, listener);
    }
    else
    {
      throw new TooManyListenersException(CrystalReportViewerResourceManager.getString("Error_DrillReportPartEvent", getLocale()));
    }
  }

  /**
   * Removes whichever drill listener is registered, and does nothing when none is.
   */
  public void removeDrillReportPartsEventListener()
  {
    getEventListeners().remove(DrillReportPartsEventListener.class);
  }


  public int getRecordNumber()
  {

    return partsModel.getRecordNumber();
  }

  public String getReportTitle()
  {
    return partsModel.getReportTitle();
  }

  public Object getReportParts()
  {
    return partsModel.getReportParts();
  }

  public void setReportTitle(String reportTitle)
  {

    partsModel.setReportTitle(reportTitle);
  }

  public void setRecordNumber(int RecordNumber)
  {

    partsModel.setRecordNumber(RecordNumber);
  }

  public void setDisplayHeadings(boolean refreshResetData)
  {

    partsModel.setDisplayHeadings(refreshResetData);
  }

  public void setDisplayTitle(boolean rp_ct_dis_title)
  {

    partsModel.setDisplayTitle(rp_ct_dis_title);
  }

  public void setEnableDrillDown(boolean enableDrillName)
  {

    partsModel.setEnableDrillDown(enableDrillName);
  }

  public void setHasBorder(boolean hasBorder)
  {
    partsModel.setHasBorder(hasBorder);
  }

  public void setPreserveLayout(boolean preserveLayout)
  {
    partsModel.setPreserveLayout(preserveLayout);
  }

  public void setHasPageNavigationLinks(boolean hasAutoNavigation)
  {

    partsModel.setHasPageNavigationLinks(hasAutoNavigation);
  }

  public void setEnableImageForMobileDevices(boolean mobileImages)
  {
    partsModel.setEnableImageForMobileDevices(mobileImages);
  }

  public void setReportParts(Object reportParts)
  {
    partsModel.setReportParts(reportParts);
    // Parts given as a report source also become the viewer's report source; a parts definition
    // carries none, so the report source set on the viewer stays.
    if (partsModel.getReportSource() != null)
    {
      getController().getViewerState().setReportSource(partsModel.getReportSource());
    }
  }
	
  public void setRotateSections(boolean rotateSections)
  {
    partsModel.setRotateSections(rotateSections);
  }

  /**
   * Zoom is kept in the controller's viewer state rather than in the parts model. The false flag
   * is passed through unchanged to that state's setter.
   */
  public void setZoomFactor(int z)
  {
    getController().getViewerState().setZoomFactor(z, false);
  }

  public int getZoomFactor()
  {
    return getController().getViewerState().getZoomFactor();
  }

  public boolean hasBorder()
  {
    return partsModel.hasBorder();
  }

  public boolean hasPageNavigationLinks()
  {
    return partsModel.hasPageNavigationLinks();
  }

  public boolean isDisplayHeadings()
  {
    return partsModel.isDisplayHeadings();
  }

  public boolean isEnableDrillDown()
  {
    return partsModel.isEnableDrillDown();
  }

  public boolean isEnableImageForMobileDevices()
  {
    return partsModel.isEnableImageForMobileDevices();
  }

  /**
   * The page position comes from the model and may throw ReportSDKExceptionBase, as may
   * isLastPage.
   */
  public boolean isFirstPage() throws ReportSDKExceptionBase
  {
    return partsModel.isFirstPage();
  }

  public boolean isDisplayTitle()
  {
    return partsModel.isDisplayTitle();
  }

  public boolean isLastPage() throws ReportSDKExceptionBase
  {
    return partsModel.isLastPage();
  }

  public boolean isRotateSections()
  {
    return partsModel.isRotateSections();
  }

  public boolean isPreserveLayout()
  {
    return partsModel.isPreserveLayout();
  }

  // 0 moves to the next page
  public void nextPage()
  {
    partsModel.navigate(0);
  }

  // 1 moves to the previous page
  public void prevPage()
  {
    partsModel.navigate(1);
  }

  /**
   * The charset is fixed at "UTF-8". The setter below ignores its argument, so this getter always
   * returns the same value.
   */
  public String getMobileDevicesCharset()
  {
    return "UTF-8";
  }

  public void setMobileDevicesCharset(String charset) 
  {
    return;
  }
}
