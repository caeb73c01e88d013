package com.dranetor.report.web.viewer;

/**
 * Defines possible views for the tool panel.
 */
public class CrToolPanelViewTypeEnum
{
  /**
   * Numeric value of the none option
   */
  private static final int noneValue = 0;

  /**
   * Numeric value of the group tree only option
   */
  private static final int groupTreeValue = 1;

  /**
   * Numeric value of the parameter panel only option
   */
  private static final int parameterPanelValue = 2;
  
  /**
   * Instance of the enum for the none option
   */
  public static final CrToolPanelViewTypeEnum none = new CrToolPanelViewTypeEnum(noneValue);

  /**
   * Instance of the enum for the group tree only option
   */
  public static final CrToolPanelViewTypeEnum groupTree = new CrToolPanelViewTypeEnum(groupTreeValue);
 
  /**
   * Instance of the enum for the parameter panel only option
   */
  public static final CrToolPanelViewTypeEnum parameterPanel = new CrToolPanelViewTypeEnum(parameterPanelValue);
  
  /**
   * string representation of the none option
   */
  private static final String noneLabel = "None";
    
  /**
   * string representation of the group tree only option
   */
  private static final String groupTreeLabel = "GroupTree";
    
  /**
   * string representation of the parameter panel only option
   */
  private static final String parameterPanelLabel = "ParameterPanel";
  
  /**
   * The value of this CrToolPanelViewTypeEnum instance
   */
  private int value = -1;
  
  /**
   * Private Constructor.
   */
  private CrToolPanelViewTypeEnum(int val)
  {
    // Only the three public instances exist, so callers can compare with == instead of equals.
    value = val;
  }
  
  /**
   * Returns the string representation of this instance
   */
  public String toString()
  {
    // Each case label must match one of the three private values; anything else yields null.
    switch(value)
    {
      case noneValue:
        return noneLabel;

      case groupTreeValue:
        return groupTreeLabel;

      case parameterPanelValue:
        return parameterPanelLabel;

      default:
        return null;
    }
  }
  
  /**
   * Returns the CrToolPanelViewTypeEnum instance matching the given string
   * @param str the String representation of the CrToolPanelViewTypeEnum instance
   * @return the CrToolPanelViewTypeEnum instance
   */
  public static CrToolPanelViewTypeEnum fromString(String str)
  {
    // Calling on the constant labels lets a null or unmatched str return null rather than throw;
    // matching ignores case, so "grouptree" gives groupTree.
    if (parameterPanelLabel.equalsIgnoreCase(str))
    {
      return parameterPanel;
    }
    else if (groupTreeLabel.equalsIgnoreCase(str))
    {
      return groupTree;
    }
    else if (noneLabel.equalsIgnoreCase(str))
    {
      return none;
    }
    
    return null;
  }
}
