package com.torvevia.report.htmlrender;

/**
 * Holds one CSS rule as a selector, a value and an attribute, with a visibility flag. It has no
 * logic of its own.
 */
class CssRule
{
    private String selector;
    private String value;
    private HtmlAttribute attribute;
    private boolean visible;

    /**
     * @return Returns the attribute.
     */
    HtmlAttribute getAttribute()
    {
        return attribute;
    }

    /**
     * @return Returns the selector.
     */
    String getSelector()
    {
        return selector;
    }

    /**
     * @return Returns the value.
     */
    String getValue()
    {
        return value;
    }

    /**
     * @return Returns the visible.
     */
    boolean isVisible()
    {
        return visible;
    }

    /**
     * @param visible The visible to set.
     */
    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * @param attribute The attribute to set.
     */
    void setAttribute(HtmlAttribute attribute)
    {
        this.attribute = attribute;
    }

    /**
     * @param selector The selector to set.
     */
    void setSelector(String selector)
    {
        this.selector = selector;
    }

    /**
     * @param value The value to set.
     */
    void setValue(String value)
    {
        this.value = value;
    }
}
