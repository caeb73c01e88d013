package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;

/** 
 * Holds cell information 
 */
class Cell extends TableCellStyle {
  /**
   * Each cell owns its own object list, created with the cell. getObjects returns that list
   * itself, so callers fill it directly.
   */
  private ReportObjects objects = new ReportObjects();
  boolean suppressed = false;
  boolean multiline = false;

  ReportObjects getObjects() {
    return objects;
  }

  boolean isMultiline() {
    return multiline;
  }

  boolean isSuppressed() {
    return suppressed;
  }

  void setMultiline(boolean multiline) {
    this.multiline = multiline;
  }
  
  void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }
}
