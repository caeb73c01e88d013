package com.dranetor.report.web.viewer;

/**
 * Defines how a {@link com.dranetor.report.web.viewer.CrHtmlUnit} object is interpreted.
 * 
 */
public class CrHtmlUnitEnum
{
  /**
   * Value of the pixel option.
   */
  private static final int pixelValue = 0;

  /**
   * Value of the percentage option.
   */
  private static final int percentageValue = 1;
 
  /**
   * Pixel option.
   */
  public static final CrHtmlUnitEnum crHtmlUnitPixel = new CrHtmlUnitEnum(pixelValue);

  /**
   * Percentage option.
   */
  public static final CrHtmlUnitEnum crHtmlUnitPercentage = new CrHtmlUnitEnum(percentageValue);

  /**
   * The current value for this instance of the enumerated type.
   */
  private int value = -1;

  /**
   * Constructor.
   * @param val the value associated with the enumeration
   */
  private CrHtmlUnitEnum(int val)
  {
    value = val;
  }

  /**
   * @return a String representation of the enumeration.
   */
  public String toString()
  {
    if (value == pixelValue)
    {
      return "Pixel";
    }
    else if (value == percentageValue)
    {
      return "Percentage";
    }
    
    // Falls back to Object's default text, whereas toCssString returns null for the same case.
    return super.toString();
  }

  /**
   * @return a Css string representing the enumeration 
   */
  public String toCssString()
  {
    // Gives the CSS unit suffix, so a width of 50 with crHtmlUnitPercentage renders as "50%".
    if (value == pixelValue)
    {
      return "px";
    }
    else if (value == percentageValue)
    {
      return "%";
    }
    
    return null;
  }

  /**
   * @param str a String representation of the type.
   * @return the enumeration associated with that String
   */
  public final static CrHtmlUnitEnum fromString(String str)
  {
    // Unlike the view type enums, a null str throws NullPointerException and an unknown string
    // throws IndexOutOfBoundsException rather than returning null.
    if (str.equalsIgnoreCase("Pixel"))
    { 
      return crHtmlUnitPixel;
    }
    if (str.equalsIgnoreCase("Percentage"))
    { 
      return crHtmlUnitPercentage;
    }
    // "Percent" is accepted as an alias, so fromString("Percent") and fromString("Percentage")
    // both give crHtmlUnitPercentage.
    if (str.equalsIgnoreCase("Percent"))
    { 
      return crHtmlUnitPercentage;
    }
    else
    {
      throw new IndexOutOfBoundsException();
    }
  }

  /**
   * @param str a Css string representing an enumeration type
   * @return the enumeration associated with that Css string
   */
  public final static CrHtmlUnitEnum fromCssString(String str)
  {
    // Matching ignores case, so "PX" works; a null str throws NullPointerException.
    if (str.equalsIgnoreCase("px"))
    { 
      return crHtmlUnitPixel;
    }
    if (str.equalsIgnoreCase("%"))
    { 
      return crHtmlUnitPercentage;
    }
    else
    {
      throw new IndexOutOfBoundsException();
    }
  }
}
