package com.dranetor.report.web.viewer.taglib;

import com.dranetor.report.web.viewer.CrDocumentViewTypeEnum;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.report.web.viewer.CrPrintMode;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.report.web.viewer.CrystalReportViewer;

import javax.servlet.jsp.JspException;

public class ViewerTag extends ViewerBaseTag
{
  /**
   * Each tag builds a new viewer. The other setters cast the server control to
   * CrystalReportViewer, so it must be one.
   */
  protected void createServerControl()
  {
     CrystalReportViewer cReportViewer = new CrystalReportViewer();
     setServerControl(cReportViewer);

  }

  private CrystalReportViewer getViewer()
  {
    return(CrystalReportViewer) getServerControl();
  }

  /**
   * Sets a value that indicates whether a report will automatically fit its contents on the page.
   */
	public void setEnablePageToGrow(boolean value) 
  {
		getViewer().setBestFitPage(value);
	}

  /**
   * Sets whether or not the group tree should be displayed.
   */
	public void setDisplayGroupTree(boolean value) 
  {
    // True maps to the group tree tool panel and false to no tool panel. There is no way to pick
    // another panel type from this boolean.
    String strToolPanelViewType = CrToolPanelViewTypeEnum.none.toString();

    if (value)
    {
      strToolPanelViewType = CrToolPanelViewTypeEnum.groupTree.toString();
  	}
    
    try
    {
      setToolPanelViewType(strToolPanelViewType);
    }
    catch (JspException e)
    {
      // do nothing, these value are valid
    }
	}

  /**
   * Sets whether and how the tool panel should be displayed.
   */
	public void setToolPanelViewType(String value) throws JspException
  {
    CrToolPanelViewTypeEnum te = CrToolPanelViewTypeEnum.fromString(value);
    // An unknown view type name makes fromString return null. Null input is passed to fromString
    // as is.
    if (te == null)
    {
      throw new JspException(new IllegalArgumentException());
    }
    getViewer().setToolPanelViewType(te);
	}

  /**
   * Sets the type of view for the report.
   */
	public void setDocumentViewType(String value) throws JspException
  {
    CrDocumentViewTypeEnum dt = CrDocumentViewTypeEnum.fromString(value);

    if (dt == null)
    {
      throw new JspException(new IllegalArgumentException());
    }

    getViewer().setDocumentViewType(dt);
	}

  /**
   * Sets whether the report page is displayed.
   */
	public void setDisplayPage(boolean value) 
  {
	  getViewer().setDisplayPage(value);	
	}

  /**
   * Sets a value that indicates whether to display the toolbar.
   */
	public void setDisplayToolbar(boolean value) 
  {
    getViewer().setDisplayToolbar(value);
	}

  /**
   * Sets a value that indicates whether report can be drilled into.
   */
	public void setAllowDrillDown (boolean value)  
  {
	  getViewer().setEnableDrillDown(value);
	}

  /**
   * Sets a value that indicates whether to show the Export button on the toolbar.
   */
	public void setDisplayToolbarExportButton(boolean value)  
   {
		getViewer().setHasExportButton(value);
	}

  /**
   * Sets a value that indicates whether to show the Find Page button on the toolbar.
   */
	public void setDisplayToolbarFindPageButton(boolean value) 
   {
		getViewer().setHasGotoPageButton(value);
	}

  /**
   * Sets a value that indicates whether to show the Crystal Logo on the toolbar.
   */
	public void setDisplayToolbarCrystalLogo(boolean value) 
   {
		getViewer().setHasLogo(value);
	}

  /**
   * Sets a value that indicates whether to display Page Navigation buttons on the toolbar.
   */
	public void setDisplayToolbarPageNavigationButtons(boolean value)  
   {
		getViewer().setHasPageNavigationButtons(value);
	}
	/**
   * Sets a value that indicates whether to display the print button display on the toolbar.
   */
	public void setDisplayToolbarPrintButton(boolean value)  
   {
		getViewer().setHasPrintButton(value);
	}

  /**
   * Sets a value that indicates whether to show the Refresh button display on the toolbar.
   */
	public void setDisplayToolbarRefreshButton (boolean value)  
   {
		getViewer().setHasRefreshButton(value);
	}

