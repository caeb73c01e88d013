package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;
import java.util.ArrayList;

/**
 * This class extends the HtmlWriterBase class to provide additional functionality for mapping
 * style values to old HTML style attributes and elements (ex. CSS font styles to font tags).
 */
class HtmlStyleWriter extends HtmlWriterBase {
  /**
   * Stack of font style states, one entry for each element written.
   */
  private ArrayList styleStack = null;

  /**
   * Attribute used to hold the value of the text align of a cell to be written.
   */
  private String textAlign = null;

  /**
   * Attribute used to hold the value of the background image of a cell to be written.
   */
  private String backgroundImage = null;

  /**
   * Attribute used to hold the value of the background color of a cell to be written.
   */
  private String backgroundColor = null;

  /**
   * Attribute used to hold the value of the cell width to be written.
   */
  private String width = null;

  /**
   * Attribute used to hold the value of the font color to be set for the next
   * cell.
   */
  private String fontColor = null;

  /**
   * Attribute used to hold the value of the font face to be set for the next
   * cell.
   */
  private String fontFace = null;

  /**
   * Attribute used to hold the value of the font size to be set for the next
   * cell.  The font size setting is an HTML font size.
   */
  private String fontSize = null;

  /**
   * Attribute used to hold the value of the font bold style of the cell.
   */
  private boolean bold = false;

  /**
   * Attribute used to hold the value of the font italic style of the cell.
   */
  private boolean italic = false;

  /**
   * Attribute used to hold the value of the row height of the cell.
   */
  private String height = null;

  /**
   * Attribute used to hold the state of the font underline style of the cell.
   */
  private boolean underline = false;

  /**
   * Attribute used to hold the state of the font strikethrough style of the cell.
   */
  private boolean strikethrough = false;

  /**
   * Attribute used to hold the width of the next cell that is created.
   */
  private String cellWidth = null;

  /**
   * Attribute used to hold a class name that has been set on the next cell.
   */
  private String cellClass = null;

  /**
   * Holds a place to put element information that is buffered awaiting writing.
   */
  private StringBuffer pendingOutput = null;

  /**
   * Creates a HtmlStyleWriter object using the base class constructor.
   * @param writer a java.io.Writer object to send the output of this writer.
   */
  HtmlStyleWriter(Writer writer) {
    // The buffer collects closing markup for the element being written. Later pieces are inserted
    // at index 0, so the last piece added is the first one emitted.
    super(writer);
    pendingOutput = new StringBuffer(200);
    // Holds one entry per element pushed, including null for elements without font state. This
    // keeps its depth matched with the base class's style stack in popStyleState.
    styleStack = new ArrayList(40);
  }

  /**
   * Any attribute of type 1 is also remembered as cellClass before it is passed on. Elements
   * written through the TR path use it as the class of the generated td.
   */
  @Override
  void setStyleAttribute(HtmlAttribute name, String value, boolean overwrite) {
    // Only the type code is checked here; the value is recorded as given, and a null value clears
    // any earlier class.
    if (name.getType() == 1) {
      cellClass = value;
    }

    super.setStyleAttribute(name, value, overwrite);
  }

  @Override
  void setStyleAttribute(HtmlAttribute name, String value) {
    if (name.getType() == 1) {
      cellClass = value;
    }

    super.setStyleAttribute(name, value);
  }

  @Override
  void setNamedAttribute(String name, String value, boolean overwrite) {
    // This matches by name, case-insensitively, against the same attribute name that is later
    // written into the generated td start tag.
    if (name.equalsIgnoreCase(ATTRIBUTE_NAMES[1])) {
      cellClass = value;
    }

    super.setNamedAttribute(name, value, overwrite);
  }

  @Override
  void setAttributeValue(String tagName, String value, HtmlAttribute attr) {
    // The tag name plays no part in capturing the class; only the attribute type does.
    if (attr.getType() == 1) {
      cellClass = value;
    }

    super.setAttributeValue(tagName, value, attr);
  }

