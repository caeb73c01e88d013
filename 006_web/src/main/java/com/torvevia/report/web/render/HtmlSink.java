/*
 * Lets a renderer add HTML markup before, after, or around the output it contributes to the page.
 */
package com.torvevia.report.web.render;

public abstract interface HtmlSink
{
  public abstract void addHtmlBefore(String html);

  public abstract void addHtmlAfter(String html);

  public abstract void addHtmlAround(String htmlBefore, String htmlAfter);
}
