/*
 * Represents an HTML output schema as an int code from 1 to 5, with a shared instance for each
 * code; instances compare equal by code.
 */
package com.torvevia.report.htmlrender;

public final class HtmlOutputSchema
{
  public final static int _Html32 = 1;
  public final static int _Html40 = 2;
  public final static int _cHtml = 3;
  public final static int _Wml = 4;
  public final static int _CRSmartTag = 5;

  public final static HtmlOutputSchema html32 = new HtmlOutputSchema(_Html32);
  public final static HtmlOutputSchema html40 = new HtmlOutputSchema(_Html40);
  public final static HtmlOutputSchema chtml = new HtmlOutputSchema(_cHtml);
  public final static HtmlOutputSchema wml = new HtmlOutputSchema(_Wml);
  public final static HtmlOutputSchema crsmartTag = new HtmlOutputSchema(_CRSmartTag);

  /**
   * The public no-argument constructor leaves this at _Html40 (2), so an instance built that way
   * equals html40.
   */
  private int value = _Html40;

  private HtmlOutputSchema(int value)
  {
    this.value = value;
  }

  public HtmlOutputSchema()
  {
  }

  /**
   * Null gives false; otherwise equality rests only on matching value() codes, not on identity.
   */
  public boolean equals(Object o) throws ClassCastException
  {
    if(o == null)
    {
      return(false);
    }
    if( ! (o instanceof HtmlOutputSchema) )
    {
      throw new ClassCastException();
    }

    if(((HtmlOutputSchema)o).value() != this.value())
    {
      return(false);
    }
    else
    {
      return(true);
    }
  }

  public int value()
  {
    return value;
  }
}
