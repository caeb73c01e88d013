/*
 * Extends the subreport request context with a subreport key string, which stays null until it is
 * set.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;

public class ViewerSubreportContext
  extends SubreportRequestContext
{
  private String subreportKey;

  public String getSubreportKey() {
    return this.subreportKey;
  }

  public void setSubreportKey(String subreportKey) {
    this.subreportKey = subreportKey;
  }
}
