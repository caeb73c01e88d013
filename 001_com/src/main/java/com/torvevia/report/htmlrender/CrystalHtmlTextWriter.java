/*
 * Turns report layout requests into calls on an HtmlWriter that the constructor picks from the
 * output schema, converting twip measurements into pixel or point strings along the way. Integer
 * ids in three ranges, each starting at 500, select tag, style and attribute names from the
 * parallel TAGS, STYLES and ATTRS arrays by subtracting the range minimum. Each size setter
 * multiplies a twip value by the current scale, converts it with the shared dpi, appends a unit
 * and passes the text to the writer as a style or attribute. The lower bound in setScale depends
 * on which writer kind the constructor built, and changes to dpi or scale affect only later calls.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class CrystalHtmlTextWriter
{
  /**
   * Style ids run from CRYSTAL_MIN_STYLE to CRYSTAL_MAX_STYLE, and each id minus 500 is its index
   * in STYLES. Adding a style therefore needs a constant, a STYLES entry at the matching position
   * and a raised CRYSTAL_MAX_STYLE.
   */
  public static final int CRYSTAL_MIN_STYLE            = 500;
  /***
   *  Used to set the z-order of dom elements.
   */
  public static final int CRYSTAL_STYLE_Z_INDEX        = 500;

  /**
   * Set the rect where overflow content is clipped.
   */
   public static final int CRYSTAL_STYLE_CLIP           = 501;

  /**
   * Set the distance between the top margin of the element's containing block and the top outer edge of the element.
   */
  public static final int CRYSTAL_STYLE_TOP            = 502;

  /**
   * Set the distance between the left edge of the containing block and the left outer edge of the element.
   */
   public static final int CRYSTAL_STYLE_LEFT           = 503;

  /**
   * Set the style of the left border of an element.
   */
 public static final int CRYSTAL_STYLE_BORDER_LEFT    = 504;

 /**
  * Set the style of the top border of an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_TOP     = 505;

  /**
  * Set the style of the right border of an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_RIGHT   = 506;
  /**
  * Set the style of the bottom border of an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_BOTTOM  = 507;
  /**
  * Set the color of the left border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_LEFT_COLOR = 508;
  /**
  * Set the color of the top border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_TOP_COLOR = 509;
  /**
  * Set the color of the right border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_RIGHT_COLOR = 510;

  /**
  * Set the color of the bottom border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_BOTTOM_COLOR = 511;

  /**
  * Set the width of the left border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_LEFT_WIDTH = 512;
  /**
  * Set the width of the top border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_TOP_WIDTH  = 513;

  /**
  * Set the width of the right border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_RIGHT_WIDTH = 514;
  /**
  * Set the width of the bottom border for an element.
  */
  public static final int CRYSTAL_STYLE_BORDER_BOTTOM_WIDTH = 515;
  /**
  * Set the alignment of text inside a block element.
  */
 public static final int CRYSTAL_STYLE_TEXT_ALIGN         = 516;
  /**
  * Set the mouse pointer to be displayed  when you point at an element.
  */
    public static final int CRYSTAL_STYLE_CURSOR             = 517;
  /**
  * Set the title for an element.
  */
  public static final int CRYSTAL_STYLE_TITLE              = 518;
  /**
  * Set the background color of a style layer.
  */
    public static final int CRYSTAL_STYLE_LAYER_BACKGROUND_COLOR = 519;
  /**
  * Set the width of an element.
  */
  public static final int CRYSTAL_STYLE_WIDTH              = 520;
  /**
  * Set the height of an element.
  */
  public static final int CRYSTAL_STYLE_HEIGHT             = 521;

  /**
  * Set the amount of indentation on text.
  */
  public static final int CRYSTAL_STYLE_TEXT_INDENT        = 522;
   /**
  * Set the distance between the right margin of the element's containing block and the right outer edge of the element.
  */
  public static final int CRYSTAL_STYLE_RIGHT              = 523;
  /**
   * Must equal the last style id, because setStyle ignores ids above it; STYLES must hold
   * CRYSTAL_MAX_STYLE - CRYSTAL_MIN_STYLE + 1 entries, which is 24 here.
   */
  public static final int CRYSTAL_MAX_STYLE                = 523;
  public static final int CRYSTAL_MIN_ATTR                 = 500;

  /**
   * An attribute id minus CRYSTAL_MIN_ATTR indexes both ATTRS and ATTRS_ENCODE; for example,
   * CRYSTAL_ATTR_COORDS 517 gives index 17, the name "coords" and encode flag false.
   */
  public static final int CRYSTAL_ATTR_ONDBCLICK           = 500;
  public static final int CRYSTAL_ATTR_ONCONTEXTMENU       = 501;
  public static final int CRYSTAL_ATTR_ONMOUSEDOWN         = 502;
  public static final int CRYSTAL_ATTR_ONMOUSEENTER        = 503;
  public static final int CRYSTAL_ATTR_ONMOUSELEAVE        = 504;
  public static final int CRYSTAL_ATTR_ONMOUSEMOVE         = 505;
  public static final int CRYSTAL_ATTR_ONMOUSEOUT          = 506;
  public static final int CRYSTAL_ATTR_ONMOUSEOVER         = 507;
  public static final int CRYSTAL_ATTR_ONMOUSEUP           = 508;
  public static final int CRYSTAL_ATTR_ONSELECT            = 509;
  public static final int CRYSTAL_ATTR_ONSELECTCHANGE      = 510;
  public static final int CRYSTAL_ATTR_ONSELECTSTART       = 511;
  public static final int CRYSTAL_ATTR_OBJECTKIND          = 512;
  public static final int CRYSTAL_ATTR_COLOR               = 513;
  public static final int CRYSTAL_ATTR_FACE                = 514;
  public static final int CRYSTAL_ATTR_SHAPE               = 515;
  public static final int CRYSTAL_ATTR_USEMAP              = 516;
  public static final int CRYSTAL_ATTR_COORDS              = 517;
  public static final int CRYSTAL_ATTR_BORDER              = 518;
  public static final int CRYSTAL_ATTR_WIDTH               = 519;

  public static final int CRYSTAL_ATTR_ONDRAG              = 520;
  public static final int CRYSTAL_ATTR_ONDRAGSTART         = 521;
  public static final int CRYSTAL_ATTR_ONDRAGEND           = 522;
  public static final int CRYSTAL_ATTR_ONDRAGENTER         = 523;
  public static final int CRYSTAL_ATTR_ONDRAGLEAVE         = 524;
  public static final int CRYSTAL_ATTR_ONDRAGOVER          = 525;
  public static final int CRYSTAL_ATTR_ONDROP              = 526;

  public static final int CRYSTAL_ATTR_ONFOCUS             = 527;
  public static final int CRYSTAL_ATTR_ONFOCUSIN           = 528;
  public static final int CRYSTAL_ATTR_ONFOCUSOUT          = 529;
  public static final int CRYSTAL_ATTR_ONKEYDOWN           = 530;
  public static final int CRYSTAL_ATTR_ONKEYUP             = 531;
  public static final int CRYSTAL_ATTR_ONKEYPRESS          = 532;
  public static final int CRYSTAL_ATTR_ONSTOP              = 533;
  public static final int CRYSTAL_ATTR_ONBLUR              = 534;

  public static final int CRYSTAL_ATTR_SIZE                = 535;
  public static final int CRYSTAL_ATTR_SMARTTAG_TITLE      = 536;
  /**
   * Last attribute id; ATTRS and ATTRS_ENCODE each need 37 entries to cover ids 500 to 536.
   */
  public static final int CRYSTAL_MAX_ATTR                 = 536;

  /**
   * Tag ids 500 to 504 index TAGS the same way, so 503 gives "v:shape".
   */
  public static final int CRYSTAL_MIN_TAG                  = 500;
  public static final int CRYSTAL_TAG_REPORT_OBJECT        = 500;
  public static final int CRYSTAL_TAG_CONTAINER_OBJECT     = 501;
  public static final int CRYSTAL_TAG_PARAGRAPH            = 502;
  public static final int CRYSTAL_TAG_SMARTTAG_SHAPE       = 503;
  public static final int CRYSTAL_TAG_SMARTTAG_IMAGEDATA   = 504;
  public static final int CRYSTAL_MAX_TAG                  = 504;

  /**
   * Divisor in twipsToPixels: a twip is 1/1440 inch, so pixels = twips * dpi / 1440.
   */
  public static final int TWIPS_PER_INCH                   = 1440;

  public static final String PIXEL                         = "px";
  public static final String POINT                         = "pt";

  public static final char OPENBRACE_CHAR                  = '{';
  public static final char CLOSEBRACE_CHAR                 = '}';

  /**
   * Order must follow the CRYSTAL_TAG_ ids, because beginTag and openTag write the entry at id
   * minus CRYSTAL_MIN_TAG.
   */
  public static String TAGS[] =
  {
    "REPORT_OBJECT",
    "CONTAINTER_OBJECT",
    "PARAGRAPH",
    "v:shape",
    "v:imagedata"
  };

  /**
   * Position i holds the style name for id 500 + i; the width and height ids map to crystal-width
   * and crystal-height, not the plain CSS names.
   */
  public static String STYLES[] =
  {
    "z-index",
    "clip",
    "top",
    "left",
    "border-left-style",
    "border-top-style",
    "border-right-style",
    "border-bottom-style",
    "border-left-color",
    "border-top-color",
    "border-right-color",
    "border-bottom-color",
    "border-left-width",
    "border-top-width",
    "border-right-width",
    "border-bottom-width",
    "text-align",
    "cursor",
    "title",
    "layer-background-color",
    "crystal-width",
    "crystal-height",
    "text-indent",
    "right"
  };

  /**
   * Position i holds the attribute name for id 500 + i, so the order must match the CRYSTAL_ATTR_
   * constants exactly.
   */
  public static String ATTRS[] =
  {
    "ondbclick",
    "oncontextmenu",
    "onmousedown",
    "onmouseenter",
    "onmouseleave",
    "onmousemove",
    "onmouseout",
    "onmouseover",
    "onmouseup",
    "onselect",
    "onselectchange",
    "onselectstart",
    "objectkind",
    "color",
    "face",
    "shape",
    "usemap",
    "coords",
    "crystal-border",
    "crystal-width",
    "ondrag",
    "ondragstart",
    "ondragend",
    "ondragenter",
    "ondragleave",
    "ondragover",
    "ondrop",
    "onfocus",
    "onfocusin",
    "onfocusout",
    "onkeydown",
    "onkeyup",
    "onkeypress",
    "onstop",
    "onblur",
    "size",
    "o:title"
  };

  /**
   * Parallel to ATTRS with one flag per name, passed to rememberCellValueByName as its third
   * argument; the event handlers, objectkind, usemap and o:title are true, while color, face,
   * shape, coords, the border and width entries, and size are false.
   */
  public static boolean ATTRS_ENCODE[] =
  {
    true, //"ondbclick",
    true, //"oncontextmenu",
    true, //"onmousedown",
    true, //"onmouseenter",
    true, //"onmouseleave",
    true, //"onmousemove",
    true, //"onmouseout",
    true, //"onmouseover",
    true, //"onmouseup",
    true, //"onselect",
    true, //"onselectchange",
    true, //"onselectstart",

    true, //"objectkind",
    false, //"color",
    false, //"face",
    false, //"shape",
    true, //"usemap",
    false, //"coords",
    false, //"crystal-border",
    false, //"crystal-width",
    true, //"ondrag",
    true, //"ondragstart",
    true, //"ondragend",
    true, //"ondragenter",
    true, //"ondragleave",
    true, //"ondragover",
    true, //"ondrop",
    true, //"onfocus",
    true, //"onfocusin",
    true, //"onfocusout",
    true, //"onkeydown",
    true, //"onkeyup",
    true, //"onkeypress",
    true, //"onstop",
    true, //"onblur",
    false, //"size",
    true   //"o:title"
  };
  /**
   * Upper bound for scale, applied whatever the writer kind.
   */
  private static final double MAX_SCALE = 5.0;
  /**
   * Lower bound used when the writer is an Html40Writer, which both the html40 and crsmartTag
   * schemas select.
   */
  private static final double MIN_SCALE = 0.10;
  /**
   * Lower bound used when the writer is a FilteringHtmlWriter, which the html32 schema selects.
   */
  private static final double MIN_SCALE_HTML32 = 0.50;
  /**
   * Assigned by the constructor from the schema; every output method below delegates to it.
   */
  protected HtmlWriter htmlWriter = null;
  /**
   * Multiplier applied to every twip size before conversion; 1.0 leaves sizes unchanged, and
   * setScale clamps it.
   */
  private double scale = 1.0;
  /**
   * Resolution used by every twipsToPixels call from this instance.
   */
  protected int dpi = 96;
  public static final String DefaultTabString = "    ";

  CrystalHtmlTextWriter(HtmlOutputSchema htmlOutputSchema)
  {
    // Sends output to a fresh in-memory StringWriter and passes no tab string.
    this(new StringWriter(), htmlOutputSchema);
  }

  CrystalHtmlTextWriter(Writer writer, HtmlOutputSchema htmlOutputSchema)
  {
    this(writer, null, htmlOutputSchema);
  }

    CrystalHtmlTextWriter(Writer writer, String tabs, HtmlOutputSchema htmlOutputSchema)
    {
        // html40 selects an Html40Writer, html32 a FilteringHtmlWriter, chtml a
        // FontStyleHtmlWriter and wml a WmlWriter; any schema not matched here or below leaves
        // htmlWriter null.
        if(htmlOutputSchema == HtmlOutputSchema.html40) {
            htmlWriter = new Html40Writer(writer);
        } else if(htmlOutputSchema == HtmlOutputSchema.html32) {
            htmlWriter = new FilteringHtmlWriter(writer);
        } else if(htmlOutputSchema == HtmlOutputSchema.chtml) {
            // Compact HTML has no style sheets; styles become font tags and attributes as for html32.
            htmlWriter = new FontStyleHtmlWriter(writer);
        } else if(htmlOutputSchema == HtmlOutputSchema.wml) {
            htmlWriter = new WmlWriter(writer);
        }

        // Checked apart from the chain above; crsmartTag gets the same Html40Writer and so also
        // its MIN_SCALE bound in setScale.
        if (htmlOutputSchema == HtmlOutputSchema.crsmartTag)
        {
            htmlWriter = new Html40Writer(writer);
        }
  }

  /**
   * Ids outside 500..536 are ignored without error. The id picks both the name and its encode
   * flag; for example, 513 gives "color" with flag false.
   */
  void setAttribute(int index, String value)
  {
    if ((index >= CRYSTAL_MIN_ATTR) && (index <= CRYSTAL_MAX_ATTR))
    {
      htmlWriter.rememberCellValueByName(ATTRS[index - CRYSTAL_MIN_ATTR], value, ATTRS_ENCODE[index - CRYSTAL_MIN_ATTR]);
    }
  }

  void setAttributeKey(HtmlAttribute htmlAttribute, String value)
  {
    // Uses the HtmlAttribute key directly, bypassing the ATTRS table and its encode flags.
    htmlWriter.rememberCellValue(htmlAttribute, value);
  }

  /**
   * Ids outside 500..523 are dropped silently; 516 gives STYLES[16], which is "text-align".
   */
  void setStyle(int index, String value)
  {
    if ((index >= CRYSTAL_MIN_STYLE) && (index <= CRYSTAL_MAX_STYLE))
    {
      htmlWriter.applyStyleByName(STYLES[index - CRYSTAL_MIN_STYLE], value);
    }
  }

  void setProperty(HtmlStyles htmlStyle, String value)
  {
    htmlWriter.applyStyleProperty(htmlStyle, value);
  }

  /**
   * Takes any style name as given, bypassing the STYLES id table.
   */
  void setStyleProperty(String name, String value)
  {
    htmlWriter.applyStyleByName(name, value);
  }

  double getScale()
  {
    return scale;
  }

  void beginTag(int index)
    throws ReportSDKExceptionBase
  {
    // Ids outside 500..504 write nothing; 502 writes "PARAGRAPH".
    if ((index >= CRYSTAL_MIN_TAG) && (index <= CRYSTAL_MAX_TAG))
    {
      htmlWriter.writeTagElement(TAGS[index - CRYSTAL_MIN_TAG]);
    }
  }

  void writeObject(HtmlElementType htmlElementType)
    throws ReportSDKExceptionBase
  {
      htmlWriter.writeElement(htmlElementType);
  }

  void openTag(int index)
    throws ReportSDKExceptionBase
  {
    // Same body as beginTag: the same range check and the same writeTagElement call.
    if ((index >= CRYSTAL_MIN_TAG) && (index <= CRYSTAL_MAX_TAG))
    {
      htmlWriter.writeTagElement(TAGS[index - CRYSTAL_MIN_TAG]);
    }
  }

  /**
   * Only pops the writer's style state; nothing here writes a closing tag.
   */
  void endElement()
  {
    htmlWriter.popStyleState();
  }

  void writeAttributeRaw(String name, String value)
    throws ReportSDKExceptionBase
  {
    htmlWriter.writeAttributeRaw(name, value);
   }

  void writeString(String string)
    throws ReportSDKExceptionBase
  {
    htmlWriter.writeString(string);
   }

    void setScale(double newScale)
    {
      // Checks run in a fixed order. Any value above 5.0 becomes 5.0. Below that, an Html40Writer
      // is raised to at least 0.1 and a FilteringHtmlWriter to at least 0.5, while any other
      // writer keeps the value as given, even zero or negative. For example, 0.3 stays 0.3 for
      // html40 but becomes 0.5 for html32.
      if (newScale > MAX_SCALE)
      {
        scale = MAX_SCALE;
      }
      else if ((htmlWriter instanceof Html40Writer) && (newScale < MIN_SCALE))
      {
        scale = MIN_SCALE;
      }
      else if ((htmlWriter instanceof FilteringHtmlWriter) && (newScale < MIN_SCALE_HTML32))
      {
        scale = MIN_SCALE_HTML32;
      }
      else
      {
        scale = newScale;
      }
    }

  public String toString()
  {
    return htmlWriter.toString();
  }

  // Maps a size in twips to one of the HTML 3.2 font sizes 1 to 7.
  public static int twipsToHTML32FontSize(int twips)
  {
    // Negative sizes fall back to size 2.
    if(twips < 0)
      return 2;

    // This test and the next both return 1, so every size from 0 through 170 twips gives size 1.
    if(twips < 150)
      return 1;

    if(twips <= 170)
      return 1;

    // The bands are: 171-210 gives 2, 211-269 gives 3, 270-349 gives 4, 350-469 gives 5, 470-709
    // gives 6, and 710 and up gives 7. For example, 240 twips (12 points) gives 3.
    if(twips <= 210)
      return 2;

    if(twips <   270)
      return 3;

    if(twips <   350)
      return 4;

    if(twips <   470)
      return 5;

    if(twips <   710)
      return 6;

    return 7;
  }

  /**
   * Rounds the magnitude and restores the sign afterwards, so negative offsets round the same way
   * as positive ones. For example, 100 twips at 96 dpi gives 6.667, plus 0.55 is 7.217, truncated
   * to 7; 10 twips gives 0.667, which becomes 1; 0 gives 0, and so does a dpi of 0.
   */
  public static int twipsToPixels(int size, int dpi)
  {
    int twips = 0;

    boolean negative = size < 0;
    int absoluteSize = Math.abs(size);
    // inches holds twips * dpi / 1440, which is a pixel count; doing the multiply in float keeps
    // size * dpi from overflowing int.
    float inches = ((float)absoluteSize * (float)dpi / (float)TWIPS_PER_INCH);
    int pixels = 0;

    // any non-zero size is at least one pixel wide
    if (inches > 1)
    {
      // Adding 0.55 before truncating rounds up from a fraction of 0.45: 6.5 becomes 7.05, then 7,
      // while 6.4 becomes 6.95, then 6.
      pixels = (int)(inches + 0.55f);
    }
    else if (inches > 0)
    {
      // Values above 0 up to and including 1 become 1, so a tiny non-zero size never disappears.
      pixels = 1;
    }

    twips = negative ? -pixels : pixels;
    return twips;
  }

  public static double twipsToPoints(int size)
  {
    // Twenty twips per point, divided as double so fractions survive; 250 twips gives 12.5.
    return ((double)size/(double)20);
  }
   void writeChar(char ch)
     throws IOException
   {
     htmlWriter.write(ch);
   }

  public void write( String string )
    throws IOException
  {
    htmlWriter.write(string);
  }

  void writeNamedAttribute( String attribute, String value )
  {
    htmlWriter.writeNamedAttribute(attribute, value);
  }

  /**
   * The pixel string goes to setAttribute, so index must be an attribute id in 500..536. For
   * example, size 720 at scale 1 and 96 dpi gives "48px".
   */
  void setPixelStyle(int index, int size)
  {
    // The scaled size is truncated toward zero before conversion, so 333 at scale 1.5 is 499.5 and
    // becomes 499.
    int scaledSize = (int) (size *scale);
    setAttribute(index, new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(scaledSize, dpi))).append(PIXEL).toString());
  }

  /**
   * Same conversion as setPixelStyle, but keyed by an HtmlAttribute rather than an attribute id.
   */
  void setAttributePixels(HtmlAttribute htmlAttribute, int size)
  {
    int scaledSize = (int) (size *scale);
    setAttributeKey(htmlAttribute, new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(scaledSize, dpi))).append(PIXEL).toString());
  }

  void writeRaw( String string )
  {
    htmlWriter.writeRaw(string);
  }

  /**
   * Produces four unitless pixel numbers in top, right, bottom, left order and stores them as the
   * coords attribute.
   */
  void setClipRect(int top, int right, int bottom, int left)
  {
    // int *= double narrows the result back to int, so each value is truncated after scaling.
    top *= scale;
    right *= scale;
    bottom *= scale;
    left *= scale;

     StringBuffer sbRect = new StringBuffer();
     sbRect.append(CrystalHtmlTextWriter.twipsToPixels(top, dpi));
     sbRect.append(',');
     sbRect.append(CrystalHtmlTextWriter.twipsToPixels(right, dpi));
     sbRect.append(',');
     sbRect.append(CrystalHtmlTextWriter.twipsToPixels(bottom, dpi));
     sbRect.append(',');
     sbRect.append(CrystalHtmlTextWriter.twipsToPixels(left, dpi));
     // For example, top 0, right 720, bottom 1440, left 0 at 96 dpi gives "0,48,96,0".
     setAttribute(CrystalHtmlTextWriter.CRYSTAL_ATTR_COORDS,
       sbRect.toString());
  }

   void writeLiteral(String text)
   {
     htmlWriter.writeLiteral(text);
   }

  /**
   * Point values drop the fraction: 250 twips at scale 1 is 12.5, written as "12pt". The result
   * goes straight to the writer's setStyleProperty under the caller's property name.
   */
  void setPointStyle(String property, int point)
  {
    int pointSize = (int)(point * scale);

    int nValue = (int)twipsToPoints(pointSize);
    htmlWriter.setStyleProperty(property, new StringBuffer().append(Integer.toString(nValue)).append(POINT).toString());
  }

  /**
   * Same conversion as setPointStyle, but always applied to FONT_SIZE through applyStyleProperty.
   */
  void setPointSize(int point)
  {
    int pointSize = (int)(point * scale);

    int nValue = (int)twipsToPoints(pointSize);
    setProperty(HtmlStyles.FONT_SIZE, new StringBuffer().append(Integer.toString(nValue)).append(POINT).toString());
  }

  void appendText( String string )
  {
    htmlWriter.appendText(string);
  }

  void newLine()
  {
    htmlWriter.println();
  }

  /**
   * Forwards to the writer's setStyleProperty, the same call setPointStyle uses, not to an
   * attribute method.
   */
  void setNamedAttribute(String name, String val)
  {
    htmlWriter.setStyleProperty(name, val);
  }

  /**
   * Pixel form of setStyle, so index must be a style id. For example, 520 with 1440 twips at 96
   * dpi sets crystal-width to "96px".
   */
  void setStylePixels(int index, int size)
  {
    int scaledSize = (int) (size *scale);
    setStyle(index, new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(scaledSize, dpi))).append(PIXEL).toString());
  }

  /**
   * Same conversion as setStylePixels, but keyed by HtmlStyles rather than an id.
   */
  void setUnitPixels(HtmlStyles htmlStyle, int size)
  {
    int scaledSize = (int) (size *scale);
    setProperty(htmlStyle, new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(scaledSize, dpi))).append(PIXEL).toString());
  }

  void setUnitLength(HtmlStyles htmlStyle, int size)
  {
    // Font size keeps whole points through setPointSize. Every other style keeps the fraction
    // through Double.toString, so 250 twips gives "12.5pt" and 240 gives "12.0pt".
    if(htmlStyle == HtmlStyles.FONT_SIZE)
      setPointSize(size);
    else {
      int scaledSize = (int) (size * scale);
      double pointSize = CrystalHtmlTextWriter.twipsToPoints(scaledSize);
      setProperty(htmlStyle, new StringBuffer().append(new Double(pointSize).toString()).append(POINT).toString());
    }
  }

  /**
   * Parameters arrive as top, left, bottom, right, but the text is written as rect(top, right,
   * bottom, left) with px units. For example, top 0, left 0, bottom 1440, right 720 at 96 dpi
   * gives "rect(0px,48px,96px,0px)".
   */
  void setRectClip(int top, int left, int bottom, int right)
  {
    left *= scale;
    top *= scale;
    right *= scale;
    bottom *= scale;

    StringBuffer sbRect = new StringBuffer();
    sbRect.append("rect(");
    sbRect.append(CrystalHtmlTextWriter.twipsToPixels(top, dpi));
    sbRect.append(PIXEL);
    sbRect.append(',');
    sbRect.append(CrystalHtmlTextWriter.twipsToPixels(right, dpi));
    sbRect.append(PIXEL);
    sbRect.append(',');
    sbRect.append(CrystalHtmlTextWriter.twipsToPixels(bottom, dpi));
    sbRect.append(PIXEL);
    sbRect.append(',');
    sbRect.append(CrystalHtmlTextWriter.twipsToPixels(left, dpi));
    sbRect.append(PIXEL);
    sbRect.append(")");

    // Stored through the clip style id 501, unlike setClipRect, which fills the coords attribute.
    setStyle(CrystalHtmlTextWriter.CRYSTAL_STYLE_CLIP, sbRect.toString());
  }

  /**
   * Scales and converts both values, then sets the top and left styles, each with a px suffix.
   */
  void setTopLeft(int top, int left)
  {
    top *= scale;
    left *= scale;

    setStyle(CrystalHtmlTextWriter.CRYSTAL_STYLE_TOP,
      new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(top, dpi))).append(PIXEL).toString());
    setStyle(CrystalHtmlTextWriter.CRYSTAL_STYLE_LEFT,
      new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(left, dpi))).append(PIXEL).toString());
  }

  /**
   * Uses the right style id 523, so the offset is measured from the containing block's right edge
   * instead of its left.
   */
  void setTopRight(int top, int right)
  {
    top *= scale;
    right *= scale;

    setStyle(CrystalHtmlTextWriter.CRYSTAL_STYLE_TOP,
      new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(top, dpi))).append(PIXEL).toString());
    setStyle(CrystalHtmlTextWriter.CRYSTAL_STYLE_RIGHT,
        new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(right, dpi))).append(PIXEL).toString());
  }

  /**
   * Width and height go to styles 520 and 521, whose names are crystal-width and crystal-height.
   */
  void setWidthHeight(int width, int height)
  {
    height *= scale;
    width *= scale;

    setStyle(CrystalHtmlTextWriter.CRYSTAL_STYLE_WIDTH,
      new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(width, dpi))).append(PIXEL).toString());
    setStyle(CrystalHtmlTextWriter.CRYSTAL_STYLE_HEIGHT,
      new StringBuffer().append(Integer.toString(CrystalHtmlTextWriter.twipsToPixels(height, dpi))).append(PIXEL).toString());
  }

  /**
   * No range check is made. Later conversions use the new value, while sizes already passed to the
   * writer keep their old pixel counts.
   */
  void setDpi(int dpi)
  {
    this.dpi = dpi;
  }

  int getDpi()
  {
    return dpi;
  }
}
