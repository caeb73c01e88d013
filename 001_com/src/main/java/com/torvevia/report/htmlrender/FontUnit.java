/*
 * Holds a font size either as a keyword size (small, x-large, larger and so on) or as an explicit
 * amount, marked by size asUnit with the amount in a UnitValue. Constructors and the parse helpers
 * turn points, a FontSize, a UnitValue or text into that pair. format turns the pair back into
 * text, writing keywords in capitalised form and delegating amounts to UnitValue. A unit whose
 * size is notSet keeps a ZERO amount and formats as an empty string.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.Locale;

final class FontUnit
{
  public final static FontUnit empty = new FontUnit();

  public final static FontUnit smaller = new FontUnit(FontSize.smaller);
  public final static FontUnit larger = new FontUnit(FontSize.larger);
  public final static FontUnit xXSmall = new FontUnit(FontSize.xXSmall);
  public final static FontUnit sSmall = new FontUnit(FontSize.xSmall);
  public final static FontUnit small = new FontUnit(FontSize.small);
  public final static FontUnit large = new FontUnit(FontSize.large);
  public final static FontUnit xLarge = new FontUnit(FontSize.xLarge);
  public final static FontUnit xXLarge = new FontUnit(FontSize.xXLarge);

  /**
   * Compared by reference (==) against the FontSize constants in isNotSet, equals and format, so
   * it must be one of those shared instances to be recognised.
   */
  private FontSize size;
  private UnitValue amount;

  FontUnit()
  {
    this.size = FontSize.notSet;
    this.amount = UnitValue.ZERO;
  }

  /**
   * Example: ofUnits(12) gives size asUnit with UnitValue.fromPoints(12).
   */
  FontUnit(int points)
  {
    this.size = FontSize.asUnit;
    this.amount = UnitValue.fromPoints(points);
  }

  FontUnit(FontSize size)
  {
    this.size = size;
    // Choosing asUnit without an amount falls back to 10 points; any other size keeps a ZERO
    // amount.
    if( this.size == FontSize.asUnit )
    {
      this.amount = UnitValue.fromPoints(10);
    }
    else
    {
      this.amount = UnitValue.ZERO;
    }
  }

  FontUnit(UnitValue amount)
  {
    this.size = FontSize.notSet;
    // When amount.isNull() is true, the unit stays notSet with a ZERO amount instead of keeping
    // the passed value.
    if( !(amount.isNull()) )
    {
      this.size = FontSize.asUnit;
      this.amount = amount;
    }
    else
    {
      this.amount = UnitValue.ZERO;
    }
  }

  FontUnit(String value) throws ReportSDKExceptionBase
  {
    this(value, Locale.getDefault());
  }

  FontUnit(String text, Locale locale) throws ReportSDKExceptionBase
  {
    this.size = FontSize.notSet;
    this.amount = UnitValue.ZERO;

    if(text == null || text.length() <= 0)
    {
      return;
    }
    
    // The first character decides which keywords are tested, so only texts starting with x, s, l
    // or m are lowered and compared. Matching ignores case: for example, "X-Large" becomes
    // "x-large" and maps to xLarge.
    char ch = Character.toLowerCase(text.charAt(0));
    if( ch == 'x' )
    {
      String lowerText = text.toLowerCase(locale);
      if( lowerText.equals("xx-small") )
      {
        this.size = FontSize.xXSmall;
        return;
      }
      else if( lowerText.equals("x-small") )
      {
        this.size = FontSize.xSmall;
        return;
      }
      else if( lowerText.equals("x-large") )
      {
        this.size = FontSize.xLarge;
        return;
      }
      else if( lowerText.equals("xx-large") )
      {
        this.size = FontSize.xXLarge;
        return;
      }
    }
    else if( ch == 's' )
    {
      String lowerText = text.toLowerCase(locale);
      if( lowerText.equals("small") )
      {
        this.size = FontSize.small;
        return;
      }
      else if( lowerText.equals("smaller") )
      {
        this.size = FontSize.smaller;
        return;
      }
    }
    else if( ch == 'l' )
    {
      String lowerText = text.toLowerCase(locale);
      if( lowerText.equals("large") )
      {
        this.size = FontSize.large;
        return;
      }
      else if( lowerText.equals("larger") )
      {
        this.size = FontSize.larger;
        return;
      }
    }
    else if( ch == 'm' )
    {
      String lowerText = text.toLowerCase(locale);
      if( lowerText.equals("medium") )
      {
        this.size = FontSize.medium;
        return;
      }
    }

    // Text that matches no keyword, including text with a keyword's first letter such as "xyz" or
    // a number such as "12", is handed to UnitValue with ElementKind.TWO, and the size becomes
    // asUnit.
    this.amount = new UnitValue(text, locale, ElementKind.TWO);
    this.size = FontSize.asUnit;
    return;
  }

  public boolean equals(Object other)
  {
		if ((other == null) || !(other instanceof FontUnit))
    {
      return(false);
    }
    FontUnit fontUnit = (FontUnit)other;
    // Amounts are compared by value.
    if(fontUnit.size == this.size && fontUnit.amount.equals(this.amount))
    {
      return(true);
    }
    else
    {
      return(false);
    }
  }

  FontSize getSize()
  {
    return size;
  }

  UnitValue getAmount()
  {
    return amount;
  }

  boolean isNotSet()
  {
    return(size == FontSize.notSet);
  }

  static FontUnit parse(String text) throws ReportSDKExceptionBase
  {
    return( new FontUnit(text) );
  }

  static FontUnit parseLocalized(String text, Locale locale) throws ReportSDKExceptionBase
  {
    return( new FontUnit(text, locale) );
  }

  static FontUnit ofUnits(int unit)
  {
    return( new FontUnit(unit) );
  }

  public String toString()
  {
    // Passes a null locale, which reaches amount.format2 for asUnit sizes; keyword sizes are
    // written as fixed strings.
    return( format( (Locale)null ) );
  }

  String format(Locale locale)
  {
    String ret = new String();
    String s;
    // A notSet unit returns the empty string before the switch, whatever amount holds.
    if(isNotSet())
    {
      return(ret);
    }
    switch(size.getValue())
    {
      // Example: a unit from ofUnits(12) has size asUnit, so its text comes from
      // amount.format2(locale).
      case FontSize._AsUnit:
      {
        ret = amount.format2(locale);
        break;
      }
      // The x-prefixed sizes are matched by int code here, and the other keyword sizes by instance
      // in the default branch.
      case FontSize._XSmall:
      {
        s = "X-Small";
        ret = s;
        break;
      }
      case FontSize._XXSmall:
      {
        ret = "XX-Small";
        break;
      }
      case FontSize._XLarge:
      {
        ret = "X-Large";
        break;
      }
      case FontSize._XXLarge:
      {
        ret = "XX-Large";
        break;
      }
      default:
      {
        // Small, smaller, large, larger and medium are written as keywords; any other size is
        // written as its int code.
        if(size == FontSize.small)
        {
          ret = "Small";
        }
        else if(size == FontSize.smaller)
        {
          ret = "Smaller";
        }
        else if(size == FontSize.large)
        {
          ret = "Large";
        }
        else if(size == FontSize.larger)
        {
          ret = "Larger";
        }
        else if(size == FontSize.medium)
        {
          ret = "Medium";
        }
        else
        {
          ret = Integer.toString(size.getValue());
        }
      }
    }
    return(ret);
  }
}