  /**
   * applyStyleProperty records a style property value for the next element.
   * @param style the style property.
   * @param value the text value that has been associated with the style property.
   */
  @Override
  void applyStyleProperty(StyleProperty style, String value) {
    // Each case only records a value for the next element written. Nothing is emitted here, and
    // all values are cleared after that element is written.
    switch (style.getType()) {
      case 0: {
        textAlign = value;
        break;
      }

      case 1: {
        // The url( prefix is removed before the value is stored. Any other value is stored exactly
        // as given.
        if (value.startsWith("url(")) {
          backgroundImage = value.substring(4, value.length() - 1);
        } else {
          backgroundImage = value;
        }
        break;
      }

      case 4: {
        backgroundColor = value;
        break;
      }

      // If the value is not a usable pixel or percent length, the previous width is kept.
      case 5: {
        String sLength = toPixelLength(value);

        if (sLength != null) {
          width = sLength;
        }
        break;
      }

      case 6: {
        fontColor = value;
        break;
      }

      case 7: {
        fontFace = value;
        break;
      }

      case 8: {
        // If conversion fails, the exception is swallowed and fontSize keeps its previous value. A
        // null result does clear it.
        try {
          fontSize = convertFontSize(value);
        } catch (ReportSDKExceptionBase e) {
        }
        break;
      }

      case 9: {
        // Any value other than "normal", in any case, turns italic on, so "oblique" counts too.
        // Once set, a later "normal" does not clear it before the reset.
        if (value.compareToIgnoreCase("normal") != 0) {
          italic = true;
        }
        break;
      }

      case 10: {
        // Only the exact word "bold" (any case) sets bold; a numeric weight such as "700" does
        // not. Bold is never turned off here.
        if (value.compareToIgnoreCase("bold") == 0) {
          bold = true;
        }
        break;
      }

      case 11: {
        String sLength = toPixelLength(value);

        if (sLength != null) {
          height = sLength;
        }
        break;
      }

      case 18: {
        // The check is a substring search, so a combined value such as "underline line-through"
        // sets both flags. Neither flag is cleared here.
        String sValue = value.toLowerCase();

        if (sValue.indexOf("underline") != -1) {
          underline = true;
        }

        if (sValue.indexOf("line-through") != -1) {
          strikethrough = true;
        }
        break;
      }

      // This is stored separately from width. writeElement checks it to decide whether to add the
      // default 100% cell width.
      case 19: {
        String sLength = toPixelLength(value);

        if (sLength != null) {
          cellWidth = sLength;
        }
        break;
      }
    }
  }

  @Override
  void applyNamedStyle(String name, String value) {
    // This mirrors applyStyleProperty, using style names instead of type codes; name matching
    // ignores case. A name that matches none of the listed entries is ignored.
    if (name.equalsIgnoreCase(STYLE_NAMES[0])) {
      textAlign = value;
    } else if (name.equalsIgnoreCase(STYLE_NAMES[1])) {
      if (value.startsWith("url(")) {
        backgroundImage = value.substring(4, value.length() - 1);
      } else {
        backgroundImage = value;
      }
    } else if (name.equalsIgnoreCase(STYLE_NAMES[4])) {
      backgroundColor = value;
    } else if (name.equalsIgnoreCase(STYLE_NAMES[5])) {
      String sLength = toPixelLength(value);

      if (sLength != null) {
        width = sLength;
      }
    } else if (name.equalsIgnoreCase(STYLE_NAMES[6])) {
      fontColor = value;
    } else if (name.equalsIgnoreCase(STYLE_NAMES[7])) {
      fontFace = value;
    } else if (name.equalsIgnoreCase(STYLE_NAMES[8])) {
      try {
        fontSize = convertFontSize(value);
      } catch (ReportSDKExceptionBase e) {
      }
    } else if (name.equalsIgnoreCase(STYLE_NAMES[10])) {
      if (value.compareToIgnoreCase("bold") == 0) {
        bold = true;
      }
    } else if (name.equalsIgnoreCase(STYLE_NAMES[9])) {
      if (value.compareToIgnoreCase("normal") != 0) {
        italic = true;
      }
    } else if (name.equalsIgnoreCase(STYLE_NAMES[11])) {
      String sLength = toPixelLength(value);

      if (sLength != null) {
        height = sLength;
      }
    } else if (name.equalsIgnoreCase(STYLE_NAMES[18])) {
      String sValue = value.toLowerCase();

      if (sValue.indexOf("underline") != -1) {
        underline = true;
      }

      if (sValue.indexOf("line-through") != -1) {
        strikethrough = true;
      }
    } else if (name.equalsIgnoreCase(STYLE_NAMES[19])) {
      String sLength = toPixelLength(value);

      if (sLength != null) {
        cellWidth = sLength;
      }
    }
  }

