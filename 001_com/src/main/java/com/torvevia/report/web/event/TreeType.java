package com.torvevia.report.web.event;

/**
 * The tree a tree-toggle event shows or hides; only the group tree exists.
 */
public final class TreeType
{
    public static final TreeType GROUP_TREE = new TreeType("groupTree");

    private final String value;

    /**
     * The constructor is private, so GROUP_TREE is the only instance and == comparison holds.
     */
    private TreeType(String value)
    {
        this.value = value;
    }

    public String toString()
    {
        return value;
    }
}
