/*
 * Holds a text string and an HtmlElementType target as a mutable pair, both starting null.
 */
package com.torvevia.report.htmlrender;

class ImageLinkInfo {
    private String text;
    private HtmlElementType target;
    
    String getText() { return text; }
    HtmlElementType getTarget() { return target; }
    void setText(String value) { text = value; }
    void setTarget(HtmlElementType value) { target = value; }
}
