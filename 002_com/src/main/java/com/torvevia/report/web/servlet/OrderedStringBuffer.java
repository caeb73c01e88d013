package com.torvevia.report.web.servlet;

/**
 * OrderedStringBuffer
 */
public class OrderedStringBuffer {

    /**
     * Buffer placed before the body
     */
    private StringBuffer prefix;

    /**
     * Main buffer
     */
    private StringBuffer body;

    /**
     * Secondary buffer (appended to the main buffer when the string representation is needed)
     */
    private StringBuffer suffix;
    /**
     * Both indexes start at -1 and are only stored and returned here; nothing in this class reads
     * them.
     */
    private int startIndex;
    private int endIndex;
    private boolean reversed = false;

    /**
     * Main constructor
     */
    public OrderedStringBuffer() {
        this.prefix = new StringBuffer();
        this.body = new StringBuffer();
        this.suffix = new StringBuffer();
        this.startIndex = -1;
        this.endIndex = -1;
    }

    /**
     * @return suffix
     */
    public String getSuffix()
    {
        return this.suffix.toString();
    }

    /**
     * @return startIndex
     */
    public int getStartIndex()
    {
        return startIndex;
    }

    /**
     * @return endIndex
     */
    public int getEndIndex()
    {
        return endIndex;
    }

    /**
     * @return prefix
     */
    public String getPrefix()
    {
        return this.prefix.toString();
    }

    /**
     * @return body
     */
    public String getBody()
    {
        return this.body.toString();
    }

    /**
     * Set the suffix
     *
     * @param value
     */
    public void setSuffix(String value)
    {
        // A null value empties the existing buffer in place, while a non-null value replaces the
        // buffer object.
        if (value == null) {
            this.suffix.delete(0, this.suffix.length());
        }
        else {
            this.suffix = new StringBuffer(value);
        }
    }

    /**
     * Set the startIndex
     *
     * @param startIndex
     */
    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    /**
     * Set the endIndex
     *
     * @param endIndex
     */
    public void setEndIndex(int endIndex)
    {
        this.endIndex = endIndex;
    }

    /**
     * Set the prefix
     *
     * @param value
     */
    public void setPrefix(String value)
    {
        // A null value empties the existing buffer in place, while a non-null value replaces the
        // buffer object.
        if (value == null) {
            this.prefix.delete(0, this.prefix.length());
        }
        else {
            this.prefix = new StringBuffer(value);
        }
    }

    /**
     * Set the body
     *
     * @param value
     */
    public void setBody(String value)
    {
        // A null value empties the existing buffer in place, while a non-null value replaces the
        // buffer object.
        if (value == null) {
            this.body.delete(0, this.body.length());
        }
        else {
            this.body = new StringBuffer(value);
        }
    }

    /**
     * Append the specified string to the prefix
     *
     * @param value The string to append
     */
    public void appendPrefix(String value)
    {
        // Null values are ignored rather than appended as the text "null".
        if (value != null) {
            this.prefix.append(value);
        }
    }

    /**
     * Append the specified string to the body
     *
     * @param value The string to append
     */
    public void appendBody(String value)
    {
        if (value != null) {
            this.body.append(value);
        }
    }

    /**
     * Append the specified string to the suffix
     *
     * @param value The string to append
     */
    public void appendSuffix(String value)
    {
        if (value != null) {
            this.suffix.append(value);
        }
    }

    /**
     * Append the specified int to the suffix
     *
     * @param value The int to append
     */
    public void appendSuffix(int value)
    {
        // Appends the decimal text of the number, so appendSuffix(42) adds "42".
        this.suffix.append(value);
    }

    /**
     * Append the specified double to the suffix
     *
     * @param value The double to append
     */
    public void appendSuffix(double value)
    {
        this.suffix.append(value);
    }

    /**
     * Return a string representation of the OrderedStringBuffer object The standard behaviour is to concatenate: <prefix> <body> <suffix>
     * If the reversed attribute is set to "true", the concatenation becomes: <body> <suffix> <prefix>
     *
     * @return String representation of the current object
     */
    public String toString()
    {
        // With prefix "a", body "b" and suffix "c", this returns "bca" when reversed and "abc"
        // otherwise.
        if (this.reversed) {
            return this.body.toString() + this.suffix.toString() + this.prefix.toString();
        }
        else {
            return this.prefix.toString() + this.body.toString() + this.suffix.toString();
        }
    }

    /**
     * Set the reverse mode
     *
     * @param reversed
     */
    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }

    /**
     * Return the current reverse mode
     *
     * @return reversed mode
     */
    public boolean isReversed()
    {
        return this.reversed;
    }
}
