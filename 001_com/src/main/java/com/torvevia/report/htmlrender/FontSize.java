/*
 * Defines a fixed set of font-size codes, each offered both as an int constant and as a shared
 * instance wrapping that code. FontUnit compares these instances by reference and switches on
 * their int codes when formatting.
 */
package com.torvevia.report.htmlrender;

final class FontSize
{
  public final static int _NotSet = 0;
  public final static int _AsUnit = 1;
  public final static int _Smaller = 2;
  public final static int _Larger = 3;
  public final static int _XXSmall = 4;
  public final static int _XSmall = 5;
  public final static int _Small = 6;
  public final static int _Medium = 7;
  public final static int _Large = 8;
  public final static int _XLarge = 9;
  public final static int _XXLarge = 10;


  public final static FontSize notSet = new FontSize(_NotSet);
  public final static FontSize asUnit = new FontSize(_AsUnit);
  public final static FontSize smaller = new FontSize(_Smaller);
  public final static FontSize larger = new FontSize(_Larger);
  public final static FontSize xXSmall = new FontSize(_XXSmall);
  public final static FontSize xSmall = new FontSize(_XSmall);
  public final static FontSize small = new FontSize(_Small);
  public final static FontSize medium = new FontSize(_Medium);
  public final static FontSize large = new FontSize(_Large);
  public final static FontSize xLarge = new FontSize(_XLarge);
  public final static FontSize xXLarge = new FontSize(_XXLarge);

  /**
   * Stays _NotSet (0) when the package-private no-argument constructor is used.
   */
  private int value = _NotSet;

  private FontSize(int value) 
  {
    this.value = value;
  }

  FontSize()
  {
  }

  /**
   * Two instances are equal when their int codes match, so an instance made with the no-argument
   * constructor equals notSet; null gives false.
   */
  public boolean equals(Object o) throws ClassCastException
  {
    if(o == null)
    {
      return(false);
    }
    if( ! (o instanceof FontSize) )
    {
      throw new ClassCastException();
    }

    if(((FontSize)o).getValue() != this.getValue())
    {
      return(false);
    }
    else
    {
      return(true);
    }
  }

  /**
   * Returns the int code that FontUnit.format switches on.
   */
  int getValue()
  {
    return value;
  }
}
