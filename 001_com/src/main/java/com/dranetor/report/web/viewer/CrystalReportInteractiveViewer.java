/*
 * A viewer variant that reuses the standard viewer and marks its controller with the interactive
 * view type. Both constructors end by setting that view type. Every page logo, title, header area,
 * help button, boolean search and advanced search accessor declared here throws
 * UnsupportedOperationException, so callers must not read or configure those features on this
 * viewer.
 */
package com.dranetor.report.web.viewer;

import com.torvevia.report.web.DetailTagEvent;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;

public class CrystalReportInteractiveViewer extends CrystalReportViewer
{
  /** Creates new CrystalReportInteractiveViewer. */
  public CrystalReportInteractiveViewer()
  {
    initViewer();
  }

  /**
   * This package-private constructor takes an existing controller and detail event. The superclass
   * constructor runs first, then the interactive view type is applied.
   */
  CrystalReportInteractiveViewer(ViewerController vc, DetailTagEvent de)
  {
    super(vc, de);
     initViewer();
  }

  /**
   * Running after superclass construction means this view type replaces any view type set while
   * the superclass was being built.
   */
  private void initViewer() {
     getController().setViewType(ViewType.INTERACTIVE);
  }

  /**
   * Adds nothing to the superclass initialization.
   */
  protected void initComponents()
  {
    super.initComponents();
  }

  /**
   * This method and every accessor below always throw, getters included, so even reading these
   * settings fails on this viewer.
   */
  public String getPageLogo()
  {
    throw new UnsupportedOperationException();
  }
  public String getPageTitle()
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasHeaderArea()
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasHelpButton()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isEnableBooleanSearch()
  {
    throw new UnsupportedOperationException();
  }

  public void setEnableBooleanSearch(boolean enableBooleanSearch)
  {
    throw new UnsupportedOperationException();
  }
  public void setHasBooleanSearchButton(boolean hasBooleanSearchButton)
  {
    throw new UnsupportedOperationException();
  }
  public void setHasHeaderArea(boolean hasHeaderArea)
  {
    throw new UnsupportedOperationException();
  }
  public void setHasHelpButton(boolean hasHelpButton)
  {
    throw new UnsupportedOperationException();
  }
  public void setPageLogo(String pageLogo)
  {
    throw new UnsupportedOperationException();
  }
  public void setPageTitle(String pageTitle)
  {
    throw new UnsupportedOperationException();
  }
  public String getAdvSearchFormula()
  {
    throw new UnsupportedOperationException();
  }
  public int getAdvSearchResultPageSize()
  {
    throw new UnsupportedOperationException();
  }
  public String[] getAdvSearchShowFields()
  {
    throw new UnsupportedOperationException();
  }
  public boolean isShowAdvSearchFieldsTab()
  {
    throw new UnsupportedOperationException();
  }
  public boolean isShowAdvSearchConditionsTab()
  {
    throw new UnsupportedOperationException();
  }
  public void setShowAdvSearchFieldsTab(boolean showAdvSearchFieldsTab)
  {
    throw new UnsupportedOperationException();
  }
  public void setShowAdvSearchConditionsTab(boolean showAdvSearchScheduleTab)
  {
    throw new UnsupportedOperationException();
  }
  public void setAdvSearchFormula(String advSearchFormula)
  {
    throw new UnsupportedOperationException();
  }
  public void setAdvSearchResultPageSize(int advSearchResultPageSize)
  {
    throw new UnsupportedOperationException();
  }
  public void setAdvSearchShowFields(String[] advSearchShowFields) {
    throw new UnsupportedOperationException();
  }
}