  /**
   * Sets a value that indicates whether to show the Search button on the toolbar.
   */
	public void setDisplayToolbarFindButton(boolean value)  
  {
		getViewer().setHasSearchButton(value);
	}

  /**
   * Sets a value that indicates whether to show the Toggle Group Tree button on the toolbar.
   */
	public void setDisplayToolbarToggleTreeButton(boolean value)  
  {
		getViewer().setHasToggleGroupTreeButton(value);
	}

  /**
   * Sets a value that indicates whether to show the Toggle Parameter Panel button on the toolbar.
   */
	public void setDisplayToolbarToggleParameterPanelButton(boolean value)  
  {
		getViewer().setHasToggleParameterPanelButton(value);
	}
	  
  /**
   * Sets a value that indicates whether to show the drilldown tabs.
   */
	public void setDisplayToolbarViewList (boolean value)  
	{
		// This is an alias kept for the drilldown tabs setter and behaves exactly the same.
		setDisplayDrilldownTabs(value);
	}
	  
  /**
   * Sets a value that indicates whether to show the drilldown tabs.
   */
	public void setDisplayDrilldownTabs (boolean value)  
	{
		getViewer().setHasDrilldownTabs(value);
	}
	
  /**
   * Sets a value that indicates whether to show the Zoom list on the toolbar.
   */
	public void setDisplayToolbarZoomList(boolean value) 
   {
		getViewer().setHasZoomFactorList(value);
	}


  /**
   * Sets the initial group tree width for the viewer. Same as setToolPanelWidth.
   */
  public void setGroupTreeWidth(int value) throws JspException  
  {
    // Group tree width and tool panel width are the same setting, so the negative-value check
    // applies here too.
    setToolPanelWidth(value);
	}
  
  /**
   * Sets the initial tool panel (group tree) width for the viewer. Negative values are rejected.
   */
  public void setToolPanelWidth(int value) throws JspException
  {
    // Zero is accepted as a width; only negative values are rejected.
    if (value < 0)
    {
      throw new JspException(new IllegalArgumentException());
    }
    getViewer().setToolPanelWidth(value);
	}
  
  /**
   * Sets the initial group tree width unit for the viewer. Same as setToolPanelWidthUnit.
   */
  public void setGroupTreeWidthUnit(String value) throws JspException  
  {
    setToolPanelWidthUnit(value);
	}
  
  /**
   * Sets the initial tool panel (group tree) width unit for the viewer.
   */
  public void setToolPanelWidthUnit (String value) throws JspException
  {
    // Null is rejected before fromString, which is only guarded against IndexOutOfBoundsException
    // for unknown unit names.
    if (value == null)
    {
      throw new JspException(new IllegalArgumentException());
    }

    try 
    {
      getViewer().setToolPanelWidthUnit(CrHtmlUnitEnum.fromString(value));
    }
    catch (IndexOutOfBoundsException ex)
    {
      throw new JspException(new IllegalArgumentException());
    }
	}
  public static final String PDF_PRINT_MODE = "pdf";
  public static final String ACTIVEX_PRINT_MODE = "ActiveX";
	
  /**
	 * Sets the print mode (PDF or ActiveX).
	 */
	public void setPrintMode(String value) throws JspException 
	{
		if (value == null)
		{
			throw new JspException(new IllegalArgumentException());
		}
		
		// Matching ignores case, so "PDF", "pdf" and "activex" are all accepted. Any other value
		// is rejected.
		if (value.equalsIgnoreCase(PDF_PRINT_MODE))
		{
			getViewer().setPrintMode(CrPrintMode.PDF);
		}
		else if (value.equalsIgnoreCase(ACTIVEX_PRINT_MODE))
		{
			getViewer().setPrintMode(CrPrintMode.ACTIVEX);
		}
		else
		{
			throw new JspException(new IllegalArgumentException());
		}
	}

  /**
   * Sets the zoom factor.
   */
  public void setZoomPercentage (int value) throws JspException 
  {
    // Zoom must be at least 1; no upper bound is checked here.
    if (value <= 0)
    {
      throw new JspException(new IllegalArgumentException());
    }

    getViewer().setZoomFactor(value);
  }
}
