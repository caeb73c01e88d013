/*
 * Image report object whose only addition is tagging itself with the blob-field object kind.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class Blob extends Image
{

    public Blob()
    {
        setObjectType(ReportObjectInstanceKind.blobField);
    }

    public String toString()
    {
        return super.toString();
    }
}
