/*
 * Defines a sort event that holds the three constructor values in its own private fields and hands
 * itself to SortEventListener.onSort.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Sort event (page number = sort direction, group name = sort field, page index = group number) for
 * SortEventListener. The constructor always overwrites the field defaults.
 */
public class PageChangedEvent
  extends SortEvent
{
  /**
   * These fields hold the same values that are also passed to SortEvent's constructor; the getters
   * in this class read these fields, not the superclass.
   */
  private int pageNumber = 0;
  private String groupName = null;
  private int pageIndex = -1;

  public PageChangedEvent(Object source, int pageNumber, String groupName, int pageIndex) {
    super(source, pageNumber, groupName, pageIndex);
    this.pageNumber = pageNumber;
    this.groupName = groupName;
    this.pageIndex = pageIndex;
  }

  public int getPageNumber() {
    return this.pageNumber;
  }

  public String getGroupName() {
    return this.groupName;
  }

  public int getPageIndex() {
    return this.pageIndex;
  }

  @Override
  public String toString() {
    // Returns an empty string, so unlike the other StringEvent subclasses in this package it
    // yields no key=value text.
    StringBuffer buffer = new StringBuffer();
    return buffer.toString();
  }

  @Override
  public boolean accepts(EventListener listener) {
    return listener instanceof SortEventListener;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController recipient) throws ReportSDKExceptionBase {
    ((SortEventListener)listener).onSort(this, recipient);
  }
}