  /**
   * This method will parse a CSS font size value and covert it to
   * an HTML font tag size attribute.  It conforms to the following scheme:
   * <p>
   * <li>CSS size values above 3 are converted by subtracting 3 from the
   * value.
   * <p>
   * <li>CSS point size values are mapped by range to an HTML size from 1 to 7.
   * <p>
   * @param value a string containing the CSS font size value.
   * @return a string containing the size attribute, or null if none applies.
   */
  private String convertFontSize(String value) throws ReportSDKExceptionBase {
    // Parsing can throw; both callers catch the exception and leave the current font size
    // unchanged.
    FontUnit font = new FontUnit(value);

    // A keyword size whose value is above 3 is shifted down by 3; for example, a value of 5 gives
    // "2". This branch is taken even for point sizes if their size value is above 3.
    if (font.getSize().getValue() > 3) {
      return Integer.toString(font.getSize().getValue() - 3);
    } else if ((font.getSize() == FontSize.asUnit) && (font.getUnit().getUnitType() == UnitType.POINT)) {
      // The ranges are inclusive upper bounds: 8pt gives 1, 11pt gives 3, 16pt gives 5, and
      // anything above 24pt gives 7.
      if (font.getUnit().getAmount() <= 8) {
        return "1";
      } else if (font.getUnit().getAmount() <= 10) {
        return "2";
      } else if (font.getUnit().getAmount() <= 12) {
        return "3";
      } else if (font.getUnit().getAmount() <= 14) {
        return "4";
      } else if (font.getUnit().getAmount() <= 18) {
        return "5";
      } else if (font.getUnit().getAmount() <= 24) {
        return "6";
      } else {
        return "7";
      }
    }

    return null;
  }

  /**
   * The purpose of this method is to convert length and size values
   * to pixel values that the browser can interpret.  Length values without
   * units are changed to pixel lengths, fractional digits are dropped and
   * percentages are kept as they are.
   * @param value a string containing the value of a length or size element
   * that is to be converted to pixel units.
   */
  private String toPixelLength(String value) {
    // A null value returns null. Callers treat null as "leave the current value alone".
    if (value != null) {
      if (value.endsWith("%")) {
        return value;
      } else if (value.endsWith("px")) {
        // The fraction is dropped, not rounded: "12.7px" becomes "12px".
        int i = value.indexOf('.');

        if (i != -1) {
          value = value.substring(0, i) + "px";
        }

        return value;
      } else {
        // The value must not be empty here, because the last character is read directly. A bare
        // number gets a px suffix: "12.7" becomes "12px" and "30" becomes "30px".
        char c = value.charAt(value.length() - 1);

        if ((c >= '0') && (c <= '9')) {
          int i = value.indexOf('.');

          if (i != -1) {
            value = value.substring(0, i);
          }

          return (value + "px");
        }
      }
    }

    // Any other unit, for example "2em", gives null.
    return null;
  }

  /**
   * Combines the stacked style states, the innermost set value of each setting winning.
   */
  private StyleState mergeStyleStates() {
    // The stack is walked from the top, which is the innermost element, down to the bottom. The
    // first non-null string found for each setting wins, and the booleans are OR-ed across all
    // levels. An empty stack returns null.
    int level = styleStack.size();

    if (level > 0) {
      StyleState styleState = new StyleState();
      StyleState curState;

      for (int i = level - 1; i >= 0; i--) {
        curState = (StyleState) (styleStack.get(i));

        // Null entries are pushed for elements without font state, so they are skipped.
        if (curState != null) {
          if ((styleState.fontFace == null) && (curState.fontFace != null)) {
            styleState.fontFace = curState.fontFace;
          }

          if ((styleState.fontColor == null) && (curState.fontColor != null)) {
            styleState.fontColor = curState.fontColor;
          }

          if ((styleState.fontSize == null) && (curState.fontSize != null)) {
            styleState.fontSize = curState.fontSize;
          }

          if (!styleState.bold) {
            styleState.bold = curState.bold;
          }

          if (!styleState.italic) {
            styleState.italic = curState.italic;
          }

          if (!styleState.underline) {
            styleState.underline = curState.underline;
          }

          if (!styleState.strikethrough) {
            styleState.strikethrough = curState.strikethrough;
          }
        }
      }

      return styleState;
    }

    return null;
  }

