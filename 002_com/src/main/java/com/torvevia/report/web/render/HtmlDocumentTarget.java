/*
 * Receives HTML to place before, after or around some content.
 */
package com.torvevia.report.web.render;

public interface HtmlDocumentTarget
{
    void addHtmlBefore(String html);
    void addHtmlAfter(String html);
    void addHtmlAround(String before, String after);
}
