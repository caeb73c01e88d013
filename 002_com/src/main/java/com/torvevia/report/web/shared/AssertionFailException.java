/*
 * An unchecked exception whose getMessage always returns the same fixed text.
 */
package com.torvevia.report.web.shared;

public class AssertionFailException extends java.lang.RuntimeException {
  @Override
  public String getMessage()
   {
    return "ASSERTION FAILED";
   }
}