  @Override
  void popStyleState() {
    // The base stack is popped first, then one entry is removed here. This matches the single
    // entry that pushStyleState always adds. An empty stack is left alone.
    super.popStyleState();

    int level = styleStack.size();

    if (level > 0) {
      styleStack.remove(level - 1);
    }
  }

  /**
   * Writes the opening font related tags for the element and returns the matching
   * closing tags, or null if none were written.
   */
  private String buildFontTags(String tagName) {
    if (tagName != null) {
      StyleState styleState = null;

      // For these two tags the inherited, merged state of all open elements is used. For the tags
      // in the next condition, only the values set for this element are used.
      if (tagName.equals(TAG_NAMES[84]) || tagName
        .equals(TAG_NAMES[87])
         ) {
        styleState = mergeStyleStates();
      } else if (tagName.equals(TAG_NAMES[1])
          || tagName.equals(TAG_NAMES[51])
          || tagName.equals(TAG_NAMES[65])
          || tagName.equals(TAG_NAMES[76])
          || tagName.equals(TAG_NAMES[HtmlTagConstants.TR])) {
        // If no font value is set, no state is built, so no tags are written.
        if ((fontFace != null) || (fontColor != null) || (fontSize != null) || bold || italic || underline
            || strikethrough) {
          styleState = new StyleState();
          styleState.fontFace = fontFace;
          styleState.fontColor = fontColor;
          styleState.fontSize = fontSize;
          styleState.bold = bold;
          styleState.italic = italic;
          styleState.underline = underline;
          styleState.strikethrough = strikethrough;
        }
      }

      if (styleState != null) {
        StringBuffer fontTags = new StringBuffer(150);

        if ((styleState.fontFace != null) || (styleState.fontColor != null) || (styleState.fontSize != null)) {
          StringBuffer fontTag = new StringBuffer(50);
          fontTag.append("<font");

          if (styleState.fontFace != null) {
            fontTag.append(" face=\"");
            fontTag.append(styleState.fontFace);
            fontTag.append("\"");
          }

          if (styleState.fontColor != null) {
            fontTag.append(" color=\"");
            fontTag.append(styleState.fontColor);
            fontTag.append("\"");
          }

          if (styleState.fontSize != null) {
            fontTag.append(" size=\"");
            fontTag.append(styleState.fontSize);
            fontTag.append("\"");
          }

          fontTag.append(">");
          // The opening tags are written immediately. The closing tags are returned so the caller
          // can emit them after the element.
          super.write(fontTag.toString());
          // Each closing tag is prepended, so the closing order reverses the opening order. For
          // example, font and bold open as "<font><b>" and close as "</b></font>".
          fontTags.insert(0, "</font>");
        }

        if (styleState.bold) {
          super.writeStartTag("b");
          fontTags.insert(0, "</b>");
        }

        if (styleState.italic) {
          super.writeStartTag("i");
          fontTags.insert(0, "</i>");
        }

        if (styleState.underline) {
          super.writeStartTag("u");
          fontTags.insert(0, "</u>");
        }

        if (styleState.strikethrough) {
          super.writeStartTag("strike");
          fontTags.insert(0, "</strike>");
        }

        // This is reached with an empty buffer only when the state has no values, so the method
        // returns null.
        if (fontTags.length() > 0) {
          return fontTags.toString();
        }
      }
    }

    return null;
  }

