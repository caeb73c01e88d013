/*
 * Extends the table cell style with the report objects kept for one cell and two flags, covered
 * and spanned, which start false and are set and read by callers.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;

/** 
 * Holds cell information 
 */
class Cell extends TableCellStyle {
  private ReportObjects objects = new ReportObjects();
  boolean covered = false;
  boolean spanned = false;

  ReportObjects getObjects() {
    return objects;
  }

  boolean isSpanned() {
    return spanned;
  }

  boolean isCovered() {
    return covered;
  }

  void setSpanned(boolean spanned) {
    this.spanned = spanned;
  }
  
  void setCovered(boolean covered) {
    this.covered = covered;
  }
}
