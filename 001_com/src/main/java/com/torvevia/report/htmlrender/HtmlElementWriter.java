package com.torvevia.report.htmlrender;

import java.io.IOException;

/**
 * Simple buffer used to build tagged text in a custom format.
 */
abstract class HtmlElementWriter {
  
  private String tagName;
  /**
   * Output accumulates here across calls; nothing in this class clears it.
   */
  protected StringBuffer buffer = new StringBuffer();

  /**
   * Returns null by default; subclasses supply the rendering.
   */
  public String render(Object data) throws IOException { return null; }; 

  protected String getTagName() {
    return tagName;
  }
  
  protected void setTagName(String tagName) {
    this.tagName = tagName;
  }
  
  /**
   * Appends an element with the given name enclosing the given value.
   * @param name element name.
   * @param value element value.
   */
  protected void addAttribute(String name, boolean value) {
    addAttribute(name, String.valueOf(value));
  }

  /**
   * Appends an element with the given name enclosing the given value.
   * @param name element name.
   * @param value element value.
   */
  protected void addAttribute(String name, int value) {
    addAttribute(name, String.valueOf(value));
  }

  /**
   * Appends an element with the given name enclosing the given value.
   * @param name element name.
   * @param value element value.
   */
  protected void addAttribute(String name, double value) {
    addAttribute(name, String.valueOf(value));
  }
  
  /**
   * Appends an element with the given name enclosing the given value.
   * @param name element name.
   * @param value element value.
   */
  protected void addAttribute(String name, String value) {
    // Writes name and value as given, with no escaping. Example: name x and value 5 give <x>5</x>.
    buffer.append('<');
    buffer.append(name);
    buffer.append('>');
    buffer.append(value);
    buffer.append("</");
    buffer.append(name);
    buffer.append('>');
  }
  
  /**
   * Appends a closing tag for the current tag name, suffixed with '.' and the given name if it is not null.
   */
  protected void closeTag(String name) {
    buffer.append("</");
    buffer.append(getTagName());
    if (name != null) {
      buffer.append('.');
      buffer.append(name);
    }
    buffer.append('>');
  }

  /**
   * Appends an opening tag for the current tag name, suffixed with '.' and the given name if it is not null.
   */
  protected void openTag(String name) {
    // Example: tag name row and name a give <row.a>; a null name gives <row>.
    buffer.append('<');
    buffer.append(getTagName());
    if (name != null) {
      buffer.append('.');
      buffer.append(name);
    }
    buffer.append('>');
  }
}
