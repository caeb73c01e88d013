/*
 * Abstract event base that forces each subclass to supply its own toString.
 */
package com.torvevia.report.web.event;

public abstract class StringEvent
  extends ReportEvent {
  public StringEvent(Object source) {
    super(source);
  }

  @Override
  public abstract String toString();
}
