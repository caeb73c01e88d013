/*
 * PrintWriter that holds three pieces of state: a list of pending attributes, a buffer of pending
 * style declarations, and a stack of open elements. The add and style methods only fill the
 * pending state. beginTag writes that state into the next start tag, clears it and pushes the
 * element. popStyleState pops that element and writes the closing markup queued for it, then its
 * end tag. Direct writers such as writeOpenTag, writeNamedAttribute and the text methods go
 * straight to the output and leave all three pieces of state alone.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Tag writer under CrystalHtmlTextWriter. Attributes and style properties are collected until the
 * next begin tag, which writes them; each begin tag is closed by popStyleState, which first writes
 * the closing markup queued for that element. Tag, attribute and style codes index the name tables
 * below.
 */
public class HtmlWriter extends PrintWriter {

    /**
     * writeElement indexes this table with HtmlElementType.getTagCode, so the position of every
     * entry must match those codes; moving one entry renames the tags of all later codes.
     */
    static final String[] tagNames = {
        "", "a", "acronym", "address", "area", "b", "base", "basefont", "bdo", "bgsound",
        "big", "blockquote", "body", "br", "button", "caption", "center", "cite", "code", "col",
        "colgroup", "dd", "del", "dfn", "dir", "div", "dl", "dt", "em", "embed",
        "fieldset", "font", "form", "frame", "frameset", "h1", "h2", "h3", "h4", "h5",
        "h6", "head", "hr", "html", "i", "iframe", "img", "input", "ins", "isindex",
        "kbd", "label", "legend", "li", "link", "map", "marquee", "menu", "meta", "nobr",
        "noframes", "noscript", "object", "ol", "option", "p", "param", "pre", "q", "rt",
        "ruby", "s", "samp", "script", "select", "small", "span", "strike", "strong", "style",
        "sub", "sup", "table", "tbody", "td", "textarea", "tfoot", "th", "thead", "title",
        "tr", "tt", "u", "ul", "var", "wbr", "xml", "noembed", "xmp"
    };

    /**
     * addAttribute and its variants index this table with HtmlAttribute.getValue, so the order
     * must stay in step with those codes.
     */
    static final String[] attributeNames = {
        "accesskey", "colspan", "title", "align", "bgcolor", "border", "bordercolor", "cellpadding", "cellspacing", "background",
        "class", "classid", "codebase", "flashvars", "valign", "height", "href", "name", "id", "nowrap",
        "onclick", "rowspan", "size", "usemap", "style", "type", "unselectable", "value", "stylesheet", "crystal-align",
        "src", "crystal-justify", "wmode", "target", "alt", "tabindex", "dir", "disabled", "width", "onmouseover",
        "onmouseout", "checked", "selected", "maxlength", "readonly", "coords", "shape", "ismap"
    };

    /**
     * applyStyleProperty indexes this table with HtmlStyles.getKind; the positions must match
     * those codes.
     */
    static final String[] styleNames = {
        "text-align", "background-image", "border-color", "border-style", "width", "padding", "color", "font-family",
        "font-size", "font-style", "font-weight", "height", "background-color", "border-width", "position", "top",
        "left", "line-height", "text-decoration", "width", "margin", "white-space", "overflow", "z-index"
    };

    // Elements that have no end tag; popStyleState writes only their queued closing markup.
    private static final String[] emptyTags = {
        "area", "base", "basefont", "br", "col", "embed", "frame", "hr", "img", "input", "isindex", "link", "meta",
        "param", "wbr"
    };

    /**
     * Each entry is a String[2] of name and value, and the value is already encoded when encode
     * was requested. beginTag writes the entries in the order they were added and then empties the
     * list.
     */
    private final ArrayList pendingAttributes = new ArrayList();
    /**
     * Collects name:value; declarations; beginTag encodes the whole buffer once as the style
     * attribute and then empties it.
     */
    private final StringBuffer pendingStyle = new StringBuffer();
    /**
     * Stack of elements opened by beginTag; the last entry is the innermost, and popStyleState and
     * pushEndContent work only on it.
     */
    private final ArrayList openElements = new ArrayList();

