/*
 * A fixed set of two HTML length units, pixel and percentage. Each is a shared instance tagged
 * with a private int code, and each maps to a display name and a CSS suffix and back, so callers
 * compare units by reference.
 */
package com.dranetor.report.web.viewer;

public class CrHtmlUnitEnum
{
  private static final int PIXEL_CODE = 0;
  private static final int PERCENTAGE_CODE = 1;
  private int unitCode = -1;
  public static final CrHtmlUnitEnum crHtmlUnitPixel = new CrHtmlUnitEnum(PIXEL_CODE);
  public static final CrHtmlUnitEnum crHtmlUnitPercentage = new CrHtmlUnitEnum(PERCENTAGE_CODE);

  private CrHtmlUnitEnum(int code)
  {
    unitCode = code;
  }

  public String toString() {
    if (unitCode == PIXEL_CODE) return "Pixel";
    else if (unitCode == PERCENTAGE_CODE) return "Percentage";
    else
      return super.toString();
  }

  /**
   * Returns the suffix written after a number in CSS, so 100 with the percentage unit becomes
   * "100%".
   */
  public String toCssString() {
    if (unitCode == PIXEL_CODE) return "px";
    else if (unitCode == PERCENTAGE_CODE) return "%";
    else
      return null;
  }

  /**
   * Matching ignores case and accepts both "Percentage" and "Percent" for the percentage unit. Any
   * other text, including empty, throws IndexOutOfBoundsException instead of returning null.
   */
  public static final CrHtmlUnitEnum fromString(String unitText) {
    if (unitText.equalsIgnoreCase("Pixel")) return crHtmlUnitPixel;
    if (unitText.equalsIgnoreCase("Percentage")) return crHtmlUnitPercentage;
    if (unitText.equalsIgnoreCase("Percent")) return crHtmlUnitPercentage;

    throw new IndexOutOfBoundsException();
  }

  public static final CrHtmlUnitEnum fromCssString(String unitText) {
    if (unitText.equalsIgnoreCase("px")) return crHtmlUnitPixel;
    if (unitText.equalsIgnoreCase("%")) return crHtmlUnitPercentage;

    throw new IndexOutOfBoundsException();
  }
}
