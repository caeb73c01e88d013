package com.torvevia.report.htmlrender;

import java.io.Writer;

/**
 * Writer for WML output: WML has no style sheets, so style properties are dropped.
 */
final class WmlWriter extends HtmlWriter {
    WmlWriter(Writer writer) {
        super(writer);
    }

    /**
     * Every style set through applyStyleByName or applyStyleProperty ends up here and is dropped.
     */
    void writeStyle(String name, String value) {
    }
}