    public HtmlWriter(Writer writer) {
        super(writer);
    }

    /**
     * Stack entry: the lowercased tag name used for the end tag, and the closing markup, which
     * stays null until pushEndContent sets it.
     */
    private static final class OpenElement {
        String name;
        String endContent;

        OpenElement(String name) {
            this.name = name;
        }
    }

    /**
     * Collection point for all attribute methods; nothing is written here, only queued for the
     * next begin tag.
     */
    void addAttributeByName(String name, String value, boolean encode) {
        if (name == null) {
            return;
        }
        // The first value given for a name wins, as a browser reads the first of two duplicates.
        for (int i = 0; i < pendingAttributes.size(); i++) {
            // The name comparison ignores case, so adding "Class" and then "class" keeps only the
            // first value.
            if (((String[]) pendingAttributes.get(i))[0].equalsIgnoreCase(name)) {
                return;
            }
        }
        // A null value is queued as an empty string, giving name="" in the tag instead of dropping
        // the attribute.
        String text = value == null ? "" : value;
        pendingAttributes.add(new String[] {name, encode ? HttpUtility.htmlAttributeEncode(text) : text});
    }

    /**
     * Looks the name up by code and always encodes the value.
     */
    void addAttribute(HtmlAttribute attribute, String value) {
        addAttributeByName(attributeNames[attribute.getValue()], value, true);
    }

    void addAttributeWithFlag(HtmlAttribute attribute, String value, boolean encode) {
        addAttributeByName(attributeNames[attribute.getValue()], value, encode);
    }

    /**
     * An explicit name takes priority, and the table name for the code is used only when name is
     * null; the value is always encoded.
     */
    void addAttributeWithKey(String name, String value, HtmlAttribute attribute) {
        addAttributeByName(name != null ? name : attributeNames[attribute.getValue()], value, true);
    }

    /**
     * These wrappers all end in addAttributeByName, so they share its first-value-wins rule and
     * write nothing until the next begin tag.
     */
    void rememberCellValue(HtmlAttribute attribute, String value) {
        addAttribute(attribute, value);
    }

    void rememberCellValueByName(String name, String value, boolean encode) {
        writeAttribute(name, value, encode);
    }

    void writeAttribute(String name, String value, boolean encode) {
        addAttributeByName(name, value, encode);
    }

    void writeKnownAttribute(HtmlAttribute attribute, String value, boolean encode) {
        addAttributeWithFlag(attribute, value, encode);
    }

    /**
     * Both style routes end in writeStyle, so a subclass that overrides writeStyle, as WmlWriter
     * does, silences each of them.
     */
    void applyStyleByName(String name, String value) {
        writeStyle(name, value);
    }

    void applyStyleProperty(HtmlStyles style, String value) {
        writeStyle(styleNames[style.getKind()], value);
    }

    /**
     * A null name or value drops the declaration. For example, color=red and then top=4px give the
     * buffer "color:red;top:4px;", and a repeated name is kept twice in the buffer.
     */
    void writeStyle(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        pendingStyle.append(name).append(':').append(value).append(';');
    }

    // Writes one declaration straight to the output, for rules inside a style block; none without a value
    // (a font with no face name).
    void setStyleProperty(String name, String value) {
        if (value == null) {
            return;
        }
        write(name);
        write(':');
        write(value);
        write(';');
    }

    /**
     * All three begin-tag entry points push an element, so each call needs a matching
     * popStyleState.
     */
    void writeTagElement(String name) throws ReportSDKExceptionBase {
        writeTag(name);
    }

    void writeTag(String name) throws ReportSDKExceptionBase {
        beginTag(name);
    }

    void writeElement(HtmlElementType element) throws ReportSDKExceptionBase {
        beginTag(tagNames[element.getTagCode()]);
    }

