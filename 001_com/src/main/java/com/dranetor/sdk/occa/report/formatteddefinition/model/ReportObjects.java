package com.dranetor.sdk.occa.report.formatteddefinition.model;

import java.util.Vector;

/**
 * The report objects of a section (or of a grid), in stream order.
 */
public class ReportObjects extends Vector<ReportObject>
{
    /**
     * Same as size(); the list starts empty.
     */
    public int getCount()
    {
        return super.size();
    }

    /**
     * An index outside 0 to getCount() - 1 throws ArrayIndexOutOfBoundsException.
     */
    public ReportObject getReportObject(int index)
    {
        return super.elementAt(index);
    }
}
