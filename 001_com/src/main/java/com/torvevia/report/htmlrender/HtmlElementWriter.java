package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.DebugInformation;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ViewContext;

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
    appendTagName(name);
    buffer.append('>');
  }

  /**
   * Appends an opening tag for the current tag name, suffixed with '.' and the given name if it is not null.
   */
  protected void openTag(String name) {
    // Example: tag name row and name a give <row.a>; a null name gives <row>.
    buffer.append('<');
    appendTagName(name);
    buffer.append('>');
  }

  // Without a tag name set, the element is named by the given name alone.
  private void appendTagName(String name) {
    if (getTagName() == null) {
      buffer.append(name);
      return;
    }
    buffer.append(getTagName());
    if (name != null) {
      buffer.append('.');
      buffer.append(name);
    }
  }

  protected void renderViewContext(ViewContext viewContext) {
    if (viewContext == null) {
      return;
    }
    String tagName = "viewcontext";
    openTag(tagName);
    addAttribute("grouppath", encode(viewContext.getGroupPath()));
    addAttribute("groupname", encode(viewContext.getGroupName()));
    addAttribute("drilldownlevel", viewContext.getDrillDownLevel());
    addAttribute("reportname", encode(viewContext.getReportName()));
    addAttribute("containingpagen", viewContext.getContainingPageN());
    addAttribute("containinggrouppath", encode(viewContext.getContainingGroupPath()));
    addAttribute("containinggroupname", encode(viewContext.getContainingGroupName()));
    addAttribute("xoffset", viewContext.getXOffset());
    addAttribute("yoffset", viewContext.getYOffset());
    closeTag(tagName);
  }

  protected void renderDebugInformation(DebugInformation debugInformation) {
    if (debugInformation == null) {
      return;
    }
    String tagName = "debuginformation";
    openTag(tagName);
    addAttribute("debugrecordid", debugInformation.getDebugRecordID());
    addAttribute("processid", debugInformation.getProcessID());
    addAttribute("printjobid", debugInformation.getPrintJobID());
    addAttribute("datadatetimestamp", encode(debugInformation.getDataDateTimeStamp()));
    closeTag(tagName);
  }

  // Writes a group path as its indexes joined by '-', e.g. {0, 2} gives <grouppath>0-2</grouppath>.
  protected void renderGroupPath(int[] groupPath) {
    StringBuffer path = new StringBuffer();
    if (groupPath != null) {
      for (int i = 0; i < groupPath.length; i++) {
        if (i > 0) {
          path.append('-');
        }
        path.append(groupPath[i]);
      }
    }
    addAttribute("grouppath", path.toString());
  }

  private static String encode(String value) {
    return value == null ? "" : HttpUtility.htmlEncode(value);
  }
}