  /**
   * writeTagElement will write an HTML tag given by its name.
   * @param tagName the name of the element that is to be written.
   * @exception ReportSDKExceptionBase a ReportSDK exception will be thrown if
   * writing the element fails.
   */
  @Override
  void writeTagElement(String tagName) throws ReportSDKExceptionBase {
    if (tagName != null) {
      String lowerTagName = tagName.toLowerCase();

      // The state must be pushed before the per-element values are reset at the end of this
      // method, because it copies those values.
      pushStyleState(lowerTagName);
      applyInlineStyles(lowerTagName);

      // A TR request is not written as a plain row. It is wrapped in a generated element with zero
      // padding and spacing, plus a tr and a td that are closed through pendingOutput.
      if (lowerTagName.equals(TAG_NAMES[HtmlTagConstants.TR])) {
        super.setStyleAttribute(HtmlAttribute.CELLPADDING, "0");
        super.setStyleAttribute(HtmlAttribute.CELLSPACING, "0");

        // Width "0" is applied only when no explicit width was recorded for this element.
        if (width == null) {
          super.setStyleAttribute(HtmlAttribute.WIDTH, "0");
        }

        if (cellWidth == null) {
          super.setStyleAttribute(HtmlAttribute.CELL_WIDTH, "100%");
        }

        // This goes through the base class directly, so this class's TR handling does not run for
        // the wrapper and no second stack entry is pushed.
        super.writeElement(HtmlTagConstants.ELEMENT_TAG_82);

        String cellStyles = buildPendingStyles();

        if (cellStyles != null) {
          // Because each piece is inserted at the front, the final buffer holds font closing tags,
          // then cell styles, then "</td></tr>", then anything pending before.
          pendingOutput.insert(0, cellStyles);
        }

        writeStartTag("tr");

        if (cellClass != null) {
          StringBuffer startTag = new StringBuffer(25);
          startTag.append("td ");
          startTag.append(ATTRIBUTE_NAMES[1]);
          startTag.append("=\"");
          startTag.append(cellClass);
          startTag.append("\"");
          writeStartTag(startTag.toString());
        } else {
          writeStartTag("td");
        }

        // This is inserted before the font tags are added, so the font tags close inside the td.
        pendingOutput.insert(0, "</td></tr>");
      } else {
        super.writeTagElement(tagName);

        String cellStyles = buildPendingStyles();

        if (cellStyles != null) {
          pendingOutput.insert(0, cellStyles);
        }
      }

      String fontTags = buildFontTags(lowerTagName);

      if (fontTags != null) {
        pendingOutput.insert(0, fontTags);
      }

      // The buffer is emptied after each element. When nothing is pending, null is passed instead
      // of an empty string.
      int writeCount = pendingOutput.length();

      if (writeCount > 0) {
        writeOutput(pendingOutput.toString());
        pendingOutput.delete(0, writeCount);
      } else {
        writeOutput(null);
      }

      // Reset the style and cell specific data
      textAlign = null;
      // Every per-element value is cleared, so styles never carry over to the next element.
      // Inherited font state survives only through the style stack.
      backgroundImage = null;
      bold = false;
      backgroundColor = null;
      width = null;
      cellClass = null;
      fontColor = null;
      fontFace = null;
      fontSize = null;
      height = null;
      italic = false;
      strikethrough = false;
      underline = false;
      cellWidth = null;
    }
  }

  /**
   * writeElement will write an HTML element to the HTML output stream.
   * @param element the HTML element that is to be written.
   * @exception ReportSDKExceptionBase a ReportSDK exception will be thrown if
   * writing the element fails.
   */
  @Override
  void writeElement(HtmlTagConstants element) throws ReportSDKExceptionBase {
    if (element != null) {
      // The element code is used directly as an index into the tag name table.
      String tagName = TAG_NAMES[element.getCode()];

      // This is the same sequence as writeTagElement, but keyed by element code instead of a
      // lower-cased tag name.
      pushStyleState(tagName);
      applyInlineStyles(tagName);

      // The TR wrapper here matches the one in writeTagElement; a change to either must be made in
      // both.
      if (element.getCode() == HtmlTagConstants.TR) {
        super.setStyleAttribute(HtmlAttribute.CELLPADDING, "0");
        super.setStyleAttribute(HtmlAttribute.CELLSPACING, "0");

        if (width == null) {
          super.setStyleAttribute(HtmlAttribute.WIDTH, "0");
        }

        if (cellWidth == null) {
          super.setStyleAttribute(HtmlAttribute.CELL_WIDTH, "100%");
        }

        super.writeElement(HtmlTagConstants.ELEMENT_TAG_82);

        String cellStyles = buildPendingStyles();

        if (cellStyles != null) {
          pendingOutput.insert(0, cellStyles);
        }

        writeStartTag("tr");

        if (cellClass != null) {
          StringBuffer startTag = new StringBuffer(25);
          startTag.append("td ");
          startTag.append(ATTRIBUTE_NAMES[1]);
          startTag.append("=\"");
          startTag.append(cellClass);
          startTag.append("\"");
          writeStartTag(startTag.toString());
        } else {
          writeStartTag("td");
        }

        pendingOutput.insert(0, "</td></tr>");
      } else {
        super.writeElement(element);

        String cellStyles = buildPendingStyles();

        if (cellStyles != null) {
          pendingOutput.insert(0, cellStyles);
        }
      }

      // The table tag name is passed in here, not the lower-cased caller string, so the matching
      // in buildFontTags depends on the table's spelling.
      String fontTags = buildFontTags(tagName);

      if (fontTags != null) {
        pendingOutput.insert(0, fontTags);
      }

      int writeCount = pendingOutput.length();

      if (writeCount > 0) {
        writeOutput(pendingOutput.toString());
        pendingOutput.delete(0, writeCount);
      } else {
        writeOutput(null);
      }

      // Reset the style and cell specific data
      textAlign = null;
      backgroundImage = null;
      bold = false;
      backgroundColor = null;
      width = null;
      cellClass = null;
      fontColor = null;
      fontFace = null;
      fontSize = null;
      height = null;
      italic = false;
      strikethrough = false;
      underline = false;
      cellWidth = null;
    }
  }

