package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * String format of a field: indents of the first line, and the left and right indents of all lines, in twips.
 */
public class StringFieldFormat
{
    /**
     * All three indents default to 0 twips. For example, 720 twips is half an inch.
     */
    private int firstLineIndent = 0;
    private int leftLineIndent = 0;
    private int rightLineIndent = 0;

    public int getFirstLineIndent()
    {
        return firstLineIndent;
    }

    public void setFirstLineIndent(int firstLineIndent)
    {
        this.firstLineIndent = firstLineIndent;
    }

    public int getLeftLineIndent()
    {
        return leftLineIndent;
    }

    public void setLeftLineIndent(int leftLineIndent)
    {
        this.leftLineIndent = leftLineIndent;
    }

    public int getRightLineIndent()
    {
        return rightLineIndent;
    }

    public void setRightLineIndent(int rightLineIndent)
    {
        this.rightLineIndent = rightLineIndent;
    }
}
