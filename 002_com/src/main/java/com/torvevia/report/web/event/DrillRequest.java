/*
 * Carries a drill action's click position and page number, plus optional name, branch and
 * next-part strings, and hands itself to DrillListener.onDocumentEvent. toString joins the values
 * into key=value pairs separated by ampersands.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class DrillRequest
  extends StringEvent
{
  /**
   * These fields are package-private, so code in this package can also set them directly; unset
   * ints stay 0 and unset strings stay null.
   */
  int xCoord;
  int yCoord;
  int pageNumber;
  String name;

  /**
   * All fields keep their defaults until the setters are called.
   */
  public DrillRequest(Object source) {
    super(source);
  }
  String branch; String nextPart;
  @Override
  public boolean accepts(EventListener listener) {
    return listener instanceof DrillListener;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController recipient) throws ReportSDKExceptionBase {
    ((DrillListener)listener).onDocumentEvent(this, recipient);
  }

  public int getXCoord() {
    return this.xCoord;
  }

  public int getYCoord() {
    return this.yCoord;
  }

  public int getPageNumber() {
    return this.pageNumber;
  }

  public void setXCoord(int newXCoord) {
    this.xCoord = newXCoord;
  }

  public void setPageNumber(int newPageNum) {
    this.pageNumber = newPageNum;
  }

  public String getBranch() {
    return this.branch;
  }

  public String getNextPart() {
    return this.nextPart;
  }

  public String getName() {
    return this.name;
  }

  public void setBranch(String newBranch) {
    this.branch = newBranch;
  }

  public void setNextPart(String newNextPart) {
    this.nextPart = newNextPart;
  }

  public void setName(String newName) {
    this.name = newName;
  }

  public void setYCoord(int newYCoord) {
    this.yCoord = newYCoord;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    // Coordinates and page number are always written; e.g. x 10, y 20, page 3 and name "Region"
    // give "coord=10-20&pagenumber=3&name=Region".
    buffer.append("coord");
    buffer.append("=");
    buffer.append(this.xCoord);
    buffer.append("-");
    buffer.append(this.yCoord);
    buffer.append("&");
    buffer.append("pagenumber");
    buffer.append("=");
    buffer.append(this.pageNumber);

    // Each null string is left out together with its key and ampersand; non-null values are
    // appended as they are, with no encoding.
    if (this.name != null) {
      buffer.append("&");
      buffer.append("name");
      buffer.append("=");
      buffer.append(this.name);
    }

    if (this.branch != null) {
      buffer.append("&");
      buffer.append("brch");
      buffer.append("=");
      buffer.append(this.branch);
    }

    if (this.nextPart != null) {
      buffer.append("&");
      buffer.append("nextpart");
      buffer.append("=");
      buffer.append(this.nextPart);
    }

    return buffer.toString();
  }
}