  /**
   * This method will apply in line styles by setting style attributes on the
   * HTML element only if one of the valid element types has been specified.
   * @param tagName contains the name of the current element to be written.
   */
  private void applyInlineStyles(String tagName) {
    if (tagName != null) {
      // Width is applied only to TR and one other tag; for other elements it is dropped when the
      // values are reset.
      if ((width != null) && ((tagName.equals(TAG_NAMES[HtmlTagConstants.TR]))
           || (tagName.equals(TAG_NAMES[46])))) {
        super.setStyleAttribute(HtmlAttribute.WIDTH, width);
      }

      // Height and cellWidth share one tag list, but each is set only if that value is present.
      if (((height != null) || (cellWidth != null)) && ((tagName.equals(TAG_NAMES[HtmlTagConstants.TR]))
           || (tagName.equals(TAG_NAMES[46]))
           || (tagName.equals(TAG_NAMES[82]))
           || (tagName.equals(TAG_NAMES[87]))
           || (tagName.equals(TAG_NAMES[84])))) {
        if (height != null) {
          super.setStyleAttribute(HtmlAttribute.HEIGHT, height);
        }

        if (cellWidth != null) {
          super.setStyleAttribute(HtmlAttribute.CELL_WIDTH, cellWidth);
        }
      }

      // Background color, text alignment and background image are applied only to the listed tags.
      if (((backgroundColor != null) || (textAlign != null) || (backgroundImage != null))
           && ((tagName.equals(TAG_NAMES[82]))
           || (tagName.equals(TAG_NAMES[90]))
           || (tagName.equals(TAG_NAMES[84]))
           || (tagName.equals(TAG_NAMES[87]))
           || (tagName.equals(TAG_NAMES[12]))
           || (tagName.equals(TAG_NAMES[HtmlTagConstants.TR])))) {
        if (backgroundColor != null) {
          super.setStyleAttribute(HtmlAttribute.BACKGROUND_COLOR, backgroundColor);
        }

        if (textAlign != null) {
          super.setStyleAttribute(HtmlAttribute.TEXT_ALIGN, textAlign);
        }

        if (backgroundImage != null) {
          super.setStyleAttribute(HtmlAttribute.BACKGROUND_IMAGE, backgroundImage);
        }
      }
    }
  }

  /**
   * This method will create a state for the current element being written to the
   * report.  State is kept only for a few element types and contains data on the current
   * font settings; all other elements push an empty entry.
   * @param tagName the name of the element being written.
   */
  private void pushStyleState(String tagName) {
    if (tagName != null) {
      // Only these tag kinds store font state that later elements can inherit. All other elements,
      // and these ones when no font value is set, push null.
      if ((tagName.equals(TAG_NAMES[HtmlTagConstants.TR]))
            || (tagName.equals(TAG_NAMES[82]))
            || (tagName.equals(TAG_NAMES[90]))
            || (tagName.equals(TAG_NAMES[84]))
            || (tagName.equals(TAG_NAMES[87]))) {
        if ((fontFace != null) || (fontColor != null) || (fontSize != null) || bold || italic || underline
            || strikethrough) {
          StyleState newState = new StyleState();
          newState.fontFace = fontFace;
          newState.fontColor = fontColor;
          newState.fontSize = fontSize;
          newState.bold = bold;
          newState.italic = italic;
          newState.underline = underline;
          newState.strikethrough = strikethrough;
          styleStack.add(newState);
          return;
        }
      }
    }

    // Exactly one entry is pushed per call, so popStyleState can remove one entry per element.
    styleStack.add(null);
  }

  /**
   * Data structure used to store the state of a font style.
   */
  private final class StyleState {
    public String fontFace;
    public String fontColor;
    public String fontSize;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikethrough;
  }
}