    /**
     * For example, id=x and color:red queued before beginTag("div") produce <div id="x"
     * style="color:red;">, provided encoding leaves those plain values unchanged.
     */
    private void beginTag(String name) {
        write('<');
        write(name);
        for (int i = 0; i < pendingAttributes.size(); i++) {
            String[] attribute = (String[]) pendingAttributes.get(i);
            write(' ');
            write(attribute[0]);
            write("=\"");
            write(attribute[1]);
            write('"');
        }
        if (pendingStyle.length() > 0) {
            write(" style=\"");
            // The attribute values were encoded when they were queued, but the style text is
            // encoded only here, as one string.
            write(HttpUtility.htmlAttributeEncode(pendingStyle.toString()));
            write('"');
        }
        write('>');
        // The pending state is cleared after each tag, so queued attributes never leak into the
        // following tag.
        pendingAttributes.clear();
        pendingStyle.setLength(0);
        // The name is lowercased so that the end tag and the isEmptyTag lookup match "BR" the same
        // way they match "br".
        openElements.add(new OpenElement(name.toLowerCase()));
    }

    // Closes the innermost open element, after the closing markup queued for it.
    void popStyleState() {
        int size = openElements.size();
        // Calling this with no open element writes nothing and does not throw.
        if (size == 0) {
            return;
        }
        OpenElement element = (OpenElement) openElements.remove(size - 1);
        if (element.endContent != null) {
            write(element.endContent);
        }
        // The queued closing markup is written even for an empty element such as img; only its end
        // tag is left out.
        if (!isEmptyTag(element.name)) {
            write("</");
            write(element.name);
            write('>');
        }
    }

    /**
     * Linear exact match against the lowercase list; this works because beginTag has already
     * lowercased the name.
     */
    private static boolean isEmptyTag(String name) {
        for (int i = 0; i < emptyTags.length; i++) {
            if (emptyTags[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    // The closing markup queued so far for the innermost open element, or null.
    String getClosingMarkup() {
        // Returns null both when no element is open and when nothing is queued, so a caller cannot
        // tell those two cases apart.
        int size = openElements.size();
        return size == 0 ? null : ((OpenElement) openElements.get(size - 1)).endContent;
    }

    // Replaces the closing markup of the innermost open element.
    void pushEndContent(String content) {
        // This overwrites the queued markup rather than adding to it; to add, combine
        // getClosingMarkup with the new text first. With no open element the call is ignored.
        int size = openElements.size();
        if (size > 0) {
            ((OpenElement) openElements.get(size - 1)).endContent = content;
        }
    }

    /**
     * Written straight to the output with none of the pending state and no stack entry, so
     * popStyleState will not close this tag.
     */
    void writeOpenTag(String tag) {
        write('<');
        write(tag);
        write('>');
    }

    // Writes already encoded text as the content of a link to url.
    void writeAttributeRaw(String text, String url) {
        // Only the url is encoded here, and a null url gives an empty href; text goes out exactly
        // as given.
        write("<a href=\"");
        write(HttpUtility.htmlAttributeEncode(url == null ? "" : url));
        write("\">");
        write(text);
        write("</a>");
    }

    /**
     * These three write their text unencoded, so the caller must pass text that is already valid
     * markup.
     */
    void writeString(String text) {
        write(text);
    }

    void writeRaw(String text) {
        write(text);
    }

    void writeLiteral(String text) {
        write(text);
    }

    /**
     * Null is skipped, and any other text is HTML-encoded before it is written.
     */
    void appendText(String text) {
        if (text != null) {
            write(HttpUtility.htmlEncode(text));
        }
    }

    /**
     * Writes directly to the output, bypassing the pending list and its duplicate check.
     */
    void writeNamedAttribute(String name, String value) {
        write(' ');
        write(name);
        write("=\"");
        write(HttpUtility.htmlAttributeEncode(value == null ? "" : value));
        write('"');
    }

    /**
     * Flushes first so that the wrapped writer holds all output, then returns that writer's
     * toString; the result depends on the writer type, so a StringWriter yields the markup.
     */
    public String toString() {
        flush();
        return out.toString();
    }
}
