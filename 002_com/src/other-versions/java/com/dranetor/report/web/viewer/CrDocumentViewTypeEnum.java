package com.dranetor.report.web.viewer;

/**
 * Defines possible views for the report viewer to display in.
 */
public class CrDocumentViewTypeEnum
{
  /**
   * Numeric value of the CrPrintLayout option
   */
  private static final int printLayoutValue = 0;

  /**
   * Numeric value of the CrWebLayout option
   */
  private static final int webLayoutValue = 1;

  /**
   * String value of the CrPrintLayout option
   */
  private static final String printLayoutLabel = "PrintLayout";

  /**
   * String value of the CrWebLayout option 
   */
  private static final String webLayoutLabel = "WebLayout";

  /**
   * The value of this CrDocumentViewTypeEnum instance
   */
  private int value = -1;
  
  /**
   * Instance of the enum for the CrPrintLayout option 
   */
  public static final CrDocumentViewTypeEnum printLayout = new CrDocumentViewTypeEnum(printLayoutValue);

  /**
   * Instance of the enum for the CrWebLayout option 
   */
  public static final CrDocumentViewTypeEnum webLayout = new CrDocumentViewTypeEnum(webLayoutValue);

  /**
   * Private Constructor.
   */
  private CrDocumentViewTypeEnum(int val)
  {
    // Instances can only be built here, so identity comparison with printLayout or webLayout is
    // enough to test a value.
    value = val;
  }
  
  /**
   * Returns the string representation of this instance
   */
  public String toString()
  {
    // Only the two shared instances exist, so any value other than 0 or 1 falls through to null
    // rather than a label.
    switch(value)
    {
      case printLayoutValue:
        return printLayoutLabel;

      case webLayoutValue:
        return webLayoutLabel;

      default:
        return null;
    }
  }

  /**
   * Returns the CrDocumentViewTypeEnum instance matching the given string
   * @param str the String representation of the CrDocumentViewTypeEnum instance
   * @return the CrDocumentViewTypeEnum instance
   */
  public static CrDocumentViewTypeEnum fromString(String str)
  {
    // Calling equalsIgnoreCase on the constant label means a null or unknown string returns null
    // instead of throwing; "weblayout" still matches.
    if (printLayoutLabel.equalsIgnoreCase(str))
    {
      return printLayout;
    }
    else if (webLayoutLabel.equalsIgnoreCase(str))
    {
      return webLayout;
    }
    return null;
  }
}
